package net.youmi.push.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.device.network.NetworkState;

/**
 * 推送广播接收类。处理开机启动、程序安装和联网状态改变的广播。<br>
 */
public class YoumiReceiver extends BroadcastReceiver {

	protected Context mContext;

	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();

		// After boot the poll alarm is set with the fixed 30-second interval.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			// 开机启动后，启动后台push服务进程
			YoumiPush.rebootPushService(context);

		} else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// 新安装的程序
			String packname = intent.getData().getSchemeSpecificPart();
			Log.debug("packagename:" + packname);

			// An empty package name is ignored and no service is started.
			if (packname == null || packname.equals(""))
				return;

			Intent installIntent = new Intent();
			installIntent.setClass(context, YoumiService.class);
			installIntent.putExtra("ACTION_TYPE", "ACTION_INSTALL");
			installIntent.putExtra("PACKNAME", packname);
			context.startService(installIntent);
			Log.debug("启动service");
		} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// 联网状态改变
			Log.debug("联网状态改变");
			// Only a change that leaves the network available starts the service; losing the
			// connection does nothing.
			if (NetworkState.isNetworkAvailable(mContext)) {
				// 网络可用，进入Service
				Log.debug("网络可用，进入Service");
				Intent serviceIntent = new Intent(context, YoumiService.class);
				serviceIntent.putExtra("ACTION_TYPE", "ACTION_NETWORK");
				context.startService(serviceIntent);
			}
		}
	}
}
