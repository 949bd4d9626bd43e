/*
 * Receives a named status update as a progress count out of a total.
 */
package net.youmi.push.android.callback;

public interface IntStatusCallback {

	public abstract void notifyStatus(String name, int progress, int total);

}
