/*
 * Stand-in for the chart library's data set: a labelled list of entries.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet {
	private final List<Entry> entries;
	private final String label;

	protected DataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}
}
