/*
 * Builds one map entry per enum constant and lets callers iterate over the registered exporters.
 */
package org.melrator.export;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.melrator.common.nullness.NullUtils;

public class ExportManager implements Iterable<DataExporter> {

	private final Map<ExporterType, DataExporter> exporters;
	
	public ExportManager() {
		exporters = new HashMap<>();
		
		for (final ExporterType item : ExporterType.values()) {
			// Each constant is both key and value, since the enum implements the exporter
			// interface itself.
			exporters.put(item, item);
		}
	}
	
	@Override
	public Iterator<DataExporter> iterator() {
		// Iteration follows hash map order, not enum declaration order.
		return NullUtils.nonNull(exporters.values().iterator());
	}
	
}
