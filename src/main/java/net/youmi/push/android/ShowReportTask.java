/*
 * Runnable that reports a push as shown and sets pushShow in its record: 1 for a non-empty reply,
 * else 0, which resendUnsent retries.
 */
package net.youmi.push.android;

import android.content.Context;

import net.youmi.push.android.device.log.Log;

class ShowReportTask extends AsyncTaskBase {
	private final Context context;
	private final int pushId;
	private final String rsd;
	private final String url;

	ShowReportTask(Context context, String rsd, int pushId, String url) {
		this.context = context;
		this.rsd = rsd;
		this.pushId = pushId;
		this.url = url;
	}

	@Override
	public void run() {
		String mRespText = EventReporter.requestShowLog(this.context, this.rsd, this.pushId, this.url);
		// Shared with ClickReportTask, the lock keeps their read-modify-writes of one record from
		// losing a field.
		synchronized (lock) {
			if (mRespText == null || mRespText.equals("")) {
				PushRecordStore.setShow(this.context, this.pushId, false);
			} else {
				Log.debug(mRespText);
				PushRecordStore.setShow(this.context, this.pushId, true);
			}
		}
	}
}
