package net.youmi.push.android.action.window;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Reloads the page the window shows. */
public class ReloadPageAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		needActivity(context);
		return done(context.reloadPage());
	}
}
