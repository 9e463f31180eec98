/*
 * Writes error, info and debug lines to Android's log under one fixed tag.
 */
package com.my.freight.common.util;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class LogUtils {

    private static final String TAG = "freight";

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
