/*
 * Base for report layouts. It owns one JFreeReport, boots the JFreeReport library once per
 * process, and reads the first page's size into width and height so subclasses can lay out
 * elements in page units. Show wraps the report in a Preview.
 */
package org.melrator.preview;

import java.awt.geom.Rectangle2D;

import org.melrator.common.nullness.NonNull;
import org.melrator.logic.InfoPack;
import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.ReportProcessingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Visualization {
  private static final Logger LOGGER = LoggerFactory.getLogger(Visualization.class);
  private static final String LOG_LEVEL_ERROR = "Error";
  private static final String LOG_LEVEL_DEBUG = "Debug";
  private static final String ORG_JFREE_BASE_LOG_LEVEL = "org.jfree.base.LogLevel";

  /**
   * Shared by all instances; it is set after the first boot so later constructors skip Init.
   */
  private static boolean initialized = false;

  private static void Init() {
    if (!initialized) {
      // The log level is set before start so that it already applies during boot.
      JFreeReportBoot.getInstance().getEditableConfig()
        .setConfigProperty(ORG_JFREE_BASE_LOG_LEVEL, 
            LOG_LEVEL_ERROR
        );
      JFreeReportBoot.getInstance().start();
      LOGGER.info("JFreeReport initialized");
      initialized = true;
    }
  }

  /**
   * The size of the first page position; both stay 0 until SetWidthAndHeight runs.
   */
  protected int width = 0, height = 0;

  protected final JFreeReport report = new JFreeReport();
  
  /**
   * Subclass constructor bodies run after this one, so width and height are already set when they
   * lay out elements.
   */
  protected Visualization() {
  	Init();
    report.setName("Reports");
    SetWidthAndHeight();
  }
  
  public void SetName(@NonNull final String name){
    report.setName(name);
  }
  
  public String GetName(){
    return report.getName();
  }
  
  /*
   * this function initializes width and height
   * it must be run right after report variable initialization
   */
  private void SetWidthAndHeight() {
    final Rectangle2D[] recs = report
        .getPageDefinition().getPagePositions();
    
    // A page definition with no positions throws IllegalStateException, since no size could be
    // read.
    if(recs.length > 0){
    	width = (int) recs[0].getWidth();
    	height = (int) recs[0].getHeight();
    } else {
    	throw new IllegalStateException("No page position!");
    }
  }

  /**
   * Returns null when building the preview throws ReportProcessingException, so callers must
   * handle a null result.
   */
  public Preview Show(final String title, final InfoPack infoPack) {
  	try {
			return new Preview(report, infoPack, title);
		} catch (ReportProcessingException e) {
      LOGGER.error("Failed to build the preview", e);
		}
  	return null;
  }

  public JFreeReport GetReport() {
    return report;
  }
}
