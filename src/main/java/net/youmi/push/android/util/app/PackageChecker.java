package net.youmi.push.android.util.app;

import android.content.Context;

/**
 * Tells whether a package is installed on the device.
 */
public class PackageChecker {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, and a null name fails too; both read
			// as false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Throwable e) {
		}
		return false;
	}
}
