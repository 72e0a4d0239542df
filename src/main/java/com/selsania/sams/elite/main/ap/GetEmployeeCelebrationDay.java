/*
 * Shows a list of employee celebration days for the signed-in person. onCreate starts BdayAsync,
 * whose background step TeamBday sends a SOAP request carrying the person code. TeamBday flattens
 * the response text by stripping wrappers and splitting on semicolons, then sorts the pieces into
 * four parallel lists on the UI thread. TeamPunchAdpter draws each row from the EmployeeName and
 * EmployeeCode lists at the same position. IO and XML parse errors are shown as a toast and
 * logged.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetEmployeeCelebrationDay extends Activity
{
	GetPreferenceValues GV;
	ProgressBar empBar;
	/**
	 * Four parallel lists: entry n of each belongs to the same record, so they must grow in step
	 * for the adapter's position lookups to match.
	 */
	ArrayList<String> Date,EmployeeCode,EmployeeName,Event;
	ListView empBView;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.empbirthday);
		GV=new GetPreferenceValues(getApplicationContext());
		empBar=(ProgressBar)findViewById(R.id.ebdPb);
		empBView=(ListView)findViewById(R.id.ebdLv);
		// Hidden here; BdayAsync.onPreExecute shows it, and onPostExecute hides it again once
		// TeamBday returns.
		empBar.setVisibility(View.GONE);
		final BdayAsync bday=new BdayAsync();
		bday.execute();
	}
	/**
	 * Runs on the AsyncTask worker thread, so the blocking network call stays off the UI thread,
	 * while every view change is handed back through runOnUiThread.
	 */
	public void TeamBday ()
    {
    	String LoginUrl = GV.GetServiceURL();
		try
		{
			final SoapObject request = new SoapObject("http://tempuri.org/", "GetEmployeeCelebrationDay_SOAP");   
			request.addProperty("EmpCode", GV.GetPersonCode());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);				
			// Sets ksoap2's .NET-compatible encoding for the request envelope.
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetEmployeeCelebrationDay_SOAP", envelope);
			final Object result = envelope.getResponse();	
			Log.v("Leave Req", request.toString());
			Log.v("Result",result.toString());
			String resultdata=result.toString();
			// The response is parsed from its toString text, not as an object tree: removing the
			// wrappers and the label leaves "Label=value;" pairs such as
			// "Date=x;EmployeeCode=E1;EmployeeName=A;Event=B;".
			resultdata=resultdata.replace("anyType{", "");
			resultdata=resultdata.replace("EmployeeCelebrationDay=", "");
			// "};" is removed before "}" so a closing brace and the semicolon after it go together
			// instead of leaving an extra separator.
			resultdata=resultdata.replace("};", "");
			resultdata=resultdata.replace("}", "");
			final String[] RemainStr = resultdata.split("\\;");
			// The lists are replaced on each call, before the UI-thread runnable fills them.
			EmployeeCode = new ArrayList<String>();
			EmployeeName = new ArrayList<String>();
			Event = new ArrayList<String>();
			Date = new ArrayList<String>();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Fields arrive in groups of four: Date, EmployeeCode, EmployeeName, Event
					int count=0;
					// The loop stops one short of the array's end, so the final split element is
					// never read.
					for(int i=0;i<RemainStr.length-1;i++)
					{
						
						// count cycles 1 to 4, so index i lands in field (i mod 4)+1: index 5
						// gives count 2, an EmployeeCode, and index 7 gives count 4, an Event.
						switch(++count)
						{
						case 1:
							Date.add(RemainStr[i].replace("Date=",""));
							break;
						case 2:
							EmployeeCode.add(RemainStr[i].replace("EmployeeCode=",""));
							break;	
						case 3:
							EmployeeName.add(RemainStr[i].replace("EmployeeName=",""));
							break;	
						case 4:
							Event.add(RemainStr[i].replace("Event=",""));
							break;	
						}
						if(count==4)
						{
							count=0;
						}
									
		               // The adapter is built on EmployeeCode, so the row count equals the number
		               // of codes read; it is set again on each pass of the loop.
		               empBView.setAdapter(new TeamPunchAdpter(getApplicationContext(), R.id.remaintv1, EmployeeCode));
					}					
				}
			});
			
		}
		catch(final IOException e)
		{
			runOnUiThread(new Runnable()
			{
	            @Override
	            public void run() 
	            {
	            	Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
	            }
	        });
			Log.v("IOException", e.toString());
		}
		catch(final XmlPullParserException ex)
		{
			runOnUiThread(new Runnable()
			{
	            @Override
	            public void run() 
	            {
	            	Toast.makeText(getApplicationContext(), ""+String.valueOf(ex), Toast.LENGTH_SHORT).show();
	            }
	        });
			Log.v("XmlPullParserException", ex.toString());
		}
    }
	/**
	 * Wraps TeamBday so the progress bar is visible for exactly the span of the request.
	 */
	private class BdayAsync extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			empBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			TeamBday();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			empBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}		
	}
	public class TeamPunchAdpter extends ArrayAdapter<String> 
	{
		public TeamPunchAdpter(Context context, int textViewResourceId,ArrayList<String> objects) 
		{
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) 
		{
			return getCustomView(position,cnvtView,prnt);
		}
		
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) 
		{
			return getCustomView(pos, cnvtView, prnt);
		}
		
		/**
		 * Inflates a new row on every call without reusing convertView, and shows only the name
		 * and code; the Date and Event lists are filled but never displayed here.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater=getLayoutInflater();
			View row=inflater.inflate(R.layout.crremainder, parent, false);
			TextView teamempid=(TextView)row.findViewById(R.id.remaintv1);
			teamempid.setTextColor(Color.parseColor("#FFA500"));
			teamempid.setText("Name          -  " +EmployeeName.get(position)+"  ("+EmployeeCode.get(position)+")");
						
			return row;
		}
	}
}
