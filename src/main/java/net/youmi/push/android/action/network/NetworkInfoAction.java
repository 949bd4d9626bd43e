package net.youmi.push.android.action.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.device.DeviceInfo;
import net.youmi.push.android.device.network.NetworkState;
import net.youmi.push.android.response.BaseHandler;

/** Answers "a" 1/0 network available, "t" the network type and "o" the operator name. */
public class NetworkInfoAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		Context c = context(context);
		return ok("a", NetworkState.isNetworkAvailable(c) ? 1 : 0, "t", DeviceInfo.getNetworkType(c), "o",
				DeviceInfo.getOperatorName(c));
	}
}
