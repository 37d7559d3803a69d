/*
 * Describes one report component: whether it is an image, text or table, where it sits as a
 * UnitRectangle, and its text, font, colors, alignment, image, z-order and display name. Style
 * fields start from the static DEFAULT_ values, which InitDefaults reads from PropsManager. Each
 * instance copies those values when it is built, so InitDefaults must run before any instance is
 * created, or the fields begin as zero, null and false. SetAllFields copies one instance into
 * another, and both clone and ToPageObject rely on it.
 */
package org.melrator.logic;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import org.melrator.FontPanel;
import org.melrator.canvas.ImageObject;
import org.melrator.canvas.ObjectPanel;
import org.melrator.canvas.PageObject;
import org.melrator.canvas.TableObject;
import org.melrator.canvas.TextObject;
import org.melrator.common.OperatingSystemSupport;
import org.melrator.managers.PropsManager;

public class ComponentInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 4546339241260214721L;

	private ComponentType type = ComponentType.Text;
	/**
	 * Shared by every instance and incremented by GenerateName, so names run Component 1,
	 * Component 2 and so on, in creation order over the whole run.
	 */
	private static int number = 0;
	private final static int LIMIT = 64; // characters

	private UnitRectangle rec = new UnitRectangle();

	private String name;

	public static final int MAX_FONT_SIZE = 50;
	public static int DEFAULT_FONT_SIZE;
	public static FontPanel.Alignment DEFAULT_ALIGNMENT;
	public static Color DEFAULT_BACKGROUND;
	public static Color DEFAULT_COLOR;
	public static boolean DEFAULT_ITALIC;
	public static boolean DEFAULT_BOLD;
	public static int DEFAULT_FONT_NAME_NUMBER;

	/**
	 * Instance fields copy these statics when each object is constructed, so a later call affects
	 * only objects created after it.
	 */
	public static void InitDefaults() {
		DEFAULT_FONT_SIZE = PropsManager.GetDefFontSize();
		DEFAULT_ALIGNMENT = PropsManager.GetDefAlignment();
		DEFAULT_BACKGROUND = PropsManager.GetDefBackground();
		DEFAULT_COLOR = PropsManager.GetDefColor();
		DEFAULT_ITALIC = PropsManager.GetDefItalic();
		DEFAULT_BOLD = PropsManager.GetDefBold();
		DEFAULT_FONT_NAME_NUMBER = PropsManager.GetDefFontNameNumber();
	}

	private int zOrder = 0;

	private String text;

	private boolean italic = DEFAULT_ITALIC;

	/**
	 * Final, so SetImage copies into this wrapper through CopyFromImage instead of swapping it,
	 * and GetWrappedImage keeps returning the same object.
	 */
	private final WrappedBufferedImage image = new WrappedBufferedImage(null);

	private int fontSize = DEFAULT_FONT_SIZE;

	private int fontNameNumber = DEFAULT_FONT_NAME_NUMBER;

	private Color color = DEFAULT_COLOR;

	private boolean bold = DEFAULT_BOLD;

	private Color backgroundColor = DEFAULT_BACKGROUND;

	private FontPanel.Alignment alignment = DEFAULT_ALIGNMENT;

	private void GenerateName() {
		++number;
		name = "Component " + number;
	}

	public ComponentInfo() {
		SetFontNameNumber(DEFAULT_FONT_NAME_NUMBER);
		GenerateName();
	}

	/**
	 * With false the name is empty and the counter is left alone; clone and InfoPack use this
	 * form.
	 */
	public ComponentInfo(final boolean generateName) {
		SetFontNameNumber(DEFAULT_FONT_NAME_NUMBER);
		if (generateName)
			GenerateName();
		else
			name = "";
	}

	@Override
	public Object clone() {
		// Building with false leaves the counter unchanged, and SetAllFields then copies the
		// source's name, so the clone carries the same name.
		final ComponentInfo newObj = new ComponentInfo(false);
		newObj.SetAllFields(this);
		return newObj;
	}

	public Unit GetDown() {
		return rec.GetDown();
	}

	/**
	 * The font name number is an index into OperatingSystemSupport.fonts, so it must lie within
	 * that array. Size, bold and italic are not applied to the returned font.
	 */
	public Font GetFont() {
		return OperatingSystemSupport.fonts[GetFontNameNumber()];
	}

	public Unit GetHeight() {
		return rec.GetHeight();
	}

	public Unit GetLeft() {
		return rec.GetLeft();
	}

	public UnitRectangle GetRec() {
		return rec;
	}

	public Unit GetRight() {
		return rec.GetRight();
	}

	public Unit GetUp() {
		return rec.GetUp();
	}

	public Unit GetWidth() {
		return rec.GetWidth();
	}

	/**
	 * Copies every field, including name, type and z-order. It goes through the setters, so text
	 * is capped at 64 characters and image data is copied into this object's own wrapper.
	 */
	public void SetAllFields(final ComponentInfo from) {
		SetAlignment(from.GetAlignment());
		SetBackgroundColor(from.GetBackgroundColor());
		SetBold(from.IsBold());
		SetColor(from.GetColor());
		SetFontNameNumber(from.GetFontNameNumber());
		SetFontSize(from.GetFontSize());
		SetImage(from.GetWrappedImage());
		SetItalic(from.IsItalic());
		name = from.name;
		// The rectangle is copied, not shared, so moving or resizing one component leaves the
		// other in place.
		this.rec = new UnitRectangle(from.GetLeft(), from.GetRight(), from.GetWidth(), from.GetDown(), from.GetUp(),
				from.GetHeight());
		SetText(from.GetText());
		type = from.type;
		zOrder = from.zOrder;
	}

	public void SetDown(final Unit down) {
		rec.SetDown(down);
	}

	public void SetHeight(final Unit height) {
		rec.SetHeight(height);
	}

	public void SetLeft(final Unit left) {
		rec.SetLeft(left);
	}

	/**
	 * Unlike SetAllFields, this keeps the given rectangle itself, so later changes made through
	 * either reference show in both.
	 */
	public void SetRectangle(final UnitRectangle rec) {
		this.rec = rec;
	}

	public void SetRight(final Unit right) {
		rec.SetRight(right);
	}

	public void SetUp(final Unit up) {
		rec.SetUp(up);
	}

	public void SetWidth(final Unit width) {
		rec.SetWidth(width);
	}

	/**
	 * Creates the page object for this type and then copies this info into it. tableHeaders is
	 * read only for Table: its length gives the column count, so three headers give three columns,
	 * and it must be non-null there.
	 */
	public PageObject ToPageObject(final ObjectPanel parent,
							   final String[] tableHeaders) {
		PageObject res = null;
		switch (type) {
		case Image:
			res = new ImageObject(parent);
			break;
		case Text:
			res = new TextObject(parent);
			break;
		case Table:
			res = new TableObject(parent, tableHeaders.length);
			break;
		default:
			throw new RuntimeException("Wrong component type " + type);
		}
		res.GetInfo().SetAllFields(this);
		return res;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Keeps at most LIMIT characters, so a 100-character text is stored as its first 64. Null is
	 * stored as null.
	 */
	public void SetText(String text) {
		if (text != null) {
			final int len = Math.min(LIMIT, text.length());
			text = text.substring(0, len);
		}
		this.text = text;
	}

	public String GetText() {
		return text;
	}

	public void SetItalic(final boolean italic) {
		this.italic = italic;
	}

	public boolean IsItalic() {
		return italic;
	}

	public void SetImage(final WrappedBufferedImage image) {
		this.image.CopyFromImage(image);
	}

	public BufferedImage GetImage() {
		return image.GetImage();
	}

	public WrappedBufferedImage GetWrappedImage() {
		return image;
	}

	public void SetFontSize(final int fontSize) {
		this.fontSize = fontSize;
	}

	public int GetFontSize() {
		return fontSize;
	}

	public void SetFontNameNumber(final int fontNameNumber) {
		this.fontNameNumber = fontNameNumber;
	}

	public int GetFontNameNumber() {
		return fontNameNumber;
	}

	public void SetColor(final Color color) {
		this.color = color;
	}

	public Color GetColor() {
		return color;
	}

	public void SetBold(final boolean bold) {
		this.bold = bold;
	}

	public boolean IsBold() {
		return bold;
	}

	public void SetBackgroundColor(final Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color GetBackgroundColor() {
		return backgroundColor;
	}

	public void SetAlignment(final FontPanel.Alignment alignment) {
		this.alignment = alignment;
	}

	public FontPanel.Alignment GetAlignment() {
		return alignment;
	}

	public String GetName() {
		return name;
	}

	public void SetName(final String name) {
		if (name == null)
			throw new IllegalArgumentException("Name cannot be null");
		this.name = name;
	}

	public int GetZOrder() {
		return zOrder;
	}

	public void SetZOrder(final int zOrder) {
		// The range is 0 through 100 inclusive: 100 is stored, while 101 or -1 throws.
		if (zOrder < 0 || zOrder > 100)
			throw new IllegalArgumentException("Wrong Z order value: " + zOrder);
		this.zOrder = zOrder;
	}

	public void setType(final ComponentType type) {
		this.type = type;
	}

	/**
	 * Compares only the component type; o must not be null.
	 */
	public boolean isSameType(final ComponentInfo o) {
		if (type == o.type)
			return true;
		return false;
	}

	public ComponentType getType() {
		return type;
	}

}
