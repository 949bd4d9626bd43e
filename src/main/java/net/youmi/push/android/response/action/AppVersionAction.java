package net.youmi.push.android.response.action;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Answers the version code "vc" and name "vn" of installed package pn; 1 when it is not installed. */
public class AppVersionAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		try {
			// A missing pn answers 1 through handle; a package that is not installed answers 1
			// here.
			PackageInfo info = context(context).getPackageManager().getPackageInfo(need(args, "pn"), 0);
			return ok("vc", info.versionCode, "vn", info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return buildErrorText(1);
		}
	}
}
