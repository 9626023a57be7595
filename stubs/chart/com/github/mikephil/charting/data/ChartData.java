/*
 * Stand-in for the chart library's chart data: the x labels and one data set.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<S extends DataSet> {
	private final List<String> xVals;
	private final S dataSet;

	protected ChartData(List<String> xVals, S dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public S getDataSet() {
		return dataSet;
	}
}
