package org.melrator.exporter.rich.html;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import org.melrator.FontPanel;
import org.melrator.logic.ComponentInfo;

/**
 * The text style of a component as the HTML export writes it in CSS. Equal styles are equal
 * objects with equal hash codes, because the hash code names the CSS class.
 */
public class CSSStyleInfo {

	/** The component's font, bold and italic when the component is. */
	final Font font;
	final Color fontColor;
	final int fontSize;
	final FontPanel.Alignment alignment;

	public CSSStyleInfo(final ComponentInfo c) {
		// The flags combine: a bold italic component gives Font.BOLD | Font.ITALIC.
		font = c.GetFont().deriveFont((c.IsBold() ? Font.BOLD : Font.PLAIN) | (c.IsItalic() ? Font.ITALIC : Font.PLAIN));
		fontColor = c.GetColor();
		fontSize = c.GetFontSize();
		alignment = c.GetAlignment();
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof CSSStyleInfo)) {
			return false;
		}
		final CSSStyleInfo other = (CSSStyleInfo) o;
		// Must compare the same fields as hashCode, or equal styles would get different class
		// names. fontColor may be null.
		return font.equals(other.font) && Objects.equals(fontColor, other.fontColor) && fontSize == other.fontSize
				&& alignment == other.alignment;
	}

	/**
	 * Built from values only (the alignment by its name), so a style gets the same class name in
	 * every run.
	 */
	@Override
	public int hashCode() {
		// An enum's own hashCode may differ from run to run, hence its name.
		return Objects.hash(font, fontColor, fontSize, String.valueOf(alignment));
	}
}
