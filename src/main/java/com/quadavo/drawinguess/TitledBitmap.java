/*
 * A mutable holder with no checks: either field may stay null, and getByteArray returns the very
 * array that was set, not a copy.
 */
package com.quadavo.drawinguess;

/**
 * One stored record: its title and the raw image bytes.
 */
public class TitledBitmap {
	private String title;
	private byte[] byteArray;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
