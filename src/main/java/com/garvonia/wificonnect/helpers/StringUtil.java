/*
 * String helpers: an emptiness test and removal of surrounding double quotes.
 */
package com.garvonia.wificonnect.helpers;

import android.support.annotation.NonNull;

public class StringUtil
{
    @NonNull
    public static String trimQuotes(String rawString)
    {
        return isEmpty(rawString) ? rawString : rawString.replaceAll("^\"*", "").replaceAll("\"*$", "");
    }

    public static boolean isEmpty(CharSequence charSequence)
    {
        // Null counts as empty here, so callers need no separate null check.
        return null == charSequence || charSequence.toString().isEmpty();
    }
}
