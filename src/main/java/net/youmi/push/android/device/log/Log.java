package net.youmi.push.android.device.log;

import net.youmi.push.android.YoumiPush;

/**
 * The SDK's one log: every message goes to android.util.Log under YoumiPush.TAG. Each level takes
 * an Object, or a format String with its arguments; logging never throws.
 */
public class Log {

	public static void trace(Object msg) {
		print(android.util.Log.VERBOSE, msg);
	}

	public static void trace(String format, Object... args) {
		print(android.util.Log.VERBOSE, format(format, args));
	}

	public static void debug(Object msg) {
		print(android.util.Log.DEBUG, msg);
	}

	public static void debug(String format, Object... args) {
		print(android.util.Log.DEBUG, format(format, args));
	}

	public static void info(Object msg) {
		print(android.util.Log.INFO, msg);
	}

	public static void info(String format, Object... args) {
		print(android.util.Log.INFO, format(format, args));
	}

	public static void warn(Object msg) {
		print(android.util.Log.WARN, msg);
	}

	public static void warn(String format, Object... args) {
		print(android.util.Log.WARN, format(format, args));
	}

	public static void error(Object msg) {
		print(android.util.Log.ERROR, msg);
	}

	public static void error(String format, Object... args) {
		print(android.util.Log.ERROR, format(format, args));
	}

	public static void exception(Throwable e) {
		try {
			android.util.Log.e(YoumiPush.TAG, String.valueOf(e), e);
		} catch (Throwable t) {
		}
	}

	private static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (Throwable t) {
			return format;
		}
	}

	private static void print(int level, Object msg) {
		try {
			if (msg instanceof Throwable) {
				String text = String.valueOf(msg) + '\n'
						+ android.util.Log.getStackTraceString((Throwable) msg);
				android.util.Log.println(level, YoumiPush.TAG, text);
			} else {
				android.util.Log.println(level, YoumiPush.TAG, String.valueOf(msg));
			}
		} catch (Throwable t) {
		}
	}
}
