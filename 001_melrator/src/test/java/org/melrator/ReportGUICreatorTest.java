/*
 * Drives the whole editor on the Swing event thread through a save and reload, then compares
 * object layouts to check that a template written by ResourceManager.SaveTemplate restores the
 * same names, texts and rectangles. Two identical copies of the shipped example are used. Loading
 * the unsaved copy in between shows that the added text comes back from the saved file and not
 * from editor state left over from before.
 */
package org.melrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.app.ApplicationParameters;
import org.melrator.common.app.Environment;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Report;
import org.melrator.managers.ResourceManager;

class ReportGUICreatorTest {

	@TempDir
	Path dir;

	/**
	 * The start as Main does it (without the questions of a normal start), the shipped example
	 * loaded, a text added, the template saved by ResourceManager and loaded back.
	 */
	@Test
	void savedTemplateLoadsBackWithItsLayout() throws Exception {
		// Both files start as identical copies, so any difference between them can only come from
		// the save.
		final File saved = dir.resolve("saved.tpl").toFile();
		final File other = dir.resolve("other.tpl").toFile();
		Files.copy(Path.of("../examples/Sales report.tpl"), saved.toPath());
		Files.copy(saved.toPath(), other.toPath());
		Environment.Init(new ApplicationParameters(new String[0]));
		final ReportGUICreator gui = new ReportGUICreator();
		final List<List<String>> layouts = new ArrayList<>();
		// All GUI work runs inside one invokeAndWait, so layouts is complete before the assertions
		// on the test thread read it.
		SwingUtilities.invokeAndWait(() -> {
			gui.InitializeInTestMode();
			gui.setVisible(true);
			gui.Load(saved);
			gui.GetCurrentTab().GetObjectPanel().AddTextObject("$title");
			layouts.add(Layout(gui.GetReport()));
			ResourceManager.SaveTemplate(gui.GetReport());
			gui.Load(other);
			layouts.add(Layout(gui.GetReport()));
			gui.Load(saved);
			layouts.add(Layout(gui.GetReport()));
			ResourceManager.StopAutoSaveService();
			gui.dispose();
		});
		assertTrue(layouts.get(0).toString().contains("|Sales report|"), layouts.get(0).toString());
		assertTrue(layouts.get(0).toString().contains("|$title|"), layouts.get(0).toString());
		assertFalse(layouts.get(1).toString().contains("|$title|"));
		// Layout 0 is taken before saving and layout 2 after reloading the saved file, so equality
		// means nothing was lost in the round trip.
		assertEquals(layouts.get(0), layouts.get(2));
	}

	/** Name, text and place of every object of the three parts. */
	private static List<String> Layout(final Report report) {
		final List<String> layout = new ArrayList<>();
		// The three parts and their four lists are always walked in the same order, so two layouts
		// can be compared as plain lists.
		for (final InfoPack pack : new InfoPack[] { report.GetHeader(), report.GetTable(), report.GetFooter() }) {
			final List<ComponentInfo> all = new ArrayList<>(pack.pageHeaderList);
			all.addAll(pack.pageFooterList);
			all.addAll(pack.reportHeaderInfo);
			all.addAll(pack.reportFooterInfo);
			for (final ComponentInfo info : all) {
				// Each rectangle is projected onto a fixed 1000 by 1000 area, so the strings do
				// not depend on the window's size.
				layout.add(info.GetName() + "|" + info.GetText() + "|" + info.GetRec().GetScreenRectangle(1000, 1000));
			}
		}
		return layout;
	}
}
