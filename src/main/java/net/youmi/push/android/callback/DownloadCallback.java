/*
 * Listener for a named download: told when it starts, when progress changes with a length, when it
 * fails with a status, and when it finishes with a file.
 */
package net.youmi.push.android.callback;

import java.io.File;

public interface DownloadCallback {

	public abstract void notifyStarted(String name);

	public abstract void notifyFinished(String name, File downloadFile);

	public abstract void notifyError(String name, int status);

	public abstract void notifyProgress(String name, int progress, long downloadlen);
}
