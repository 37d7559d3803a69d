/*
 * Serializable settings for one section of a report: table column names and widths, header and
 * footer component lists, page number placement and style, backgrounds, grid color and visibility,
 * and report header and footer contents and heights. Color defaults are copied from
 * ComponentInfo's statics when a pack is built, so they depend on InitDefaults having run first.
 * Pack merges a header pack and a footer pack into a table pack.
 */
package org.melrator.logic;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.melrator.PageNumberWindow;

public class InfoPack implements Serializable {

	private static final long serialVersionUID = 6571416339686539742L;

	public String[] tableHeadersNames;

	public float[] tableColumnsWidth;

	public PageNumberWindow.PageNumberPos pos = PageNumberWindow.PageNumberPos.LeftLower;

	public ComponentInfo pageNumberInfo = new ComponentInfo(false);

	public boolean pageNumberOnFirstPage = true;

	/**
	 * Taken once at construction, so a later InitDefaults call does not change existing packs.
	 */
	public Color background = ComponentInfo.DEFAULT_BACKGROUND;

	public Color reportHeaderBackground = ComponentInfo.DEFAULT_BACKGROUND;

	public Color reportFooterBackground = ComponentInfo.DEFAULT_BACKGROUND;

	public final List<ComponentInfo> pageHeaderList = new ArrayList<ComponentInfo>();

	public final List<ComponentInfo> pageFooterList = new ArrayList<ComponentInfo>();

	public ComponentInfo tableInfo = new ComponentInfo(false);

	public Color gridColor = ComponentInfo.DEFAULT_COLOR;

	public List<ComponentInfo> reportHeaderInfo = new ArrayList<ComponentInfo>();

	public ComponentInfo groupHeader = new ComponentInfo(false);

	public List<ComponentInfo> reportFooterInfo = new ArrayList<ComponentInfo>();

	public Unit reportHeaderHeight;

	public Unit reportFooterHeight;

	public boolean verticalGridVisible = true;

	public boolean horizontalGridVisible = true;

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("\n");
		// The loop is bounded by tableColumnsWidth and indexes tableHeadersNames with the same i.
		// Both arrays must be set, and names must be at least as long as widths.
		for (int i = 0; i < tableColumnsWidth.length; ++i) {
			builder.append(tableHeadersNames[i]);
			builder.append(" tableWidth = ");
			builder.append(tableColumnsWidth[i]);
			builder.append("\n");
		}
		builder.append("all headers font size = ")
				.append(tableInfo.GetFontSize())
				.append("\n");
		builder.append("all headers alignment = ")
				.append(tableInfo.GetAlignment())
				.append("\n");
		builder.append("all headers font name number = ")
				.append(tableInfo.GetFontNameNumber())
				.append("\n");
		for (final ComponentInfo pH : pageHeaderList) {
			builder.append("header: \n");
			builder.append(pH.toString()).append("\n");
		}
		for (final ComponentInfo pF : pageFooterList) {
			builder.append("footer: \n");
			builder.append(pF.toString()).append("\n");
		}
		builder.append("up background = ").append(background).append("\n");
		builder.append("grid color = ").append(gridColor).append("\n");
		return builder.toString();
	}

	/**
	 * Mutates and returns tPack: the report header fields come from hPack and the footer fields
	 * from fPack. Each source pack's own background becomes the report header or footer
	 * background. The lists are assigned by reference, so they stay shared with the source packs.
	 */
	public static InfoPack Pack(final InfoPack tPack, final InfoPack fPack,
			final InfoPack hPack) {
		tPack.reportHeaderInfo = hPack.reportHeaderInfo;
		tPack.reportFooterInfo = fPack.reportFooterInfo;
		tPack.reportFooterHeight = fPack.reportFooterHeight;
		tPack.reportHeaderHeight = hPack.reportHeaderHeight;
		tPack.reportFooterBackground = fPack.background;
		tPack.reportHeaderBackground = hPack.background;
		return tPack;
	}

}
