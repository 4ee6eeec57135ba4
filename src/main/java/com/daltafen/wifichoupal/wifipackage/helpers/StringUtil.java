/*
 * Helpers for testing strings for emptiness and removing surrounding double quotes.
 */
package com.daltafen.wifichoupal.wifipackage.helpers;

import android.support.annotation.NonNull;

public class StringUtil
{
    @NonNull
    public static String trimQuotes(String rawString)
    {
        // Removes every leading and trailing double quote, so "\"\"home\"" becomes "home"; empty
        // input skips the regexes.
        return isEmpty(rawString) ? rawString : rawString.replaceAll("^\"*", "").replaceAll("\"*$", "");
    }

    public static boolean isEmpty(CharSequence charSequence)
    {
        return null == charSequence || charSequence.toString().isEmpty();
    }
}
