package net.youmi.push.android.cache;

import android.content.Context;

import net.youmi.push.android.core.storage.CacheBackend;

public class StringCache {

	KeyedCache cache;

	public StringCache(String key, CacheBackend helper) {
		cache = new KeyedCache(key, helper);
	}

	public boolean save(Context context, String refName, String content,
			long lifetimeMs) {
		try {
			if (content == null || refName == null) {
				return false;
			}
			byte[] bytes = content.getBytes("UTF-8");
			boolean res = cache.save(context, refName, bytes, lifetimeMs);
			return res;
		} catch (Throwable e) {
		}
		return false;
	}

	public String load(Context context, String refName, String def) {
		try {
			byte[] buffer = cache.load(context, refName);
			if (buffer == null) {
				return null;
			}
			return new String(buffer, "UTF-8");
		} catch (Throwable e) {
		}
		return null;
	}
}
