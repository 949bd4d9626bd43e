package net.youmi.push.android.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import net.youmi.push.android.device.log.Log;

/**
 * Hands a download link met in a page to the system (a browser or download app) to fetch.
 */
public class WebDownloadListener implements DownloadListener {

	private final PushWebView webView;

	public WebDownloadListener(PushWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Any failure, such as an unparsable url or no app to take the link, is only logged, so
		// the page goes on running.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed for startActivity when the view's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webView.getContext().startActivity(intent);
		} catch (Throwable e) {
			Log.exception(e);
		}
	}
}
