package net.youmi.push.android.util.device;

import android.os.Environment;

/**
 * Free space of the internal data partition.
 */
public class DiskInfo {

	public static boolean hasFreeSpace(long bytes) {
		try {
			// getUsableSpace counts only the space this app may use, which can be less than the
			// free space. Any failure reads as false.
			return Environment.getDataDirectory().getUsableSpace() >= bytes;
		} catch (Throwable e) {
		}
		return false;
	}
}
