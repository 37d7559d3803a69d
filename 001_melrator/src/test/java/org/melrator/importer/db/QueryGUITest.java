package org.melrator.importer.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.db.Database;
import org.melrator.common.db.JDBCConnection;

@Timeout(60)
class QueryGUITest {

	@TempDir
	File dir;

	@Test
	void ctrlSpaceCompletesTheTableNameIgnoringCase() throws Exception {
		final String path = new File(dir, "shop.db").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + path); Statement s = c.createStatement()) {
			s.execute("create table cities(name)");
			s.execute("create table customers(name)");
			s.execute("create view customer_names as select name from customers");
		}
		final ConnectionManager manager = new ConnectionManager(dir);
		manager.add(new JDBCConnection("", "", "", 0, Database.SQLITE, path, "shop", true));
		ConnectionManager.setCurrentConnectionManager(manager);

		final AtomicReference<String> text = new AtomicReference<>();
		DBConnectionGUITest.Drive(QueryGUI::new, d -> {
			final RSyntaxTextArea area = DBConnectionGUITest.Find(d, RSyntaxTextArea.class, null);
			area.setText("select * from CUSTOMER_");
			area.setCaretPosition(area.getDocument().getLength());
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
			// The single match is inserted later on the event thread.
			SwingUtilities.invokeLater(() -> {
				text.set(area.getText());
				d.dispose();
			});
		});
		assertEquals("select * from customer_names", text.get());
	}
}
