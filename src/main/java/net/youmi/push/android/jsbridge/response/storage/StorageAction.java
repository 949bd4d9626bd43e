package net.youmi.push.android.jsbridge.response.storage;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.jsbridge.ResourceCache;
import net.youmi.push.android.response.BaseHandler;

/** Keeps value v in ResourceCache under kind k, index i and extra x for t ms (t <= 0: no expiry). */
public class StorageAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// A false from writeCache answers 2. An absent t is passed as 0.
		return done(ResourceCache.writeCache(context(context), needInt(args, "k"), needInt(args, "i"), opt(args, "x"),
				need(args, "v"), JsonUtils.optLong(args, "t", 0)));
	}
}
