package net.youmi.push.android.device.util;

public class StringCodec {

	/**
	 * 返回字符串是否为空或 null
	 *
	 * @return true 如果字符串为 null 或 空字符串
	 */
	public static boolean isEmpty(String str) {
		// A whitespace-only string counts as empty: "  " returns true.
		try {
			if (str == null) {
				return true;
			}
			if (str.trim().length() == 0) {
				return true;
			}
			return false;
		} catch (Throwable t) {
			return true;
		}

	}

	/**
	 * 返回 javascript 前缀
	 *
	 * @return javascript:
	 */
	public static String getJavascriptPrefix() {
		return "javascript:";
	}

	/**
	 * Trims and maps empty or whitespace-only input to null; e.g. " a " gives "a" and "  " gives
	 * null.
	 */
	public static String trimToNull(String s) {
		try {
			if (s == null) {
				return null;
			}
			// 去掉 s 两边的空格
			s = s.trim();
			if (s.length() <= 0) {
				return null;
			}
			return s;
		} catch (Throwable t) {
		}
		return null;
	}
	
}
