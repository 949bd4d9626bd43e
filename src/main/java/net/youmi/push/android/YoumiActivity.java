package net.youmi.push.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.jsbridge.WebTitleHandler;
import net.youmi.push.android.webview.WebDialogLayout;

/**
 * 无标题栏的Activity，用WebDialogLayout加载并显示传入的网页。<br>
 */
public class YoumiActivity extends Activity implements ActionContext,
		WebTitleHandler {

	public static final String KEY_TITLE = "key_title";

	public static final String KEY_URL = "key_url";

	public static final String KEY_FLAGS = "key_flags";

	public static final String KEY_BROWSER_LOAD_JS_CODE = "kbljc";

	public static final String KEY_BROWSER_LOAD_JS_FILE_URL = "kbljfu";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The framework requires this before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.debug("onCreate");

		context = this;
		activity = this;

		try {
			Log.debug("getIntent");
			Intent i = getIntent();

			if (i == null) {
				finish();
				return;
			}

			url = i.getStringExtra(KEY_URL);
			// A missing or empty URL closes the activity before any view is built.
			if (url == null || url.equals("")) {
				finish();
				return;
			}

			Log.debug("getflags");
			// When the caller passes no flags, 7 is used.
			flags = i.getIntExtra(KEY_FLAGS, 7);

			// If reading the script extras fails, both stay null and the page still loads without
			// them.
			try {
				jsCode = i.getStringExtra(KEY_BROWSER_LOAD_JS_CODE);
				jsFileUrl = i.getStringExtra(KEY_BROWSER_LOAD_JS_FILE_URL);
			} catch (Throwable e) {

			}

			Log.debug("kbljc:" + this.jsCode + " kbljfu:" + this.jsFileUrl);

			browser = new WebDialogLayout(this, this, this.flags, this,
					this.jsCode, this.jsFileUrl);

			browser.getView().setPadding(0, 0, 0, 0);

			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundColor(Color.WHITE);

			setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			layout.addView(browser.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

		} catch (Throwable e) {
			Log.error(e);
		}

		// Created on the main thread inside onCreate, so runOnUIThread posts land on the UI
		// thread.
		try {
			handler = new Handler();
		} catch (Throwable e) {
			Log.error(e);
		}
		Log.debug("load url");
		browser.loadUrl(url);
		Log.debug("前台加载html：" + url);
		Log.debug("前台加载js2：%s", jsCode);
	}

	@Override
	protected void onResume() {
		Log.debug("onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.debug("onDestroy");
		super.onDestroy();

		// closeCurrentWindow may already have released the browser
		if (browser != null) {
			browser.webView.getSettings().setJavaScriptEnabled(false);
			browser.webView = null;
			browser = null;
		}
	}

	@Override
	protected void onPause() {
		Log.debug("onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.debug("onStop");
		super.onStop();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean closeCurrentWindow() {
		try {
			Log.debug("closeCurrentWindow");
			// On a second call browser is already null; the exception is caught and false is
			// returned without finishing.
			browser.webView.getSettings().setJavaScriptEnabled(false);
			browser.webView = null;
			browser = null;
			finish();

			return true;
		} catch (Throwable e) {
			Log.error(e);
		}
		return false;
	}

	@Override
	public boolean runOnUIThread(Runnable run) {
		try {
			handler.post(run);
		} catch (Throwable e) {

		}

		// Reports true even if the post threw or the handler was never created.
		return true;
	}

	@Override
	public boolean reloadPage() {
		if (browser != null) {
			browser.reload();
			return true;
		}
		return false;
	}

	/**
	 * There is no title bar, so page titles are ignored.
	 */
	@Override
	public void setWebTitle(String title) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the page history; only when there is none does the default handling
			// close the activity.
			boolean ret = browser.goBack();
			if (!ret) {
				return super.onKeyDown(keyCode, event);
			}

			return ret;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Context context;

	private WebDialogLayout browser;

	private Activity activity;

	Handler handler;

	private int flags;

	private String url;

	private String jsCode;

	private String jsFileUrl;
}
