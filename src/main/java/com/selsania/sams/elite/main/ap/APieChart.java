/*
 * Fetches one day's team attendance counts from a SOAP service and shows them as a pie chart, with
 * one options-menu entry per non-zero category. onCreate starts PieAsync, whose background step
 * runs TeamStreangth for the network call. TeamStreangth then hands the parsing to the UI thread,
 * which fills the per-field lists and the tab-joined strings and calls MyPieChart. MyPieChart
 * fills the parallel AL_Codes/AL_Values lists, which drive both the chart slices and the menu
 * rebuilt by onCreateOptionsMenu. Selecting a menu item opens the matching team detail screen.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class APieChart extends Activity {
	/**
	 * One list per response field, each holding one entry per seven-field record. They are
	 * replaced with fresh lists on every call to TeamStreangth.
	 */
	ArrayList<String> AttendanceDate, LateComing, EarlyGoing, Absent, Leave,
			Strength, TotalStrength;
	/**
	 * Each holds every value of one field, joined with a tab after each value. They stay empty
	 * until a response has been parsed.
	 */
	String strPresent="", strAbsent="", strLeave="", strLateComing="", strEarlyGoing="";
	GetPreferenceValues GV;
	AppendLog apl;
	ProgressBar PiePb;

	/**
	 * Parallel lists: index i of AL_Codes is the label for both the slice and the menu item, and
	 * index i of AL_Values is its numeric text.
	 */
	ArrayList<String> AL_Codes = new ArrayList<String>();
	ArrayList<String> AL_Values = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setTitle("My Team Strength");

		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4F4376")));
		setContentView(R.layout.actpie);

		GV = new GetPreferenceValues(getApplicationContext());
		apl = new AppendLog(getApplicationContext());

		PiePb = (ProgressBar) findViewById(R.id.piePb);
		// Stays hidden until PieAsync.onPreExecute shows it for the duration of the fetch.
		PiePb.setVisibility(View.GONE);
		
		// The SOAP call blocks, so it runs in the task's background step rather than in onCreate.
		PieAsync pa = new PieAsync();
		pa.execute();

	}
	
	/**
	 * Shows the progress bar, runs TeamStreangth off the main thread, then hides the bar again.
	 * The chart itself is built later by the Runnable that TeamStreangth posts.
	 */
	private class PieAsync extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			PiePb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			TeamStreangth();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			PiePb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
		
		
		
	}

	/**
	 * On first creation AL_Codes is still empty, so only the inflated items appear. The
	 * invalidateOptionsMenu call in MyPieChart re-runs this method once the category labels exist.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.piemenu, menu);

		for (int i = 0; i < AL_Codes.size(); i++) {
			// Group, id and order are all the list index, so items appear in the same order as the
			// chart slices.
			menu.add(i, i, i, AL_Codes.get(i));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Item titles look like "Absent (2\t)", so matching is done by substring. The Present
		// branch is tested first and does nothing, so a Present item never opens a screen.
		String strItemName = item.toString();
		
		if(strItemName.contains("Present")){}
		else if (strItemName.contains("Absent")) {
			Intent i = new Intent(APieChart.this, GetMyTeamAbsentDetails.class);
			startActivity(i);
		} else if (strItemName.contains("LateComing")) {
			Intent i = new Intent(APieChart.this,
					MyTeamLateAttendanceDetails.class);
			startActivity(i);
		} else if (strItemName.contains("EarlyGoing")) {
			Intent i = new Intent(APieChart.this,
					MyTeamEarlyAttendanceDetails.class);
			startActivity(i);
		} else if (strItemName.contains("Leave")) {
			Intent i = new Intent(APieChart.this, MyTeamLeaveDetails.class);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must run off the main thread because HttpTransportSE.call blocks. Any work that touches
	 * views is posted back with runOnUiThread.
	 */
	public void TeamStreangth() {

		String LoginUrl = GV.GetServiceURL();

		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetMyTeamLeaveStrength_SOAP");
			request.addProperty("EmpCode", GV.GetPersonCode());
			// Asks for the last one day. The empty date strings leave the range to that day count.
			request.addProperty("nNumberLastDay", 1);
			request.addProperty("FromDate", "");
			request.addProperty("ToDate", "");
			apl.ErrorLog("APieChart Req "+request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 encode the envelope in the form a .NET service expects.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/"
					+ "GetMyTeamLeaveStrength_SOAP", envelope);

			Object response = envelope.getResponse();
			apl.ErrorLog("APieChart Res " + response.toString());
			String mainString = response.toString();

			// Whitespace is removed first so that the later replacements and the "Absent=" style
			// prefixes match regardless of spacing in the response text.
			mainString = mainString.replaceAll("\\s", "");

			// The replacements strip the wrapper text, leaving flat key=value pairs joined by
			// semicolons, for example
			// "Absent=2;AttendanceDate=x;EarlyGoing=0;LateComing=1;Leave=0;Strength=10;TotalStrength=13".
			mainString = mainString.replace("anyType{", "");
			mainString = mainString.replace("EmployeeTeamStrength=", "");
			mainString = mainString.replace("};", "");	
			mainString = mainString.replace("}", "");

			Absent = new ArrayList<String>();
			AttendanceDate = new ArrayList<String>();
			EarlyGoing = new ArrayList<String>();
			LateComing = new ArrayList<String>();
			Leave = new ArrayList<String>();
			Strength = new ArrayList<String>();
			TotalStrength = new ArrayList<String>();

			final String[] Main = mainString.split("\\;");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int count = 0;

					int MainLen = Main.length;
					// The response is a flat list of 7 fields per record
					for (int i = 0; i < MainLen; i++) {
						// Fields are assigned by position, not by key: the k-th piece of each
						// group of seven goes to the k-th list. If the service reorders its
						// fields, values land in the wrong lists. In the example above, Absent
						// gets "2" and Strength gets "10".
						switch (++count) {
						case 1:
							Absent.add(Main[i].replace("Absent=", ""));
							break;
						case 2:
							AttendanceDate.add(Main[i].replace(
									"AttendanceDate=", ""));
							break;
						case 3:
							EarlyGoing.add(Main[i]
									.replace("EarlyGoing=", ""));
							break;
						case 4:
							LateComing.add(Main[i].replace("LateComing=", ""));
							break;
						case 5:
							Leave.add(Main[i].replace("Leave=", ""));
							break;
						case 6:
							Strength.add(Main[i].replace("Strength=", ""));
							break;
						case 7:
							TotalStrength.add(Main[i].replace("TotalStrength=", ""));
							break;
						}
						// Resets the counter so the next piece starts a new record at slot 1.
						if (count == 7) {
							count = 0;
						}
					}

					// For one record, this gives strPresent = "10\t". Each additional record
					// appends another value and tab.
					strPresent="";
					for (String str : Strength) {
						strPresent+= str.replaceAll("\\s", "") + "\t";
					}
					strAbsent="";
					for (String str : Absent) {
						strAbsent+= str.replaceAll("\\s", "") + "\t";
					}
					strLeave="";
					for (String str : Leave) {
						strLeave+= str.replaceAll("\\s", "") + "\t";
					}
					strLateComing="";
					for (String str : LateComing) {
						strLateComing+= str.replaceAll("\\s", "") + "\t";
					}
					strEarlyGoing="";
					for (String str : EarlyGoing) {
						strEarlyGoing+= str.replaceAll("\\s", "") + "\t";
					}

					
					// Called inside this Runnable because it adds views and invalidates the menu,
					// which must happen on the UI thread.
					MyPieChart();
				}
			});
		} catch (IOException e) {
			// Network and parse errors are shown as a toast and logged. No chart is drawn in that
			// case.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							String.valueOf(e),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("APieChart IOEx " + e.toString());

				}
			});
		} catch (XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							String.valueOf(ex),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("APieChart XmlEx " + ex.toString());

				}
			});
		}

	}

	public void MyPieChart() {

		// trim() removes the trailing tab. A category whose value is "0\t", or empty because no
		// record came, therefore gets neither a slice nor a menu item.
		if(!strPresent.trim().equalsIgnoreCase("0") && !strPresent.trim().isEmpty()){
			String M1="Present " +"("+ strPresent+")";
			AL_Codes.add(M1);
			AL_Values.add(strPresent);
		}
		if(!strAbsent.trim().equalsIgnoreCase("0") && !strAbsent.trim().isEmpty()){
			String M2="Absent " +"("+ strAbsent+")";
			AL_Codes.add(M2);
			AL_Values.add(strAbsent);
		}
		if(!strLeave.trim().equalsIgnoreCase("0") && !strLeave.trim().isEmpty()){
			String M3="Leave " +"("+ strLeave+")";
			AL_Codes.add(M3);
			AL_Values.add(strLeave);
		}
		if(!strLateComing.trim().equalsIgnoreCase("0") && !strLateComing.trim().isEmpty()){
			String M4="LateComing " +"("+ strLateComing+")";
			AL_Codes.add(M4);
			AL_Values.add(strLateComing);
		}
		if(!strEarlyGoing.trim().equalsIgnoreCase("0") && !strEarlyGoing.trim().isEmpty()){
			String M5="EarlyGoing " +"("+ strEarlyGoing+")";
			AL_Codes.add(M5);
			AL_Values.add(strEarlyGoing);
		}
		
		
		// Makes the activity call onCreateOptionsMenu again, so the menu now lists the labels just
		// added.
		invalidateOptionsMenu();

		final double[] distribution = new double[AL_Values.size()];
		int i;
		for (i = 0; i < AL_Values.size(); i++) {
			// parseDouble ignores the trailing tab, so "10\t" becomes 10.0.
			distribution[i] = Double.parseDouble(AL_Values.get(i));
		}

		// Colours are assigned by slice position, not by category: if Present is skipped, Absent's
		// slice is green. At most five categories are added, so the index stays within this array.
		final int[] colors = new int[] { Color.GREEN, Color.RED,
				Color.parseColor("#FFA500"), Color.parseColor("#0000FF"),
				Color.parseColor("#A52A2A") };

		CategorySeries distributionSeries = new CategorySeries(" ");
		for (i = 0; i < distribution.length; i++) {
			distributionSeries.add(AL_Codes.get(i), distribution[i]);
		}
		final DefaultRenderer defaultRenderer = new DefaultRenderer();
		for (i = 0; i < distribution.length; i++) {
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setDisplayChartValues(true);
			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}
		// Whatever category comes second gets a solid red gradient and is drawn highlighted.
		if (defaultRenderer.getSeriesRendererCount() > 1) {
			SimpleSeriesRenderer sRenderer = defaultRenderer.getSeriesRendererAt(1);
			sRenderer.setGradientEnabled(true);
			sRenderer.setGradientStart(0, Color.RED);
			sRenderer.setGradientStop(0, Color.RED);
			sRenderer.setHighlighted(true);
		}

		defaultRenderer.setChartTitleTextSize(45);
		defaultRenderer.setLegendTextSize(45);
		defaultRenderer.setLabelsTextSize(45);
		defaultRenderer.setLabelsColor(Color.BLACK);
		defaultRenderer.setZoomButtonsVisible(true);
		defaultRenderer.setZoomEnabled(true);
		defaultRenderer.setInScroll(true);

		
		
		
		// The chart view fills the layout with id chart. Calling this method a second time would
		// add a second chart below the first.
		final GraphicalView mGraphicalView = ChartFactory.getPieChartView(
				getApplicationContext(), distributionSeries, defaultRenderer);

		LinearLayout leLayout = (LinearLayout) findViewById(R.id.chart);
		leLayout.addView(mGraphicalView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

}
