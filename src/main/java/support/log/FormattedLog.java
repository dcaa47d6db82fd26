/*
 * Writes a String.format-built message to logcat at debug level under one fixed tag.
 */
package support.log;

import android.util.Log;

/**
 * Debug log with String.format arguments.
 */
public class FormattedLog {
    private static final String TAG = "FormattedLog";

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
