package net.youmi.push.android.jsbridge;

public interface WebTitleHandler {

	void setWebTitle(String title);
}
