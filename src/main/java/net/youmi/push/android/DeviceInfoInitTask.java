/*
 * Runnable that logs a debug line and sends the device init request using YoumiPush.context.
 */
package net.youmi.push.android;

import net.youmi.push.android.device.log.Log;

class DeviceInfoInitTask implements Runnable {
	DeviceInfoInitTask() {
	}

	@Override
	public void run() {
		Log.debug("初始化设备信息");
		EventReporter.requestInit(YoumiPush.context);
	}
}
