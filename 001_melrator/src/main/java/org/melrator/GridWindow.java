package org.melrator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.managers.ResourceManager;

/**
 * Modal dialog that shows or hides a table's vertical and horizontal grid lines. The constructor
 * shows it and returns when it is closed; then IsValid, GetVertical and GetHorizontal give the result.
 */
public class GridWindow extends JDialog implements Multilanguage {
	private static final long serialVersionUID = -6722096773734711502L;

	private JCheckBox checkBoxVertical;
	private JCheckBox checkBoxHorizontal;
	private JButton buttonOK;
	private JButton cancelButton;
	private boolean valid = false;

	/**
	 * @param owner may be null
	 */
	public GridWindow(final JFrame owner, final boolean verticalGridVisible, final boolean horizontalGridVisible) {
		super(owner, true);
		initComponents();
		checkBoxVertical.setSelected(verticalGridVisible);
		checkBoxHorizontal.setSelected(horizontalGridVisible);
		SetLanguage();
		AddKeyListener();
		getRootPane().setDefaultButton(buttonOK);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		Utils.SetCentralLoc(this);
		// Must stay last: the dialog is modal, so this blocks until it is closed.
		setVisible(true);
	}

	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButtonActionPerformed();
				}
			}
		});
	}

	private void initComponents() {
		checkBoxVertical = new JCheckBox();
		checkBoxHorizontal = new JCheckBox();
		buttonOK = new JButton();
		cancelButton = new JButton();
		buttonOK.addActionListener(e -> buttonOKActionPerformed());
		cancelButton.addActionListener(e -> cancelButtonActionPerformed());

		final JPanel boxes = new JPanel(new GridLayout(2, 1));
		boxes.setBorder(BorderFactory.createEtchedBorder());
		boxes.add(checkBoxVertical);
		boxes.add(checkBoxHorizontal);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(buttonOK);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(boxes, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	private void buttonOKActionPerformed() {
		valid = true;
		// Flags the template as changed so the edit is treated as unsaved.
		ResourceManager.SetChanged(true);
		dispose();
	}

	private void cancelButtonActionPerformed() {
		valid = false;
		dispose();
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("GRID_PROPERTIES"));
		checkBoxVertical.setText(Language.Translate("VERTICAL_LINES"));
		checkBoxHorizontal.setText(Language.Translate("HORIZONTAL_LINES"));
		buttonOK.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
	}

	/**
	 * True only after OK.
	 */
	public boolean IsValid() {
		return valid;
	}

	public boolean GetHorizontal() {
		return checkBoxHorizontal.isSelected();
	}

	public boolean GetVertical() {
		return checkBoxVertical.isSelected();
	}
}
