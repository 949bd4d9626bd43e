/*
 * Mutable holder for an entry's code, text and link, read through ApkInfo's lookups; unset strings
 * read back as null.
 */
package net.youmi.push.android;

public class PushEntry {
	private int code;
	private String link;
	private String text;

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return this.link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
