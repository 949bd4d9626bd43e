package net.youmi.push.android;

import android.content.Context;

import java.net.URLEncoder;

import net.youmi.push.android.core.identity.DeviceIdentity;
import net.youmi.push.android.device.http.HttpHelper;
import net.youmi.push.android.device.log.Log;

/**
 * 与推送服务器通讯：初始化、拉取推送、发送展示、点击和效果记录。<br>
 * The server's base URL is the system property push.server, e.g. http://127.0.0.1:8089/; every
 * request is a GET carrying appid, udid, sdkv, pv and tm. Each call returns the body, or null on any
 * failure.
 */
public class EventReporter {

	public static final String SERVER_PROPERTY = "push.server";

	static String requestInit(Context context) {
		return request(context, "init", null);
	}

	static String requestPoll(Context context) {
		return request(context, "poll", null);
	}

	static String requestShowLog(Context context, String rsd, int pushId, String e) {
		return request(context, "show", eventParams(rsd, pushId, e));
	}

	static String requestClickLog(Context context, String rsd, int pushId, String e) {
		return request(context, "click", eventParams(rsd, pushId, e));
	}

	/**
	 * 发送效果记录（如安装），在自己的线程中进行。
	 */
	public static void report(final Context context, String rsd, int id, String e, int type) {
		final String params = eventParams(rsd, id, e) + "&type=" + type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(context, "report", params);
			}
		}).start();
	}

	private static String eventParams(String rsd, int id, String e) {
		return "rsd=" + encode(rsd) + "&pushid=" + id + "&e=" + encode(e);
	}

	private static String request(Context context, String path, String params) {
		try {
			String server = System.getProperty(SERVER_PROPERTY);
			if (server == null || server.length() == 0) {
				Log.error("push server is not set: -D" + SERVER_PROPERTY);
				return null;
			}
			StringBuilder url = new StringBuilder(server).append(path);
			url.append("?appid=").append(encode(YoumiPush.getAppId(context)));
			url.append("&udid=").append(encode(DeviceIdentity.getInstance(context).getUniqueId()));
			url.append("&sdkv=").append(encode(YoumiPush.SDKVERSION));
			url.append("&pv=").append(YoumiPush.PROTOCOLVERSION);
			url.append("&tm=").append(YoumiPush.isTestMode(context) ? 1 : 0);
			if (params != null) {
				url.append('&').append(params);
			}
			Log.debug("request:" + url);
			return HttpHelper.getString(context, url.toString());
		} catch (Throwable t) {
			Log.exception(t);
		}
		return null;
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Throwable t) {
			return "";
		}
	}
}
