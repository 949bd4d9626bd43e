package net.youmi.push.android;

import android.content.Context;

import net.youmi.push.android.device.log.Log;

class ClickReportTask extends AsyncTaskBase {
	private final Context context;
	private final int position;
	private final String token;
	private final String url;

	ClickReportTask(Context zContext, String zToken, int i, String zUrl) {
		this.context = zContext;
		this.token = zToken;
		this.position = i;
		this.url = zUrl;
	}

	@Override
	public void run() {
		// The network call runs outside the lock, so the lock is held only for the record update.
		String mReportResult = EventReporter.requestClickLog(this.context, this.token, this.position, this.url);
		synchronized (lock) {
			// An empty or null reply stores 0, which makes resendUnsent retry the click.
			if (mReportResult == null || mReportResult.equals("")) {
				PushRecordStore.setClick(this.context, this.position, 0);
			} else {
				Log.debug(mReportResult);
				PushRecordStore.setClick(this.context, this.position, 1);
			}
		}
	}
}
