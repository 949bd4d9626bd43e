/*
 * Base FileStore that names files by hashing an Identity's key with HashUtil. loadFileInfo opens a
 * cache file named after that hash with a .tmp suffix, sized by the identity's size. Subclasses
 * supply loadFile, which decides where that file lives.
 */
package net.youmi.push.android.filecache;

import android.content.Context;

import net.youmi.push.android.callback.FileStore;
import net.youmi.push.android.source.CacheFile;
import net.youmi.push.android.source.Identity;
import net.youmi.push.android.device.hash.HashUtil;

public abstract class AbstractFileCache implements FileStore {
	
	@Override
	public CacheFile loadFileInfo(Context context, Identity id) {
		String name = getTempName(id);
		return loadFile(context, name, id.getSize());
	}

	
	public String hashKey(String key) {
		try {
			if (key == null) {
				return null;
			}
			return HashUtil.hash(key);
		} catch (Throwable e) {
		}
		return null;
	}

	
	@Override
	public String getKey(Identity id) {
		try {
			String key = id.getKey();
			return hashKey(key);
		} catch (Throwable e) {
		}
		return null;
	}

	public String getTempName(Identity id) {
		// If the key is null or hashing fails, getKey returns null and String.format produces the
		// name "null.tmp".
		return String.format("%s.tmp", getKey(id));
	}
}
