package net.youmi.push.android.core.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.youmi.push.android.webview.PushWebView;

/**
 * The web views now on screen (they register when attached, leave when detached). A script result
 * for a page is handed to each of them on the main thread; the view that shows that page loads it.
 */
public class WebViewRegistry {

	private static WebViewRegistry sInstance;

	private final List<PushWebView> views = new ArrayList<PushWebView>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public synchronized static WebViewRegistry getInstance() {
		if (sInstance == null) {
			sInstance = new WebViewRegistry();
		}
		return sInstance;
	}

	public synchronized void register(PushWebView view) {
		if (view != null && !views.contains(view)) {
			views.add(view);
		}
	}

	public synchronized void unregister(PushWebView view) {
		views.remove(view);
	}

	public void loadUrl(final String target, final String script) {
		try {
			final List<PushWebView> copy;
			synchronized (this) {
				copy = new ArrayList<PushWebView>(views);
			}
			// WebView methods (getUrl in onResult) must run on the main thread; callers are
			// download threads.
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (PushWebView view : copy) {
						view.onResult(target, script);
					}
				}
			});
		} catch (Throwable e) {
		}
	}
}
