// Stand-in for the achartengine chart library: chart-wide drawing settings and the series renderers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15, legendTextSize = 12, labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int i) {
		return renderers.get(i);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	/**
	 * These three setters ignore their argument in this stub; in achartengine they show the zoom
	 * buttons, allow zooming and adapt touch handling to a scroll view.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setInScroll(boolean inScroll) {
	}
}
