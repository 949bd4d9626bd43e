package net.youmi.push.android.cache;

import android.content.Context;

import net.youmi.push.android.callback.ResourceInfo;
import net.youmi.push.android.core.storage.CacheBackend;

public class CacheStore {

	StringCache cache;

	public CacheStore(String secret, CacheBackend backend) {
		cache = new StringCache(secret, backend);
	}

	public boolean save(Context context, ResourceInfo info) {
		try {
			if (info == null || context == null) {
				return false;
			}
			String type = info.getMimeType();
			if (type == null) {
				return false;
			}
			String id = info.getKey();
			long s = info.getSize();
			boolean res = cache.save(context, type, id, s);
			return res;
		} catch (Throwable e) {
		}
		return false;
	}

	public boolean load(Context context, ResourceInfo info) {
		try {
			if (info == null) {
				return false;
			}
			String type = info.getMimeType();
			String id = cache.load(context, type, null);
			if (id == null) {
				return false;
			}
			boolean isOk = info.matches(id);
			return isOk;
		} catch (Throwable e) {
		}
		return false;
	}
}
