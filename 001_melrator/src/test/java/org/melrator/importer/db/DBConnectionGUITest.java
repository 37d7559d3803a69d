/*
 * Exercises the connection dialogs of DBConnectionPanel and DBConnectionGUI.Test against a
 * ConnectionManager kept in a temp folder. Drive runs an action on the event thread while a Swing
 * Timer hands the first showing JDialog to a consumer. The consumer fills fields found through
 * their translated labels and clicks buttons by their translated text. The tests then read the
 * saved file, or load a new ConnectionManager from the same folder, to check what was stored. Each
 * test sets the static current manager itself before building a panel.
 */
package org.melrator.importer.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.db.Database;
import org.melrator.common.db.JDBCConnection;
import org.melrator.common.lang.Language;

@Timeout(60)
class DBConnectionGUITest {

	@TempDir
	File dir;

	/**
	 * Runs the task on the event thread; the first dialog it opens is handed to the driver.
	 */
	static void Drive(final Runnable task, final Consumer<JDialog> driver) throws Exception {
		// The task runs on the event thread, and a modal dialog it opens keeps pumping events.
		// That lets the Timer fire inside the modal loop, and invokeAndWait returns only after the
		// dialog closes and the task ends.
		SwingUtilities.invokeAndWait(() -> {
			// The listener is added after construction because it refers to the timer in order to
			// stop it.
			final Timer timer = new Timer(50, null);
			timer.addActionListener(e -> {
				for (final Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog) {
						// Stopping before the driver runs means the timer answers just one dialog;
						// any later dialog is left open until the class timeout.
						timer.stop();
						driver.accept((JDialog) w);
						return;
					}
				}
			});
			timer.start();
			task.run();
		});
	}

	/**
	 * Depth-first search; a null text matches any component of the type. Otherwise only a JLabel's
	 * or AbstractButton's text is compared, so other types never match by text. Returns null when
	 * nothing matches.
	 */
	static <T extends Component> T Find(final Container c, final Class<T> type, final String text) {
		for (final Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof AbstractButton ? ((AbstractButton) child).getText() : null))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				final T found = Find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The field is the label's labelFor target. A missing label throws NullPointerException, and a
	 * target that is not a JTextField throws ClassCastException.
	 */
	private static void Set(final JDialog d, final String label, final String value) {
		((JTextField) Find(d, JLabel.class, Language.TranslateLabel(label)).getLabelFor()).setText(value);
	}

	@Test
	void addedConnectionIsSavedWithoutPlainPasswordAndLoadedBack() throws Exception {
		// Points the static current manager at the temp folder before the panel is built.
		ConnectionManager.setCurrentConnectionManager(new ConnectionManager(dir));
		final DBConnectionPanel panel = new DBConnectionPanel();
		Drive(() -> Find(panel, AbstractButton.class, Language.Translate("ADD")).doClick(), d -> {
			Set(d, "NAME", "Local");
			((JComboBox<?>) Find(d, JLabel.class, Language.TranslateLabel("TYPE")).getLabelFor())
					.setSelectedItem(Database.SQLITE);
			Set(d, "DATA_BASE", new File(dir, "t.db").getPath());
			Set(d, "USER", "melrator");
			Set(d, "PASSWORD", "s3cret-pass");
			Find(d, AbstractButton.class, Language.Translate("OK")).doClick();
		});

		// ISO-8859-1 maps every byte to one char, so contains works on the raw bytes of the file.
		final String file = new String(Files.readAllBytes(new File(dir, "connections.nfo").toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(file.contains("melrator"));
		assertFalse(file.contains("s3cret-pass"));
		// A new manager loading from the same folder stands for a restart; the connection typed as
		// "Local" is found under "local".
		final ConnectionManager restarted = new ConnectionManager(dir);
		assertTrue(restarted.load());
		assertEquals("s3cret-pass", restarted.getConnection("local").GetPassword());
		assertEquals(Database.SQLITE, restarted.getConnection("local").getType());
	}

	@Test
	void modifyUnderANewNameReplacesTheSavedConnection() throws Exception {
		final ConnectionManager manager = new ConnectionManager(dir);
		// One saved connection named "shop" exists before the panel opens.
		manager.add(new JDBCConnection("", "", "", 0, Database.SQLITE, "t.db", "shop", true));
		ConnectionManager.setCurrentConnectionManager(manager);
		final DBConnectionPanel panel = new DBConnectionPanel();
		Drive(() -> Find(panel, AbstractButton.class, Language.Translate("MODIFY")).doClick(), d -> {
			Set(d, "NAME", "store");
			Find(d, AbstractButton.class, Language.Translate("OK")).doClick();
		});

		final ConnectionManager restarted = new ConnectionManager(dir);
		assertTrue(restarted.load());
		// Only "store" is left, so renaming replaced the old entry and did not add one.
		assertArrayEquals(new String[] { "store" }, restarted.getConnectionNames());
	}

	@Test
	void testTellsTheOutcome() throws Exception {
		final AtomicReference<Object> message = new AtomicReference<>();
		final Consumer<JDialog> close = d -> {
			// Takes the JOptionPane to be the dialog content pane's first component, keeps its
			// message, and closes it with OK.
			final JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
			message.set(pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		};
		// SQLite creates the database file in an existing folder, so the connection succeeds.
		Drive(() -> DBConnectionGUI.Test(new JDBCConnection("", "", "", 0, Database.SQLITE,
				new File(dir, "t.db").getPath(), "sqlite-test", true)), close);
		assertEquals(Language.Translate("CONNECTION_SUCCESSFUL"), message.get());

		// SQLite cannot create a file in a folder that does not exist.
		Drive(() -> DBConnectionGUI.Test(new JDBCConnection("", "", "", 0, Database.SQLITE,
				new File(dir, "missing/t.db").getPath(), "sqlite-missing", true)), close);
		// The error text is the translated prefix, a newline, then details; the full message is
		// passed as the failure text.
		assertTrue(message.get().toString().startsWith(Language.Translate("ERROR_CONNECTING") + "\n"),
				message.get().toString());
	}
}
