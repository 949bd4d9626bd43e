package net.youmi.push.android.callback;

public interface StringPairCallback {

	public void onResult(String action, String data);
}
