/*
 * Manages a cache folder on external storage. It builds the folder path from a name, creates the
 * folder if absent and maps keys to files inside it; on construction it starts a background
 * CacheTrimmer when a size or age limit is set. getFilePath and containsKey trim and hash their
 * keys first, while resolve, getFile and fileExists use the key as given. getInstance shares one
 * instance with a 300 MB size limit and a five-day age limit.
 */
package net.youmi.push.android.filecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.log.Log;

public final class CacheDir {

	private String dirName = "";

	/**
	 * Package-visible so CacheTrimmer can read it; it always ends with a slash so keys can be
	 * appended directly.
	 */
	String dirPath = "";

	/**
	 * -1 means no size limit; CacheTrimmer reads this field directly.
	 */
	long maxSize = -1;

	private long maxAge = -1;

	private static CacheDir sInstance;

	public CacheDir(String cacheDirName, long maxSize, long maxAge) {
		dirName = cacheDirName;
		dirPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ dirName + "/";
		this.maxSize = maxSize;
		this.maxAge = maxAge;
		// The folder is created before trimming starts, although the trimmer also creates it if it
		// is still missing.
		ensureDir();
		startTrim();
	}

	public void ensureDir() {
		try {
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				Log.debug("make dirs");
				dirFile.mkdirs();
			}
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	public String resolve(String key) {
		return dirPath + key;
	}

	public File getFile(String key) {
		try {
			return new File(dirPath + key);
		} catch (Throwable e) {
		}
		return null;
	}

	public Bitmap decodeBitmap(String key) {
		try {
			String path = getFilePath(key);
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			Log.exception(e);
		}
		return null;
	}

	public String getFilePath(String key) {
		String cacheKey = sanitizeKey(key);
		if (cacheKey != null) {
			return resolve(cacheKey);
		}
		return null;
	}

	/**
	 * Null or blank keys give null, which getFilePath and containsKey turn into null and false
	 * instead of a path.
	 */
	String sanitizeKey(String key) {
		if (key == null) {
			return null;
		}
		String tmp = key.trim();
		if (tmp.length() == 0) {
			return null;
		}
		return HashUtil.hash(tmp);
	}

	public boolean containsKey(String key) {
		String cacheKey = sanitizeKey(key);
		if (cacheKey == null) {
			return false;
		}
		return fileExists(cacheKey);
	}

	public boolean fileExists(String key) {
		String path = resolve(key);
		File file = new File(path);
		boolean exist = file.exists();
		if (exist) {
			return true;
		}
		return false;
	}

	boolean isExpired(File file) {
		if (file == null) {
			return false;
		}

		// -1 disables age expiry; other non-positive values never expire either, because the age
		// test below needs a positive limit. Example: with maxAge 432,000,000 ms, a file last
		// modified six days ago is expired.
		if (maxAge == -1) {
			return false;
		}

		if (maxAge > 0) {
			long now = System.currentTimeMillis();
			long age = now - file.lastModified();
			if (age > maxAge) {
				return true;
			}
		}
		return false;
	}

	private void startTrim() {
		try {
			if (maxSize == -1 && maxAge == -1) {
				return;
			}
			// Also skips trimming when neither limit is positive, for example maxSize 0 with
			// maxAge -1.
			if (maxSize <= 0 && maxAge <= 0) {
				return;
			}
			// Trimming runs on its own thread, so construction does not wait for the disk scan.
			new Thread(new CacheTrimmer(this)).start();
		} catch (Throwable e) {
		}
	}

	public static synchronized CacheDir getInstance() {
		if (sInstance == null) {
			String dir = "youmicache/CCFFFA1D25C44B08BC24C3C6D8D6666F";
			long maxSize = 300 * 1024 * 1024;
			long maxAge = 5 * 24 * 60 * 60 * 1000;
			sInstance = new CacheDir(dir, maxSize, maxAge);
		}
		return sInstance;
	}
}
