package net.youmi.push.android.callback;

public interface IntStatusCallback {

	public abstract void notifyStatus(String name, int status, int progress);

}
