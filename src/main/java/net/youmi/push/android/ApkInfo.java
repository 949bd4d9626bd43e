/*
 * Static lookups into a shared Hashtable of PushEntry values keyed by name, returning an entry's
 * text, code or link, or "" or 0 when the table is unset, the name is absent or the lookup throws.
 */
package net.youmi.push.android;

import java.util.Hashtable;

import net.youmi.push.android.device.log.Log;

public class ApkInfo {
	public static Hashtable entries;

	public static String getText(String name) {
		if (entries == null) {
			return "";
		}
		try {
			// A null name or a value that is not a PushEntry throws here, and the catch turns that
			// into the default.
			PushEntry mEntry = (PushEntry) entries.get(name);
			if (mEntry == null) {
				return "";
			}
			return mEntry.getText();
		} catch (Throwable th) {
			Log.exception(th);
			return "";
		}
	}

	public static int getCode(String name) {
		if (entries == null) {
			return 0;
		}
		try {
			PushEntry mEntry = (PushEntry) entries.get(name);
			if (mEntry == null) {
				return 0;
			}
			return mEntry.getCode();
		} catch (Throwable th) {
			Log.exception(th);
			return 0;
		}
	}

	public static String getLink(String name) {
		if (entries == null) {
			return "";
		}
		try {
			PushEntry mEntry = (PushEntry) entries.get(name);
			if (mEntry == null) {
				return "";
			}
			return mEntry.getLink();
		} catch (Throwable th) {
			Log.exception(th);
			return "";
		}
	}
}
