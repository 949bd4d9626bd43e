package net.youmi.push.android.device.util;

import org.json.JSONArray;
import org.json.JSONObject;

import net.youmi.push.android.device.log.Log;

/**
 * Every accessor returns the default rather than throwing: on a null container, a missing or
 * JSON-null key, an unreadable type, or an out-of-range index.
 */
public class JsonUtils {

	/**
	 * Json 解析函数
	 * 
	 * @return JSONObject 对象
	 */
	public static JSONObject parseJson(String data) {
		try {
			if (data == null) {
				return null;
			}
			return new JSONObject(data);
		} catch (Throwable t) {
			// Malformed JSON is logged at debug level and returns null, the same as null input.
			Log.debug(t);
		}
		return null;
	}

	/**
	 * 返回 JSON 中 key 关联的String 值
	 * 
	 * @return the value
	 */
	public static String optString(JSONObject data, String key, String defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			// isNull is true both for an absent key and for an explicit JSON null.
			if (data.isNull(key)) {
				return defaultVal;
			}

			String result = data.getString(key);
			if (result == null) {
				return defaultVal;
			}

			result = result.trim();

			// A whitespace-only value counts as absent: "  " yields defaultVal.
			if (result.length() <= 0) {
				return defaultVal;
			}

			return result;
		} catch (Throwable t) {
		}

		return defaultVal;
	}

	/**
	 * 返回 JSON Array 数组中 index 位置的String 对象
	 * 
	 * @return the value
	 */
	public static String optStringAt(JSONArray data, int index, String defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			// An index below 0 or at or past the length returns the default before the get call.
			if (data.length() <= index || index <= -1) {
				return defaultVal;
			}

			String result = data.getString(index);
			if (result == null) {
				return defaultVal;
			}

			result = result.trim();

			if (result.length() <= 0) {
				return defaultVal;
			}

			return result;
		} catch (Throwable t) {
		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的Boolean 值
	 * 
	 * @return the value
	 */
	public static boolean optBoolean(JSONObject data, String key, boolean defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			// A value that cannot be read as a boolean throws here and yields defaultVal.
			return data.getBoolean(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的Int 值
	 * 
	 * @return the value
	 */
	public static int optInt(JSONObject data, String key, int defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			// A value that cannot be read as an int throws here and yields defaultVal.
			return data.getInt(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的Long 值
	 * 
	 * @return the value
	 */
	public static long optLong(JSONObject data, String key, long defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			return data.getLong(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的Double 值
	 * 
	 * @return the value
	 */
	public static double optDouble(JSONObject data, String key, double defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			return data.getDouble(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的 JSON 对象 值
	 * 
	 * @param defaultVal
	 *            默认值
	 * @return the value
	 */
	public static JSONObject optJsonObject(JSONObject data, String key,
			JSONObject defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			// A value that is not an object throws here and yields defaultVal.
			return data.getJSONObject(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON 中 key 关联的 JSONArray 对象
	 * 
	 * @param data
	 *            数据
	 * @param key
	 *            key
	 * @param defaultVal
	 *            默认值
	 * @return data json
	 */
	public static JSONArray optJsonArray(JSONObject data, String key,
			JSONArray defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			if (data.isNull(key)) {
				return defaultVal;
			}

			return data.getJSONArray(key);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

	/**
	 * 返回 JSON Array 数组中 index 位置的 JsonObject 对象
	 * 
	 * @param data
	 *            数据
	 * @param index
	 *            index
	 * @param defaultVal
	 *            默认值
	 * @return data json
	 */
	public static JSONObject optJsonObjectAt(JSONArray data, int index,
			JSONObject defaultVal) {
		try {
			if (data == null) {
				return defaultVal;
			}

			// An index below 0 or at or past the length returns the default before the get call.
			if (data.length() <= index || index <= -1) {
				return defaultVal;
			}

			return data.getJSONObject(index);
		} catch (Throwable t) {

		}

		return defaultVal;
	}

}
