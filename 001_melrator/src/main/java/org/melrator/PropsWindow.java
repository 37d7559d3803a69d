/*
 * Modal dialog that edits a ComponentInfo's text color, background color, font size, alignment,
 * font and bold or italic style. SetInfo must be called before the dialog is shown. It keeps a
 * clone, stores the object to edit and loads that object into FontPanel and FontStylePanel. OK
 * writes the panel values straight into that object, sets valid and marks resources as changed;
 * Cancel or Escape switch GetInfo to the clone and dispose. The constructor sets modality but does
 * not show the dialog, so the caller's setVisible(true) blocks until the dialog closes.
 */
package org.melrator;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;
import org.melrator.managers.ResourceManager;
import org.jdesktop.layout.GroupLayout;

public class PropsWindow extends JDialog implements Multilanguage {
	private static final long serialVersionUID = -4394696276903453291L;
	private ComponentInfo componentInfo;
	private ComponentInfo copy;
	private javax.swing.JButton buttonOK;
	private javax.swing.JButton cancelButton;
	private FontPanel fontPanel;
	private FontStylePanel fontStylePanel;
	/**
	 * Set true only by OK. IsValid tells the caller whether componentInfo was written.
	 */
	private boolean valid = false;

	/** Creates new form PropsWindow */
	public PropsWindow(JFrame parent) {
		super(parent);
		initComponents();
		SetLanguage();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		Utils.SetCentralLoc(this);
		AddKeyListener();
		setModal(true);
	}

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

	private void initComponents() {

		buttonOK = new javax.swing.JButton();
		fontPanel = new org.melrator.FontPanel();
		fontStylePanel = new org.melrator.FontStylePanel();
		cancelButton = new javax.swing.JButton();

		// The dialog cannot be made smaller than 260 by 250 pixels.
		setMinimumSize(new Dimension(260, 250));

		buttonOK.setText("jButton1");
		buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonOKActionPerformed(evt);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(
						layout.createParallelGroup(GroupLayout.LEADING).add(
								GroupLayout.TRAILING,
								layout.createSequentialGroup().add(cancelButton)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												102, Short.MAX_VALUE).add(
												buttonOK)).add(fontStylePanel,
								GroupLayout.DEFAULT_SIZE, 240,
								Short.MAX_VALUE).add(fontPanel,
								GroupLayout.DEFAULT_SIZE, 240,
								Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout.createSequentialGroup().addContainerGap().add(fontPanel,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED).add(fontStylePanel,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).add(
						layout.createParallelGroup(GroupLayout.BASELINE).add(
								buttonOK).add(cancelButton)).addContainerGap()));

		pack();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// Needs SetInfo to have run first, or componentInfo is null. Both colors are read from the
		// background of their color buttons.
		componentInfo.SetColor(fontPanel.bColor.getBackground());
		componentInfo.SetBackgroundColor(fontPanel.bBackgroundColor
				.getBackground());
		// The cast needs the spinner to hold an Integer value.
		componentInfo.SetFontSize((Integer) fontPanel.spinnerSize.getValue());
		// The combo index is used as the ordinal of FontPanel.Alignment, so the combo's entries
		// must follow the enum order. An index of -1 (no selection) would throw
		// ArrayIndexOutOfBoundsException.
		componentInfo.SetAlignment(FontPanel.Alignment
				.values()[fontPanel.cbAlignment.getSelectedIndex()]);
		// Stores only the index of the selected font, not its name.
		componentInfo.SetFontNameNumber(fontPanel.cbFontName
				.getSelectedIndex());
		componentInfo.SetBold(fontStylePanel.bold.isSelected());
		componentInfo.SetItalic(fontStylePanel.italic.isSelected());
		valid = true;
		// Only OK marks the resources as changed; Cancel leaves that flag alone.
		ResourceManager.SetChanged(true);
		dispose();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Points componentInfo back at the clone taken in SetInfo. GetInfo after Cancel then
		// returns an unedited copy instead of the caller's object.
		componentInfo = copy;
		dispose();
	}

	public void SetLanguage() {
		buttonOK.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
		setTitle(Language.Translate("EDIT"));
	}

	public ComponentInfo GetInfo() {
		return componentInfo;
	}

	public void SetInfo(ComponentInfo info, int maxFontSize) {
		// The clone is taken before info is handed to the panels. componentInfo is the caller's
		// own object, which OK edits in place.
		copy = (ComponentInfo) info.clone();
		componentInfo = info;
		fontPanel.SetInfo(info, maxFontSize);
		fontStylePanel.SetInfo(info);
	}

	public boolean IsValid() {
		return valid;
	}
}
