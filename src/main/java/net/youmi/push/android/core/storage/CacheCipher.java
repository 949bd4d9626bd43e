package net.youmi.push.android.core.storage;

import net.youmi.push.android.device.hash.HashUtil;

/**
 * Scrambles cached bytes with a key: XOR with the MD5 hex of the key, repeated. Applying it twice
 * with the same key gives the bytes back.
 */
public class CacheCipher {

	public static byte[] encrypt(byte[] data, String key) {
		return xor(data, key);
	}

	public static byte[] decrypt(byte[] data, String key) {
		return xor(data, key);
	}

	private static byte[] xor(byte[] data, String key) {
		try {
			if (data == null || key == null) {
				return null;
			}
			byte[] mask = HashUtil.hash(key).getBytes("UTF-8");
			byte[] out = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				out[i] = (byte) (data[i] ^ mask[i % mask.length]);
			}
			return out;
		} catch (Throwable e) {
		}
		return null;
	}
}
