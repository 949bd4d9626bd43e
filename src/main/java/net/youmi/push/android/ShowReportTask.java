package net.youmi.push.android;

import android.content.Context;

import net.youmi.push.android.device.log.Log;

class ShowReportTask extends AsyncTaskBase {
	private final Context context;
	private final int position;
	private final String token;
	private final String url;

	ShowReportTask(Context zContext, String zToken, int i,String zUrl ) {
		this.context = zContext;
		this.token = zToken;
		this.position = i;
		this.url = zUrl;
	}

	@Override
	public void run() {
		String mRespText = EventReporter.requestShowLog(this.context, this.token, this.position, this.url);
		// The shared lock keeps this update from interleaving with a click update on the same
		// record.
		synchronized (lock) {
			if (mRespText == null || mRespText.equals("")) {
				// A stored false is retried later by resendUnsent.
				PushRecordStore.setShow(this.context, this.position, false);
			} else {
				Log.debug(mRespText);
				PushRecordStore.setShow(this.context, this.position, true);
			}
		}
	}
}
