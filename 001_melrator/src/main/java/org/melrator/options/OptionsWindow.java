/*
 * Modal dialog that edits an Options object: a tree on the left lists the options and the right
 * panel shows an editor for the selected one. Show builds the dialog, loads stored values, hands
 * them over through SetOptions and then blocks in setVisible until the dialog is disposed. OK
 * writes the values back through SaveToProperties. Cancel and closing the window dispose without
 * saving, so edits stay only in the discarded Options object. SetOptions must run before the
 * dialog is shown, since the OK handler reads the options field.
 */
package org.melrator.options;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.melrator.Multilanguage;
import org.melrator.common.gui.Tree;
import org.melrator.common.lang.Language;

/**
 * The Options Window
 */
public class OptionsWindow extends JDialog implements Multilanguage {

	/**
	 * Set by SetOptions and read by the OK handler; it is null until then.
	 */
	protected Options options;
	
	private JButton cancelButton;

	private JSplitPane doublePanel;

	private JButton okButton;

	private JPanel rightPanel;

	private Tree tree;


	//constructors
	
	public OptionsWindow() {
		initComponents();
		// Replaces the GroupLayout that initComponents gave this panel, because the selection
		// listener adds editors with BorderLayout constraints.
		rightPanel.setLayout(new BorderLayout());
		// Must follow initComponents, as it overwrites the placeholder button texts set there.
		SetLanguage();

		org.melrator.common.gui.Utils.SetCentralLoc(this);
		// Pressing Enter in the dialog triggers OK, which saves.
		getRootPane().setDefaultButton(okButton);
		
		// Being modal, setVisible(true) in Show does not return until the dialog is disposed.
		this.setModal(true);
	}

	/**
	 * Initializes the options based on the supplied object
	 * @param options
	 */
	public void SetOptions(Options options) {
		this.options = options;
		
		final JTree jTree = tree.GetTree();
		// The root node is reused and relabeled rather than replaced.
		DefaultMutableTreeNode root = 
				(DefaultMutableTreeNode) jTree.getModel().getRoot();		
		root.setUserObject(Language.Translate("OPTIONS"));
		// Clears nodes from any earlier call so options are not listed twice.
		root.removeAllChildren();
		InsertNodes(root, options);
		
		Tree.ExpandAll(jTree, true);
		AddTreeSelectionListener(jTree);
	}

	private void initComponents() {
		//GEN-BEGIN:initComponents
		doublePanel = new JSplitPane();
		tree = new Tree();
		rightPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		// Closing the window frame disposes it without the save that OK performs.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(530, 470));
		setPreferredSize(new java.awt.Dimension(530, 470));
		doublePanel.setMinimumSize(new java.awt.Dimension(500, 350));
		doublePanel.setPreferredSize(new java.awt.Dimension(500, 350));
		tree.setMinimumSize(new java.awt.Dimension(166, 286));
		doublePanel.setLeftComponent(tree);

		rightPanel.setPreferredSize(new java.awt.Dimension(262, 299));

		GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
		rightPanel.setLayout(rightPanelLayout);
				rightPanelLayout
		.setHorizontalGroup(rightPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 327,
				Short.MAX_VALUE));
				rightPanelLayout.setVerticalGroup(rightPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 348,
				Short.MAX_VALUE));

		doublePanel.setRightComponent(rightPanel);

		// Placeholder text, replaced by SetLanguage in the constructor.
		okButton.setText("jButton1");
		okButton
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("jButton2");
		cancelButton
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally the split pane fills the width between container gaps; below it Cancel sits
		// on the left and OK on the right, pushed apart by a stretchable gap.
		layout
		.setHorizontalGroup(layout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout
										.createParallelGroup(
												GroupLayout.Alignment.TRAILING)
												.addComponent(
														doublePanel,
														GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
														.addGroup(
																layout
																.createSequentialGroup()
																.addComponent(
																		cancelButton)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																				.addComponent(
																						okButton)))
																						.addContainerGap()));
		// Vertically the split pane takes all spare height, followed by the button row.
		layout
		.setVerticalGroup(layout
				.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(
										doublePanel,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(
														layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
																.addComponent(
																		okButton)
																		.addComponent(
																				cancelButton))
																				.addContainerGap()));

		pack();
		//GEN-END:initComponents
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Saves before disposing, writing the values held by the items, which their components'
		// listeners keep current.
		options.SaveToProperties();
		dispose();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("OPTIONS"));
		okButton.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
	}

	//add a tree node for each option
	private void InsertNodes(DefaultMutableTreeNode root, Options options) {
		DefaultTreeModel treeModel = 
				(DefaultTreeModel) tree.GetTree().getModel();

		for (OptionItem<?, ?> option : options.allOptions) {
			DefaultMutableTreeNode optionNode = new DefaultMutableTreeNode(option);
			// Inserting at the current child count appends, so nodes follow the allOptions order;
			// each node holds the item itself, which the selection listener reads back.
			treeModel.insertNodeInto(optionNode, root, root.getChildCount());
		}
	}

	private void AddTreeSelectionListener(final JTree jTree) {
		jTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// A null path means the selection was cleared; the panel keeps its last editor.
				if (jTree.getSelectionPath() == null) {
					return;
				}
				
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
						jTree.getSelectionPath().getLastPathComponent();
				Object selectedItem = node.getUserObject();
				
				// Only option nodes change the panel; selecting the root, whose user object is the
				// String set in SetOptions, leaves it as it was.
				if (selectedItem instanceof OptionItem<?, ?>) {
					// Clears the previous editor and restart notice so only one option shows at a
					// time.
					rightPanel.removeAll();
					OptionItem<?,?> optionItem = (OptionItem<?, ?>) selectedItem;
					//create panel for the selected option
					rightPanel.add(CreateInnerPanel(optionItem), "Center");
					// For example, selecting AUTOSAVE_FREQUENCY, created with restartRequired
					// true, adds the restart notice under the editor; selecting GRID adds only the
					// editor.
					if (optionItem.IsRestartRequired()) {
						rightPanel.add(
								new JLabel("*" + Language.Translate("RESTART_NEEDED")), 
								BorderLayout.SOUTH);
					}
					// Lays the panel out again after its children changed, so the new editor
					// appears.
					rightPanel.validate();
				}
			}

			private Component CreateInnerPanel(OptionItem<?, ?> optionItem) {
				OptionsPanel optionsPanel = new OptionsPanel();
				optionsPanel.SetOptionItem(optionItem);
				return optionsPanel;
			}
		});
	}

	/**
	 * Shows the options window
	 */
	public static void Show() {
		OptionsWindow optionsWindow = new OptionsWindow();
		Options options = new Options();
		// Loading before SetOptions means the editors already hold the stored values when first
		// shown.
		options.LoadFromProperties();
		optionsWindow.SetOptions(options);
		optionsWindow.setVisible(true);
	}
}
