/*
 * Charts seven daily worked-hour values as a single series. It parses the strings that AMyDetails
 * fills in, puts one point at each x position from 0 to 6, labels each position with its day
 * string, and passes the dataset and renderer to showChart. The y range starts at 0 and reaches 8
 * hours or the highest day rounded up, whichever is larger.
 */
package com.selsania.sams.elite.main.ap;

import android.graphics.Color;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

// My Worked Hours: fetches the last seven days as AMyDetails does and charts each day's WorkedHours.
public class MyWorkedHrs extends AMyDetails {
	double[] Hours;

	@Override
	void openChart() {

		// Days and Hours are paired by index, so label i names the value plotted at x = i.
		String[] Days = { S31, S26, S21, S16, S11, S6, S1 };
		// Double.parseDouble throws on a null or non-numeric string, so every one of these fields
		// must hold a number before the chart is opened.
		Hours = new double[] { Double.parseDouble(S35), Double.parseDouble(S30),
				Double.parseDouble(S25), Double.parseDouble(S20),
				Double.parseDouble(S15), Double.parseDouble(S10),
				Double.parseDouble(S5) };

		XYSeries WorkedHrsSeries = new XYSeries("Worked Hours   ");
		// Starting at 8 keeps the axis at 8 or more. A day of 9.25 hours raises it to ceil(9.25) =
		// 10.
		double Max = 8;
		for (int i = 0; i < Hours.length; i++) {
			WorkedHrsSeries.add(i, Hours[i]);
			Max = Math.max(Max, Math.ceil(Hours[i]));
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(WorkedHrsSeries);

		XYSeriesRenderer WorkedHrsRenderer = new XYSeriesRenderer();
		WorkedHrsRenderer.setColor(Color.parseColor("#4AA02C"));
		WorkedHrsRenderer.setDisplayChartValues(true);
		WorkedHrsRenderer.setChartValuesTextSize(15);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Max is the y top worked out in the loop above.
		setChartSettings(multiRenderer, "My Worked Hours", "", "", -1, 7, 0,
				Max, Color.WHITE, Color.WHITE);
		multiRenderer.setXLabels(-1);
		multiRenderer.setYLabels(8);
		multiRenderer.setBarSpacing(0.90f);
		multiRenderer.setChartTitleTextSize(30);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setShowGrid(true);
		multiRenderer.setZoomEnabled(false);
		// Text labels are placed at the same positions i used for the series points.
		for (int i = 0; i < Days.length; i++) {
			multiRenderer.addXTextLabel(i, Days[i]);
		}
		multiRenderer.addSeriesRenderer(WorkedHrsRenderer);

		showChart(dataset, multiRenderer);
	}
}
