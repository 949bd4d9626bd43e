/*
 * Runnable that looks up a text result for a kind, an index and an extra value and reports it to
 * page JavaScript. run first calls fetchResult, which sets result and returns status 0 or 1. It
 * then calls deliverResult, which reads result, so the two must run in that order on the same
 * task. The reply is a javascript: URL passed to WebViewRegistry together with the target.
 */
package net.youmi.push.android.jsbridge;

import android.content.Context;

import net.youmi.push.android.core.manager.WebViewRegistry;

public class FileDownloadTask implements Runnable {
	Context context;
	int requestId;
	String result;
	String callbackName;
	String target;
	int index = 0;
	int kind = 0;
	String extra;
	long cacheTime;
	/**
	 * Set true only by the constructor that takes cacheTime. It gates writing to ResourceCache,
	 * not reading from it.
	 */
	boolean useCache = false;

	public FileDownloadTask(final Context ctx, String target, String callbackName, int kind, int index, String extra, int requestId, long cacheTime) {
		super();
		this.context = ctx;
		this.target = target;
		this.callbackName = callbackName;
		this.requestId = requestId;
		this.cacheTime = cacheTime;
		this.useCache = true;
		this.kind = kind;
		this.index = index;
		this.extra = extra;
	}

	/**
	 * Leaves cacheTime at 0 and useCache false, yet fetchResult still consults the cache first.
	 */
	public FileDownloadTask(Context context, String target, String callbackName, int kind, int index, String extra, int requestId) {
		super();
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.requestId = requestId;
		this.useCache = false;
		this.kind = kind;
		this.index = index;
		this.extra = extra;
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
		// The cache key comes from kind, index and extra, so tasks with the same three values
		// share one entry.
		String cached = ResourceCache.readCache(context, kind, index, extra);
		if (cached != null) {
			this.result = cached;
			return 0;
		}
		String fileContent = null;
		if (fileContent != null) {
			if (useCache) {
				ResourceCache.writeCache(context, kind, index, extra,
						fileContent, cacheTime);
			}
			this.result = fileContent;
			return 0;
		}
		return 1;
	}

	protected void deliverResult(int status) {
		try {
			if (callbackName != null) {
				// A null result becomes an empty string, so the last argument is '' rather than an
				// unquoted null.
				if (result == null) {
					result = "";
				}
				// For callbackName cb, requestId 7, status 0, kind 2, index 2, extra abc and
				// result ok, the script is javascript:cb(7,0,2,2,'abc','ok').
				String script = String.format("javascript:%s(%d,%d,%d,%d,'%s','%s')",
						callbackName, requestId, status, kind, index, escapeJsString(extra), escapeJsString(result));
				WebViewRegistry.getInstance().loadUrl(target, script);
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
