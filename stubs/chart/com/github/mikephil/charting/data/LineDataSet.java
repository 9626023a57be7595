/*
 * Stand-in for the chart library's line data set: keeps its entries and settings.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
	private float lineWidth, circleSize, cubicIntensity;
	private int color, fillColor, circleColor;
	private boolean drawFilled, drawCubic, drawValues = true;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setDrawCubic(boolean cubic) {
		drawCubic = cubic;
	}

	public void setCubicIntensity(float intensity) {
		cubicIntensity = intensity;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}
}
