/*
 * Runnable that polls the server for an ad through EventReporter.requestPoll, parses the reply as
 * JSON and hands it to YoumiService.handlePollAd; any failure is only logged.
 */
package net.youmi.push.android;

import android.content.Context;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.JsonUtils;

import org.json.JSONObject;

class AdRequestTask implements Runnable {
	private final Context context;

	AdRequestTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		JSONObject mJSONObj;
		String mPollResult = EventReporter.requestPoll(this.context);
		if (mPollResult != null) {
			try {
				mJSONObj = JsonUtils.parseJson(mPollResult);
				// A null parse result is logged but not stopped, so handlePollAd still receives
				// null.
				if (mJSONObj == null) {
					Log.error("resultObj is null");
				}
				YoumiService.handlePollAd(this.context, mJSONObj);
			} catch (Throwable e) {
				Log.exception(e);
			}
		} else {
			android.util.Log.e("YoumiPush", "YoumiPush request ad is failed.");
		}
	}
}
