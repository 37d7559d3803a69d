/*
 * Edits a template's author, title, subtitle, description and major/minor version in a modal
 * dialog seeded from a TemplateInfo. The caller builds and shows the dialog, then after it is
 * disposed checks IsValid before calling GetTemplateInfo, which builds a fresh TemplateInfo from
 * the edited widgets. OK, the default button, Enter and Escape all lead to the two handlers, which
 * set the valid flag and dispose the dialog; OK also flags resources as changed. The version
 * spinners cannot go below the stored version, and any change to major sets minor back to zero.
 */
package org.melrator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.TemplateInfo;
import org.melrator.managers.ResourceManager;

public class TemplateInfoWin extends JDialog implements Multilanguage{
    private static final long serialVersionUID=-7445926629465847466L;
    /**
     * True only after OK has run; Cancel and Escape set it to false, and closing the window leaves
     * it as it was. The caller reads it through IsValid once the modal wait ends.
     */
    private boolean valid=false;
    private JButton cancelButton;
    private JPanel jPanel1;
    private JLabel labelAuthor;
    private JLabel labelDescription;
    private JLabel labelMajor;
    private JLabel labelMinor;
    private JLabel labelSubtitle;
    private JLabel labelTitle;
    private JButton okButton;
    private JSpinner spinnerMajor;
    private JSpinner spinnerMinor;
    private JTextField textFieldAuthor;
    private JTextField textFieldDescription;
    private JTextField textFieldSubtitle;
    private JTextField textFieldTitle;
    private JPanel versionPanel;
    /**
     * initComponents must run first because every field is created there. SetInfo then overwrites
     * the placeholder field texts with the stored values, and SetLanguage replaces the label,
     * button and title placeholders.
     */
    public TemplateInfoWin(TemplateInfo templateInfo){
        initComponents();
        SetInfo(templateInfo);
        AddKeyListener();
        Utils.SetClipboardPopup(textFieldAuthor);
        Utils.SetClipboardPopup(textFieldTitle);
        Utils.SetClipboardPopup(textFieldSubtitle);
        Utils.SetClipboardPopup(textFieldDescription);
        Utils.SetCentralLoc(this);
        // Enter also triggers OK through the default button, as well as through the key listener.
        getRootPane().setDefaultButton(okButton);
        SetLanguage();
    }
    /**
     * Order matters here. Major gets its value before its change listener is attached, so seeding
     * it does not reset minor, and minor is seeded after that, so it keeps its stored value. Each
     * spinner's minimum is its stored value. For example, a stored 2.5 gives major a minimum of 2
     * and minor a minimum of 5; stepping major to 3 fires the listener, which drops minor's
     * minimum to 0 and its value to 0, giving 3.0.
     */
    private void SetInfo(TemplateInfo templateInfo){
        textFieldAuthor.setText(templateInfo.author);
        textFieldTitle.setText(templateInfo.title);
        textFieldSubtitle.setText(templateInfo.subtitle);
        spinnerMajor.setValue(templateInfo.major);
        ((SpinnerNumberModel)spinnerMajor.getModel()).setMinimum(templateInfo.major);
        spinnerMajor.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                //when major changes reset minor
                ((SpinnerNumberModel)spinnerMinor.getModel()).setMinimum(0);
                spinnerMinor.setValue(0);
            }
        });
        spinnerMinor.setValue(templateInfo.minor);
        ((SpinnerNumberModel)spinnerMinor.getModel()).setMinimum(templateInfo.minor);
        textFieldDescription.setText(templateInfo.description);
    }
    /**
     * Enter accepts and Escape cancels through the same handlers as the buttons; the handlers
     * ignore their event, so null is passed.
     */
    private void AddKeyListener(){
        Utils.AddListener(this,new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent evt){
                if (evt.getKeyCode()==KeyEvent.VK_ESCAPE){
                    cancelButtonActionPerformed(null);
                }else if (evt.getKeyCode()==KeyEvent.VK_ENTER){
                    okButtonActionPerformed(null);
                }
            }
        });
    }
    /**
     * Nests three GroupLayouts: a version panel with labels on the left and 62-pixel spinners on
     * the right; a bordered panel with label/field rows for author, title, subtitle and
     * description above the version panel; and the content pane with that panel above Cancel on
     * the left and OK on the right.
     */
    private void initComponents(){
        okButton=new JButton();
        cancelButton=new JButton();
        jPanel1=new JPanel();
        labelSubtitle=new JLabel();
        textFieldAuthor=new JTextField();
        textFieldTitle=new JTextField();
        labelTitle=new JLabel();
        labelAuthor=new JLabel();
        textFieldSubtitle=new JTextField();
        labelDescription=new JLabel();
        textFieldDescription=new JTextField();
        versionPanel=new JPanel();
        spinnerMinor=new JSpinner();
        spinnerMajor=new JSpinner();
        labelMinor=new JLabel();
        labelMajor=new JLabel();

        // Closing with the window control disposes the dialog without going through either
        // handler, so valid stays false unless OK ran.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        okButton.setText("jButton1");
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                okButtonActionPerformed(evt);
            }
        });
        cancelButton.setText("jButton2");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt){
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        labelSubtitle.setText("jLabel1");
        textFieldAuthor.setText("jTextField1");
        textFieldTitle.setText("jTextField2");
        this.labelTitle.setText("jLabel1");
        this.labelAuthor.setText("jLabel1");
        this.textFieldSubtitle.setText("jTextField3");
        this.labelDescription.setText("jLabel1");
        this.textFieldDescription.setText("jTextField1");
        // The titled border with an empty title is needed here, because SetLanguage casts this
        // border to TitledBorder to set its translated heading.
        this.versionPanel.setBorder(BorderFactory
            .createTitledBorder(""));
        // Default models start at 0 with step 1 and no bounds until SetInfo sets the minimums;
        // their values are Integer, which GetTemplateInfo's casts rely on.
        this.spinnerMinor.setModel(new SpinnerNumberModel());
        spinnerMajor.setModel(new SpinnerNumberModel());
        labelMinor.setText("jLabel1");
        labelMajor.setText("jLabel1");
        GroupLayout versionPanelLayout=new GroupLayout(this.versionPanel);
        this.versionPanel.setLayout(versionPanelLayout);
        versionPanelLayout.setHorizontalGroup(
        versionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(versionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(versionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelMinor)
                    .addComponent(labelMajor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 182, Short.MAX_VALUE)
                .addGroup(versionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spinnerMajor, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                    .addComponent(spinnerMinor, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        versionPanelLayout.setVerticalGroup(
        versionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(versionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(versionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(versionPanelLayout.createSequentialGroup()
                        .addComponent(spinnerMajor, GroupLayout.PREFERRED_SIZE, 18,
                            GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spinnerMinor, GroupLayout.PREFERRED_SIZE, -1,
                            GroupLayout.PREFERRED_SIZE))
                    .addGroup(versionPanelLayout.createSequentialGroup()
                        .addComponent(labelMajor)
                        .addGap(12, 12, 12)
                        .addComponent(labelMinor)))
                .addContainerGap(-1, Short.MAX_VALUE)));
        GroupLayout jPanel1Layout=new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // The label columns take at least 128 pixels and the author field 178, which together set
        // the dialog's width after pack.
        jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(versionPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelAuthor, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                            .addComponent(labelTitle, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                            .addComponent(labelSubtitle, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING,
                                false)
                            .addComponent(textFieldSubtitle)
                            .addComponent(textFieldTitle)
                            .addComponent(textFieldAuthor, GroupLayout.PREFERRED_SIZE, 178,
                                GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(labelDescription)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 99, Short.MAX_VALUE)
                        .addComponent(textFieldDescription, GroupLayout.PREFERRED_SIZE, 177,
                            GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textFieldAuthor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelAuthor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.textFieldTitle, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelTitle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.textFieldSubtitle, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelSubtitle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.textFieldDescription, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.labelDescription))
                .addGap(11, 11, 11)
                .addComponent(versionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE)));
        GroupLayout layout=new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 186, Short.MAX_VALUE)
                        .addComponent(okButton)))
                .addContainerGap()));
        layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap()));
        pack();
    }
    /**
     * Marks the dialog as not accepted and disposes it, which ends the modal wait in the caller.
     */
    private void cancelButtonActionPerformed(ActionEvent evt){
        valid=false;
        this.dispose();
    }
    /**
     * Accepts the edits and marks resources as changed even when no field was altered; the field
     * values are read later through GetTemplateInfo.
     */
    private void okButtonActionPerformed(ActionEvent evt){
        valid=true;
        ResourceManager.SetChanged(true);
        this.dispose();
    }
    /**
     * Tells the caller whether the dialog ended through OK.
     */
    public boolean IsValid(){
        return valid;
    }
    /**
     * Builds a new TemplateInfo from the current widget contents on each call, whether or not the
     * dialog was accepted, so check IsValid first. The casts assume the spinners hold Integer
     * values, as the default models start with.
     */
    public TemplateInfo GetTemplateInfo(){
        return new TemplateInfo(textFieldAuthor.getText(), textFieldTitle.getText(), textFieldSubtitle
            .getText(), (Integer)spinnerMajor.getValue(), (Integer)spinnerMinor.getValue(), textFieldDescription
                    .getText());
    }
    @Override
    public void SetLanguage(){
        labelAuthor.setText(Language.TranslateLabel("AUTHOR"));
        labelTitle.setText(Language.TranslateLabel("TITLE"));
        labelSubtitle.setText(Language.TranslateLabel("SUBTITLE"));
        labelMajor.setText(Language.TranslateLabel("MAJOR"));
        labelMinor.setText(Language.TranslateLabel("MINOR"));
        labelDescription.setText(Language.TranslateLabel("DESCRIPTION"));
        okButton.setText(Language.Translate("OK"));
        cancelButton.setText(Language.Translate("CANCEL"));
        this.setTitle(Language.Translate("TEMPLATE_INFO"));
        ((TitledBorder)versionPanel.getBorder()).setTitle(Language.Translate("VERSION"));
    }
}
