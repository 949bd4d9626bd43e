/*
 * Callback contract that receives WebView progress and title changes and supplies a Context.
 */
package net.youmi.push.android.callback;

import android.content.Context;
import android.webkit.WebView;

public interface ActivityHolder {

	void onProgressChanged(WebView view, int newProgress);

	void onTitleReceived(WebView view, String title);

	Context getContext();
}
