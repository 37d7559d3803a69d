package org.melrator.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs a task that opens modal dialogs on the event thread, and answers those
 * dialogs one step after another from a thread of its own.
 */
public final class DialogDriver {

	/** What to do with the next dialog that is, or holds, a component of that type. */
	public record Step(Class<? extends Component> type, Consumer<JDialog> action) {
	}

	private DialogDriver() {
	}

	/**
	 * The task runs on the event thread and blocks there while each modal dialog is open. The
	 * driver thread waits for the dialog of each step in turn and answers the steps in the order
	 * given.
	 */
	public static void Drive(final Runnable task, final Step... steps) throws Exception {
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		final Thread driver = new Thread(() -> {
			try {
				for (final Step step : steps) {
					final JDialog dialog = Await(step.type());
					// The action has to run on the event thread. A modal dialog keeps pumping
					// events, so this runs even while the task is blocked.
					SwingUtilities.invokeLater(() -> {
						try {
							step.action().accept(dialog);
						} catch (final Throwable t) {
							// A failing action disposes its dialog, so the task can return instead
							// of waiting on a modal that nobody will answer.
							failure.set(t);
							dialog.dispose();
						}
					});
				}
			} catch (final Throwable t) {
				failure.set(t);
				// If a dialog never shows up, every open dialog is closed so the blocked task ends
				// and join returns.
				SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows())
						.filter(w -> w instanceof JDialog).forEach(Window::dispose));
			}
		});
		driver.start();
		SwingUtilities.invokeAndWait(task);
		// If the task ends before every step has run, the driver times out waiting for the missing
		// dialog and records that as a failure.
		driver.join();
		if (failure.get() != null) {
			// Only one failure is kept, and a later failure replaces an earlier one.
			throw new AssertionError(failure.get());
		}
	}

	/** The first component of that type inside root, depth first, or null. */
	public static <T> T Find(final Container root, final Class<T> type) {
		for (final Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				final T found = Find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog of that type with no dialog of its own open above it. */
	private static JDialog Await(final Class<? extends Component> type) throws Exception {
		final JDialog[] found = new JDialog[1];
		// 200 polls 50 ms apart give each step up to 10 s.
		for (int i = 0; i < 200 && found[0] == null; i++) {
			Thread.sleep(50);
			// The window list is read on the event thread, the same thread that opens and closes
			// the dialogs.
			SwingUtilities.invokeAndWait(() -> {
				for (final Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && (type.isInstance(w) || Find(w, type) != null)
							&& Arrays.stream(w.getOwnedWindows()).noneMatch(Window::isShowing)) {
						found[0] = (JDialog) w;
					}
				}
			});
		}
		if (found[0] == null) {
			throw new AssertionError("No dialog holding " + type.getSimpleName());
		}
		return found[0];
	}
}
