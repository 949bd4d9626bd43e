/*
 * Builds the view tree for a web dialog: a root layout padded 51 dp at the top, a thin horizontal
 * progress bar along its top, and below it a content area holding a PushWebView with a centered
 * spinner. It serves as both listeners for that web view, so start, progress, finish and error
 * events toggle the bar and spinner and update the loading and error flags. Titles are forwarded
 * to the title handler. The web view gets a WebViewBridge over the given action context and has
 * click and exposure recording turned on.
 */
package net.youmi.push.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.callback.ActivityHolder;
import net.youmi.push.android.callback.ContextHolder;
import net.youmi.push.android.jsbridge.WebTitleHandler;
import net.youmi.push.android.jsbridge.WebViewBridge;
import net.youmi.push.android.util.device.ScreenInfo;

public class WebDialogLayout implements ActivityHolder, ContextHolder {

	private RelativeLayout root;
	private RelativeLayout content;
	private Context context;
	private WebTitleHandler titleListener;
	public PushWebView webView;
	ProgressBar loadingSpinner;
	ProgressBar progressBar;
	/**
	 * Set by onReceivedError and cleared only by loadUrl.
	 */
	boolean hasError = false;
	boolean loading = false;
	/**
	 * When false the spinner is never shown, only the bar; nothing in this class changes it from
	 * true.
	 */
	boolean showSpinner = true;
	String currentUrl;

	public WebDialogLayout(Context context, ActionContext actionContext, int flags,
			WebTitleHandler titleListener, String jsCode, String jsFileUrl) {
		this.context = context;
		this.titleListener = titleListener;
		// This layout is passed as both the page listener and the UI listener.
		webView = new PushWebView(context, this, this, new WebViewBridge(
				actionContext), flags, jsCode, jsFileUrl);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setRecordHistory(true);
		webView.setRecordExposure(true);
		this.root = new RelativeLayout(context);
		ScreenInfo screen = ScreenInfo.getInstance(context);
		float dp = screen.getDensity();
		this.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Example: at density 1.5 the top padding is 76 pixels, since 51 × 1.5 = 76.5 is
		// truncated.
		this.root.setPadding(0, (int) (51.0F * dp), 0, 0);

		this.progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Fixed view id that the content area's BELOW rule refers to.
		int progressBarId = 46215872;
		this.progressBar.setId(progressBarId);
		this.progressBar.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The height is replaced with 4 dp after WRAP_CONTENT was given, for example 8 pixels at
		// density 2.0; the 7 dp margins inset the bar from the sides.
		progressLayout.height = ((int) (4.0F * dp));
		progressLayout.setMargins((int) (7.0F * dp), 0, (int) (7.0F * dp), 0);
		this.root.addView(this.progressBar, progressLayout);

		int contentId = 46215871;
		RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addRule(RelativeLayout.BELOW, progressBarId);

		this.content = new RelativeLayout(context);
		this.content.setId(contentId);
		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.content.setLayoutParams(cp);
		this.root.addView(this.content, contentLayout);
		// These bringToFront calls keep the bar and spinner drawn above the web view.
		this.progressBar.bringToFront();

		RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.content.addView(this.webView, webViewLayout);
		this.loadingSpinner = new ProgressBar(context, null,
				android.R.attr.progressBarStyle);
		this.loadingSpinner.setIndeterminate(true);
		RelativeLayout.LayoutParams spinnerLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		spinnerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.content.addView(this.loadingSpinner, spinnerLayout);
		this.loadingSpinner.bringToFront();

		this.progressBar.bringToFront();
		// Both indicators start hidden until the first page starts.
		showProgress(false, 0);
	}

	public View getView() {
		return this.root;
	}

	public boolean goBack() {
		try {
			if (webView == null || !webView.canGoBack()) {
				return false;
			}
			webView.goBack();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void reload() {
		try {
			if (webView == null) {
				return;
			}
			webView.reload();
		} catch (Throwable e) {
		}

	}

	public void loadUrl(String url) {
		try {
			if (url == null) {
				return;
			}
			if (webView == null) {
				return;
			}
			// State is reset before loading, so an error from a previous page does not carry over.
			loading = false;
			hasError = false;
			currentUrl = url;
			webView.loadUrl(url);
		} catch (Throwable e) {
		}

	}

	@Override
	public void onPageStarted(WebView view, String uri, Bitmap bitmap) {
		try {
			showProgress(true, 0);
			loading = true;
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		try {
			showProgress(false, 0);
			loading = false;
			hasError = true;
		} catch (Throwable e) {
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			showProgress(false, 0);
			loading = false;
		} catch (Throwable e) {
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			// Progress below 100 shows the bar at that value, so 40 shows it 40% filled; 100 hides
			// both indicators.
			if (newProgress < 100) {
				showProgress(true, newProgress);
				loading = true;
			} else {
				showProgress(false, newProgress);
				loading = false;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * When hidden, the spinner is removed from layout but the bar only becomes invisible, so the
	 * bar keeps its 4 dp of space and the content stays below it.
	 */
	private void showProgress(boolean show, int progress) {
		if (loadingSpinner != null) {
			if (show) {
				if (loadingSpinner.getVisibility() != View.VISIBLE
						&& showSpinner) {
					loadingSpinner.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingSpinner.getVisibility() != View.GONE) {
					loadingSpinner.setVisibility(View.GONE);
				}
			}
		}
		if (progressBar != null) {
			if (show) {
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Progress is set on every call while the bar is shown, not only when it first
				// appears.
				progressBar.setProgress(progress);
			} else {
				if (progressBar.getVisibility() != View.INVISIBLE) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onTitleReceived(WebView view, String title) {
		if (titleListener != null) {
			titleListener.setWebTitle(title);
		}
	}

	@Override
	public Context getContext() {
		return this.context;
	}
}
