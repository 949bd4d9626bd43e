package net.youmi.push.android.util.device;

import android.content.Context;
import android.os.Environment;

/**
 * Free space of the external storage, which must be mounted.
 */
public class MemoryInfo {

	public static boolean hasFreeSpace(Context context, long bytes) {
		try {
			// Storage that is absent, unmounted or read-only gives false.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return false;
			}
			return Environment.getExternalStorageDirectory().getUsableSpace() >= bytes;
		} catch (Throwable e) {
		}
		return false;
	}
}
