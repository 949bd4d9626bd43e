/*
 * A cacheable item that writes itself to text, restores from that text, and reports a name and a
 * lifetime.
 */
package net.youmi.push.android.callback;

public interface ResourceInfo {
	boolean restoreFrom(String text);

	long getLifetime();

	String getCacheName();

	String getCacheText();
}
