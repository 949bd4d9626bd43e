/*
 * Reads device and locale facts through static methods that catch every Throwable and fall back to
 * an empty string, 0 or a Build field. Locale, Android ID, MAC address, manufacturer and operator
 * name are kept in static fields once read, so later calls return that first value for the life of
 * the process. The cached getters fill their field through the uncached ones, so they need a
 * usable Context only on the call that fills the cache.
 */
package net.youmi.push.android.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Locale;

import net.youmi.push.android.device.system.ConnectivityUtil;

public class DeviceInfo {
	private static String locale;
	private static String androidId;
	private static String macAddress;
	private static String manufacturer;
	private static String operatorName;
	private static int phoneType = -1;
	private static int networkType = -1;
	
	

	/**
	 * 获取语言和国家
	 *
	 * <pre>
	 * 格式: language-country
	 * </pre>
	 *
	 * @return 语言和国家
	 */
	public static String getLocale() {
		try {
			if (locale == null) {
				Locale l = Locale.getDefault();
				// With language "en" and country "US" this gives "en-US"; an empty country gives
				// "en-".
				locale = String.format("%s-%s", l.getLanguage(), l.getCountry());
			}
		} catch (Throwable t) {

		}
		return locale;
	}

	/**
	 * 获取android id
	 *
	 * @return android id
	 */
	public static String getAndroidId(Context context) {
		try {
			// 获取 Android ID
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Never returns null, so a caller such as getCachedAndroidId can use the result
			// directly.
			if (androidId == null) {
				return "";
			}
			// 去除字符串两边的空格，并转换成小写的字符串
			return androidId.trim().toLowerCase();
		} catch (Throwable t) {
		}
		return "";
	}

	/**
	 * 得到android id
	 */
	public static String getCachedAndroidId(Context context) {
		try {
			if (androidId == null) {
				// getAndroidId returns "" on failure, and that "" is cached, so a failed read is
				// not retried later.
				androidId = getAndroidId(context);
			}
			if (androidId == null) {
				return "";
			}
			// 返回小写字符串
			return androidId;
		} catch (Throwable t) {
		}
		return "";
	}

	/**
	 * 获取设备的 Mac 地址
	 *
	 * <pre>
	 * 需要 ACCESS_WIFI_STATE 权限
	 * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
	 * </pre>
	 */
	public static String getMacAddress(Context context) {
		try {
			// Without the permission the result is "", and getCachedMacAddress keeps that "" for
			// later calls.
			if (!ConnectivityUtil.hasWifiStatePermission(context)) {
				return "";
			}
			// 通过wifi服务获取 Mac 地址
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			// A value such as "00:1A:2B:3C:4D:5E" becomes "001a2b3c4d5e" once colons are removed
			// and the case is lowered.
			if (mac == null) {
				return "";
			}
			// 转换成小写字符串
			return mac.trim().replace(":", "").toLowerCase();
		} catch (Throwable t) {
		}
		return "";
	}

	/**
	 * 得到 Mac 地址
	 */
	public static String getCachedMacAddress(Context context) {
		try {
			if (macAddress == null) {
				macAddress = getMacAddress(context);
			}
			if (macAddress == null) {
				return "";
			}
			return macAddress;
		} catch (Throwable t) {
		}
		return "";
	}

	public static String getManufacturer() {
		try {
			if (manufacturer == null) {
				// If this lookup throws or yields null, manufacturer stays null, so the reflection
				// is tried again on the next call.
				Field f = Build.class.getField("MANUFACTURER");
				if (f != null) {
					Object value = f.get(Build.class);
					if (value != null) {
						manufacturer = value.toString().trim();
					}
				}
			}
		} catch (Throwable t) {
		}
		
		// Build.BRAND is returned without being cached.
		if (manufacturer == null) {
			return Build.BRAND;
		}
		return manufacturer;
	}

	public static String getOsVersion() {
		return "android " + Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 缓存运营商名称
	 */
	public static void cacheOperatorName(Context context) {
		try {
			// 获取系统服务的 TelephonyManager 对象
			TelephonyManager t = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (t != null) {
				try {
					String n = t.getNetworkOperatorName();
					if (n == null) {
						operatorName = "";
					} else {
						operatorName = n;
					}
				} catch (Throwable t2) {
				}
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * 得到运行商
	 */
	public static String getOperatorName(Context context) {
		// cacheOperatorName leaves the field null when TelephonyManager is missing or throws, so
		// the next call tries again; a null operator name is cached as "".
		if (operatorName == null) {
			cacheOperatorName(context);
		}
		if (operatorName == null) {
			return "";
		}
		return operatorName;
	}

	/**
	 * 得到电话类型，整数类型
	 */
	public static int getPhoneType(Context context) {
		try {
			// 获取系统服务的 TelephonyManager 对象
			TelephonyManager t = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (t == null) 
			{
				// 0 is returned both when the service is missing and when the call throws.
				return 0;
			} else {
				// 得到电话类型，整数类型
				// PHONE_TYPE_NONE 无电话功能
				// PHONE_TYPE_GSM GSM信号
				// PHONE_TYPE_CDMA CDMA信号
				return t.getPhoneType();
			}
		} catch (Throwable t) {
		}
		return 0;
	}

	/**
	 * 返回网络类型，整数类型
	 */
	public static int getNetworkType(Context context) {
		try {
			// 获取系统服务的 TelephonyManager 对象
			TelephonyManager t = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (t == null) {
				return 0;
			} else {
				// 返回网络类型，整数类型
				return t.getNetworkType();
			}
		} catch (Throwable t) {
		}
		return 0;
	}
}
