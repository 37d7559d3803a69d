/*
 * Runs one report template over a set of input files without a GUI. Each file is imported
 * according to its extension and checked against the template's column count. It is then written
 * once per selected export format. Results form a table with one row per file: the name, whether
 * data was read, and one result per export. A file that fails is logged and skipped, and with
 * zipping on, every written file of the run is packed into one archive and the originals are
 * deleted.
 */
package org.melrator.batch;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.melrator.common.DateTime;
import org.melrator.common.FileTools;
import org.melrator.common.Pair;
import org.melrator.common.db.DatabaseConnection;
import org.melrator.exporter.NoGUIExporters;
import org.melrator.logic.Delimiter;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Report;
import org.melrator.managers.ResourceManager;
import org.melrator.preview.ReportLayoutEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Batch {
	private static final Logger LOG = LoggerFactory.getLogger(Batch.class);
	
	private final File[] inputFiles;
	private final Delimiter delim;
	private final DatabaseConnection dbConn;
	private final String outputPath;
	private final Report report;
	/**
	 * Read by position: flag k selects one format in RunBatch, and its result goes to column k+2,
	 * so at least 16 flags are needed.
	 */
	private final boolean[] exports;
	private final boolean zip;
	private final String xmlRowTag;

	public Batch(File[] inputFiles, String outputPath, Report report, boolean[] exports) {
		// Defaults: comma delimiter, no database connection for SQL inputs, zipping on, no XML row
		// tag.
		this(inputFiles, new Delimiter(','), null, outputPath, report, exports, true);
	}

	public Batch(File[] inputFiles, Delimiter delim, DatabaseConnection dbConn, String outputPath, Report report,
			boolean[] exports, boolean zip) {
		this(inputFiles, delim, dbConn, outputPath, report, exports, zip, null);
	}

	public Batch(File[] inputFiles, Delimiter delim, DatabaseConnection dbConn, String outputPath, Report report,
			boolean[] exports, boolean zip, String xmlRowTag) {
		this.inputFiles = inputFiles;
		this.delim = delim;
		this.dbConn = dbConn;
		// Adds a trailing separator so file names can be appended directly; a null outputPath
		// throws NullPointerException.
		this.outputPath = (outputPath.endsWith(File.separator)) ? outputPath : outputPath + File.separator;
		this.report = report;
		this.exports = exports;
		this.zip = zip;
		this.xmlRowTag = xmlRowTag;
	}

	/**
	 * One row per input file and one type per column; valid is true once any file got through all
	 * its selected exports.
	 */
	public static class BatchResults {
		public final Object[][] results;
		public final Class<?>[] types;
		public final boolean valid;

		public BatchResults(Object[][] results, Class<?>[] types, boolean valid) {
			// Checks row 0 only when there is one: a batch of no files has no rows.
			if (results.length > 0 && results[0].length != types.length) throw new IllegalArgumentException("Results are not matching types");
			this.results = results;
			this.types = types;
			this.valid = valid;
		}
	}

	public BatchResults RunBatch() {
		Object[][] results = PrepareResults();
		List<String> filesToZip = new LinkedList<String>();
		long start = System.currentTimeMillis();

		boolean valid = false;
		for (int i = 0; i < inputFiles.length; i++) {
			File f = inputFiles[i];
			// Set before the try, so a row names its file even when processing throws.
			results[i][0] = f.getName();
			try {
				Object[][] data = GetData(f);

				// Starts as whether the importer returned anything. It is set back to false for an
				// empty result or a column mismatch, and an unsupported extension gives null and
				// so false.
				results[i][1] = data != null;
				if ((Boolean) results[i][1]) {
					if (data == null || data.length == 0) {
						results[i][1] = false;
						continue;
					}

					// The combined pack feeds the exporters that write from infoPack and raw data;
					// the others write from the layout engine's report.
					InfoPack tPack = report.GetTable();
					InfoPack fPack = report.GetFooter();
					InfoPack hPack = report.GetHeader();
					InfoPack infoPack = InfoPack.Pack(tPack, fPack, hPack);

                    ReportLayoutEngine table = new ReportLayoutEngine(tPack);
                    // Only the first row's width is compared; for example, 5 imported columns
                    // against a 6-column template mark the file failed with nothing exported.
                    if (data[0].length != table.GetColumnNames().length) {
						LOG.warn("Imported data dimension ({}) does not match template dimension ({})", data[0].length,
								table.GetColumnNames().length);
						results[i][1] = false;
						continue;
					}
                    table.SetData(data);
                    
                    String baseName = FileTools.cutExtension(f.getName());
					String output = outputPath + baseName;

					String currentName = null;
					// Each enabled format asks FindNext for a name from the input's base name and
					// stores the exporter's result. The name is queued for zipping whatever that
					// result was.
					if (exports[0]) {
                        currentName = FileTools.FindNext(output + ".pdf");
                        results[i][2] = NoGUIExporters.ExportToPDF(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[1]) {
                        currentName = FileTools.FindNext(output + ".rtf");
                        results[i][3] = NoGUIExporters.ExportToRTF(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[2]) {
                        currentName = FileTools.FindNext(output + ".csv");
                        results[i][4] = NoGUIExporters.ExportToCSV(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
                    if (exports[3]) {
                        currentName = FileTools.FindNext(output + ".txt");
                        results[i][5] = NoGUIExporters.ExportToTXT(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[4]) {
						currentName = FileTools.FindNext(output + ".xls");
						results[i][6] = NoGUIExporters.ExportToXLS(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					if (exports[5]) {
                        currentName = FileTools.FindNext(output + ".m");
                        results[i][7] = NoGUIExporters.ExportToMATLAB(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[6]) {
                        currentName = FileTools.FindNext(output + ".xml");
                        results[i][8] = NoGUIExporters.ExportToXML(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[7]) {
						currentName = FileTools.FindNext(output + ".html");
						results[i][9] = NoGUIExporters.ExportToHtml(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					if (exports[8]) {
						currentName = FileTools.FindNext(output + ".xlsx");
						results[i][10] = NoGUIExporters.ExportToXLSX(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					if (exports[9]) {
						currentName = FileTools.FindNext(output + ".docx");
						results[i][11] = NoGUIExporters.ExportToDOCX(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					if (exports[10]) {
						currentName = FileTools.FindNext(output + ".sql");
						results[i][12] = NoGUIExporters.ExportToSQL(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					if (exports[11]) {
						currentName = FileTools.FindNext(output + ".tex");
						results[i][13] = NoGUIExporters.ExportToLatex(currentName, infoPack, data);
						filesToZip.add(currentName);
					}
					
					if (exports[12]) {
                        currentName = FileTools.FindNext(output + ".yaml");
                        results[i][14] = NoGUIExporters.ExportToYAML(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[13]) {
                        currentName = FileTools.FindNext(output + ".json");
                        results[i][15] = NoGUIExporters.ExportToJSON(table.GetReport(), currentName);
						filesToZip.add(currentName);
                    }
					if (exports[14]) {
                        // This export and the one under flag 6 both start from the same .xml name,
                        // so FindNext alone sets the two file names.
                        currentName = FileTools.FindNext(output + ".xml");
                        results[i][16] = NoGUIExporters.ExportToDocBook(currentName, infoPack, data);
						filesToZip.add(currentName);
                    }
					if (exports[15]) {
                        currentName = FileTools.FindNext(output + ".md");
                        results[i][17] = NoGUIExporters.ExportToMarkdown(currentName, infoPack, data);
						filesToZip.add(currentName);
                    }
					
					valid = true;
				}
			} catch (Exception e) {
				LOG.error("Failed to process file", e);
			}
		}

		// Called once after the loop, so a single archive holds the output of every file.
		Zip(filesToZip);

		long end = System.currentTimeMillis();
		LOG.info("Batch finished (" + new DateTime(end - start).ToPreciseTime() + ")");
        System.gc();
		return new BatchResults(results, CreateTypes(Boolean.class), valid);
	}

	private void Zip(List<String> filesToZip) {
		// The files are deleted only after the archive has been written.
		if (zip) {
			if (filesToZip.size() > 0) {
				String[] files = filesToZip.toArray(new String[filesToZip.size()]);
				FileTools.Zip(files, FileTools.FindNext(outputPath + "pack.zip", 1));
				FileTools.Delete(files);
			}
		}
	}

	private Object[][] GetData(File f) {
		// Matching ignores case, so data.XLSX and data.xlsx are read alike.
		final String extension = FileTools.getExtension(f);
		if ("CSV".equalsIgnoreCase(extension)) {
			return ResourceManager.ImportDataFromCSV(false, f, delim.getValue());
		} else if ("XLS".equalsIgnoreCase(extension)) {
			return ResourceManager.ImportDataFromXLS(false, f);
		} else if ("XLSX".equalsIgnoreCase(extension)) {
			return ResourceManager.ImportDataFromXLSX(false, f);
		} else if ("ODS".equalsIgnoreCase(extension)) {
			return ResourceManager.ImportDataFromODS(false, f);
		} else if ("SQL".equalsIgnoreCase(extension)) {
			// The file's text is run as a query over dbConn, which the shortest constructor leaves
			// null. Only the pair's String rows are returned.
			Pair<String[], String[][]> all = ResourceManager.ImportDataFromDB(dbConn, FileTools.ReadFile(f));
			return (all == null) ? null : all.b;
		} else if ("XML".equalsIgnoreCase(extension)) {
			return ResourceManager.ImportDataFromXML(false, f, xmlRowTag);
		}
		return null;
	}

	private Object[][] PrepareResults() {
		// Column 0 holds the input file's name, column 1 whether data was read, and column k+2 the result
		// of export k; with 16 export flags each row has 18 columns.
		Object[][] results = new Object[inputFiles.length][exports.length + 2]; // Additional space for file name and validity
		for (int j = 0; j < results.length; j++) {
			// Starts at 1 because column 0 is overwritten with the file's name during the run; every flag
			// defaults to false.
			for (int k = 1; k < results[j].length; k++) {
				results[j][k] = false;
			}
		}
		return results;
	}

	/**
	 * Column 0 holds file names; RunBatch passes Boolean for all the rest.
	 */
	private Class<?>[] CreateTypes(Class<?> cls) {
		Class<?>[] types = new Class<?>[exports.length + 2];
		types[0] = String.class;
		for (int i = 1; i < types.length; i++) {
			types[i] = cls;
		}
		return types;
	}

	
}
