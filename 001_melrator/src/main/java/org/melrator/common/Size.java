/*
 * Immutable byte count that compares, equals and hashes by its value and prints with a B, KB or MB
 * unit.
 */
package org.melrator.common;

import java.io.Serializable;

public class Size implements Serializable, Cloneable, Comparable<Size> {
	private static final long serialVersionUID = 5486168002134351783L;
	public static final int KB = 1024;
	public static final int MB = 1048576;
	public static final int GB = 1073741824;
	private final int bytes;

	public Size(int bytes) {
		this.bytes = bytes;
	}
	public Size(long bytes) {
		// The cast keeps the low 32 bits, so 3221225472 becomes -1073741824.
		this.bytes = (int) bytes;
	}
	@Override
	public String toString() {
		// Below 1024 prints whole bytes, otherwise two decimals: 1536 gives "1.50 KB".
		if(bytes < KB) return bytes + " B";
		else if(bytes < MB) return String.format("%3.2f KB", ((float) bytes) / KB);
		else return String.format("%3.2f MB", ((float) bytes) / MB);
	}
	public int GetBytes() {
		return bytes;
	}
	@SuppressWarnings("null")
	@Override
	public boolean equals(Object s) {
		if(s instanceof Size) {
			if(compareTo((Size) s) == 0) return true;
			else return false;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(Size s) {
		if(bytes > s.GetBytes()) return 1;
		else if(bytes < s.GetBytes()) return -1;
		else return 0;
	}

	@Override
	public Object clone() {
		return new Size(bytes);
	}
	@Override
	public int hashCode() {
		// Returning the count keeps hashCode consistent with equals, which compares counts.
		return bytes;
	}
}
