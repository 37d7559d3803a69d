package org.melrator.importer.db;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RUndoManager;

/**
 * SQL editor with code folding and an unlimited undo history
 */
public class NewIDE extends RSyntaxTextArea {
    private static final long serialVersionUID = 1L;

    public NewIDE() {
        // 100 rows by 50 columns of preferred size.
        super( 100, 50 );

        setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_SQL );
        setCodeFoldingEnabled( true );
        setAntiAliasingEnabled( true );
    }

    @Override
    protected RUndoManager createUndoManager() {
        final RUndoManager undoManager = super.createUndoManager();
        // negative limit means unlimited undo
        undoManager.setLimit( -1 );
        return undoManager;
    }

}
