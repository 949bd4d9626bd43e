/*
 * For one AppSession, records the package's install source through StatReporter, then sends an
 * install event built from the text, link and code that ApkInfo holds for that package. If
 * recording fails, the error is logged and the event is still sent. Any later failure is logged
 * and swallowed, even one thrown while logging.
 */
package net.youmi.push.android.install;

import net.youmi.push.android.ApkInfo;
import net.youmi.push.android.EventReporter;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.source.AppSession;
import net.youmi.push.android.stat.install.StatReporter;

class SessionHandler implements Runnable {

	final InstallSessionTask task;
	private final AppSession appSession;

	SessionHandler(InstallSessionTask task, AppSession session) {
		this.task = task;
		appSession = session;
	}

	public void run() {
		try {

			try {
				Log.debug("进行App安装登记，主要作用是record，这里不会发送统计");

				StatReporter.record(task.context, appSession.getPackageName(),
						appSession.getSource(), appSession.getSourceData(), appSession.getSourceTime());
			} catch (Throwable t) {
				Log.error(t);
			}

			Log.info("发送安装完成效果记录");

			String appPackage = appSession.getPackageName();
			String rsd = ApkInfo.getText(appPackage);
			String eParam = ApkInfo.getLink(appPackage);
			// The three values are read separately by package name, so each one reflects what
			// ApkInfo holds at this moment.
			int pushId = ApkInfo.getCode(appPackage);

			Log.info("package:" + appPackage + " rsd:" + rsd + " eParam:"
					+ eParam);
			EventReporter.report(
					task.context, rsd, pushId, eParam,
					3);

		} catch (Throwable t) {

			try {
				Log.error(t);
			} catch (Throwable e) {
			}

		}
	}

}
