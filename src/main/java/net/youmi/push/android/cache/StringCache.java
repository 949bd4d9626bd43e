/*
 * Converts strings to and from UTF-8 bytes around a KeyedCache, so callers can cache text under a
 * reference name.
 */
package net.youmi.push.android.cache;

import android.content.Context;

import net.youmi.push.android.core.storage.CacheBackend;

public class StringCache {

	KeyedCache cache;

	public StringCache(String key, CacheBackend backend) {
		cache = new KeyedCache(key, backend);
	}

	public boolean save(Context context, String refName, String content,
			long lifetimeMs) {
		try {
			if (content == null || refName == null) {
				return false;
			}
			// A null content or name fails before encoding, so the byte layer never sees it.
			byte[] bytes = content.getBytes("UTF-8");
			return cache.save(context, refName, bytes, lifetimeMs);
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * The def argument is never returned: a missing entry or a decoding failure yields null.
	 */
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
