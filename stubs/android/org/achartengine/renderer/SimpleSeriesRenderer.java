// Stand-in for the achartengine chart library: how one series or slice is drawn (colour, values shown).
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	/**
	 * The gradient and highlight setters discard their arguments here, while achartengine's
	 * renderer stores them for drawing.
	 */
	public void setGradientEnabled(boolean enabled) {
	}

	public void setGradientStart(double value, int color) {
	}

	public void setGradientStop(double value, int color) {
	}

	public void setHighlighted(boolean highlighted) {
	}
}
