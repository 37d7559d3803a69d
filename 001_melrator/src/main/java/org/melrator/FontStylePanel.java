package org.melrator;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;

/**
 * The style part of PropsWindow: bold and italic. PropsWindow reads the boxes itself when OK is
 * pressed.
 */
public class FontStylePanel extends JPanel implements Multilanguage {
	private static final long serialVersionUID = -3036290951216470187L;

	JCheckBox bold;
	JCheckBox italic;

	public FontStylePanel() {
		bold = new JCheckBox();
		italic = new JCheckBox();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createEtchedBorder());
		add(bold);
		add(italic);
		SetLanguage();
	}

	@Override
	public void SetLanguage() {
		bold.setText(Language.Translate("BOLD"));
		italic.setText(Language.Translate("ITALIC"));
	}

	/**
	 * Ticks the boxes as info says; info is left unchanged.
	 */
	public void SetInfo(final ComponentInfo info) {
		bold.setSelected(info.IsBold());
		italic.setSelected(info.IsItalic());
	}
}
