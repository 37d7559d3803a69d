/*
 * Keeps a modal list of page objects taken off their panels and lets the user put them back or
 * discard them for good. Callers feed objects in through Add, and each object reports its parent
 * ObjectPanel, which restore uses to re-add it and repaint that panel. A selection listener
 * enables Restore and Remove only while something is selected and Select all only while the list
 * is non-empty, and the action handlers re-sync those flags after they change the model. Restore
 * ends by calling the remove handler, so both act on the same current selection.
 */
package org.melrator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.melrator.canvas.ObjectPanel;
import org.melrator.canvas.PageObject;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;

public class RecycledBinWin extends javax.swing.JDialog implements Multilanguage{
    private static final long serialVersionUID=3511287141846506420L;
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonRemoveSelected;
    private javax.swing.JButton buttonRestoreSelected;
    private javax.swing.JButton buttonSelectAll;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelItems;
    /**
     * Holds PageObject values only; restore casts every selected element to PageObject, which
     * holds because Add is the only place the shown code puts items into the model.
     */
    private javax.swing.JList list;
    
    /**
     * initComponents must run first because every field is created there; SetLanguage then
     * replaces the placeholder texts, and all three action buttons start disabled because the list
     * starts empty with nothing selected.
     */
    public RecycledBinWin(){
        initComponents();
        Utils.SetCentralLoc(this);
        this.getRootPane().setDefaultButton(buttonClose);
        this.SetLanguage();
        this.AddSelectionListener();
        buttonRestoreSelected.setEnabled(false);
        buttonRemoveSelected.setEnabled(false);
        buttonSelectAll.setEnabled(false);
        this.AddKeyListener();
    }
    /**
     * Escape hides the dialog the same way Close does; the handler ignores its event, so null is
     * passed.
     */
    private void AddKeyListener(){
         Utils.AddListener(this, new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent evt){
                if (evt.getKeyCode()==KeyEvent.VK_ESCAPE){
                    buttonCloseActionPerformed(null);
                }
            }
        });
    }
    /**
     * A second listener on the same list, next to the one added in initComponents; this one
     * carries the button-state logic.
     */
    private void AddSelectionListener(){
        list.addListSelectionListener(new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent event){
                // Each selection change sets restore and remove from whether anything is selected,
                // and select all from whether any items remain.
                Object[] selected_elements=list.getSelectedValues();
                buttonRemoveSelected.setEnabled((selected_elements.length!=0));
                buttonRestoreSelected.setEnabled((selected_elements.length!=0));
                buttonSelectAll.setEnabled(list.getModel().getSize()>0);
            }
        });
    }
    /**
     * Builds an inner bordered panel with the label on top, the list on the left and the three
     * action buttons stacked on the right, and an outer layout with that panel above a
     * right-aligned Close button. The placeholder texts set here are overwritten by SetLanguage.
     */
    private void initComponents(){
        buttonClose=new javax.swing.JButton();
        jPanel1=new javax.swing.JPanel();
        buttonSelectAll=new javax.swing.JButton();
        jScrollPane1=new javax.swing.JScrollPane();
        list=new javax.swing.JList<PageObject>();
        labelItems=new javax.swing.JLabel();
        buttonRestoreSelected=new javax.swing.JButton();
        buttonRemoveSelected=new javax.swing.JButton();

        // Modal, so setVisible(true) blocks the caller until the dialog is hidden; it is not
        // resizable, so the packed size is final.
        setModal(true);
        setResizable(false);
        buttonClose.setText("jButton1");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                buttonCloseActionPerformed(evt);
            }
        });
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        buttonSelectAll.setText("jButton1");
        buttonSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                buttonSelectAllActionPerformed(evt);
            }
        });
        // A DefaultListModel is installed so that Add and the remove handler can cast getModel()
        // back to it and edit it.
        list.setModel(new DefaultListModel<PageObject>());
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt){
                listValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(list);
        labelItems.setText("jLabel1");
        buttonRestoreSelected.setText("jButton1");
        buttonRestoreSelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                buttonRestoreSelectedActionPerformed(evt);
            }
        });
        buttonRemoveSelected.setText("jButton1");
        buttonRemoveSelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                buttonRemoveSelectedActionPerformed(evt);
            }
        });
        GroupLayout jPanel1Layout=new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 136,
                            GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 59, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(
                                GroupLayout.Alignment.TRAILING, false)
                            .addComponent(buttonRestoreSelected, GroupLayout.DEFAULT_SIZE, 96,
                                Short.MAX_VALUE)
                            .addComponent(buttonRemoveSelected, GroupLayout.DEFAULT_SIZE, 105,
                                Short.MAX_VALUE)
                            .addComponent(buttonSelectAll, GroupLayout.DEFAULT_SIZE, -1,
                                Short.MAX_VALUE)))
                    .addComponent(labelItems))
                .addContainerGap()));
        // Gives the three action buttons a common width, whichever label is longest after
        // translation.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
            buttonRemoveSelected, buttonRestoreSelected, buttonSelectAll
        });
        jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelItems)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(buttonRestoreSelected)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(buttonRemoveSelected)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonSelectAll))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, -1,
                        GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        GroupLayout layout=new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                    .addComponent(buttonClose, GroupLayout.Alignment.TRAILING))
                .addContainerGap()));
        layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonClose)
                .addContainerGap()));
        pack();
    }
    
    private void listValueChanged(ListSelectionEvent evt){//does nothing!
    }
    /**
     * Selects rows 0 to size-1, for example rows 0 to 2 for three items; the size check keeps an
     * empty list from being given the interval 0 to -1.
     */
    private void buttonSelectAllActionPerformed(ActionEvent evt){
        if (list.getModel().getSize()>0){
            list.setSelectionInterval(0, list.getModel().getSize()-1);
        }
    }
    /**
     * Hides without disposing, so this instance and its list keep their items for the next time it
     * is shown.
     */
    private void buttonCloseActionPerformed(ActionEvent evt){
        setVisible(false);
    }
    
    /**
     * Removes each selected object through removeElement, which drops the first element equal to
     * it. Select all stays enabled only if items remain, and Restore and Remove are left to the
     * selection listener.
     */
    private void buttonRemoveSelectedActionPerformed(ActionEvent evt){
        Object[] selected_elements=list.getSelectedValues();
        DefaultListModel<PageObject> model=(DefaultListModel)list.getModel();
        for (Object o : selected_elements){
            model.removeElement(o);
        }
        buttonSelectAll.setEnabled(model.getSize()>0);
    }
    
    /**
     * Re-adds every selected object to the ObjectPanel it reports as its parent, repaints those
     * panels, and then removes the same objects from the bin. The remove handler reads the
     * selection again, so the selection must still be intact when it runs.
     */
    private void buttonRestoreSelectedActionPerformed(ActionEvent evt){
        Object[] selected_elements=list.getSelectedValues();
        LinkedList<ObjectPanel> panelsToRepaint=new LinkedList<ObjectPanel>();
        for (Object o : selected_elements){
            PageObject pageObject=(PageObject)o;
            pageObject.GetParent().Add(pageObject);
            // A panel is listed once for each object restored to it, so a panel that gets several
            // objects is repainted several times.
            panelsToRepaint.add(pageObject.GetParent());
        }
        for (ObjectPanel panel:panelsToRepaint){
            panel.repaint();
        }
        // Null is passed because the handler ignores its event; this step takes the restored items
        // out of the bin.
        buttonRemoveSelectedActionPerformed(null);
    }
    /**
     * Appends to the end of the list and enables Select all at once, because the list now has at
     * least one item; Restore and Remove wait for a selection.
     */
    public void Add(PageObject pageObject){
        ((DefaultListModel<PageObject>)list.getModel()).addElement(pageObject);
        buttonSelectAll.setEnabled(true);
    }
    @Override
    public void SetLanguage(){
        buttonClose.setText(Language.Translate("CLOSE"));
        buttonRemoveSelected.setText(Language.Translate("REMOVE"));
        buttonSelectAll.setText(Language.Translate("SELECT_ALL"));
        buttonRestoreSelected.setText(Language.Translate("RESTORE"));
        labelItems.setText(Language.TranslateLabel("ITEMS"));
        this.setTitle(Language.Translate("RECYCLED_BIN"));
    }
}
