/*
 * A text box on the report canvas whose width can be resized, with menu actions to edit its text
 * and to grow its box to fit the text. FitText measures the text in the object's font and writes
 * an enlarged screen rectangle back into the unit rectangle. Draw paints the text and a black
 * border inside that rectangle.
 */
package org.melrator.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentType;
import org.melrator.managers.ResourceManager;

public class TextObject extends PageObject {
	
	public TextObject(ObjectPanel parent) {
		super(parent, ComponentType.Text);
		// Adds width resizing to the options set by the base constructor.
		options |= WIDTH_RESIZABLE;
		SetMenu();
	}
	
	private void SetMenu() {
		JMenuItem itemChangeText = new JMenuItem(Language.Translate("CHANGE_TEXT"));
		itemChangeText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangeText();
			}
		});
		
		JMenuItem itemFitText = new JMenuItem(Language.Translate("FIT_TEXT"));
		itemFitText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FitText();
			}
		});
		
		menuItems.add(new JSeparator());
		menuItems.add(itemChangeText);
		menuItems.add(itemFitText);
		SetMainMenuItem(itemChangeText);
	}
	
	/**
	 * The box only grows, and each side is capped at the parent's size. Text 240 pixels wide in a
	 * 200-pixel box on a 600-pixel canvas widens the box to 240. A box already large enough is
	 * left alone and nothing is marked as changed.
	 */
	protected void FitText() {
		Font font = info.GetFont();
		// The style bits are built from the bold and italic flags so the measured bounds match the
		// drawn font.
		Font realFont = new Font(font.getName(), (info.IsBold() ? Font.BOLD : 0) | (info.IsItalic() ? Font.ITALIC : 0), info.GetFontSize());
		Rectangle2D textSize = realFont.getStringBounds(info.GetText(), FONT_CONTEXT);
		int textWidth = (int) textSize.getWidth();
		int textHeight = (int) textSize.getHeight();
		Rectangle rec = info.GetRec().GetScreenRectangle(parent.getWidth(),parent.getHeight());
		boolean changed = false;
		if (rec.getWidth() < textWidth) {
			rec.width = Math.min(textWidth, parent.getWidth());
			changed = true;
		}
		if (rec.getHeight() < textHeight) {
			rec.height = Math.min(textHeight, parent.getHeight());
			changed = true;
		}
		if (changed) {
			info.GetRec().CopyFromScreenRectangle(rec,parent.getWidth(),parent.getHeight());
			ResourceManager.SetChanged(true);
			parent.repaint();
		}
	}
	
	protected void ChangeText() {
		// The dialog rejects empty input, and a null result leaves the text unchanged.
		VerifiedInputWin win = new VerifiedInputWin(info.GetText()) {			
			@Override
			public String ErrorMessage(String input) {
				if (input.length() == 0) {
					return Language.Translate("TEXT_CANNOT_BE_EMPTY");
				}
				return null;
			}
		};
		String newText = win.GetValue();
		if (newText != null) {
			info.SetText(newText);
			ResourceManager.SetChanged(true);
			parent.repaint();
		}
	}
	public void SetText(String text) {
		info.SetText(text);
	}
	
	@Override
	public void Draw(Graphics2D g) {
		Rectangle r = GetScreenRectangle();
		Init(g, r);
		g.setColor(info.GetColor());
		SetFont(g, info.GetFont().getName(), info.GetFontSize(),
				info.IsItalic(), info.IsBold());
		DrawString(g, info.GetText(), info.GetFontSize(),
				info.GetAlignment(), r.x, r.y, r.width);
		g.setColor(Color.BLACK); // border		
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}		

}
