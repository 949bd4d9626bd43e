package net.youmi.push.android.device.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks what the host app grants and declares: the permissions the SDK needs and its activity,
 * receiver and service in the manifest.
 */
public class ConnectivityUtil {

	/**
	 * These are resolved in the host's own package through ComponentName(context, …), so the host
	 * manifest must declare exactly these class names.
	 */
	private static final String ACTIVITY = "net.youmi.push.android.YoumiActivity";
	private static final String RECEIVER = "net.youmi.push.android.YoumiReceiver";
	private static final String SERVICE = "net.youmi.push.android.YoumiService";

	public static boolean hasInternetPermission(Context context) {
		return hasPermission(context, "android.permission.INTERNET");
	}

	public static boolean hasNetworkStatePermission(Context context) {
		return hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return hasPermission(context, "android.permission.READ_PHONE_STATE");
	}

	public static boolean hasWifiStatePermission(Context context) {
		return hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
	}

	public static boolean hasCoarseLocationPermission(Context context) {
		return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
	}

	public static boolean hasFineLocationPermission(Context context) {
		return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
	}

	public static boolean hasWriteStoragePermission(Context context) {
		return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * An undeclared component makes PackageManager throw NameNotFoundException; that and any other
	 * failure read as false.
	 */
	public static boolean isActivityDeclared(Context context) {
		try {
			return context.getPackageManager().getActivityInfo(
					new ComponentName(context, ACTIVITY), 0) != null;
		} catch (Throwable e) {
		}
		return false;
	}

	public static boolean isReceiverDeclared(Context context) {
		try {
			return context.getPackageManager().getReceiverInfo(
					new ComponentName(context, RECEIVER), 0) != null;
		} catch (Throwable e) {
		}
		return false;
	}

	public static boolean isServiceDeclared(Context context) {
		try {
			return context.getPackageManager().getServiceInfo(
					new ComponentName(context, SERVICE), 0) != null;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Counts a grant held by this app or by the calling process of an IPC. Any failure reads as
	 * not granted.
	 */
	private static boolean hasPermission(Context context, String permission) {
		try {
			return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
		}
		return false;
	}
}
