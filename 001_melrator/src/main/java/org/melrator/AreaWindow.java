package org.melrator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.UnitRectangle;

/**
 * Modal dialog that edits an object's exact position and size in percent of the page. It is not
 * shown by the constructor: the caller calls setVisible(true), then reads IsValid and GetRectangle.
 * OK is possible only while the values make a valid UnitRectangle lying within the page.
 */
public class AreaWindow extends JDialog implements Multilanguage {
	private static final long serialVersionUID = 2064411359432740412L;

	private AreaPanel areaPanel;
	private JButton buttonOK;
	private JButton cancelButton;
	private JLabel labelNotValid;
	private boolean valid = false;

	/**
	 * @param rec the object's rectangle; it is never changed
	 * @param owner may be null
	 */
	public AreaWindow(final UnitRectangle rec, final boolean horizontalResizable,
			final boolean verticalResizable, final JFrame owner) {
		super(owner, true);
		initComponents(rec, horizontalResizable, verticalResizable);
		SetLanguage();
		AddKeyListener();
		getRootPane().setDefaultButton(buttonOK);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Packed while the message shows, so the message is not cut when it appears.
		SetOKPossible(false);
		pack();
		SetOKPossible(areaPanel.IsValid());
		Utils.SetCentralLoc(this);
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

	private void initComponents(final UnitRectangle rec, final boolean horizontalResizable,
			final boolean verticalResizable) {
		buttonOK = new JButton();
		cancelButton = new JButton();
		labelNotValid = new JLabel();
		areaPanel = new AreaPanel(rec, horizontalResizable, verticalResizable, this);
		areaPanel.setBorder(BorderFactory.createEtchedBorder());

		buttonOK.addActionListener(e -> buttonOKActionPerformed());
		cancelButton.addActionListener(e -> cancelButtonActionPerformed());

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(buttonOK);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(labelNotValid, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(areaPanel, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * Enables OK, or disables it and says why.
	 */
	void SetOKPossible(final boolean possible) {
		buttonOK.setEnabled(possible);
		// A blank text keeps the label's height, so the packed size fits both states.
		labelNotValid.setText(possible ? " " : Language.Translate("AREA_NOT_VALID"));
	}

	private void buttonOKActionPerformed() {
		valid = true;
		dispose();
	}

	private void cancelButtonActionPerformed() {
		valid = false;
		dispose();
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("AREA"));
		buttonOK.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
		SetOKPossible(areaPanel.IsValid());
	}

	/**
	 * True only after OK.
	 */
	public boolean IsValid() {
		return valid;
	}

	/**
	 * A new rectangle holding the edited values (new Units); the one given to the constructor is
	 * unchanged.
	 */
	public UnitRectangle GetRectangle() {
		return areaPanel.GetRectangle();
	}
}
