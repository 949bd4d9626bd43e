package net.youmi.push.android.core;

import android.content.Context;
import android.webkit.WebView;

import net.youmi.push.android.device.util.PropertiesFile;

/**
 * Page exposure: counts, in a file of its own, how often each page finished loading. Nothing is
 * sent.
 */
public class ExposureRecorder {

	private static final String FILE_NAME = "ympush_page_exposure";

	private static ExposureRecorder sInstance;

	public synchronized static ExposureRecorder getInstance() {
		if (sInstance == null) {
			sInstance = new ExposureRecorder();
		}
		return sInstance;
	}

	public synchronized void process(Context context, WebView view, String url) {
		try {
			if (url == null) {
				return;
			}
			int count = 0;
			try {
				count = Integer.parseInt(PropertiesFile.loadProperties(context, FILE_NAME).getProperty(url, "0"));
			} catch (Throwable e) {
			}
			PropertiesFile.putProperty(context, FILE_NAME, url, String.valueOf(count + 1));
		} catch (Throwable e) {
		}
	}
}
