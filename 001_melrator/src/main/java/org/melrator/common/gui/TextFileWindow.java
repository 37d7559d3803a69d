/*
 * Displays text read from a named Reader resource in a read-only pane, with manual and timed
 * reloading and export to a text file. ShowFile loads the resource, stores it and shows the frame;
 * the Refresh button and the auto-refresh thread reread that stored resource through setText, so
 * they rely on ShowFile having run first. Selecting the auto-refresh box starts one background
 * thread that waits for the spinner's interval and then schedules a reload on the Swing event
 * thread; changing the spinner or clearing the box changes that wait. Closing the frame by button,
 * Escape or the window's close control interrupts the thread.
 */
package org.melrator.common.gui;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.swing.JFrame;

import org.melrator.Multilanguage;
import org.melrator.common.FileTools;
import org.melrator.common.Messenger;
import org.melrator.common.lang.Language;
import org.melrator.common.resource.NamedResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextFileWindow extends JFrame implements Multilanguage {	

	private static final Logger LOG = LoggerFactory.getLogger(TextFileWindow.class);

	private static final long serialVersionUID = 1087469355255981178L;

	/**
	 * Created on the first start of auto-refresh and reused afterwards; null until then, so the
	 * closing paths check for it.
	 */
	private AutoRefreshService autoRefreshService;

	/**
	 * Resource shown most recently; each reload opens a new Reader from it.
	 */
	private NamedResource<Reader> resource;

	/**
	 * The frame stays hidden until ShowFile is called.
	 */
	public TextFileWindow() {
		initComponents();
		getRootPane().setDefaultButton(closeButton);
		org.melrator.common.gui.Utils.SetCentralLoc(this);
		AddWindowListener();
		AddKeyListener();
		// The interval spinner is only usable while the auto-refresh box is selected.
		autoRefreshSpinner.setEnabled(false);		
		setVisible(false);
	}

	private void AddKeyListener() {
		org.melrator.common.gui.Utils.AddListener(this, new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(final java.awt.event.KeyEvent evt) {	
				if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE){
					closeButtonActionPerformed(null);
				} 				
			}
		});

	}

	private void AddWindowListener() {
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(final java.awt.event.WindowEvent evt) {				
				if(autoRefreshService != null){
					autoRefreshService.interrupt();
				}
			}

		});
	}

	/**
	 * setText reads the parameter, not the field, so the content loads before the field is
	 * updated; the caret is reset to 0 afterwards so the view starts at the top of the text.
	 */
	public void ShowFile(final NamedResource<Reader> resource){		
		setText(resource);
		this.resource = resource;
		textPane.setToolTipText(resource.getName());
		setTitle(resource.getName());
		SetLanguage();	
		textPane.setCaretPosition(0);
		setVisible(true);


	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		textPane = new javax.swing.JTextPane();
		closeButton = new javax.swing.JButton();
		refreshButton = new javax.swing.JButton();
		autoRefreshCB = new javax.swing.JCheckBox();
		autoRefreshSpinner = new javax.swing.JSpinner();
		secondsLabel = new javax.swing.JLabel();
		exportButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(400, 350));

		jScrollPane1.setCursor(new java.awt.Cursor(
				java.awt.Cursor.DEFAULT_CURSOR));

		textPane.setBorder(new javax.swing.border.MatteBorder(null));
		textPane.setEditable(false);
		jScrollPane1.setViewportView(textPane);		

		closeButton.setText("Close"); 
		closeButton
		.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		refreshButton.setText("jButton1");
		refreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				refreshButtonActionPerformed(evt);
			}
		});

		autoRefreshCB.setText("jCheckBox1");
		autoRefreshCB.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				autoRefreshCBActionPerformed(evt);
			}
		});

		// Interval in seconds, from 2 to 100 in steps of 1, starting at 2.
		autoRefreshSpinner.setModel(new javax.swing.SpinnerNumberModel(2, 2,
				100, 1));
		autoRefreshSpinner
		.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(final javax.swing.event.ChangeEvent evt) {
				autoRefreshSpinnerStateChanged(evt);
			}
		});

		// Placeholder labels here are replaced by SetLanguage, which ShowFile calls.
		secondsLabel.setText("jLabel1");

		exportButton.setText("jButton1");
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)

												.addGroup(
														layout.createSequentialGroup()
														.addComponent(
																autoRefreshCB)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(
																				autoRefreshSpinner,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addPreferredGap(
																						javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(
																								secondsLabel))
																								.addComponent(
																										jScrollPane1,
																										javax.swing.GroupLayout.DEFAULT_SIZE,
																										432,
																										Short.MAX_VALUE)
																										.addGroup(
																												javax.swing.GroupLayout.Alignment.TRAILING,
																												layout.createSequentialGroup()
																												.addComponent(
																														refreshButton)
																														.addPreferredGap(
																																javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																																.addComponent(
																																		exportButton)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																																				217,
																																				Short.MAX_VALUE)
																																				.addComponent(
																																						closeButton)))
																																						.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)

												.addComponent(autoRefreshCB)
												.addComponent(autoRefreshSpinner,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(secondsLabel))
														.addGap(6, 6, 6)
														.addComponent(
																jScrollPane1,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																302,
																Short.MAX_VALUE)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(closeButton)
																				.addComponent(
																						refreshButton)
																						.addComponent(exportButton))
																						.addContainerGap()));

		pack();
	}

	/**
	 * Also reached by Escape; the interrupt ends the refresh thread's endless wait loop before the
	 * frame is disposed.
	 */
	private void closeButtonActionPerformed(
			final java.awt.event.ActionEvent evt) {
		if(autoRefreshService != null){
			autoRefreshService.interrupt();
		}
		dispose();
	}

	private void refreshButtonActionPerformed(
			final java.awt.event.ActionEvent evt) {
		setText(resource);
	}

	/**
	 * Any spinner change starts the service if none exists yet, or hands the running one the new
	 * interval.
	 */
	private void autoRefreshSpinnerStateChanged(
			final javax.swing.event.ChangeEvent evt) {
		StartAutoRefreshService();
	}

	private void autoRefreshCBActionPerformed(
			final java.awt.event.ActionEvent evt) {
		autoRefreshSpinner.setEnabled(autoRefreshCB.isSelected());
		// Selecting starts or retimes the service; clearing does not end the thread, and the
		// notify inside SetMilis wakes it once, which causes one immediate reload before the long
		// wait.
		if (autoRefreshCB.isSelected()) {
			StartAutoRefreshService();

		} else {
			// effectively pauses the service by making it wait a whole day
			autoRefreshService.SetMilis(86400000L);
		}
	}

	/**
	 * Saves the pane's current text, which can be an error text left by a failed read. A null file
	 * from Save is skipped, a false result from SaveToFile shows a generic error, and exceptions
	 * are logged and reported.
	 */
	private void exportButtonActionPerformed(
			final java.awt.event.ActionEvent evt) {
		final String text = textPane.getText();
		final FileChooser fc = new FileChooser(this, File.separator,
				new String[] { "txt" }, "Text files");
		try {
			final File f = fc.Save();
			if (f != null) {
				if (!FileTools.SaveToFile(text, f.getAbsolutePath())) {
					Messenger.ShowError(Language.Translate("ERROR"));
				}
			}
		} catch (final Exception e) {
			LOG.error("Could not save file", e);
			Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
		}
	}

	private javax.swing.JCheckBox autoRefreshCB;
	private javax.swing.JSpinner autoRefreshSpinner;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton exportButton;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton refreshButton;
	private javax.swing.JLabel secondsLabel;
	private javax.swing.JTextPane textPane;

	@Override
	public void SetLanguage() {
		closeButton.setText(Language.Translate("CLOSE"));
		refreshButton.setText(Language.Translate("REFRESH"));
		autoRefreshCB.setText(Language.Translate("AUTOREFRESH"));
		secondsLabel.setText(Language.Translate("SECONDS"));
		exportButton.setText(Language.Translate("EXPORT"));

	}

	/**
	 * Opens a fresh Reader on each call and closes it through try-with-resources; on an
	 * IOException the exception's text replaces the content, so the pane shows the error rather
	 * than stale text.
	 */
	private void setText(final NamedResource<Reader> resource) {
		try (Reader reader = resource.createNewInstance()) {
			textPane.setText(FileTools.readFile(reader));
		} catch (final IOException e) {
			textPane.setText(e.toString());
			LOG.error("Failed to set the contents", e);
		}
	}

	/**
	 * Reload thread; it shares its own monitor with SetMilis, which is how interval changes reach
	 * it.
	 */
	private static class AutoRefreshService extends Thread {
		private final TextFileWindow window;
		/**
		 * Wait interval in milliseconds, written by SetMilis and read by run, both under this
		 * object's monitor.
		 */
		private long milis;

		public AutoRefreshService(final TextFileWindow window, final long milis) {
			this.window = window;
			this.milis = milis;
		}

		@Override
		public void run() {
			try {
				synchronized (this) {
					while (true) {
						// wait releases the monitor, which lets SetMilis enter and notify; a
						// notify ends the wait early, so each interval change causes one reload
						// right away and the next wait uses the new value.
						this.wait(milis);
						// The reload runs on the Swing event thread, as the Refresh button's does.
						javax.swing.SwingUtilities.invokeLater(() -> window.setText(window.resource));
					}
				}
			} catch (final InterruptedException e) {
				// interrupted when the window closes: stop refreshing
			}
		}

		public void SetMilis(final long milis) {
			// notify requires holding the monitor, and it only has an effect while run is waiting.
			synchronized (this) {
				this.milis = milis;
				this.notify();
			}
		}
	}

	private void StartAutoRefreshService() {
		// Converts the spinner's seconds to milliseconds, e.g. 5 gives 5000; the int product is at
		// most 100000, well within range.
		final long milis = (Integer) autoRefreshSpinner.getValue() * 1000;
		if (autoRefreshService == null) {
			autoRefreshService = new AutoRefreshService(this, milis);
			autoRefreshService.start();
		} else {
			autoRefreshService.SetMilis(milis);
		}
	}

	/**
	 * Shows or hides the reload controls; the export and close buttons are not affected.
	 */
	public void SetRefresh(final boolean b){
		autoRefreshSpinner.setVisible(b);
		autoRefreshCB.setVisible(b);
		secondsLabel.setVisible(b);
		refreshButton.setVisible(b);
	}

}
