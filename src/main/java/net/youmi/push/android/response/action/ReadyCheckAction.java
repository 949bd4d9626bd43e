package net.youmi.push.android.response.action;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.util.JsonUtils;
import net.youmi.push.android.response.BaseHandler;
import net.youmi.push.android.util.device.DiskInfo;
import net.youmi.push.android.util.device.MemoryInfo;

/**
 * Answers "s" 1 when internal or external storage has room for a download of size bytes, else 0;
 * the room needed is the one FileCache.loadFile asks for (size + 100 KB, or 10 MB when size is unknown).
 */
public class ReadyCheckAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		long size = JsonUtils.optLong(args, "size", 0);
		// Computed in long. For example, size 5000000 needs 5102400 bytes, and an absent or
		// non-positive size needs 10485760.
		long needed = size > 0 ? size + 100 * 1024 : 10 * 1024 * 1024;
		// Internal storage is tried first; external storage counts only when mounted.
		return state(DiskInfo.hasFreeSpace(needed) || MemoryInfo.hasFreeSpace(context(context), needed));
	}
}
