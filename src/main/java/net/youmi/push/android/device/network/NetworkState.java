package net.youmi.push.android.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkState {

	/**
	 * True when the active network is connected; false without one or on any failure.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context, a missing service or any other failure reads as no network, so callers
		// give up rather than throw.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Throwable e) {
		}
		return false;
	}
}
