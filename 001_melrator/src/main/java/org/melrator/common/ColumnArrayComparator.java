package org.melrator.common;

import java.util.Comparator;

/**
 * Compares arrays by the element at index col; arrays shorter than col+1 throw, and null elements
 * throw on compareTo. The descending flag yields natural order when true and reversed order when
 * false.
 */
public class ColumnArrayComparator<T extends Comparable<T>> implements Comparator<T[]> {
	protected final boolean descending;
	protected final int col;

	public ColumnArrayComparator(int col, boolean descending) {
		this.col = col;
		this.descending = descending;
	}

	@Override
	public int compare(T[] s1, T[] s2) {
		T t1 = s1[col];
		T t2 = s2[col];
		if(descending) return t1.compareTo(t2);
		else return t2.compareTo(t1);
	}
}
