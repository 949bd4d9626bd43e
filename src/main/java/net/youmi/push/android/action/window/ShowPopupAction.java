package net.youmi.push.android.action.window;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.webview.PopupDialog;

/**
 * Shows url in a PopupDialog over the activity, at x, y (-9999: centered) with size w, h (default
 * -1, the whole width or height); js is script code and jsf a script file url run on the page.
 */
public class ShowPopupAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		final Activity activity = needActivity(context);
		final String url = need(args, "url");
		final int flags = JsonUtils.optInt(args, "flags", 7);
		final String js = opt(args, "js");
		final String jsf = opt(args, "jsf");
		final int x = JsonUtils.optInt(args, "x", -9999);
		final int y = JsonUtils.optInt(args, "y", -9999);
		final int w = JsonUtils.optInt(args, "w", -1);
		final int h = JsonUtils.optInt(args, "h", -1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					PopupDialog dialog = PopupDialog.create(activity, url, flags, js, jsf);
					dialog.setWindowBounds(x, y, w, h);
					dialog.show();
				} catch (Throwable e) {
				}
			}
		});
		return ok();
	}
}
