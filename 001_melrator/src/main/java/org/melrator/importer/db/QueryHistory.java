package org.melrator.importer.db;

import java.util.LinkedList;
import java.util.List;

import org.melrator.common.Messenger;
import org.melrator.common.gui.ReadOnlyTableDialog;
import org.melrator.common.lang.Language;

/**
 * this class keeps the history of executed queries
 */
public class QueryHistory {
    /**
     * Kept in insertion order, oldest first.
     */
    private final List<QueryHistoryItem> history = new LinkedList<>();

    /**
     * The method opens up a frame containing all the information extracted from the history list
     */
    public void Show() {
        // An empty history shows a message instead of an empty table.
        if ( history.isEmpty() ) {
            Messenger.ShowInfo( null, Language.Translate( "HISTORY_IS_EMPTY" ) );
        } else {
            new ReadOnlyTableDialog( QueryHistoryItem.HISTORY_COLUMNS, ToArray() );
        }
    }

    private Object[][] ToArray() {
        // One row per entry, sized to HISTORY_COLUMNS. Each row is replaced by the entry's own
        // array.
        final Object[][] array = new Object[history.size()][QueryHistoryItem.HISTORY_COLUMNS.length];
        for ( int i = 0; i < history.size(); i++ ) {
            array[i] = history.get( i ).ToArray();
        }
        return array;
    }

    public void Add( final QueryHistoryItem queryHistoryItem ) {
        history.add( queryHistoryItem );
    }
}
