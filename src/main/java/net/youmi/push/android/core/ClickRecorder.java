package net.youmi.push.android.core;

import android.content.Context;
import android.webkit.WebView;

import net.youmi.push.android.device.util.PropertiesFile;

/**
 * Page history: keeps, in a file of its own, each finished page's url and the time it was last
 * shown. Nothing is sent.
 */
public class ClickRecorder {

	private static final String FILE_NAME = "ympush_page_history";

	private static ClickRecorder sInstance;

	public synchronized static ClickRecorder getInstance() {
		if (sInstance == null) {
			sInstance = new ClickRecorder();
		}
		return sInstance;
	}

	public synchronized void process(Context context, WebView view, String url) {
		try {
			if (url == null) {
				return;
			}
			PropertiesFile.putProperty(context, FILE_NAME, url, String.valueOf(System.currentTimeMillis()));
		} catch (Throwable e) {
		}
	}
}
