package net.youmi.push.android.device.network;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import net.youmi.push.android.callback.IntStatusCallback;
import net.youmi.push.android.device.http.HttpHelper;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.source.CacheFile;

/**
 * Downloads a URL into a CacheFile, retrying a few times. Codes as InstallTask reads them: 0 the
 * body is written, 5 no network, 7 every attempt failed.
 */
public class TaskFactory {

	/**
	 * Returns 5 before any attempt when there is no network. A tries of 0 or less makes no attempt
	 * and returns 7.
	 */
	public static int download(Context context, String key, CacheFile file, String url,
			IntStatusCallback callback, int tries) {
		// Checked only once, so a network lost between attempts only shows up as failed fetches.
		if (!NetworkState.isNetworkAvailable(context)) {
			return 5;
		}
		for (int i = 0; i < tries; i++) {
			if (fetch(key, file, url, callback)) {
				return 0;
			}
			Log.debug("download failed, attempt %d of %d: %s", i + 1, tries, url);
		}
		return 7;
	}

	/**
	 * One attempt: a 200 answer whose whole body lands in the file's output stream. Progress goes
	 * to the callback as (key, bytes so far, total length or -1).
	 */
	private static boolean fetch(String key, CacheFile file, String url,
			IntStatusCallback callback) {
		HttpURLConnection conn = HttpHelper.open(url);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn == null) {
				return false;
			}
			// This is -1 when the server sends no length, and it goes to the callback unchanged as
			// the total.
			int total = conn.getContentLength();
			// Each attempt opens the output stream again rather than reusing the one from a failed
			// attempt.
			out = file.openOutputStream();
			if (out == null) {
				return false;
			}
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (callback != null) {
					// Called once per read chunk, on the thread running the download.
					callback.notifyStatus(key, done, total);
				}
			}
			out.flush();
			return true;
		} catch (Throwable e) {
			Log.debug(e);
		} finally {
			// A failing close of out is swallowed so that the connection below is still released.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable e) {
			}
			// Runs on every path, including the early returns, where conn or in may still be null.
			HttpHelper.close(conn, in);
		}
		return false;
	}
}
