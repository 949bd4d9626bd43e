package net.youmi.push.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.JsonUtils;

import org.json.JSONObject;

/**
 * Keeps one JSON record per push in a private SharedPreferences file, under "p-" plus the push id,
 * e.g. "p-42" for push 42. saveRecord writes a whole record and getRecord parses it back.
 * setNotify, setShow and setClick change one status field in a record that already exists.
 * resendUnsent walks every stored key, re-handles pushes never put in the notification bar,
 * resends missing show or click reports, and removes records once all is done or after a day.
 */
public class PushRecordStore {
	/**
	 * Replaces any earlier record for the same push; commit writes to disk before returning.
	 */
	protected static void saveRecord(Context context, int pushId, String recordJson) {
		SharedPreferences.Editor editor = context.getSharedPreferences("w4dw9t5c3", Context.MODE_PRIVATE).edit();
		editor.putString(new StringBuilder("p-").append(pushId).toString(), recordJson);
		editor.commit();
	}

	/**
	 * The stored record of a push, or null.
	 */
	protected static JSONObject getRecord(Context context, int pushId) {
		return JsonUtils.parseJson(context.getSharedPreferences("w4dw9t5c3", Context.MODE_PRIVATE).getString("p-" + pushId, null));
	}

	protected static void setNotify(Context context, int pushId, boolean notified) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences("w4dw9t5c3", Context.MODE_PRIVATE);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(pushId).toString(), "");
			// A push without a stored record is skipped: the flag is only merged into an existing
			// record, never used to create one.
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				mJsonObject.put("pushNotify", notified ? 1 : 0);
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(pushId).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setNotify 设置notifiy记录状态：" + notified);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	protected static void setShow(Context context, int pushId, boolean shown) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences("w4dw9t5c3", Context.MODE_PRIVATE);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(pushId).toString(), "");
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				mJsonObject.put("pushShow", shown ? 1 : 0);
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(pushId).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setShow 设置展示记录状态：" + shown);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	protected static void setClick(Context context, int pushId, int clickState) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences("w4dw9t5c3", Context.MODE_PRIVATE);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(pushId).toString(), "");
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				// Stored as given; resendUnsent resends the click on 0, treats 1 as done, and
				// reads a missing field as 2.
				mJsonObject.put("pushClk", clickState);
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(pushId).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setClk 设置点击记录状态：" + clickState);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	protected static void resendUnsent(Context context) {
		Log.debug("检测有无需要重新发送的广告");
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences("w4dw9t5c3", Context.MODE_APPEND);
			// Every key in the file is read as a push record, not only those starting with "p-".
			Map mPushList = mSharedPreferences.getAll();
			if (mPushList == null) {
				Log.debug("无需要重新发送的广告");
				return;
			}
			for (Object key : mPushList.keySet()) {
				String recordKey = key.toString();
				Log.debug("pushIdStr：" + recordKey);
				String mPushCacheStr = mSharedPreferences.getString(recordKey, "");
				if (mPushCacheStr != null && !mPushCacheStr.equals("")) {
					JSONObject mJsonObject = JsonUtils.parseJson(mPushCacheStr);
					int pushId = JsonUtils.optInt(mJsonObject, "pushid", 0);
					String mReqId = JsonUtils.optString(mJsonObject, "rsd", "");
					String mExtraStr = JsonUtils.optString(mJsonObject, "e", "");
					boolean shownNotification = JsonUtils.optInt(mJsonObject, "pushNotify", 0) == 1;
					Log.debug("check isNotify:" + shownNotification);
					boolean shownAd = JsonUtils.optInt(mJsonObject, "pushShow", 0) == 1;
					Log.debug("check isShow:" + shownAd);
					// The default 2 marks no click result: it triggers neither the resend, which
					// needs 0, nor the removal, which needs 1.
					int isClk = JsonUtils.optInt(mJsonObject, "pushClk", 2);
					Log.debug("check isClk:" + isClk);
					long pushWhen = JsonUtils.optLong(mJsonObject, "pushWhen", 0L);
					Log.debug("check pushWhen:" + pushWhen);
					// With no pushWhen stored, the default 0 makes the gap the whole current epoch
					// time, far over one day, so the record is removed below.
					long timeGap = System.currentTimeMillis() - pushWhen;
					Log.debug("check timeGap:" + timeGap);
					// A push never shown in the notification bar is handled again from its record;
					// its show and click reports are only resent once notify is recorded.
					if (!shownNotification) {
						Log.debug("重新发送广告到通知栏");
						YoumiService.reHandlePollResult(context, mJsonObject);
					} else {
						Log.debug("没有重新发送广告到通知栏，看看有无需要发送记录的");
						if (!shownAd) {
							Log.debug("重新发送展示");
							YoumiService.sendShowLog(context, mReqId, pushId, mExtraStr);
						}
						if (isClk == 0) {
							Log.debug("重新发送点击");
							YoumiService.sendClkLog(context, mReqId, pushId, mExtraStr);
						}
					}
					SharedPreferences.Editor edit = mSharedPreferences.edit();
					try {
						// Removal needs notify, show and click all at 1, or an age over 86400000
						// ms (24 hours): pushWhen 1000 checked at 86401001 gives a gap of 86400001
						// and is removed.
						if (shownNotification && shownAd && isClk == 1) {
							Log.debug("所有数据都发送过了，删除缓存数据");
							edit.remove(recordKey);
						} else if (timeGap > 86400000) {
							Log.debug("时间超过，删除缓存数据");
							edit.remove(recordKey);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					edit.commit();
				}
			}
		} catch (Throwable t) {
			Log.exception(t);
		}
	}
}
