package net.youmi.push.android.core.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.youmi.push.android.util.device.FileUtil;

/**
 * Keeps named byte blobs as files in a private dir of the app. Each file starts with its expiry
 * time (epoch ms, 0 for none), then the data; an expired file is deleted when read.
 */
public class CacheBackend {

	private static CacheBackend sInstance;

	private File dir;

	private CacheBackend(Context context) {
		this.dir = context.getDir("ymcache", Context.MODE_PRIVATE);
	}

	public synchronized static CacheBackend getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CacheBackend(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Stores data under name for lifetimeMs; a lifetime of 0 or less never expires.
	 */
	public synchronized boolean write(String name, byte[] data, long lifetimeMs) {
		DataOutputStream out = null;
		try {
			if (name == null || data == null) {
				return false;
			}
			long expires = lifetimeMs > 0 ? System.currentTimeMillis() + lifetimeMs : 0;
			out = new DataOutputStream(new FileOutputStream(new File(dir, name)));
			out.writeLong(expires);
			out.write(data);
			out.flush();
			return true;
		} catch (Throwable e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable e) {
			}
		}
		return false;
	}

	/**
	 * The data stored under name, or null when there is none or it has expired.
	 */
	public synchronized byte[] read(String name) {
		DataInputStream in = null;
		try {
			if (name == null) {
				return null;
			}
			File file = new File(dir, name);
			if (!file.exists()) {
				return null;
			}
			in = new DataInputStream(new FileInputStream(file));
			long expires = in.readLong();
			if (expires > 0 && expires < System.currentTimeMillis()) {
				in.close();
				in = null;
				file.delete();
				return null;
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			FileUtil.copy(in, data);
			return data.toByteArray();
		} catch (Throwable e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}
}
