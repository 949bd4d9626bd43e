/*
 * Stores byte arrays in a CacheBackend under a reference name, encrypting them with CacheCipher
 * and the key given at construction on write and decrypting them on read. A null key, backend or
 * content, or an empty name, makes save return false and load return null; thrown errors are
 * swallowed the same way.
 */
package net.youmi.push.android.cache;

import android.content.Context;

import net.youmi.push.android.core.storage.CacheBackend;
import net.youmi.push.android.core.storage.CacheCipher;
import net.youmi.push.android.device.util.StringCodec;

class KeyedCache {

	private String key;
	private CacheBackend backend;

	KeyedCache(String key, CacheBackend backend) {
		this.key = key;
		this.backend = backend;
	}

	protected boolean save(Context context, String refName, byte[] content, long lifetimeMs) {
		try {
			if (content == null || key == null || backend == null) {
				return false;
			}
			if (StringCodec.isEmpty(refName)) {
				return false;
			}
			byte[] enc = CacheCipher.encrypt(content, key);
			// The lifetime goes to the backend unchanged; neither method uses the context
			// argument.
			return backend.write(refName, enc, lifetimeMs);
		} catch (Throwable e) {
		}
		return false;
	}

	protected byte[] load(Context context, String refName) {
		try {
			if (backend == null || key == null) {
				return null;
			}
			if (StringCodec.isEmpty(refName)) {
				return null;
			}
			byte[] buffer = backend.read(refName);
			if (buffer == null) {
				return null;
			}
			return CacheCipher.decrypt(buffer, key);
		} catch (Throwable e) {
		}
		return null;
	}
}
