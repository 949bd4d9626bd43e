/*
 * Turns bytes into short strings over a 64-symbol alphabet. encodeWithKey hashes key plus input
 * into a six-symbol head, derives a multiplier and seed from a second hash, XORs the input with
 * that hash's bytes, then scrambles each three-hex-digit group with a rolling product.
 * hexToCustomBase64 does the unkeyed three-hex-digit to two-symbol split, and indexOfChar and
 * symbolAt map symbols to and from their positions, which DeviceIdentity uses to build
 * check-summed identifiers.
 */
package net.youmi.push.android.core.codec;

import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.util.RandomUtil;

/** 令牌编码器 */
public class TokenEncoder {

    /**
     * Position gives each symbol its value 0 to 63: digits 0-9, lowercase 10-35, uppercase 36-61,
     * '_' 62, '-' 63; indexOfChar repeats this string, so both must change together.
     */
    private static final char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-"
            .toCharArray();

    static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * A seed candidate in encodeWithKey is accepted as soon as no entry here divides it.
     */
    private static int[] divisors = {};

    /**
     * Output is the six-symbol head, one wrap symbol, then two symbols per three digits of the
     * 2×in.length hex string; 4 input bytes give 8 digits in groups 3, 3, 2, so 13 symbols in all.
     */
    public static final String encodeWithKey(byte[] in, String key, int offset) {
        StringBuilder builder = new StringBuilder();
        // 取一部分算出token首段
        byte[] input = key.getBytes();
        byte[] pack = new byte[input.length + in.length];
        System.arraycopy(input, 0, pack, 0, input.length);
        System.arraycopy(in, 0, pack, input.length, in.length);
        String token = HashUtil.hash(pack).substring(9, 18);

        int length = token.length();
        int multiplier = 0x0;
        int last = 0x0;
        String head = null;

        for (int i = 0; i < 9; i = i + 3) {
            int endIndex = 3 + i;
            if (endIndex > length) {
                endIndex = length;
            }
            // Each group is 12 bits, 0-4095, split into high and low six bits: "a3f" is 2623,
            // giving indexes 40 and 63, i.e. "E-".
            int su = Integer.parseInt(token.substring(i, endIndex), 16);
            int index = 0;
            if (su < 64) {
                index = 0;
            } else {
                index = su >>> 6;
            }
            builder.append(alphabet[index]);
            builder.append(alphabet[su & 0x3f]);
        }
        head = builder.toString();

        // 取多个部分算出加密因子和乘子（ 需为质数 ）
        String md5 = HashUtil.hash(head + key);
        multiplier = 0x0;
        // One bit per character of the second hash, set when the character sorts above '7', giving
        // a 26-bit value; the hash must have at least 26 characters.
        for (int i = 0; i < 26; i++) {
            multiplier = multiplier << 1;
            if (md5.charAt(i) > '7') {
                ++multiplier;
            }
        }

        if (multiplier < 67) {
            multiplier = 67;
        }
        // 生成2个初始引子
        // 保证产生接近 multiplier 数值的奇数
        if ((multiplier & 0x1) == 0) {
            last = multiplier - 1;
        } else {
            last = multiplier - 2;
        }
        // Steps down by 2 until no divisor entry divides it; at zero or below the search stops and
        // that value becomes the seed.
        outer: while (true) {
            if (last <= 0) {
                break;
            }

            // 判断所有小于它的数组
            // 看是否能被整数
            boolean isPrime = true;
            for (int i = 0; i < TokenEncoder.divisors.length; i++) {
                if (last % TokenEncoder.divisors[i] == 0) {
                    isPrime = false;
                    break;
                }
            }

            if (isPrime) {
                break outer;
            }
            last -= 2;
        }

        int seed = last;

        // 清空 buffer
        builder.delete(0, builder.length());

        // 加密数据
        byte[] data = md5.getBytes();
        int pointer = 0;

        // b 和 nb4 是临时字节
        byte b = 0;
        int nb4 = 0;
        int dLen = data.length;

        // The second hash's bytes are reused cyclically as the XOR key, and each result byte
        // becomes two uppercase hex digits.
        for (byte b1 : in) {
            b = (byte) (b1 ^ data[pointer++]);
            if (pointer >= dLen) {
                pointer = 0;
            }
            nb4 = (b & 0xF0) >>> 4;
            builder.append(hexDigits[nb4]);
            nb4 = b & 0xF;
            builder.append(hexDigits[nb4]);
        }

        String valueString = builder.toString();
        builder.delete(0, builder.length());
        length = valueString.length();

        // 使用滚动乘积法计算第一个幂的因子
        int power = multiplier;
        int factor = 0x0;
        b = 0x0;

        // Leading symbol records length % 3 so the short final group can be recognised.
        int wrap = length % 3;
        builder.append(alphabet[wrap]);

        // Each symbol is shifted by a six-bit rolling value; + binds before &, and int overflow in
        // the product leaves the low six bits intact. With seed 65, first power 67, offset 0:
        // 65×67 = 4355, & 63 = 3, so factor is 3.
        for (int i = 0; i < length; i = i + 3) {
            int endIndex = 3 + i;

            if (endIndex > length) {
                endIndex = length;
            }

            int su = Integer.parseInt(valueString.substring(i, endIndex),
                    16);
            b = (byte) (su < 64 ? 0 : (su >>> 6));

            factor = seed * power + offset & 0x3f;
            builder.append(alphabet[factor + b & 0x3f]);
            power = seed * factor + offset & 0x3f;
            builder.append(alphabet[power + su & 0x3f]);
        }

        return head + builder.toString();
    }

    /**
     * The abs-and-modulo keeps each index within the alphabet; any exception yields the fixed
     * "abcd".
     */
    public static final String randomString(int len) {
        try {
            StringBuilder builder = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                int s = RandomUtil.nextInt(TokenEncoder.alphabet.length);
                s = Math.abs(s) % TokenEncoder.alphabet.length;
                builder.append(TokenEncoder.alphabet[s]);
            }
            return builder.toString();
        } catch (Throwable e) {
            return "abcd";
        }
    }

    /**
     * Eighteen digits become 12 symbols; a final group of one or two digits still gives two
     * symbols, and non-hex input throws from parseInt.
     */
    public static final String hexToCustomBase64(String value) {
        StringBuilder hex64 = new StringBuilder(2 * value.length() / 3);
        int length = value.length();
        byte b = 0x0;

        for (int i = 0; i < length; i = i + 3) {
            // 处理下限，防止字符串越界
            int rawIndex = 3 + i;

            int index = rawIndex > length ? length : rawIndex;
            String p = value.substring(i, index);
            int su = Integer.parseInt(p, 16);

            b = (byte) (su < 64 ? 0x0 : (su >>> 6));

            hex64.append(alphabet[b]);
            hex64.append(alphabet[su & 0x3f]);
        }

        return hex64.toString();
    }

    public static final int indexOfChar(char c) {
        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-".indexOf(c);
    }

    public static final char symbolAt(int index) {
        try {
            if (index >= TokenEncoder.alphabet.length || index <= -1) {
                return '0';
            }
            return TokenEncoder.alphabet[index];
        } catch (Throwable e) {
            return '0';
        }
    }
}
