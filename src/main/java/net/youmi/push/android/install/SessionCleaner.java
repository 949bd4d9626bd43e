package net.youmi.push.android.install;

import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.source.SourceType;
import net.youmi.push.android.stat.install.StatReporter;

class SessionCleaner implements Runnable {

	private final InstallSessionTask task;

	SessionCleaner(InstallSessionTask task) {
		this.task = task;
	}

	/**
	 * Records the checked package with an unknown source, no data and zero time; any failure, even in
	 * logging, is swallowed.
	 */
	public void run() {
		try {
			StatReporter.record(task.context, task.checkPackage,
					SourceType.SRC_UNKNOW, null, 0L);
		} catch (Throwable t) {

			try {
				Log.error(t);
			} catch (Throwable e) {
			}

		}
	}

}
