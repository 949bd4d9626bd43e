package net.youmi.push.android.response.action;

import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Answers "s" 1 when the app holds permission p, else 0. */
public class PermissionCheckAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// A permission name the system does not know reads as not granted.
		return state(context(context).checkCallingOrSelfPermission(need(args, "p")) == PackageManager.PERMISSION_GRANTED);
	}
}
