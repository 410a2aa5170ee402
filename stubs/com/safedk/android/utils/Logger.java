/*
 * Stand-in for SafeDK's logger (not served): writes each line to android.util.Log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "SafeDK";

    public static void d(final String message) {
        Log.d(TAG, message);
    }
}
