/*
 * Checks that TextFileWindow's auto-refresh reloads its resource on the Swing event thread. A stub
 * resource counts each read and records whether any read ran off that thread. The window is shown
 * and its checkbox clicked on the event thread, then the test waits for two reads before checking
 * the flag and closing the window.
 */
package org.melrator.common.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.melrator.common.resource.NamedResource;

class TextFileWindowTest {

	/** Auto-refresh reloads the text on the event thread, as Refresh does, not on its own thread. */
	@Test
	void autoRefreshReadsOnTheEventThread() throws Exception {
		final CountDownLatch reads = new CountDownLatch(2); // the first showing and one refresh
		final AtomicBoolean offTheEventThread = new AtomicBoolean();
		final NamedResource<Reader> log = new NamedResource<Reader>() {
			public String getName() {
				return "melrator.log";
			}

			public boolean isAvailable() {
				return true;
			}

			public Reader createNewInstance() {
				// compareAndSet only moves false to true, so one read off the event thread sets
				// the flag for good and later reads cannot clear it.
				offTheEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
				reads.countDown();
				return new StringReader("line");
			}
		};
		final TextFileWindow window = new TextFileWindow();
		SwingUtilities.invokeAndWait(() -> {
			window.ShowFile(log);
			DialogDriver.Find(window.getContentPane(), JCheckBox.class).doClick();
		});
		try {
			// await gives false after 10 seconds if no refresh came, so the test fails instead of
			// hanging.
			assertTrue(reads.await(10, TimeUnit.SECONDS));
			assertFalse(offTheEventThread.get());
		} finally {
			// Closing in finally keeps the window from outliving a failing assertion.
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		}
	}
}
