package net.youmi.push.android.source;

import net.youmi.push.android.callback.ResourceInfo;

/**
 * One text value kept in the cache under a name. CacheStore stores getKey() as the content under
 * the name getMimeType() for getSize() ms, and hands the stored text back to matches(); so here
 * the mime type is the entry's name, the key is its value and the size its lifetime.
 */
public class CacheEntry implements ResourceInfo {

	private String name;

	private String value;

	private long lifetime;

	public CacheEntry(String key) {
		this(key, 0);
	}

	/**
	 * A lifetime of 0 or less never expires.
	 */
	public CacheEntry(String key, long lifetime) {
		this.name = key;
		this.lifetime = lifetime;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean matches(String text) {
		if (text == null) {
			return false;
		}
		this.value = text;
		return true;
	}

	@Override
	public long getSize() {
		return this.lifetime;
	}

	@Override
	public String getMimeType() {
		return this.name;
	}

	@Override
	public String getKey() {
		return this.value;
	}
}
