/*
 * Single-method callback that receives a url and a script string together.
 */
package net.youmi.push.android.callback;

public interface StringPairCallback {

	public void onResult(String url, String script);
}
