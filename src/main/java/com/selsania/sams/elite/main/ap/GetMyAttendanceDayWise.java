/*
 * Shows attendance records, as one list row per record with name, date and worked hours, fetched
 * from a SOAP service for the person code held by GetPreferenceValues. onCreate wires two date
 * labels to dialog fragments and a button to DaywiseAsync, then starts one run with empty dates.
 * Each run shows the progress bar, calls DayWiseReport on a background thread and hides the bar
 * again. DayWiseReport parses the reply and posts the rows, or an error toast, back to the UI
 * thread. The dialog fragments write the activity's shared date fields and GetMinDate, and the
 * display methods format those fields into the labels that the button later reads.
 */
package com.selsania.sams.elite.main.ap;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetMyAttendanceDayWise extends FragmentActivity{
	/**
	 * Holds the date last picked in either dialog, with the month 0-based as Calendar gives it.
	 * Both updateStrDisplay and updateEndDisplay format from these same fields.
	 */
	private int toYear;
	private int toMonth;
	private int toDay;
	Button btnGenrate;
	GetPreferenceValues GV;
	TextView lblFromDate;
	TextView lblToDate;
	Long millisecs1;
	/**
	 * In epoch milliseconds. FromDateFragment writes it and ToDateFragment reads it as its
	 * picker's lower bound.
	 */
	long GetMinDate;
	ProgressBar dwPb;
	ListView dwLv;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timechartdaywise);
		GV=new GetPreferenceValues(getApplicationContext());
		dwLv=(ListView)findViewById(R.id.listView1);
		dwPb=(ProgressBar)findViewById(R.id.progressBar1);
		// Kept hidden until DaywiseAsync.onPreExecute shows it.
		dwPb.setVisibility(View.GONE);
		
		btnGenrate=(Button)findViewById(R.id.btnGenrate);
		lblFromDate=(TextView)findViewById(R.id.lblFromDate);
		lblToDate=(TextView)findViewById(R.id.lblToDate);
		
		lblFromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogFragment newFragment = new FromDateFragment();
	            newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		
		lblToDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new ToDateFragment();
	            newFragment.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		
		Calendar cal = Calendar.getInstance();
        toYear = cal.get(Calendar.YEAR);
        toMonth = cal.get(Calendar.MONTH);
        toDay = cal.get(Calendar.DAY_OF_MONTH);
        // The fields above are read first because this call moves cal back 31 days; its returned
        // millis are not kept here.
        GetDateMinus31(cal);
        
        btnGenrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trim drops the trailing space that the display methods append to each label.
				String strDate=lblFromDate.getText().toString().trim();
				String endDate=lblToDate.getText().toString().trim();
				new DaywiseAsync().execute(endDate,strDate);
			}
		});
        // The first load runs with both dates empty, before the user has picked anything.
        new DaywiseAsync().execute("","");
	}
		

	public void DayWiseReport(String strDate,String endDate){
		String LoginUrl = GV.GetServiceURL();
		try {
			
			SoapObject request = new SoapObject("http://tempuri.org/", "GetMyTeamAttendanceDetails_SOAP");  
			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("nNumberLastDay", 5);
			request.addProperty("FromDate", strDate);
			request.addProperty("ToDate", endDate);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Serialises the request in the element style that .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			
			// Make the soap call.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			// Blocks until the reply arrives, so it must run off the main thread, which is why
			// only DaywiseAsync calls this method.
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetMyTeamAttendanceDetails_SOAP", envelope);
			// Each record is a run of 17 fields; a row shows Name(Date) and the worked hours.
			final String[] Main=envelope.getResponse().toString().replace("anyType{}","NA").replace("anyType{", "").replace("EmployeeAttendanceDetails=", "").replace("};", "").replace("}", "").split("\\;");
			final ArrayList<String> rows=new ArrayList<String>();
			// Only complete 17-field groups are read. For example, 35 tokens give rows at i=0 and
			// i=17; at i=34 the test 51<=35 fails, so the last token is ignored.
			for(int i=0;i+17<=Main.length;i+=17)
				rows.add(Main[i+7].replace("EmployeeName=", "").trim()+"("+Main[i+4].replace("AttendanceDate=", "").trim()+")  Worked Hours - "+Main[i+16].replace("WorkedHours=", "").trim());
			if(rows.isEmpty())
				rows.add("  No record has been found");
			// This code runs on the background thread, so the adapter is set through the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					dwLv.setAdapter(new ArrayAdapter<String>(GetMyAttendanceDayWise.this, R.layout.list, R.id.post, rows));
				}
			});
		}catch(IOException e){
			// The list keeps its previous adapter; only the exception text is shown.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
					
				}
			});
		} catch (XmlPullParserException e) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
	
	/**
	 * Wraps DayWiseReport so the network call runs off the UI thread, with the progress bar
	 * visible for the duration of the task.
	 */
	private class DaywiseAsync extends AsyncTask<String, Void, Void>
	{
		
		@Override
		protected void onPreExecute() {
			dwPb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			DayWiseReport(params[0],params[1]);
			 
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dwPb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	/**
	 * Turns the 0-based toMonth into a short month name by parsing it as a 1-based "MM" value and
	 * formatting it as "MMM". For example, toMonth=2 parses "3" and gives "Mar" in an English
	 * locale, so the label reads "5-Mar-2020 ". If parsing fails, monthName stays null and
	 * StringBuilder appends the text "null".
	 */
	private void updateStrDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf(toMonth+1));
			monthName = newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			lblFromDate.setText(
					new StringBuilder()
				.append(toDay).append("-")
				.append(monthName).append("-")
				.append(toYear).append(" "));
	}
	/**
	 * Builds the same text as updateStrDisplay from the same shared fields, but writes it to the
	 * To label.
	 */
	private void updateEndDisplay() {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate = oldformat.parse(String.valueOf(toMonth+1));
			monthName = newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			lblToDate.setText(
					new StringBuilder()
				.append(toDay).append("-")
				.append(monthName).append("-")
				.append(toYear).append(" "));
		
	}
	// Sets cal to 31 days before now and returns that time in milliseconds.
	private long GetDateMinus31(Calendar cal){
		 // Calendar.add rolls across month and year boundaries. For example, 10 March minus 31
		 // days gives 7 February in a non-leap year.
		 Date today = new Date();
	        cal.setTime(today);
	        cal.add(Calendar.DAY_OF_MONTH, -31);
	        
	        long minDate = cal.getTime().getTime();
	        return minDate;
	}
	
	/**
	 * Static, so the system can make it anew when it restores the activity; it writes the fields of
	 * the activity it is attached to.
	 */
	public static class FromDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Assumes the fragment is attached to this activity; the cast fails under any other
			// host.
			GetMyAttendanceDayWise host = (GetMyAttendanceDayWise) getActivity();
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
	        // Day, month and year are read before GetDateMinus31 moves the calendar 31 days back, so
	        // the dialog opens on today.
	        int mm = calendar.get(Calendar.MONTH);
	        int dd = calendar.get(Calendar.DAY_OF_MONTH);
	        // Only opening the From picker sets GetMinDate, to 31 days back. Until then the To picker
	        // gets the field's default of 0 as its minimum.
	        host.GetMinDate = host.GetDateMinus31(calendar);
		return new DatePickerDialog(host, this, yy, mm, dd);
		}
		/**
		 * Writes the picked date into the shared fields and then refreshes only the From label.
		 * Because c keeps the current time of day, millisecs1 holds the picked day at that time.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			GetMyAttendanceDayWise host = (GetMyAttendanceDayWise) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			final Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateStrDisplay();
		}
	}
	/**
	 * Follows the same flow as FromDateFragment, but bounds its picker below by GetMinDate and
	 * refreshes the To label.
	 */
	public static class ToDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * Kept as a field so that SetMinimumDate can change the bound after the dialog exists.
		 */
		DatePickerDialog ToDatePicker;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			GetMyAttendanceDayWise host = (GetMyAttendanceDayWise) getActivity();
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
	        int mm = calendar.get(Calendar.MONTH);
	        int dd = calendar.get(Calendar.DAY_OF_MONTH);
	        ToDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
	        ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
			return ToDatePicker;
		}
		/**
		 * Shares toYear, toMonth and toDay with FromDateFragment, so each pick overwrites the date
		 * the other dialog last set.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			GetMyAttendanceDayWise host = (GetMyAttendanceDayWise) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;
			final Calendar c = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateEndDisplay();
		}
		/**
		 * Valid only after onCreateDialog has assigned ToDatePicker; before that, the field is
		 * null and the call throws NullPointerException.
		 */
		public void SetMinimumDate(long minDate)
		{
			ToDatePicker.getDatePicker().setMinDate(minDate);
		}
		
	}
}
