/*
 * Runnable that loads a URL or script string into a PushWebView when run; PushWebView.onResult
 * uses it to defer loading through post.
 */
package net.youmi.push.android.webview;

class UrlLoadTask implements Runnable {
	final PushWebView webView;
	private final String url;

	UrlLoadTask(PushWebView wv, String url) {
		webView = wv;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			webView.loadUrl(this.url);
		} catch (Throwable e) {
		}
	}
}
