/*
 * Prompts for a search text and finds cells whose text contains it, ignoring case, scanning the
 * table row by row from a stored position. The constructor prompts, offering the last text used,
 * and runs the first Find; later Find calls continue from the row after the previous match. The
 * supplied button, if present, is enabled after a match and disabled when the scan runs out or the
 * prompt is cancelled.
 */
package org.melrator.common.gui;

import java.util.LinkedList;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.melrator.common.Messenger;
import org.melrator.common.lang.Language;

public class TableSearch {
	
	/** Shared by every search, as each Find opens a new TableSearch. */
	private static final LinkedList<String> keyHistory = new LinkedList<String>();
	private final JTable table;
	private String key = null;
	/**
	 * Row and column to resume from; the column is reset to 0 after each row, so every row is
	 * scanned from its first column.
	 */
	private final int[] index = new int[2];

	private final AbstractButton findNextButton;
	
	public TableSearch(final JTable table, final AbstractButton findNextButton){		
		this.table = table;
		this.findNextButton = findNextButton;
		final VerifiedInputWin win = new VerifiedInputWin(keyHistory.isEmpty()? "" : keyHistory.getLast()){
			
			@Override
			public String ErrorMessage(final String typedName) {
				// Returning a message rejects the input; returning null accepts it.
				if(typedName.length() == 0){
					return Language.Translate("TEXT_CANNOT_BE_EMPTY");
				}
				return null;
			}				
		};
		// A null value means the prompt was dismissed; the key then stays null and Find returns
		// false.
		final String newKey = win.GetValue();	
		SetEnabled(newKey != null);
		if(newKey != null){
			index[0] = 0;
			index[1] = 0;
			// The key is lowercased once, and each cell text is lowercased in Find, so matching
			// ignores case.
			key = newKey.toLowerCase();	
			keyHistory.add(key);
			SetEnabled(true);
			if(!Find()){
				Messenger.ShowInfo(newKey + " " + Language.Translate("NOT_FOUND"));
			}
		}
	}
	
	public boolean Find(){
		if(key == null){
			return false;
		}
		// Indices are view positions, so the scan follows the current sort order. Example: a match
		// at row 2, column 3 selects that cell and sets the resume point to row 3, column 0; the
		// scan does not wrap back to the first row.
		for (int i = index[0];i<table.getRowCount();i++){
			for (int j = index[1];j<table.getColumnCount();j++){
				// Null cells are compared as empty text.
				if(Objects.toString(table.getValueAt(i, j), "").toLowerCase().contains(key)){
					table.changeSelection(i, j, false, false);
					table.editCellAt(i, j);
					index[0] = (i == table.getRowCount() ? 0 : i + 1);
					index[1] = 0;
					return true;							
				}
			}
			index[1] = 0;
		}
		SetEnabled(false);
		return false;
		
	}
	
	private void SetEnabled(final boolean b){
		if(findNextButton != null){
			findNextButton.setEnabled(b);
		}
			
	}
	
}
