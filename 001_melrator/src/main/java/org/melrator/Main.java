/*
 * Checks the command-line arguments first, then initialises the environment behind a splash
 * screen, and only then builds and shows the main report window.
 */
package org.melrator;

import org.melrator.common.app.ApplicationParameters;
import org.melrator.common.app.Environment;
import org.melrator.common.gui.Splashscreen;

/**
 * Starts the program: parameters, environment (behind the splash screen), then the main window.
 */
public final class Main {

	private static final long SPLASH_MILLISECONDS = 2000;

	private Main() {
	}

	public static void main(final String[] args) throws Exception {
		final ApplicationParameters parameters;
		try {
			parameters = new ApplicationParameters(args);
		} catch (final IllegalArgumentException e) {
			System.err.println(e.getMessage());
			// Bad arguments print only the exception's message and exit with status 1; the return
			// keeps the final parameters definitely assigned for the compiler.
			System.exit(1);
			return;
		}
		new Splashscreen().showAndHideSplash(SPLASH_MILLISECONDS, () -> {
			Environment.Init(parameters);
			return null;
		});
		final ReportGUICreator gui = new ReportGUICreator();
		gui.Initialize();
		gui.setVisible(true);
	}
}
