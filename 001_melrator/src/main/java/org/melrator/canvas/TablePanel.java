/*
 * Editing template for a table report. It places a title, a header, the table and a footer on its
 * object panel, and keeps a reference to the table so that refreshes, column changes and the
 * column manager can be forwarded to it. ShowReport merges the footer and header packs into this
 * panel's info pack and hands that pack and the data to a ReportLayoutEngine for the preview. The
 * forwarding methods need SetObjects or TableChanged to have set the table reference first, since
 * it starts out null.
 */
package org.melrator.canvas;

import java.awt.BorderLayout;
import java.util.List;

import org.melrator.FontPanel;
import org.melrator.RecycledBinWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Sorter;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.preview.Preview;
import org.melrator.preview.ReportLayoutEngine;

public class TablePanel extends AbstractTemplate {
	
	private static final long serialVersionUID = -741659269127300537L;
	
	/**
	 * The table placed by SetObjects or found again by TableChanged; Refresh, SetColumns and
	 * ShowColumnManager all act on it.
	 */
	private TableObject table;
	
	public TablePanel(RecycledBinWin recycledBinWin, Sorter sorter) {
		 objectPanel = new ObjectPanel(GetTooltip(), recycledBinWin, sorter);
	     add(objectPanel, BorderLayout.CENTER);
	}
	
	TableObject GetTableObject() {
		return table;
	}

	/** Adds the header, title, table and footer objects to the ObjectPanel. */
	@Override
	public void SetObjects(int numberOfColumns) {
		TextObject titleTO = new TextObject(objectPanel);
		table = new TableObject(objectPanel, numberOfColumns);
		titleTO.info.SetRectangle(new UnitRectangle(new Unit(0.1f), new Unit(0.5f), null, null, new Unit(0.0f), new Unit(0.07f)));
		titleTO.SetText(Language.Translate("TITLE"));
		titleTO.info.SetBold(true);
		titleTO.info.SetAlignment(FontPanel.Alignment.Center);
		titleTO.info.SetFontSize(18);
		
		TextObject headerTO = new TextObject(objectPanel);
		headerTO.info.SetRectangle(new UnitRectangle(new Unit(0.55f), new Unit(0.95f), null, null, new Unit(0.0f), new Unit(0.07f)));
		headerTO.SetText(Language.Translate("HEADER"));
		headerTO.info.SetBold(true);
		headerTO.info.SetAlignment(FontPanel.Alignment.Center);
		headerTO.info.SetFontSize(18);
		
		TextObject footerTO = new TextObject(objectPanel);
		footerTO.info.SetRectangle(new UnitRectangle(new Unit(0.33f), null, new Unit(0.33f), null, new Unit(0.93f), new Unit(0.07f)));
		footerTO.SetText(Language.Translate("FOOTER"));
		footerTO.info.SetBold(true);
		footerTO.info.SetAlignment(FontPanel.Alignment.Center);
		footerTO.info.SetFontSize(18);
		
		// Objects are added in header, title, table, footer order.
		objectPanel.Add(headerTO);
		objectPanel.Add(titleTO);
		objectPanel.Add(table);
		objectPanel.Add(footerTO);

		setVisible(true);
	}

	@Override
	public Preview ShowReport(Object[][] data, String title, InfoPack hPack,
			InfoPack fPack) {
		InfoPack pack = GetInfoPack();
		// The footer and header packs are merged into this panel's own pack before layout.
		InfoPack.Pack(pack, fPack, hPack);		
		ReportLayoutEngine engine = new ReportLayoutEngine(pack);
		engine.SetData(data);
		return engine.Show(title, pack);		
	}

	@Override
	public String GetEditTitle() {
		return new StringBuilder().append("<HTML><B>")
					.append(Language.Translate("EDIT_REPORT"))
					.append("</B></HTML>")
					.toString();
	}

	@Override
	public String GetReportTitle() {
		return Language.Translate("TABLE");
	}
	
	public void Refresh(int numberOfCols) {
		table.RefreshTable(numberOfCols);
		repaint();
	}
	
	public void SetColumns(String[] newColumns) {
		// The headers are set before RefreshTable, so RefreshHeaders keeps these names because the
		// count already matches.
		table.headers = newColumns;
		table.RefreshTable(newColumns.length);
		repaint();
	}

	@Override
	public String GetTooltip() {
		return Language.Translate("TABLE_TOOLTIP");
	}
	
	public void TableChanged() {
		// Points table at the first TableObject among the panel's page objects; if there is none,
		// the previous reference is kept.
		List<PageObject> pageObjects = objectPanel.pageObjects;
		for (PageObject po : pageObjects) {
			if (po instanceof TableObject) {
				table = (TableObject) po;
				return;
			}
		}
	}

	public void ShowColumnManager() {
		table.ShowColumnManager();
	}

}
