/*
 * Static helpers that store and fetch strings in one shared CacheStore under a hashed key. The key
 * is built from a kind, an index and an extra value. The store is created lazily on first use and
 * kept afterwards. readCache and writeCache each build the key, wrap it in a CacheEntry and hand
 * it to that store. Failure at any step shows only as null or false.
 */
package net.youmi.push.android.jsbridge;

import android.content.Context;

import net.youmi.push.android.core.storage.CacheBackend;
import net.youmi.push.android.cache.CacheStore;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.source.CacheEntry;

public class ResourceCache {

	/**
	 * Created under the class lock in getCache. It stays null if construction threw, and the next
	 * call tries again.
	 */
	private static CacheStore cacheInstance;

	private synchronized static CacheStore getCache(Context context) {
		try {
			if (cacheInstance == null) {
				String secret = "B85NeEKB";
				CacheBackend cacheBackend = CacheBackend.getInstance(context);
				cacheInstance = new CacheStore(secret, cacheBackend);
			}
		} catch (Throwable t) {
		}
		// A null return makes the load or save call in readCache or writeCache throw, and their
		// catch turns that into null or false.
		return cacheInstance;
	}

	static String buildKey(int kind, int index, String extra) {
		try {
			StringBuilder sb = new StringBuilder(100);
			// For kind 2, index 2 and extra abc the hashed text is 2-2-abc. A null extra hashes
			// the same as an empty one.
			sb.append(kind).append('-').append(index).append('-');
			if (extra != null) {
				sb.append(extra);
			}
			return HashUtil.hash(sb.toString());
		} catch (Throwable e) {
		}
		return null;
	}

	public static String readCache(Context context, int kind, int index, String extra) {
		try {
			if (context == null)
				return null;
			String key = buildKey(kind, index, extra);
			if (key == null)
				return null;
			// The value is read only when load reports success; any other outcome returns null.
			CacheEntry item = new CacheEntry(key);
			if (getCache(context).load(context, item)) {
				return item.getValue();
			}
		} catch (Throwable e) {

		}
		return null;
	}

	public static boolean writeCache(Context context, int kind, int index, String extra, String value, long lifetime) {
		try {
			if (context == null)
				return false;
			if (value == null)
				return false;
			String key = buildKey(kind, index, extra);
			if (key == null)
				return false;
			// The lifetime travels with the entry, and the result is whatever save reports.
			CacheEntry item = new CacheEntry(key, lifetime);
			item.setValue(value);
			return getCache(context).save(context, item);
		} catch (Throwable e) {
		}
		return false;
	}

}
