package net.youmi.push.android.filecache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.callback.StorageProvider;

/**
 * Internal storage (version 0): files in the app's own files dir.
 */
public class PrimaryFileStore implements StorageProvider {

	private static PrimaryFileStore sInstance;

	/**
	 * Created lazily under the class lock, so every caller gets the same instance.
	 */
	public synchronized static PrimaryFileStore getInstance() {
		if (sInstance == null) {
			sInstance = new PrimaryFileStore();
		}
		return sInstance;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public FileOutputStream openOutputStream(Context context, String key) {
		try {
			// FileOutputStream replaces an existing file. The result is null when the file cannot
			// be opened, for example when the key names a directory that does not exist.
			return new FileOutputStream(getFile(context, key));
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public File getFile(Context context, String key) {
		try {
			// The key is a path relative to the files dir, so a key with separators points into a
			// subdirectory.
			return new File(context.getFilesDir(), key);
		} catch (Throwable e) {
		}
		return null;
	}
}
