/*
 * Report header tab of the template editor. It places a HEADER-type ResizableObjectPanel in the
 * centre, shows the header height in its title and adds the header objects to the InfoPack.
 */
package org.melrator.canvas;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import org.melrator.RecycledBinWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.InfoPack;
import org.melrator.preview.Preview;

public class ReportHeaderPanel extends AbstractTemplate {
	private static final long serialVersionUID = 3046884784641521253L;

	public ReportHeaderPanel(final JTabbedPane tabs, final int index, final RecycledBinWin recycledBinWin) {
		super();
		objectPanel = new ResizableObjectPanel(tabs, index, GetTooltip(), recycledBinWin, ResizableObjectPanel.TYPE.HEADER);
		add(objectPanel, BorderLayout.CENTER);
	}

	/**
	 * The title ends with the height suffix from ResizableObjectPanel.Suffix, for example "(label
	 * 10%)".
	 */
	@Override
	public String GetEditTitle() {
		return new StringBuilder("<HTML><B>").append(Language.Translate("EDIT_REPORT_HEADER")).append("</B> ").append(ResizableObjectPanel.Suffix(Language.TranslateLabel("HEIGHT"), ((ResizableObjectPanel) objectPanel).heightU))
				.append("</HTML>").toString();
	}

	@Override
	public String GetReportTitle() {
		return Language.Translate("REPORT_HEADER");
	}

	/**
	 * The column count is ignored; the header only returns to the standard height.
	 */
	@Override
	public void SetObjects(final int numberOfColumns) {
		((ResizableObjectPanel) objectPanel).ResetSize();
	}

	@Override
	public Preview ShowReport(final Object[][] tableData, final String title, final InfoPack headerPack, final InfoPack footerPack) {
		return null;
	}

	@Override
	public String GetTooltip() {
		return Language.Translate("REPORT_HEADER_TOOLTIP");
	}

	/**
	 * Extends the base pack with this header's object infos.
	 */
	@Override
	public InfoPack GetInfoPack() {
		final InfoPack pack = super.GetInfoPack();
		pack.reportHeaderInfo = GetInfos();
		return pack;
	}

}
