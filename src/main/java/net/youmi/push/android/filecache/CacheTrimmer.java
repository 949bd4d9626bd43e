/*
 * Runs a background pass over a CacheDir's folder. It deletes every file past the age limit; then,
 * if a size limit is set, it deletes the oldest remaining files until the total fits. Surviving
 * files are kept in a list sorted by last-modified time as they are scanned.
 */
package net.youmi.push.android.filecache;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class CacheTrimmer implements Runnable {
	final CacheDir cacheDir;

	CacheTrimmer(CacheDir dir) {
		cacheDir = dir;
	}

	@Override
	public void run() {
		try {
			boolean ensureDirSuccess = true;
			File f = new File(cacheDir.dirPath);
			if (!f.exists()) {
				// If the folder is missing and cannot be created, there is nothing to trim.
				ensureDirSuccess = f.mkdirs();
			}
			if (!ensureDirSuccess) {
				return;
			}
			File fs[] = f.listFiles();
			if (fs == null) {
				return;
			}
			long size = 0;
			// kept ordered from oldest to newest
			List<File> list = new LinkedList<File>();
			for (int i = 0; i < fs.length; i++) {
				File item = fs[i];
				boolean expired = cacheDir.isExpired(item);
				if (expired) {
					try {
						boolean deleteRes = item.delete();
						if (deleteRes) {
							// Deleted files are not counted; a file whose delete failed still
							// counts toward the size below.
							continue;
						}
					} catch (Throwable e) {
					}
				}
				if (cacheDir.maxSize != -1 && cacheDir.maxSize > 0) {
					size = size + item.length();
					if (list.size() <= 0) {
						list.add(item);
					} else {
						boolean inserted = false;
						for (int j = 0; j < list.size(); j++) {
							File curFile = list.get(j);
							// Inserts before the first file modified no later than this one, so
							// the list stays oldest first and a new file goes ahead of files with
							// equal times.
							if (item.lastModified() <= curFile.lastModified()) {
								list.add(j, item);
								inserted = true;
								break;
							}
						}
						if (!inserted) {
							list.add(item);
						}
					}
				}
				try {
					// Pauses 100 ms per file, so a folder of 1,000 files takes at least 100
					// seconds to scan.
					Thread.sleep(100);
				} catch (Throwable e) {
				}
			}
			// Example: with a 300 MB limit and 320 MB in total, deleting a 30 MB oldest file
			// leaves 290 MB and the loop stops. When no size limit is set the list stays empty, so
			// the loop does not run.
			while (size > cacheDir.maxSize && list.size() > 0) {
				File file = list.get(0);
				size = size - file.length();
				list.remove(0);
				try {
					file.delete();
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
		}
	}
}
