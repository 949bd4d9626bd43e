package net.youmi.push.android.device.util;

import java.util.Random;

/**
 * The SDK's one source of random numbers.
 */
public class RandomUtil {

	/**
	 * One instance shared by every caller and thread.
	 */
	private static final Random random = new Random();

	/**
	 * A value in [0, bound); bound must be positive.
	 */
	public static int nextInt(int bound) {
		// A bound of 0 or less makes Random throw IllegalArgumentException.
		return random.nextInt(bound);
	}
}
