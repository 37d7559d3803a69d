package org.melrator.managers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.ColumnArrayComparator;

class ResourceManagerTest {

	@TempDir
	Path dir;

	@Test
	void columnAddedByTheColumnManagerIsEmptyAndSorts() throws Exception {
		final File csv = Files.write(dir.resolve("a.csv"), "b,2\na,1\n".getBytes(StandardCharsets.UTF_8)).toFile();
		ResourceManager.ImportDataFromCSV(false, csv, ',');
		// What TableObject does after OK in the column manager with one column added.
		ResourceManager.UpdateDimension(3);
		// What ReportGUICreator.SortBy does for Sort on the new column; null cells threw here.
		Arrays.sort(ResourceManager.GetData(), new ColumnArrayComparator<String>(2, true));
		assertArrayEquals(new String[][] { { "b", "2", "" }, { "a", "1", "" } }, ResourceManager.GetData());
	}
}
