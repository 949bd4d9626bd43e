/*
 * Extends IntStatusCallback with a fuller lifecycle for named jobs: start, cancel, progress detail
 * with a speed, failure with a status and a time, and two finishing forms, with or without a file
 * size.
 */
package net.youmi.push.android.callback;

import java.io.File;

public interface ProgressCallback extends IntStatusCallback {

	public abstract void notifyStarted(String name);

	public abstract void notifyCancelled(String name);

	public abstract void notifyFinishedWithSize(String name, File file, long filesize);

	public abstract void notifyFinishedFile(String name, File file);

	public abstract void notifyProgressDetail(String name, int progress, long speed);

	public abstract void notifyFailed(String name, int status, long time);
}
