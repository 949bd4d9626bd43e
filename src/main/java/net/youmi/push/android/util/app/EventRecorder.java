package net.youmi.push.android.util.app;

import android.content.Context;

import net.youmi.push.android.device.util.PropertiesFile;

/**
 * Keeps the install events of a package locally, beside StatReporter's records: when its install
 * was checked and when its session finished (package + ".checked" / ".finished" → time). Nothing
 * is sent.
 */
public class EventRecorder {

	static final String FILE_NAME = "ym_install_events";

	public static void onInstallChecked(Context context, String packageName) {
		// The key is the package name plus a suffix, e.g. "com.example.app.checked", and its value
		// is the time in ms.
		record(context, packageName + ".checked");
	}

	public static void onSessionFinished(Context context, String packageName) {
		record(context, packageName + ".finished");
	}

	/**
	 * This lock is separate from StatReporter's because each class writes its own file. Failures
	 * are dropped silently.
	 */
	private synchronized static void record(Context context, String key) {
		try {
			PropertiesFile.putProperty(context, FILE_NAME, key, String.valueOf(System.currentTimeMillis()));
		} catch (Throwable e) {
		}
	}
}
