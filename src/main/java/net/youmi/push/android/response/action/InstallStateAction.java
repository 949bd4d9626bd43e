package net.youmi.push.android.response.action;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.util.app.PackageChecker;

/** Answers "s" 1 when package pn is installed, else 0. */
public class InstallStateAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		return state(PackageChecker.isInstalled(context(context), need(args, "pn")));
	}
}
