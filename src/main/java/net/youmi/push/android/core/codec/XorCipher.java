/*
 * Reversible XOR encryption of text to lowercase hex under a string key. Both methods stretch the
 * key the same way: hash it, hash two overlapping slices of that hash and join them, and use the
 * UTF-8 bytes of the result as a repeating key stream, so decryptHex(encryptHex(s, k), k) returns
 * the trimmed s.
 */
package net.youmi.push.android.core.codec;

import java.io.ByteArrayOutputStream;

import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.util.HexParser;

/** XOR编解码器 */
public class XorCipher {

    /**
     * Returns "" for a null or blank source or a null or empty key; an exception mid-loop returns
     * whatever hex was built so far.
     */
    public static String encryptHex(String source, String hash) {
        if (source == null) {
            return "";
        }
        try {
            source = source.trim();
            if (source.length() == 0) {
                return "";
            }
        } catch (Throwable e) {
        }
        if (hash == null) {
            return "";
        }
        if (hash.length() == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        try {
            String hashright = HashUtil.hash(hash);
            // The key's hash must have at least 20 characters for the second slice.
            String hashleft = HashUtil.hash(hashright.substring(12)) + HashUtil.hash(hashright.substring(0, 20));
            int offset = 0;
            byte[] hashbytes = hashleft.getBytes("UTF-8");
            byte[] contentbytes = source.getBytes("UTF-8");
            int hashlen = hashbytes.length;
            String h;
            String v;
            for (byte b : contentbytes) {
                b = (byte) (0xFF & b ^ hashbytes[offset]);
                h = Integer.toHexString(0xFF & b);
                // Every byte yields exactly two digits, left-padded with "0", which decryptHex's
                // pairwise reading depends on.
                if (h == null) {
                    hex.append("00");
                } else {
                    v = h.trim();
                    if (v.length() == 1) {
                        hex.append("0");
                        hex.append(v);
                    } else if (v.length() == 0) {
                        hex.append("00");
                    } else {
                        hex.append(v);
                    }
                }
                ++offset;
                offset %= hashlen;
            }
        } catch (Throwable e) {
        }

        return hex.toString();
    }

    /**
     * Returns null for null or blank input, a null or empty key, or any exception, including an
     * odd digit count, where the second charAt runs past the end.
     */
    public static String decryptHex(String hexInput, String hash) {
        if (hexInput == null) {
            return null;
        }
        try {
            hexInput = hexInput.trim();
            if (hexInput.length() == 0) {
                return null;
            }
        } catch (Throwable e) {
        }

        if (hash == null) {
            return null;
        }
        if (hash.length() == 0) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // 构建密钥串
            String hashright = HashUtil.hash(hash);
            String hashleft = HashUtil.hash(hashright.substring(12)) + HashUtil.hash(hashright.substring(0, 20));

            // 构建hash字节数组
            byte[] hashbytes = hashleft.getBytes("UTF-8");
            int hashlen = hashbytes.length;
            int offset = 0;

            // 解码hex inputstring

            byte b;
            char c1;
            char c2;
            byte b1;
            byte b2;
            int i = 0;
            int tamper = 0;
            int length = hexInput.length();
            // Reads one digit pair per pass until i reaches the end, XORing with the same cycling
            // key byte encryptHex used at that position.
            for (; 0 <= tamper && i < length; ++tamper) {
                c1 = hexInput.charAt(i++);
                c2 = hexInput.charAt(i++);
                b1 = HexParser.hexValue(c1);
                b2 = HexParser.hexValue(c2);
                b = (byte) ((b1 << 4) | b2);

                stream.write((byte) (b ^ hashbytes[offset]));
                ++offset;
                offset %= hashlen;
            }
            return new String(stream.toByteArray(), "UTF-8");
        } catch (Throwable e) {
            return null;
        }
    }
}
