package org.melrator.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The right-hand side of OptionsWindow for one option: its translated name, its editor and its unit
 * when it has one. The editor is the option's own component, so edits go straight to the option.
 */
public class OptionsPanel extends JPanel {
	private static final long serialVersionUID = -6474282364006768018L;

	public OptionsPanel() {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public void SetOptionItem(final OptionItem<?, ?> item) {
		// Clears the previously selected option's rows, as this is called again for each
		// selection.
		removeAll();
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;

		// toString gives the translated name, with "*" when a restart is needed.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		add(new JLabel(item.toString()), c);

		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(item.GetComponent(), c);

		if (item.GetUnit() != null) {
			// The unit shares row 1 with the editor. With weightx 0 it keeps its own width, and
			// the editor takes the spare space.
			c.gridx = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(item.GetUnit()), c);
		}

		// Pushes the rows to the top.
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.weighty = 1;
		add(new JPanel(), c);
		// Needed after adding to a shown panel, or the new rows are not laid out.
		revalidate();
	}
}
