/*
 * Stand-in for the chart library's line chart: keeps its data and settings, draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
	private boolean drawBorders;
	private float borderWidth;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBorders(boolean drawBorders) {
		this.drawBorders = drawBorders;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}
}
