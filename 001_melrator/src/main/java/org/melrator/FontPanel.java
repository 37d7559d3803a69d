package org.melrator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;

/**
 * The font part of PropsWindow: font name, size, text colour, background colour and alignment.
 * PropsWindow reads the controls itself when OK is pressed.
 */
public class FontPanel extends JPanel implements Multilanguage {
	private static final long serialVersionUID = 2921372410917233519L;

	/**
	 * Text alignment. Templates store these constants by Java serialization and the default
	 * properties by name, so the names and their order (the order of cbAlignment) stay as they are.
	 */
	public enum Alignment {
		Left, Center, Right
	}

	private static final int MIN_FONT_SIZE = 1;

	/** Its background is the chosen text colour. */
	JButton bColor;
	/** Its background is the chosen background colour. */
	JButton bBackgroundColor;
	/** Integer font size, at most the maximum given to SetInfo. */
	JSpinner spinnerSize;
	/** One item per Alignment constant, in their order. */
	JComboBox<String> cbAlignment;
	/** One item per OperatingSystemSupport.fonts entry, in their order. */
	JComboBox<String> cbFontName;

	private JLabel labelFontName;
	private JLabel labelSize;
	private JLabel labelColor;
	private JLabel labelBackground;
	private JLabel labelAlignment;

	public FontPanel() {
		initComponents();
		SetLanguage();
	}

	private void initComponents() {
		labelFontName = new JLabel();
		labelSize = new JLabel();
		labelColor = new JLabel();
		labelBackground = new JLabel();
		labelAlignment = new JLabel();

		cbFontName = new JComboBox<String>();
		for (final Font font : OperatingSystemSupport.fonts) {
			cbFontName.addItem(font.getName());
		}
		spinnerSize = new JSpinner(new SpinnerNumberModel(ComponentInfo.MAX_FONT_SIZE, MIN_FONT_SIZE,
				ComponentInfo.MAX_FONT_SIZE, 1));
		bColor = CreateColorButton("COLOR");
		bBackgroundColor = CreateColorButton("CHOOSE_BACKGROUND_COLOR");
		cbAlignment = new JComboBox<String>();

		setBorder(BorderFactory.createEtchedBorder());
		final JLabel[] labels = { labelFontName, labelSize, labelColor, labelBackground, labelAlignment };
		final JComponent[] fields = { cbFontName, spinnerSize, bColor, bBackgroundColor, cbAlignment };
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		final GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup();
		final GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup();
		final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
		for (int i = 0; i < labels.length; i++) {
			labelColumn.addComponent(labels[i]);
			fieldColumn.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
			rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(labels[i])
					.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn));
		layout.setVerticalGroup(rows);
	}

	/**
	 * A button showing a colour as its background; a click lets the user choose another one.
	 */
	private JButton CreateColorButton(final String titleKey) {
		final JButton button = new JButton();
		button.setPreferredSize(new Dimension(60, 20));
		button.addActionListener(e -> {
			final Color c = JColorChooser.showDialog(FontPanel.this, Language.Translate(titleKey),
					button.getBackground());
			// Cancel returns null and keeps the colour.
			if (c != null) {
				button.setBackground(c);
			}
		});
		return button;
	}

	@Override
	public void SetLanguage() {
		labelFontName.setText(Language.TranslateLabel("FONT"));
		labelSize.setText(Language.TranslateLabel("SIZE"));
		labelColor.setText(Language.TranslateLabel("COLOR"));
		labelBackground.setText(Language.TranslateLabel("BACKGROUND"));
		labelAlignment.setText(Language.TranslateLabel("ALIGNMENT"));
		// Rebuilt in Alignment order, keeping the selection (the first item for a new combo).
		final int selected = Math.max(0, cbAlignment.getSelectedIndex());
		cbAlignment.removeAllItems();
		cbAlignment.addItem(Language.Translate("LEFT"));
		cbAlignment.addItem(Language.Translate("CENTER"));
		cbAlignment.addItem(Language.Translate("RIGHT"));
		cbAlignment.setSelectedIndex(selected);
	}

	/**
	 * Shows the values of info, which is left unchanged. The size spinner goes up to maxFontSize, and
	 * a larger size is shown as maxFontSize.
	 */
	public void SetInfo(final ComponentInfo info, final int maxFontSize) {
		bColor.setBackground(info.GetColor());
		bBackgroundColor.setBackground(info.GetBackgroundColor());
		final int size = Math.max(MIN_FONT_SIZE, Math.min(info.GetFontSize(), maxFontSize));
		spinnerSize.setModel(new SpinnerNumberModel(size, MIN_FONT_SIZE, maxFontSize, 1));
		cbAlignment.setSelectedIndex(info.GetAlignment().ordinal());
		cbFontName.setSelectedIndex(info.GetFontNameNumber());
	}
}
