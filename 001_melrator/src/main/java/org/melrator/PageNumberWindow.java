/*
 * Modal dialog for editing the page-number settings: its position, whether it shows on the first
 * page, and its text properties. The constructor clones the given ComponentInfo into a working
 * copy and shows the dialog. A modal setVisible(true) does not return before dispose, so the
 * constructor blocks until the dialog closes. The Properties button edits the copy in a
 * PropsWindow. OK copies the copy's fields back into the original info and reads the chosen
 * position; Cancel or Escape leave info and pos untouched. Once the constructor returns, valid,
 * GetInfo, GetPos and GetPageNumberOnFirstPage hold the outcome.
 */
package org.melrator;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;

public class PageNumberWindow extends JDialog implements Multilanguage {
	private static final long serialVersionUID = -2684712102322892154L;

	/**
	 * Combo box index 0 maps to LeftUpper and index 1 to LeftLower, both in the constructor and in
	 * the OK handler. The combo's entries must keep that order.
	 */
	public enum PageNumberPos {
		LeftUpper, LeftLower
	};

	/**
	 * Changed only by OK; after Cancel it still holds the position passed to the constructor.
	 */
	private PageNumberPos pos;
	/**
	 * The caller's object; only OK changes it, in place.
	 */
	private final ComponentInfo info;
	/**
	 * Working copy edited through the Properties dialog; it is dropped unless OK is pressed.
	 */
	private ComponentInfo newInfo;
	private javax.swing.JButton buttonOK;

	private javax.swing.JButton buttonProperties;

	private javax.swing.JButton cancelButton;

	private javax.swing.JLabel labelLocation;
	private javax.swing.JLabel labelProperties;
	private javax.swing.JCheckBox pageNumberOnFirstPageCB;
	private PageNumberPanel pageNumberPanel;
	private javax.swing.JPanel panel;
	/**
	 * Package-private flag. OK sets it true and Cancel or Escape set it false. It stays false if
	 * the title bar closes the window, because that path only disposes.
	 */
	boolean valid = false;

	public PageNumberWindow(PageNumberPos pos, ComponentInfo info,
			boolean pageNumberOnFirstPage) throws IllegalArgumentException {
		// Must run first, because the lines below set the checkbox and the combo box it creates.
		initComponents();
		this.info = info;
		// Edits go to this clone, so info stays unchanged until OK copies them back.
		this.newInfo = (ComponentInfo) info.clone();
		this.pos = pos;
		pageNumberOnFirstPageCB.setSelected(pageNumberOnFirstPage);
		if (pos == PageNumberPos.LeftUpper) {
			pageNumberPanel.cbPosition.setSelectedIndex(0);
		} else if (pos == PageNumberPos.LeftLower) {
			pageNumberPanel.cbPosition.setSelectedIndex(1);
		} else {
			throw new IllegalArgumentException("Wrong page number position: "
					+ pos);
		}
		AddKeyListener();
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(buttonOK);
		SetLanguage();
		Utils.SetCentralLoc(this);
		setResizable(false);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		// Modality, size and centering are all set before this call. For a modal dialog,
		// setVisible blocks here until OK, Cancel, Escape or closing the window disposes it.
		setVisible(true);
	}

	/**
	 * Escape takes the same path as Cancel. The null event does no harm because the handler
	 * ignores its argument.
	 */
	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButtonActionPerformed(null);
				}
			}
		});
	}

	/**
	 * Builds the widgets with the org.jdesktop swing-layout GroupLayout. The button, label and
	 * checkbox texts are placeholders that SetLanguage replaces, and pack sizes the dialog here.
	 */
	private void initComponents() {

		buttonOK = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		panel = new javax.swing.JPanel();
		buttonProperties = new javax.swing.JButton();
		labelLocation = new javax.swing.JLabel();
		pageNumberPanel = new org.melrator.PageNumberPanel();
		labelProperties = new javax.swing.JLabel();
		pageNumberOnFirstPageCB = new javax.swing.JCheckBox();

		setResizable(false);

		buttonOK.setText("jButton1");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});

		cancelButton.setText("jButton2");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		panel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
				0, 0, 0)));

		buttonProperties.setText("jButton1");
		buttonProperties.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonPropertiesActionPerformed(evt);
			}
		});

		labelLocation.setText("jLabel1");

		labelProperties.setText("jLabel1");

		pageNumberOnFirstPageCB.setText("jCheckBox1");

		org.jdesktop.layout.GroupLayout panelLayout = new org.jdesktop.layout.GroupLayout(
				panel);
		panel.setLayout(panelLayout);
		panelLayout
				.setHorizontalGroup(panelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING,
								panelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(panelLayout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.TRAILING)
												.add(org.jdesktop.layout.GroupLayout.LEADING,
														pageNumberOnFirstPageCB,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														289, Short.MAX_VALUE)
												.add(panelLayout
														.createSequentialGroup()
														.add(panelLayout
																.createParallelGroup(
																		org.jdesktop.layout.GroupLayout.LEADING,
																		false)
																.add(labelLocation,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.add(labelProperties,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		65,
																		Short.MAX_VALUE))
														.add(32, 32, 32)
														.add(panelLayout
																.createParallelGroup(
																		org.jdesktop.layout.GroupLayout.TRAILING)
																.add(buttonProperties,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		192,
																		Short.MAX_VALUE)
																.add(pageNumberPanel,
																		org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																		192,
																		Short.MAX_VALUE))))
										.addContainerGap()));
		// The location and properties labels share one width, so the controls to their right start
		// at the same x.
		panelLayout.linkSize(new Component[] { labelLocation, labelProperties },
				org.jdesktop.layout.GroupLayout.HORIZONTAL);

		panelLayout
				.setVerticalGroup(panelLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(panelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(panelLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(pageNumberPanel,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(labelLocation))
								.add(18, 18, 18)
								.add(pageNumberOnFirstPageCB)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										12, Short.MAX_VALUE)
								.add(panelLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												buttonProperties)
										.add(org.jdesktop.layout.GroupLayout.TRAILING,
												labelProperties))
								.addContainerGap()));

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(
										org.jdesktop.layout.GroupLayout.LEADING)
								.add(panel,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(layout
										.createSequentialGroup()
										.add(cancelButton)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												161, Short.MAX_VALUE)
										.add(buttonOK)))
						.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.add(panel,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).add(18, 18, 18)
								.add(layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(buttonOK).add(cancelButton))
								.addContainerGap()));

		pack();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Leaves info and pos as they were; any edits held in newInfo are lost when the dialog is
		// disposed.
		valid = false;
		dispose();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		valid = true;
		// copy the edited fields into the original object, keeping its name
		String originalName = info.GetName();
		info.SetAllFields(newInfo);
		// Putting the saved name back after SetAllFields keeps the original name even when the
		// copy's name differs.
		info.SetName(originalName);
		// Maps the combo index back to the enum. An index of -1 (no selection) or any extra entry
		// throws RuntimeException, and by then info has already been updated.
		switch (pageNumberPanel.cbPosition.getSelectedIndex()) {
		case 0:
			pos = PageNumberPos.LeftUpper;
			break;
		case 1:
			pos = PageNumberPos.LeftLower;
			break;
		default:
			throw new RuntimeException("Wrong page number position: "
					+ pageNumberPanel.cbPosition.getSelectedIndex());

		}
		dispose();
	}

	/**
	 * Opens PropsWindow on newInfo with 19 as the maximum font size. PropsWindow's OK writes into
	 * the object it was given, so newInfo is already updated and the reassignment takes back that
	 * same object. On Cancel, newInfo is kept as it was.
	 */
	private void buttonPropertiesActionPerformed(java.awt.event.ActionEvent evt) {
		PropsWindow win = new PropsWindow(null);
		win.SetInfo(newInfo, 19);
		// Blocks until PropsWindow closes, because its constructor makes it modal.
		win.setVisible(true);
		if (win.IsValid()) {
			newInfo = win.GetInfo();
		}
	}

	public void SetLanguage() {
		// Replaces the placeholder texts from initComponents with translations in the current
		// language, including the dialog title.
		buttonOK.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
		setTitle(Language.Translate("PAGE_NUMBER_PROPERTIES"));
		labelProperties.setText(Language.TranslateLabel("PROPERTIES"));
		labelLocation.setText(Language.TranslateLabel("POSITION"));
		buttonProperties.setText(Language.Translate("PROPERTIES"));
		pageNumberOnFirstPageCB.setText(Language
				.Translate("PAGE_NUMBER_ON_FIRST_PAGE"));
	}

	public ComponentInfo GetInfo() {
		return info;
	}

	public PageNumberPos GetPos() {
		return this.pos;
	}

	public boolean GetPageNumberOnFirstPage() {
		// Reads the checkbox directly, so it reports the state left at close whether the user
		// pressed OK or Cancel.
		return pageNumberOnFirstPageCB.isSelected();
	}
}
