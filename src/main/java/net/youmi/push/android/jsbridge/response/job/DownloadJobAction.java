package net.youmi.push.android.jsbridge.response.job;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.jsbridge.UrlDownloadTask;
import net.youmi.push.android.response.BaseHandler;

/**
 * Fetches url on a thread (kept ct ms in the cache when ct > 0); the text goes to cb(rid, …) on
 * the page target.
 */
public class DownloadJobAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		String url = need(args, "url");
		String cb = need(args, "cb");
		String target = need(args, "target");
		int rid = JsonUtils.optInt(args, "rid", 0);
		long ct = JsonUtils.optLong(args, "ct", 0);
		// A ct of 0 or less, including an absent ct, uses the constructor without a cache time.
		UrlDownloadTask task = ct > 0 ? new UrlDownloadTask(context(context), target, cb, url, rid, ct)
				: new UrlDownloadTask(context(context), target, cb, url, rid);
		// Answers before the download finishes; the page gets the text only through cb.
		new Thread(task).start();
		return ok();
	}
}
