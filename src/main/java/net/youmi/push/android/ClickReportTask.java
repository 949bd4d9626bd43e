/*
 * Runnable that reports a click on a push and stores pushClk in its record: 1 for a non-empty
 * reply, 0 otherwise, which PushRecordStore.resendUnsent later retries.
 */
package net.youmi.push.android;

import android.content.Context;

import net.youmi.push.android.device.log.Log;

class ClickReportTask extends AsyncTaskBase {
	private final Context context;
	private final int pushId;
	private final String rsd;
	private final String url;

	ClickReportTask(Context context, String rsd, int pushId, String url) {
		this.context = context;
		this.rsd = rsd;
		this.pushId = pushId;
		this.url = url;
	}

	@Override
	public void run() {
		String mReportResult = EventReporter.requestClickLog(this.context, this.rsd, this.pushId, this.url);
		// The request runs outside the shared lock; only the record write is serialized with
		// ShowReportTask.
		synchronized (lock) {
			if (mReportResult == null || mReportResult.equals("")) {
				PushRecordStore.setClick(this.context, this.pushId, 0);
			} else {
				Log.debug(mReportResult);
				PushRecordStore.setClick(this.context, this.pushId, 1);
			}
		}
	}
}
