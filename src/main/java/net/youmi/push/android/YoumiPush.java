package net.youmi.push.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.youmi.push.android.device.system.ConnectivityUtil;

/**
 * 
 * 推送SDK入口：保存配置并启动后台定时拉取推送信息。<br>
 * 
 */
public class YoumiPush {

	public static final String TAG = "YoumiPush";

	public static final String SDKVERSION = "1.2";

	public static final int PROTOCOLVERSION = 1;

	public static final int P = 3;

	public static final String YOUMI_PUSH_CONFIG = "r9gu4t6g2";

	public static final String YOUMI_APPID = "appId";

	public static final String YOUMI_SECRET = "appSec";

	public static final String YOUMI_TESTMODE = "testMode";

	private static String appId;

	private static String appSecret;

	private static boolean testMode;

	/**
	 * 启动Push服务。
	 * 
	 * @param context_
	 *            上下文
	 * @param appId_
	 *            后台获得的应用ID
	 * @param appSecret_
	 *            后台获得的应用密钥，请妥善管理
	 * @param testMode_
	 *            测试模式，true表示使用测试模式，每10秒拉取一次
	 */
	public static void startYoumiPush(Context context_, String appId_,
			String appSecret_, boolean testMode_) {
		// Missing context or credentials only log an error; nothing is saved or scheduled.
		if (context_ == null) {
			Log.e(TAG, "Context is null!");
			return;
		}
		if ((appId_ == null || appId_.equals("")) || appSecret_ == null
				|| appSecret_.equals("")) {
			Log.e(TAG, "appId or appSecret is null");
			return;
		}

		// 权限检测
		checkPermissions(context_);
		saveConfigAndStart(context_, appId_, appSecret_, testMode_);
	}

	static Context context;

	private static void saveConfigAndStart(Context context_, String appId_,
			String appSecret_, boolean testMode_) {
		// Must be set before saveConfig, which reads this static context.
		context = context_;
		// The checks above use the untrimmed values, so a value of only spaces passes and is saved
		// as empty.
		appId = appId_.trim();
		appSecret = appSecret_.trim();
		testMode = testMode_;

		// Persisted so the static getters can read the settings later through any Context.
		saveConfig(appId, appSecret, testMode_);

		// 打印配置信息日志
		logConfig();

		// Device info is collected on its own thread, and polling is scheduled without waiting for
		// it.
		startInitThread();

		if (testMode) {
			// Test mode polls every 10000 ms. Normal mode uses 30*60*1000 = 1,800,000 ms.
			YoumiService.setPollAlarm(context, 10000); // 每10秒拉取
		} else {

			startPushService(context);

		}
	}

	private static void saveConfig(String appId_, String appSecret_,
			boolean testMode_) {
		// 保存相关信息
		SharedPreferences prefs = context.getSharedPreferences(
				YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(YOUMI_APPID, appId_);
		editor.putString(YOUMI_SECRET, appSecret_);
		editor.putBoolean(YOUMI_TESTMODE, testMode_);
		editor.commit();
	}

	private static void logConfig() {
		Log.i(TAG, "**********");
		Log.i(TAG, "YOUMIPUSH SDK Version:" + SDKVERSION + " appId:" + appId
				+ " appSerect:******" + " 运行模式："
				+ (testMode ? "测试模式" : "正常模式"));
		Log.i(TAG, "**********");
	}

	private static void startInitThread() {
		new Thread(new DeviceInfoInitTask()).start();
	}

	protected static void startPushService(Context mContext) {
		// 正式模式，启动后台服务进程，每半个小时拉取一次推送信息
		net.youmi.push.android.device.log.Log.debug("启动后台push服务进程");
		YoumiService.setPollAlarm(mContext, 30 * 60 * 1000); // 半个小时拉取
	}

	protected static void rebootPushService(Context mContext) {
		net.youmi.push.android.device.log.Log.debug("reboot启动后台push服务进程");
		// After boot the interval is 30*1000 = 30,000 ms, whatever mode was saved.
		YoumiService.setPollAlarm(mContext, 30 * 1000); // 30秒
	}

	/**
	 * Each missing permission or component is only logged; startup always continues.
	 */
	private static void checkPermissions(Context context) {
		if (!ConnectivityUtil.hasInternetPermission(context)) {
			Log.e(TAG, "Permission android.permission.INTERNET is required!");
		}
		if (!ConnectivityUtil.hasNetworkStatePermission(context)) {
			Log.e(TAG,
					"Permission android.permission.ACCESS_NETWORK_STATE is required!");
		}
		if (!ConnectivityUtil.hasPhoneStatePermission(context)) {
			Log.e(TAG, "Permission android.permission.READ_PHONE_STATE is required!");
		}
		if (!ConnectivityUtil.hasWifiStatePermission(context)) {
			Log.e(TAG, "Permission android.permission.ACCESS_WIFI_STATE is required!");
		}
		if (!ConnectivityUtil.hasCoarseLocationPermission(context)) {
			Log.e(TAG,
					"Permission android.permission.ACCESS_COARSE_LOCATION is required!");
		}
		if (!ConnectivityUtil.hasFineLocationPermission(context)) {
			Log.e(TAG,
					"Permission android.permission.ACCESS_FINE_LOCATION is required!");
		}
		if (!ConnectivityUtil.hasWriteStoragePermission(context)) {
			Log.e(TAG,
					"Permission android.permission.WRITE_EXTERNAL_STORAGE is required!");
		}
		if (!ConnectivityUtil.isActivityDeclared(context)) {
			Log.e(TAG,
					"Activity net.youmi.push.android.YoumiActivity is required!");
		}
		if (!ConnectivityUtil.isReceiverDeclared(context)) {
			Log.e(TAG,
					"Receiver net.youmi.push.android.YoumiReceiver is required!");
		}
		if (!ConnectivityUtil.isServiceDeclared(context)) {
			Log.e(TAG,
					"Service net.youmi.push.android.YoumiService is required!");
		}
	}

	/**
	 * Returns an empty string if startYoumiPush never saved a value. isTestMode defaults to false
	 * in that case.
	 */
	static String getAppId(Context mContext) {
		return mContext.getSharedPreferences(YOUMI_PUSH_CONFIG,
				Context.MODE_PRIVATE).getString(YOUMI_APPID, "");
	}

	static String getAppSecret(Context mContext) {
		return mContext.getSharedPreferences(YOUMI_PUSH_CONFIG,
				Context.MODE_PRIVATE).getString(YOUMI_SECRET, "");
	}

	static boolean isTestMode(Context mContext) {
		return mContext.getSharedPreferences(YOUMI_PUSH_CONFIG,
				Context.MODE_PRIVATE).getBoolean(YOUMI_TESTMODE, false);
	}
}
