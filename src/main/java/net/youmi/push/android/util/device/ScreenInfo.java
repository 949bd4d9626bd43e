package net.youmi.push.android.util.device;

import android.content.Context;

/**
 * The screen's display density, read once from the application's resources.
 */
public class ScreenInfo {

	private static ScreenInfo sInstance;

	/**
	 * Stays 1.0 when the resources cannot be read.
	 */
	private float density = 1.0f;

	private ScreenInfo(Context context) {
		try {
			density = context.getResources().getDisplayMetrics().density;
		} catch (Throwable e) {
		}
	}

	/**
	 * The first caller's context is used; contexts given later are ignored.
	 */
	public synchronized static ScreenInfo getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenInfo(context);
		}
		return sInstance;
	}

	public float getDensity() {
		return density;
	}
}
