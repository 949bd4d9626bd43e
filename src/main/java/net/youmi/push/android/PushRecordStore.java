package net.youmi.push.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.util.JsonUtils;

import org.json.JSONObject;

/**
 * Keeps one JSON record per push under the key "p-" plus the push id, tracking whether the
 * notification, show report and click report went through.
 */
public class PushRecordStore {
	protected static void saveRecord(Context zContext, int i, String zPushMsgStr) {
		SharedPreferences.Editor zEditor = zContext.getSharedPreferences("w4dw9t5c3", 0).edit();
		zEditor.putString(new StringBuilder("p-").append(i).toString(), zPushMsgStr);
		zEditor.commit();
	}

	/**
	 * The stored record of a push, or null.
	 */
	protected static JSONObject getRecord(Context zContext, int i) {
		return JsonUtils.parseJson(zContext.getSharedPreferences("w4dw9t5c3", 0).getString("p-" + i, null));
	}

	/**
	 * Sets pushNotify to 1 or 0 on an existing record only; an absent or empty record stays
	 * absent, and any failure is logged and swallowed.
	 */
	protected static void setNotify(Context zContext, int i, boolean z) {
		try {
			SharedPreferences mSharedPreferences = zContext.getSharedPreferences("w4dw9t5c3", 0);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(i).toString(), "");
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				mJsonObject.put("pushNotify", z ? 1 : 0);
				android.content.SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(i).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setNotify 设置notifiy记录状态：" + z);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	/**
	 * Same read-modify-write as setNotify, for pushShow.
	 */
	protected static void setShow(Context zContext, int i, boolean z) {
		try {
			SharedPreferences mSharedPreferences = zContext.getSharedPreferences("w4dw9t5c3", 0);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(i).toString(), "");
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				mJsonObject.put("pushShow", z ? 1 : 0);
				android.content.SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(i).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setShow 设置展示记录状态：" + z);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	/**
	 * pushClk holds 1 once the click report succeeded and 0 after a failed attempt; resendUnsent
	 * reads a missing value as 2.
	 */
	protected static void setClick(Context zContext, int i, int i2) {
		try {
			SharedPreferences mSharedPreferences = zContext.getSharedPreferences("w4dw9t5c3", 0);
			String mCacheDataStr = mSharedPreferences.getString(new StringBuilder("p-").append(i).toString(), "");
			if (!(mCacheDataStr == null || mCacheDataStr.equals(""))) {
				JSONObject mJsonObject = JsonUtils.parseJson(mCacheDataStr);
				mJsonObject.put("pushClk", i2);
				android.content.SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putString(new StringBuilder("p-").append(i).toString(), mJsonObject.toString());
				edit.commit();
			}
			Log.debug("setClk 设置点击记录状态：" + i2);
		} catch (Throwable t) {
			Log.exception(t);
		}
	}

	/**
	 * Visits every key in the preference file: pushes never shown are shown again, otherwise
	 * failed show and click reports are retried.
	 */
	protected static void resendUnsent(Context zContext) {
		Log.debug("检测有无需要重新发送的广告");
		try {
			SharedPreferences mSharedPreferences = zContext.getSharedPreferences("w4dw9t5c3", 32768);
			Map allList = mSharedPreferences.getAll();
			HashMap mPushList = (HashMap) allList;
			if (mPushList == null) {
				Log.debug("无需要重新发送的广告");
				return;
			}
			for (Object obj : mPushList.keySet()) {
				String mPushId = obj.toString();
				Log.debug("pushIdStr：" + mPushId);
				String mPushCacheStr = mSharedPreferences.getString(mPushId, "");
				if (mPushCacheStr != null && !mPushCacheStr.equals("")) {
					JSONObject mJsonObject = JsonUtils.parseJson(mPushCacheStr);
					int pushId = JsonUtils.optInt(mJsonObject, "pushid", 0);
					String mReqId = JsonUtils.optString(mJsonObject, "rsd", "");
					String mExtraStr = JsonUtils.optString(mJsonObject, "e", "");
					boolean shownNotification = JsonUtils.optInt(mJsonObject, "pushNotify", 0) == 1;
					Log.debug("check isNotify:" + shownNotification);
					boolean shownAd = JsonUtils.optInt(mJsonObject, "pushShow", 0) == 1;
					Log.debug("check isShow:" + shownAd);
					// The default 2 marks a push never clicked, so no click report is retried for
					// it.
					int isClk = JsonUtils.optInt(mJsonObject, "pushClk", 2);
					Log.debug("check isClk:" + isClk);
					long pushWhen = JsonUtils.optLong(mJsonObject, "pushWhen", 0L);
					Log.debug("check pushWhen:" + pushWhen);
					// A record without pushWhen counts from 0, so its gap exceeds a day and it is
					// removed on this pass.
					long timeGap = System.currentTimeMillis() - pushWhen;
					Log.debug("check timeGap:" + timeGap);
					// Show and click retries only happen once the notification has been shown.
					if (!shownNotification) {
						Log.debug("重新发送广告到通知栏");
						YoumiService.reHandlePollResult(zContext, mJsonObject);
					} else {
						Log.debug("没有重新发送广告到通知栏，看看有无需要发送记录的");
						if (!shownAd) {
							Log.debug("重新发送展示");
							YoumiService.sendShowLog(zContext, mReqId, pushId, mExtraStr);
						}
						if (isClk == 0) {
							Log.debug("重新发送点击");
							YoumiService.sendClkLog(zContext, mReqId, pushId, mExtraStr);
						}
					}
					android.content.SharedPreferences.Editor edit = mSharedPreferences.edit();
					try {
						// A record is removed only when all three reports succeeded or after
						// 86400000 ms (24 hours), so a never-clicked push stays the full day.
						if (shownNotification && shownAd && isClk == 1) {
							Log.debug("所有数据都发送过了，删除缓存数据");
							edit.remove(mPushId);
						} else if (timeGap > 86400000) {
							Log.debug("时间超过，删除缓存数据");
							edit.remove(mPushId);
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
