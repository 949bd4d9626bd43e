package net.youmi.push.android.source;

import net.youmi.push.android.callback.ResourceInfo;

/**
 * One text value kept in the cache under its name for its lifetime.
 */
public class CacheEntry implements ResourceInfo {

	private String name;

	/**
	 * Null until setValue or restoreFrom gives it a value.
	 */
	private String value;

	private long lifetime;

	public CacheEntry(String name) {
		// A lifetime of 0 means it never expires.
		this(name, 0);
	}

	/**
	 * A lifetime of 0 or less never expires.
	 */
	public CacheEntry(String name, long lifetime) {
		this.name = name;
		this.lifetime = lifetime;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean restoreFrom(String text) {
		// A null text keeps the previous value and reports failure.
		if (text == null) {
			return false;
		}
		this.value = text;
		return true;
	}

	@Override
	public long getLifetime() {
		return this.lifetime;
	}

	@Override
	public String getCacheName() {
		return this.name;
	}

	@Override
	public String getCacheText() {
		return this.value;
	}
}
