/*
 * Shows a manager the absence records of their team for a date range, fetched from a SOAP service
 * and listed one row per record. onCreate sets both date labels to today and starts
 * MyTeamAbsentAsync, and the Generate button starts it again with the labels' current text. The
 * task calls MyTeamAbsDetails on a worker thread, which flattens the response text into seventeen
 * parallel lists on the UI thread and binds them to the list view. The two picker fragments write
 * the chosen day into the shared toYear, toMonth and toDay fields, then into one label.
 * Long-pressing a row opens an action dialog whose first item starts the leave screen for that
 * row's date and employee.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class GetMyTeamAbsentDetails extends FragmentActivity {
	/**
	 * Shared by both date pickers: each picker overwrites these three fields, then
	 * updateStrDisplay or updateEndDisplay formats them into its own label.
	 */
	private int toYear;
	private int toMonth;
	private int toDay;
	/**
	 * Parallel lists: index i of each list belongs to the same record, and MyReportAdapter and the
	 * long-click handler read them by row position.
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
	ProgressBar tabspb;
	ListView tabsLv;
	AppendLog apl;
	GetPreferenceValues GV;
	RadioButton sevenRb;
	RadioButton tRb, thirtyRb;
	Button btnGenrate;
	String numDays;
	TextView lblFromDate;
	TextView lblToDate;
	private static final int DIALOG_TAB = 1;
	Long millisecs1;
	/**
	 * Set to 31 days before now only when the From picker is built; until then it keeps the field
	 * default of 0, and the To picker uses it as its lower bound.
	 */
	long  GetMinDate;
	/**
	 * Static, so it is shared by every instance of this activity; the action dialog reads it when
	 * an item is clicked, not when the dialog is built.
	 */
	static String  OnDat;
	String Sub_Emp;
	/**
	 * Builds the screen, wires both date labels and the Generate button, then loads today's
	 * records at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myteamabsdetails);
		apl=new AppendLog(getApplicationContext());
        GV=new GetPreferenceValues(getApplicationContext()); 
		tabspb=(ProgressBar) findViewById(R.id.teamabsPb);
		tabsLv=(ListView) findViewById(R.id.teamabsLv);
		tabspb.setVisibility(View.GONE);
		tRb=(RadioButton) findViewById(R.id.myabltd);
		sevenRb=(RadioButton) findViewById(R.id.myabl7);
		thirtyRb=(RadioButton) findViewById(R.id.myablthdays);
		btnGenrate=(Button) findViewById(R.id.btnGenrate);
		
		//==========================Initializing Dates===============================================
		lblFromDate=(TextView) findViewById(R.id.lblFromDate);
		lblToDate=(TextView) findViewById(R.id.lblToDate);
		
		lblFromDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogFragment newFragment = new FromDateFragment();
			    newFragment.show(getSupportFragmentManager(), "DatePicker");
			    
			}
		});
		lblToDate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogFragment newFragment = new ToDateFragment();
			    newFragment.show(getSupportFragmentManager(), "DatePicker");
			    
			}
		});
		// The year, month and day are read before GetDateMinus31 moves this calendar back 31 days,
		// so they hold today. The returned value is dropped here.
		final Calendar c = Calendar.getInstance();
		 toYear = c.get(Calendar.YEAR);
		 toMonth = c.get(Calendar.MONTH);
		 toDay = c.get(Calendar.DAY_OF_MONTH);
		GetDateMinus31(c);
		
		
		// Reads the labels at click time, so whatever the pickers last wrote is what gets
		// requested.
		btnGenrate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String strDate=lblFromDate.getText().toString().trim();
				String endDate=lblToDate.getText().toString().trim();
				new MyTeamAbsentAsync().execute(endDate,strDate);
			}
		});
		
		//=================sETTING DEFAULT DATES=====================================
		lblFromDate.setText(GetTodayDate());
		lblToDate.setText(GetTodayDate());
		String strDate=lblFromDate.getText().toString().trim();
		String endDate=lblToDate.getText().toString().trim();
		// Both calls to execute pass the To label's text first, and doInBackground passes the
		// values in that order, so here strDate receives the To text.
		new MyTeamAbsentAsync().execute(endDate,strDate);
	}


	

	/**
	 * Runs on the worker thread: it makes the blocking SOAP call there and posts every view change
	 * through runOnUiThread.
	 */
	public void MyTeamAbsDetails( String strDate, String endDate)
	{
		// Day count between the two arguments, sent to the service as the nDaysData property.
		String nDaysData=GetDateDifference(strDate,endDate);
		
		String LoginUrl=GV.GetServiceURL();
		Object result;
		try {
			SoapObject request = new SoapObject(
					"http://tempuri.org/",
					"GetMyTeamAbsentDetails_SOAP");

			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("nDaysData", nDaysData);
			request.addProperty("FromDate", strDate);
			request.addProperty("ToDate", endDate);
			apl.ErrorLog("GetMyTeamAbsentDetails Req "+request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// Makes ksoap2 serialize the request in the form a .NET SOAP service expects.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(
					"http://tempuri.org/ISolusAttendanceService/GetMyTeamAbsentDetails_SOAP", envelope);
			result = envelope.getResponse();
			String resultData=result.toString();
			// "anyType{}" is how ksoap2 prints an empty response object, which is taken to mean no
			// records.
			if(resultData.equals("anyType{}"))
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					
						// One placeholder row; the long-click handler recognises it by its
						// MyNewAdapter type.
						String listContent[]= {"  No Absent Details found"};
						MyNewAdapter ItemsAdapter = new MyNewAdapter(GetMyTeamAbsentDetails.this,R.layout.list,listContent);
						tabsLv.setAdapter(ItemsAdapter);
					
					}
				});
			
			}
			else 
			{
				// Flattens the printed object graph into one "Name=value" field per ';': empty
				// fields become "NA", then the wrappers and closing braces are stripped. Each
				// field may keep leading spaces, which the cases below remove.
				String MainResult = resultData.replace("anyType{}", "NA");
				String MainSplt = MainResult.replace("anyType{", "");
				String totaldet=MainSplt.replace("EmployeeAttendanceDetails=", "");
				String totaldet1=totaldet.replace("};", "");
				String totaldet2=totaldet1.replace("}", "");
				
				final String[] Main1=totaldet2.split("\\;");

				runOnUiThread(new Runnable() {
					
					public void run() {
						// New lists are created on every call, here on the UI thread, so the shown adapter
						// never reads emptied lists.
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
						int MainLen=Main1.length;
						int columns=0;
						// Each record spans 17 consecutive fields in the split response
						for(int i=0;i<MainLen;i++)
						{
							// columns cycles 1..17 and relies on every record having the fields in
							// exactly this order. A missing field shifts every later value into
							// the wrong list.
							columns++;
							switch(columns)
							{
								case 1://AbsentStatus
									AbsentStatus.add((Main1[i].replace("AbsentStatus=","")).replaceAll("\\s",""));
									
									break;
								case 2://ActualINTime
									ActualINTime.add((Main1[i].replace("ActualINTime=","")).replaceAll("\\s",""));
									break;
								case 3://ActualOUTTime
									ActualOUTTime.add((Main1[i].replace("ActualOUTTime=","")).replaceAll("\\s",""));
									break;
								case 4://ApplyLeave	
									ApplyLeave.add((Main1[i].replace("ApplyLeave=","")).replaceAll("\\s",""));
									break;
								case 5://AttendanceDate
									// trim keeps inner spaces, whereas most other fields drop all
									// whitespace; rows show this value in brackets after the name.
									AttendanceDate.add((Main1[i].replace("AttendanceDate=","")).trim());
									break;
								case 6://EarlyBy
									EarlyBy.add((Main1[i].replace("EarlyBy=","")).replaceAll("\\s",""));
									
									break;
								case 7://EmployeeCode
									EmployeeCode.add((Main1[i].replace("EmployeeCode=","")).replaceAll("\\s",""));
									break;
								case 8://EmployeeName
									// Not stripped, so spaces inside the name stay.
									EmployeeName.add((Main1[i].replace("EmployeeName=","")));
									break;
								case 9://EmployeeRecId
									EmployeeRecId.add((Main1[i].replace("EmployeeRecId=","")).replaceAll("\\s", ""));
									break;
								case 10://ExpectedINTime
									ExpectedINTime.add((Main1[i].replace("ExpectedINTime=","")).replaceAll("\\s",""));
									break;
								case 11://ExpectedOUTTime
									ExpectedOUTTime.add((Main1[i].replace("ExpectedOUTTime=","")).replaceAll("\\s",""));
									break;
								case 12://ExtraHours
									ExtraHours.add((Main1[i].replace("ExtraHours=","")).replaceAll("\\s",""));
									break;
								case 13://FHStatus
									FHStatus.add((Main1[i].replace("FHStatus=","")).replaceAll("\\s",""));
									break;
								case 14://LateBy
									LateBy.add((Main1[i].replace("LateBy=","")).replaceAll("\\s",""));
									break;
								case 15://SHStatus
									SHStatus.add((Main1[i].replace("SHStatus=","")).replaceAll("\\s",""));
									break;
								case 16://ShiftShortName
									ShiftShortName.add((Main1[i].replace("ShiftShortName=","")).replaceAll("\\s",""));
									break;
								case 17://WorkedHours
									WorkedHours.add((Main1[i].replace("WorkedHours=","")).replaceAll("\\s",""));
								
							}
							if (columns == 17){
								columns = 0;
							}
							// ArrayAdapter holds the AttendanceDate list, so the row count is its
							// size, and each row reads the other lists at the same index. Those
							// lists must therefore hold at least as many entries.
							tabsLv.setAdapter(new MyReportAdapter(getApplicationContext(),R.id.Ar_date,AttendanceDate));

                    	
						}
						
						
					}
				});
            	
		
			}
			 
			
			} 
			

		catch (IOException e) {

			// Failures only show a toast and write to the log; the list keeps what it showed
			// before.
			runOnUiThread(new Runnable() {
				public void run() {
					
					Toast.makeText(getApplicationContext(), "" + String.valueOf(e),
							Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyTeamAbsentDetails IOex "+e.toString());

				}
			});

		} catch (XmlPullParserException ex) {

			runOnUiThread(new Runnable() {
				public void run() {
					
					Toast.makeText(getApplicationContext(), "" + String.valueOf(ex),
							Toast.LENGTH_SHORT).show();
					
					apl.ErrorLog("GetMyTeamAbsentDetails Xmlex "+ex.toString());
				}
			});

		}
		// Set after the call whether it succeeded or failed, so long-press also works on the rows
		// of an earlier load.
		tabsLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The "no details" placeholder row has no attendance date
				if (arg0.getAdapter() instanceof MyNewAdapter)
					return false;
				// The position indexes the parallel lists directly, which holds because the
				// adapter's rows are built in list order.
				OnDat=AttendanceDate.get(arg2);
				Sub_Emp=EmployeeCode.get(arg2);
			
				// Activity.showDialog builds the dialog once per id and reuses it; this still
				// works because the click handler reads OnDat and Sub_Emp fresh each time.
				// Returning false leaves the long click unconsumed.
				showDialog(DIALOG_TAB);
				return false;
			}
		});
	
		
	}
			
	//==========================================Dialog for action==================================
protected Dialog onCreateDialog(int id) {

// Only DIALOG_TAB is handled; any other id returns null.
Dialog dialog = null;
switch (id) {

case DIALOG_TAB:
	dialog = new AlertDialog.Builder(GetMyTeamAbsentDetails.this).setTitle("Action")
	.setItems(R.array.select_dialog_items,
	new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	// Only the first entry of select_dialog_items does anything; other choices just close the
	// dialog.
	if(which==0){
		Intent levIntent = new Intent(GetMyTeamAbsentDetails.this,
				ApplyLeaveFromAR.class);
		levIntent.putExtra("Ondate", OnDat);
		levIntent.putExtra("EmpId", Sub_Emp);
		startActivity(levIntent);
	}
	}
	})
	.create();
	break;


default:
	break;
}
return dialog;
}

	/**
	 * Turns the month number into its short name by parsing it with "MM" and formatting with
	 * "MMM". For example toMonth 0 parses "1" and gives "Jan", so day 5 shows as "5-Jan-<year> ",
	 * without zero-padding and with a trailing space, which the Generate click trims.
	 */
	private void updateStrDisplay() {
		SimpleDateFormat newformat=new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat=new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate=oldformat.parse(String.valueOf((toMonth + 1)));
			monthName=newformat.format(myDate);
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
	 * Same formatting as updateStrDisplay, but it writes to the To label.
	 */
	private  void updateEndDisplay() {
		SimpleDateFormat newformat=new SimpleDateFormat("MMM");
		SimpleDateFormat oldformat=new SimpleDateFormat("MM");
		String monthName = null;
		try {
			Date myDate=oldformat.parse(String.valueOf((toMonth + 1)));
			monthName=newformat.format(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		lblToDate.setText(
		       new StringBuilder()
		       .append(toDay).append("-")
		       .append(monthName).append("-")
		       .append(toYear).append(" "));
    }
	/**
	 * Uses the same dd-MMM-yyyy pattern that GetDateDifference parses, so the default labels
	 * always round-trip.
	 */
	private String GetTodayDate() {
		Calendar calendar=Calendar.getInstance();
		Date today=calendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		String todayAsString = dateFormat.format(today);
		return todayAsString;
	}
	//==============get Min Date===============================
	private long GetDateMinus31(Calendar cal)
	{
		// Ignores the calendar's current time and resets it to now before subtracting 31 days. The
		// passed calendar is changed in place, and the add rolls across month and year ends.
		Date today=new Date();
		cal.setTime(today);
		cal.add(Calendar.DAY_OF_MONTH,-31);
		long minDate=cal.getTime().getTime();
		return minDate;
	}
	//===============Date difference======================================
	private String GetDateDifference(String strDate, String endDate){
		// Returns endDate minus strDate in whole days, truncated by integer division. Two dates
		// three days apart differ by 259,200,000 ms, and 259,200,000 / 86,400,000 = 3. A later
		// strDate gives a negative count. If a parse fails, the exception is only printed and the
		// remaining null date makes the subtraction throw.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date d1 = null;
		Date d2 = null;
		try {
			d2 = dateFormat.parse(strDate);
			d1 = dateFormat.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//in milliseconds
		long diff = d1.getTime() - d2.getTime();
		long diffDays = diff / (24 * 60 * 60 * 1000);
		return  String.valueOf(diffDays);
	}
	//===================Get Todays date==================================================
	private long GetTodayDateLong(Calendar cal)
	{
		// Like GetDateMinus31, this resets the passed calendar to now and changes it.
		Date today=new Date();
		cal.setTime(today);
		
		return cal.getTime().getTime();
	}
/**
 * Picker for the From label. It always opens at today, not at the label's date, and cannot go past
 * today.
 */
public static class FromDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	DatePickerDialog FromDatePicker;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GetMyTeamAbsentDetails host = (GetMyTeamAbsentDetails) getActivity();
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Read after yy, mm and dd, because this call moves the calendar back 31 days; the next
        // line resets it to now for the upper bound.
        host.GetMinDate=host.GetDateMinus31(calendar);
        
        // Create a new instance of DatePickerDialog and return it
        FromDatePicker= new DatePickerDialog(host, this, yy, mm, dd);
        FromDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
        return FromDatePicker;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        GetMyTeamAbsentDetails host = (GetMyTeamAbsentDetails) getActivity();
        // Writes the fields the To picker also uses, then formats them into the From label only.
        host.toYear = year;
    	host.toMonth = monthOfYear;
		host.toDay = dayOfMonth;
		Calendar c = Calendar.getInstance();
		c.set(host.toYear,host.toMonth,host.toDay);
		host.millisecs1=c.getTimeInMillis();
		
	
		host.updateStrDisplay();
    	
    }
    
}
/**
 * Picker for the To label, limited to the range from GetMinDate up to today.
 */
public static class ToDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	DatePickerDialog ToDatePicker;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GetMyTeamAbsentDetails host = (GetMyTeamAbsentDetails) getActivity();
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Create a new instance of DatePickerDialog and return it
        ToDatePicker= new DatePickerDialog(host, this, yy, mm, dd);
        // Depends on the From picker having been opened first in this activity; otherwise
        // GetMinDate is still 0 and gives no real lower bound.
        ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
        ToDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
        return ToDatePicker;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	GetMyTeamAbsentDetails host = (GetMyTeamAbsentDetails) getActivity();
    	host.toYear = year;
    	host.toMonth = monthOfYear;
		host.toDay = dayOfMonth;
		Calendar c = Calendar.getInstance();
		c.set(host.toYear,host.toMonth,host.toDay);
		host.millisecs1=c.getTimeInMillis();
		host.updateEndDisplay();
    }
    /**
     * ToDatePicker is set only in onCreateDialog, so this may be called only after the dialog has
     * been built.
     */
    public void SetMinimumDate(long minDate) {
    	ToDatePicker.getDatePicker().setMinDate(minDate);
	}
    
}
/**
 * Row adapter for the records. getView is overridden, so rows come from R.layout.crmtabs, not from
 * the resource passed to the constructor.
 */
public class MyReportAdapter extends ArrayAdapter<String> {

	public MyReportAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and never reuses convertView.
		View row = getLayoutInflater().inflate(R.layout.crmtabs, parent, false);
		

	
		
         TextView ReName = (TextView) row.findViewById(R.id.mtab_name);
		// Every call below indexes an outer-class list by the same position, so each list needs an
		// entry there.
		ReName.setText(EmployeeName.get(position)+"("+AttendanceDate.get(position)+")");
        TextView ReSsn = (TextView) row.findViewById(R.id.mtab_ssn);
		ReSsn.setText("Shift SN"+"   - "+ShiftShortName.get(position));
        TextView ReIntim = (TextView) row.findViewById(R.id.mtab_enTime);
		ReIntim.setText("           "+"In Time"+"    - "+ActualINTime.get(position));
        TextView ReOutim = (TextView) row.findViewById(R.id.mtab_exTime);
		ReOutim.setText("           "+"Out Time"+" - "+ActualOUTTime.get(position));
        TextView ReFhs = (TextView) row.findViewById(R.id.mtab_fhstatus);
		ReFhs.setText("FH Status"+" - "+FHStatus.get(position));
        TextView ReShs = (TextView) row.findViewById(R.id.mtab_shstatus);
		ReShs.setText("SH Status"+" - "+SHStatus.get(position));
        TextView ReAs = (TextView) row.findViewById(R.id.mtab_abs);
		ReAs.setText("AB Status"+" - "+AbsentStatus.get(position));

	

		return row;
	}
}

//============================Async class to load data===========================
private class MyTeamAbsentAsync extends AsyncTask<String, Void, Void> {
	
	/**
	 * Runs on the UI thread before the worker starts, so the progress bar is visible for the whole
	 * call.
	 */
	@Override
	protected void onPreExecute() {
		tabspb.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	/**
	 * params[0] and params[1] are passed through in the order given to execute.
	 */
	protected Void doInBackground(String... params) {
		MyTeamAbsDetails(params[0],params[1]);
		return null;
		
	}

	@Override
	protected void onPostExecute(Void result) {
		// The list updates that MyTeamAbsDetails posted are queued on the UI thread before this
		// runs, so they are applied before the bar hides.
		tabspb.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
	
}
// ================customAdapter Class==========

  private class MyNewAdapter extends BaseAdapter{
	/**
	 * Single-column adapter for fixed messages; the constructor's context and resource id are
	 * ignored.
	 */
	String[] items;
 	public MyNewAdapter(Context context, int textViewResourceId,String[] items) {
 		this.items=items;
 		
 	}
 

 	public int getCount() {
 		return items.length ;
 	}

 	public Object getItem(int arg0) {
 		// Returns null and 0 because the rows are only displayed; the long-click handler leaves
 		// this adapter before reading any item.
 		return null;
 	}

 	public long getItemId(int position) {
 		return 0;
 	}


 	public View getView(int position, View convertView, ViewGroup parent) {
 		View v = convertView;
 		// Reuses the recycled row when the list view supplies one and inflates R.layout.list only
 		// when none is given.
 		if (v == null) {
 			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			v = vi.inflate(R.layout.list, null);
 		}
 		TextView post=(TextView)v.findViewById(R.id.post);
 		post.setText(items[position]);
 		
 		return v;
 	}  

}
  
}
