package net.youmi.push.android.action.device;

import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.response.BaseHandler;

/** Answers the free bytes of internal storage "i" and of external storage "e" (0 when not mounted). */
public class StorageInfoAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		long external = 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			external = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		}
		return ok("i", new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes(), "e", external);
	}
}
