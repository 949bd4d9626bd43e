/*
 * Dialog that shows a web page in a WebDialogLayout and acts as the action context and title
 * handler for that layout's page bridge. The private constructor hides the title bar, builds the
 * layout with the given flags and script settings, sets it as content with 10 dp padding and
 * starts loading the URL; create is the only way to make one. Back presses step back through page
 * history before closing. Bridge actions can close the dialog, reload the page or run tasks on the
 * thread that built it.
 */
package net.youmi.push.android.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.jsbridge.WebTitleHandler;
import net.youmi.push.android.util.device.ScreenInfo;

public class PopupDialog extends Dialog implements ActionContext,
		WebTitleHandler {

	private Activity activity;
	WebDialogLayout layout;
	private Handler handler;

	public static PopupDialog create(Activity activity, String url, int flags,
			String jsCode, String jsFileUrl) {
		return new PopupDialog(activity, url, flags, jsCode,
				jsFileUrl);
	}

	private String jsCode = null;
	private String jsFileUrl = null;

	private PopupDialog(Activity activity, String url, int flags,
			String jsCode, String jsFileUrl) {
		super(activity);
		// requestFeature must come before content is set, which setupLayout does below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		new Dialog(activity);

		setCanceledOnTouchOutside(true);

		this.activity = activity;
		// Created on the constructing thread, so runOnUIThread posts tasks to that thread's
		// looper.
		this.handler = new Handler();
		this.jsCode = jsCode;
		this.jsFileUrl = jsFileUrl;
		// setupLayout needs activity, jsCode and jsFileUrl already assigned because it passes them
		// to the layout.
		setupLayout(flags);
		layout.loadUrl(url);
	}

	void setupLayout(int flags) {
		this.layout = new WebDialogLayout(this.activity, this, flags, this,
				jsCode, jsFileUrl);
		ScreenInfo screen = ScreenInfo.getInstance(this.activity);
		float dp = screen.getDensity();
		// Example: at density 2.0 the padding is 20 pixels on each side.
		int padding = (int) (10 * dp);
		View v = this.layout.getView();
		v.setPadding(padding, padding, padding, padding);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Page titles are ignored in this dialog.
	 */
	@Override
	public void setWebTitle(String title) {
	}

	public void setWindowBounds(int x, int y, int width, int height) {
		Window wnd = getWindow();
		WindowManager.LayoutParams params = wnd.getAttributes();
		int gravity = Gravity.NO_GRAVITY;

		// -9999 means centered on that axis
		if (x == -9999) {
			gravity = gravity | Gravity.CENTER_HORIZONTAL;
		} else {
			// Otherwise the window is anchored at the left and params.x is its offset from that
			// edge; y works the same way with the top.
			gravity = gravity | Gravity.LEFT;
			params.x = x;
		}
		if (y == -9999) {
			gravity = gravity | Gravity.CENTER_VERTICAL;
		} else {
			gravity = gravity | Gravity.TOP;
			params.y = y;
		}
		// Width and height are applied as given, so layout constants such as MATCH_PARENT can be
		// passed.
		params.width = width;
		params.height = height;
		wnd.setGravity(gravity);
		wnd.setAttributes(params);
	}

	@Override
	public Context getApplicationContext() {
		Context ctx = getContext();
		return ctx.getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	public void onBackPressed() {
		if (layout != null) {
			// goBack returns true only when the page had history to go back to, in which case the
			// dialog stays open.
			boolean back = layout.goBack();
			if (back) {
				return;
			}
		}
		dismiss();
	}

	@Override
	public boolean closeCurrentWindow() {
		try {
			dismiss();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean runOnUIThread(Runnable task) {
		try {
			handler.post(task);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean reloadPage() {
		try {
			if (layout == null) {
				return false;
			}
			layout.reload();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
