package net.youmi.push.android.jsbridge.response.feedback;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.EventReporter;
import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.response.BaseHandler;

/** Sends the page's report (rsd, push id, e, type) to the server through EventReporter. */
public class FeedbackAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// rsd and a numeric id are required, and a missing one answers code 1. e may be null, and
		// type defaults to 0.
		EventReporter.report(context(context), need(args, "rsd"), needInt(args, "id"), opt(args, "e"),
				JsonUtils.optInt(args, "type", 0));
		return ok();
	}
}
