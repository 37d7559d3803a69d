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
	JComboBox<String> jComboBox1;

	public PageNumberPanel() {
		jComboBox1 = new JComboBox<String>();
		setLayout(new BorderLayout());
		add(jComboBox1, BorderLayout.CENTER);
		SetLanguage();
	}

	@Override
	public void SetLanguage() {
		// Rebuilt keeping the selection (the first item for a new combo).
		final int selected = Math.max(0, jComboBox1.getSelectedIndex());
		jComboBox1.removeAllItems();
		jComboBox1.addItem(Language.Translate("TOP"));
		jComboBox1.addItem(Language.Translate("BOTTOM"));
		jComboBox1.setSelectedIndex(selected);
	}
}
