package net.youmi.push.android.action.window;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.YoumiActivity;
import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.response.BaseHandler;

/** Opens url in a new YoumiActivity; js is script code and jsf a script file url run on the page. */
public class OpenWebPageAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		Activity activity = needActivity(context);
		Intent intent = new Intent(activity, YoumiActivity.class);
		intent.putExtra(YoumiActivity.KEY_URL, need(args, "url"));
		intent.putExtra(YoumiActivity.KEY_FLAGS, JsonUtils.optInt(args, "flags", 7));
		intent.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_CODE, opt(args, "js"));
		intent.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_FILE_URL, opt(args, "jsf"));
		activity.startActivity(intent);
		return ok();
	}
}
