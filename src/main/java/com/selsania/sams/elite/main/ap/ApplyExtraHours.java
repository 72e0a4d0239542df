/*
 * Fetches extra-hours records for the person code held by GV over a date range from a SOAP
 * service, lists them, and lets the user apply for CO or OT on one record. Opening the screen
 * loads the last 30 days, and so does the reload after each successful submission; the generate
 * button loads the range shown in the two date labels, which the pickers set. GetEHoursAsync runs
 * MyTeamAbsDetails off the UI thread. That method parses the JSON reply into one string map per
 * record and hands the list to UpdateUI, which sets ListViewAdapter_ on the list. A row click
 * picks the options offered from the row's flags, then opens AlertDFragment and then
 * ApplyFragment, each carrying the row in its arguments, and ApplyCOOTAsync sends the application
 * through ApplyCompOffOrOT. ITEMS, IsCO and CurentAppList are shared between these steps and are
 * restored from a dialog's arguments before use.
 */
package com.selsania.sams.elite.main.ap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ApplyExtraHours extends FragmentActivity {

	/**
	 * Text of the form day-Mon-year, set by the pickers or GetDefaultList; lblToDate's text is
	 * sent as the service's FromDate and lblFromDate's as its ToDate (see the generate button).
	 */
	TextView lblToDate, lblFromDate;
	Button btnGenrate;
	ProgressBar sBar;
	/**
	 * Date last picked in either picker, with the month zero-based as in Calendar; both picker
	 * fragments write these before calling their label's update method.
	 */
	private int toYear;
	private int toMonth;
	private int toDay;
	/**
	 * Lower bound in milliseconds for ToDateFragment's picker, set to 31 days before now only when
	 * FromDateFragment builds its dialog; until then it keeps its default 0.
	 */
	long GetMinDate;

	public ApplyExtraHours() {
	}

	/**
	 * Field names match the keys MyTeamAbsDetails copies into each row map, while the rows
	 * themselves are kept as string maps.
	 */
	public class ExtraHours {
		public String AbsentStatus;
		public String ActualINTime;
		public String ActualOUTTime;
		public String AppliedExtraHours;
		public String ApprovedExtraHours;
		public String AttendanceDate;
		public String ExpectedINTime;
		public String ExpectedOUTTime;
		public String ExtraHours;
		public String FHStatus;
		public String IsCOAllowed;
		public String IsEncashAllowed;
		public String PendingExtraHrs;
		public String PersonCode;
		public String PersonName;
		public int RecId;
		public String RejectedExtraHours;
		public String SHStatus;
		public String ShiftShortName;
		public String WorkedHours;
	}

	/**
	 * Rows from the last successful load; each load builds a new list, so an adapter keeps the
	 * list it was given.
	 */
	ArrayList<HashMap<String, String>> ApplicationsList;
	/**
	 * The row being applied for; ClearHashMap resets it to an empty map after each load and each
	 * submission.
	 */
	HashMap<String, String> CurentAppList;
	ListViewAdapter_ listViewAdapter_;
	ListView lvApplicationList;
	/**
	 * True sends a CO application and false an OT one; ClearHashMap sets it back to true.
	 */
	boolean IsCO = true;
	/**
	 * ApplyFragment whose dialog was built last; CancelDialog and ApplyCOOTAsync reach the open
	 * form through it.
	 */
	ApplyFragment aFragment;

	/**
	 * Options offered for the current row, set to one of the three arrays below by a row click.
	 */
	CharSequence[] ITEMS;
	/**
	 * Order matters: AlertDFragment treats index 0 as CO and index 1 as OT.
	 */
	CharSequence[] ApplyAll = { "Apply CO", "Apply OT" };
	CharSequence[] ApplyOT = { "Apply OT" };
	CharSequence[] ApplyCO = { "Apply CO" };

	/**
	 * Parsed from the clicked row by UpdateOTCOValues; together they choose ITEMS.
	 */
	boolean IsEncashAllowed = false;
	boolean IsCOAllowed = false;
	FragmentManager fmManager;
	GetPreferenceValues GV;
	AppendLog apl;
	Long millisecs1;

	/**
	 * Wires the views and pickers, then starts the default load; the load runs in the background,
	 * so the list fills after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applyothours);

		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());
		fmManager = getSupportFragmentManager();

		btnGenrate = (Button) findViewById(R.id.btnGenrate);
		lblFromDate = (TextView) findViewById(R.id.lblFromDate);
		lblToDate = (TextView) findViewById(R.id.lblToDate);
		sBar = (ProgressBar) findViewById(R.id.teamabsPb);
		lvApplicationList = (ListView) findViewById(R.id.lvOTHours);

		lblFromDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new FromDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});

		lblToDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new ToDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});

		// The shared date fields start at today; each picker overwrites them before either label
		// is reformatted.
		final Calendar cal = Calendar.getInstance();
		toYear = cal.get(Calendar.YEAR);
		toMonth = cal.get(Calendar.MONTH);
		toDay = cal.get(Calendar.DAY_OF_MONTH);
		btnGenrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strDate = "";
				String endDate = "";
				strDate = lblFromDate.getText().toString().trim();
				endDate = lblToDate.getText().toString().trim();
				// doInBackground passes params[0] as MyTeamAbsDetails's strDate, which is sent as
				// FromDate, so lblToDate's text goes first. With the default labels that is the
				// date 30 days back as FromDate and today as ToDate. The trim above removes the
				// trailing space the picker display adds.
				new GetEHoursAsync().execute(endDate, strDate);
			}
		});
		GetDefaultList();
	}

	/**
	 * Sets lblFromDate to today and lblToDate to 30 days back, then loads that range. It runs from
	 * onCreate and, after a submission, from a worker thread, so the label change is posted to the
	 * UI thread.
	 */
	private void GetDefaultList() {
		// The dates are made here and not read back from the labels: called from the submission's
		// worker thread, the posted label change has not run yet.
		final String strDate = GetTodayDate();
		final String endDate = GetDateMinusValue(30);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				lblFromDate.setText(strDate);
				lblToDate.setText(endDate);
			}
		});
		// Same argument order as the generate button: the earlier date first.
		new GetEHoursAsync().execute(endDate, strDate);
	}

	/**
	 * Fetches the records from strDate to endDate through the GetExtraHoursDetails_New SOAP call
	 * and shows them. It runs on a worker thread from GetEHoursAsync, so every UI change goes
	 * through runOnUiThread.
	 */
	@SuppressWarnings("unchecked")
	public void MyTeamAbsDetails(String strDate, String endDate) {
		// Prints the inclusive day count of the range, e.g. 31 for the default 30-day span; the
		// value is used only for this output.
		System.err.println(GetDateDifference(strDate, endDate));
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetExtraHoursDetails_New";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetExtraHoursDetails_New";
		String LoginUrl = GV.GetServiceURL();

		String FromDate = strDate;
		String ToDate = endDate;
		String UserRecId = "";
		String PersonCodes = GV.GetPersonCode();

		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("FromDate", FromDate);
			request.addProperty("ToDate", ToDate);
			request.addProperty("UserRecId", UserRecId);
			request.addProperty("PersonCodes", PersonCodes);

			apl.ErrorLog("ApplyExtraHours Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the form expected by .NET services.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The reply carries the records as a JSON array inside a string.
			String resultData = envelope.getResponse().toString();
			System.err.println(resultData);
			try {
				JSONArray jsonarray = new JSONArray(resultData);
				// Each successful reply gets a new list and a reset selection; ClearHashMap also
				// sets IsCO back to true, which is why the dialogs restore the row from their
				// arguments.
				ApplicationsList = new ArrayList<HashMap<String, String>>();
				ClearHashMap();
				// getString coerces non-string values to text, e.g. a JSON true becomes "true" for
				// UpdateOTCOValues. It throws if any of the 19 keys is missing, and the catch
				// below then skips UpdateUI, so the list keeps the previous rows.
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsonobject = jsonarray.getJSONObject(i);

					map.put("AbsentStatus", jsonobject.getString("AbsentStatus"));
					map.put("ActualINTime", jsonobject.getString("ActualINTime"));
					map.put("ActualOUTTime",
							jsonobject.getString("ActualOUTTime"));
					map.put("AppliedExtraHours",
							jsonobject.getString("AppliedExtraHours"));
					map.put("ApprovedExtraHours",
							jsonobject.getString("ApprovedExtraHours"));
					map.put("AttendanceDate",
							jsonobject.getString("AttendanceDate"));
					map.put("ExpectedINTime",
							jsonobject.getString("ExpectedINTime"));
					map.put("ExpectedOUTTime",
							jsonobject.getString("ExpectedOUTTime"));
					map.put("ExtraHours", jsonobject.getString("ExtraHours"));
					map.put("FHStatus", jsonobject.getString("FHStatus"));
					map.put("IsCOAllowed", jsonobject.getString("IsCOAllowed"));
					map.put("IsEncashAllowed",
							jsonobject.getString("IsEncashAllowed"));
					map.put("PendingExtraHrs",
							jsonobject.getString("PendingExtraHrs"));
					map.put("PersonCode", jsonobject.getString("PersonCode"));
					map.put("PersonName", jsonobject.getString("PersonName"));
					map.put("RejectedExtraHours",
							jsonobject.getString("RejectedExtraHours"));
					map.put("SHStatus", jsonobject.getString("SHStatus"));
					map.put("ShiftShortName",
							jsonobject.getString("ShiftShortName"));
					map.put("WorkedHours", jsonobject.getString("WorkedHours"));
					ApplicationsList.add(map);
				}
				// An empty array still reaches UpdateUI, which then shows the no-records line.
				UpdateUI(ApplicationsList);
			} catch (Exception e) {
				apl.SaveLog("GetMainMenu JSONObject " + e.toString());
				e.printStackTrace();
			}
		} catch (final IOException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + String.valueOf(e),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("ApplyExtraHours IOex " + e.toString());
				}
			});
		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "" + String.valueOf(ex),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("ApplyExtraHours Xmlex " + ex.toString());
				}
			});
		}
	}

	/**
	 * Replaces the list's adapter on the UI thread: ListViewAdapter_ when there are rows,
	 * otherwise a one-line adapter built as an inner-class instance of GV.
	 */
	private void UpdateUI(
			final ArrayList<HashMap<String, String>> aList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (aList.size() > 0) {
					listViewAdapter_ = new ListViewAdapter_(
							getApplicationContext().getApplicationContext(), aList);
					lvApplicationList.setAdapter(listViewAdapter_);
				} else {
					String[] ListCont = { "    No records has been found" };
					lvApplicationList.setAdapter(GV.new GetNoRecordsAdapter(
							getApplicationContext(), R.layout.list, ListCont));
				}
			}
		});
	}

	/**
	 * Shows the progress bar around one MyTeamAbsDetails call; params are (FromDate, ToDate).
	 */
	private class GetEHoursAsync extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			// ShowHideBar posts to the UI thread because onPreExecute runs on the thread that
			// called execute, which after a submission is a worker thread.
			ShowHideBar(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			MyTeamAbsDetails(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ShowHideBar(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Today in the dd-MMM-yyyy pattern and default locale, the same pattern GetDateDifference
	 * parses.
	 */
	private String GetTodayDate() {
		Calendar calendar = Calendar.getInstance();
		java.util.Date today = calendar.getTime();
		SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = df2.format(today);
		return todayAsString;
	}

	/**
	 * Resets the caller's calendar to now, moves it back 31 days and returns that instant in
	 * milliseconds; the calendar passed in is left changed.
	 */
	private long GetDateMinus31(Calendar cal) {
		Date today = new Date();
		cal.setTime(today);
		cal.add(Calendar.DAY_OF_MONTH, -31);
		final long minDate = cal.getTime().getTime();
		return minDate;
	}

	/**
	 * The date Val days before today in the same pattern; GetDefaultList passes 30.
	 */
	private String GetDateMinusValue(int Val) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -Val);
		java.util.Date today = calendar.getTime();
		SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = df2.format(today);
		return todayAsString;
	}

	/**
	 * Inclusive count of days from strDate to endDate: both are parsed as midnight, the
	 * millisecond difference is divided by one day and 1 is added.
	 */
	private String GetDateDifference(String strDate, String endDate) {
		SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date d1 = null;
		Date d2 = null;
		try {
			d2 = myFormat.parse(strDate);
			d1 = myFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// in milliseconds
		long diff = d1.getTime() - d2.getTime();
		// Integer division drops any part day; e.g. 30 whole days gives 30, then 31 after the next
		// line, and equal dates give 1.
		long diffDays = diff / (24 * 60 * 60 * 1000);
		diffDays = diffDays + 1;
		return String.valueOf(diffDays);
	}

	/**
	 * Picker for lblFromDate. It opens on today and, while building its dialog, sets the host's
	 * GetMinDate for ToDateFragment.
	 */
	public static class FromDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// getActivity is cast to ApplyExtraHours, so this fragment must be shown from that
			// activity.
			ApplyExtraHours host = (ApplyExtraHours) getActivity();
			final Calendar calendar = Calendar.getInstance();
			final int yy = calendar.get(Calendar.YEAR);
			final int mm = calendar.get(Calendar.MONTH);
			final int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// GetDateMinus31 moves the same calendar back 31 days, so yy, mm and dd must be read
			// first for the picker to open on today.
			host.GetMinDate = host.GetDateMinus31(calendar);
			return new DatePickerDialog(host, this, yy, mm, dd);
		}

		/**
		 * Stores the picked date in the host's shared fields and reformats lblFromDate from them;
		 * monthOfYear is zero-based.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ApplyExtraHours host = (ApplyExtraHours) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateStrDisplay();
		}
	}

	/**
	 * Writes the shared fields into lblFromDate as day-Mon-year with a trailing space and no
	 * zero-padding of the day. The month name comes from parsing toMonth + 1 with MM and
	 * formatting with MMM: toMonth 2 gives "3", parsed as March and shown as "Mar" in the default
	 * locale.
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
	 * Picker for lblToDate; it opens on today, with GetMinDate as the earliest date it allows.
	 */
	public static class ToDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		/**
		 * Kept so SetMinimumDate can change the bound; null until onCreateDialog has run.
		 */
		DatePickerDialog ToDatePicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ApplyExtraHours host = (ApplyExtraHours) getActivity();
			final Calendar calendar = Calendar.getInstance();
			final int yy = calendar.get(Calendar.YEAR);
			final int mm = calendar.get(Calendar.MONTH);
			final int dd = calendar.get(Calendar.DAY_OF_MONTH);
			ToDatePicker = new DatePickerDialog(host, this, yy, mm,
					dd);
			// If FromDateFragment has not built a dialog yet, GetMinDate is still 0, the epoch.
			ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
			return ToDatePicker;
		}

		/**
		 * Writes the same shared fields as FromDateFragment, then reformats lblToDate.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			ApplyExtraHours host = (ApplyExtraHours) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateEndDisplay();
		}

		/**
		 * onCreateDialog must have run first, since ToDatePicker is set there.
		 */
		public void SetMinimumDate(long minDate) {
			ToDatePicker.getDatePicker().setMinDate(minDate);
		}
	}

	/**
	 * Same formatting as updateStrDisplay, written to lblToDate instead.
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
	 * Row views for the extra-hours list. Clicking a row or its button opens the CO/OT action
	 * dialog for that row, if the row allows CO or OT.
	 */
	public class ListViewAdapter_ extends BaseAdapter {
		Context context;
		/**
		 * Reassigned to the row being built on each getView call, so it holds the last row built,
		 * not the clicked one; the click handlers therefore re-read data.get(position).
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> data;
		LayoutInflater inflater;

		public ListViewAdapter_(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			data = arraylist;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * getItem and getItemId return fixed values; rows are reached through data by position
		 * instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call and does not reuse listRow, which the suppressed lint
		 * check would report.
		 */
		@SuppressLint("ViewHolder")
		public View getView(final int position, View listRow, ViewGroup parent) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.customot, parent, false);
			resultp = data.get(position);

			String sDate = resultp.get("AttendanceDate");
			String sActualINTime = resultp.get("ActualINTime");
			String sActualOUTTime = resultp.get("ActualOUTTime");
			String sAbsentStatus = resultp.get("AbsentStatus");
			String sFHStatus = resultp.get("FHStatus");
			String sSHStatus = resultp.get("SHStatus");
			String sExtraHours = resultp.get("ExtraHours");

			TextView Re_date = (TextView) row.findViewById(R.id.Ar_date);
			Re_date.setTextColor(Color.BLACK);
			Re_date.setText("Date - " + sDate);

			TextView Re_as = (TextView) row.findViewById(R.id.Ar_abstatus);
			Re_as.setTextColor(Color.BLACK);
			Re_as.setText("Absent Status  - " + sAbsentStatus);

			// The view with id Ar_outtime shows the in time, and Ar_wrkedhours further down shows
			// the out time.
			TextView Re_outim = (TextView) row.findViewById(R.id.Ar_outtime);
			Re_outim.setTextColor(Color.BLACK);
			Re_outim.setText("InTime  - " + sActualINTime);

			TextView Re_exh = (TextView) row.findViewById(R.id.Ar_extrahrs);
			Re_exh.setTextColor(Color.BLACK);
			Re_exh.setText("ExtraHours - " + sExtraHours);

			TextView Re_fhs = (TextView) row.findViewById(R.id.Ar_Fhstatus);
			Re_fhs.setTextColor(Color.BLACK);
			Re_fhs.setText("FH Status - " + sFHStatus);

			TextView Re_shs = (TextView) row.findViewById(R.id.Ar_shstatus);
			Re_shs.setTextColor(Color.BLACK);
			Re_shs.setText("SH Status - " + sSHStatus);

			TextView Re_whrs = (TextView) row.findViewById(R.id.Ar_wrkedhours);
			Re_whrs.setTextColor(Color.BLACK);
			Re_whrs.setText("OutTime - " + sActualOUTTime);

			// The row and its button run the same handler body. Both flags true gives ApplyAll and
			// leaves IsCO for AlertDFragment to set; only IsEncashAllowed gives ApplyOT with IsCO
			// false; only IsCOAllowed gives ApplyCO with IsCO true; neither shows a toast and
			// opens nothing. E.g. "true" and "false" gives {"Apply OT"} with IsCO false.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					resultp = data.get(position);
					UpdateOTCOValues(resultp);// SHOW OPTIONS
					if (IsEncashAllowed && IsCOAllowed) {
						ITEMS = ApplyAll;
					} else if (IsEncashAllowed) {
						ITEMS = ApplyOT;
						IsCO = false;
					} else if (IsCOAllowed) {
						ITEMS = ApplyCO;
						IsCO = true;
					} else {
						ShowMessage("Apply OT/CO not allowed");
						return;
					}
					// The selection is set before Selection() is called, so the bundle carries
					// this row, its options and IsCO.
					CurentAppList = resultp;
					AlertDFragment ad = new AlertDFragment();
					ad.setArguments(Selection());
					ad.show(fmManager, "ADF");
				}
			});

			// Made visible here; clicking it does the same as clicking the row.
			Button btnApplyLeave = (Button) row.findViewById(R.id.btnApplyLeave);
			btnApplyLeave.setVisibility(View.VISIBLE);
			btnApplyLeave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resultp = data.get(position);
					UpdateOTCOValues(resultp);// SHOW OPTIONS
					if (IsEncashAllowed && IsCOAllowed) {
						ITEMS = ApplyAll;
					} else if (IsEncashAllowed) {
						ITEMS = ApplyOT;
						IsCO = false;
					} else if (IsCOAllowed) {
						ITEMS = ApplyCO;
						IsCO = true;
					} else {
						ShowMessage("Apply OT/CO not allowed");
						return;
					}
					CurentAppList = resultp;
					AlertDFragment ad = new AlertDFragment();
					ad.setArguments(Selection());
					ad.show(fmManager, "ADF");
				}
			});
			return row;
		}
	}

	/**
	 * Lists the ITEMS chosen by the row click, which come with the row in the arguments. Picking
	 * one opens ApplyFragment.
	 */
	public static class AlertDFragment extends DialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ApplyExtraHours host = (ApplyExtraHours) getActivity();
			// The options come from the arguments rather than the host's ITEMS, so they survive
			// the dialog being re-created.
			final CharSequence[] ITEMS = getArguments().getCharSequenceArray("ITEMS");
			AlertDialog ab = new AlertDialog.Builder(getActivity())
					.setTitle("Action")
					.setCancelable(false)
					.setItems(ITEMS, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Restores the row, options and IsCO from this dialog's arguments,
							// since a load finishing after the dialog opened clears the host's
							// selection.
							host.SetSelection(getArguments());
							// With two options, index 0 is Apply CO and 1 is Apply OT in ApplyAll
							// order; with one option IsCO keeps the value restored above, which
							// the row click set.
							if (ITEMS.length > 1) {
								if (which == 0) {
									host.IsCO = true;
									host.aFragment = new ApplyFragment();
									// Selection() runs after IsCO is set, so the form's arguments
									// hold the chosen kind.
									host.aFragment.setArguments(host.Selection());
									host.aFragment.show(host.fmManager, "APF");
								} else if (which == 1) {
									host.IsCO = false;
									host.aFragment = new ApplyFragment();
									host.aFragment.setArguments(host.Selection());
									host.aFragment.show(host.fmManager, "APF");
								}
							} else {
								host.aFragment = new ApplyFragment();
								host.aFragment.setArguments(host.Selection());
								host.aFragment.show(host.fmManager, "APF");
							}
						}
					}).create();
			return ab;
		}
	}

	/**
	 * Collects a reason and submits the CO or OT application for the row and IsCO in its
	 * arguments.
	 */
	public static class ApplyFragment extends DialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ApplyExtraHours host = (ApplyExtraHours) getActivity();
			// The form that a successful submission dismisses, also once the system has re-created it.
			host.aFragment = this;
			LayoutInflater li = LayoutInflater.from(getActivity());
			final View textEntryView = li.inflate(R.layout.applycoot, null);
			final ProgressBar pbStatus = (ProgressBar) textEntryView
					.findViewById(R.id.pbStatus);
			final EditText txtComments = (EditText) textEntryView
					.findViewById(R.id.comments_edit);
			Button btnCancel = (Button) textEntryView
					.findViewById(R.id.btnCancel);
			Button btnApply = (Button) textEntryView
					.findViewById(R.id.btnApply);
			// The builder adds no buttons; the form's own Apply and Cancel buttons drive it.
			AlertDialog ab = new AlertDialog.Builder(getActivity())
					.setTitle("Apply CO/OT ").setView(textEntryView)
					.setCancelable(false).create();
			btnApply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A reason of only spaces is empty after trim and is refused with a toast.
					String str = txtComments.getText().toString().trim();
					if (str.length() > 0) {
						host.HideKeyBoard();
						// The bar stays visible until ApplyCOOTAsync's onPostExecute hides it or
						// the form is dismissed.
						pbStatus.setVisibility(View.VISIBLE);
						// This form's row, which a reload of the list since it opened has dropped.
						host.SetSelection(getArguments());
						host.new ApplyCOOTAsync().execute(str);
					} else {
						host.ShowMessage("Add Reason");
					}
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return ab;
		}
	}

	/**
	 * Runs one ApplyCompOffOrOT call off the UI thread, with the reason as params[0].
	 */
	private class ApplyCOOTAsync extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			ApplyCompOffOrOT(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed submission leaves the form open; its progress bar goes for the next try.
			if (aFragment.getDialog() != null)
				aFragment.getDialog().findViewById(R.id.pbStatus).setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * The row picked, the options offered for it and IsCO, handed to the action and apply dialogs so
	 * that a dialog still has them when the system re-creates it with a new activity.
	 */
	private Bundle Selection() {
		Bundle b = new Bundle();
		b.putCharSequenceArray("ITEMS", ITEMS);
		b.putBoolean("IsCO", IsCO);
		b.putSerializable("CurentAppList", CurentAppList);
		return b;
	}

	/**
	 * Overwrites the host's shared selection with a dialog's copy; the cast holds because
	 * Selection stores a HashMap under CurentAppList.
	 */
	@SuppressWarnings("unchecked")
	private void SetSelection(Bundle b) {
		ITEMS = b.getCharSequenceArray("ITEMS");
		IsCO = b.getBoolean("IsCO");
		CurentAppList = (HashMap<String, String>) b.getSerializable("CurentAppList");
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; a missing key gives null
	 * and so false, without throwing.
	 */
	private void UpdateOTCOValues(HashMap<String, String> resultp) {
		try {
			IsEncashAllowed = Boolean.parseBoolean(resultp
					.get("IsEncashAllowed"));
			IsCOAllowed = Boolean
					.parseBoolean(resultp.get("IsCOAllowed"));
		} catch (Exception e) {
			apl.SaveLog(" UpdateOTCOValues " + e.toString());
		}
	}

	// APPLY COMP OFF OR OT
	@SuppressWarnings("unchecked")
	private void ApplyCompOffOrOT(String sReason) {
		// The request is built from the selected row and IsCO, both of which ApplyFragment has
		// just restored from its arguments.
		String PersonCode = CurentAppList.get("PersonCode");
		String AttendanceDate = CurentAppList.get("AttendanceDate");
		// The AppliedExtraHours parameter is filled from the row's ExtraHours value.
		String AppliedExtraHours = CurentAppList.get("ExtraHours");

		// UserId below is GV's person code, while PersonCode is the selected row's; IsCO is sent
		// as a boolean property.
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "ApplyCompOffOrOT";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/ApplyCompOffOrOT";
		String LoginUrl = GV.GetServiceURL();

		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("PersonCode", PersonCode);
			request.addProperty("AttendanceDate", AttendanceDate);
			request.addProperty("AppliedExtraHours", AppliedExtraHours);
			request.addProperty("IsCO", IsCO);
			request.addProperty("Reason", sReason);
			request.addProperty("UserId", GV.GetPersonCode());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object response = envelope.getResponse();
			System.err.println(response);
			// On a reply this clears the selection, closes the form, shows the text
			// GV.ParseErrorDetails derives from the reply, then reloads. The reload always uses
			// the default 30-day range and resets both labels, whatever range was picked.
			// ShowMessage posts its toast, because this runs on the worker thread.
			ClearHashMap();
			CancelDialog();
			String sResult = GV.ParseErrorDetails(response);
			ShowMessage(sResult);
			GetDefaultList();
		} catch (final IOException e) {
			// The form stays open, and sends its own row again (see ApplyFragment).
			ClearHashMap();
			ShowMessage(e.getMessage());
		} catch (final XmlPullParserException ex) {
			ClearHashMap();
			ShowMessage(ex.getMessage());
		}
	}

	// CLEAR HASH MAP
	private void ClearHashMap() {
		// An empty map rather than null, so CurentAppList.get returns null instead of throwing.
		IsCO = true;
		CurentAppList = new HashMap<String, String>();
	}

	// CLOSE DIALOG
	private void CancelDialog() {
		// aFragment is the ApplyFragment whose dialog was made last (see its onCreateDialog).
		try {
			// Called from the worker thread in ApplyCompOffOrOT; Dialog.dismiss may be called from
			// any thread. Any exception is shown as a toast.
			if (aFragment.getDialog() != null)
				aFragment.getDialog().dismiss();
		} catch (Exception e) {
			ShowMessage(e.toString());
		}
	}

	/**
	 * Posts the toast to the UI thread, so worker-thread callers can use it.
	 */
	private void ShowMessage(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * getCurrentFocus returns null when no view has focus, and the catch absorbs the exception
	 * that follows.
	 */
	private void HideKeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the visibility change to the UI thread; any exception there is dropped.
	 */
	private void ShowHideBar(final boolean isShown) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isShown) {
						sBar.setVisibility(View.VISIBLE);
					} else {
						sBar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
		});
	}

}
