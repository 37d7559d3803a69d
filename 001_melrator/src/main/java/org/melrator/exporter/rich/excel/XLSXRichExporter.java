/*
 * Produces an XLSX report by laying out a single XSSF sheet in a fixed order: report header, page
 * header, one column header row, the data rows, page footer and report footer. It finishes by
 * autosizing columns and saving the workbook. The rowNumber counter is shared by all row writers
 * and pre-incremented by each, so the call sequence in Export decides row order and no rows
 * collide. Header and footer components are split into at most two rows. The XSSF builder supplies
 * every cell's rich text and style.
 */
package org.melrator.exporter.rich.excel;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.melrator.common.Pair;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Excel exporter that writes XLSX files using an XSSF workbook.
 */
public class XLSXRichExporter extends AbstractExcelExporter {

    private static final Logger LOG = LoggerFactory.getLogger(XLSXRichExporter.class);
    protected final XSSFWorkbook workbook = new XSSFWorkbook();
    /**
     * Holds the index of the most recent row; -1 makes the first pre-increment produce row 0.
     * Nothing resets it, so each instance is good for one export.
     */
    protected int rowNumber = -1;

    public XLSXRichExporter(final InfoPack infoPack) {
        super(infoPack);
        // Attaches this workbook to the builder so its fonts and styles are created inside the
        // file being written; builder must already be non-null here.
        builder.SetWorkbook(workbook);
    }

    @Override
    public boolean Export(final String fileName, final Object[][] data) {
        try {
            final XSSFSheet sheet = workbook.createSheet("Sheet 1");
            CreateReportHeader(sheet);
            CreatePageHeader(sheet);
            CreateGroupHeader(sheet);
            CreateTable(sheet, data);
            CreatePageFooter(sheet);
            CreateReportFooter(sheet);
            // Must come after all content is written, because autosizing measures the existing
            // cells.
            AdjustAllColumns(sheet);
            try (final FileOutputStream fos = new FileOutputStream(new File(fileName))) {
                workbook.write(fos);
            }
            LOG.info(fileName + " exported successfully to XLSX");
            return true;
        } catch (final Exception e) {
            LOG.error("Export failed", e);
            return false;
        }
    }

    private void AdjustAllColumns(final XSSFSheet sheet) {
        // The loop count comes from tableColumnsWidth.length, not from the header or data width;
        // columns past that count keep their default width.
        for (int i = 0; i < infoPack.tableColumnsWidth.length; i++) {
            sheet.autoSizeColumn(i);
        }
    }

    private void CreatePageFooter(final XSSFSheet sheet) {
        Add(sheet, infoPack.pageFooterList, infoPack.background);
    }

    private void CreatePageHeader(final XSSFSheet sheet) {
        Add(sheet, infoPack.pageHeaderList, infoPack.background);
    }

    private void CreateGroupHeader(final XSSFSheet sheet) {
        final String[] columns = infoPack.tableHeadersNames;
        // One header row is always created, even if there are no column names.
        final XSSFRow columnsRow = sheet.createRow(++rowNumber);
        for (int i = 0; i < columns.length; i++) {
            final XSSFCell cell = columnsRow.createCell(i);
            cell.setCellValue(builder.BuildCell(infoPack.groupHeader, columns[i]));
            cell.setCellStyle(builder.BuildCellStyle(infoPack.groupHeader));
        }
    }

    private void CreateReportFooter(final XSSFSheet sheet) {
        Add(sheet, infoPack.reportFooterInfo, infoPack.reportFooterBackground);
    }

    private void CreateReportHeader(final XSSFSheet sheet) {
        Add(sheet, infoPack.reportHeaderInfo, infoPack.reportHeaderBackground);
    }

    private void CreateTable(final XSSFSheet sheet, final Object[][] data) {
        for (int i = 0; i < data.length; i++) {

            final XSSFRow row = sheet.createRow(++rowNumber);
            for (int j = 0; j < data[i].length; j++) {
                final XSSFCell cell = row.createCell(j);
                // A null value becomes the text "null" via String.valueOf; each data row may have
                // its own length.
                cell.setCellValue(builder.BuildCell(infoPack.tableInfo, String.valueOf(data[i][j])));
                cell.setCellStyle(builder.BuildCellStyle(infoPack.tableInfo));
                // Borders change the style already set on the cell, so this must follow
                // setCellStyle; header and footer rows never get grid borders.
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
        return new XSSFPOIBuilder();
    }

    private void Add(final XSSFSheet sheet, final List<ComponentInfo> infos, final Color background) {
        // The first half goes above the second; an empty half is skipped by AddRow, giving zero to
        // two rows per section.
        final Pair<List<ComponentInfo>, List<ComponentInfo>> rows = SplitIntoTwoRows(infos, background);
        AddRow(sheet, rows.a);
        AddRow(sheet, rows.b);
    }

    private void AddRow(final XSSFSheet sheet, final List<ComponentInfo> infos) {
        // Without this early return an empty half would still advance rowNumber and leave a blank
        // row.
        if (infos.isEmpty()) {
            return;
        }
        final XSSFRow row = sheet.createRow(++rowNumber);
        for (int j = 0; j < infos.size(); j++) {
            final ComponentInfo info = infos.get(j);
            final XSSFCell cell = row.createCell(j);
            cell.setCellValue(builder.BuildCell(info, info.GetText()));
            cell.setCellStyle(builder.BuildCellStyle(info));
        }
    }
}
