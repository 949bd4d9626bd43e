package net.youmi.push.android.response.action;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.install.InstallSessionTask;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.source.SourceType;

/** Opens an install session for package pn (app name, tips, tag, source code src, update or new). */
public class DownloadInstallAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// An absent src passes -1 to fromCode, and an absent update means a new install. A false
		// from startSession answers 2.
		return done(InstallSessionTask.startSession(context(context), need(args, "pn"), opt(args, "name"),
				opt(args, "tips"), opt(args, "tag"), SourceType.fromCode(JsonUtils.optInt(args, "src", -1)),
				JsonUtils.optBoolean(args, "update", false)));
	}
}
