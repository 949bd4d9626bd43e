package net.youmi.push.android.device.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.util.device.FileUtil;

/**
 * Plain HTTP GET: the connection of a 200 answer, or its body as text.
 */
public class HttpHelper {

	/**
	 * A GET connection whose answer is 200; null (and disconnected) for any other answer or failure.
	 */
	public static HttpURLConnection open(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn;
			}
		} catch (Throwable e) {
			Log.debug(e);
		}
		close(conn, null);
		return null;
	}

	/**
	 * Closes the stream and disconnects, ignoring failures.
	 */
	public static void close(HttpURLConnection conn, InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (Throwable e) {
		}
		try {
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * The UTF-8 body of a 200 answer; null for any other answer or failure.
	 */
	public static String getString(Context context, String url) {
		HttpURLConnection conn = open(url);
		InputStream in = null;
		try {
			if (conn == null) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			FileUtil.copy(in, body);
			return new String(body.toByteArray(), "UTF-8");
		} catch (Throwable e) {
			Log.debug(e);
		} finally {
			close(conn, in);
		}
		return null;
	}
}
