package net.youmi.push.android.device.hash;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * The SDK's digests: hash gives the lowercase MD5 hex of a text (UTF-8) or of bytes; verify tells
 * whether a file's SHA-1 equals a given hex value. Failures give null and false.
 */
public class HashUtil {

	public static String hash(String text) {
		try {
			if (text == null) {
				return null;
			}
			return hash(text.getBytes("UTF-8"));
		} catch (Throwable e) {
		}
		return null;
	}

	public static String hash(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(data));
		} catch (Throwable e) {
		}
		return null;
	}

	public static boolean verify(File file, String sha1) {
		FileInputStream in = null;
		try {
			if (file == null || sha1 == null || !file.exists()) {
				return false;
			}
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest()).equalsIgnoreCase(sha1.trim());
		} catch (Throwable e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
			}
		}
		return false;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
