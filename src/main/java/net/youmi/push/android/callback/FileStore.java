/*
 * Contract for a file cache keyed by Identity. It derives a key, checks that an Identity is valid,
 * locates, verifies and moves files into place, and loads CacheFile records either by key and size
 * or by Identity.
 */
package net.youmi.push.android.callback;

import android.content.Context;

import net.youmi.push.android.source.CacheFile;
import net.youmi.push.android.source.Identity;

import java.io.File;

public interface FileStore {

	public boolean verifyFile(Context context, File srcFile, Identity info);

	CacheFile loadFile(Context context, String key, long size);

	public CacheFile loadFileInfo(Context context, Identity info);

	public String getKey(Identity info);

	public File moveFile(Context context, File srcFile, Identity info);

	public File getFile(Context context, Identity info);

	public boolean isValid(Identity info);
}
