/*
 * A modal dialog in which the user writes SQL in the editor, runs it against the connection chosen
 * in the embedded DBConnectionPanel, and collects the returned rows for the caller. The
 * constructor ends by showing the modal dialog, so it returns only after the dialog is closed, and
 * the caller then reads GetData and GetColumns. Every execution that yields a row array is logged
 * in a history shared by all instances. Non-empty results are appended only when their column
 * count matches the first accepted one. The panel drives SetSaveable so that execution and the
 * database browser follow whether a connection is selected.
 */
package org.melrator.importer.db;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.melrator.Multilanguage;
import org.melrator.common.DateTime;
import org.melrator.common.FileTools;
import org.melrator.common.Messenger;
import org.melrator.common.Pair;
import org.melrator.common.Tools;
import org.melrator.common.db.AbstractTable;
import org.melrator.common.db.DBBrowser;
import org.melrator.common.db.DatabaseConnection;
import org.melrator.common.db.JDBCConnection;
import org.melrator.common.db.Table;
import org.melrator.common.gui.CodeAssist;
import org.melrator.common.gui.CodeAssistKey;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.Saveable;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryGUI extends JDialog implements Multilanguage, Saveable {
    private static final Logger LOG = LoggerFactory.getLogger( QueryGUI.class );
    private static final long serialVersionUID = 2160676283722797181L;

    /**
     * Static, so every QueryGUI in the process records into and shows the same history; nothing in
     * this class removes entries.
     */
    private final static QueryHistory queryHistory = new QueryHistory();

    /**
     * Rows from all accepted executions of this dialog, in execution order; GetData copies them
     * out.
     */
    private final List< String[] > data = new ArrayList< String[] >();

    /**
     * -1 means no non-empty result has been accepted yet; the first such result fixes the column
     * count that later ones must match.
     */
    private int numberOfCols = -1;

    /**
     * Header of the most recently accepted result; null until then.
     */
    private String[] columns;

    /**
     * Creates new form QueryGUI
     */
    public QueryGUI() {
        // Must come first, because every following call uses the components created here.
        initComponents();

        // Registration happens after the panel's own constructor ran EnableButtons, so that first
        // notification never reached this dialog.
        dBConnectionPanel.AddSaveable( this );

        Utils.SetCentralLoc( this );
        getRootPane().setDefaultButton( buttonExecuteQuery );
        AddKeyListener();
        AddCodeAssist();
        AddMenuItems();

        // Sets by hand the state SetSaveable would give: with no connection, execution and
        // browsing start disabled.
        final boolean enabled = dBConnectionPanel.GetConnection() != null;
        buttonExecuteQuery.setEnabled( enabled );
        buttonDBBrowser.setEnabled( enabled );
        Utils.SetStyle( buttonDBBrowser, Font.BOLD );

        // Swaps in translated captions; the earlier pack in initComponents already sized the
        // dialog from the placeholders.
        SetLanguage();

        // For a modal dialog setVisible blocks until it is closed, so all setup must happen above
        // this line.
        setModal( true );
        setVisible( true );
    }

    private void AddKeyListener() {
        Utils.AddListener( this, new KeyAdapter() {
            @Override
            public void keyPressed( final KeyEvent evt ) {
                // F9 depends on the button's enabled state, so it follows the same no-connection
                // rule; the handler never reads the null event.
                if ( evt.getKeyCode() == KeyEvent.VK_F9 && buttonExecuteQuery.isEnabled() ) {
                    buttonExecuteQueryActionPerformed( null );
                }
            }
        } );
    }

    private void AddCodeAssist() {
        final CodeAssist codeAssist = new CodeAssist( newIDEScrollPane1.getTextArea() );
        newIDEScrollPane1.getTextArea().addKeyListener( new KeyAdapter() {
            @Override
            public void keyPressed( final KeyEvent evt ) {
                // Each trigger connects again and reloads the user's table and view names, so the
                // offered names follow the current schema.
                if ( Tools.IsButtonPressed( evt ) && evt.getKeyCode() == KeyEvent.VK_SPACE ) {
                    final JDBCConnection connection = (JDBCConnection) dBConnectionPanel.GetConnection();
                    try {
                        connection.Connect();
                        final Table table = AbstractTable.GetInstance( connection );
                        final String[] tables = table.GetAllUserTables();
                        final String[] views = table.GetAllUserViews();
                        final List< CodeAssistKey > all = new ArrayList< CodeAssistKey >();

                        // Tables are listed first, shown in green, then views in blue, each kind
                        // with its own marker character.
                        for ( int i = 0; i < tables.length; i++ ) {
                            all.add( new CodeAssistKey( tables[i], Color.GREEN, '\u24C9' ) );
                        }

                        for ( int i = 0; i < views.length; i++ ) {
                            all.add( new CodeAssistKey( views[i], Color.BLUE, '\u24CB' ) );
                        }

                        codeAssist.Complete( all );
                    } catch ( final Exception e ) {
                        // Failures are only logged: the user sees no message and no completion
                        // list.
                        LOG.error( "Could not fetch views", e );
                    }
                }
            }
        } );
    }

    /**
     * These menu labels are translated once, here; SetLanguage does not refresh them.
     */
    private void AddMenuItems() {
        final JMenuItem browserItem = new JMenuItem( Language.Translate( "DB_BROWSER" ) );
        browserItem.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent event ) {
                // This item stays enabled even with no connection, which is why the browser
                // handler checks for null itself.
                buttonDBBrowserActionPerformed( null );
            }
        } );

        final JMenuItem historyItem = new JMenuItem( Language.Translate( "QUERY_HISTORY" ) );
        historyItem.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent event ) {
                // Shows the shared history, or an info message when it is empty.
                queryHistory.Show();
            }
        } );

        Utils.AddItemsToPopup( newIDEScrollPane1.getTextArea().getPopupMenu(), new JComponent[] { browserItem,
                historyItem } );
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() // NOPMD
    {
        buttonClose = new JButton();
        buttonExecuteQuery = new JButton();
        queryPanel = new JPanel();
        newIDEScrollPane1 = new NewIDEScrollPane();
        buttonLoad = new JButton();
        buttonSave = new JButton();
        dBConnectionPanel = new DBConnectionPanel();
        buttonDBBrowser = new JButton();
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        // The dialog cannot shrink below this size, whatever pack computes.
        setMinimumSize( new Dimension( 752, 386 ) );
        buttonClose.setText( "jButton1" );
        buttonClose.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonCloseActionPerformed( evt );
            }
        } );
        // Placeholder caption; SetLanguage replaces it.
        buttonExecuteQuery.setText( "very long test text" );
        buttonExecuteQuery.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonExecuteQueryActionPerformed( evt );
            }
        } );
        // SetLanguage casts this border to TitledBorder, so it must stay a titled border.
        queryPanel.setBorder( BorderFactory.createTitledBorder( "Title" ) );
        final GroupLayout queryPanelLayout = new GroupLayout( queryPanel );
        queryPanel.setLayout( queryPanelLayout );
        queryPanelLayout.setHorizontalGroup( queryPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addComponent( newIDEScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 697,
                        Short.MAX_VALUE ) );
        queryPanelLayout.setVerticalGroup( queryPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addComponent( newIDEScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 238,
                        Short.MAX_VALUE ) );
        buttonLoad.setText( "jButton1" );
        buttonLoad.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonLoadActionPerformed( evt );
            }
        } );
        buttonSave.setText( "jButton1" );
        buttonSave.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonSaveActionPerformed( evt );
            }
        } );
        buttonDBBrowser.setText( "jButton1" );
        buttonDBBrowser.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt ) {
                buttonDBBrowserActionPerformed( evt );
            }
        } );
        final GroupLayout layout = new GroupLayout( getContentPane() );
        getContentPane().setLayout( layout );
        // The connection panel and query panel span the full width; the bottom row holds Close, a
        // stretchable DB browser button, Load, Save and a stretchable Execute button.
        layout.setHorizontalGroup( layout
                .createParallelGroup( GroupLayout.Alignment.LEADING )
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup( GroupLayout.Alignment.LEADING )
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent( buttonClose )
                                                                .addGap( 33, 33, 33 )
                                                                .addComponent( buttonDBBrowser,
                                                                        GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE )
                                                                .addPreferredGap(
                                                                        LayoutStyle.ComponentPlacement.UNRELATED )
                                                                .addComponent( buttonLoad )
                                                                .addGap( 18, 18, 18 ).addComponent( buttonSave )
                                                                .addGap( 36, 36, 36 )
                                                                .addComponent( buttonExecuteQuery,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
                                                .addComponent( queryPanel, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                .addComponent( dBConnectionPanel, GroupLayout.DEFAULT_SIZE, 732,
                                                        Short.MAX_VALUE ) ).addContainerGap() ) );
        // The connection panel keeps its preferred height at the top, the query panel takes all
        // extra height, and the button row sits at the bottom.
        layout.setVerticalGroup( layout
                .createParallelGroup( GroupLayout.Alignment.LEADING )
                .addGroup(
                        GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent( dBConnectionPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                                .addComponent( queryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE ).addGap( 18, 18, 18 )
                                .addGroup(
                                        layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
                                                .addComponent( buttonClose ).addComponent( buttonExecuteQuery )
                                                .addComponent( buttonSave ).addComponent( buttonLoad )
                                                .addComponent( buttonDBBrowser ) ).addContainerGap() ) );
        // Sizes the dialog from the placeholder captions, because this runs before SetLanguage.
        pack();
    }

    private void buttonCloseActionPerformed( final ActionEvent evt ) {
        // Closing ends the modal wait, so the constructor returns to the caller.
        dispose();
    }

    private void buttonExecuteQueryActionPerformed( final ActionEvent evt ) {

        // Non-null in practice, because both the button and F9 are enabled only while a connection
        // is selected.
        final DatabaseConnection connection = dBConnectionPanel.GetConnection();

        try {
            // Timing starts before Connect, so the recorded duration covers both connecting and
            // running the query.
            final long before = System.currentTimeMillis();
            connection.Connect();
            final String code = newIDEScrollPane1.getTextArea().getText();
            // a supplies the column names and b the rows, and the length of each row is taken as
            // its column count.
            final Pair< String[], String[][] > all = connection.Query( code );

            // When no row array comes back, nothing is recorded, imported or reported.
            if ( all.b != null ) {

                // The history entry is written before the checks below, so empty and rejected
                // results are recorded too, with their row count.
                final QueryHistoryItem historyItem = AddToHistory( before, System.currentTimeMillis(), connection, code,
                        all.b.length );

                // An empty result leaves the column count, columns and rows untouched.
                if ( all.b.length == 0 ) {
                    Messenger.ShowInfo( this, Language.Translate( "THE_QUERY_RESULT_IS_0_ROWS" ) );
                    return;
                }

                // Only the first row's length is checked. Example: a first query with 3 columns
                // and 5 rows sets numberOfCols to 3 and holds 5 rows; a second with 4 columns
                // reports "4 <> 3" and imports nothing; a third with 3 columns and 2 rows brings
                // the total to 7.
                if ( numberOfCols == -1 ) {
                    numberOfCols = all.b[0].length;
                } else if ( numberOfCols != all.b[0].length ) {
                    Messenger.ShowError(
                            this,
                            new StringBuilder( String.valueOf( Language.TranslateLabel( "CANNOT_IMPORT" ) ) )
                                    .append( " " ).append( all.b[0].length ).append( " <> " ).append( numberOfCols )
                                    .toString() );
                    return;
                }

                // Each accepted result replaces the column names, so GetColumns describes the last
                // one.
                columns = all.a;

                data.addAll( Arrays.asList( all.b ) );

                // Reports this batch, the running total and the duration taken from the history
                // entry.
                Messenger.ShowInfo(
                        this,
                        new StringBuilder( String.valueOf( Language.TranslateLabel( "ROWS_IMPORTED" ) ) ).append( " " )
                                .append( all.b.length ).append( " (" )
                                .append( Language.TranslateLabel( "TOTAL" ) ).append( " " ).append( data.size() )
                                .append( ") " ).append( "(" ).append( historyItem.GetDuration() ).append( ")" )
                                .toString() );
            }
        } catch ( final Exception e ) {
            // Any failure from Connect or Query is shown to the user and leaves the collected rows
            // unchanged.
            Messenger.ShowError( this, e );
        }
    }

    /**
     * Static because it only touches the shared history; it records start and end times, the
     * connection's details and the row count, and returns the entry so its duration can be shown.
     */
    private static QueryHistoryItem AddToHistory( final long beginning, final long end,
            final DatabaseConnection connection, final String query, final int rows ) {
        final QueryHistoryItem queryHistoryItem = new QueryHistoryItem( new DateTime( beginning ), new DateTime( end ),
                connection.GetName(), connection.GetDBName(), query, connection.getType(),
                connection.GetServerAddress(), connection.GetPort(), connection.GetUser(), rows );
        queryHistory.Add( queryHistoryItem );
        return queryHistoryItem;
    }

    private void buttonLoadActionPerformed( final ActionEvent evt ) {
        // The file chooser opens in the last used SQL location and filters to .sql files.
        final FileChooser fc = new FileChooser( this, PropsManager.GetPathSQL(), new String[] { "sql" }, "SQL" );
        final File f = fc.Open();
        if ( f != null ) {
            // The chosen location is remembered for the next Load or Save.
            PropsManager.SetPathSQL( f );
            // Replaces the whole editor content.
            newIDEScrollPane1.getTextArea().setText( FileTools.ReadFile( f ) );
        }
    }

    private void buttonSaveActionPerformed( final ActionEvent evt ) {
        final FileChooser fc = new FileChooser( this, PropsManager.GetPathSQL(), new String[] { "sql" }, "SQL" );
        try {
            final File f = fc.Save();
            if ( f != null ) {
                PropsManager.SetPathSQL( f );
                FileTools.SaveToFile( newIDEScrollPane1.getTextArea().getText(), f.getAbsolutePath() );
            }
        } catch ( final Exception e ) {
            // The full cause goes to the log, and the user gets only a generic message.
            LOG.error( "Could not create file", e );
            Messenger.ShowError( this, Language.Translate( "ERROR_CREATING_OR_WRITING_FILE" ) );
        }
    }

    private void buttonDBBrowserActionPerformed( final ActionEvent evt ) {
        final DatabaseConnection conn = dBConnectionPanel.GetConnection();
        // Needed because the popup menu item can reach this handler with no connection selected.
        if ( conn != null ) {
            try {
                conn.Connect();
                // The browser opens only after a successful Connect and takes the connection as a
                // JDBCConnection.
                new DBBrowser( (JDBCConnection) conn );
            } catch ( final Exception e ) {
                LOG.error( "Could not connect to database", e );
                Messenger.ShowError( this, e );
            }
        } else {
            Messenger.ShowError( this, Language.Translate( "CHOOSE_CONNECTION_FIRST" ) );
        }
    }

    @Override
    public void SetLanguage() {
        buttonClose.setText( Language.Translate( "CLOSE" ) );
        // The F9 suffix matches the key handled in AddKeyListener.
        buttonExecuteQuery.setText( Language.Translate( "EXECUTE_QUERY" ) + " (F9)" );
        buttonLoad.setText( Language.Translate( "LOAD" ) );
        buttonSave.setText( Language.Translate( "SAVE" ) );
        setTitle( Language.Translate( "EXECUTE_QUERY" ) );
        ( (TitledBorder) queryPanel.getBorder() ).setTitle( Language.Translate( "QUERY" ) );
        buttonDBBrowser.setText( Language.Translate( "DB_BROWSER" ) );
    }

    /**
     * @return all rows imported so far
     */
    public String[][] GetData() {
        // Returns a new outer array holding the same row arrays; it is empty when nothing was
        // imported.
        return data.toArray( new String[0][] );
    }

    /**
     * @return the columns of GetData
     */
    public String[] GetColumns() {
        // Null until a non-empty result has been accepted.
        return columns;
    }

    /**
     * DBConnectionPanel calls this on each selection change, passing true when a connection is
     * selected.
     */
    @Override
    public void SetSaveable( final boolean saveable ) {
        buttonExecuteQuery.setEnabled( saveable );
        buttonDBBrowser.setEnabled( saveable );
    }

    @Override
    public boolean IsSaveable() {
        // True only when both actions are enabled, which reflects the last SetSaveable call or the
        // constructor's initial check.
        if ( buttonExecuteQuery.isEnabled() && buttonDBBrowser.isEnabled() ) {
            return true;
        }
        return false;
    }

    private JButton buttonClose;
    private JButton buttonDBBrowser;
    private JButton buttonExecuteQuery;
    private JButton buttonLoad;
    private JButton buttonSave;
    private DBConnectionPanel dBConnectionPanel;
    private NewIDEScrollPane newIDEScrollPane1;
    private JPanel queryPanel;
}
