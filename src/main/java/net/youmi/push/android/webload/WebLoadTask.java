/*
 * Runnable that loads a stored URL into a WebView; it does nothing when the view or URL is null
 * and swallows errors from loading.
 */
package net.youmi.push.android.webload;

import android.webkit.WebView;

public class WebLoadTask implements Runnable {
	private String url;
	private WebView webView;

	public WebLoadTask(WebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if (webView == null || url == null) {
				return;
			}
			webView.loadUrl(this.url);
		} catch (Throwable e) {
		}
	}
}
