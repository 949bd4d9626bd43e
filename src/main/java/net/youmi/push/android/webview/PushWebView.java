/*
 * WebView used for pushed web pages. It sets up its settings, download handling, page and chrome
 * clients and an optional script bridge. Clients built by ActivityTracker are given this view as
 * their listener, and it passes page start, error, finish, progress and title events on to the
 * page listener or the UI listener. On each finished page it may record clicks and exposure, then
 * runs the configured inline script and script file, and it stays registered in WebViewRegistry
 * while attached to a window.
 */
package net.youmi.push.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.youmi.push.android.callback.ActivityHolder;
import net.youmi.push.android.callback.ContextHolder;
import net.youmi.push.android.callback.StringPairCallback;
import net.youmi.push.android.core.ClickRecorder;
import net.youmi.push.android.core.ExposureRecorder;
import net.youmi.push.android.core.manager.WebViewRegistry;
import net.youmi.push.android.jsbridge.BaseActionHandler;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.StringCodec;
import net.youmi.push.android.util.web.JsInjector;
import net.youmi.push.android.util.web.UrlUtil;
import net.youmi.push.android.websupport.ActivityTracker;

public final class PushWebView extends WebView implements StringPairCallback,
		ActivityHolder, ContextHolder {

	private boolean recordHistory = false;
	private boolean recordExposure = false;
	private String jsCode;
	private String jsFileUrl;
	private ActivityHolder eventListener;
	private ContextHolder pageListener;
	private String cachedUrl;
	Context context;

	public PushWebView(Context context, ContextHolder pageListener,
			ActivityHolder uiListener, BaseActionHandler bridge, int flags,
			String jsCode, String jsFileUrl) {
		super(context);
		// The whole setup is guarded, so a failure partway leaves the later steps undone but still
		// yields a view.
		try {
			this.context = context;
			this.jsCode = jsCode;
			this.jsFileUrl = jsFileUrl;
			this.eventListener = uiListener;
			this.pageListener = pageListener;
			WebView.enablePlatformNotifications();
			initScrollBar();
			// Settings are applied before the clients and the bridge are attached.
			configureSettings(flags);
			setupDownloads();
			setupClient(this);
			setupChrome(this);
			addBridge(bridge, flags);
		} catch (Throwable e) {
		}
	}

	private void initScrollBar() {
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
	}

	private void addBridge(BaseActionHandler bridge, int flags) {
		try {
			// Bit 0x1 of flags enables the bridge; bit 0x2 enables zoom in configureSettings.
			boolean bridgeEnabled = (flags & 0x1) != 0;
			if (!bridgeEnabled) {
				return;
			}
			if (bridge == null) {
				return;
			}
			// Before API 17 a page's script could reach any public method of the bridge by reflection.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return;
			}
			// Page scripts see the bridge as a global object with this name.
			String interfaceName = "youmi";
			addJavascriptInterface(bridge, interfaceName);
		} catch (Throwable e) {
		}
	}

	private void configureSettings(int flags) {
		try {
			WebSettings settings = getSettings();
			// Cached copies are used whenever present, even if stale, and the network only when
			// nothing is cached.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setAllowFileAccess(false);
			settings.setJavaScriptEnabled(true);

			settings.setJavaScriptCanOpenWindowsAutomatically(true);

			// The same flag controls both zoom support and the built-in zoom controls.
			boolean zoomEnabled = (flags & 0x2) != 0;
			settings.setSupportZoom(zoomEnabled);
			settings.setBuiltInZoomControls(zoomEnabled);

			settings.setSavePassword(true);
			settings.setSaveFormData(true);

			try {
				ActivityTracker.applySettings(this.context, settings);
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
		}
	}

	private void setupDownloads() {
		try {
			setDownloadListener(new WebDownloadListener(this));
		} catch (Throwable e) {
		}
	}

	private void setupClient(ContextHolder listener) {
		try {
			// The factory is given this view as its listener; a null result leaves the default
			// client in place.
			SafeWebViewClient client = ActivityTracker.createWebViewClient(listener);
			if (client != null) {
				setWebViewClient(client);
			}
		} catch (Throwable e1) {
		}
	}

	private void setupChrome(ActivityHolder listener) {
		try {
			SafeWebChromeClient chrome = ActivityTracker.createChromeClient(listener);

			if (chrome != null) {
				setWebChromeClient(chrome);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * WebDialogLayout turns both recording flags on right after construction; onPageFinished reads
	 * them.
	 */
	void setRecordHistory(boolean flag) {
		this.recordHistory = flag;
	}

	void setRecordExposure(boolean flag) {
		this.recordExposure = flag;
	}

	@Override
	public void onPageStarted(WebView view, String uri, Bitmap bitmap) {
		try {
			if (pageListener != null) {
				pageListener.onPageStarted(view, uri, bitmap);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		try {
			if (pageListener != null) {
				pageListener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// Each task below has its own guard, so a failure in one does not skip the later ones,
			// including the final listener call.
			if (recordHistory) {
				ClickRecorder recorder = ClickRecorder.getInstance();
				recorder.process(context, this, url);
			}
		} catch (Throwable e) {
		}
		try {
			if (recordExposure) {
				ExposureRecorder recorder = ExposureRecorder.getInstance();
				recorder.process(context, this, url);
			}
		} catch (Throwable e) {
		}
		try {
			if (jsCode != null) {
				// The javascript-prefixed URL is built once and reused for every later page.
				if (cachedUrl == null) {
					String proto = StringCodec.getJavascriptPrefix();
					cachedUrl = proto + jsCode;
				}
				view.loadUrl(cachedUrl);
			}
		} catch (Throwable e) {
		}
		try {
			if (jsFileUrl != null) {
				JsInjector.inject(this.context, view, this.jsFileUrl);
			}
		} catch (Throwable e) {
		}
		try {
			if (pageListener != null) {
				pageListener.onPageFinished(view, url);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			if (eventListener != null) {
				eventListener.onProgressChanged(view, newProgress);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onResult(String url, String script) {
		try {
			// The script runs only if the view still shows the page it was produced for; otherwise
			// the result is dropped.
			String currentUrl = getUrl();
			boolean same = UrlUtil.matches(currentUrl, url);
			if (!same) {
				return;
			}
			UrlLoadTask task = new UrlLoadTask(this, script);
			// post queues the load on the view's message queue, so it runs on the UI thread.
			post(task);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onAttachedToWindow() {
		Log.trace("onAttachedToWindow");
		// Registration happens after the superclass is attached, and unregistration after it
		// detaches, so it lasts exactly while this view is in a window.
		super.onAttachedToWindow();
		try {
			WebViewRegistry reg = WebViewRegistry.getInstance();
			reg.register(this);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.trace("onDetachedFromWindow");
		super.onDetachedFromWindow();
		try {
			WebViewRegistry reg = WebViewRegistry.getInstance();
			reg.unregister(this);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onTitleReceived(WebView view, String text) {
		try {
			if (eventListener != null) {
				eventListener.onTitleReceived(view, text);
			}
		} catch (Throwable e) {
		}
	}
}
