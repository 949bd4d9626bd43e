/*
 * Holds a key, value and size. Key and value pass through StringCodec.trimToNull at construction,
 * and hasValue reports whether a value remains after that.
 */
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
	 * 文件大小
	 */
	private long size = 0;

	public Identity(String key, String value, long size) {
		this.key = StringCodec.trimToNull(key);
		this.value = StringCodec.trimToNull(value);
		this.size = size;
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

	public long getSize() {
		return this.size;
	}
}
