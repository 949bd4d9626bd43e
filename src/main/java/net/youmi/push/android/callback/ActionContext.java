/*
 * Host services handed to each ProtocolHandler by BaseActionHandler: the application Context, the
 * Activity, window closing, posting work to the UI thread and page reload.
 */
package net.youmi.push.android.callback;

import android.app.Activity;
import android.content.Context;

public interface ActionContext {

	public Context getApplicationContext();

	public Activity getActivity();

	public boolean closeCurrentWindow();

	public boolean runOnUIThread(Runnable runnable);

	public boolean reloadPage();
}
