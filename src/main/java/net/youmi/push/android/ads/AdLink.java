/*
 * Ad item of category 3 that carries one outbound link, kept under JSON key "f" next to the fields
 * AdItem writes.
 */
package net.youmi.push.android.ads;

import org.json.JSONObject;

import net.youmi.push.android.device.util.JsonUtils;

/**
 * [外链]广告对象
 *
 */
public class AdLink extends AdItem {

	protected String link;

	public AdLink(int adType, int appId) {
		super(adType, appId, 3);
	}

	@Override
	protected boolean packJson(JSONObject o) {
		try {
			if (this.link != null) {
				o.put("f", this.link);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	protected boolean unpackJson(JSONObject o) {
		try {
			// null is the fallback, so a stored text without "f" clears any earlier link.
			this.link = JsonUtils.optString(o, "f", null);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
