/*
 * Forwards debug, error, info and warn messages to android.util.Log only while the static enabled
 * flag is true. The flag starts false, so nothing is logged until a caller sets it. formatMessage
 * returns the text unchanged.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.util.Log;

public class Logger {

	public  static boolean enabled;

	public static void debug(String logTag, String message) {
		if(enabled) {
			Log.d(logTag, formatMessage(message));
		}
	}

	public static void error(String logTag, String message) {
		if(enabled) {
			Log.e(logTag, formatMessage(message));
		}
	}

	public static void info(String logTag, String message) {
		if(enabled) {
			Log.i(logTag, formatMessage(message));
		}
	}

	public static void warn(String logTag, String message) {
		if(enabled) {
			Log.w(logTag, formatMessage(message));
		}
	}

	private static String formatMessage(String message) {
		return message;
	}
}
