package org.melrator.export;

import java.io.Writer;

import org.melrator.common.nullness.NullUtils;
import org.melrator.export.text.TextDataExporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exporter types supported. To implement a new exporter type
 * just add a new item to this enum and return it from
 * method getType() in the exporter class.
 */
public enum ExporterType implements DataExporter {

	/**
	 * Format suffix is "txt"; each row becomes one line of padded columns.
	 */
	TXT(new TextDataExporter(), "txt");
	
    private static final Logger LOGGER = NullUtils.nonNull(LoggerFactory.getLogger(ExporterType.class));
	
	private final DataExporter dataExporter;
	private final String format;
	
	/**
	 * Wraps the real exporter so every export is timed and logged around the delegate call.
	 */
	private ExporterType(final DataExporter dataExporter, final String format) {
		this.dataExporter = dataExporter;
		this.format = format;
	}
	
	public String getFormat() {
		return format;
	}

	@Override
	public ExporterType getType() {
		return this;
	}

	@Override
	public void export(final String[] columns, final Object[][] data, final Writer writer) throws DataExportException {
		LOGGER.info("Started exporting data using {} exporter", this);
		// Wall-clock milliseconds, so the logged duration can jump if the system clock changes.
		final long started = System.currentTimeMillis();
		
		// If the delegate throws, the finish log line is skipped.
		dataExporter.export(columns, data, writer);
		
		LOGGER.info("Finished exporting data using {} exporter, took: {}ms", this, System.currentTimeMillis() - started);
	}
}
