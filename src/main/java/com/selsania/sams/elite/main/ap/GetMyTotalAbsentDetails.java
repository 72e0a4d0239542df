/*
 * Loads an employee's yearly absence records from a SOAP service and lists them, one row per
 * attendance date, with a way to start a leave application for a chosen date. onCreate starts
 * MyAbsentAsync, which shows the progress bar and runs MyAbsentDetails on a background thread.
 * That method sends the request, flattens the textual response into semicolon-separated fields,
 * and then, on the UI thread, fills seventeen parallel lists and binds MyReportAdapter to them. A
 * long press or a row's button stores the row's date in the static OnDat and shows DIALOG_TAB. The
 * dialog's first item opens ApplyLeaveFromAR with that date and the employee code.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetMyTotalAbsentDetails extends Activity {
	ListView MyabLv;
	GetPreferenceValues GV;
	AppendLog apl;
	ProgressBar pbBar;
	/**
	 * The lists are parallel: entry n of each belongs to the same record, and MyReportAdapter
	 * reads seven of them by a single position. They stay null until a non-empty response has been
	 * parsed.
	 */
	ArrayList<String> AbsentStatus;
	ArrayList<String> ActualINTime;
	ArrayList<String> ActualOUTTime;
	ArrayList<String> ApplyLeave;
	ArrayList<String> AttendanceDate;
	ArrayList<String> EarlyBy;
	ArrayList<String> EmployeeCode;
	ArrayList<String> EmployeeName;
	ArrayList<String> EmployeeRecId;
	ArrayList<String> ExpectedINTime;
	ArrayList<String> ExpectedOUTTime;
	ArrayList<String> ExtraHours;
	ArrayList<String> FHStatus;
	ArrayList<String> LateBy;
	ArrayList<String> SHStatus;
	ArrayList<String> ShiftShortName;
	ArrayList<String> WorkedHours;
	/**
	 * Set just before DIALOG_TAB is shown and read when a dialog item is clicked. Because it is
	 * static, every instance of this Activity shares it.
	 */
	static String OnDat;
	private static final int DIALOG_TAB = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytotalabs);

		pbBar = (ProgressBar) findViewById(R.id.mytabspb);
		MyabLv = (ListView) findViewById(R.id.mytabslv);

		// Hidden until MyAbsentAsync.onPreExecute shows it for the length of the request.
		pbBar.setVisibility(View.GONE);
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());
		new MyAbsentAsync().execute();
	}

	/**
	 * Runs on the AsyncTask's background thread, so the network call stays off the UI thread, and
	 * every view change below is posted through runOnUiThread.
	 */
	public void MyAbsentDetails() {
		String LoginUrl = GV.GetServiceURL();
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetMyYearlyAbsentDetails_SOAP";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyYearlyAbsentDetails_SOAP";
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("EmpCode", GV.GetPersonCode());

			apl.ErrorLog("GetMyTotalAbsentDetails Req "+request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					LoginUrl);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			// ksoap2 prints the response object as nested text such as anyType{...; ...; }, and
			// all parsing below works on that text rather than on the object tree.
			final String comresponse = result.toString();
			// An empty result prints as exactly "anyType{}". In that case one placeholder row is
			// shown and none of the lists are created.
			if (comresponse.equals("anyType{}")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String[] listContent = { "  No Leave Details found" };
						MyNewAdapter ItemsAdapter = new MyNewAdapter(
								GetMyTotalAbsentDetails.this, R.layout.list,
								listContent);
						GetMyTotalAbsentDetails.this.MyabLv
								.setAdapter(ItemsAdapter);
					}
				});

			} else {
				// The order of the replacements matters. Empty values become "NA" first, so
				// "ApplyLeave=anyType{}; " turns into "ApplyLeave=NA; ". If "anyType{" were
				// removed first, such a value would shrink to a stray "}" and then to an empty
				// string. "};" is removed before "}" so that record closers leave no extra
				// separator behind.
				String MainResult = comresponse.replace("anyType{}", "NA")
						.replace("anyType{", "")
						.replace("EmployeeAttendanceDetails=", "")
						.replace("};", "").replace("}", "");
				final String[] Main = MainResult.split("\\;");

				AbsentStatus = new ArrayList<String>();
				ActualINTime = new ArrayList<String>();
				ActualOUTTime = new ArrayList<String>();
				ApplyLeave = new ArrayList<String>();
				AttendanceDate = new ArrayList<String>();
				EarlyBy = new ArrayList<String>();
				EmployeeCode = new ArrayList<String>();
				EmployeeName = new ArrayList<String>();
				EmployeeRecId = new ArrayList<String>();
				ExpectedINTime = new ArrayList<String>();
				ExpectedOUTTime = new ArrayList<String>();
				ExtraHours = new ArrayList<String>();
				FHStatus = new ArrayList<String>();
				LateBy = new ArrayList<String>();
				SHStatus = new ArrayList<String>();
				ShiftShortName = new ArrayList<String>();
				WorkedHours = new ArrayList<String>();

				// The lists are filled on the UI thread because the ListView's adapter reads them
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int index = 0;
						int MainLen = Main.length;
							// Each record spans 17 consecutive fields
							for (int i = 0; i < MainLen-1; i++) {
								// index runs from 1 to 17 within each record. For example, i=0
								// gives AbsentStatus and i=16 gives WorkedHours; then index
								// resets, so i=17 starts the second record's AbsentStatus. The
								// case order must match the order of fields in the response. The
								// loop bound means the last element of Main is never read.
								index++;
								switch (index) {
									case 1:
											AbsentStatus.add(Main[i].replace(
													"AbsentStatus=", ""));
											break;
									case 2:
											ActualINTime
													.add(Main[i].replace(
															"ActualINTime=", ""));
											break;
									case 3:
											ActualOUTTime.add(Main[i].replace(
													"ActualOUTTime=", ""));
											break;
									case 4:
											ApplyLeave.add(Main[i].replace(
													"ApplyLeave=", ""));
											break;
									case 5:
											AttendanceDate.add(Main[i].replace(
															"AttendanceDate=", ""));
											break;
									case 6:
										EarlyBy.add(Main[i].replace("EarlyBy=",
												""));
										break;
									case 7:
										EmployeeCode.add(Main[i].replace(
												"EmployeeCode=", ""));
										break;
									case 8:
										EmployeeName.add(Main[i].replace(
												"EmployeeName=", ""));
										break;
									case 9:
										EmployeeRecId.add(Main[i].replace(
												"EmployeeRecId=", ""));
										break;
									case 10:
										ExpectedINTime.add(Main[i].replace(
												"ExpectedINTime=", ""));
										break;
									case 11:
										ExpectedOUTTime.add(Main[i].replace(
												"ExpectedOUTTime=", ""));
										break;
									case 12:
										ExtraHours.add(Main[i].replace(
												"ExtraHours=", ""));
										break;
									case 13:
										FHStatus.add(Main[i].replace(
												"FHStatus=", ""));
										break;
									case 14:
										LateBy.add(Main[i].replace("LateBy=",
												""));
										break;
									case 15:
										SHStatus.add(Main[i].replace(
												"SHStatus=", ""));
										break;
									case 16:
										ShiftShortName.add(Main[i].replace(
												"ShiftShortName=", ""));
										break;
									case 17:
										WorkedHours.add(Main[i].replace(
												"WorkedHours=", ""));
										break;
									default:
										break;
								}
								if (index == 17) {
									index = 0;
								}
								// A new adapter is set after every field, and the one set on the
								// last pass is the one the list keeps. getView is overridden, so
								// the resource id passed here is not used to build rows.
								MyabLv.setAdapter(new MyReportAdapter(
										getApplicationContext(), R.id.Ar_date,
										AttendanceDate));

							}

					}
				});
			}

		} catch (final IOException e) {
			// Network failures end here. The toast and the log entry are posted to the UI thread
			// because this method runs in the background.
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "" + e,
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyTotalAbsentDetails IOex "+e.toString());
				}
			});
		} catch (final XmlPullParserException ex) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "" + ex,
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyTotalAbsentDetails Xmlex "+ex.toString());
				}
			});
		}
		
		// The listener is installed after the request finishes, on the success path and on both
		// failure paths alike.
		MyabLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
	                int arg2, long arg3) {
	        	// The "no details" placeholder row has no attendance date
	        	if (AttendanceDate == null || arg2 >= AttendanceDate.size()) {
	        		return false;
	        	}
	        	// arg2 is the clicked row's position, which is also its index in AttendanceDate.
	        	OnDat=AttendanceDate.get(arg2);
	        	showDialog(DIALOG_TAB);
	                return false;
	        }
	});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TAB:
			dialog = new AlertDialog.Builder(GetMyTotalAbsentDetails.this)
					.setTitle("Action")
					.setItems(R.array.select_dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Only the first entry of R.array.select_dialog_items has an
									// action; the other entries just close the dialog.
									if (which == 0) {
										Intent levIntent = new Intent(
												GetMyTotalAbsentDetails.this,
												ApplyLeaveFromAR.class);
										levIntent.putExtra("Ondate", OnDat);
										levIntent.putExtra("EmpId", GV.GetPersonCode());
										startActivity(levIntent);
									}

								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the progress
	 * bar is visible only while the request is in flight.
	 */
	private class MyAbsentAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			pbBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MyAbsentDetails();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pbBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}

	/**
	 * Used only for the "no details" placeholder. The context and resource id arguments are
	 * ignored, and getItem and getItemId return fixed values.
	 */
	private class MyNewAdapter extends BaseAdapter {
		String[] items;

		public MyNewAdapter(Context context, int textViewResourceId,
				String[] objects) {
			items = objects;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled row is reused when the ListView passes one in; otherwise R.layout.list is
			// inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list, null);
			}

			TextView post = (TextView) v.findViewById(R.id.post);
			post.setText(items[position]);
			return v;
		}
	}

	/**
	 * The row count comes from AttendanceDate, the list handed to super. The other lists are read
	 * at the same position, so any of them being shorter than AttendanceDate would throw
	 * IndexOutOfBoundsException.
	 */
	public class MyReportAdapter extends ArrayAdapter<String> {

		public MyReportAdapter(Context ctx, int txtViewResourceId,
							   ArrayList<String> objects) {
			super(ctx, txtViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// Builds one row of the absence list
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// The parent is passed only for layout parameters, and attachToRoot is false because
			// the ListView adds the row itself.
			View row = getLayoutInflater().inflate(
					R.layout.crmytabstatus,
					parent, false);

			TextView ReDate = (TextView) row.findViewById(R.id.mtab_date);
			ReDate.setText("Date   : " + AttendanceDate.get(position));
			TextView ReSsn = (TextView) row.findViewById(R.id.mtab_ssn);
			ReSsn.setText("Shift SN   - " + ShiftShortName.get(position));
			TextView ReIntim = (TextView) row.findViewById(R.id.mtab_enTime);
			ReIntim.setText("In Time    - " + ActualINTime.get(position));
			TextView ReOutim = (TextView) row.findViewById(R.id.mtab_exTime);
			ReOutim.setText("Out Time - " + ActualOUTTime.get(position));
			TextView ReFhs = (TextView) row.findViewById(R.id.mtab_fhstatus);
			ReFhs.setText("FH Status - " + FHStatus.get(position));
			TextView ReShs = (TextView) row
					.findViewById(R.id.mtab_shstatus);
			ReShs.setText("SH Status - " + SHStatus.get(position));
			TextView ReAs = (TextView) row.findViewById(R.id.mtab_abs);
			ReAs.setText("AB Status - " + AbsentStatus.get(position));
			Button btnApplyLeave = (Button) row.findViewById(R.id.btnApplyLeave);
			btnApplyLeave.setVisibility(View.VISIBLE);
			// Does the same thing as a long press on the row: it records this row's date and opens
			// the action dialog.
			btnApplyLeave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnDat=AttendanceDate.get(position);
					showDialog(DIALOG_TAB);

				}
			});
			return row;
		}
	}
}
