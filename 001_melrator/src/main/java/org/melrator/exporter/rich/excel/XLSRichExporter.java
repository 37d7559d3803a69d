/*
 * Writes a report to a legacy XLS file by filling one HSSF sheet from top to bottom: report
 * header, page header, column header row, data rows, page footer and report footer. It then
 * autosizes the columns and writes the workbook to disk. Every row-producing method pre-increments
 * the shared rowNumber, so sections never overlap and their call order in Export is their row
 * order. Header and footer lists pass through SplitIntoTwoRows and become zero to two rows each.
 * Cell text and styles come from the builder bound to this workbook.
 */
package org.melrator.exporter.rich.excel;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.melrator.common.Pair;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Excel exporter that writes XLS files using an HSSF workbook.
 */
public class XLSRichExporter extends AbstractExcelExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(XLSRichExporter.class);
    protected final HSSFWorkbook workbook = new HSSFWorkbook();
    /**
     * Index of the last row written; starting at -1 lets the first ++rowNumber yield row 0. It is
     * never reset, so one instance serves a single Export.
     */
    protected int rowNumber = -1;

    public XLSRichExporter(final InfoPack infoPack) {
        super(infoPack);
        // Binds the builder to this workbook so the fonts and styles it creates belong to the file
        // written here; builder must already be non-null at this point or construction fails.
        builder.SetWorkbook(workbook);
    }

    @Override
    public boolean Export(final String fileName, final Object[][] data) {
        try {
            final HSSFSheet sheet = workbook.createSheet("Sheet 1");
            CreateReportHeader(sheet);
            CreatePageHeader(sheet);
            CreateGroupHeader(sheet);
            CreateTable(sheet, data);
            CreatePageFooter(sheet);
            CreateReportFooter(sheet);
            // Autosizing measures the content already in the cells, so it must run after every
            // section is written.
            AdjustAllColumns(sheet);
            try (final FileOutputStream fos = new FileOutputStream(new File(fileName))) {
                workbook.write(fos);
            }
            LOGGER.info(fileName + " exported successfully to XLS");
            return true;
        } catch (final Exception e) {
            LOGGER.error("Export failed", e);
            return false;
        }
    }

    /**
     * Autosizes as many columns as tableColumnsWidth has entries, starting at column 0; the width
     * values themselves are not read here.
     */
    private void AdjustAllColumns(final HSSFSheet sheet) {
        for (int i = 0; i < infoPack.tableColumnsWidth.length; i++) {
            sheet.autoSizeColumn(i);
        }
    }

    private void CreatePageFooter(final HSSFSheet sheet) {
        Add(sheet, infoPack.pageFooterList, infoPack.background);
    }

    private void CreatePageHeader(final HSSFSheet sheet) {
        Add(sheet, infoPack.pageHeaderList, infoPack.background);
    }

    private void CreateGroupHeader(final HSSFSheet sheet) {
        final String[] columns = infoPack.tableHeadersNames;
        // Always adds exactly one row, even when tableHeadersNames is empty.
        final HSSFRow columnsRow = sheet.createRow(++rowNumber);
        for (int i = 0; i < columns.length; i++) {
            final HSSFCell cell = columnsRow.createCell(i);
            cell.setCellValue(builder.BuildCell(infoPack.groupHeader, columns[i]));
            cell.setCellStyle(builder.BuildCellStyle(infoPack.groupHeader));
        }
    }

    private void CreateReportFooter(final HSSFSheet sheet) {
        Add(sheet, infoPack.reportFooterInfo, infoPack.reportFooterBackground);
    }

    private void CreateReportHeader(final HSSFSheet sheet) {
        Add(sheet, infoPack.reportHeaderInfo, infoPack.reportHeaderBackground);
    }

    private void CreateTable(final HSSFSheet sheet, final Object[][] data) {
        for (int i = 0; i < data.length; i++) {

            final HSSFRow row = sheet.createRow(++rowNumber);
            for (int j = 0; j < data[i].length; j++) {
                final HSSFCell cell = row.createCell(j);
                // String.valueOf turns a null entry into the text "null" instead of failing; rows
                // may differ in length since each uses its own data[i].length.
                cell.setCellValue(builder.BuildCell(infoPack.tableInfo, String.valueOf(data[i][j])));
                cell.setCellStyle(builder.BuildCellStyle(infoPack.tableInfo));
                // The borders edit the style just assigned to the cell, so they must follow
                // setCellStyle; only body cells get grid borders.
                if (infoPack.verticalGridVisible) {
                    builder.BuildLeftBorder(cell.getCellStyle(), infoPack.gridColor);
                    builder.BuildRightBorder(cell.getCellStyle(), infoPack.gridColor);
                }
                if (infoPack.horizontalGridVisible) {
                    builder.BuildTopBorder(cell.getCellStyle(), infoPack.gridColor);
                    builder.BuildBottomBorder(cell.getCellStyle(), infoPack.gridColor);
                }
            }
        }
    }

    @Override
    protected AbstractPOIBuilder CreateBuilder() {
        return new HSSFPOIBuilder();
    }

    private void Add(final HSSFSheet sheet, final List<ComponentInfo> infos, final Color background) {
        // rows.a is written above rows.b, and an empty half adds no row, so a section takes zero,
        // one or two rows.
        final Pair<List<ComponentInfo>, List<ComponentInfo>> rows = SplitIntoTwoRows(infos, background);
        AddRow(sheet, rows.a);
        AddRow(sheet, rows.b);
    }

    private void AddRow(final HSSFSheet sheet, final List<ComponentInfo> infos) {
        // Returning early keeps rowNumber from advancing, so an empty half leaves no blank row.
        if (infos.isEmpty()) {
            return;
        }
        final HSSFRow row = sheet.createRow(++rowNumber);
        for (int j = 0; j < infos.size(); j++) {
            final ComponentInfo info = infos.get(j);
            final HSSFCell cell = row.createCell(j);
            cell.setCellValue(builder.BuildCell(info, info.GetText()));
            cell.setCellStyle(builder.BuildCellStyle(info));
        }
    }
}
