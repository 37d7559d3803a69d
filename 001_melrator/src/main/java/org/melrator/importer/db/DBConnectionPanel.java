/*
 * Lets the user pick one of the connections held by ConnectionManager.getCurrent() from a combo
 * box, and add, modify, remove or test connections while keeping the combo box and the manager's
 * list in step. An item listener runs EnableButtons and SetToolTip on every selection change.
 * EnableButtons also passes the has-selection flag to each registered Saveable, so an owner can
 * enable its own actions. Saveables can only be registered after the constructor has run, so they
 * hear about later selection changes only and must read GetConnection themselves for the starting
 * state.
 */
package org.melrator.importer.db;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.melrator.Multilanguage;
import org.melrator.common.db.AbstractDBConnection;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.db.DatabaseConnection;
import org.melrator.common.lang.Language;
import org.melrator.logic.Saveable;

/**
 * This panel coordinates itself to give user possibility to use an already existing database connection or create
 * and save a new one
 */
public class DBConnectionPanel extends JPanel implements Multilanguage {
    private static final long serialVersionUID = 7024766194974931251L;
    /**
     * Listeners that EnableButtons tells whether a connection is selected; AddSaveable does not
     * check for duplicates, so a Saveable added twice is notified twice.
     */
    private final List<Saveable> saveables = new ArrayList<>();

    /**
     * Creates new form DBConnectionPanel
     */
    public DBConnectionPanel() {
        // Must run first, because every later step uses the combo box and buttons created there.
        initComponents();

        // The item listener is attached only after the initial fill, so the fill itself never runs
        // the listener; the explicit calls that follow set the starting button state and tooltip.
        InitConnectionsComboBox();
        // No saveables are registered yet, so this first call reaches only the buttons.
        EnableButtons();
        SetToolTip();
        // Replaces the placeholder captions set in initComponents.
        SetLanguage();
    }

    private void InitConnectionsComboBox() {
        // Entries keep the order in which the manager returns them, and the combo box shows each
        // through its toString.
        for ( DatabaseConnection conn : ConnectionManager.getCurrent().getConnections() ) {
            comboBoxConnections.addItem( conn );
        }

        // Swing fires this for both the deselected and the newly selected item, so a change runs
        // the updates twice; both runs read the current selection and end in the same state.
        comboBoxConnections.addItemListener( new ItemListener() {
            @Override
            public void itemStateChanged( final ItemEvent e ) {
                EnableButtons();
                SetToolTip();
            }
        } );

        // select first
        if ( comboBoxConnections.getItemCount() > 0 ) {
            comboBoxConnections.setSelectedIndex( 0 );
        }
    }

    private void SetToolTip() {
        final Object selectedItem = comboBoxConnections.getSelectedItem();
        // The previous tooltip is kept when nothing is selected; since the combo box is fixed at
        // 94 pixels, the tooltip is where a long entry's full text shows.
        if ( selectedItem != null ) {
            comboBoxConnections.setToolTipText( selectedItem.toString() );
        }
    }

    /**
     * A registered object gets SetSaveable calls on later selection changes only, not at
     * registration.
     */
    public void AddSaveable( final Saveable s ) {
        saveables.add( s );
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() // NOPMD
    {
        jPanel1 = new JPanel();
        labelConnection = new JLabel();
        comboBoxConnections = new JComboBox< DatabaseConnection >();
        buttonAddNewConnection = new JButton();
        buttonModify = new JButton();
        buttonRemove = new JButton();
        buttonTest = new JButton();
        jPanel1.setBorder( BorderFactory.createLineBorder( new Color( 0, 0, 0 ) ) );
        labelConnection.setText( "jLabel1" );
        buttonAddNewConnection.setText( "jButton1" );
        buttonAddNewConnection.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonAddNewConnectionActionPerformed( evt );
            }
        } );
        buttonModify.setText( "jButton1" );
        buttonModify.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonModifyActionPerformed( evt );
            }
        } );
        buttonRemove.setText( "jButton1" );
        buttonRemove.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonRemoveActionPerformed( evt );
            }
        } );
        buttonTest.setText( "jButton1" );
        buttonTest.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonTestActionPerformed( evt );
            }
        } );
        final GroupLayout jPanel1Layout = new GroupLayout( jPanel1 );
        jPanel1.setLayout( jPanel1Layout );
        // One row: label, an 18-pixel gap, the combo box held at 94 pixels (minimum and maximum
        // both set to preferred), then Modify, Remove, Add and a wider gap before Test; the
        // trailing gap absorbs extra width.
        jPanel1Layout
                .setHorizontalGroup( jPanel1Layout
                        .createParallelGroup( GroupLayout.Alignment.LEADING )
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent( labelConnection )
                                        .addGap( 18, 18, 18 )
                                        .addComponent( comboBoxConnections, GroupLayout.PREFERRED_SIZE, 94,
                                                GroupLayout.PREFERRED_SIZE )
                                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                        .addComponent( buttonModify )
                                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                        .addComponent( buttonRemove )
                                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                        .addComponent( buttonAddNewConnection )
                                        .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                                        .addComponent( buttonTest ).addContainerGap( -1, Short.MAX_VALUE ) ) );
        // All controls share one baseline-aligned row.
        jPanel1Layout
                .setVerticalGroup( jPanel1Layout
                        .createParallelGroup( GroupLayout.Alignment.LEADING )
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                                        .addComponent( labelConnection )
                                                        .addComponent( comboBoxConnections,
                                                                GroupLayout.PREFERRED_SIZE, -1,
                                                                GroupLayout.PREFERRED_SIZE )
                                                        .addComponent( buttonModify )
                                                        .addComponent( buttonRemove )
                                                        .addComponent( buttonAddNewConnection )
                                                        .addComponent( buttonTest ) ).addContainerGap( -1,
                                        Short.MAX_VALUE ) ) );
        final GroupLayout layout = new GroupLayout( this );
        setLayout( layout );
        // The bordered inner panel stretches to the full width but keeps its preferred height.
        layout.setHorizontalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent( jPanel1,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) );
        layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent( jPanel1,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) );
    }

    /**
     * IsValid and GetDBConnection are read right after the constructor; only a valid result is
     * added to the manager and appended, and selecting it fires the item listener.
     */
    private void buttonAddNewConnectionActionPerformed( final ActionEvent evt ) {
        final DBConnectionGUI gui = new DBConnectionGUI();
        if ( gui.IsValid() ) {
            final AbstractDBConnection newConn = gui.GetDBConnection();
            ConnectionManager.getCurrent().add( newConn );
            comboBoxConnections.addItem( newConn );
            comboBoxConnections.setSelectedItem( newConn );
        }
    }

    private void buttonModifyActionPerformed( final ActionEvent evt ) {
        // Modify is enabled only while something is selected, so oldConn is non-null when reached
        // through the button.
        final AbstractDBConnection oldConn = (AbstractDBConnection) comboBoxConnections.getSelectedItem();
        final DBConnectionGUI gui = new DBConnectionGUI( oldConn );

        if ( gui.IsValid() ) {
            final AbstractDBConnection newConn = gui.GetDBConnection();
            // The edited connection is a separate object, so it replaces the old entry and moves
            // to the end of the list; removing the selected entry shifts the selection first, and
            // the final setSelectedItem brings it back.
            comboBoxConnections.removeItem( oldConn );
            comboBoxConnections.addItem( newConn );
            // A renamed connection must not stay saved under its old name.
            ConnectionManager.getCurrent().remove( oldConn );
            ConnectionManager.getCurrent().add( newConn );
            comboBoxConnections.setSelectedItem( newConn );
        }
    }

    private void buttonRemoveActionPerformed( final ActionEvent evt ) {
        // The manager is updated first, while the selection still names the entry; removing the
        // selected row then moves the selection to a neighbour, or to none when the list empties,
        // and the listener updates buttons and saveables.
        ConnectionManager.getCurrent().remove( (DatabaseConnection) comboBoxConnections.getSelectedItem() );
        comboBoxConnections.removeItemAt( comboBoxConnections.getSelectedIndex() );
    }

    private void buttonTestActionPerformed( final ActionEvent evt ) {
        // Test is enabled only with a selection, so a non-null connection is passed.
        DBConnectionGUI.Test( GetConnection() );
    }

    /**
     * Null when the list is empty.
     */
    public DatabaseConnection GetConnection() {
        return (DatabaseConnection) comboBoxConnections.getSelectedItem();
    }

    private void EnableButtons() {
        // Add stays enabled at all times so a first connection can be created; the other three
        // need a selection.
        final boolean selected = comboBoxConnections.getSelectedItem() != null;
        buttonModify.setEnabled( selected );
        buttonRemove.setEnabled( selected );
        buttonTest.setEnabled( selected );

        // Each registered Saveable receives the same flag.
        for ( final Saveable s : saveables ) {
            s.SetSaveable( selected );
        }
    }

    /**
     * Runs from the constructor and can be called again later to relabel the controls.
     */
    @Override
    public void SetLanguage() {
        buttonAddNewConnection.setText( Language.Translate( "ADD" ) );
        buttonModify.setText( Language.Translate( "MODIFY" ) );
        buttonRemove.setText( Language.Translate( "REMOVE" ) );
        buttonTest.setText( Language.Translate( "TEST" ) );

        labelConnection.setText( Language.TranslateLabel( "CONNECTION" ) );
    }

    private JButton buttonAddNewConnection;
    private JButton buttonModify;
    private JButton buttonRemove;
    private JButton buttonTest;
    /**
     * Raw type; it holds DatabaseConnection entries, which are cast back in GetConnection and the
     * handlers.
     */
    private JComboBox comboBoxConnections;
    private JPanel jPanel1;
    private JLabel labelConnection;
}
