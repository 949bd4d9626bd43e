package net.youmi.push.android.stat.install;

import android.content.Context;

import org.json.JSONObject;

import net.youmi.push.android.device.util.PropertiesFile;
import net.youmi.push.android.source.SourceType;

/**
 * Keeps install records locally, one per package: its source code, data and time. Nothing is
 * sent.
 */
public class StatReporter {

	static final String FILE_NAME = "ym_install_records";

	/**
	 * Locked on the class so that two records do not write the file at the same time. Records are
	 * keyed by package name in the properties file.
	 */
	public synchronized static boolean record(Context context, String packageName,
			SourceType source, String data, long time) {
		try {
			// Returns false without writing anything.
			if (context == null || packageName == null) {
				return false;
			}
			JSONObject o = new JSONObject();
			// A null source is stored with the code of SRC_UNKNOW.
			o.put("s", source == null ? SourceType.SRC_UNKNOW.getCode() : source.getCode());
			if (data != null) {
				o.put("d", data);
			}
			o.put("t", time);
			return PropertiesFile.putProperty(context, FILE_NAME, packageName, o.toString());
		} catch (Throwable e) {
		}
		return false;
	}
}
