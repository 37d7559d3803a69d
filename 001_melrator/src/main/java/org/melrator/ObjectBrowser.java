package org.melrator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.melrator.canvas.AbstractTemplate;
import org.melrator.canvas.PageObject;
import org.melrator.common.gui.Tree;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;

/**
 * Modal dialog listing the objects of the given templates (header, table, footer) in a tree, with
 * the details of the selected one in an ObjectInfoPanel. The constructor shows it and returns when
 * it is closed.
 */
public class ObjectBrowser extends JDialog implements Multilanguage {
	private static final long serialVersionUID = -2440452211810722369L;

	private Tree tree;
	private JPanel detailPanel;
	private JButton buttonClose;

	public ObjectBrowser(final AbstractTemplate[] templates) {
		super();
		setModal(true);
		initComponents();
		// Sets the root's label; FillTree below replaces only the root's children, so that label
		// stays.
		SetLanguage();
		FillTree(templates);
		AddKeyListener();
		// Enter closes the dialog.
		getRootPane().setDefaultButton(buttonClose);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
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
					dispose();
				}
			}
		});
	}

	private void initComponents() {
		tree = new Tree();
		detailPanel = new JPanel(new BorderLayout());
		detailPanel.setPreferredSize(new Dimension(450, 350));
		final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, detailPanel);
		buttonClose = new JButton();
		buttonClose.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonClose);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(split, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Fires for clicks and for selection cleared by a reload, so SelectionChanged must handle
		// no selection.
		tree.GetTree().addTreeSelectionListener(e -> SelectionChanged());
	}

	/**
	 * One node per template, named by its toString, holding one node per object.
	 */
	private void FillTree(final AbstractTemplate[] templates) {
		final JTree jTree = tree.GetTree();
		final DefaultTreeModel treeModel = (DefaultTreeModel) jTree.getModel();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		// Nodes are added straight to the nodes, not through the model, so reload below is what
		// makes the tree show them.
		root.removeAllChildren();
		for (final AbstractTemplate template : templates) {
			final DefaultMutableTreeNode templateNode = new DefaultMutableTreeNode(template);
			for (final PageObject object : template.GetObjectPanel().GetPageObjects()) {
				templateNode.add(new DefaultMutableTreeNode(object));
			}
			root.add(templateNode);
		}
		treeModel.reload();
		// Must follow reload, which collapses the tree to the root.
		Tree.ExpandAll(jTree, true);
	}

	/**
	 * Shows the selected object's details; a template node or the root clears them.
	 */
	private void SelectionChanged() {
		// Emptied on every change so at most one ObjectInfoPanel is shown.
		detailPanel.removeAll();
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.GetTree().getLastSelectedPathComponent();
		// node is null when nothing is selected; template nodes hold an AbstractTemplate and are
		// skipped.
		if (node != null && node.getUserObject() instanceof PageObject) {
			detailPanel.add(new ObjectInfoPanel((PageObject) node.getUserObject()), BorderLayout.CENTER);
		}
		// Children changed in a showing container, so layout and paint must be redone by hand.
		detailPanel.revalidate();
		detailPanel.repaint();
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("OBJECT_BROWSER"));
		final DefaultTreeModel treeModel = (DefaultTreeModel) tree.GetTree().getModel();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		root.setUserObject(Language.Translate("OBJECTS"));
		// Without this event the tree keeps drawing the old root label.
		treeModel.nodeChanged(root);
		buttonClose.setText(Language.Translate("CLOSE"));
	}
}
