/*
 * Tests the SQL completion of QueryGUI and the Find button of DBBrowser against an SQLite database
 * in a fresh temporary folder. completeIn builds the database, installs a ConnectionManager
 * holding it as the current one, and opens the dialog through DBConnectionGUITest.Drive. A
 * single-shot Swing Timer then types the text and sends Ctrl+Space, and the check runs on a later
 * queued event before the dialog is disposed. The lambdas store what they see in atomic holders or
 * a list, and each test asserts on those after Drive returns.
 */
package org.melrator.importer.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.db.DBBrowser;
import org.melrator.common.db.Database;
import org.melrator.common.db.JDBCConnection;
import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;

/**
 * Bounds every test in the class to 60 seconds, so a dialog that is never disposed fails the test
 * instead of stalling the run.
 */
@Timeout(60)
class QueryGUITest {

	/**
	 * JUnit gives each test a fresh folder, so shop.db is created anew every time and the
	 * ConnectionManager is rooted there too.
	 */
	@TempDir
	File dir;

	/**
	 * Runs QueryGUI on an SQLite connection with two tables and a view, types the text, presses
	 * Ctrl+Space, and hands the dialog to the check once the pending events have run.
	 */
	private void completeIn(final String typed, final Consumer<JDialog> check) throws Exception {
		final String path = new File(dir, "shop.db").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + path); Statement s = c.createStatement()) {
			// Two tables and one view; customers and customer_names share the prefix customer, so
			// only the prefix customer_ picks out a single name.
			s.execute("create table cities(name)");
			s.execute("create table customers(name)");
			s.execute("create view customer_names as select name from customers");
		}
		// Installed as the current manager before Drive builds QueryGUI, so the dialog has this
		// SQLite connection to complete against.
		final ConnectionManager manager = new ConnectionManager(dir);
		manager.add(new JDBCConnection("", "", "", 0, Database.SQLITE, path, "shop", true));
		ConnectionManager.setCurrentConnectionManager(manager);

		// Typed a moment after the dialog opens: the window system's late resize of a new dialog
		// would hide the list at once.
		DBConnectionGUITest.Drive(QueryGUI::new, d -> {
			// A Swing Timer fires on the event dispatch thread, so the text area can be changed
			// here without further hand-off.
			final Timer later = new Timer(500, e -> {
				final RSyntaxTextArea area = DBConnectionGUITest.Find(d, RSyntaxTextArea.class, null);
				area.setText(typed);
				// The caret goes to the end so completion works on the word just typed.
				area.setCaretPosition(area.getDocument().getLength());
				// A KEY_PRESSED of VK_SPACE with CTRL_DOWN_MASK, dispatched straight to the area,
				// reaches its key bindings the way Ctrl+Space from the keyboard would.
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
				// Queued behind the events the completion posts, so the inserted text or the shown
				// list is in place when the check reads it; disposing then ends Drive.
				SwingUtilities.invokeLater(() -> {
					check.accept(d);
					d.dispose();
				});
			});
			// Fires once; a repeating timer would type and complete again every 500 ms.
			later.setRepeats(false);
			later.start();
		});
	}

	@Test
	void ctrlSpaceCompletesTheTableNameIgnoringCase() throws Exception {
		// Carries the text out of the lambda, which runs on the event dispatch thread.
		final AtomicReference<String> text = new AtomicReference<>();
		// The single match is inserted at once.
		completeIn("select * from CUSTOMER_",
				d -> text.set(DBConnectionGUITest.Find(d, RSyntaxTextArea.class, null).getText()));
		// The upper-case prefix CUSTOMER_ matches only customer_names, and the match replaces the
		// typed word in its stored lower case.
		assertEquals("select * from customer_names", text.get());
	}

	@Test
	void ctrlSpaceAfterASpaceListsEveryTableAndView() throws Exception {
		final List<String> offered = new ArrayList<>();
		completeIn("select * from ", d -> {
			// The completion list lives in a window owned by the dialog; only a showing one holds
			// the current choices.
			for (final Window w : d.getOwnedWindows()) {
				final JList<?> list = w.isShowing() ? DBConnectionGUITest.Find(w, JList.class, null) : null;
				// The null check sits in the loop condition, so windows without a list add
				// nothing.
				for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
					offered.add(list.getModel().getElementAt(i).toString());
				}
			}
		});
		// Alphabetical order: '_' sorts before 's', so customer_names comes before customers.
		assertEquals(Arrays.asList("cities", "customer_names", "customers"), offered);
	}

	/**
	 * A click on the browser's Find button while the tables list has focus, the button held down
	 * a moment as a hand does, opens the search.
	 */
	@Test
	void findButtonClickedWhileTheListHasFocusOpensTheSearch() throws Exception {
		final String path = new File(dir, "shop.db").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + path); Statement s = c.createStatement()) {
			s.execute("create table cities(name)");
		}
		// Set on the event dispatch thread and read by the test thread after Drive returns.
		final AtomicBoolean searchOpened = new AtomicBoolean();
		DBConnectionGUITest.Drive(() -> new DBBrowser(new JDBCConnection("", "", "", 0, Database.SQLITE, path,
				"find", true)), d -> {
			final JTable tables = DBConnectionGUITest.Find(d, JTable.class, null);
			// The button is found by its translated label, so the test works in whatever language
			// is active.
			final AbstractButton find = DBConnectionGUITest.Find(d, AbstractButton.class, Language.Translate("FIND"));
			// Focus arrives asynchronously, so the timer below polls every 300 ms until the table
			// owns it.
			tables.requestFocusInWindow();
			final Timer click = new Timer(300, null);
			click.addActionListener(e -> {
				if (!tables.isFocusOwner()) {
					return;
				}
				// Stopped once focus is there, so the press is sent only once.
				click.stop();
				find.dispatchEvent(new MouseEvent(find, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				// The release follows 300 ms after the press, as when a button is held down.
				final Timer release = new Timer(300, r -> {
					// Polls every 100 ms for a showing VerifiedInputWin, records it and closes it.
					final Timer answer = new Timer(100, a -> {
						for (final Window w : Window.getWindows()) {
							if (w instanceof VerifiedInputWin && w.isShowing()) {
								searchOpened.set(true);
								w.dispose();
							}
						}
					});
					// Started before the release is sent, so it can still fire if that release
					// opens a modal window and the dispatch call waits inside its event loop.
					answer.start();
					find.dispatchEvent(new MouseEvent(find, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
							0, 5, 5, 1, false, MouseEvent.BUTTON1));
					// Once dispatch returns, the poll is no longer needed, and disposing the
					// browser lets Drive return.
					answer.stop();
					d.dispose();
				});
				release.setRepeats(false);
				release.start();
			});
			click.start();
		});
		assertTrue(searchOpened.get());
	}
}
