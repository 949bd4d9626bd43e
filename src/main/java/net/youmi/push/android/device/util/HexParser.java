package net.youmi.push.android.device.util;

/**
 * Reads one hex digit.
 */
public class HexParser {

	/**
	 * The value 0..15 of a hex digit, either case; any other char gives 0.
	 */
	public static byte hexValue(char c) {
		// Character.digit gives -1 for a non-hex char, which becomes 0, so a bad digit cannot be
		// told apart from '0'.
		int v = Character.digit(c, 16);
		return (byte) (v < 0 ? 0 : v);
	}
}
