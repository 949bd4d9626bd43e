package net.youmi.push.android.source;

import org.json.JSONObject;

import net.youmi.push.android.core.codec.XorCipher;
import net.youmi.push.android.device.util.JsonUtils;

/**
 * An install session: the package a page asked to install, where the request came from and when.
 * InstallSessionTask keeps it in a file (serialize / deserialize, JSON hidden with XorCipher) until
 * the package shows up installed.
 */
public class AppSession {

	private String packageName;
	private String alertTips;
	private String appName;
	private String sessionTag;
	/**
	 * create keeps this default when given a null source.
	 */
	private SourceType source = SourceType.SRC_UNKNOW;
	private boolean isUpdate;
	private long time;

	/**
	 * A new session stamped with the current time.
	 */
	public static AppSession create(String packageName, String alertTips, String appName,
			String sessionTag, SourceType source, boolean isUpdate) {
		AppSession s = new AppSession();
		s.packageName = packageName;
		s.alertTips = alertTips;
		s.appName = appName;
		s.sessionTag = sessionTag;
		if (source != null) {
			s.source = source;
		}
		s.isUpdate = isUpdate;
		// This is wall-clock time, so a change of the device clock moves isTimeout.
		s.time = System.currentTimeMillis();
		return s;
	}

	public boolean isParamsOK() {
		// Only the package name is required; every other field may be null.
		return this.packageName != null;
	}

	/**
	 * The session as JSON, hidden with XorCipher under key; null on failure.
	 */
	public static String serialize(AppSession s, String key) {
		try {
			JSONObject o = new JSONObject();
			// Single-letter keys that deserialize must read with the same letters. A null field is
			// left out, and deserialize reads an absent key as null.
			o.put("a", s.packageName);
			if (s.alertTips != null) {
				o.put("b", s.alertTips);
			}
			if (s.appName != null) {
				o.put("c", s.appName);
			}
			if (s.sessionTag != null) {
				o.put("d", s.sessionTag);
			}
			// A null source throws here, and serialize then returns null.
			o.put("e", s.source.getCode());
			o.put("f", s.isUpdate);
			o.put("g", s.time);
			return XorCipher.encryptHex(o.toString(), key);
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * The session serialize wrote with the same key; null when it cannot be read.
	 */
	public static AppSession deserialize(String text, String key) {
		try {
			// Text encoded under a different key does not parse as JSON, and parseJson then gives
			// null.
			JSONObject o = JsonUtils.parseJson(XorCipher.decryptHex(text, key));
			if (o == null) {
				return null;
			}
			AppSession s = new AppSession();
			s.packageName = JsonUtils.optString(o, "a", null);
			s.alertTips = JsonUtils.optString(o, "b", null);
			s.appName = JsonUtils.optString(o, "c", null);
			s.sessionTag = JsonUtils.optString(o, "d", null);
			// An absent code passes -1 to fromCode.
			s.source = SourceType.fromCode(JsonUtils.optInt(o, "e", -1));
			s.isUpdate = JsonUtils.optBoolean(o, "f", false);
			// An absent time reads as 0, so isTimeout(ms) holds for any ms below the current time.
			s.time = JsonUtils.optLong(o, "g", 0);
			return s;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * True once more than ms have passed since the session was created.
	 */
	public boolean isTimeout(long ms) {
		// Strictly greater: with ms 0 it is false in the same millisecond and true after that. A
		// clock set back makes it false for longer.
		return System.currentTimeMillis() - this.time > ms;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public SourceType getSource() {
		return this.source;
	}

	/**
	 * The session's tag.
	 */
	public String getSourceData() {
		return this.sessionTag;
	}

	public long getSourceTime() {
		return this.time;
	}

	/**
	 * True for a new install, false for an update of an installed app.
	 */
	public boolean isInstalled() {
		return !this.isUpdate;
	}

	/**
	 * Drops the texts shown to the user; what the install record reads stays.
	 */
	public void release() {
		// packageName, source, tag, time and isUpdate stay.
		this.alertTips = null;
		this.appName = null;
	}

	/**
	 * No APK file is tracked with a session, so there is none to delete.
	 */
	public String getApkFileName() {
		return null;
	}
}
