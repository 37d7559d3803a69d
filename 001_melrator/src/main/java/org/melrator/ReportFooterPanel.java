/*
 * Provides the report-footer section of a template. It hosts a footer-type ResizableObjectPanel in
 * the centre of its layout, supplies translated titles and a tooltip, and adds its objects' infos
 * to the InfoPack under reportFooterInfo.
 */
package org.melrator;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import org.melrator.canvas.AbstractTemplate;
import org.melrator.canvas.ResizableObjectPanel;
import org.melrator.common.lang.Language;
import org.melrator.logic.InfoPack;
import org.melrator.preview.Preview;

public class ReportFooterPanel extends AbstractTemplate{
    private static final long serialVersionUID=478545500629475534L;
    public ReportFooterPanel(JTabbedPane tabs, int index, RecycledBinWin recycledBinWin){
        super();
        this.objectPanel=new ResizableObjectPanel(tabs, index, this.GetTooltip(), recycledBinWin, ResizableObjectPanel.TYPE.FOOTER);
        this.add(this.objectPanel,BorderLayout.CENTER);
    }
    @Override
    public String GetEditTitle(){
        // Wrapped in HTML so the title renders bold, followed by a height suffix built from the
        // panel's current heightU.
        return "<HTML><B>"+Language.Translate("EDIT_REPORT_FOOTER")+"</B> "+ResizableObjectPanel.Suffix(Language.TranslateLabel("HEIGHT"), ((ResizableObjectPanel)this.objectPanel).heightU)+"</HTML>";
    }
    @Override
    public String GetReportTitle(){
        return Language.Translate("REPORT_FOOTER");
    }
    /**
     * The width argument is not used; the panel only resets its own size.
     */
    @Override
    public void SetObjects(int w){
        ((ResizableObjectPanel)this.objectPanel).ResetSize();
    }
    @Override
    public Preview ShowReport(Object[][] data, String title, InfoPack headerPack, InfoPack footerPack){
        return null;
    }
    @Override
    public String GetTooltip(){
        return Language.Translate("REPORT_FOOTER_TOOLTIP");
    }
    @Override
    public InfoPack GetInfoPack(){
        // Starts from the base template's pack and fills only the footer slot.
        InfoPack pack=super.GetInfoPack();
        pack.reportFooterInfo=this.GetInfos();
        return pack;
    }
}
