/*
 * Base panel for report templates: the constructor gives every template a black line border and a
 * BorderLayout. Each subclass supplies the ObjectPanel, fills it through SetObjects and builds the
 * preview in ShowReport. Reset, GetInfos and GetInfoPack all read objectPanel, so a subclass must
 * assign it before any of them is called.
 */
package org.melrator.canvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.melrator.preview.Preview;

public abstract class AbstractTemplate extends JPanel
{
    private static final long serialVersionUID = 5627364103131694217L;

    /**
     * Not assigned in this class; subclasses set it. Reset, GetInfos and GetInfoPack dereference
     * it, while GetObjectPanel only returns it.
     */
    protected ObjectPanel objectPanel; 
    
    public static final int STANDARD_DIMENSION = 4;
    
    protected abstract void SetObjects(int standardDimension);
    
    public AbstractTemplate()
    {
        setBorder(new LineBorder(Color.BLACK));
        setLayout(new BorderLayout());  
    }

    public abstract Preview ShowReport(Object[][] data, String title, InfoPack headerPack, InfoPack footerPack);

    public abstract String GetEditTitle();
    
    public abstract String GetReportTitle();
    
    public abstract String GetTooltip();
    
    public ObjectPanel GetObjectPanel() { return objectPanel; }
    
    @Override
    public String toString()
    {
        return GetReportTitle();
    }
    
    public void Reset()
    {
        objectPanel.pageObjects.clear();
        objectPanel.setBackground(Color.WHITE);
        
        // The panel is cleared first, so SetObjects rebuilds the layout from an empty panel
        // instead of adding to the old objects.
        SetObjects(STANDARD_DIMENSION);
    }
    
    public List<ComponentInfo> GetInfos()
    {
        List<ComponentInfo> retVal = new ArrayList<ComponentInfo>(objectPanel.pageObjects.size());
        
        for (PageObject po : objectPanel.pageObjects)
            retVal.add(po.info);
        
        return retVal;
    }
    
    public InfoPack GetInfoPack()
    {
        return objectPanel.ToInfoPack();
    }
}
