/*
 * Draws a seven-day line chart of team attendance counts fetched from a SOAP web service. onCreate
 * starts LineAsync, whose background step calls TeamStreangth. That method sends the request and
 * splits the flattened response text into tokens. It stores each day's counts and date in instance
 * fields, then calls openChart. openChart builds six series from those fields and posts the chart
 * view to the UI thread. Errors at any step become a toast and a log entry instead of a chart, and
 * the fields must be filled before openChart reads them.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyTeamLineChart extends Activity
{
	/**
	 * Supplies the service URL and the person code sent with the request.
	 */
	GetPreferenceValues GV;
	/**
	 * Progress bar that LineAsync shows while the fetch runs and hides when it ends.
	 */
	ProgressBar Lpb;
	/**
	 * Log writer for the request, the raw response and each caught error.
	 */
	AppendLog apl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linechart);
		
		Lpb		=	(ProgressBar)findViewById(R.id.linepb);
		Lpb.setVisibility(View.GONE);
		
		apl		=	new AppendLog(getApplicationContext());
		GV		=	new GetPreferenceValues(getApplicationContext());
		// Runs after the layout and the helpers are set up, because the task's onPreExecute
		// touches Lpb and its background step uses GV and apl.
		new LineAsync().execute();
		}

		// Days
			int 	Day1Absent,Day1Expected,Day1EarlyGoing,Day1LateComing,Day1Leave,Day1Present,
					Day2Absent,Day2Expected,Day2EarlyGoing,Day2LateComing,Day2Leave,Day2Present,
					Day3Absent,Day3Expected,Day3EarlyGoing,Day3LateComing,Day3Leave,Day3Present,
					Day4Absent,Day4Expected,Day4EarlyGoing,Day4LateComing,Day4Leave,Day4Present,
					Day5Absent,Day5Expected,Day5EarlyGoing,Day5LateComing,Day5Leave,Day5Present,
					Day6Absent,Day6Expected,Day6EarlyGoing,Day6LateComing,Day6Leave,Day6Present,
					Day7Absent,Day7Expected,Day7EarlyGoing,Day7LateComing,Day7Leave,Day7Present,
					SpareCount43,SpareCount44,SpareCount45,SpareCount46,SpareCount47,SpareCount48,SpareCount49,SpareCount50;
		/**
		 * Each DayNDate holds the date token of that day's block as received, and openChart uses
		 * it as the X-axis label at position N.
		 */
		String	Spare1,Day1Date,Spare3,Spare4,Spare5,Spare6,Spare7,Spare8,
				Day2Date,Spare10,Spare11,Spare12,Spare13,Spare14,Spare15,
				Day3Date,Spare17,Spare18,Spare19,Spare20,Spare21,Spare22,
				Day4Date,Spare24,Spare25,Spare26,Spare27,Spare28,Spare29,
				Day5Date,Spare31,Spare32,Spare33,Spare34,Spare35,Spare36,
				Day6Date,Spare38,Spare39,Spare40,Spare41,Spare42,Spare43,
				Day7Date,Spare45,Spare46,Spare47,Spare48,Spare49,Spare50;

			/**TEAM STRENGTH METHOD BEGIN**/
			public void TeamStreangth() {
		
			// The URL is read from preferences on every call, so a changed setting takes effect on
			// the next fetch.
			String	LoginUrl	=	GV.GetServiceURL();
			
			try{	
						SoapObject request	=	new SoapObject("http://tempuri.org/","GetMyTeamLeaveStrength_SOAP");
						request.addProperty("EmpCode",GV.GetPersonCode());
						// Seven days are requested, which matches the seven token blocks parsed
						// below and the seven X positions in openChart.
						request.addProperty("nNumberLastDay",7);
						request.addProperty("FromDate","");
						request.addProperty("ToDate","");
						
						apl.ErrorLog("MyTeamLineChart Req "+request.toString());
						SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// Selects ksoap2's .NET-compatible serialization for the request.
						sse.dotNet = true;
						sse.setOutputSoapObject(request);
			
						HttpTransportSE androidHttpTranport = new HttpTransportSE(LoginUrl);
			
						// This call blocks until the server answers or fails, which is why the
						// method runs inside LineAsync rather than on the UI thread.
						androidHttpTranport.call("http://tempuri.org/ISolusAttendanceService/GetMyTeamLeaveStrength_SOAP", sse);
						Object	result				=	sse.getResponse();
						// Removing every whitespace character keeps spaces out of the tokens, so
						// Integer.parseInt sees plain digits such as "5" and not " 5".
						String	resultData			=	result.toString().replaceAll("\\s",""); 
						apl.ErrorLog("MyTeamLineChart Res "+resultData);
						
						// Strips the wrappers and field labels so that only values and semicolons
						// are left. Longer labels go before the shorter ones they contain:
						// "EmployeeTeamStrength=" is removed before "Strength=", and "};" before
						// "}". In the other order, fragments such as "EmployeeTeam" or a stray ";"
						// would remain and shift every token.
						String TlStr		=	resultData.replace("anyType{","").replace("EmployeeTeamStrength=","").replace("};","").replace("}","").replace("Absent=","").replace("AttendanceDate=","").replace("EarlyGoing=","").replace("LateComing=","").replace("Leave=","").replace("Strength=","").replace("Total","");
						// Needs at least 49 tokens, seven per day. Fewer tokens, or a count that
						// is not numeric, throws an unchecked exception that the last catch below
						// reports instead of drawing the chart.
						String TeamStrength[]	=	TlStr.split("\\;");
						
						// Each day is a block of seven tokens: absent, date, early going, late
						// coming, leave, present and expected, in that order. Day N starts at
						// index 7*(N-1). For example, day 3 starts at 14, so its date is token 15
						// and its expected count is token 20.
						Day1Absent			=Integer.parseInt(TeamStrength[0]);Day1EarlyGoing=Integer.parseInt(TeamStrength[2]);Day1LateComing=Integer.parseInt(TeamStrength[3]);Day1Leave=Integer.parseInt(TeamStrength[4]);Day1Present=Integer.parseInt(TeamStrength[5]);Day1Expected=Integer.parseInt(TeamStrength[6]);	
						Day2Absent			=Integer.parseInt(TeamStrength[7]);Day2EarlyGoing=Integer.parseInt(TeamStrength[9]);Day2LateComing=Integer.parseInt(TeamStrength[10]);Day2Leave=Integer.parseInt(TeamStrength[11]);Day2Present=Integer.parseInt(TeamStrength[12]);Day2Expected=Integer.parseInt(TeamStrength[13]);	
						Day3Absent			=Integer.parseInt(TeamStrength[14]);Day3EarlyGoing=Integer.parseInt(TeamStrength[16]);Day3LateComing=Integer.parseInt(TeamStrength[17]);Day3Leave=Integer.parseInt(TeamStrength[18]);Day3Present=Integer.parseInt(TeamStrength[19]);Day3Expected=Integer.parseInt(TeamStrength[20]);	
						Day4Absent			=Integer.parseInt(TeamStrength[21]);Day4EarlyGoing=Integer.parseInt(TeamStrength[23]);Day4LateComing=Integer.parseInt(TeamStrength[24]);Day4Leave=Integer.parseInt(TeamStrength[25]);Day4Present=Integer.parseInt(TeamStrength[26]);Day4Expected=Integer.parseInt(TeamStrength[27]);	
						Day5Absent			=Integer.parseInt(TeamStrength[28]);Day5EarlyGoing=Integer.parseInt(TeamStrength[30]);Day5LateComing=Integer.parseInt(TeamStrength[31]);Day5Leave=Integer.parseInt(TeamStrength[32]);Day5Present=Integer.parseInt(TeamStrength[33]);Day5Expected=Integer.parseInt(TeamStrength[34]);	
						Day6Absent			=Integer.parseInt(TeamStrength[35]);Day6EarlyGoing=Integer.parseInt(TeamStrength[37]);Day6LateComing=Integer.parseInt(TeamStrength[38]);Day6Leave=Integer.parseInt(TeamStrength[39]);Day6Present=Integer.parseInt(TeamStrength[40]);Day6Expected=Integer.parseInt(TeamStrength[41]);	
						Day7Absent			=Integer.parseInt(TeamStrength[42]);Day7EarlyGoing=Integer.parseInt(TeamStrength[44]);Day7LateComing=Integer.parseInt(TeamStrength[45]);Day7Leave=Integer.parseInt(TeamStrength[46]);Day7Present=Integer.parseInt(TeamStrength[47]);Day7Expected=Integer.parseInt(TeamStrength[48]);	
						
						Day1Date				=	TeamStrength[1];
						Day2Date				=	TeamStrength[8];
						Day3Date				=	TeamStrength[15];
						Day4Date				=	TeamStrength[22];
						Day5Date				=	TeamStrength[29];
						Day6Date				=	TeamStrength[36];
						Day7Date				=	TeamStrength[43];
						
						// Reached only when all 49 tokens have parsed, so a partial response never
						// draws a partly filled chart.
						openChart();

					}

					catch(IOException e)
					{
					// The method runs on the task's worker thread, and a Toast must be shown from
					// the UI thread, so each error report is posted there.
					runOnUiThread(new Runnable() {
				            public void run() 
				            {
				            	Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_SHORT).show();
								apl.ErrorLog("MyTeamLineChart IOex "+e.toString());
				            }
				            });
					}

					catch(XmlPullParserException  ex)
				    {
					runOnUiThread(new Runnable() {
			            public void run() 
			            {
			            	Toast.makeText(getApplicationContext(), ""+ex, Toast.LENGTH_SHORT).show();
							apl.ErrorLog("MyTeamLineChart Xmlex "+ex.toString());
			            }
			            });
				    }

					catch(NumberFormatException | ArrayIndexOutOfBoundsException ex)
				    {
					runOnUiThread(new Runnable() {
			            public void run() 
			            {
			            	Toast.makeText(getApplicationContext(), ""+ex, Toast.LENGTH_SHORT).show();
							apl.ErrorLog("MyTeamLineChart Parseex "+ex.toString());
			            }
			            });
				    }
					
				}
			/**TEAM STRENGTH METHOD END**/

			private void openChart(){
					
				// X positions 1 to 7 stand for day 1 to day 7. openChart later labels them with
				// the dates instead of these numbers.
				int[] x = { 1,2,3,4,5,6,7 };
				
								int[] Exp = { Day1Expected,Day2Expected,Day3Expected,Day4Expected,Day5Expected,Day6Expected,Day7Expected };
							
								int[] Prs = { Day1Present,Day2Present,Day3Present,Day4Present,Day5Present,Day6Present,Day7Present };
							
								int[] Abs 	= 	new int [] {Day1Absent,Day2Absent,Day3Absent,Day4Absent,Day5Absent,Day6Absent,Day7Absent};
								
								int[] Lev = { Day1Leave,Day2Leave,Day3Leave,Day4Leave,Day5Leave,Day6Leave,Day7Leave };

								int[] Lcs = { Day1LateComing,Day2LateComing,Day3LateComing,Day4LateComing,Day5LateComing,Day6LateComing,Day7LateComing };
								
								int[] Egs = { Day1EarlyGoing,Day2EarlyGoing,Day3EarlyGoing,Day4EarlyGoing,Day5EarlyGoing,Day6EarlyGoing,Day7EarlyGoing };

								// Each series name becomes its entry in the chart legend.
								XYSeries Expected 		=  new XYSeries("Expected");
								
								XYSeries Present 		=  new XYSeries("Present");
							
								XYSeries Absent 		=  new XYSeries("Absent");
								
								XYSeries Leave 			=  new XYSeries("Leave");
								
								XYSeries LateComing 	=  new XYSeries("Late Coming");
								
								XYSeries EarlyGoing 	=  new XYSeries("Early Going");

								for(int i=0; i<x.length;i++)
								{
									Expected.add(x[i], Exp[i]);
									
									Present.add(x[i], Prs[i]);
									
									Absent.add(x[i], Abs[i]);
									
									Leave.add(x[i], Lev[i]);
									
									LateComing.add(x[i], Lcs[i]);
									
									EarlyGoing.add(x[i], Egs[i]);
								}

								// Series are added in this order, and the renderers are added in
								// the same order below. AChartEngine pairs series i with renderer
								// i, so reordering only one of the two lists gives series the
								// wrong colours and markers.
								final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
								dataset.addSeries(Expected);
								dataset.addSeries(Present);
								dataset.addSeries(Absent);
								dataset.addSeries(Leave);
								dataset.addSeries(LateComing);
								dataset.addSeries(EarlyGoing);
							
								// Each renderer sets the series colour and marker, a line width of
								// 3, and count values printed at each point at text size 15.
								XYSeriesRenderer ExpectedRenderer = new XYSeriesRenderer();
								ExpectedRenderer.setColor(Color.parseColor("#3BB9FF"));
								ExpectedRenderer.setPointStyle(PointStyle.CIRCLE);
								ExpectedRenderer.setFillPoints(true);
								ExpectedRenderer.setLineWidth(3);
								ExpectedRenderer.setChartValuesTextSize(15);
								ExpectedRenderer.setDisplayChartValues(true);
								
								XYSeriesRenderer PresentRenderer = new XYSeriesRenderer();
								PresentRenderer.setColor(Color.GREEN);
								PresentRenderer.setPointStyle(PointStyle.DIAMOND);
								PresentRenderer.setFillPoints(true);
								PresentRenderer.setLineWidth(3);
								PresentRenderer.setChartValuesTextSize(15);
								PresentRenderer.setDisplayChartValues(true);
								
								XYSeriesRenderer AbsentRenderer = new XYSeriesRenderer();
								AbsentRenderer.setColor(Color.RED);
								AbsentRenderer.setPointStyle(PointStyle.SQUARE);
								AbsentRenderer.setFillPoints(true);
								AbsentRenderer.setLineWidth(3);
								AbsentRenderer.setChartValuesTextSize(15);
								AbsentRenderer.setDisplayChartValues(true);
								
								XYSeriesRenderer LeaveRenderer = new XYSeriesRenderer();
								LeaveRenderer.setColor(Color.parseColor("#FFFF00"));
								LeaveRenderer.setPointStyle(PointStyle.DIAMOND);
								LeaveRenderer.setFillPoints(true);
								LeaveRenderer.setLineWidth(3);
								LeaveRenderer.setChartValuesTextSize(15);
								LeaveRenderer.setDisplayChartValues(true);
								
								XYSeriesRenderer LCRenderer = new XYSeriesRenderer();
								LCRenderer.setColor(Color.parseColor("#6C2DC7"));
								LCRenderer.setPointStyle(PointStyle.TRIANGLE);
								LCRenderer.setFillPoints(true);
								LCRenderer.setLineWidth(3);
								LCRenderer.setChartValuesTextSize(15);
								LCRenderer.setDisplayChartValues(true);
								
								XYSeriesRenderer EGRenderer = new XYSeriesRenderer();
								EGRenderer.setColor(Color.parseColor("#FFA500"));
								EGRenderer.setPointStyle(PointStyle.DIAMOND);
								EGRenderer.setFillPoints(true);
								EGRenderer.setLineWidth(3);
								EGRenderer.setChartValuesTextSize(15);
								EGRenderer.setDisplayChartValues(true);
								
								// The largest count of any day and series sets the Y range. For
								// example, a largest count of 40 gives a top of 42.
								int tot = 2;
								for (int[] counts : new int[][] { Exp, Prs, Abs, Lev, Lcs, Egs })
									for (int count : counts) tot = Math.max(tot, count + 2);
								
								final XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
								
								// An X range of 0 to 8 leaves one unit of space on each side of
								// points 1 to 7. The Y axis runs from 0 to tot, as computed above.
								setChartSettings(multiRenderer, "My Team Details", "", "", 0, 8, 0,tot, Color.WHITE, Color.WHITE);
								// Zero numeric X labels means only the date text labels added
								// below appear on the X axis.
								multiRenderer.setXLabels(0);
								multiRenderer.setYLabels(8);
					            multiRenderer.setShowGrid(true);
					            multiRenderer.setZoomButtonsVisible(true);
					            multiRenderer.setShowGrid(true);
					            multiRenderer.setInScroll(false);
								multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
								multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
								multiRenderer.setZoomButtonsVisible(false);
								multiRenderer.setZoomEnabled(false);
								// Zoom and pan are both switched off, so the chart stays at the
								// fixed ranges set above.
								multiRenderer.setPanEnabled(false, false);
								multiRenderer.setAxisTitleTextSize(20);
								multiRenderer.setChartTitleTextSize(25);
								multiRenderer.setLabelsTextSize(18);
								multiRenderer.setLegendTextSize(18);
								multiRenderer.setPointSize(8);
								multiRenderer.setXAxisMin(0);
								
								String dayDates[] = new String[] { Day1Date,Day2Date,Day3Date,Day4Date,Day5Date,Day6Date,Day7Date};
								for ( int i = 0; i < x.length; i++ ) {
							        
									// Date i sits at X position i+1, matching the positions of the
									// points in every series.
									multiRenderer.addXTextLabel( i+1, dayDates[i] );
							      } 
							     

								multiRenderer.addSeriesRenderer(ExpectedRenderer);
								multiRenderer.addSeriesRenderer(PresentRenderer);
								multiRenderer.addSeriesRenderer(AbsentRenderer);
								multiRenderer.addSeriesRenderer(LeaveRenderer);
								multiRenderer.addSeriesRenderer(LCRenderer);
								multiRenderer.addSeriesRenderer(EGRenderer);
							
								// openChart is called from the worker thread, but views may only
								// be created and attached on the UI thread. The dataset and
								// renderer are built here and handed over through final locals.
								runOnUiThread(new Runnable() {
							            public void run() {
							            	GraphicalView mGraphicalView = ChartFactory.getLineChartView(getApplicationContext(), dataset, multiRenderer);
											// Each call adds another chart view to this container.
											// onCreate starts the task once, so one chart is
											// shown.
											LinearLayout Tbll = (LinearLayout) findViewById(R.id.chart_container);

											// Adding the graph to the LinearLayout
											Tbll.addView(mGraphicalView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
							            }
							       });
							} 
							  
							/**
							 * Copies the title, axis titles, axis ranges and colours onto the
							 * renderer. openChart uses it to fix the ranges before any data labels
							 * are added.
							 */
							protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
									String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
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
							
/**
 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
 * TeamStreangth catches its own errors, so onPostExecute still hides the progress bar after a
 * failed fetch.
 */
private class LineAsync extends AsyncTask<Void,Void,Void>
{
	@Override
	protected void onPreExecute() {
		
		Lpb.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... params) {
		
		// Nothing is returned, because TeamStreangth delivers its result itself by posting the
		// chart or an error toast to the UI thread.
		TeamStreangth();
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		Lpb.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
}

}
