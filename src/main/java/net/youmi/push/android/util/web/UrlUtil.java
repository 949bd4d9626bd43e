package net.youmi.push.android.util.web;

/**
 * Compares page addresses.
 */
public class UrlUtil {

	/**
	 * True when both addresses are set and name the same page.
	 */
	public static boolean matches(String current, String target) {
		if (current == null || target == null) {
			return false;
		}
		// Exact string equality: a trailing slash, a fragment or a different case makes the
		// addresses differ.
		return current.equals(target);
	}
}
