/*
 * Shows the signed-in person's absence records from a SOAP attendance service and lets them start
 * a leave request for a listed date. onCreate fills two date labels and runs MyAbsentAsync with
 * the yearly flag set; the Generate button reruns it with the labels' dates and the flag cleared.
 * MyAbsentDetails runs on the background thread, issues the call, and on the UI thread splits the
 * flat response text into seventeen parallel lists bound through MyReportAdapter. The date-picker
 * fragments write the picked date into the shared toYear/toMonth/toDay fields and relabel a label,
 * and OnDate carries a chosen attendance date into the leave screen.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetMyAbsentDetails extends FragmentActivity {

	private static final int DIALOG_TAB = 1;
	ProgressBar pbBar;
	ListView MyabLv;
	/**
	 * Parallel lists: index i in every list belongs to record i, and each is filled by field
	 * position in MyAbsentDetails.
	 */
	ArrayList<String> AbsentStatus, ActualINTime, ActualOUTTime, ApplyLeave,
			AttendanceDate, EarlyBy, EmployeeCode, EmployeeName,
			EmployeeRecId, ExpectedINTime, ExpectedOUTTime, ExtraHours,
			FHStatus, LateBy, SHStatus, ShiftShortName, WorkedHours;
	/**
	 * Static, so a date set by one instance is seen by every instance of this activity; written by
	 * a long-click or an Apply button and read by the leave dialog.
	 */
	static String OnDate;
	GetPreferenceValues GV;
	AppendLog apl;
	RadioButton sevenRb, thirtyRb;
	Long millisecs1;
	/**
	 * Last date picked in either picker, shared by both; the month is zero-based as Calendar gives
	 * it.
	 */
	private int toYear;
	private int toMonth;
	private int toDay;
	TextView lblFromDate, lblToDate;
	Button btnGenrate;
	/**
	 * Epoch milliseconds 31 days back, set when the From picker opens and used as the To picker's
	 * minimum; it keeps its default 0 until then, since onCreate drops the value GetDateMinus31
	 * returns.
	 */
	long GetMinDate;
	/**
	 * Read from preferences inside MyAbsentDetails, so it stays null until the first request has
	 * run.
	 */
	String strPersonCode;
	String numDays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myabsentdetails);
		GV = new GetPreferenceValues(getApplicationContext());
		apl = new AppendLog(getApplicationContext());
		pbBar = (ProgressBar) findViewById(R.id.progressBar1);
		MyabLv = (ListView) findViewById(R.id.MyabLv);
		sevenRb = (RadioButton) findViewById(R.id.myabl7);
		thirtyRb = (RadioButton) findViewById(R.id.myablthdays);
		// Stays hidden until MyAbsentAsync.onPreExecute shows it.
		pbBar.setVisibility(View.GONE);
		/* Date controls starts */
		btnGenrate = (Button) findViewById(R.id.btnGenrate);
		lblFromDate = (TextView) findViewById(R.id.lblFromDate);
		lblToDate = (TextView) findViewById(R.id.lblToDate);
		lblFromDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogFragment newFragment = new FromDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		lblToDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogFragment newFragment = new ToDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		Calendar cal = Calendar.getInstance();
		toYear = cal.get(Calendar.YEAR);
		toMonth = cal.get(Calendar.MONTH);
		toDay = cal.get(Calendar.DAY_OF_MONTH);
		// Moves cal 31 days back; the returned millis are not stored here.
		GetDateMinus31(cal);
		btnGenrate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String strDate = lblFromDate.getText().toString().trim();
				String endDate = lblToDate.getText().toString().trim();
				// Arguments go in as (To label, From label, flag), so MyAbsentDetails' strDate
				// gets the To text and endDate the From text; "false" selects the dated request.
				new MyAbsentAsync().execute(endDate, strDate, "false");
			}
		});
		// From starts at today and To 15 days earlier, both in dd-MMM-yyyy.
		lblFromDate.setText(GetTodayDate());
		lblToDate.setText(GetDateMinusValue(15));
		String strDate = lblFromDate.getText().toString().trim();
		String endDate = lblToDate.getText().toString().trim();
		// "true" selects the yearly request, which sends only the employee code.
		new MyAbsentAsync().execute(endDate, strDate, "true");
	}

	/**
	 * Runs on the AsyncTask's worker thread; every list or adapter change goes through
	 * runOnUiThread.
	 */
	public void MyAbsentDetails(String strDate, String endDate, String isStart) {
		boolean isStart_ = Boolean.parseBoolean(isStart);
		final String METHOD_NAME = "GetMyAbsentDetails_SOAP";
		final String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyAbsentDetails_SOAP";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Whole days from strDate to endDate; computed in both modes but only sent in the dated
		// one. With onCreate's labels this is today minus 15 days back, giving "15".
		String nDaysData = GetDateDifference(strDate, endDate);
		final String LoginUrl = GV.GetServiceURL();
		strPersonCode = GV.GetPersonCode();
		try {
			// The yearly call replaces the request object and action, so only EmpCode is sent.
			if (isStart_) {
				SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyYearlyAbsentDetails_SOAP";
				request = new SoapObject(NAMESPACE,
						"GetMyYearlyAbsentDetails_SOAP");
				request.addProperty("EmpCode", strPersonCode);
			} else {
				request.addProperty("EmpCode", strPersonCode);
				request.addProperty("nDaysData", nDaysData);
				request.addProperty("FromDate", strDate);
				request.addProperty("ToDate", endDate);
			}
			apl.ErrorLog("GetMyAbsentDetails Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 lay out the envelope the way .NET web services read it.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			final String resultData = envelope.getResponse().toString().trim();
			// ksoap2 prints an empty complex result as this text, so it means no records; a
			// one-row placeholder list is shown instead.
			if (resultData.equals("anyType{}")) {
				runOnUiThread(new Runnable() {
					public void run() {
						String[] listContent = { "  No Absent Details found" };
						MyNewAdapter ItemsAdapter = new MyNewAdapter(
								GetMyAbsentDetails.this, R.layout.list,
								listContent);
						MyabLv.setAdapter(ItemsAdapter);
					}
				});
			} else {
				// Order matters: empty values "anyType{}" become NA before bare "anyType{"
				// wrappers are stripped, otherwise they would collapse to an empty value. A record
				// like "anyType{AbsentStatus=A; ActualINTime=anyType{}; ...}" ends as
				// "AbsentStatus=A; ActualINTime=NA; ...", with records run together.
				final String MainResult = resultData
						.replace("anyType{}", "NA").replace("anyType{", "")
						.replace("EmployeeAttendanceDetails=", "")
						.replace("};", "").replace("}", "");
				Log.v("Self AB", resultData);
				// Each piece is "Name=value", with a leading space on all but the first; the text
				// after the final ';' becomes the last piece.
				final String[] Main = MainResult.split("\\;");
				runOnUiThread(new Runnable() {
					public void run() {
						// The lists are made anew here on the UI thread, so the shown adapter never reads
						// emptied lists.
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
						int MainLen = Main.length;
						int columns = 0;
						// Stops one short so the trailing piece after the final ';' is skipped.
						for (int i = 0; i < MainLen - 1; i++) {
							// columns cycles 1 to 17 in the fixed field order, so every record
							// must carry all 17 fields in this order; one missing field shifts
							// each later value into the wrong list.
							switch (++columns) {
							case 1:
								AbsentStatus.add(Main[i].replace(
										"AbsentStatus=", ""));
								break;
							case 2:
								ActualINTime.add(Main[i].replace(
										"ActualINTime=", ""));
								break;
							case 3:
								ActualOUTTime.add(Main[i].replace(
										"ActualOUTTime=", ""));
								break;
							case 4:
								ApplyLeave.add(Main[i].replace("ApplyLeave=",
										""));
								break;
							case 5:
								// Only the date is trimmed, so OnDate and the leave extras carry
								// it without the leading space the split leaves.
								AttendanceDate.add(Main[i].replace(
										"AttendanceDate=", "").trim());
								break;
							case 6:
								EarlyBy.add(Main[i].replace("EarlyBy=", ""));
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
								ExtraHours.add(Main[i].replace("ExtraHours=",
										""));
								break;
							case 13:
								FHStatus.add(Main[i].replace("FHStatus=", ""));
								break;
							case 14:
								LateBy.add(Main[i].replace("LateBy=", ""));
								break;
							case 15:
								SHStatus.add(Main[i].replace("SHStatus=", ""));
								break;
							case 16:
								ShiftShortName.add(Main[i].replace(
										"ShiftShortName=", ""));
								break;
							case 17:
								WorkedHours.add(Main[i].replace("WorkedHours=",
										""));
								break;
							default:
								break;
							}
							// After the 17th field the next piece starts a new record.
							if (columns == 17)
								columns = 0;
							try {
								// The adapter's row count is AttendanceDate's size, while its rows
								// also read the other lists at the same index; each of them must
								// hold at least as many entries as AttendanceDate when rows are
								// drawn.
								MyabLv.setAdapter(new MyReportAdapter(
										getApplicationContext(),
										R.id.Ar_date, AttendanceDate));
							} catch (Exception e1) {
								Log.e("Exception", e1.toString());
							}

						}
					}
				});
			}
		} catch (IOException e) {
			// A network failure shows the error as a toast and logs it; the list keeps whatever it
			// showed before.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(e), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyAbsentDetails IOex " + e.toString());
				}
			});
		} catch (XmlPullParserException ex) {
			// A malformed response body is reported the same way.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyAbsentDetails Xmlex " + ex.toString());
				}
			});
		}
		// Attached after every request, whatever its outcome.
		MyabLv.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The "no details" placeholder row has no attendance date
				if (arg0.getAdapter() instanceof MyNewAdapter)
					return false;
				// arg2 is the row position, which indexes AttendanceDate directly.
				OnDate = AttendanceDate.get(arg2);
				// DIALOG_TAB matches its case in onCreateDialog. Android builds that dialog once and
				// reuses it, so the current date must come through OnDate.
				showDialog(DIALOG_TAB);
				return false;
			}
		});
	}

	/**
	 * Only item 0 of select_dialog_items does anything, opening the leave screen with OnDate as it
	 * stands when the item is tapped.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TAB:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder
					.setTitle("Action")
					.setItems(R.array.select_dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										Intent levIntent = new Intent(
												GetMyAbsentDetails.this,
												ApplyLeaveFromAR.class);
										// Same extra keys as the Apply button path in
										// MyReportAdapter.
										levIntent.putExtra("Ondate", OnDate);
										levIntent.putExtra("EmpId",
												strPersonCode);
										startActivity(levIntent);
									}
								}
							}).create();
		}
		return dialog;
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread.
	 */
	private void ShowToast(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Renders a fixed array of texts; getItem returns null and every id is 0, so rows carry no
	 * data for click handlers. The context and resource id arguments are not used.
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
			// Reuses a recycled row when one is passed in.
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
	 * Backed by AttendanceDate only for its row count; getCustomView reads the sibling lists by
	 * the same position. The resource id given to super is unused, since getView is overridden.
	 */
	public class MyReportAdapter extends ArrayAdapter<String> {
		public MyReportAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater ARinflater = getLayoutInflater();
			// A new row is inflated on every call; convertView is not reused.
			View row = ARinflater.inflate(R.layout.crmytabstatus, parent, false);
			int attnd = position;
			System.err.println(attnd);
			attnd = AttendanceDate.size();
			System.err.println(attnd);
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
			TextView ReShs = (TextView) row.findViewById(R.id.mtab_shstatus);
			ReShs.setText("SH Status - " + SHStatus.get(position));
			TextView ReAs = (TextView) row.findViewById(R.id.mtab_abs);
			ReAs.setText("AB Status - " + AbsentStatus.get(position));
			// Trimmed because split values keep a leading space.
			final String strApply = ApplyLeave.get(position).trim();
			Button btnApply = (Button) row.findViewById(R.id.btnApplyLeave);
			btnApply.setVisibility(View.VISIBLE);
			// The icon test uses contains while the click test uses a case-insensitive equals, so
			// a value with extra text around "Apply Now" shows the apply icon but only toasts when
			// tapped.
			if (strApply.contains("Apply Now"))
				btnApply.setBackgroundResource(R.drawable.assignat);
			else
				btnApply.setBackgroundResource(R.drawable.taskat);
			btnApply.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (strApply.equalsIgnoreCase("Apply Now")) {
						OnDate = AttendanceDate.get(position);
						Intent levIntent = new Intent(GetMyAbsentDetails.this,
								ApplyLeaveFromAR.class);
						levIntent.putExtra("Ondate", OnDate);
						levIntent.putExtra("EmpId", strPersonCode);
						startActivity(levIntent);
					} else {
						ShowToast("Pending Approval");
					}
				}
			});
			return row;
		}
	}

	/**
	 * Parameters are (strDate, endDate, isStart) as strings; the two radio buttons stay disabled
	 * while a request runs.
	 */
	private class MyAbsentAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			pbBar.setVisibility(View.VISIBLE);
			sevenRb.setEnabled(false);
			thirtyRb.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			MyAbsentDetails(params[0], params[1], params[2]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pbBar.setVisibility(View.GONE);
			sevenRb.setEnabled(true);
			thirtyRb.setEnabled(true);
			super.onPostExecute(result);
		}
	}

	/* Date code */
	public static class FromDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		DatePickerDialog FromDatePicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			GetMyAbsentDetails host = (GetMyAbsentDetails) getActivity();
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// GetDateMinus31 moves calendar back 31 days, but yy/mm/dd were read first, so the
			// picker still opens on today.
			host.GetMinDate = host.GetDateMinus31(calendar);
			FromDatePicker = new DatePickerDialog(host,
					this, yy, mm, dd);
			FromDatePicker.getDatePicker().setMaxDate(
					host.GetTodayDateLong(calendar));
			return FromDatePicker;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Writes the shared to-fields first, since updateStrDisplay builds the label from
			// them.
			GetMyAbsentDetails host = (GetMyAbsentDetails) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateStrDisplay();
		}

	}

	public static class ToDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		DatePickerDialog ToDatePicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			GetMyAbsentDetails host = (GetMyAbsentDetails) getActivity();
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			ToDatePicker = new DatePickerDialog(host, this,
					yy, mm, dd);
			// Earliest pickable day is whatever the From picker last stored, or the epoch if it
			// was never opened.
			ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
			ToDatePicker.getDatePicker().setMaxDate(
					host.GetTodayDateLong(calendar));
			return ToDatePicker;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same shared fields as the From picker; updateEndDisplay relabels the To label from
			// them.
			GetMyAbsentDetails host = (GetMyAbsentDetails) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateEndDisplay();
		}

		/**
		 * Only valid after onCreateDialog has built ToDatePicker; before that the field is null.
		 */
		public void SetMinimumDate(long minDate) {
			ToDatePicker.getDatePicker().setMinDate(minDate);
		}
	}

	/**
	 * Turns the zero-based month into a short name by parsing the one-based number as "MM" and
	 * formatting as "MMM": toMonth 2 gives "3", then March, then "Mar" in the default locale. The
	 * label reads day-Mon-year with an unpadded day and a trailing space; Generate trims it, and
	 * dd-MMM-yyyy parsing still accepts a single-digit day.
	 */
	private void updateStrDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf(toMonth + 1));
			monthName = newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		lblFromDate.setText(new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" "));
	}

	/**
	 * Same conversion as updateStrDisplay, written to the To label.
	 */
	private void updateEndDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf(toMonth + 1));
			monthName = newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		lblToDate.setText(new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" "));
	}

	/**
	 * Uses the default locale for the month name, the same one GetDateDifference parses with.
	 */
	private String GetTodayDate() {
		Calendar calendar = Calendar.getInstance();
		Date today = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		return todayAsString;
	}

	/**
	 * Resets the caller's calendar to now and moves it 31 days back, so the caller's Calendar
	 * object is changed too.
	 */
	private long GetDateMinus31(Calendar cal) {
		Date today = new Date();
		cal.setTime(today);
		cal.add(Calendar.DATE, -31);
		long minDate = cal.getTime().getTime();
		return minDate;
	}

	/**
	 * GetDateMinusValue(15) gives the date 15 days before today in dd-MMM-yyyy.
	 */
	private String GetDateMinusValue(int val) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -val);
		Date today = calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		return todayAsString;
	}

	/**
	 * Returns endDate minus strDate in whole days, truncated toward zero, so a span that loses an
	 * hour to a clock change counts one day short. A text that fails to parse leaves d1 or d2 null
	 * and the subtraction throws NullPointerException.
	 */
	private String GetDateDifference(String strDate, String endDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date d1 = null;
		Date d2 = null;
		try {
			d2 = dateFormat.parse(strDate);
			d1 = dateFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diffDays = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
		return String.valueOf(diffDays);
	}

	/**
	 * Resets the given calendar to now and returns that instant, used as each picker's latest day.
	 */
	private long GetTodayDateLong(Calendar cal) {
		Date today = new Date();
		cal.setTime(today);
		return cal.getTime().getTime();
	}
}
