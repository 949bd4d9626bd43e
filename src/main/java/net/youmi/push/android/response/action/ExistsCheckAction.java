package net.youmi.push.android.response.action;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.filecache.FileCache;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.source.Identity;

/** Answers "s" 1 when the file cache holds the file of url whose SHA-1 is sha1, else 0. */
public class ExistsCheckAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		// Both url and sha1 are required. Whether the file exists is judged only by getFile
		// returning non-null.
		Identity id = new Identity(need(args, "url"), need(args, "sha1"), 0);
		return state(FileCache.getInstance().getFile(context(context), id) != null);
	}
}
