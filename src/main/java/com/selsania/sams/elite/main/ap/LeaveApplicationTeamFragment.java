/*
 * Lets a user apply for leave on behalf of an employee who reports to them. On creation it puts
 * today's date in both date fields and starts a background SOAP call that fills spReportingEmp
 * with the reporting employees. Picking an employee starts a second call that loads that person's
 * applicable leave types into spLeaveDays, and picking a leave type stores LeaveRecId. Date picks
 * rewrite the date fields and recount diff_days. The apply button sends ApplyLeave_SoapV2 with one
 * day-status entry per day. Network methods run on background threads and hand list and adapter
 * changes to the UI thread through view posts, so the shared list fields are only replaced there.
 */
package com.selsania.sams.elite.main.ap;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class LeaveApplicationTeamFragment extends Fragment {
	/**
	 * Shared by both date pickers: they seed each dialog and hold the last date picked. toMonth is
	 * zero-based as Calendar gives it, so the display code adds 1 before formatting.
	 */
	private int toYear, toMonth, toDay;
	EditText txtStartDatePicker, txtEndDatePicker, txtReason;
	Button btnApplyLeave;
	AppendLog apl;
	GetPreferenceValues GV;
	/**
	 * diff_days keeps the day count as text, and ApplyLeaveMain parses it to decide how many
	 * status entries to send. LeaveRecId, strPersonCode_ and LeaveDayStatusValue are set only by
	 * the spinner listeners.
	 */
	String LeaveRecId, diff_days, strPersonCode_, LeaveDayStatusValue;
	Spinner spLeaveDays, spDayStatus, spReportingEmp;
	/**
	 * Parallel lists: entry i of a name list belongs with entry i of its code or id list, and the
	 * adapters render each row by that shared index.
	 */
	ArrayList<String> AL_LeaveName, AL_LeaveRecId, AL_PersonName, AL_PersonCode;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog. END_DATE_DIALOG_ID is opened from
	 * the start field and STR_DATE_DIALOG_ID from the end field.
	 */
	private static final int DIALOG2_KEY = 2;
	private static final int REPORT_KEY = 3;
	static final int END_DATE_DIALOG_ID = 1;
	static final int STR_DATE_DIALOG_ID = 4;
	private static final int REPORTING_KEY = 5;
	String[] ArrMainResult;
	TextView lblNoOfDays;
	/**
	 * sellongDate is the lower bound, in milliseconds, for the picker opened from the end field.
	 * millisecs1 is written by both date listeners.
	 */
	long sellongDate;
	Long millisecs1;

	/**
	 * The context argument is not read; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new LeaveApplicationTeamFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup vg = (ViewGroup) inflater.inflate(
				R.layout.teamleaveapp, null);
		apl = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());
		txtStartDatePicker = (EditText) vg.findViewById(R.id.leavedate);
		txtEndDatePicker = (EditText) vg.findViewById(R.id.leaveenddate);
		// With no key listener the keyboard cannot edit the dates, so they change only through the
		// pickers.
		txtStartDatePicker.setKeyListener(null);
		txtEndDatePicker.setKeyListener(null);
		txtReason = (EditText) vg.findViewById(R.id.descriptiontext);
		txtStartDatePicker.setCursorVisible(false);
		txtStartDatePicker.clearFocus();
		spLeaveDays = (Spinner) vg.findViewById(R.id.Leavespinner);
		spDayStatus = (Spinner) vg.findViewById(R.id.statusspinner);
		spReportingEmp = (Spinner) vg.findViewById(R.id.spReportingEmp);
		btnApplyLeave = (Button) vg.findViewById(R.id.applybuttonlap);
		lblNoOfDays = (TextView) vg.findViewById(R.id.noofDaysTV);
		// current date
		Calendar calendar = Calendar.getInstance();
		Date today = calendar.getTime();
		// Diff_Days parses with this same dd-MMM-yyyy pattern, so the text written to the fields
		// must stay in this form.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		txtStartDatePicker.setText(todayAsString);
		txtEndDatePicker.setText(todayAsString);
		// difference of days
		Date d1 = null;
		Date d2 = null;
		try {
			d2 = dateFormat.parse(txtEndDatePicker.getText().toString());
			d1 = dateFormat.parse(txtStartDatePicker.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both fields hold today here, so the difference is 0 days and the count starts at 1.
		long diffDays = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000) + 1;
		diff_days = String.valueOf(diffDays);
		lblNoOfDays.setText(diff_days + "  Day(s)");
		// The end picker may not go before the start date shown, today until one is picked.
		sellongDate = d1.getTime();

		// Spinner Drop down elements
		final String Fd = "Full Day";
		final String Fh = "First Half";
		final String Sh = "Second Half";
		// The array order fixes spinner positions 0 to 2, which the listener below maps to status
		// codes.
		final String[] DSArray = { Fd, Fh, Sh };
		// Creating adapter for spinner
		ArrayAdapter<String> DSspinnerArrayAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinnerrow, DSArray);
		// attaching data adapter to spinner
		spDayStatus.setAdapter(DSspinnerArrayAdapter);
		spDayStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						int item = spDayStatus.getSelectedItemPosition();
						// The == test compares references. It matches because DSArray holds these
						// same constant objects. Each position maps to its own code string, and
						// ApplyLeaveMain repeats that string once per day.
						if (DSArray[item] == Fd) {
							LeaveDayStatusValue = "91001";
						} else if (DSArray[item] == Fh) {
							LeaveDayStatusValue = "91002";
						} else if (DSArray[item] == Sh) {
							LeaveDayStatusValue = "91003";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Listener for apply button
		btnApplyLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the start field and the reason are checked. A Toast is shown for each empty
				// one, so both appear when both are empty.
				int DateLen = txtStartDatePicker.getText().toString().length();
				int ReaLen = txtReason.getText().toString().length();
				if (DateLen > 0 && ReaLen > 0) {
					// The request runs on a background thread, and ApplyLeaveMain reads the field
					// values at the moment it runs.
					new MyApplyLeaveAsync().execute();
				} else {
					if (ReaLen <= 0) {
						Toast.makeText(getActivity(), "txtReason not be empty",
								Toast.LENGTH_SHORT).show();
					}
					if (DateLen <= 0) {
						Toast.makeText(getActivity(), "Add Date",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		txtEndDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end field opens the STR_DATE_DIALOG_ID picker, whose minimum date is
				// sellongDate.
				if (v == txtEndDatePicker) {
					getActivity().showDialog(STR_DATE_DIALOG_ID);
				}
			}
		});

		txtStartDatePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start field opens the END_DATE_DIALOG_ID picker, and that picker's listener
				// rewrites both fields.
				getActivity().showDialog(END_DATE_DIALOG_ID);
			}
		});

		// Seeds the pickers with today until the user picks a date.
		Calendar c1 = Calendar.getInstance();
		toYear = c1.get(Calendar.YEAR);
		toMonth = c1.get(Calendar.MONTH);
		toDay = c1.get(Calendar.DAY_OF_MONTH);
		// The employee list loads at once, and a selection in that spinner then starts the
		// leave-type load.
		new GetReportingEmployeeAsync().execute();
		return vg;
	}

	/**
	 * Runs on a background thread from GetReportingEmployeeAsync. It calls GetReportingToEmployees
	 * with the logged-in person code and a 7000 ms transport timeout. It parses the reply's text
	 * into fields split on ';' and posts the parsed lists to the UI thread.
	 */
	private void ReportingEmployee() {
		String LoginUrl = GV.GetServiceURL();
		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetReportingToEmployees");
			request.addProperty("UserName", GV.GetPersonCode());
			apl.ErrorLog("GetReportingToEmployees Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					LoginUrl, 7000);
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetReportingToEmployees",
							envelope);
			// The reply is read through its toString text, not its object tree. Braces, the
			// anyType tag and the ReportingToDetails label are removed, which leaves items that
			// alternate PersonCode=... and PersonName=... for each employee.
			String St = envelope.getResponse().toString().replace("{", "");
			String St1 = St.replace("anyType", "");
			String St2 = St1.replace("ReportingToDetails=", "");
			String St3 = St2.replace("};", "");
			String St4 = St3.replace("}", "");
			final String[] ArrResult = St4.split("\\;");
			// The lists and the adapter are touched on the UI thread because this method runs in
			// the background, so the adapter shown never reads lists emptied by a reload.
			spReportingEmp.post(new Runnable() {
				@Override
				public void run() {
					AL_PersonName = new ArrayList<String>();
					AL_PersonCode = new ArrayList<String>();
					for (int i = 0; i < ArrResult.length; i++) {
						// (i + 1) % 2 == 0 holds for odd i, so items 1, 3, 5 are names and items
						// 0, 2, 4 are codes. Items that are blank after trimming are left out of
						// their list.
						if ((i + 1) % 2 == 0) { // even
							String str = ArrResult[i].replace("PersonName=",
									"").trim();
							if (!str.isEmpty()) {
								AL_PersonName.add(str);
							}
						} else { // odd
							String str = ArrResult[i].replace("PersonCode=", "")
									.trim();
							if (!str.isEmpty()) {
								AL_PersonCode.add(str);
							}
						}
					}
					// The view's context stays when the user has left the screen.
					ArrayAdapter<String> spinnerArrayAdapter = new TeamListAdapter(
							spReportingEmp.getContext(), R.id.company, AL_PersonCode);
					// The adapter is built on AL_PersonCode, so its row count is the number of
					// codes. Each row also reads AL_PersonName at the same index.
					spReportingEmp.setAdapter(spinnerArrayAdapter);
				}
			});
		} catch (IOException e) {
			// On a network or parse failure the error is only logged. No post is queued, so the
			// lists and the adapter keep what they had.
			apl.ErrorLog("GetReportingToEmployees IOex " + e.toString());
		} catch (XmlPullParserException e) {
			apl.ErrorLog("GetReportingToEmployees Xmlex " + e.toString());
		}
		// The listener is attached whether or not the call succeeded. The selected position
		// indexes AL_PersonCode. Whitespace is removed before the code is stored in strPersonCode_
		// and handed to GetApplicableLeavesAsync.
		spReportingEmp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String strPersonCode = AL_PersonCode.get(arg2)
								.replaceAll("\\s", "");
						strPersonCode_ = strPersonCode;
						// Each selection event starts a new leave-type load for that person.
						new GetApplicableLeavesAsync()
								.execute(strPersonCode);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Listener of the picker opened from the start field. It stores the picked date in toYear,
	 * toMonth and toDay, then rebuilds the field text through updateEndDisplay.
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
	 * Listener of the picker opened from the end field. removeDialog drops the stored dialog, so
	 * the next showDialog call builds it again with the current sellongDate as its minimum.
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
			getActivity().removeDialog(STR_DATE_DIALOG_ID);
			updateStrDisplay();
		}
	};

	/**
	 * Turns toMonth into a short month name by parsing the one-based number with MM and formatting
	 * it with MMM. For toMonth 2, the text 3 parses as the third month and prints Mar in an
	 * English locale. The resulting day-month-year text goes into both fields, and its time
	 * becomes sellongDate before Diff_Days recounts.
	 */
	private void updateEndDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf((toMonth + 1)));
			monthName = newformat.format(myDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			final String selDate = toDay + "-" + monthName + "-" + toYear + " ";
			DateFormat formatter;
			// Parsing with yy still reads a four-digit year literally, and the trailing space is
			// ignored. A failure here is swallowed and leaves sellongDate and the end field
			// unchanged.
			formatter = new SimpleDateFormat("dd-MMM-yy");
			Date date = formatter.parse(selDate);
			sellongDate = date.getTime();
			txtEndDatePicker.setText(selDate);
		} catch (Exception e) {
		}

		// The start field receives the same text as the end field, trailing space included.
		txtStartDatePicker.setText(new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" "));
		Diff_Days();
	}

	/**
	 * Builds the same day-month-year text as updateEndDisplay, but writes only the end field and
	 * leaves sellongDate as it is, then recounts the days.
	 */
	private void updateStrDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf((toMonth + 1)));
			monthName = newformat.format(myDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		txtEndDatePicker.setText(new StringBuilder().append(toDay).append("-")
				.append(monthName).append("-").append(toYear).append(" "));
		Diff_Days();
	}

	/**
	 * Builds the dialog for each id used with showDialog, and returns null for any other id. Both
	 * pickers open on toYear, toMonth and toDay, which is the last date picked or today.
	 */
	@SuppressLint("Registered")
	protected Dialog onCreateDialog(int id) {
		@SuppressWarnings("unused")
		Field mDatePickerField;
		switch (id) {
		case END_DATE_DIALOG_ID:
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					ToDateSetListener, toYear, toMonth, toDay);
			return dialog;
		case STR_DATE_DIALOG_ID:
			DatePickerDialog frmdialog = new DatePickerDialog(getActivity(),
					FrmDateSetListener, toYear, toMonth, toDay);
			// The minimum is set on the dialog's inner DatePicker, read by reflection from the
			// field named mDatePicker. If that field is missing or cannot be read, the error is
			// printed and the dialog opens with no minimum.
			try {
				// the end date may not be before the selected start date
				mDatePickerField = frmdialog.getClass().getDeclaredField(
						"mDatePicker");
				mDatePickerField.setAccessible(true);
				DatePicker mDatePickerInstance = (DatePicker) mDatePickerField
						.get(frmdialog);
				mDatePickerInstance.setMinDate(sellongDate);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return frmdialog;
		// The progress dialogs are indeterminate and not cancelable, so only code can close them.
		case DIALOG2_KEY:
			ProgressDialog dialogLA = new ProgressDialog(getActivity());
			dialogLA.setMessage("Loading Leaves Data...");
			dialogLA.setIndeterminate(true);
			dialogLA.setCancelable(false);
			return dialogLA;
		case REPORT_KEY:
			ProgressDialog Reportdialog = new ProgressDialog(getActivity());
			Reportdialog.setMessage("Applying Leave...");
			Reportdialog.setIndeterminate(true);
			Reportdialog.setCancelable(false);
			return Reportdialog;
		case REPORTING_KEY:
			Reportdialog = new ProgressDialog(getActivity());
			Reportdialog.setMessage("Loading Reporting Employees...");
			Reportdialog.setIndeterminate(true);
			Reportdialog.setCancelable(false);
			return Reportdialog;
		}
		return null;
	}

	/**
	 * Runs on a background thread from MyApplyLeaveAsync. It sends both date strings exactly as
	 * shown, the comma-joined day statuses, the reason, the selected person code and the logged-in
	 * person code. It then shows the first field of the reply as a Toast.
	 */
	public void ApplyLeaveMain() {
		String FrmDate = txtStartDatePicker.getText().toString();
		String ToDate = txtEndDatePicker.getText().toString();
		ArrayList<String> daysArr = new ArrayList<String>();
		// diff_days must parse as an integer. For a count of 3 and a status code X, daysArr
		// becomes [X, X, X], which gives X, X, X once the brackets are removed. A count of 0 or
		// less sends an empty string.
		int diffDates = Integer.parseInt(diff_days);
		for (int i = 0; i < diffDates; i++) {
			daysArr.add(LeaveDayStatusValue);
		}
		String Rsn = txtReason.getText().toString();
		String LeaveDayStatuses = daysArr.toString().replace("[", "")
				.replace("]", "");
		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"ApplyLeave_SoapV2");
			request.addProperty("LeaveRecId", LeaveRecId);
			request.addProperty("FromDate", FrmDate);
			request.addProperty("ToDate", ToDate);
			request.addProperty("LeaveDayStatuses", LeaveDayStatuses);
			request.addProperty("Reason", Rsn);
			request.addProperty("EmpCode", strPersonCode_);
			request.addProperty("AppliedBy", GV.GetPersonCode());
			apl.ErrorLog("LeaveApplication Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// Unlike the reporting-employee call, no timeout is passed here.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/ApplyLeave_SoapV2",
							envelope);
			Object result = envelope.getResponse();
			Log.v("Leave Req", request.toString());
			String resultData = result.toString();
			apl.ErrorLog("LeaveApplication Res " + resultData);
			// The reply is read from its text form. The anyType{ErrorMessage= prefix and the
			// closing braces are removed, and only the text before the first ';' is shown.
			String ReLa1 = resultData.replace("anyType{ErrorMessage=", "");
			String Rela2 = ReLa1.replace("}", "");
			String FinalRe = Rela2.split("\\;")[0];
			Log.v("Leave Result", resultData);
			ShowMessage(FinalRe);
			// After a reply, the employee list is loaded again and the form is cleared on the UI
			// thread.
			new GetReportingEmployeeAsync().execute();
			btnApplyLeave.post(new Runnable() {
				@Override
				public void run() {
					// With the start field cleared, the apply button asks for a date again until
					// one is picked.
					txtStartDatePicker.setText("");
					txtEndDatePicker.setText("");
					txtReason.setText("");
					lblNoOfDays.setText("");
				}
			});
		} catch (IOException e) {
			// A failure is shown as a Toast with the exception message and logged, and the fields
			// keep their values.
			ShowMessage(e.getMessage());
			apl.ErrorLog("LeaveApplication IOex " + e.toString());
			Log.v("IOException", e.toString());
		} catch (XmlPullParserException e) {
			ShowMessage(e.getMessage());
			apl.ErrorLog("LeaveApplication Xmlex " + e.toString());
			Log.v("XmlPullParserException", e.toString());
		}
	}

	/**
	 * Renders each reporting-employee row from the parallel lists. AL_PersonName needs at least as
	 * many entries as AL_PersonCode, or get throws for the last rows.
	 */
	public class TeamListAdapter extends ArrayAdapter<String> {
		public TeamListAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * The closed spinner and its drop-down both use this row, and every call inflates a new
		 * one.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View Spinnerrow = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) Spinnerrow.findViewById(R.id.company);
			label.setText("Code  -  " + AL_PersonCode.get(position));
			TextView sub = (TextView) Spinnerrow.findViewById(R.id.sub);
			sub.setText("Name  -  " + AL_PersonName.get(position));
			return Spinnerrow;
		}
	}

	/**
	 * Runs in the background. It fills AL_LeaveRecId with the LeaveRecId values and AL_LeaveName
	 * with the short names, then binds them to spLeaveDays.
	 */
	public void GetApplicableLeaves(String sPersonCode) {
		// Calls GetApplicableLeaves with the given person code and then parses the reply's text
		// instead of its object tree.
		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetApplicableLeaves");
			request.addProperty("PersonCode", sPersonCode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetApplicableLeaves",
							envelope);
			androidHttpTransport.debug = true;
			SoapObject result = (SoapObject) envelope.getResponse();
			String re = result.toString();
			Log.v("Leave ID Results", re);
			Log.v("GA Leave ID Req", request.toString());
			String resultData = result.toString();
			// Removing the wrappers and the LeaveRecId= and LeaveShortName= labels leaves items
			// that alternate id then name for each leave type.
			String one = resultData.replace("anyType{", "")
					.replace("ApplicableLeaves=anyType{", "")
					.replace("LeaveRecId=", "")
					.replace("LeaveShortName=", "")
					.replace("ApplicableLeaves=", "").replace("};", "")
					.replace("}", "");
			// Kept in a field because the first posted Runnable reads it later on the UI thread.
			ArrMainResult = one.split("\\;");
			final ArrayList<String> names = new ArrayList<String>();
			final ArrayList<String> ids = new ArrayList<String>();
			// Both posts run in order on the UI queue. The new lists are filled here before the
			// second post attaches the adapter built over those same list objects.
			spLeaveDays.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < ArrMainResult.length; i++) {
						// Odd indexes hold names and even indexes hold ids, and blank items are
						// left out, as in ReportingEmployee.
						if ((i + 1) % 2 == 0) { // even
							String str = ArrMainResult[i].trim();
							if (!str.isEmpty()) {
								names.add(str);
							}
						} else { // odd
							String str = ArrMainResult[i].trim();
							if (!str.isEmpty()) {
								ids.add(str);
							}
						}
					}
				}
			});
			spLeaveDays.post(new Runnable() {
				@Override
				public void run() {
					// The rows read AL_LeaveName and AL_LeaveRecId, so they change together with
					// the adapter, never while an older adapter still shows them. The view's
					// context stays when the user has left the screen.
					AL_LeaveName = names;
					AL_LeaveRecId = ids;
					final ArrayAdapter<String> spinnerArrayAdapter = new LeaveBalanceAdapter(
							spLeaveDays.getContext(), R.id.company, AL_LeaveRecId);
					spLeaveDays.setAdapter(spinnerArrayAdapter);
					// A selection strips whitespace from the id at that position and stores it in
					// LeaveRecId for ApplyLeaveMain.
					spLeaveDays
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									LeaveRecId = AL_LeaveRecId.get(arg2)
											.replaceAll("\\s", "");
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {
								}
							});
				}
			});
			Log.v("Leave App Result", resultData);
		} catch (IOException e) {
			// On failure nothing is posted, so the spinner keeps its previous adapter and
			// LeaveRecId keeps its last value.
			ShowMessage(e.getMessage());
			Log.v("IOException", e.toString());
		} catch (XmlPullParserException e) {
			ShowMessage(e.getMessage());
			Log.v("XmlPullParserException", e.toString());
		}
	}

	/**
	 * Rows keep the record id in a hidden label and show only the leave name. AL_LeaveName must be
	 * at least as long as AL_LeaveRecId.
	 */
	public class LeaveBalanceAdapter extends ArrayAdapter<String> {
		public LeaveBalanceAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new rowforteamleave row for both the closed spinner and its
			// drop-down.
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View Spinnerrow = inflater.inflate(R.layout.rowforteamleave,
					parent, false);
			TextView label = (TextView) Spinnerrow.findViewById(R.id.company);
			label.setText(AL_LeaveRecId.get(position));
			label.setVisibility(View.GONE);
			TextView sub = (TextView) Spinnerrow.findViewById(R.id.sub);
			sub.setText(AL_LeaveName.get(position));
			return Spinnerrow;
		}
	}

	/**
	 * Background methods report through this, since a Toast has to be shown from the UI thread.
	 * It takes the view's context, which stays when the user has left the screen.
	 */
	private void ShowMessage(final String str) {
		txtReason.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(txtReason.getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Inclusive day count from the start field to the end field. For example, start 01-Mar and end
	 * 03-Mar differ by 2 × 86,400,000 ms, which gives 2, plus 1 for 3 days. Text that does not
	 * match dd-MMM-yyyy leaves its Date null, and the count is then left as it was.
	 */
	private void Diff_Days() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date d1 = null;
		Date d2 = null;
		try {
			// The start date goes into d2 and the end date into d1, so the count is end minus
			// start. An end one day before the start gives -1 + 1 = 0, and ApplyLeaveMain then
			// sends no status entries.
			d2 = dateFormat.parse(txtStartDatePicker.getText().toString());
			d1 = dateFormat.parse(txtEndDatePicker.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (d1 == null || d2 == null) {
			return;
		}
		// Rounded to whole days, as a span across a daylight saving change is an hour short or
		// long.
		long diffDays = Math.round((d1.getTime() - d2.getTime()) / (24.0 * 60 * 60 * 1000)) + 1;
		diff_days = String.valueOf(diffDays);
		lblNoOfDays.setText(diff_days + "  Day(s)");
	}

	/**
	 * Runs GetApplicableLeaves with the person code passed as the first parameter, and passes
	 * DIALOG2_KEY to ShowOrDismissDialog before and after the call.
	 */
	private class GetApplicableLeavesAsync extends AsyncTask<String, Void, Void> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			ShowOrDismissDialog(true, DIALOG2_KEY);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			GetApplicableLeaves(params[0]);
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			ShowOrDismissDialog(false, DIALOG2_KEY);
			super.onPostExecute(result);
		}
	}

	/**
	 * Takes no parameters, because ApplyLeaveMain reads everything from the fields and the spinner
	 * selections.
	 */
	private class MyApplyLeaveAsync extends AsyncTask<Void, Void, Void> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			ShowOrDismissDialog(true, REPORT_KEY);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ApplyLeaveMain();
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			ShowOrDismissDialog(false, REPORT_KEY);
			super.onPostExecute(result);
		}
	}

	/**
	 * Started from onCreateView and again after each apply reply. Each run replaces the employee
	 * lists and the adapter.
	 */
	private class GetReportingEmployeeAsync extends
			AsyncTask<String, Void, Void> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			ShowOrDismissDialog(false, REPORTING_KEY);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			ReportingEmployee();
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			ShowOrDismissDialog(false, REPORTING_KEY);
			super.onPostExecute(result);
		}
	}

	private void ShowOrDismissDialog(boolean show, int key) {
	}
}
