package org.melrator;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.melrator.common.lang.Language;

/**
 * The position choice of PageNumberWindow: item 0 is PageNumberPos.LeftUpper (top of the page),
 * item 1 LeftLower (bottom). PageNumberWindow sets and reads the index itself.
 */
public class PageNumberPanel extends JPanel implements Multilanguage {
	private static final long serialVersionUID = 6190410263001455541L;

	/** Always exactly two items, in PageNumberPos order. */
	JComboBox<String> cbPosition;

	public PageNumberPanel() {
		cbPosition = new JComboBox<String>();
		setLayout(new BorderLayout());
		add(cbPosition, BorderLayout.CENTER);
		SetLanguage();
	}

	@Override
	public void SetLanguage() {
		// Rebuilt keeping the selection (the first item for a new combo).
		final int selected = Math.max(0, cbPosition.getSelectedIndex());
		cbPosition.removeAllItems();
		cbPosition.addItem(Language.Translate("TOP"));
		cbPosition.addItem(Language.Translate("BOTTOM"));
		// Always 0 or 1 here, since exactly two items were just added.
		cbPosition.setSelectedIndex(selected);
	}
}
