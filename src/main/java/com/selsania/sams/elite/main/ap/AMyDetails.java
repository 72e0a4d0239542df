/*
 * Fetches the person's recent attendance summary from a SOAP service off the UI thread and shows
 * it as a three-series bar chart. onCreate starts MyDeAsync, whose background step runs DailyWH.
 * DailyWH flattens the response text into semicolon-separated fields, parses the first 35 into the
 * S and SI fields, then calls openChart. openChart builds the dataset and renderers from those
 * fields and hands them to showChart, which attaches the chart view on the UI thread. Caught
 * failures are shown as a toast and written through AppendLog.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AMyDetails extends Activity {
	ArrayList<String> EarlyBy;
	ArrayList<String> Date;
	ArrayList<String> ExtraHours;
	ArrayList<String> LateBy;
	ArrayList<String> WorkedHours;
	String[] One, Two, Three, Four, Five, Six;
	/**
	 * Raw text of Main[0..34]: S-number n holds Main[n-1]. S1, S6, ..., S31, the first field of
	 * each five-field group, become the x-axis labels.
	 */
	String S2, S3, S4, S7, S8, S9, S12, S13, S14, S17, S18, S19, S22, S23, S24,
			S27, S28, S29, S32, S33, S34;
	String S1, S5, S10, S15, S20, S25, S30, S35;
	String S6, S11, S16, S21, S26, S31;
	/**
	 * Doubles parsed from the second to fourth field of each five-field group. Group g (0..6)
	 * fills SI(3g+1..3g+3) from Main[5g+1..5g+3]; for example, g=6 gives SI19=Main[31],
	 * SI20=Main[32] and SI21=Main[33].
	 */
	double SI1, SI2, SI3, SI4, SI5, SI6, SI7, SI8, SI9, SI10, SI11, SI12,
			SI13, SI14, SI15, SI16, SI17, SI18, SI19, SI20, SI21;
	GetPreferenceValues GV;
	ProgressBar MyDePb;
	AppendLog apl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abartext);
		GV = new GetPreferenceValues(getApplicationContext());
		apl = new AppendLog(getApplicationContext());
		MyDePb = (ProgressBar) findViewById(R.id.mydepb);

		// Stays hidden until onPreExecute shows it on the UI thread. onPostExecute hides it again
		// once DailyWH returns, including after one of DailyWH's caught failures.
		MyDePb.setVisibility(View.GONE);
		new MyDeAsync().execute();
	}

	private class MyDeAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			MyDePb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so DailyWH and openChart must post all view work through
			// runOnUiThread.
			DailyWH();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			MyDePb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	public void DailyWH() {

		String LoginUrl = GV.GetServiceURL();
		Log.v("Saved URL", LoginUrl);

		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Reads the value stored under the person code, or "nothing" if it is absent. It is used
		// only as the log tag when the parsed text is logged.
		String prefName = myPrefs.getString(GV.GetPersonCode(),"nothing");

		try {

			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetMyAttendanceBriefInformation_SOAP");

			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("nDaysData", 6);
			request.addProperty("FromDate", "");
			request.addProperty("ToDate", "");
			apl.ErrorLog("AMyDetails Req " + request.toString());

			SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			Envelope.dotNet = true;
			Envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetMyAttendanceBriefInformation_SOAP",
							Envelope);
			Object result = Envelope.getResponse();
			apl.ErrorLog("AMyDetails Res " + result.toString());

			String resultdata = result.toString();
			// Whitespace is removed first so the later literal matches such as "Date=" and "};"
			// hit regardless of spacing in the response text. Colons become dots so a time such as
			// "0:15" later parses as the double 0.15. The key prefixes are then dropped, leaving
			// bare values.
			resultdata = resultdata.replaceAll("\\s", "");
			resultdata = resultdata.replace(":", ".");
			resultdata = resultdata.replace("Date=", "");
			resultdata = resultdata.replace("EarlyBy=", "");
			resultdata = resultdata.replace("ExtraHours=", "");
			resultdata = resultdata.replace("LateBy=", "");
			resultdata = resultdata.replace("WorkedHours=", "");

			// Stripping the wrappers leaves only values separated by ';'. Trace:
			// "anyType{AttendanceBriefInfo=anyType{0.15;1.05;};}" loses "anyType{", then
			// "AttendanceBriefInfo=", then "};", then "}", and ends as "0.15;1.05;".
			String parRes = resultdata.replace("anyType{", "");
			parRes = parRes.replaceAll("\\s", "");
			parRes = parRes.replace("AttendanceBriefInfo=", "");
			parRes = parRes.replace("};", "");
			parRes = parRes.replace("}", "");

			Log.v(prefName, parRes);

			Date = new ArrayList<String>();
			EarlyBy = new ArrayList<String>();
			ExtraHours = new ArrayList<String>();
			LateBy = new ArrayList<String>();
			WorkedHours = new ArrayList<String>();

			String delims = "\\;";
			// String.split drops trailing empty strings, so the final ';' adds no empty field.
			String[] Main = parRes.split(delims);
			// Thirty-five fields make seven groups of five. A shorter list is reported through the
			// XmlPullParserException handler instead of failing with an index error below. Fields
			// beyond 35 are skipped by the fixed parse but still reach the loop.
			if (Main.length < 35) {
				throw new XmlPullParserException(
						"Unexpected attendance data: " + Main.length
								+ " fields");
			}
			// Within each group of five, field 0 is kept as a label, fields 1 to 3 are parsed, and
			// field 4 is only stored. A non-numeric value in a parsed field raises
			// NumberFormatException, which is caught below.
			S1 = Main[0];
			S2 = Main[1];
			SI1 = Double.parseDouble(S2);
			S3 = Main[2];
			SI2 = Double.parseDouble(S3);
			S4 = Main[3];
			SI3 = Double.parseDouble(S4);
			S5 = Main[4];
			S6 = Main[5];
			S7 = Main[6];
			SI4 = Double.parseDouble(S7);
			S8 = Main[7];
			SI5 = Double.parseDouble(S8);
			S9 = Main[8];
			SI6 = Double.parseDouble(S9);
			S10 = Main[9];
			S11 = Main[10];
			S12 = Main[11];
			SI7 = Double.parseDouble(S12);
			S13 = Main[12];
			SI8 = Double.parseDouble(S13);
			S14 = Main[13];
			SI9 = Double.parseDouble(S14);
			S15 = Main[14];
			S16 = Main[15];
			S17 = Main[16];
			SI10 = Double.parseDouble(S17);
			S18 = Main[17];
			SI11 = Double.parseDouble(S18);
			S19 = Main[18];
			SI12 = Double.parseDouble(S19);
			S20 = Main[19];
			S21 = Main[20];
			S22 = Main[21];
			SI13 = Double.parseDouble(S22);
			S23 = Main[22];
			SI14 = Double.parseDouble(S23);
			S24 = Main[23];
			SI15 = Double.parseDouble(S24);
			S25 = Main[24];
			S26 = Main[25];
			S27 = Main[26];
			SI16 = Double.parseDouble(S27);
			S28 = Main[27];
			SI17 = Double.parseDouble(S28);
			S29 = Main[28];
			SI18 = Double.parseDouble(S29);
			S30 = Main[29];
			S31 = Main[30];
			S32 = Main[31];
			SI19 = Double.parseDouble(S32);
			S33 = Main[32];
			SI20 = Double.parseDouble(S33);
			S34 = Main[33];
			SI21 = Double.parseDouble(S34);
			S35 = Main[34];

			// Distribute the flat field list over the five columns in turn
			int toa = Main.length;
			// columns cycles through 1 to 5, so Main[i] goes to the list picked by i mod 5. For
			// example, i=7 reaches columns 3 and lands in ExtraHours.
			int columns = 0;
			for (int i = 0; i < toa; i++) {
				columns++;
				switch (columns) {
				case 1:
					WorkedHours.add(Main[i]);
					break;
				case 2:
					LateBy.add(Main[i]);
					break;
				case 3:
					ExtraHours.add(Main[i]);
					break;
				case 4:
					EarlyBy.add(Main[i]);
					break;
				case 5:
					Date.add(Main[i]);
					break;
				}
				if (columns == 5) {
					columns = 0;
				}
			}

			// The chart is built only after every parse has succeeded; any caught exception skips
			// it.
			openChart();

		} catch (IOException e) {
			// The handlers run on the worker thread, so the toast and the log entry are posted
			// through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + e,
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("AMyDetails IOEx "+e.toString());
				}
			});
			Log.v("IOException", e.toString());
		} catch (XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + ex,
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("XmlEx "+ex.toString());
				}
			});
			Log.v("XmlPullParserException", ex.toString());
		} catch (NumberFormatException nfe) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + nfe,
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("AMyDetails NumEx " + nfe.toString());
				}
			});
			Log.v("NumberFormatException", nfe.toString());
		}
	}

	void openChart() {

		// Only its length (7) is used, which gives one bar slot per group.
		final double[] x = { 0, 1, 2, 3, 4, 5, 6 };
		// Groups are reversed: x=0 gets the last group (SI19, from Main[31]) and x=6 the first
		// (SI1, from Main[1]), matching the labels added below. Each array takes one field
		// position of the group: the second, third and fourth field respectively.
		double[] EarlyGoing = { SI19, SI16, SI13, SI10, SI7, SI4, SI1 };
		double[] ExtraHrs = { SI20, SI17, SI14, SI11, SI8, SI5, SI2 };
		double[] LateComing = { SI21, SI18, SI15, SI12, SI9, SI6, SI3 };

		XYSeries EarlyGoingSeries = new XYSeries("Early Going   ");
		XYSeries ExtraHrsSeries = new XYSeries("Extra Hours   ");
		XYSeries LateComingSeries = new XYSeries("Late Coming   ");

		for (int i = 0; i < x.length; i++) {
			EarlyGoingSeries.add(i, EarlyGoing[i]);

			ExtraHrsSeries.add(i, ExtraHrs[i]);

			LateComingSeries.add(i, LateComing[i]);

		}

		final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(EarlyGoingSeries);
		dataset.addSeries(ExtraHrsSeries);
		dataset.addSeries(LateComingSeries);

		// Renderers pair with series in the order both are added. This one styles "Early Going",
		// the next "Extra Hours" and the third "Late Coming", so reordering either list swaps the
		// styling.
		XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
		incomeRenderer.setColor(Color.parseColor("#FBB117"));
		incomeRenderer.setFillPoints(true);
		incomeRenderer.setLineWidth(10);
		incomeRenderer.setDisplayChartValues(true);
		incomeRenderer.setChartValuesTextSize(15);
		incomeRenderer.setChartValuesSpacing(5);

		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(Color.parseColor("#4AA02C"));
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setLineWidth(2);
		expenseRenderer.setDisplayChartValues(true);
		expenseRenderer.setChartValuesTextSize(15);

		XYSeriesRenderer threeRenderer = new XYSeriesRenderer();
		threeRenderer.setColor(Color.parseColor("#6C2DC7"));
		threeRenderer.setFillPoints(true);
		threeRenderer.setLineWidth(2);
		threeRenderer.setDisplayChartValues(true);
		threeRenderer.setChartValuesTextSize(15);

		final XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Sets the x range to 1..8 and the y range to 0..8. The x minimum is then overridden to -1
		// so the bar at x=0 falls inside the plot.
		setChartSettings(multiRenderer, "My Details", "", "", 1, 8, 0, 8,
				Color.WHITE, Color.WHITE);
		multiRenderer.setXLabels(-1);
		multiRenderer.setYLabels(8);
		multiRenderer.setXAxisMin(-1);
		multiRenderer.setBackgroundColor(Color.BLACK);
		multiRenderer.setZoomButtonsVisible(true);
		multiRenderer.setBarSpacing(0.90f);
		multiRenderer.setChartTitleTextSize(30);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setLabelsTextSize(20);

		// Setting the text align
		multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setShowGrid(true);
		multiRenderer.setZoomEnabled(false);
		multiRenderer.setInScroll(false);

		// With zoom disabled, panning on both axes is the only way to reach bars outside the
		// initial view.
		multiRenderer.setPanEnabled(true, true);

		// The labels take the first field of each group, in the same reversed order as the series
		// values.
		multiRenderer.addXTextLabel(0, S31);
		multiRenderer.addXTextLabel(1, S26);
		multiRenderer.addXTextLabel(2, S21);
		multiRenderer.addXTextLabel(3, S16);
		multiRenderer.addXTextLabel(4, S11);
		multiRenderer.addXTextLabel(5, S6);
		multiRenderer.addXTextLabel(6, S1);

		multiRenderer.addSeriesRenderer(incomeRenderer);
		multiRenderer.addSeriesRenderer(expenseRenderer);
		multiRenderer.addSeriesRenderer(threeRenderer);
		showChart(dataset, multiRenderer);
	}

	/** Adds the bar chart to the layout's chart area, on the UI thread. */
	void showChart(final XYMultipleSeriesDataset dataset,
			final XYMultipleSeriesRenderer multiRenderer) {
		// openChart is reached from doInBackground, so creating and attaching the view must be
		// posted to the UI thread. Each call adds another view to tbarll rather than replacing an
		// existing one.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GraphicalView mGraphicalView = ChartFactory.getBarChartView(
						getApplicationContext(), dataset, multiRenderer,
						BarChart.Type.DEFAULT);
				LinearLayout Tbll = (LinearLayout) findViewById(R.id.tbarll);
				Tbll.addView(mGraphicalView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});

	}

	/**
	 * Copies the given title, axis titles, ranges and colours onto the renderer. Setters called
	 * afterwards win, as setXAxisMin(-1) does in openChart.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

}
