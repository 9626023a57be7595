/*
 * Stand-in for the chart library's base chart (no registry we reach serves that library).
 * It is a plain View that keeps what it is given so it can be read back; it draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
	private final Legend legend = new Legend();
	private T data;
	private String description = "";

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** No drawing, so there is nothing to animate. */
	public void animateY(int durationMillis) {
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
	}
}
