package net.youmi.push.android.device.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;

import net.youmi.push.android.device.http.HttpHelper;
import net.youmi.push.android.device.log.Log;

/**
 * Fetches an image over HTTP and decodes it.
 */
public class ImageDownloader {

	/**
	 * The decoded image of a 200 answer, else null.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = HttpHelper.open(url);
		InputStream in = null;
		try {
			if (conn == null) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			Log.debug(e);
		} finally {
			HttpHelper.close(conn, in);
		}
		return null;
	}
}
