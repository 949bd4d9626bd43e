/*
 * Single-method callback that receives one string result.
 */
package net.youmi.push.android.callback;

public interface StringCallback {
	public void onMessage(String result);
}
