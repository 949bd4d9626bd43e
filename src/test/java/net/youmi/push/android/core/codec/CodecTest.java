package net.youmi.push.android.core.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void xorCipherRoundTripsOnlyWithItsKey() {
		// Holds non-ASCII text to check that multi-byte characters survive the round trip.
		String text = "{\"a\":\"com.example\",\"b\":\"安装 ok\"}";
		String hex = XorCipher.encryptHex(text, "key1");
		assertTrue(hex.matches("[0-9a-f]+"));
		assertEquals(text, XorCipher.decryptHex(hex, "key1"));
		// Hex input is accepted in either case.
		assertEquals(text, XorCipher.decryptHex(hex.toUpperCase(), "key1"));
		assertNotEquals(text, XorCipher.decryptHex(hex, "key2"));
		// Blank input encrypts to an empty string, and an empty key makes decryption give null.
		assertEquals("", XorCipher.encryptHex("  ", "key1"));
		assertNull(XorCipher.decryptHex(hex, ""));
	}

	@Test
	public void tokenEncoderIsStableForAKey() {
		byte[] in = "device-123".getBytes();
		String token = TokenEncoder.encodeWithKey(in, "k1", 3);
		assertEquals(token, TokenEncoder.encodeWithKey(in, "k1", 3));
		assertNotEquals(token, TokenEncoder.encodeWithKey(in, "k2", 3));
		// 6 head chars, 1 for the wrap, 2 for each 3 of the 20 hex digits
		assertEquals(21, token.length());
		// Only digits, letters, '_' and '-' appear in the token.
		assertTrue(token.matches("[0-9a-zA-Z_-]+"));
	}
}
