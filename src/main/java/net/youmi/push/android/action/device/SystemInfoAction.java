package net.youmi.push.android.action.device;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.core.identity.DeviceIdentity;
import net.youmi.push.android.device.DeviceInfo;
import net.youmi.push.android.response.BaseHandler;

/** Answers the device: unique id "id", manufacturer "mf", model "md", OS version "os", locale "lc", operator "op". */
public class SystemInfoAction extends BaseHandler {

	@Override
	protected String run(ActionContext context, JSONObject args) throws JSONException {
		Context c = context(context);
		return ok("id", DeviceIdentity.getInstance(c).getUniqueId(), "mf", DeviceInfo.getManufacturer(), "md",
				DeviceInfo.getModel(), "os", DeviceInfo.getOsVersion(), "lc", DeviceInfo.getLocale(), "op",
				DeviceInfo.getOperatorName(c));
	}
}
