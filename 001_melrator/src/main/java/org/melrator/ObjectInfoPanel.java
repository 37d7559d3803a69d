/*
 * Shows read-only details of one canvas object: its name, type and z-order in text fields, plus a
 * detail view that depends on the type. The constructor builds the Swing tree and switches the
 * details panel to a BorderLayout. It then attaches clipboard popups and fills the translated
 * labels. Last, it reads the object's ComponentInfo once to fill the fields. Text objects show
 * their text, table objects list their headers one per line, and image objects show the image in
 * an ImagePanel. SetFields is private and only the constructor calls it, so the values shown are a
 * snapshot taken at construction.
 */
package org.melrator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.melrator.canvas.PageObject;
import org.melrator.canvas.TableObject;
import org.melrator.common.ApplicationDesignError;
import org.melrator.common.gui.ImagePanel;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;

/**
 * Implementing Multilanguage lets SetLanguage run again to re-translate the four labels after a
 * language change. The type text is translated only once, in SetFields, so it keeps the language
 * that was in force when the panel was built.
 */
public class ObjectInfoPanel extends JPanel implements Multilanguage {
	private static final long serialVersionUID = 6119328208920972758L;
	private JLabel labelDetails;
	private JLabel labelName;
	private JLabel labelType;
	private JLabel labelZOrder;
	private JPanel leftPanel;
	private JPanel panelDetails;
	private JPanel rightPanel;
	/**
	 * All three text fields are made non-editable in initComponents, so the panel only displays
	 * values.
	 */
	private JTextField textFieldName;
	private JTextField textFieldType;

	private JTextField textFieldZOrder;

	public ObjectInfoPanel(PageObject component) {
		initComponents();
		// Replaces the GroupLayout that initComponents put on panelDetails. SetFields adds a
		// single detail view with BorderLayout.CENTER, so that view fills the whole panel.
		panelDetails.setLayout(new BorderLayout());
		// Only the name and type fields get a clipboard popup; the z-order field does not.
		Utils.SetClipboardPopup(textFieldName);
		Utils.SetClipboardPopup(textFieldType);
		// Must come after initComponents, which gives the labels placeholder text.
		SetLanguage();
		SetFields(component);
	}

	/**
	 * For the detail view, each case empties panelDetails first, so exactly one child sits at
	 * CENTER.
	 */
	private void SetFields(PageObject pageComponent) {
		ComponentInfo info = pageComponent.GetInfo();

		textFieldName.setText(info.GetName());
		// The z-order is shown as its decimal string, so 3 becomes "3". It is right-aligned by the
		// field setting in initComponents.
		textFieldZOrder.setText(String.valueOf(info.GetZOrder()));
		// A null type throws NullPointerException from the enum switch before any case runs. Any
		// type with no case here throws ApplicationDesignError, so a new object type needs its own
		// case.
		switch (info.getType()) {
		case Text:
			textFieldType.setText(Language.Translate("TEXT"));
			panelDetails.removeAll();
			panelDetails.add(Utils.CreateTextArea(info.GetText(), 14),
					BorderLayout.CENTER);
			break;
		case Table:
			textFieldType.setText(Language.Translate("TABLE"));
			panelDetails.removeAll();
			StringBuilder sb = new StringBuilder();
			// The cast needs every object whose info reports Table to be a TableObject. Any other
			// class throws ClassCastException here.
			TableObject table = (TableObject) pageComponent;
			// Each header is followed by a newline, so headers A and B give "A\nB\n". A table with
			// no headers gives an empty text area.
			for (String h : table.headers) {
				sb.append(h);
				sb.append("\n");
			}
			panelDetails.add(Utils.CreateTextArea(sb.toString(), 14),
					BorderLayout.CENTER);
			break;
		case Image:
			textFieldType.setText(Language.Translate("IMAGE"));
			panelDetails.removeAll();
			panelDetails.add(new ImagePanel(info.GetImage()),
					BorderLayout.CENTER);
			break;
		default:
			throw new ApplicationDesignError("Unhandled type: "
					+ info.getType());
		}
	}

	/**
	 * Builds the widgets and their GroupLayouts. The texts set here are placeholders that
	 * SetLanguage and SetFields overwrite in the constructor.
	 */
	private void initComponents() {
		this.leftPanel = new JPanel();
		this.labelDetails = new JLabel();
		this.labelType = new JLabel();
		this.labelName = new JLabel();
		this.labelZOrder = new JLabel();
		this.rightPanel = new JPanel();
		this.panelDetails = new JPanel();
		this.textFieldName = new JTextField();
		this.textFieldType = new JTextField();
		this.textFieldZOrder = new JTextField();

		// ======== this ========
		this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		// ======== this.leftPanel ========
		this.leftPanel.setBorder(BorderFactory.createLineBorder(new Color(0,
				0, 0)));

		// ---- this.labelDetails ----
		this.labelDetails.setText("jLabel1");

		// ---- this.labelType ----
		this.labelType.setText("jLabel1");

		// ---- this.labelName ----
		this.labelName.setText("jLabel1");

		// ---- this.labelZOrder ----
		this.labelZOrder.setText("jLabel1");

		// Stacks the labels top to bottom as name, type, z-order, details. There is a 13-pixel gap
		// after the name and unrelated-size gaps after the rest. The 137-pixel minimum gap at the
		// bottom keeps free space under the details label.
		GroupLayout leftPanelLayout = new GroupLayout(this.leftPanel);
		this.leftPanel.setLayout(leftPanelLayout);
		leftPanelLayout.setHorizontalGroup(
			leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(leftPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(this.labelName)
						.addComponent(this.labelZOrder)
						.addComponent(this.labelType)
						.addComponent(this.labelDetails))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Gives the name, type and details labels one shared width; the z-order label is not in
		// the set.
		leftPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {this.labelDetails, this.labelName, this.labelType});

		leftPanelLayout.setVerticalGroup(
			leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(leftPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(this.labelName)
					.addGap(13, 13, 13)
					.addComponent(this.labelType)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(this.labelZOrder)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(this.labelDetails)
					.addContainerGap(137, Short.MAX_VALUE))
		);

		// ======== this.rightPanel ========
		this.rightPanel.setBorder(BorderFactory.createLineBorder(new Color(0,
				0, 0)));

		// ======== this.panelDetails ========
		this.panelDetails.setBorder(BorderFactory.createLineBorder(new Color(0,
				0, 0)));

		// A placeholder layout with a preferred size of 187 by 141. The constructor replaces it
		// with a BorderLayout right after this method returns.
		GroupLayout panelDetailsLayout = new GroupLayout(this.panelDetails);
		this.panelDetails.setLayout(panelDetailsLayout);
		panelDetailsLayout.setHorizontalGroup(
			panelDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 187, Short.MAX_VALUE)
		);
		panelDetailsLayout.setVerticalGroup(
			panelDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 141, Short.MAX_VALUE)
		);

		// ---- this.textFieldName ----
		this.textFieldName.setEditable(false);
		this.textFieldName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.textFieldName.setText("jTextField1");
		this.textFieldName.setBorder(BorderFactory.createLineBorder(new Color(
				0, 0, 0)));

		// ---- this.textFieldType ----
		this.textFieldType.setEditable(false);
		this.textFieldType.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.textFieldType.setText("jTextField1");
		this.textFieldType.setBorder(BorderFactory.createLineBorder(new Color(
				0, 0, 0)));

		// ---- this.textFieldZOrder ----
		this.textFieldZOrder.setEditable(false);
		this.textFieldZOrder.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.textFieldZOrder.setHorizontalAlignment(SwingConstants.RIGHT);
		this.textFieldZOrder.setText("jTextField1");
		this.textFieldZOrder.setBorder(BorderFactory.createLineBorder(new Color(
				0, 0, 0)));

		GroupLayout rightPanelLayout = new GroupLayout(this.rightPanel);
		this.rightPanel.setLayout(rightPanelLayout);
		// The three fields keep their preferred height, and panelDetails takes all the remaining
		// vertical space below them (see the vertical group).
		rightPanelLayout.setHorizontalGroup(
			rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(rightPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(this.panelDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(this.textFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.textFieldType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(this.textFieldZOrder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		// Makes the three text fields one width, so their right edges line up.
		rightPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {this.textFieldName, this.textFieldType, this.textFieldZOrder});

		rightPanelLayout.setVerticalGroup(
			rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(rightPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(this.textFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(this.textFieldType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(this.textFieldZOrder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(this.panelDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// leftPanel stays at its preferred width, then comes an 18-pixel gap. rightPanel may
		// stretch up to Short.MAX_VALUE, so any extra window width goes to the right side.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(this.leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addComponent(this.rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(this.rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(this.leftPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
	}

	@Override
	public void SetLanguage() {
		// Re-translates only the four labels, not the type field filled in SetFields.
		labelName.setText(Language.TranslateLabel("NAME"));
		labelType.setText(Language.TranslateLabel("TYPE"));
		labelDetails.setText(Language.TranslateLabel("DETAILS"));
		labelZOrder.setText(Language.TranslateLabel("Z_ORDER"));
	}
}
