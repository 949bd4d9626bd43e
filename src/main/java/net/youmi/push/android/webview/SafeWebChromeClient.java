package net.youmi.push.android.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Every override delegates to the platform default and swallows any Throwable, so a failure inside
 * WebView internals never reaches the app's thread.
 */
public class SafeWebChromeClient extends WebChromeClient {
	/**
	 * The Bitmap and View getters return null on failure, which the platform treats as "no custom
	 * poster or progress view".
	 */
	@Override
	public Bitmap getDefaultVideoPoster() {
		try {
			return super.getDefaultVideoPoster();
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		try {
			return super.getVideoLoadingProgressView();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * On failure the callback is never invoked, so whoever waits on the visited history gets
	 * nothing.
	 */
	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		try {
			super.getVisitedHistory(callback);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onCloseWindow(WebView window) {
		try {
			super.onCloseWindow(window);
		} catch (Throwable e) {
		}
	}

	/**
	 * Returning false on failure leaves console messages to default handling, matching the base
	 * class's usual result.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		try {
			return super.onConsoleMessage(cm);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		try {
			super.onConsoleMessage(message, lineNumber, sourceID);
		} catch (Throwable e) {
		}
	}

	/**
	 * False declines the new window; resultMsg is then never sent, so the page sees no window
	 * created.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		try {
			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * If the base call throws, quotaUpdater is never called and the storage request is left
	 * unanswered.
	 */
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		try {
			super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
					estimatedSize, totalUsedQuota, quotaUpdater);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		try {
			super.onGeolocationPermissionsHidePrompt();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		try {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onHideCustomView() {
		try {
			super.onHideCustomView();
		} catch (Throwable e) {
		}
	}

	/**
	 * False for every JavaScript dialog lets WebView show its own default dialog; a throw does not
	 * cancel or confirm the JsResult here.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		try {
			return super.onJsAlert(view, url, message, result);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		try {
			return super.onJsBeforeUnload(view, url, message, result);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		try {
			return super.onJsConfirm(view, url, message, result);
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		try {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * False lets the running script continue rather than stopping it.
	 */
	@Override
	public boolean onJsTimeout() {
		try {
			return super.onJsTimeout();
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			super.onProgressChanged(view, newProgress);
		} catch (Throwable e) {
		}
	}

	/**
	 * As with the database quota, a failure here leaves quotaUpdater uncalled.
	 */
	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage,
			long quota, WebStorage.QuotaUpdater quotaUpdater) {
		try {
			super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		try {
			super.onReceivedIcon(view, icon);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		try {
			super.onReceivedTitle(view, title);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
		try {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onRequestFocus(WebView view) {
		try {
			super.onRequestFocus(view);
		} catch (Throwable e) {
		}
	}

	/**
	 * If showing fails the callback is not told to hide, so the custom view state stays unchanged.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		try {
			super.onShowCustomView(view, callback);
		} catch (Throwable e) {
		}
	}
}
