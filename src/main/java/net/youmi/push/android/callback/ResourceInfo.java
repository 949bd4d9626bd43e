package net.youmi.push.android.callback;

public interface ResourceInfo {
	boolean matches(String version);

	long getSize();

	String getMimeType();

	String getKey();
}
