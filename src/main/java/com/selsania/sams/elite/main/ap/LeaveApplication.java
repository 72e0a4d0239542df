/*
 * Lets an employee apply for leave. onCreate puts today in both date fields and shows a one-day
 * count, then MyLeaveAsync loads the applicable leave types over SOAP into the leave spinner.
 * Tapping the start field opens a picker whose choice fills both fields and becomes the minimum of
 * the end picker. Tapping the end field changes only the end, and each pick recomputes the
 * inclusive day count through Diff_Days. The apply button runs MyApplyLeaveAsync, which sends the
 * dates, one day-part code per day, the reason and the employee code, toasts the reply, reloads
 * the leave types and clears the form.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LeaveApplication extends Activity {

	Spinner LeaveDays;
	/**
	 * Leave id of the type chosen in LeaveDays, taken from strArray1 and sent as LeaveRecId.
	 */
	String LdayStatusCode;
	Spinner DayStatus;
	Button ApplyLeave;
	EditText Dpicker, Reason, eDatePicker;
	/**
	 * Inclusive day count as text; ApplyLeaveMain parses it to decide how many day-part codes to
	 * send.
	 */
	String diff_days;
	/**
	 * Semicolon-split leave list from GetLeaveID, with ids at even indexes and names at odd ones.
	 */
	String[] Main;
	TextView noofDaystv;
	/**
	 * Leave ids, kept parallel to strArray2 by position; MyAdapter and the LeaveDays listener both
	 * index into it.
	 */
	ArrayList<String> strArray1;
	ArrayList<String> strArray2;
	/**
	 * Day-part code for the chosen DayStatus entry, repeated once per leave day in the request.
	 */
	String Val;
	GetPreferenceValues GV;
	AppendLog apl;
	Long millisecs1;
	/**
	 * Earliest date the end picker allows, in epoch milliseconds, read when that dialog is built.
	 */
	long sellongDate;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final int VIBRATE_DURATION = 25;
	private Vibrator mVibrator;

	/**
	 * Dialog ids handled by onCreateDialog; showDialog builds each dialog once and reuses it until
	 * removeDialog is called.
	 */
	static final int END_DATE_DIALOG_ID = 1;
	private static final int DIALOG2_KEY = 2;
	private static final int REPORT_KEY = 3;
	static final int STR_DATE_DIALOG_ID = 4;

	/**
	 * Date last picked in either dialog and the starting date of both pickers; toMonth is
	 * zero-based as in Calendar.
	 */
	private int toYear;
	private int toMonth;

	private int toDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		

		setContentView(R.layout.newforleave);

		// fetching global variables
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());

		Dpicker = (EditText) findViewById(R.id.leavedate);
		

		eDatePicker = (EditText) findViewById(R.id.leaveenddate);

		// Without a key listener the date fields cannot be typed into and change only through the
		// pickers.
		Dpicker.setKeyListener(null);
		eDatePicker.setKeyListener(null);
		Reason = (EditText) findViewById(R.id.descriptiontext);

		Dpicker.setCursorVisible(false);
		Dpicker.clearFocus();

		// initializing views
		LeaveDays = (Spinner) findViewById(R.id.Leavespinner);
		DayStatus = (Spinner) findViewById(R.id.statusspinner);
		ApplyLeave = (Button) findViewById(R.id.applybuttonlap);
		noofDaystv = (TextView) findViewById(R.id.noofDaysTV);

		// initializing objects
		mVibrator = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		Calendar calendar = Calendar.getInstance();
		Date today = calendar.getTime();

		// Same pattern Diff_Days parses, so the day count can be read back from these texts.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);

		Dpicker.setText(todayAsString);
		eDatePicker.setText(todayAsString);

		Date d1 = null;
		Date d2 = null;

		try {
			d2 = dateFormat.parse(eDatePicker.getText().toString());
			d1 = dateFormat.parse(Dpicker.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Both fields hold today, so this is 0 + 1 = 1 day; the count includes both ends.
		long diffInDays = TimeUnit.MILLISECONDS.toDays(d1.getTime()- d2.getTime()) +1;

		diff_days = String.valueOf(diffInDays);

		noofDaystv.setText(diff_days + "  Day(s)");
		// The end picker may not go before the start date shown, today until one is picked.
		sellongDate = d1.getTime();

		String Fd = "Full Day";
		String Fh = "First Half";
		String Sh = "Second Half";

		// Positions 0, 1 and 2 map to day-part codes 91001, 91002 and 91003 in the listener below.
		final String[] DSArray = { Fd, Fh, Sh };
		ArrayAdapter<String> DSspinnerArrayAdapter = new ArrayAdapter<String>(
				LeaveApplication.this, R.layout.spinnerrow, DSArray);
		DayStatus.setAdapter(DSspinnerArrayAdapter);

		DayStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int item = DayStatus.getSelectedItemPosition();
				// The == tests hold because DSArray holds these same literal strings, which Java
				// interns.
				if (DSArray[item] == "Full Day") {
					Val = "91001";
				} else if (DSArray[item] == "First Half") {
					Val = "91002";
				} else if (DSArray[item] == "Second Half") {
					Val = "91003";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Button click
		ApplyLeave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int DateLen = Dpicker.getText().toString().length();
				int ReaLen = Reason.getText().toString().length();
				// A start date and a reason are required; a successful apply clears both, so the
				// form must be filled again before the next one.
				if (DateLen > 0 && ReaLen > 0) {

					new MyApplyLeaveAsync().execute();

				} else {
					// Both checks run, so an empty reason and an empty date give two toasts.
					if (ReaLen <= 0) {
						Toast.makeText(getApplicationContext(),
								"Reason not be empty", Toast.LENGTH_SHORT)
								.show();

					}
					if (DateLen <= 0) {
						Toast.makeText(getApplicationContext(), "Add Date",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		eDatePicker.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Vibrate();
				if (v == eDatePicker) {

					// Opens the end picker; after each end pick it is rebuilt with the current
					// minimum date.
					showDialog(STR_DATE_DIALOG_ID);
				}
			}
		});

		Dpicker.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Vibrate();
				// Opens the start picker, whose result goes through ToDateSetListener to
				// updateEndDisplay.
				showDialog(END_DATE_DIALOG_ID);
			}
		});
		final Calendar c1 = Calendar.getInstance();
		// Seeds both pickers with today until the user picks a date.
		toYear = c1.get(Calendar.YEAR);
		toMonth = c1.get(Calendar.MONTH);
		toDay = c1.get(Calendar.DAY_OF_MONTH);

		// Loads leave types in the background behind the DIALOG2_KEY progress dialog.
		new MyLeaveAsync().execute();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Short haptic tap for date field taps, given only when the stored VibrationFeedback flag is
	 * on.
	 */
	public void Vibrate() {
		boolean isVibrate = GV.GetBooleanValue("VibrationFeedback");

		if (isVibrate) {
			mVibrator.vibrate(VIBRATE_DURATION);
		}

	}

	/**
	 * Shows the picked start date in both fields, so the end resets to the start; it then moves
	 * the end picker's minimum and recomputes the count, which becomes 1 day.
	 */
	private void updateEndDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			// For March, toMonth 2 gives "3", which is parsed as MM and formatted as "Mar" in the
			// default locale.
			Date myDate = oldformat.parse(String.valueOf(toMonth + 1));
			monthName = newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If this parse fails, sellongDate and the end field keep their old values, but the start
		// field below is still set.
		try {
			String selDate = toDay + "-" + monthName + "-" + toYear + " ";
			DateFormat formatter;
			Date date;
			// With a four-digit year in the text this yy pattern takes the year literally, so
			// "5-Mar-2024 " parses to 5 March 2024 and the trailing space is left unread.
			formatter = new SimpleDateFormat("dd-MMM-yy");
			date = formatter.parse(selDate);
			// sellongDate becomes the minimum selectable date of the STR_DATE_DIALOG_ID picker.
			// Until a start date is picked it is today, the start date shown on open.
			sellongDate = date.getTime();
			eDatePicker.setText(selDate);
		} catch (Exception e) {
		}
		
		// Same day-month-year text, with a trailing space, that Diff_Days parses with dd-MMM-yyyy.
		Dpicker.setText((new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" ")));
		Diff_Days();
	}

	/**
	 * Shows the picked end date in the end field only and recomputes the count; ordering against
	 * the start relies on the end picker's minimum date.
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
		eDatePicker.setText((new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" ")));

		Diff_Days();

	}

	/**
	 * Result of the END_DATE_DIALOG_ID picker, which is opened from the start field.
	 */
	private DatePickerDialog.OnDateSetListener ToDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			toYear = year;
			toMonth = monthOfYear;
			toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(toYear, toMonth, toDay);
			millisecs1 = c.getTimeInMillis();
			updateEndDisplay();
		}
	};

	/**
	 * Result of the STR_DATE_DIALOG_ID picker, which is opened from the end field.
	 */
	private DatePickerDialog.OnDateSetListener FrmDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			toYear = year;
			toMonth = monthOfYear;
			toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(toYear, toMonth, toDay);
			millisecs1 = c.getTimeInMillis();
			// Dropping the cached dialog makes the next showDialog call build it again in
			// onCreateDialog with the current toYear, toMonth, toDay and sellongDate.
			removeDialog(STR_DATE_DIALOG_ID);
			updateStrDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog Rdialog = null;
		Dialog dialog = null;
		switch (id) {
		case END_DATE_DIALOG_ID:
			// Built once and then reused by showDialog, so it reopens on the date it last showed.
			return new DatePickerDialog(this, ToDateSetListener, toYear,
					toMonth, toDay);
		case DIALOG2_KEY:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("Loading Leaves Data...");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			return dialog;
		case REPORT_KEY:
			Rdialog = new ProgressDialog(this);
			((ProgressDialog) Rdialog).setMessage("Applying Leave...");
			((ProgressDialog) Rdialog).setIndeterminate(true);
			((ProgressDialog) Rdialog).setCancelable(false);
			return Rdialog;
		case STR_DATE_DIALOG_ID:
			DatePickerDialog _date = new DatePickerDialog(this,
					FrmDateSetListener, toYear, toMonth, toDay);
			// the end date may not be earlier than the chosen start date
			Field mDatePickerField;
			try {
				// The picker is read from the dialog's mDatePicker field by reflection; if that
				// field is absent or unreadable, the error is printed and the dialog opens with no
				// minimum.
				mDatePickerField = _date.getClass().getDeclaredField(
						"mDatePicker");
				mDatePickerField.setAccessible(true);
				DatePicker mDatePickerInstance = (android.widget.DatePicker) mDatePickerField
						.get(_date);
				mDatePickerInstance.setMinDate((sellongDate));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return _date;
		}
		return null;
	}

	// ApplyLeave Service
	public void ApplyLeaveMain() {
		// Runs on the MyApplyLeaveAsync worker thread, so every UI change below goes through
		// runOnUiThread.
		String FrmDate = Dpicker.getText().toString();
		String ToDate = eDatePicker.getText().toString();

		ArrayList<String> daysArr = new ArrayList<String>();
		// LeaveDayStatuses
		for (int i = 0; i < Integer.parseInt(diff_days); i++) {
			// For diff_days 3 and Val 91001 the list prints as "[91001, 91001, 91001]", which
			// becomes "91001, 91001, 91001" below; a count of 0 or less sends an empty string.
			daysArr.add(Val);
		}

		String Rsn = Reason.getText().toString();
		// converting array into string
		String LeaveDayStatuses = daysArr.toString().replace("[", "")
				.replace("]", "");

		try {

			SoapObject request = new SoapObject("http://tempuri.org/",
					"ApplyLeave_Soap");
			// FromDate and ToDate are sent as the field texts exactly as shown, for example
			// "5-Mar-2024 ".
			request.addProperty("LeaveRecId", LdayStatusCode);
			request.addProperty("FromDate", FrmDate);
			request.addProperty("ToDate", ToDate);
			request.addProperty("LeaveDayStatuses", LeaveDayStatuses);
			request.addProperty("Reason", Rsn);
			request.addProperty("EmpCode", GV.GetPersonCode());

			apl.ErrorLog("LeaveApplication Req " + request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// ksoap2's flag for .NET service encoding.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			// Blocking network call; the SOAPAction names the service interface and operation.
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/ApplyLeave_Soap", envelope);

			String resultData = envelope.getResponse().toString();

			apl.ErrorLog("LeaveApplication Res " + resultData);

			// Strips the wrapper from the reply, so "anyType{ErrorMessage=Done; }" becomes "Done;
			// ", and the part before the first semicolon, "Done", is toasted.
			String ReLa1 = resultData.replace("anyType{ErrorMessage=", "");
			String Rela2 = ReLa1.replace("}", "");
			String[] ss = Rela2.split("\\;");

			final String FinalRe = ss[0];

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), FinalRe,
							Toast.LENGTH_LONG).show();

				}
			});
			// Reloads leave types on this same worker thread before the form is cleared.
			GetLeaveID();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Clears the form; diff_days keeps its last value until Diff_Days runs again.
					Dpicker.setText("");
					eDatePicker.setText("");
					Reason.setText("");
					noofDaystv.setText("");
				}
			});
		} catch (final IOException e) {
			// Network or parse failures are toasted and logged, and the form keeps its contents.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("LeaveApplication IOex " + e.toString());

				}
			});
		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + ex.getMessage(),
							Toast.LENGTH_SHORT).show();

					apl.ErrorLog("LeaveApplication Xmlex " + ex.toString());
				}
			});
		}

	}

	/**
	 * Fetches leave types for the stored person code, then posts two UI tasks: one fills the id
	 * and name lists, and the next installs them in the LeaveDays spinner.
	 */
	public void GetLeaveID() {
		try {

			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetApplicableLeaves");
			request.addProperty("PersonCode", GV.GetPersonCode());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetApplicableLeaves", envelope);

			androidHttpTransport.debug = true;
			SoapObject result = (SoapObject) envelope.getResponse();
			String One = result.toString();

			// Strips the wrapper and key names, leaving semicolon-separated values such as "7; CL;
			// 9; EL", an id then a short name for each leave type.
			String OneTwo = One.replace("anyType{", "");
			String Two = OneTwo.replace("ApplicableLeaves=anyType{", "");
			String Three = Two.replace("LeaveRecId=", "");
			String Four = Three.replace("LeaveShortName=", "");
			String Five = Four.replace("ApplicableLeaves=", "");
			String Six = Five.replace("};", "");
			String One3 = Six.replace("}", "");

			// That example splits into "7", " CL", " 9" and " EL", giving ids 7 and 9 and, after
			// trimming, names CL and EL.
			Main = One3.split("\\;");
			final ArrayList<String> ids = new ArrayList<String>();
			final ArrayList<String> names = new ArrayList<String>();

			// New lists are filled on the UI thread. This runnable is posted before the one that
			// sets the adapter, so the lists are filled before the spinner reads them.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// entries alternate between leave id and leave name
					for (int i = 0; i < Main.length; i++) {
						// Even indexes (0, 2, ...) are leave ids and go to ids. Odd indexes are
						// names and go to names.
						if ((i + 1) % 2 == 0) {
							// Names are only trimmed, while ids lose all whitespace.
							names.add(Main[i].replace("PersonName=", "")
									.trim());
						} else {
							ids.add(Main[i].replace("PersonCode=", "")
									.replaceAll("\\s", ""));
						}

					}
				}
			});

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The spinner's rows read strArray1 and strArray2, so they change together
					// with its adapter, never while an older adapter still shows them.
					strArray1 = ids;
					strArray2 = names;
					ArrayAdapter<String> spinnerArrayAdapter = new MyAdapter(
							LeaveApplication.this, R.id.company, strArray2);
					LeaveDays.setAdapter(spinnerArrayAdapter);
					LeaveDays
							.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									// The spinner position indexes strArray1 directly, because the
									// adapter shows strArray2 in the same order.
									LdayStatusCode = strArray1.get(arg2)
											.replaceAll("\\s", "");
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {

								}
							});
				}
			});

		} catch (final IOException e) {
			// Handle error
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + e.getMessage(),
							Toast.LENGTH_SHORT).show();

				}
			});

		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + ex.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * Spinner adapter that shows leave names from strArray2, with each row also holding the
	 * matching id from strArray1 in a hidden view.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call and convertView is not reused.
			View Spinnerrow = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) Spinnerrow.findViewById(R.id.company);
			// Both lists must cover this position; the adapter's count comes from strArray2 alone.
			label.setText(strArray1.get(position));
			label.setVisibility(View.GONE);

			TextView sub = (TextView) Spinnerrow.findViewById(R.id.sub);
			sub.setText(strArray2.get(position));

			return Spinnerrow;
		}

	}

	/**
	 * Recomputes the inclusive day count from the two fields. Both must parse as dd-MMM-yyyy. A
	 * failed parse leaves a date null, and the count is then left as it was.
	 */
	private void Diff_Days() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date d1 = null;
		Date d2 = null;
		try {
			// Dpicker is the start and eDatePicker the end, so d1 minus d2 is the end minus the
			// start.
			d2 = dateFormat.parse(Dpicker.getText().toString());
			d1 = dateFormat.parse(eDatePicker.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();

		}
		if (d1 == null || d2 == null) {
			return;
		}

		// Rounded to whole days, as a span across a daylight saving change is an hour short or
		// long.
		long diffInDays = Math.round((d1.getTime() - d2.getTime()) / (double) TimeUnit.DAYS.toMillis(1)) + 1;
		// For start 5-Mar-2024 and end 7-Mar-2024 the span rounds to 2 days, plus 1 gives "3
		// Day(s)"; an end before the start gives 0 or less.
		diff_days = String.valueOf(diffInDays);
		noofDaystv.setText(diff_days + "  Day(s)");

	}

	/**
	 * Shows the REPORT_KEY dialog on the UI thread, sends the application on a worker thread, then
	 * dismisses the dialog.
	 */
	private class MyApplyLeaveAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog(REPORT_KEY);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ApplyLeaveMain();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog(REPORT_KEY);
			super.onPostExecute(result);
		}
	}

	/**
	 * Same pattern for the first leave type load, shown behind DIALOG2_KEY.
	 */
	private class MyLeaveAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			showDialog(DIALOG2_KEY);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			GetLeaveID();

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog(DIALOG2_KEY);

			super.onPostExecute(result);
		}
	}

}
