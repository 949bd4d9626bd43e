/*
 * Single shared FileStore that keeps downloaded files either in the primary store or in the shared
 * CacheDir, and checks their contents against the expected hash carried by an Identity. loadFile
 * picks where a new download is written based on free disk and memory space. moveFile places a
 * finished file, preferring the cache folder. getFile looks in the primary store first and then in
 * the cache folder, deleting any copy whose hash does not match.
 */
package net.youmi.push.android.filecache;

import android.content.Context;

import java.io.File;

import net.youmi.push.android.source.CacheFile;
import net.youmi.push.android.source.Identity;
import net.youmi.push.android.util.device.DiskInfo;
import net.youmi.push.android.util.device.FileUtil;
import net.youmi.push.android.util.device.MemoryInfo;
import net.youmi.push.android.device.hash.HashUtil;

public class FileCache extends AbstractFileCache {

	private static FileCache sInstance;

	public synchronized static FileCache getInstance() {
		if (sInstance == null) {
			sInstance = new FileCache();
		}
		return sInstance;
	}

	@Override
	public File getFile(Context context, Identity id) {
		try {
			// The hashed identity key names the file in both locations.
			String fileId = getKey(id);
			if (fileId == null) {
				return null;
			}
			PrimaryFileStore store = PrimaryFileStore.getInstance();
			File ins = store.getFile(context, fileId);
			if (ins != null && ins.exists()) {
				String sha1 = id.getValue();
				boolean checkResult = HashUtil.verify(ins, sha1);
				if (checkResult) {
					return ins;
				}
				// A primary copy that fails the hash check is deleted, and the cache folder is
				// tried next.
				try {
					ins.delete();
				} catch (Throwable e) {
				}
			}
			CacheDir cDir = CacheDir.getInstance();
			// CacheDir.getFile does not rehash, so fileId is used as the file name unchanged.
			File cachedFile = cDir.getFile(fileId);
			if (cachedFile == null || !cachedFile.exists()) {
				return null;
			}
			String sha1 = id.getValue();
			boolean checkResult = HashUtil.verify(cachedFile, sha1);
			if (!checkResult) {
				try {
					cachedFile.delete();
				} catch (Throwable e) {
				}
				return null;
			}

			return cachedFile;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public boolean verifyFile(Context context, File cacheFile, Identity id) {
		try {
			if (id == null) {
				return false;
			}
			String expectSha1 = id.getValue();
			if (expectSha1 == null) {
				return false;
			}
			boolean res = HashUtil.verify(cacheFile, expectSha1);
			if (!res) {
				return false;
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean isValid(Identity id) {
		if (id == null) {
			return false;
		}
		String key = id.getKey();
		if (key == null) {
			return false;
		}
		// An identity is usable only if it has both a key to name the file and a value to verify
		// it against.
		boolean value = id.hasValue();
		if (!value) {
			return false;
		}
		return true;
	}

	@Override
	public CacheFile loadFile(Context context, String key, long size) {
		try {
			// Required space defaults to 10 MB when the size is unknown; otherwise it is the size
			// plus 100 KB, so a 2,000,000-byte file needs 2,102,400 bytes.
			long init_size = 10 * 1024 * 1024;
			if (size > 0) {
				init_size = size + 100 * 1024;
			}
			boolean enoughDiskSize = DiskInfo.hasFreeSpace(init_size);
			if (enoughDiskSize) {
				return new CacheFile(context, key, PrimaryFileStore.getInstance());
			}
			// When disk space is short, memory space is checked and the StreamCache, backed by the
			// shared cache folder, is used instead; if neither has room the result is null.
			boolean enoughMemSize = MemoryInfo.hasFreeSpace(context, init_size);
			if (enoughMemSize) {
				return new CacheFile(context, key,
						StreamCache.getInstance());
			}
		} catch (Throwable e) {
		}

		return null;
	}

	@Override
	public File moveFile(Context context, File syncFile, Identity id) {
		try {

			String fileId = getKey(id);

			long size = syncFile.length();

			// The cache folder is tried first when there is room for the file plus 10 KB; if that
			// move fails, the primary store is used.
			boolean enoughMemSize = MemoryInfo.hasFreeSpace(context, size + 10 * 1024);
			if (enoughMemSize) {
				CacheDir cDir = CacheDir.getInstance();
				if (cDir != null) {
					File cacheFile = cDir.getFile(fileId);
					if (cacheFile != null) {
						boolean isMoved = FileUtil.move(syncFile, cacheFile);
						if (isMoved && cacheFile.exists()) {
							return cacheFile;
						}
					}
				}
			}

			PrimaryFileStore store = PrimaryFileStore.getInstance();
			File ins = store.getFile(context, fileId);
			boolean moveRes = FileUtil.move(syncFile, ins);
			if (!moveRes || !ins.exists()) {
				return null;
			}
			// Gives read and write to owner and group and read to others on the file in the
			// primary store.
			FileUtil.setPermissions(ins, "664");
			return ins;
		} catch (Throwable e) {
		}
		return null;
	}
}
