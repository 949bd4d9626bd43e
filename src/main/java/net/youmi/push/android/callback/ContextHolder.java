/*
 * Callback contract for the WebView page lifecycle: told when a page starts loading, when it
 * reports an error code with a failing URL, and when it finishes.
 */
package net.youmi.push.android.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface ContextHolder {

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageFinished(WebView view, String url);
}
