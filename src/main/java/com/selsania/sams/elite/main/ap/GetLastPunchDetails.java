/*
 * Shows the signed-in person's recent punch records in a pull-to-refresh list. onActivityCreated
 * starts MyPunchAsync for the first load, and each pull starts RefreshPunch. Both call
 * GetMyLastPunch on a worker thread, which sends a SOAP request with the person code and strips
 * the response text down to semicolon-separated "Label=value" pieces. It then posts work to the
 * list view that splits those pieces into six parallel lists and attaches TeamPunchAdpter.
 * Request, response and errors are passed to apl.ErrorLog.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import eu.erikw.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetLastPunchDetails extends Fragment
{
	private PullToRefreshListView selfListView;
	GetPreferenceValues GV;
	ArrayList<String> dateTimeArrayList,personcodeArrayList,personnameArrayList,locationArrayList,readerArrayList,inoutArrayList;
	LinearLayout mpLayout;
	AppendLog apl;
	/**
	 * Passed to HttpTransportSE, which takes it in milliseconds, so a call may wait up to 100
	 * seconds.
	 */
	int TimeOut = 100000;
	/**
	 * The context argument is not used; every call returns a fresh fragment.
	 */
	public static Fragment newInstance(Context context) 
	{
		return new GetLastPunchDetails();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root=(ViewGroup)inflater.inflate(R.layout.getlastpunch, container, false);
		GV=new GetPreferenceValues(getActivity());
		selfListView = (PullToRefreshListView) root.findViewById(R.id.selflistView1);
		mpLayout=(LinearLayout)root.findViewById(R.id.mpunchll);
		selfListView.setShowLastUpdatedText(true);
	    // Stops the user scrolling the list while a refresh is in progress.
	    selfListView.setLockScrollWhileRefreshing(true);
	    apl = new AppendLog(getActivity());
		return root;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The first load runs as soon as the activity exists; later loads come only from the
		// refresh listener.
		MyPunchAsync Mpa = new MyPunchAsync();
		Mpa.execute();
		selfListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				RefreshPunch RP = new RefreshPunch();
				RP.execute();
			}
		});
	}
	
	
	
	/**
	 * Called from both AsyncTasks on a worker thread; all list and toast work is posted to
	 * selfListView so it runs on the UI thread.
	 */
	public void GetMyLastPunch()
    {
    	String LoginUrl = GV.GetServiceURL();
	try 
	{
		final SoapObject request = new SoapObject("http://tempuri.org/", "GetLastPunchDetails");   
		request.addProperty("PersonCode", GV.GetPersonCode());    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);				
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		apl.ErrorLog("GetLastPunchDetails Req "+request.toString());
		HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl, TimeOut);
		androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetLastPunchDetails", envelope);
		final Object result = envelope.getResponse();	
		String resultData=result.toString();
		apl.ErrorLog("GetLastPunchDetails Res "+resultData);
		Log.v("REsult",resultData);
		Log.v("GetLP Req", request.toString());
		// Same text-stripping approach as the celebration screen: removing "anyType{", the
		// "PunchDetails=" label and the braces leaves pieces such as
		// "DateTime=x;INOUT=y;Location=z;...".
		String resultdata1=resultData.replace("anyType{", "");
		resultdata1=resultdata1.replace("PunchDetails=", "");
		resultdata1=resultdata1.replace("};", "");
		resultdata1=resultdata1.replace("}", "");
		// The trailing element after the last separator is skipped by the loop below, which stops
		// at length-1.
		final String[] teamStrings = resultdata1.split("\\;");
		selfListView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Fields arrive in groups of six: DateTime, INOUT, Location, PersonCode, PersonName, ReaderName
				// New lists are created on every call, including refreshes, here on the UI thread and
				// the adapter is set after the loop, so the shown adapter never reads emptied lists.
				// The adapter's getCustomView reads these fields, not the list it was built with.
				dateTimeArrayList=new ArrayList<String>();
				inoutArrayList=new ArrayList<String>();
				locationArrayList=new ArrayList<String>();
				personcodeArrayList=new ArrayList<String>();
				personnameArrayList=new ArrayList<String>();
				readerArrayList=new ArrayList<String>();
				int count=0;
				for(int i=0;i<teamStrings.length-1;i++)
				{
					// count cycles 1 to 6, so index i maps to field (i mod 6)+1: index 6 starts a
					// second record as a DateTime, and index 9 is its PersonCode.
					switch(++count)
					{
					case 1:
						dateTimeArrayList.add(teamStrings[i].replace("DateTime=", ""));
						break;
					case 2:
						inoutArrayList.add(teamStrings[i].replace("INOUT=", ""));
						break;
					case 3:
						// All whitespace is removed from location and person code, so "Main Gate"
						// is stored as "MainGate"; the other fields keep their spaces.
						locationArrayList.add(teamStrings[i].replace("Location=", "").replaceAll("\\s",""));
						break;
					case 4:
						personcodeArrayList.add(teamStrings[i].replace("PersonCode=", "").replaceAll("\\s",""));
						break;
					case 5:
						personnameArrayList.add(teamStrings[i].replace("PersonName=", ""));
						break;
					case 6:
						readerArrayList.add(teamStrings[i].replace("ReaderName=", ""));
						break;	
					}
					if(count==6)
					{
						count=0;
					}
				}
				// The row count follows dateTimeArrayList, while each row reads all six lists
				// at that position. The list's own context stays set once the user has left the
				// screen and getActivity() gives null.
				selfListView.setAdapter(new TeamPunchAdpter(selfListView.getContext(), R.id.teamreadername, dateTimeArrayList));
			}
		});
		
		Log.v("Result1",resultdata1);
	}
	catch(final IOException e)
	{
		selfListView.post(new Runnable()
		{
            @Override
            public void run() 
            {
            	// Posted to the list view's own context so the toast works without relying on
            	// getActivity().
            	Toast.makeText(selfListView.getContext(), "Failled To Connect", Toast.LENGTH_SHORT).show();
            	apl.ErrorLog("GetLastPunchDetails IOex "+e.toString());
            }
        });
	}
	catch(final XmlPullParserException ex)
	{
		selfListView.post(new Runnable()
		{
             @Override
             public void run() 
             {
               Toast.makeText(selfListView.getContext(), ""+String.valueOf(ex), Toast.LENGTH_SHORT).show();
               apl.ErrorLog("GetLastPunchDetails Xmlex "+ex.toString());
             }
        });
	}
}
		
	/**
	 * Shows mpLayout while the first load runs and hides it once GetMyLastPunch returns.
	 */
	private class MyPunchAsync extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			mpLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			GetMyLastPunch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			mpLayout.setVisibility(View.GONE);
			super.onPostExecute(result);
		}		
	}
	/**
	 * Drives a pull-to-refresh load without touching mpLayout; onRefreshComplete ends the list's
	 * refreshing state so scrolling is unlocked again.
	 */
	private class RefreshPunch extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			GetMyLastPunch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			selfListView.onRefreshComplete();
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
		 * Builds a new row each time without reusing convertView; position must be valid in all
		 * six lists, which holds only when every record arrived complete.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater=getLayoutInflater(null);
			View row=inflater.inflate(R.layout.customrow_teampunch, parent, false);
			TextView teamempid=(TextView)row.findViewById(R.id.teampersonname);
			teamempid.setText("Name         :" +personnameArrayList.get(position)+"  ("+personcodeArrayList.get(position)+")");
			
			TextView teamdt=(TextView)row.findViewById(R.id.teamdatentime);
			// The location is shown here in parentheses after the time, since its own row below is
			// hidden.
			teamdt.setText("Time           :" +dateTimeArrayList.get(position)+" ("+locationArrayList.get(position)+")");
			
			TextView teamloc=(TextView)row.findViewById(R.id.teamlocation);
			teamloc.setText("Location    :" +locationArrayList.get(position));
			// The location line is filled but kept hidden.
			teamloc.setVisibility(View.GONE);
			
			TextView teamio=(TextView)row.findViewById(R.id.teaminout);
			teamio.setText("In-Out         :" +inoutArrayList.get(position));
			
			TextView teamrn=(TextView)row.findViewById(R.id.teamreadername);
			teamrn.setText("Reader        :" +readerArrayList.get(position));
			
			return row;
		}
	}
	
}
