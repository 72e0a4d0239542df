/*
 * Shows an employee's late-arrival or early-leaving attendance records for a date range fetched
 * from a SOAP service. On start, and on each tap of the generate button, the two date labels are
 * read and handed to an AsyncTask. Its background step builds the request, calls the service and
 * posts the parsing of the flattened response into seventeen parallel string lists to the UI
 * thread. A row adapter then draws one row per record from those lists, showing late or early
 * hours according to a flag from the launching intent. Two date-picker dialogs write the chosen
 * day into shared year/month/day fields and then reformat one label each; the from-picker also
 * records the lower bound the to-picker uses.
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

public class GetMyLateEarlyAttendanceDetails extends FragmentActivity
{
	GetPreferenceValues GV;
	AppendLog apl;
	/**
	 * Hold the last date picked in either dialog, with the month 0-based as Calendar gives it;
	 * both display methods format from these fields, so each picker must set them before calling
	 * its update method.
	 */
	private int toYear;
	private int toMonth;
	private int toDay;
	Long millisecs1;
	
	ListView MyLaLv;
	ProgressBar MyLaPb;
	Button btnGenrate;
	TextView lblFromDate,lblToDate,lblHeader;
	
	/**
	 * Sent as the request's Late and Early properties; these defaults stay only when reading the
	 * intent extras fails on the first read.
	 */
	String strLate = "0";
	String strEarly = "1";
	
	/**
	 * Seventeen parallel lists, one per response field, filled in the order the parser's column
	 * counter expects; index i in every list belongs to the i-th record.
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
	 * Lower bound in milliseconds for the to-date picker; it stays 0, the epoch, until the
	 * from-date picker has been opened and has set it to 31 days before that moment.
	 */
	long GetMinDate;
	
	 /**
	  * Picks whether each row shows the LateBy or the EarlyBy value.
	  */
	 boolean isLateArrival = false;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		  super.onCreate(savedInstanceState);
		   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   setContentView(R.layout.mylateearlydetails);
		   
		   apl = new AppendLog(getApplicationContext());
		   GV = new GetPreferenceValues(getApplicationContext());
		   
		   lblHeader = (TextView) findViewById(R.id.myletv);
		   // When the intent carries no extras, getExtras() returns null and the first read
		   // throws, so the catch leaves Late "0", Early "1", isLateArrival false and the
		   // early-leaving header.
		   try
		   {
			   String sHeader = getIntent().getExtras().getString("@LE");
			   strEarly = getIntent().getExtras().getString("@E");
			   strLate = getIntent().getExtras().getString("@L");
			   lblHeader.setText("My Late Arival Details");
			   isLateArrival = getIntent().getBooleanExtra("@ISL", false);
			   lblHeader.setText(sHeader);
		   }
		   catch(Exception ex)
		   {
			   lblHeader.setText("My Early Leaving Details");
		   }
		    
		   MyLaPb= (ProgressBar) findViewById(R.id.MyLaPb);
		   MyLaLv = (ListView) findViewById(R.id.MyLaLv);
		   
		   MyLaPb.setVisibility(View.GONE);
		   
		   btnGenrate=(Button) findViewById(R.id.btnGenrate);
		   lblFromDate=(TextView) findViewById(R.id.lblFromDate);
		   lblToDate=(TextView) findViewById(R.id.lblToDate);
		   
		   lblFromDate.setOnClickListener(new View.OnClickListener()
			{  
				@Override
				public void onClick(View v)
				{
					DialogFragment newFragment = new FromDateFragment();	
					newFragment.show(getSupportFragmentManager(), "DatePicker");	

				}

			});
		   
		   lblToDate.setOnClickListener(new View.OnClickListener()
			{  
				@Override
				public void onClick(View v)
				{
					DialogFragment newFragment = new ToDateFragment();	
					newFragment.show(getSupportFragmentManager(), "DatePicker");	


				}

			});
			 
			 // Today's date seeds the shared picker fields, so an update method called before any
			 // pick would show today.
			 Calendar cal = Calendar.getInstance();
				toYear = cal.get(Calendar.YEAR);
				toMonth = cal.get(Calendar.MONTH);
				toDay = cal.get(Calendar.DAY_OF_MONTH);
				
				 GetDateMinus31(cal);
				
				btnGenrate.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// The to-label's text is passed first, and LEAsync hands its first
						// parameter to MyLateEarDetails as the from-date.
						String strDate = lblFromDate.getText().toString().trim(); 
						String endDate = lblToDate.getText().toString().trim();
						
						new LEAsync().execute(endDate,strDate);
					}
				});
				
				// The label named lblFromDate gets today and lblToDate the day 15 days back, so
				// the request below goes out with FromDate 15 days ago, ToDate today and nDaysData
				// "15".
				lblFromDate.setText(GetTodayDate());
				lblToDate.setText(GetDateMinusValue(15));
			    
				String strDate = lblFromDate.getText().toString().trim(); 
				String endDate = lblToDate.getText().toString().trim();
				
				new LEAsync().execute(endDate,strDate);
				
	  }
	  
	  /**
	   * Runs on LEAsync's background thread, so every view change here is posted through
	   * runOnUiThread. nDaysData is the whole-day gap from strFromDate to strToDate, e.g. "15" for
	   * a range of 15 days.
	   */
	  public void MyLateEarDetails(String strFromDate,String strToDate)
		{
		    String nDaysData = GetDateDifference(strFromDate,strToDate);
			String LoginUrl = GV.GetServiceURL();

			try
			{
				SoapObject request = new SoapObject(
				"http://tempuri.org/","GetMyLateEarlyAttendanceDetails_SOAP");

				request.addProperty("EmpCode",GV.GetPersonCode());
				request.addProperty("nDaysData", nDaysData);
				request.addProperty("FromDate", strFromDate);
				request.addProperty("ToDate", strToDate);
				request.addProperty("Late", strLate);
				request.addProperty("Early", strEarly);
				
				apl.ErrorLog("GetMyEarlyAttendanceDetails Req "+request.toString());
				
				// A SOAP 1.1 envelope in .NET mode; the request namespace and the SOAPAction
				// string must match the service's contract, or the call fails.
				SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
				androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetMyLateEarlyAttendanceDetails_SOAP", envelope);
				Object result = envelope.getResponse();

				// An empty response prints as anyType{} once whitespace is removed, and gets a
				// single-row list with a message instead of records.
				if(result.toString().replaceAll("\\s","").equals("anyType{}"))
				{
					runOnUiThread(new Runnable()
					{													

						public void run() 
						{

							String[]listContent = new String[1];
							listContent[0]="  No record has been found";
							MyNewAdapter ItemsAdapter= new MyNewAdapter(GetMyLateEarlyAttendanceDetails.this,R.layout.list,listContent );
							MyLaLv.setAdapter(ItemsAdapter);

						}
					});
				}
				else
				{
				    // Flattens the printed response: empty fields become "NA", and the record
				    // wrappers and closing braces are stripped, leaving a run of name=value pieces
				    // separated by semicolons.
				    String 	MainRe = result.toString().replace("anyType{}","NA").replace("anyType{","").replace("EmployeeAttendanceDetails=","").replace("};","").replace("}","");
					String [] Main=MainRe.split("\\;");
					 runOnUiThread(new Runnable()
					 {													

	                  public void run() 
	                  {
									// The lists are made anew here on the UI thread, so a shown adapter never reads
									// emptied lists and each request starts from empty lists.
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
									int MainLength=Main.length;
									int columns=0;
									// The loop stops one short of the end, leaving out the piece
									// after the last semicolon. With two records of 17 fields,
									// Main has 35 pieces, and i runs from 0 to 33.
									for(int i=0;i<MainLength-1;i++)
									{
										columns++;
										
										// The counter cycles 1 to 17 and is reset after 17, so
										// each field goes to its list by position, not by name; a
										// record with a missing or extra field shifts every later
										// value into the wrong list.
										switch(columns)
										{	
										case 1:
											   // Only AbsentStatus has all whitespace removed; the
											   // other values keep any whitespace around them.
											   AbsentStatus.add(Main[i].replace("AbsentStatus=","").replaceAll("\\s",""));
											   break;
										case 2:
											   ActualINTime.add(Main[i].replace("ActualINTime=",""));
											   break;
										case 3:
											   ActualOUTTime.add(Main[i].replace("ActualOUTTime=",""));
											   break;
										case 4:
											   ApplyLeave.add(Main[i].replace("ApplyLeave=",""));
											   break;
										case 5:
											   AttendanceDate.add(Main[i].replace("AttendanceDate=",""));
											   break;
										case 6:
											   EarlyBy.add(Main[i].replace("EarlyBy=",""));
											   break;
										case 7:
											   EmployeeCode.add(Main[i].replace("EmployeeCode=",""));
											   break;
										case 8:
											   EmployeeName.add(Main[i].replace("EmployeeName=",""));
											   break;
										case 9:
											   EmployeeRecId.add(Main[i].replace("EmployeeRecId=",""));
											   break;
										case 10:
											   ExpectedINTime.add(Main[i].replace("ExpectedINTime=",""));
											   break;
										case 11:
											   ExpectedOUTTime.add(Main[i].replace("ExpectedOUTTime=",""));
											   break;
										case 12:
											   ExtraHours.add(Main[i].replace("ExtraHours=",""));
											   break;
										case 13:
											   FHStatus.add(Main[i].replace("FHStatus=",""));
											   break;
										case 14:
											   LateBy.add(Main[i].replace("LateBy=",""));
											   break;
										case 15:
											   SHStatus.add(Main[i].replace("SHStatus=",""));
											   break;
										case 16:
											   ShiftShortName.add(Main[i].replace("ShiftShortName=",""));
											   break;
										case 17:
											   WorkedHours.add(Main[i].replace("WorkedHours=",""));
											   break;
										
										}
										if(columns==17)
											columns=0;

										// The adapter takes its row count from AbsentStatus and
										// reads the other lists at the same index, so every list
										// must be at least as long. It is set again on each pass,
										// and the last setting is the one left showing.
										MyLaLv.setAdapter(new MyReportAdapter(getApplicationContext(),R.id.crmla_appdate,AbsentStatus));

									}
								}
							});

						}
					}
					catch (IOException e)										{
						// Network and XML parsing failures are both shown as a short toast and
						// written to the log on the UI thread, leaving the list as it was.
						runOnUiThread(new Runnable() {
							public void run() 
							{
								Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
								apl.ErrorLog("GetMyEarlyAttendanceDetails IOex "+e.toString());
							}
						});				
					} 
					catch (XmlPullParserException Xmlex) 
					{
						runOnUiThread(new Runnable()
						{
							public void run() 
							{
								Toast.makeText(getApplicationContext(), ""+String.valueOf(Xmlex), Toast.LENGTH_SHORT).show();
								apl.ErrorLog("GetMyEarlyAttendanceDetails Xmlex "+Xmlex.toString());
							}
						});
					}

				}
	  
	  
	  private void updateStrDisplay() 
		 {
			// Example: toMonth 2 becomes "3", which parses as the third month and is formatted as
			// its short name in the default locale.
			SimpleDateFormat newformat = new SimpleDateFormat("MMM");	// use "MMM" for month name
			SimpleDateFormat oldformat = new SimpleDateFormat("MM");	// use "MM" for month index passed.
			String monthName = null;
			try
			{
				Date myDate = oldformat.parse(String.valueOf(toMonth+1)); // Take month index as parameter and pass to SimpleDateFormat object.
				 monthName = newformat.format(myDate);						// Pass date object and result is formatted according to pattern.								
			} 
			catch (ParseException e) {e.printStackTrace();}

			// Produces text such as "5-Mar-" followed by the year and a trailing space; the day is
			// not zero-padded, and the click handler's trim removes the space before the text is
			// parsed.
			lblFromDate.setText(new StringBuilder().append(toDay).append("-").append(monthName).append("-")
			.append(toYear).append(" "));

		}

	/**
	 * Same formatting as updateStrDisplay, but written to the to-date label; both read the shared
	 * toYear, toMonth and toDay fields.
	 */
	private void updateEndDisplay() 
	 {
		SimpleDateFormat newformat = new SimpleDateFormat("MMM");	// use "MMM" for month name
		SimpleDateFormat oldformat = new SimpleDateFormat("MM");	// use "MM" for month index passed.
		String monthName = null;
		try
		{
			Date myDate = oldformat.parse(String.valueOf(toMonth+1)); // Take month index as parameter and pass to SimpleDateFormat object.
			 monthName = newformat.format(myDate);						// Pass date object and result is formatted according to pattern.								
		} 
		catch (ParseException e) {e.printStackTrace();}
		
		lblToDate.setText(new StringBuilder().append(toDay).append("-").append(monthName).append("-")
		.append(toYear).append(" "));
	
	}
	
	
	/**
	 * Date dialog for the from-label, opened on today and limited to today as its latest day.
	 */
	public static class FromDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		DatePickerDialog FromDatePicker;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			GetMyLateEarlyAttendanceDetails host = (GetMyLateEarlyAttendanceDetails) getActivity();
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			
			 // GetDateMinus31 resets calendar to now and moves it back 31 days; yy, mm and dd were
			 // read before this, so the dialog still opens on today.
			 host.GetMinDate=host.GetDateMinus31(calendar);
			
			FromDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
			// GetTodayDateLong resets the same calendar to now, undoing the 31-day shift before
			// the maximum is taken.
			FromDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
			
			return FromDatePicker;

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{ 
			GetMyLateEarlyAttendanceDetails host = (GetMyLateEarlyAttendanceDetails) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;

			Calendar c  = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateStrDisplay();
		}

	}
	
	/**
	 * Shows the progress bar on the UI thread, runs the service call in the background and hides
	 * the bar afterwards; the list itself is filled by the runnables MyLateEarDetails posts.
	 */
	private class LEAsync extends AsyncTask<String, Void,Void> // <type of input ,void ,type of output
	{
		protected void onPreExecute() 
		{
			MyLaPb.setVisibility(View.VISIBLE);
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(String... params)
		{

			// params[0] is the request's from-date and params[1] its to-date.
			MyLateEarDetails(params[0],params[1]);
			
			return null;
		}
		protected void onPostExecute(Void result)
		{
			MyLaPb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Plain adapter for fixed message rows; it ignores the context and resource id, returns null
	 * items and id 0.
	 */
	private class MyNewAdapter extends BaseAdapter {

    	String []items;
    	  public MyNewAdapter(Context context, int textViewResourceId,String[] objects) {

    	  this.items = objects;

    	  }

    	  @Override
    	  public int getCount()
    	  {
    	  return items.length; 
    	  }

    	  @Override
    	  public Object getItem(int arg0) 
    	  {
    	  return null; 
    	  }

    	  @Override
    	  public long getItemId(int position) 
    	  {
    	  return 0;
    	  }

    	  @Override
    	  public View getView(int position, View convertView, ViewGroup parent)
    	  {
    	  View v = convertView;
    	  // Reuses a recycled row when the list offers one, and inflates a new one only otherwise.
    	  if (v == null)
    	  {
    	  LayoutInflater vi =
      	  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	  v= vi.inflate(R.layout.list, null);
    	  }
    	  TextView post = (TextView)v.findViewById(R.id.post);
    	  post.setText(items[position]);
    	  return v;
    	 
    	  }

    	  }
	
	/**
	 * Date dialog for the to-label, limited to between GetMinDate and today.
	 */
	public static class ToDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		
		DatePickerDialog ToDatePicker;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			GetMyLateEarlyAttendanceDetails host = (GetMyLateEarlyAttendanceDetails) getActivity();
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);

			ToDatePicker = new DatePickerDialog(host, this, yy,mm, dd);
			ToDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
			// GetMinDate is fixed when the from-picker opens, relative to that moment and not to
			// the date chosen there.
			ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
			
			
			return ToDatePicker;

		}
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			GetMyLateEarlyAttendanceDetails host = (GetMyLateEarlyAttendanceDetails) getActivity();
			host.toYear = year;
			host.toMonth = monthOfYear;
			host.toDay = dayOfMonth;

			Calendar c  = Calendar.getInstance();
			c.set(host.toYear, host.toMonth, host.toDay);
			host.millisecs1 = c.getTimeInMillis();
			host.updateEndDisplay();
			
		}
		/**
		 * Usable only after onCreateDialog has run, since ToDatePicker is assigned there.
		 */
		public void SetMinimumDate(long minDate){
			ToDatePicker.getDatePicker().setMinDate(minDate);
		}
	}

	
	/**
	 * Draws one record per row from the parallel lists; the resource id passed to ArrayAdapter is
	 * not used for drawing, because getView builds its own rows.
	 */
	public class MyReportAdapter  extends ArrayAdapter<String>
	{
		public MyReportAdapter(Context context, int textViewResourceId,ArrayList<String> objects ) {
			super(context, textViewResourceId,objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,ViewGroup parent) 
		{

			LayoutInflater inflater = getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not reused.
			View row = inflater.inflate(R.layout.crledetails, parent, false);
			
			TextView Le_Name = (TextView)row.findViewById(R.id.crmla_name);
			Le_Name.setText(EmployeeName.get(position).toString()+"("+EmployeeCode.get(position).toString()+")");
		
			TextView Le_Stdin = (TextView)row.findViewById(R.id.crmla_stdin);
			Le_Stdin.setText("StdIn Time - "+ExpectedINTime.get(position).toString());
			
			TextView Le_Entime= (TextView)row.findViewById(R.id.crmla_entime);
			Le_Entime.setText("Entry Time - "+ActualINTime.get(position).toString());
			
			TextView Le_Stdout= (TextView)row.findViewById(R.id.crmla_stdout);
			Le_Stdout.setText("StdOut Time - "+ExpectedOUTTime.get(position).toString());
			
			TextView Le_Extime= (TextView)row.findViewById(R.id.crmla_extime);
			Le_Extime.setText("Exit Time - "+ActualOUTTime.get(position).toString());
			
			// Both branches fill the same two views and style the hours alike; only the source
			// list and the label text change.
			if ( isLateArrival)
			{
				TextView Le_Hrs= (TextView)row.findViewById(R.id.crmla_earhrs);
				Le_Hrs.setText("Late Hrs    - "+LateBy.get(position).toString());	
			
				TextView Le_Date= (TextView)row.findViewById(R.id.crmla_lathrs);
				Le_Date.setText("Date     - "+AttendanceDate.get(position).toString());
				
				
				Le_Hrs.setTextColor(Color.parseColor("#FFA500"));
				Le_Hrs.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				TextView Le_Hrs= (TextView)row.findViewById(R.id.crmla_earhrs);
				Le_Hrs.setText("Early Hrs    - "+EarlyBy.get(position).toString());	
				
				
				TextView Le_Date= (TextView)row.findViewById(R.id.crmla_lathrs);
				Le_Date.setText("Date     - "+AttendanceDate.get(position).toString());	
				
				Le_Hrs.setTextColor(Color.parseColor("#FFA500"));
				Le_Hrs.setTypeface(null, Typeface.BOLD);
			
			}
			
			return row;

		}
		
		
		
	}
			
	 /**
	  * Resets the given calendar to the current moment and returns its time in milliseconds, so
	  * the caller's calendar is changed.
	  */
	 private long GetTodayDateLong(Calendar cal)
		{
			
			Date todays = new Date();
			cal.setTime(todays);
			 return cal.getTime().getTime();
		}

			/**
			 * Resets the given calendar to now and moves it back 31 days, leaving it there, and
			 * returns that instant in milliseconds.
			 */
			private long GetDateMinus31(Calendar cal)
			{
				
				Date todays = new Date();
				cal.setTime(todays);
				  cal.add(Calendar.DATE, -31); // Going back 31 days
				  
				 long minDate = cal.getTime().getTime();
				 return minDate;
			}

	
	/**
	 * Uses the same dd-MMM-yyyy pattern that GetDateDifference parses; the two must stay in step.
	 */
	private String GetTodayDate() 
	 {
		 Calendar calendar = Calendar.getInstance();
		 Date today = calendar.getTime();



			DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			String todayAsString = dateFormat.format(today);
		 return todayAsString;
	 }
	 
	 /**
	  * Today moved back by value days in dd-MMM-yyyy; a value of 0 gives today.
	  */
	 private String GetDateMinusValue(int value)
	 {
		 
		 Calendar calendar = Calendar.getInstance();
		 calendar.add(Calendar.DATE, -value);
		 Date today = calendar.getTime();
		 DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			String todayAsString = dateFormat.format(today);
		 
		 return todayAsString;
	 }
	 
	 /**
	  * Parses both labels with dd-MMM-yyyy and returns endDate minus strDate in whole days, as
	  * text; the result is negative when endDate is earlier.
	  */
	 private String GetDateDifference(String strDate,String endDate)
	 {
		 
		 SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		 Date d2 = null;
		 Date d1 = null;
		    try 
		    {
		       d2 = dateFormat.parse(strDate);
		       d1 = dateFormat.parse(endDate);
		    }
		    catch (ParseException e)
		    {
		       e.printStackTrace();
		    }
		    long diff = d1.getTime() - d2.getTime();
		    // Integer division truncates toward zero. Example: 15 days is 1,296,000,000 ms,
		    // divided by 86,400,000, which gives 15.
		    long diffDays = diff / (24 * 60 * 60 * 1000);
		   
		 return String.valueOf(diffDays);
	 }
	 
	 
}
