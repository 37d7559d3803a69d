package org.melrator.common;

import java.util.Comparator;

/**
 * Compares arrays by the element at index col; arrays shorter than col+1 throw, and null elements
 * throw on compareTo. The ascending flag yields natural order when true and reversed order when
 * false.
 */
public class ColumnArrayComparator<T extends Comparable<T>> implements Comparator<T[]> {
	protected final boolean ascending;
	protected final int col;

	public ColumnArrayComparator(int col, boolean ascending) {
		this.col = col;
		this.ascending = ascending;
	}

	@Override
	public int compare(T[] s1, T[] s2) {
		T t1 = s1[col];
		T t2 = s2[col];
		if(ascending) return t1.compareTo(t2);
		else return t2.compareTo(t1);
	}
}
