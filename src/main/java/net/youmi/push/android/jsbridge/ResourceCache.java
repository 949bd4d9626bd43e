package net.youmi.push.android.jsbridge;

import android.content.Context;

import net.youmi.push.android.core.storage.CacheBackend;
import net.youmi.push.android.cache.CacheStore;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.source.CacheEntry;

public class ResourceCache {

	private static CacheStore cacheInstance;

	private synchronized static CacheStore getCache(Context context) {
		try {
			if (cacheInstance == null) {
				String keyes = "B85NeEKB";
				CacheBackend cacheBackend = CacheBackend.getInstance(context);
				cacheInstance = new CacheStore(keyes, cacheBackend);
			}
		} catch (Throwable t) {
		}
		return cacheInstance;
	}

	static String buildKey(int p0, int p1, String p2) {
		try {
			StringBuilder sb = new StringBuilder(100);
			sb.append(p0).append('-').append(p1).append('-');
			if (p2 != null) {
				sb.append(p2);
			}
			return HashUtil.hash(sb.toString());
		} catch (Throwable e) {
		}
		return null;
	}

	public static String readCache(Context context, int p0, int p1, String p2) {
		try {
			if (context == null)
				return null;
			String key = buildKey(p0, p1, p2);
			if (key == null)
				return null;
			CacheEntry item = new CacheEntry(key);
			if (getCache(context).load(context, item)) {
				return item.getValue();
			}
		} catch (Throwable e) {

		}
		return null;
	}

	public static boolean writeCache(Context context, int p0, int p1, String p2, String value, long expires) {
		try {
			if (context == null)
				return false;
			if (value == null)
				return false;
			String key = buildKey(p0, p1, p2);
			if (key == null)
				return false;
			CacheEntry item = new CacheEntry(key, expires);
			item.setValue(value);
			return getCache(context).save(context, item);
		} catch (Throwable e) {
		}
		return false;
	}

}
