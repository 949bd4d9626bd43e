/*
 * Wraps one cache entry, named by a key, inside a StorageProvider. It resolves the entry's File,
 * reports whether it exists and its size, deletes it, and opens an output stream through the
 * provider.
 */
package net.youmi.push.android.source;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.callback.StorageProvider;

/**
 * 缓存文件
 * 
 * 
 */
public class CacheFile {

	private File file;

	private StorageProvider storage;

	private String key;

	private Context context;

	private boolean isInternal;

	/**
	 * Keeps the application context rather than the given one. The file is resolved here, and
	 * getFile() retries only while it is still null.
	 */
	public CacheFile(Context context, String key, StorageProvider storage) {
		this.context = context.getApplicationContext();
		this.key = key;
		this.storage = storage;
		// Resolved with the caller's context; later retries in getFile use the application
		// context.
		this.file = this.storage.getFile(context, key);
		this.isInternal = (this.storage.getVersion() == 0);
	}

	public boolean exists() {
		if (this.file != null)
			return this.file.exists();
		return false;
	}

	/**
	 * Returns true when no file is resolved or when deleting throws. It returns false only when
	 * File.delete itself reports failure.
	 */
	public boolean delete() {
		try {
			if (this.file != null) {
				return this.file.delete();
			} else {
				return true;
			}
		} catch (Throwable e) {
			return true;
		}
	}

	public File getFile() {
		if (this.file == null) {
			this.file = this.storage.getFile(this.context, this.key);
		}
		return this.file;
	}

	public long getSize() {
		// Returns 0 while unresolved; unlike getFile, this does not try to resolve the file again.
		if (this.isUnset()) {
			return 0;
		} else {
			return this.file.length();
		}
	}

	public boolean isUnset() {
		return (this.file == null);
	}

	/**
	 * Goes through the provider by key rather than the resolved File. It returns null if storage
	 * or key is missing, or on any exception.
	 */
	public FileOutputStream openOutputStream() {
		try {
			if (this.storage != null && this.key != null) {
				return this.storage.openOutputStream(this.context, this.key);
			} else {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
	}
}
