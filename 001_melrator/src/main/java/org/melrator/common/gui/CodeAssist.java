package org.melrator.common.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionCellRenderer;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rtextarea.RTextArea;

/**
 * Code completion in a text area: offers the given names that start with the word at the caret
 * (ignoring case) and replaces that word with the one chosen; a single match is inserted at once.
 */
public class CodeAssist {
	/**
	 * Every symbol gets a 16 by 16 box whatever its glyph width.
	 */
	private static final int ICON_SIZE = 16;

	private final DefaultCompletionProvider provider = new DefaultCompletionProvider();

	private final AutoCompletion autoCompletion = new AutoCompletion(provider);

	public CodeAssist(final RTextArea textArea) {
		// Needed for the icons of the completions to be drawn.
		provider.setListCellRenderer(new CompletionCellRenderer());
		autoCompletion.install(textArea);
		// The caller's own Ctrl+Space handler calls Complete; the library's Ctrl+Space binding would
		// run a second time and hide the list when the word at the caret is empty.
		autoCompletion.setAutoCompleteEnabled(false);
	}

	/**
	 * Replaces the offered names with the keys and completes the word at the caret.
	 */
	public void Complete(final List<CodeAssistKey> keys) {
		// Cleared first so names from an earlier call are not offered.
		provider.clear();
		for (final CodeAssistKey key : keys) {
			final BasicCompletion completion = new BasicCompletion(provider, key.name);
			completion.setIcon(new SymbolIcon(key));
			provider.addCompletion(completion);
		}
		// Called with an empty list, this offers nothing.
		autoCompletion.doCompletion();
	}

	/**
	 * The key's symbol drawn in its colour.
	 */
	private static final class SymbolIcon implements Icon {
		private final CodeAssistKey key;

		SymbolIcon(final CodeAssistKey key) {
			this.key = key;
		}

		@Override
		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			g.setColor(key.color);
			// The text area's font, so the symbol matches the code beside it.
			g.setFont(c.getFont());
			// drawString takes the baseline, so the ascent moves the glyph's top to y.
			g.drawString(String.valueOf(key.symbol), x, y + g.getFontMetrics().getAscent());
		}

		@Override
		public int getIconWidth() {
			return ICON_SIZE;
		}

		@Override
		public int getIconHeight() {
			return ICON_SIZE;
		}
	}
}
