package net.youmi.push.android.jsbridge.response.job;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.jsbridge.FileDownloadTask;
import net.youmi.push.android.response.BaseHandler;

/** Looks up kind k, index i, extra x on a thread; the result goes to cb(rid, …) on the page target. */
public class AsyncInfoJobAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// Every argument is read before the thread starts, so a missing one answers 1 and no
		// thread runs. A 0 answer only means the job was started.
		new Thread(new FileDownloadTask(context(context), need(args, "target"), need(args, "cb"), needInt(args, "k"),
				needInt(args, "i"), opt(args, "x"), JsonUtils.optInt(args, "rid", 0))).start();
		return ok();
	}
}
