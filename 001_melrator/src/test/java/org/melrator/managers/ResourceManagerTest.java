package org.melrator.managers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.ColumnArrayComparator;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.Report;
import org.melrator.logic.WrappedBufferedImage;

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

	@Test
	void pictureWithTransparencySurvivesSaveAndLoad() throws Exception {
		final File tpl = dir.resolve("t.tpl").toFile();
		Files.copy(Path.of("../examples/Sales report.tpl"), tpl.toPath());
		final Report report = ResourceManager.LoadTemplate(tpl);
		final ComponentInfo picture = new ComponentInfo(false);
		picture.setType(ComponentType.Image);
		picture.SetImage(new WrappedBufferedImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB)));
		report.GetHeader().pageHeaderList.add(picture);
		ResourceManager.SetChanged(true);
		ResourceManager.SaveTemplate(report);
		final BufferedImage loaded = ResourceManager.LoadTemplate(tpl).GetHeader().pageHeaderList
				.get(report.GetHeader().pageHeaderList.size() - 1).GetImage();
		assertEquals(30, loaded.getWidth());
		assertEquals(20, loaded.getHeight());
	}
}
