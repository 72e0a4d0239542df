/*
 * Shows a list of team members' late arrivals over a date range, fetched from a SOAP service.
 * onCreate links two date labels to date-picker dialog fragments, fills both labels with today's
 * date in dd-MMM-yyyy form, and starts MyTeamEarlyAsync. The generate button starts the same task
 * with the labels' current text. The task runs MyTeamLeDetails on a worker thread. That method
 * flattens the response text into seventeen parallel lists, one per field, and hands every view
 * change to the UI thread through runOnUiThread. The dialog fragments write the picked date into
 * the shared toYear/toMonth/toDay fields and then call a helper that formats those fields into one
 * of the labels.
 */
package com.selsania.sams.elite.main.ap;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyTeamLateAttendanceDetails extends FragmentActivity{
	ProgressBar mtlePb;
	AppendLog apl;
	GetPreferenceValues GV;
	ListView mtleLv;
	TextView mtleTv;
	/**
	 * Parallel lists: index n of each list holds one field of the nth record, so they must stay
	 * the same length for MyReportAdapter to read them by position.
	 */
	ArrayList<String> AbsentStatus,ActualINTime,ActualOUTTime,ApplyLeave,AttendanceDate,EarlyBy,EmployeeCode,EmployeeName,EmployeeRecId,ExpectedINTime,ExpectedOUTTime,ExtraHours,FHStatus,LateBy,SHStatus,ShiftShortName,WorkedHours;
	Button btnGenrate;
	TextView lblFromDate,lblToDate;
	Long millisecs1;
	/**
	 * Epoch milliseconds 31 days before the moment the from-date dialog was opened. It is the
	 * to-date picker's lower bound and stays 0 until that dialog has opened once.
	 */
	long GetMinDate;
	   /**
	    * Scratch date shared by both pickers, with the month zero-based as in Calendar. Each
	    * onDateSet overwrites these fields before updateStrDisplay or updateEndDisplay reads them.
	    */
	   private int toYear;
	   private int toMonth;
	   private int toDay;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content; it
		// throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myteamledetails);
		apl = new AppendLog(getApplicationContext());
		GV=new GetPreferenceValues(getApplicationContext());
		mtlePb=(ProgressBar)findViewById(R.id.mtlaPb);
		mtleLv=(ListView)findViewById(R.id.mtlaLv);
		mtleTv=(TextView)findViewById(R.id.myteletv);
		mtleTv.setText("My Team Late Arrival Details");
		// Hidden until a task's onPreExecute shows it.
		mtlePb.setVisibility(View.GONE);
		btnGenrate=(Button)findViewById(R.id.btnGenrate);
		lblFromDate=(TextView)findViewById(R.id.lblFromDate);
		lblToDate=(TextView)findViewById(R.id.lblToDate);
		lblFromDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The fragment gets this activity back through getActivity() and a cast, so it
				// must be shown only from this class.
				DialogFragment newFragment = new FromDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
				
			}
		});
		lblToDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogFragment newFragment = new ToDateFragment();
				newFragment.show(getSupportFragmentManager(), "DatePicker");
				
			}
		});
		Calendar cal = Calendar.getInstance();
		 toYear = cal.get(Calendar.YEAR);
	     toMonth = cal.get(Calendar.MONTH);
	     toDay = cal.get(Calendar.DAY_OF_MONTH);
		// The day, month and year are read first because GetDateMinus31 moves cal back 31 days.
		GetDateMinus31(cal);
		btnGenrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// After a pick the labels end with a space; trim removes it before the text is
				// parsed.
				String strDate=lblFromDate.getText().toString().trim();
				String endDate=lblToDate.getText().toString().trim();
				new MyTeamEarlyAsync().execute(endDate,strDate);
				
			}
		});
		// Both labels start at today, so the first request covers a single day.
		lblFromDate.setText(GetTodayDate());
		lblToDate.setText(GetTodayDate());
		GetDateMinusValue(7);
		
		String strDate=lblFromDate.getText().toString().trim();
		String endDate=lblToDate.getText().toString().trim();
		// Loads data at start without waiting for a button press.
		new MyTeamEarlyAsync().execute(endDate,strDate);
		
	}
	
	/**
	 * Runs on the AsyncTask's worker thread because it does network I/O, and touches views only
	 * through runOnUiThread. It asks for late records only (Late=1, Early=0).
	 */
	public void MyTeamLeDetails(String strDate,String endDate){
		String nDaysData = GetDateDifference(strDate, endDate);
		String LoginUrl=GV.GetServiceURL();
		try{
			String NAMESPACE="http://tempuri.org/";
			String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyTeamLateEarlyAttendanceDetails_SOAP";
			String METHOD = "GetMyTeamLateEarlyAttendanceDetails_SOAP";
			SoapObject request = new SoapObject(NAMESPACE, METHOD);
			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("nDaysData", nDaysData);
			request.addProperty("FromDate",strDate);
			request.addProperty("ToDate",endDate);
			request.addProperty("Late",1);
			request.addProperty("Early",0);
			apl.ErrorLog("MyTeamLateAttendanceDetails "+"Req "+request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 build the envelope in the form .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			final Object result=envelope.getResponse();
			// Whitespace is stripped only for the empty check below; the parsing further down
			// works on the unstripped text.
			String resultData=result.toString().replaceAll("\\s","");
			apl.ErrorLog("MyTeamLateAttendanceDetails "+"Res "+resultData);
			// An empty SoapObject prints as anyType{}, meaning the service returned no records.
			if(resultData.equals("anyType{}"))
			{
				
				runOnUiThread(new Runnable() {
					
					public void run() {
						String [] listContent = {"  No record has been found"};
						MyNewAdapter ItemsAdapter=new MyNewAdapter(MyTeamLateAttendanceDetails.this,R.layout.list, listContent);
						mtleLv.setAdapter(ItemsAdapter);
						
					}
				});
				
			}else{

				// The order of replacements matters. Empty values "anyType{}" become "NA" before
				// the bare "anyType{" opener is removed; otherwise "Key=anyType{};" would shrink
				// to "Key=" with no value. After record wrappers and closing braces are dropped,
				// the text reads "Key=value; Key=value; ...".
				String MainRe=result.toString().replace("anyType{}","NA").replace("anyType{", "").replace("EmployeeAttendanceDetails=", "").replace("};", "").replace("}", "");
				// The loop below stops one short of the array's end, so the piece after the final
				// ';' is never read.
				final String[] Main=MainRe.split("\\;");
				runOnUiThread(new Runnable() {
					
					public void run() {

						// The lists are created and filled here on the UI thread, which also owns the
						// ListView they back, so the shown adapter never reads emptied lists.
						AbsentStatus=new ArrayList<String>();
						ActualINTime=new ArrayList<String>();
						ActualOUTTime=new ArrayList<String>();
						ApplyLeave=new ArrayList<String>();
						AttendanceDate=new ArrayList<String>();
						EarlyBy=new ArrayList<String>();
						EmployeeCode=new ArrayList<String>();
						EmployeeName=new ArrayList<String>();
						EmployeeRecId=new ArrayList<String>();
						ExpectedINTime=new ArrayList<String>();
						ExpectedOUTTime=new ArrayList<String>();
						ExtraHours=new ArrayList<String>();
						FHStatus=new ArrayList<String>();
						LateBy=new ArrayList<String>();
						SHStatus=new ArrayList<String>();
						ShiftShortName=new ArrayList<String>();
						WorkedHours=new ArrayList<String>();
						int MainLength=Main.length;
						int columns=0;
						// Each record is a run of 17 consecutive fields
						for(int i=0;i<MainLength-1;i++){
							// columns counts 1 to 17 in the service's field order. For example,
							// i=0 goes to AbsentStatus and i=16 to WorkedHours; columns then
							// resets to 0, so i=17 starts the second record at AbsentStatus.
							columns++;
								switch(columns){
								case 1: AbsentStatus.add(Main[i].replace("AbsentStatus=", "").replaceAll("\\s",""));
										break;
								case 2: ActualINTime.add(Main[i].replace("ActualINTime=", "").replaceAll("\\s",""));
										break;
								case 3: ActualOUTTime.add(Main[i].replace("ActualOUTTime=", "").replaceAll("\\s",""));
										break;
								// Pieces after a split begin with a space. Fields that are not
								// whitespace-stripped, like this one, keep that leading space and
								// any inner spaces.
								case 4: ApplyLeave.add(Main[i].replace("ApplyLeave=", ""));
										break;
								case 5: AttendanceDate.add(Main[i].replace("AttendanceDate=", "").replaceAll("\\s",""));
										break;
								case 6: EarlyBy.add(Main[i].replace("EarlyBy=", "").replaceAll("\\s",""));
										break;
								case 7: EmployeeCode.add(Main[i].replace("EmployeeCode=", "").replaceAll("\\s",""));
										break;
								// Whitespace is kept here so multi-word names stay readable.
								case 8: EmployeeName.add(Main[i].replace("EmployeeName=", ""));
										break;
								case 9: EmployeeRecId.add(Main[i].replace("EmployeeRecId=", ""));
										break;
								case 10: ExpectedINTime.add(Main[i].replace("ExpectedINTime=", "").replaceAll("\\s",""));
										break;
								case 11: ExpectedOUTTime.add(Main[i].replace("ExpectedOUTTime=", "").replaceAll("\\s",""));
										break;
								case 12: ExtraHours.add(Main[i].replace("ExtraHours=", "").replaceAll("\\s",""));
										break;
								case 13: FHStatus.add(Main[i].replace("FHStatus=", "").replaceAll("\\s",""));
										break;
								case 14: LateBy.add(Main[i].replace("LateBy=", "").replaceAll("\\s",""));
										break;
								case 15: SHStatus.add(Main[i].replace("SHStatus=", "").replaceAll("\\s",""));
										break;
								case 16: ShiftShortName.add(Main[i].replace("ShiftShortName=", "").replaceAll("\\s",""));
										break;
								case 17: WorkedHours.add(Main[i].replace("WorkedHours=", "").replaceAll("\\s",""));
										
										break;
								}
									if(columns==17){
										columns=0;
									}
									mtleLv.setAdapter(new MyReportAdapter(getApplicationContext(), R.id.crmla_appdate,AbsentStatus));	
									
							}
						}
					});
				}
			}catch(IOException e){
			// Exceptions reach this point on the worker thread, so the toast is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_SHORT).show();
					apl.ErrorLog("MyTeamLateAttendanceDetails "+"IOex "+e.toString());
					
				}
			});
		}catch(XmlPullParserException e){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_SHORT).show();
					apl.ErrorLog("MyTeamLateAttendanceDetails "+"Xmlex "+e.toString());
					
				}
			});
		}
	}
	/**
	 * The row count comes from the list given to super. getView reads the other sixteen lists at
	 * the same position, so a shorter list would throw IndexOutOfBoundsException.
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

		/**
		 * Builds each row from a fresh inflation showing name(code), expected and actual in/out
		 * times, the date, and the late-by value in bold with a fixed colour.
		 */
		public View getCustomView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			final View row = inflater.inflate(R.layout.crnewledetails, parent, false);
			TextView Le_Name = (TextView) row.findViewById(R.id.crmla_name);
			Le_Name.setText(EmployeeName.get(position)+"("+EmployeeCode.get(position)+")");
			
			
			TextView Le_Stdin = (TextView) row.findViewById(R.id.crmla_stdin);
			Le_Stdin.setText("StdIn Time    - "+ ExpectedINTime.get(position));
			TextView Le_Entime = (TextView) row.findViewById(R.id.crmla_entime);
			Le_Entime.setText("Entry Time - " + ActualINTime.get(position));
			
			
			TextView Le_Stdout = (TextView) row.findViewById(R.id.crmla_stdout);
			Le_Stdout.setText("StdOut Time - " + ExpectedOUTTime.get(position));
			TextView Le_Extime = (TextView) row.findViewById(R.id.crmla_extime);
			Le_Extime.setText("Exit Time - " + ActualOUTTime.get(position));
			
			
			TextView Le_Date = (TextView) row.findViewById(R.id.crmla_earhrs);
			Le_Date.setText("Date   - "+ AttendanceDate.get(position));
			TextView Le_LtHrs = (TextView) row.findViewById(R.id.crmla_lathrs);
			Le_LtHrs.setText("Late By    - "+ LateBy.get(position));
			Le_LtHrs.setTextColor(Color.parseColor("#A14CDD"));
			Le_LtHrs.setTypeface(null, Typeface.BOLD);

		
			return row;


		}

	}
	/**
	 * Adapter over a plain string array, used for the single no-record message. Only getCount and
	 * getView carry data; getItem and getItemId return fixed values.
	 */
	private class MyNewAdapter extends BaseAdapter{
		String[] items;

		public MyNewAdapter(Context context, int textViewResourceId,
				String[] items) {
			this.items = items;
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
			// Reuses a recycled row when the ListView supplies one and inflates only when none is
			// given.
			if(v==null){
				LayoutInflater inflator= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflator.inflate(R.layout.list,null);
			}
			TextView post=(TextView)v.findViewById(R.id.post);
			post.setText(items[position]);

			return v;
		}

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread to show and hide the progress bar around
	 * the background call. params[0] and params[1] are passed on to MyTeamLeDetails in that order.
	 */
	private class MyTeamEarlyAsync extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			mtlePb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			MyTeamLeDetails(params[0],params[1]);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			
			mtlePb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
		
	}
	 /**
	  * Static nested fragment, so the system can recreate it without an enclosing instance; it
	  * reaches the activity through getActivity().
	  */
	 public static class FromDateFragment extends DialogFragment
     implements DatePickerDialog.OnDateSetListener {

     DatePickerDialog FromDatePicker;


     public Dialog onCreateDialog(Bundle savedInstanceState) {
         MyTeamLateAttendanceDetails host = (MyTeamLateAttendanceDetails) getActivity();

         final Calendar calendar = Calendar.getInstance();
         int yy = calendar.get(Calendar.YEAR);
         int mm = calendar.get(Calendar.MONTH);
         int dd = calendar.get(Calendar.DAY_OF_MONTH);
     	// GetDateMinus31 moves calendar back 31 days, but yy/mm/dd were read first, so the dialog
     	// still opens on today.
     	host.GetMinDate=host.GetDateMinus31(calendar);
         FromDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
 		// GetTodayDateLong resets calendar to now, so the latest selectable day is today.
 		FromDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
         return FromDatePicker;
     }

     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
         MyTeamLateAttendanceDetails host = (MyTeamLateAttendanceDetails) getActivity();
         host.toYear = year;
         host.toMonth = monthOfYear;
         host.toDay = dayOfMonth;
         Calendar c = Calendar.getInstance();
         // set() changes only year, month and day, so c keeps the current time of day.
         c.set(host.toYear, host.toMonth, host.toDay);

         host.millisecs1 = c.getTimeInMillis();
         host.updateStrDisplay();
     }
 }
	

	/**
	 * Turns the zero-based month into a short month name by parsing its 1-based number with "MM"
	 * and formatting with "MMM"; for example, toMonth=0 gives "1", which becomes "Jan". The label
	 * reads day-Mon-year with a trailing space, and the day has no zero padding. If parsing fails,
	 * monthName stays null and the label shows "null" in its place.
	 */
	private void updateStrDisplay() {
	    SimpleDateFormat newformat = new SimpleDateFormat("MMM");
	    SimpleDateFormat oldformat = new SimpleDateFormat("MM");
	    String monthName=null;
	    try {
	        Date myDate = oldformat.parse(String.valueOf((toMonth+1)));
	        monthName = newformat.format(myDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    lblFromDate
	            .setText(new StringBuilder().append(toDay).append("-").append(monthName).append("-").append(toYear)
	                    .append(" "));
	}
	/**
	 * Same formatting as updateStrDisplay, but writes the to-date label.
	 */
	private void updateEndDisplay() {
	    SimpleDateFormat newformat = new SimpleDateFormat("MMM");
	    SimpleDateFormat oldformat = new SimpleDateFormat("MM");
	    String monthName=null;
	    try {
	        Date myDate = oldformat.parse(String.valueOf((toMonth+1)));
	        monthName = newformat.format(myDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    lblToDate
	            .setText(new StringBuilder().append(toDay).append("-").append(monthName).append("-").append(toYear)
	                    .append(" "));
	}
	
	/**
	 * To Get Today's Date
	 */
	private String GetTodayDate()
	{
		Calendar calendar = Calendar.getInstance();
		Date today =calendar.getTime();
		
		// The same pattern that GetDateDifference parses, so labels set here read back as dates.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		return todayAsString; 
	}
	/**
	 * Overwrites the caller's Calendar, which is left 31 days before now; returns that moment in
	 * epoch milliseconds.
	 */
	private long GetDateMinus31(Calendar cal)
	{
		Date today = new Date();
		cal.setTime(today);
	    cal.add(Calendar.DATE, -31);
		long minDate = cal.getTime().getTime();
		return minDate; 
	}
	
	
	public static class ToDateFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

    DatePickerDialog ToDatePicker;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyTeamLateAttendanceDetails host = (MyTeamLateAttendanceDetails) getActivity();

        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        ToDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
        // GetMinDate is 0 until the from-date dialog has opened, so before then the lower bound is
        // the epoch.
        ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
        ToDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
        return ToDatePicker;
    }

    /**
     * Writes the shared date fields and formats them into the to-date label.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        MyTeamLateAttendanceDetails host = (MyTeamLateAttendanceDetails) getActivity();
        host.toYear = year;
        host.toMonth = monthOfYear;
        host.toDay = dayOfMonth;
        Calendar c = Calendar.getInstance();
        c.set(host.toYear, host.toMonth, host.toDay);

        host.millisecs1 = c.getTimeInMillis();
        host.updateEndDisplay();
    }
    /**
     * ToDatePicker is null until onCreateDialog has run, so this works only after the dialog is
     * created.
     */
    public void SetMinimumDate(long minDate){
    	ToDatePicker.getDatePicker().setMinDate(minDate);
    }
}
	/**
	 * Parses both labels, subtracts the first argument's time from the second's, and divides by
	 * 86,400,000 ms per day, dropping any remainder. For example, two midnights seven days apart
	 * give 604,800,000 / 86,400,000 = 7; the result is negative when the second date is earlier.
	 * If a string fails to parse, its Date stays null and the subtraction throws
	 * NullPointerException.
	 */
	private String GetDateDifference(String strDate,String endDate)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date fromDate=null,toDate=null;
		try {
			toDate=  dateFormat.parse(strDate);
			fromDate = dateFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diffDays = (fromDate.getTime() - toDate.getTime()) / (24 * 60 * 60 * 1000);
		return String.valueOf(diffDays);
	}
	
	/**
	 * Returns the date value days before now, in the same dd-MMM-yyyy pattern as the labels;
	 * value=7 gives the date one week back.
	 */
	private String GetDateMinusValue(int value)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -value);
		Date today =calendar.getTime();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		return todayAsString; 
	}
	/**
	 * Resets the given Calendar to now and returns that moment in epoch milliseconds; the pickers
	 * use it as their latest selectable date.
	 */
	private long GetTodayDateLong( Calendar cal)
	{
		Date today = new Date();
		cal.setTime(today);
		return cal.getTime().getTime();
	}
	
}
