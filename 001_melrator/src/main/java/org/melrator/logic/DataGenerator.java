package org.melrator.logic;

import java.util.Random;

/**
 * Makes the placeholder data the program works on until data is imported: whole numbers from 0 to
 * 999 as texts.
 */
public final class DataGenerator {

	private static final Random RANDOM = new Random();

	private DataGenerator() {
	}

	/**
	 * @param dimension Number of columns
	 * @param rows      Number of rows
	 * @return String[rows][dimension] of random numbers
	 */
	public static String[][] CreatePlaceHolderData(int dimension, int rows) {
		// The outer index is the row. A size of zero gives empty arrays; a negative size throws.
		final String[][] data = new String[rows][dimension];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < dimension; j++) {
				// The bound is exclusive, so values run from 0 to 999.
				data[i][j] = String.valueOf(RANDOM.nextInt(1000));
			}
		}
		return data;
	}
}
