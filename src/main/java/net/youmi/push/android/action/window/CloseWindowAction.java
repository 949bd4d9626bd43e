package net.youmi.push.android.action.window;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Closes the window that shows the page. */
public class CloseWindowAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		needActivity(context);
		return done(context.closeCurrentWindow());
	}
}
