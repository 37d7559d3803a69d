/*
 * Wraps a JTree in a bordered scroll pane and adds a right-click menu that expands or collapses
 * the whole subtree under the clicked node. A mouse press first selects the row under the pointer,
 * and the popup is then shown only when the selected node has children. Both menu items call the
 * static ExpandAll, which walks a node's children recursively before expanding or collapsing the
 * node's own path. GetTree hands out the inner tree, so its model and listeners are set from
 * outside.
 */
package org.melrator.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.melrator.common.lang.Language;

/**
 * A tree component that provides some popup features for a tree component.
 * 
 * 
 */
public class Tree extends javax.swing.JPanel {

    private static final long serialVersionUID = -1378723330487509884L;
    /**
     * A single popup, filled once in SetPopup and reused for every click.
     */
    private final JPopupMenu popup = new JPopupMenu();

    /** Creates new form Tree. */
    public Tree() {
        initComponents();
        // Both calls use tree, so they must follow initComponents, which creates it.
        SetPopup();
        AddMouseListener();
    }

    private void SetPopup() {
        final JMenuItem itemExpand = new JMenuItem(Language.Translate("EXPAND"));
        itemExpand.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Acts on the current selection, which the mouse press has just set to the clicked
                // row; a null path returns at once inside ExpandAll.
                ExpandAll(tree, tree.getSelectionPath(), true);
            }
        });

        final JMenuItem itemCollapse = new JMenuItem(Language.Translate("COLLAPSE"));
        itemCollapse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                ExpandAll(tree, tree.getSelectionPath(), false);
            }
        });
        popup.add(itemExpand);
        popup.add(itemCollapse);
    }

    private void AddMouseListener() {
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                // getRowForLocation gives -1 when the press misses every row.
                final int row = tree.getRowForLocation(e.getX(), e.getY());
                tree.setSelectionInterval(row, row);
                // Some platforms report the popup trigger on the press, others on the release, so
                // the press is checked for it as the release is.
                mouseReleased(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    if (tree.getSelectionPath() == null) {
                        return;
                    }
                    // Leaf nodes get no menu, since there is nothing below them to expand or
                    // collapse.
                    if (((TreeNode) tree.getSelectionPath()
                            .getLastPathComponent()).getChildCount() > 0) {
                        // The listener sits on the tree, so the source is the tree and the
                        // coordinates are already in its space.
                        popup.show((JComponent) e.getSource(), e.getX(), e
                                .getY());
                    }
                }
            }
        });
    }

    private void initComponents() {// GEN-BEGIN:initComponents
        scroll = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(
                0, 0, 0)));
        // Placeholder model with one node named root, shown until a caller sets a model through
        // GetTree.
        final javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode(
                "root");
        tree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tree.setMaximumSize(new java.awt.Dimension(32767, 32767));
        scroll.setViewportView(tree);

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
                this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(scroll,
                javax.swing.GroupLayout.DEFAULT_SIZE, 164,
                Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addComponent(scroll,
                javax.swing.GroupLayout.DEFAULT_SIZE, 284,
                Short.MAX_VALUE));
    }// GEN-END:initComponents

    /**
     * Returns the tree.
     * 
     * @return javax.swing.JTree
     */
    public javax.swing.JTree GetTree() {
        // Returns the live component, so any change made through it shows in this panel.
        return tree;
    }

    /**
     * Expands or collapses a JTree.
     * 
     * @see #ExpandAll(JTree, TreePath, boolean)
     * @param tree
     *            tree component
     * @param expand
     *            expand all nodes
     */
    public static void ExpandAll(final JTree tree, final boolean expand) {
        // The cast requires the model's root to be a TreeNode, as a DefaultTreeModel root is.
        final TreeNode root = (TreeNode) tree.getModel().getRoot();
        if (root == null) {
            return;
        }
        // A path holding only the root starts the recursion at the top of the tree.
        ExpandAll(tree, new TreePath(root), expand);
    }

    /**
     * Expands or collapses a JTree.
     * 
     * @param tree
     *            tree component
     * @param parent
     *            tree node
     * @param expand
     *            (expand all nodes)
     */
    public static void ExpandAll(final JTree tree, final TreePath parent,
            final boolean expand) {
        if (parent == null) {
            return;
        }
        final TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node == null) {
            return;
        }
        if (node.getChildCount() >= 0) {
            // Depth-first: each child's subtree is handled before this node, so a collapse also
            // leaves every descendant collapsed, and a later expand of this node alone shows its
            // children closed.
            final Enumeration<?> e = node.children();
            while (e.hasMoreElements()) {
                final TreeNode n = (TreeNode) e.nextElement();
                final TreePath path = parent.pathByAddingChild(n);
                ExpandAll(tree, path, expand);
            }
        }

        // Leaves reach this step too; JTree's expandPath has no effect on a leaf.
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane scroll;
    private javax.swing.JTree tree;
    // End of variables declaration//GEN-END:variables

}
