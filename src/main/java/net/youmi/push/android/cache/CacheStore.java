/*
 * Persists a ResourceInfo's cache text under its cache name with its lifetime. It later reads the
 * text back and hands it to the object so it can restore itself. Calls go through a StringCache
 * built from the given secret and backend, and every failure, including thrown errors, is reported
 * as false.
 */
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
			String name = info.getCacheName();
			if (name == null) {
				return false;
			}
			String text = info.getCacheText();
			long lifetime = info.getLifetime();
			return cache.save(context, name, text, lifetime);
		} catch (Throwable e) {
		}
		return false;
	}

	public boolean load(Context context, ResourceInfo info) {
		try {
			if (info == null) {
				return false;
			}
			String name = info.getCacheName();
			// No default is passed, so a missing or unreadable entry gives null and load reports
			// false without touching info.
			String text = cache.load(context, name, null);
			if (text == null) {
				return false;
			}
			return info.restoreFrom(text);
		} catch (Throwable e) {
		}
		return false;
	}
}
