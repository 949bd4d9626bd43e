/*
 * Loads and stores a Properties file in the app's private files area. loadProperties returns an
 * empty Properties when the file is missing or unreadable, and saveProperties returns false on any
 * failure. putProperty does load, set and save while holding the class lock that saveProperties
 * also takes, so two putProperty calls cannot run at the same time and drop each other's key.
 */
package net.youmi.push.android.device.util;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesFile {

	public static Properties loadProperties(Context context, String fileName) {
		Properties properties = new Properties();
		InputStream input = null;
		try {
			input = context.openFileInput(fileName);
			if (input != null) {
				properties.load(input);
			}
		} catch (Throwable t) {
		} finally {
			try {
				// input is still null when openFileInput throws, and the exception from close is
				// caught here.
				input.close();
			} catch (Throwable t) {
			}
		}
		return properties;
	}

	public synchronized static boolean saveProperties(Context context,
			Properties properties, String fileName) {
		OutputStream output = null;
		try {
			// MODE_PRIVATE replaces the whole file, so the Properties passed in must hold every
			// key to keep.
			output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			if (output == null) {
				return false;
			} else {
				properties.store(output, null);
			}
		} catch (Throwable t) {
			return false;
		} finally {
			try {
				output.close();
			} catch (Throwable t) {
			}
		}
		return true;
	}

	/**
	 * Sets one key of the file and saves it, under the same lock as saveProperties.
	 */
	public synchronized static boolean putProperty(Context context, String fileName, String key,
			String value) {
		Properties properties = loadProperties(context, fileName);
		properties.setProperty(key, value);
		return saveProperties(context, properties, fileName);
	}

}
