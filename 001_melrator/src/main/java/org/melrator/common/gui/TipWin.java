/*
 * Shows a modal dialog that cycles through six usage tips, one at a time, in a bordered panel. The
 * tip texts are built once, when the class is initialised, from translated labels and held in a
 * static array, and each dialog keeps only an index into that array. The constructor picks a
 * random start, shows the tip after it, translates the controls and then blocks as a modal dialog
 * until it is disposed. Next and Previous move the index round the array with wrap-around and
 * rebuild the panel. The Close button writes the startup check box back to PropsManager before
 * disposing.
 */
package org.melrator.common.gui;

import java.awt.BorderLayout;
import java.util.Random;

import org.melrator.Multilanguage;
import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.lang.Language;
import org.melrator.managers.PropsManager;

/**
 * Tips window.
 * 
 * 
 */
@SuppressWarnings("javadoc")
public class TipWin extends javax.swing.JDialog implements Multilanguage {

    private static final long serialVersionUID = -4041009024758780045L;
    /**
     * Each tip constant is a multi-line string with lines split by '\n'; its first line comes from
     * Language.TranslateLabel and the rest from Language.Translate or literal text.
     */
    private static final String USE_COPY_FROM_TIP;
    private static final String USE_DOUBLE_CLICK_TIP;
    private static final String USE_VARS_TIP;
    private static final String USE_SHORTCUTS;
    private static final String USE_CLIPBOARD;
    private static final String USE_CODE_ASSIST;
    /**
     * Position of the shown tip in tips; Next and Previous keep it in 0 to tips.length - 1 by
     * wrapping instead of leaving that range.
     */
    private int index;
    /**
     * Order is fixed by the static initialiser: copy-from, double-click, variables, shortcuts,
     * clipboard, code assist. Its length, six, sets the wrap point for index.
     */
    private static final String[] tips;

    /**
     * Runs once per class load, so the tip texts use the language active at that moment;
     * SetLanguage later retranslates only the buttons, label and title, not these strings.
     */
    static
    {
        final StringBuilder copyFromSB = new StringBuilder();
        copyFromSB.append(Language.TranslateLabel("USE_COPY_FROM")); //$NON-NLS-1$
        copyFromSB.append('\n');
        copyFromSB.append('\u2460');
        copyFromSB.append(' ');
        copyFromSB.append(Language.Translate("RIGHT_CLICK_ON_COMPONENT"));
        copyFromSB.append('\n');
        copyFromSB.append('\u2461');
        copyFromSB.append(' ');
        copyFromSB.append(Language.Translate("COPY_FROM"));
        copyFromSB.append('\n');
        copyFromSB.append('\u2462');
        copyFromSB.append(' ');
        copyFromSB.append(Language.Translate("CHOOSE_COMPONENT"));
        USE_COPY_FROM_TIP = copyFromSB.toString();

        final StringBuilder useDoubleclickSB = new StringBuilder();
        useDoubleclickSB.append(Language.TranslateLabel("USE_DOUBLE_CLICK")); //$NON-NLS-1$
        useDoubleclickSB.append('\n');
        useDoubleclickSB.append(Language.TranslateLabel("DOUBLE_CLICK_ON"));
        useDoubleclickSB.append('\n');
        useDoubleclickSB.append(Language.Translate("IMAGE"));
        useDoubleclickSB.append(" - "); //$NON-NLS-1$
        useDoubleclickSB.append(Language.Translate("LOAD_IMAGE"));
        useDoubleclickSB.append('\n');
        useDoubleclickSB.append(Language.Translate("TEXT"));
        useDoubleclickSB.append(" - "); //$NON-NLS-1$
        useDoubleclickSB.append(Language.Translate("CHANGE_TEXT"));
        USE_DOUBLE_CLICK_TIP = useDoubleclickSB.toString();

        final StringBuilder useVarsSB = new StringBuilder();
        useVarsSB.append(Language.TranslateLabel("USE_VARS"));
        // Each variable line starts with '\n' so the name and its translated meaning sit on their
        // own line; the $ names themselves are literal text and are not translated.
        useVarsSB.append("\n$date - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("CURRENT_DATE"));
        useVarsSB.append("\n$now - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("CURRENT_TIME"));
        useVarsSB.append("\n$author - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("AUTHOR"));
        useVarsSB.append("\n$title - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("TITLE"));
        useVarsSB.append("\n$subtitle - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("SUBTITLE"));
        useVarsSB.append("\n$major - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("MAJOR"));
        useVarsSB.append("\n$minor - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("MINOR"));
        useVarsSB.append("\n$description - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("DESCRIPTION"));
        useVarsSB.append("\n$rows - "); //$NON-NLS-1$
        useVarsSB.append(Language.Translate("ROWS_IMPORTED"));
        USE_VARS_TIP = useVarsSB.toString();

        final StringBuilder useShortcutsSB = new StringBuilder();
        useShortcutsSB.append(Language.TranslateLabel("USE_SHORTCUTS")); //$NON-NLS-1$
        // Every shortcut string, leading line break included, goes through
        // OperatingSystemSupport.SolveKey before the translated action name is appended after it.
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - S ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("SAVE")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - L ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("LOAD")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - I ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("IMPORT_DATA")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - Y ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("BATCH")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - R ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("RECYCLED_BIN")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - B ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("OBJECT_BROWSER")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - N ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("COLUMN_MANAGER")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - G ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("GENERATE_REPORT")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - O ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("DOCUMENTATION")); //$NON-NLS-1$
        useShortcutsSB.append(OperatingSystemSupport.SolveKey("\nCtrl - D ")); //$NON-NLS-1$
        useShortcutsSB.append(Language.Translate("DEFAULT_PROPERTIES")); //$NON-NLS-1$
        USE_SHORTCUTS = useShortcutsSB.toString();

        final StringBuilder useClipboard = new StringBuilder();
        useClipboard.append(Language.TranslateLabel("USE_CLIPBOARD")); //$NON-NLS-1$
        // This key text carries a line break on both sides, so the following label starts on a new
        // line.
        useClipboard.append(OperatingSystemSupport.SolveKey("\nCtrl - V\n")); //$NON-NLS-1$
        useClipboard.append(Language.TranslateLabel("PASTES_AUTOMATICALY"));
        useClipboard.append("\n\u2460 "); //$NON-NLS-1$
        useClipboard.append(Language.Translate("IMAGE"));
        useClipboard.append("\n\u2461 "); //$NON-NLS-1$
        useClipboard.append(Language.Translate("TEXT"));
        USE_CLIPBOARD = useClipboard.toString();

        final StringBuilder useCodeAssist = new StringBuilder();
        useCodeAssist.append(Language.Translate("USE_CODE_ASSIST"));
        useCodeAssist.append('\n');
        useCodeAssist.append(Language.TranslateLabel("WHILE_IMPORTING_FROM_DB"));
        // As in the clipboard tip, the key text is wrapped in line breaks so it stands on a line
        // of its own.
        useCodeAssist.append(OperatingSystemSupport.SolveKey("\nCtrl - Space\n"));
        useCodeAssist.append(Language.Translate("COMPLETES_CODE"));
        USE_CODE_ASSIST = useCodeAssist.toString();

        // Built last, after all six strings exist; a new tip needs both a builder above and an
        // entry here, or it is never shown.
        tips = new String[] { USE_COPY_FROM_TIP, USE_DOUBLE_CLICK_TIP,
                USE_VARS_TIP, USE_SHORTCUTS, USE_CLIPBOARD, USE_CODE_ASSIST };
    }

    /** Creates new form TipWin. */
    public TipWin() {
        // The components must exist before the calls below touch the check box, panel or buttons.
        initComponents();
        // Replaces the selected default set in initComponents with the stored preference.
        startupCheckBox.setSelected(PropsManager.GetShowTipsOnStartup());
        // Replaces the GroupLayout that initComponents gave tipPanel; SetTip adds each tip with
        // the BorderLayout.CENTER constraint, which needs this layout so the tip fills the panel.
        tipPanel.setLayout(new BorderLayout());
        // The index must be set before Next, which reads it.
        InitIndex();
        // Pressing Enter in the dialog then activates Next.
        getRootPane().setDefaultButton(nextButton);
        // Next advances first, so the first tip shown is the one after the random draw: a draw of
        // 5 gives (5 + 1) % 6 = 0, the first tip.
        Next();
        // Replaces the English placeholder texts set in initComponents.
        SetLanguage();
        Utils.SetCentralLoc(this);
        // setModal must come before setVisible; with it, setVisible(true) blocks here until the
        // dialog is disposed, so the constructor returns only after the dialog has closed.
        setModal(true);
        setVisible(true);
    }

    private void InitIndex() {
        final Random r = new Random();
        // nextInt(n) yields 0 to n - 1, always a valid index into tips.
        index = r.nextInt(tips.length);
    }

    private void Close() {
        // The preference is stored only on this path; closing through the window frame uses
        // DISPOSE_ON_CLOSE and does not pass here.
        PropsManager.SetShowTipsOnStartup(startupCheckBox.isSelected());
        dispose();
    }

    private void Next() {
        index++;
        // Wraps past the end: index 5 becomes 6, then 6 % 6 = 0.
        index %= tips.length;
        SetTip();
    }

    private void SetTip() {
        // Drops the previous Tip so only one component sits in the panel's centre.
        tipPanel.removeAll();
        tipPanel.add(new Tip(tips[index]), BorderLayout.CENTER);
        // Lays the dialog out again so the newly added component is sized and shown.
        validate();
    }

    private void Previous() {
        // Wrapped by hand because Java's % keeps the sign: (0 - 1) % 6 is -1, not a valid index.
        if (index == 0) {
            index = tips.length - 1;
        } else {
            index--;
        }
        SetTip();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel labelTip;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton previousButton;
    private javax.swing.JCheckBox startupCheckBox;
    private javax.swing.JPanel tipPanel;

    // End of variables declaration//GEN-END:variables
    private void initComponents() {// GEN-BEGIN:initComponents
        closeButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        tipPanel = new javax.swing.JPanel();
        startupCheckBox = new javax.swing.JCheckBox();
        previousButton = new javax.swing.JButton();
        labelTip = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Smallest dialog size in pixels; the tip panel below has its own 300 by 200 minimum.
        setMinimumSize(new java.awt.Dimension(350, 350));

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        nextButton.setText("Next >>");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        tipPanel.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(0, 0, 0)));
        tipPanel.setMinimumSize(new java.awt.Dimension(300, 200));

        final javax.swing.GroupLayout tipPanelLayout = new javax.swing.GroupLayout(
                tipPanel);
        tipPanel.setLayout(tipPanelLayout);
        // This GroupLayout only sizes the empty panel until the constructor swaps in a
        // BorderLayout.
        tipPanelLayout.setHorizontalGroup(tipPanelLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 380,
                Short.MAX_VALUE));
        tipPanelLayout.setVerticalGroup(tipPanelLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 234,
                Short.MAX_VALUE));

        // Default only; the constructor sets the real state from PropsManager.
        startupCheckBox.setSelected(true);
        startupCheckBox.setText("Show tips at startup");

        previousButton.setText("<< Previous");
        previousButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                previousButtonActionPerformed(evt);
            }
        });

        // Placeholder text, replaced by SetLanguage.
        labelTip.setText("jLabel1");

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
                getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the tip panel, check box and label stretch across the dialog, with Close at
        // the left and Previous and Next at the right, pushed apart by a gap of at least 125.
        layout.setHorizontalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                layout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout
                                .createParallelGroup(
                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(tipPanel,
                                        javax.swing.GroupLayout.Alignment.LEADING,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addGroup(layout
                                        .createSequentialGroup()
                                        .addComponent(closeButton)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                125, Short.MAX_VALUE)
                                        .addComponent(previousButton)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(nextButton))
                                .addComponent(startupCheckBox,
                                        javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(labelTip,
                                        javax.swing.GroupLayout.Alignment.LEADING))
                        .addContainerGap()));
        // Gives Previous and Next the same width whatever their translated text.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
                new java.awt.Component[] { nextButton, previousButton });
        // Vertically: the label, then the tip panel taking any extra height, the check box, and
        // the button row aligned on a shared baseline.
        layout.setVerticalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                layout
                        .createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(labelTip)
                        .addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tipPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startupCheckBox)
                        .addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout
                                .createParallelGroup(
                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(closeButton).addComponent(nextButton)
                                .addComponent(previousButton)).addContainerGap()));
        // Sizes the dialog to its preferred layout, within the minimum set above.
        pack();
    }// GEN-END:initComponents

    private void closeButtonActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_closeButtonActionPerformed
        Close();
    }// GEN-LAST:event_closeButtonActionPerformed

    private void nextButtonActionPerformed(final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_nextButtonActionPerformed
        Next();
    }// GEN-LAST:event_nextButtonActionPerformed

    private void previousButtonActionPerformed(
            final java.awt.event.ActionEvent evt) {
        Previous();
    }

    @Override
    public void SetLanguage() {
        labelTip.setText(Language.TranslateLabel("TIP"));
        closeButton.setText(Language.Translate("CLOSE"));
        // The arrows are appended around the translated words rather than being part of them.
        nextButton.setText(Language.Translate("NEXT") + " >>");
        previousButton.setText("<< " + Language.Translate("PREVIOUS"));
        startupCheckBox.setText(Language.Translate("SHOW_TIPS_ON_STARTUP"));
        setTitle(Language.Translate("TIPS"));
    }
}
