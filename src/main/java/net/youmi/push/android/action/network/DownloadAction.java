package net.youmi.push.android.action.network;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.filecache.FileCache;
import net.youmi.push.android.install.InstallTask;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.source.Identity;

/**
 * Downloads url (checked against sha1, size bytes) into the file cache and installs it; each step
 * goes to cb('event',key,value) on the page target.
 */
public class DownloadAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		Identity id = new Identity(need(args, "url"), need(args, "sha1"), JsonUtils.optLong(args, "size", 0));
		new InstallTask(context(context), id, FileCache.getInstance(),
				new PageProgressCallback(need(args, "cb"), need(args, "target"))).execute();
		return ok();
	}
}
