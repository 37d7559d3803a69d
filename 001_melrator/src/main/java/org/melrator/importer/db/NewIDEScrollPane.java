package org.melrator.importer.db;

import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * NewIDEScrollPane is scroll pane tailored for current IDE
 */
@SuppressWarnings("serial")
public class NewIDEScrollPane extends RTextScrollPane {

    public NewIDEScrollPane() {
        // Fold indicators show the folds that NewIDE enables.
        super( new NewIDE() );
        setFoldIndicatorEnabled( true );
    }
}
