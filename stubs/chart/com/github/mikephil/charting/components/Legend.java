/*
 * Stand-in for the chart library's legend: keeps its settings, draws nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendForm { CIRCLE }

	public enum LegendPosition { RIGHT_OF_CHART }

	private LegendForm form;
	private LegendPosition position;
	private float formSize, xEntrySpace, yEntrySpace;
	private int textColor;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}
}
