/*
 * Fetches a team's attendance figures from a SOAP service and shows each record as a row in a
 * list. On create, the activity starts an AsyncTask whose background step calls TeamStreangth.
 * That method sends the request and strips the response down to semicolon-separated key=value
 * pairs. It then hands the parsing to the UI thread, where the pairs are dealt into seven parallel
 * lists, the adapter is bound, and five lists are joined into tab-separated strings that GetValues
 * sums. The progress bar is visible only while the task runs.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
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

public class GetMyTeamLeaveStrength extends Activity
{
	ListView mtsLv;
	/**
	 * Parallel lists filled in step: entry n of each belongs to the same record, and the adapter
	 * reads all seven at the same position.
	 */
	ArrayList<String> Strength,TotalStrength,Leave,AttendanceDate,LateComing,EarlyGoing,Absent;
	GetPreferenceValues GV;
	/**
	 * Tab-joined copies of TotalStrength, Absent, Leave, LateComing and EarlyGoing, in that order;
	 * they are built on the UI thread and then read by GetValues.
	 */
	String Str1,Str2,Str3,Str4,Str5;
	ProgressBar mtsPb;
	String[] GetVal; 
	AppendLog apl;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myteamstrength);
		
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());
		mtsPb = (ProgressBar)findViewById(R.id.mtsPb);
		mtsLv = (ListView)findViewById(R.id.mtsLv);
		// Stays hidden until the task's onPreExecute shows it.
		mtsPb.setVisibility(View.GONE);
		
		// The network call must not run on the main thread, so it goes through the task's
		// background step.
		new TeamStrengthAsync().execute();
	}

	@SuppressWarnings("deprecation")
	public void TeamStreangth()
	{
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = "GetMyTeamLeaveStrength_SOAP";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyTeamLeaveStrength_SOAP";
		String LoginUrl = GV.GetServiceURL();
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        	// EmpCode comes from stored preferences; FromDate and ToDate are sent empty alongside
        	// a day count of 1.
        	request.addProperty("EmpCode",GV.GetPersonCode());//EmpCode, string
            request.addProperty("nNumberLastDay",1);//nNumberLastDay, int
            request.addProperty("FromDate","");//FromDate, String
            request.addProperty("ToDate","");//ToDate
            apl.ErrorLog("GetMyTeamLeaveStrength Req "+request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	// Sets ksoap2's .NET compatibility mode for how the request is serialized.
        	envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        Object Result = envelope.getResponse();
	        // Whitespace is removed everywhere, including inside values, and the wrapper tokens
	        // are stripped, so only pairs such as "Absent=2;Leave=1;" remain.
	        String mainString = Result.toString().replaceAll("\\s", "").replace("anyType{", "").replace("EmployeeTeamStrength=","").
	        		replace("};","").replace("}","");
	        
	        Absent = new ArrayList<String>();//1
	        AttendanceDate = new ArrayList<String>();//2
	        EarlyGoing = new ArrayList<String>();//3
	        LateComing = new ArrayList<String>();//4
	        Leave = new ArrayList<String>();//5
	        Strength = new ArrayList<String>();//6
	        TotalStrength = new ArrayList<String>();//7
	        // String.split drops trailing empty strings, so a final semicolon adds no empty
	        // element.
	        final String[] Main = mainString.split("\\;");
	        
	        // Lists and views are touched on the UI thread; Main is final so this Runnable can
	        // capture it.
	        runOnUiThread(new Runnable() 
	        {
				@Override
				public void run() 
				{
					int i,l;
		        	l = Main.length;
		        	int Count = 0;
		        	Toast.makeText(getApplicationContext(), "Length is "+l, Toast.LENGTH_LONG).show();
		        	// Count cycles 1 to 7, so each element goes to the list for its place in the
		        	// record; for example, 14 elements give every list two entries. This holds
		        	// only if every record has exactly these seven fields in this order.
		        	for(i=0;i<l;i++)
		        	{	
		        		Count++;
		        		switch (Count) 
		        		{
				        case 1: Absent.add(Main[i].replace("Absent=", ""));	            	         	
				            break;
				        case 2: AttendanceDate.add(Main[i].replace("AttendanceDate=", ""));
				        	break;
				        case 3: EarlyGoing.add(Main[i].replace("EarlyGoing=", ""));
				        	break;
				        case 4: LateComing.add(Main[i].replace("LateComing=", ""));
				            break;
				        case 5: Leave.add(Main[i].replace("Leave=", ""));	            	         	
				            break;
				        case 6: Strength.add(Main[i].replace("Strength=", ""));
				        	break;
				        case 7: TotalStrength.add(Main[i].replace("TotalStrength=", ""));
				        	break;
		        		}
		        		if(Count==7){Count=0;}
		        		// The adapter is rebuilt for every element; the last build, backed by
		        		// AttendanceDate, sets the row count, and the rows read the other six
		        		// lists by the same index.
		        		mtsLv.setAdapter(new MyReportAdapter(getApplicationContext(),R.id.ctsseven,AttendanceDate));
		        	}
		        	// Each joined string ends with a tab, so two records give "40\t38\t" and no
		        	// records give "".
		        	Str1 = "";
		        	//Str1=TotalStrength
		        	for(String Temp1 : TotalStrength)
		        	{
		        		Str1 = Str1+Temp1+"\t";
		        	}
		        	Str2 = "";
		        	//Str2=Absent
		        	for(String Temp2 : Absent)
		        	{
		        		Str2 = Str2+Temp2+"\t";		
		        	}
		        	Str3 = "";
		        	//Str3=Leave
		        	for(String Temp3 : Leave)
		        	{
		        		Str3 = Str3+Temp3+"\t";		
		        	}
		        	Str4 = "";
		        	//Str4=LateComing
		        	for(String Temp4 : LateComing)
		        	{
		        		Str4 = Str4+Temp4+"\t";		
		        	}
		        	Str5 = "";
		        	//Str5=EarlyGoing
		        	for(String Temp5 : EarlyGoing)
		        	{
		        		Str5 = Str5+Temp5+"\t";		
		        	}
		        	Toast.makeText(getApplicationContext(), "List "+ Str1, Toast.LENGTH_LONG).show();
					// GetValues is called only after all five strings are built, so it sees this
					// response's values.
					GetValues();
				}
			});
		} catch (final IOException e) {
			runOnUiThread(new Runnable() 
    		{
				@Override
				public void run() 
				{
					Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyTeamLeaveStrength IOex "+e.toString());
				}
			});
		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() 
    		{
				@Override
				public void run() 
				{
					Toast.makeText(getApplicationContext(),""+ex,Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyTeamLeaveStrength Xmlex "+ex.toString());
				}
			});
		}
	}
	
	public void GetValues()
	{
		Toast.makeText(getApplicationContext(), "Value "+Str1, Toast.LENGTH_LONG).show();
		
		// Array order fixes the pieValue indices: 0 TotalStrength, 1 Absent, 2 Leave, 3
		// LateComing, 4 EarlyGoing.
		String[] MainArray = new String[] {Str1,Str2,Str3,Str4,Str5};
		double[] pieValue = new double[MainArray.length];
		
		for (int i=0; i<MainArray.length; i++)
		{
		   // Each list's tab-separated values are added up, so two records ("40\t38\t") give 78.0
		   // and an empty list ("") gives 0.
		   for (String value : MainArray[i].split("\t"))
		   {
			   // Blank pieces are skipped; any other piece must parse as a number.
			   if (!value.trim().isEmpty()) pieValue[i] += Double.parseDouble(value);
		   }
		}
		
		Toast.makeText(getApplicationContext(), "Pie Values"+pieValue, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Each row shows all seven fields of one record; the adapter's own backing list only supplies
	 * the row count.
	 */
	public class MyReportAdapter extends ArrayAdapter<String> 
	{
		public MyReportAdapter(Context context, int textViewResourceId,ArrayList<String> values) 
		{
	        super(context, textViewResourceId, values);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	return getCustomView(position, convertView, parent);
	    }
	    
	    public View getCustomView(int position, View convertView, ViewGroup parent) 
	    {
	    	// Each call inflates a fresh row and fills seven text views from the parallel lists at
	    	// the same position, so every list must be at least as long as AttendanceDate.
	    	View row = getLayoutInflater().inflate(R.layout.crmteamstreangth, parent, false);
	        TextView ReTotal = (TextView)row.findViewById(R.id.ctsone);
	        ReTotal.setText("TotalStrength -"+TotalStrength.get(position));
	        TextView ReLeave = (TextView)row.findViewById(R.id.ctstwo);
	        ReLeave.setText("Leave -"+Leave.get(position));
	        TextView ReAbs = (TextView)row.findViewById(R.id.ctsthree);
	        ReAbs.setText("Absent        -"+Absent.get(position));
	        TextView ReEarly = (TextView)row.findViewById(R.id.ctsfour);
	        ReEarly.setText("EarlyGoing-"+EarlyGoing.get(position));
	        TextView ReLate = (TextView)row.findViewById(R.id.ctsfive);
	        ReLate.setText("LateComing   "+LateComing.get(position));
	        TextView ReStrength = (TextView)row.findViewById(R.id.ctssix);
	        ReStrength.setText("Strength  -"+Strength.get(position));
	        TextView ReDate = (TextView)row.findViewById(R.id.ctsseven);
	        ReDate.setText("Date          -"+AttendanceDate.get(position));
	        return row;
	    }
	}
	
	/**
	 * Runs the SOAP call in the background, with the progress bar visible for the duration.
	 */
	private class TeamStrengthAsync extends AsyncTask<Void, Void, Void>
	{
		@Override
	    protected void onPreExecute() 
		{
		    mtsPb.setVisibility(View.VISIBLE);
		    super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) 
		{		
			TeamStreangth();
			return null;
		}	
		@Override
		protected void onPostExecute(Void result)
		{
			// Hides the bar after both success and caught IO or XML errors, since TeamStreangth
			// handles those itself.
			mtsPb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
}
