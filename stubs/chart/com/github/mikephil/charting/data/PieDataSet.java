/*
 * Stand-in for the chart library's pie data set: keeps its entries and settings.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
	private float sliceSpace, selectionShift;
	private List<Integer> colors;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}
}
