/*
 * Non-editable text area that shows a tip on a light yellow background in a bold italic 14-point
 * font, chosen by OperatingSystemSupport to support the three characters passed to it, with a
 * translated tooltip and a clipboard popup from Utils.
 */
package org.melrator.common.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.lang.Language;

class Tip extends JTextArea{
	
	private static final Color BACKGROUND_COLOR = new java.awt.Color(255, 255, 153);
	private static final long serialVersionUID = 2812511819802781461L;


	private static final Font font = OperatingSystemSupport.FindSupportingFont(Font.BOLD | Font.ITALIC, 14, '\u2460', '\u2461', '\u2462');
		
	public Tip(final String text){
		super();
		
		setFont(font);
		setToolTipText(Language.Translate("TIP"));
		setEditable(false);
		setBackground(BACKGROUND_COLOR);
		setText(text);	
		Utils.SetClipboardPopup(this);
	}
}
