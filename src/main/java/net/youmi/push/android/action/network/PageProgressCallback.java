package net.youmi.push.android.action.network;

import java.io.File;

import net.youmi.push.android.callback.ProgressCallback;
import net.youmi.push.android.core.manager.WebViewRegistry;

/**
 * Carries an InstallTask's events to a page: each one loads javascript:cb('event',key,value) into
 * the web view that shows target.
 */
public class PageProgressCallback implements ProgressCallback {

	private String callbackName;
	private String target;

	public PageProgressCallback(String callbackName, String target) {
		this.callbackName = callbackName;
		this.target = target;
	}

	private void send(String event, String key, Object value) {
		try {
			String script = String.format("javascript:%s('%s','%s','%s')", callbackName, event, key, value);
			WebViewRegistry.getInstance().loadUrl(target, script);
		} catch (Throwable e) {
		}
	}

	@Override
	public void notifyStatus(String name, int progress, int total) {
		send("status", name, progress);
	}

	@Override
	public void notifyStarted(String name) {
		send("start", name, "");
	}

	@Override
	public void notifyCancelled(String name) {
		send("cancel", name, "");
	}

	@Override
	public void notifyFinishedWithSize(String name, File file, long filesize) {
		send("finish", name, file);
	}

	@Override
	public void notifyFinishedFile(String name, File file) {
		send("ready", name, file);
	}

	@Override
	public void notifyProgressDetail(String name, int progress, long speed) {
		send("progress", name, progress);
	}

	@Override
	public void notifyFailed(String name, int status, long time) {
		send("fail", name, status);
	}
}
