/*
 * Static helpers that write every message under one tag, and differ only in the Android log level
 * and in a prefix that marks notices and boxed blocks.
 */
package com.dorbefen.locationmanager;

import android.util.Log;

/**
 * The library's log, over android.util.Log with one tag.
 */
public class TSLog {
    private static final String TAG = "locationmanager";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void notice(String message) {
        Log.i(TAG, "* " + message);
    }

    public static void log(String message) {
        // Debug level, below the info level that the other helpers mostly use.
        Log.d(TAG, message);
    }

    public static void box(String message) {
        // box opens a visual block in the log, and boxRow writes the lines that continue it.
        Log.i(TAG, "╔═ " + message);
    }

    public static void boxRow(String message) {
        Log.i(TAG, "║ " + message);
    }
}
