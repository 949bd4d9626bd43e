package net.youmi.push.android.websupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.youmi.push.android.callback.ActivityHolder;
import net.youmi.push.android.callback.ContextHolder;
import net.youmi.push.android.webview.SafeWebChromeClient;
import net.youmi.push.android.webview.SafeWebViewClient;

/**
 * Settings and clients for the SDK's web views: the clients pass page events, progress and title on
 * to a holder.
 */
public class ActivityTracker {

	/**
	 * Turns on DOM storage and the web database (kept in the app's own "database" dir).
	 */
	public static void applySettings(Context context, WebSettings settings) {
		try {
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			// getDir creates the directory under the app's private data when it is missing.
			settings.setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
		} catch (Throwable e) {
		}
	}

	public static SafeWebViewClient createWebViewClient(final ContextHolder holder) {
		return new SafeWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// super runs first so the base client's handling happens even when the holder
				// throws. Holder failures are swallowed so they never leave the WebView callback.
				super.onPageStarted(view, url, favicon);
				try {
					holder.onPageStarted(view, url, favicon);
				} catch (Throwable e) {
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					holder.onReceivedError(view, errorCode, description, failingUrl);
				} catch (Throwable e) {
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					holder.onPageFinished(view, url);
				} catch (Throwable e) {
				}
			}
		};
	}

	public static SafeWebChromeClient createChromeClient(final ActivityHolder holder) {
		return new SafeWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				try {
					holder.onProgressChanged(view, newProgress);
				} catch (Throwable e) {
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				try {
					// The holder names this callback onTitleReceived.
					holder.onTitleReceived(view, title);
				} catch (Throwable e) {
				}
			}
		};
	}
}
