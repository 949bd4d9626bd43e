/*
 * Runnable that gets a URL's body as text, from ResourceCache if present or else over HTTP, and
 * reports it to page JavaScript. run calls fetchResult, which stores the text in result and
 * returns status 0 on success or 1 when neither source gives text. It then calls deliverResult,
 * which builds a javascript: call and passes it to WebViewRegistry for the target. Because
 * deliverResult reads result, the two steps must run in that order.
 */
package net.youmi.push.android.jsbridge;

import android.content.Context;

import net.youmi.push.android.core.manager.WebViewRegistry;
import net.youmi.push.android.device.http.HttpHelper;

public class UrlDownloadTask implements Runnable {
	// Downloaded pages are kept in ResourceCache under the job category (2) and this job's index (2), keyed by the url.
	private static final int URL_KIND = 2;
	private static final int URL_INDEX = 2;

	Context context;
	int requestId;
	String result;
	String callbackName;
	String target;
	String url;
	long cacheTime;
	/**
	 * Set true only by the constructor with cacheTime. It controls only whether a fresh download
	 * is written back.
	 */
	boolean useCache = false;

	public UrlDownloadTask(final Context ctx, String target, String callbackName, String url,
			int requestId, long cacheTime) {
		super();
		this.context = ctx;
		this.target = target;
		this.callbackName = callbackName;
		this.url = url;
		this.requestId = requestId;
		this.cacheTime = cacheTime;
		this.useCache = true;
	}

	/**
	 * Without cacheTime the task still returns a cached copy, but it never stores what it
	 * downloads.
	 */
	public UrlDownloadTask(Context context, String target, String callbackName, String url,
			int requestId) {
		super();
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.url = url;
		this.requestId = requestId;
		this.useCache = false;
	}

	@Override
	public void run() {
		try {
			int status = fetchResult();
			deliverResult(status);
		} catch (Throwable e) {
		}
	}

	protected int fetchResult() {
		// The key is the same one a FileDownloadTask with kind 2, index 2 and this url as extra
		// would use, so the two can share an entry.
		String cached = ResourceCache.readCache(context, URL_KIND, URL_INDEX, url);
		if (cached != null) {
			this.result = cached;
			return 0;
		}
		// A null from HttpHelper.getString counts as failure and yields status 1. A cached copy
		// found above skips the network entirely.
		String raw = HttpHelper.getString(context, url);
		if (raw != null) {
			if (useCache) {
				ResourceCache.writeCache(context, URL_KIND, URL_INDEX, url, raw, cacheTime);
			}
			this.result = raw;
			return 0;
		}
		return 1;
	}

	protected void deliverResult(int status) {
		try {
			if (callbackName != null) {
				// Failure leaves result null, and it becomes '' so the script still receives a
				// string.
				if (result == null) {
					result = "";
				}
				// With callbackName cb, requestId 7, status 0, url abc and body ok, the script is
				// javascript:cb(7,0,'abc','ok'). On failure the status is 1 and the last argument
				// is ''.
				String text = String.format("javascript:%s(%d,%d,'%s','%s')", callbackName,
						requestId, status, escapeJsString(url), escapeJsString(result));
				WebViewRegistry.getInstance().loadUrl(target, text);
			}
		} catch (Throwable e) {
		}
	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%'
					|| c == '&' || c == 0x7f || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
