package net.youmi.push.android.action.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.webview.BackgroundWebView;

/** Loads url (then script code js) in a BackgroundWebView, a web view with no window, made on the main thread. */
public class BackgroundTaskAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		final Context c = context(context);
		final String url = need(args, "url");
		final String js = opt(args, "js");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new BackgroundWebView(c, url, js);
			}
		});
		return ok();
	}
}
