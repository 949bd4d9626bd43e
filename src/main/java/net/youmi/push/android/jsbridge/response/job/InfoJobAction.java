package net.youmi.push.android.jsbridge.response.job;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.jsbridge.ResourceCache;
import net.youmi.push.android.response.BaseHandler;

/** Answers in "d" what ResourceCache holds for kind k, index i and extra x; 1 when nothing. */
public class InfoJobAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		String value = ResourceCache.readCache(context(context), needInt(args, "k"), needInt(args, "i"), opt(args, "x"));
		// A null from readCache answers {"c":1}.
		return value == null ? buildErrorText(1) : ok("d", value);
	}
}
