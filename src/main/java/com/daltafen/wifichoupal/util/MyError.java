/*
 * Logs an exception's full stack trace at error level under the tag ERROR.
 */
package com.daltafen.wifichoupal.util;

import android.util.Log;

public class MyError {
    public static void printStackTrack(Exception e) {
        Log.e("ERROR", Log.getStackTraceString(e));
    }
}
