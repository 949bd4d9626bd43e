/*
 * Builds one device identifier from telephony IDs, with fallbacks, and caches it in a lazily
 * created shared instance. The constructor reads and normalises the subscriber and device IDs;
 * only if both are missing does it try the Android ID, then the MAC address, then a random token
 * persisted in a properties file. The chosen material is hashed, an 18-digit hex slice is repacked
 * by TokenEncoder into 12 symbols, and appendChecksum adds a 13th. Emulator detection runs last
 * from build properties.
 */
package net.youmi.push.android.core.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Properties;

import net.youmi.push.android.core.codec.TokenEncoder;
import net.youmi.push.android.device.DeviceInfo;
import net.youmi.push.android.device.hash.HashUtil;
import net.youmi.push.android.device.util.PropertiesFile;
import net.youmi.push.android.device.util.RandomUtil;

public class DeviceIdentity {
    private String deviceId = "";
    private String subscriberId = "";
    private String fallbackId = "";

    private static String salt = "";
    private String uniqueId;
    private boolean isEmulator = false;

    private static DeviceIdentity instance;

    /**
     * The first call builds the instance and later calls return it; if construction throws, the
     * current value, possibly null, is returned.
     */
    public static DeviceIdentity getInstance(Context context) {
        try {
            if (instance == null) {
                instance = new DeviceIdentity(context);
            }
            return instance;
        } catch (Throwable e) {
            return instance;
        }
    }

    public DeviceIdentity(Context context) {
        // 获取imei和imsi，任何一个正确都不需要获取备用设备ID了
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tel != null) {
                try {
                    subscriberId = tel.getSubscriberId();
                    if (subscriberId != null) {
                        subscriberId = subscriberId.trim();
                        subscriberId = subscriberId.toLowerCase();
                    }
                } catch (Throwable e) {
                }

                try {
                    deviceId = tel.getDeviceId();
                    if (deviceId != null) {
                        deviceId = deviceId + "";
                        if (deviceId != null) {
                            deviceId = deviceId.trim();
                            // 处理多个空格的情况
                            if (deviceId.indexOf(" ") > -1) {
                                deviceId = deviceId.replace(" ", "");
                            }
                            if (deviceId.indexOf("-") > -1) {
                                deviceId = deviceId.replace("-", "");
                            }
                            if (deviceId.indexOf("\n") > -1) {
                                deviceId = deviceId.replace("\n", "");
                            }

                            // Keeps only what follows "MEID:", e.g. "MEID: A1-B2" becomes "a1b2"
                            // after cleanup and lowercasing.
                            String meid = "MEID:";
                            int index = deviceId.indexOf(meid);
                            if (index > -1) {
                                deviceId = deviceId.substring(index + meid.length());
                            }
                            deviceId = deviceId.trim();
                            deviceId = deviceId.toLowerCase();
                        }
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }

        boolean noDeviceId = false;
        boolean noSubscriberId = false;
        boolean fetchMac = false;
        boolean useLocalToken = false;

        if (deviceId == null) {
            noDeviceId = true;
            deviceId = "";
        } else if (deviceId.length() == 0) {
            noDeviceId = true;
        }

        if (subscriberId == null) {
            noSubscriberId = true;
            subscriberId = "";
        } else if (subscriberId.length() == 0) {
            noSubscriberId = true;
        }

        // 失败的时候取备用方案ID
        if (noDeviceId && noSubscriberId) {
            try {
                fallbackId = DeviceInfo.getAndroidId(context);
                if (fallbackId.length() == 0) {
                    fetchMac = true;
                }
            } catch (Throwable e) {
            }
        }

        if (fetchMac) {
            try {
                fallbackId = DeviceInfo.getMacAddress(context);
                if (fallbackId.length() == 0) {
                    useLocalToken = true;
                }
            } catch (Throwable e) {
            }
        }

        if (useLocalToken) {
            String localId = loadOrCreateToken(context);
            // Needs a token of at least 25 characters; a shorter one, such as the "" returned
            // after a failure, throws out of the constructor, leaving getInstance to return its
            // current value.
            localId = localId.substring(7, 25);
            localId = TokenEncoder.hexToCustomBase64(localId);
            localId = appendChecksum(localId);

            uniqueId = localId;
        } else {
            // Absent IDs were turned into empty strings above, so concatenating them only drops
            // their part of the input.
            String mixed = deviceId + subscriberId + fallbackId + salt;
            mixed = HashUtil.hash(mixed);
            mixed = mixed.substring(7, 25);
            mixed = TokenEncoder.hexToCustomBase64(mixed);
            mixed = appendChecksum(mixed);

            uniqueId = mixed;
        }

        // emulator detection
        this.isEmulator = detectEmulator();
    }

    /**
     * Returns the stored token if present; otherwise hashes manufacturer, model, a random int, the
     * current time and OS version with the salt, and stores it so later runs reuse it. Any
     * exception returns "".
     */
    String loadOrCreateToken(Context context) {
        try {
            String token = null;
            String fileName = "";
            Properties props = PropertiesFile.loadProperties(context, fileName);
            String items = "";

            if (props.containsKey(items)) {
                token = (String) props.get(items);
            }
            if (token == null) {
                String manufacturer = DeviceInfo.getManufacturer();
                String model = DeviceInfo.getModel();
                int entrophy = RandomUtil.nextInt(Integer.MAX_VALUE);
                long time = System.currentTimeMillis();
                String release = DeviceInfo.getOsVersion();
                String salt = DeviceIdentity.salt;

                String mixed = manufacturer + model + entrophy + time + release + salt;

                token = HashUtil.hash(mixed);
                if (token != null) {
                    try {
                        props.put(items, token);
                        // If saving fails, the token is still returned but not kept, so the next
                        // call makes a new one.
                        PropertiesFile.saveProperties(context, props, fileName);
                    } catch (Throwable e) {
                        return token;
                    }
                }
            }
            if (token != null) {
                return token;
            } else {
                // Used only when the hash yields null.
                return HashUtil.hash(android.os.Build.MODEL);
            }
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Even positions add the digits, base 64, of twice the symbol index; odd positions add the
     * index squared. E.g. "1a": 2 + 100 = 102, & 63 = 38, so symbolAt(26), 'q', is appended.
     */
    private static String appendChecksum(String rawId) {
        try {
            int checksum = 0;
            for (int i = 0; i < rawId.length(); i++) {
                int ch = rawId.charAt(i);
                if (i % 2 == 0) {
                    ch = TokenEncoder.indexOfChar((char) ch);
                    ch = ch * 2;
                    checksum = checksum + (ch & 0x3F) + (ch >> 6);
                } else {
                    ch = TokenEncoder.indexOfChar((char) ch);
                    checksum = checksum + (ch * ch);
                }
            }
            // The appended symbol's index plus the sum is 0 modulo 64, with '0' covering a zero
            // sum.
            checksum = checksum & 0x3F;
            if (checksum == 0) {
                rawId = rawId + "0";
            } else {
                rawId = rawId + Character.toString(TokenEncoder.symbolAt(64 - checksum));
            }
            return rawId;
        } catch (Throwable e) {
        }
        return rawId;
    }

    /**
     * An error in the board check falls through to the model check; an error outside it counts as
     * an emulator.
     */
    private boolean detectEmulator() {
        boolean result = false;
        try {
            try {
                if (android.os.Build.BOARD.equals("unknown") && android.os.Build.DEVICE.equals("generic")
                    && android.os.Build.BRAND.equals("generic")) {
                    result = true;
                    return result;
                }
            } catch (Throwable e) {
            }

            String model = android.os.Build.MODEL;

            if (model != null) {
                model = model.trim();
                model = model.toLowerCase();
                if (model.equals("sdk")) {
                    result = true;
                    return result;
                }
                if (model.equals("google_sdk")) {
                    result = true;
                    return result;
                }
            }
            return result;
        } catch (Throwable e) {
            return true; // it is emulator
        }
    }

    /**
     * Twelve repacked symbols plus one check symbol, fixed at construction.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public String getFallbackId() {
        return fallbackId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

}
