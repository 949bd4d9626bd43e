/*
 * Single shared StorageProvider that opens files in the shared CacheDir for writing and returns
 * them by key. The key is used as the file name directly, without hashing, and getInstance builds
 * the one instance around CacheDir.getInstance.
 */
package net.youmi.push.android.filecache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.callback.StorageProvider;

public class StreamCache implements StorageProvider {
	private static StreamCache sInstance;
	private CacheDir dir;

	private StreamCache(CacheDir dir) {
		this.dir = dir;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public FileOutputStream openOutputStream(Context context, String key) {
		try {
			if (dir == null) {
				return null;
			}
			if (key == null) {
				return null;
			}
			File file = dir.getFile(key);
			// Opening truncates any existing file of that name; failures such as a missing folder
			// return null.
			return new FileOutputStream(file);
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public File getFile(Context context, String key) {
		try {
			return dir.getFile(key);
		} catch (Throwable e) {
		}
		return null;
	}

	public synchronized static StreamCache getInstance() {
		if (sInstance == null) {
			sInstance = new StreamCache(CacheDir.getInstance());
		}
		return sInstance;
	}
}
