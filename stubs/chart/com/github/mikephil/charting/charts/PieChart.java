/*
 * Stand-in for the chart library's pie chart: keeps its data and settings, draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
	private boolean holeColorTransparent, drawCenterText, drawHoleEnabled, rotationEnabled, usePercentValues;
	private float holeRadius, transparentCircleRadius, rotationAngle;
	private String centerText = "";

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeColorTransparent = enabled;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHoleEnabled = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public String getCenterText() {
		return centerText;
	}
}
