package net.youmi.push.android.source;

import net.youmi.push.android.device.util.StringCodec;

/**
 * 标识对象
 * 
 * 
 */
public class Identity {
	/**
	 * 存储主键
	 */
	private String key;

	/**
	 * 存储值
	 */
	private String value;

	/**
	 * 存储时间
	 */
	private long time = 0;

	/**
	 * StringCodec.trimToNull is applied to key and value; hasValue() reports whether the resulting
	 * value is non-null.
	 */
	public Identity(String k, String v, long t) {
		this.key = StringCodec.trimToNull(k);
		this.value = StringCodec.trimToNull(v);
		this.time = t;
	}

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}

	public boolean hasValue() {
		return ((this.value != null) ? true : false);
	}

	public long getTime() {
		return this.time;
	}
}
