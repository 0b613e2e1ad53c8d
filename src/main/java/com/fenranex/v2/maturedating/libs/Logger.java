/*
 * Writes errors to logcat under one tag, with the stack trace when the value is a Throwable.
 */
package com.fenranex.v2.maturedating.libs;

import android.util.Log;

/** Error log of the app (logcat tag "MatureDating"). */
public final class Logger {

    private static final String TAG = "MatureDating";

    private Logger() {
    }

    public static void error(Object value) {
        if (value instanceof Throwable) {
            Throwable throwable = (Throwable) value;
            // String.valueOf turns a null message into "null".
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        } else {
            Log.e(TAG, String.valueOf(value));
        }
    }
}
