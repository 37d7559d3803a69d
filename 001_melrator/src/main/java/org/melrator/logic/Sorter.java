package org.melrator.logic;

/**
 * Something that can sort its contents by one column.
 */
public interface Sorter {

	/**
	 * Sorts by a column.
	 * 
	 * @param column
	 *            column to sort by.
	 * @param isAscending
	 *            Sorting order.
	 */
	public void SortBy(int column, boolean isAscending);

}
