/*
 * Shows the signed-in user's team's latest attendance punches in a pull-to-refresh list, fetched
 * from a SOAP service. Both the first load (MyTeamAsync) and each pull-down (RefreshAsync) run
 * GetTeamLastPunch on a background thread. It flattens the response text into six parallel lists
 * and then sets an adapter on the UI thread. TeamPunchAdpter reads all six lists by the same index
 * to build each row. When there is no data, MyNewAdapter shows a single message row instead.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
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

public class MyTeamLastPunchDetails extends Activity {
	private PullToRefreshListView listView;
	AppendLog apl;
	/**
	 * Passed to HttpTransportSE as its timeout in milliseconds, so a call can block the background
	 * thread for up to 100 seconds.
	 */
	private int TimeOut = 100000;
	GetPreferenceValues GV;
	String EmpID;
 	/**
 	 * Parallel lists: index i in each one describes the same punch record. They are shared between
 	 * the parsing code and TeamPunchAdpter.
 	 */
 	ArrayList<String> dateTimeArrayList,inoutArrayList,locationArrayList,personcodeArrayList,personnameArrayList,readerArrayList;
	 ProgressDialog dialog;
	 ProgressBar myProgressBar;


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE); 
				
				setContentView(R.layout.layout_two);
	            apl = new AppendLog(getApplicationContext());
	            GV=new GetPreferenceValues(getApplicationContext());
	            
	            
	            listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
	            listView.setShowLastUpdatedText(true);
	            listView.setLockScrollWhileRefreshing(true);
	            // Only the first load shows this bar; MyTeamAsync nulls the field afterwards.
	            myProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
	            	MyTeamAsync m=new MyTeamAsync();
	            	m.execute();
	            
            // A pull-down fetches again through RefreshAsync, which never touches the progress
            // bar.
            listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() { //refreshing the listview...
				
				
				public void onRefresh() {
					new RefreshAsync().execute();
				
				}
			});
            
	            
	        }
	
		/**
		 * Runs on an AsyncTask worker thread and blocks on the network call, so every view change
		 * inside it is posted back to the UI thread. It catches only IOException and
		 * XmlPullParserException.
		 */
		private void GetTeamLastPunch() 
	      {
		    	 	final String LoginUrl =  GV.GetServiceURL();
	      try{
	    	      SoapObject request = new SoapObject("http://tempuri.org/","GetTeamLastPunchDetails_SOAP"); 
                  // The service is keyed by the stored person code, sent as UserId.
                  request.addProperty("UserId",GV.GetPersonCode()); 
                  
                  apl.ErrorLog("MyTeamLastPunchDetails Req "+request.toString());
              
                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
                  // Makes ksoap2 encode the request in the style a .NET service expects,
                  // qualifying the parameter with the namespace.
                  envelope.dotNet = true; 
                  envelope.setOutputSoapObject(request); 
              
                  final HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl,TimeOut); 
                  androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetTeamLastPunchDetails_SOAP", envelope); 
          
                  final Object result = envelope.getResponse();
                  
                  final String resultData=result.toString();  
              apl.ErrorLog("MyTeamLastPunchDetails Res "+resultData);
             
              // ksoap2 prints an empty object as "anyType{}", so this literal comparison is how an
              // empty result is detected.
              if(resultData.equals("anyType{}")) //no values
              {
           	   
           	   runOnUiThread(new Runnable() {
   				
   				public void run() {
    					String[] listContent = {"  No Records has been found"};
   				    MyNewAdapter ItemsAdapter = new MyNewAdapter(MyTeamLastPunchDetails.this, R.layout.list, listContent);
   				    listView.setAdapter(ItemsAdapter);  
   				}
   			});
              }
              else
              {
              
            
                  
         	     //Reformating File to show..
         	     String resultdata1 = resultData.replace("anyType{", "").replace("PunchDetails=", "").replace("};","").replace("}","");
         	   
         	
         	     
         	    // The response text is cut on semicolons after the wrappers are stripped. For a
         	    // response like "anyType{PunchDetails=anyType{DateTime=a; INOUT=b; }; }", the
         	    // replacements leave "DateTime=a; INOUT=b;  ", which splits into "DateTime=a", "
         	    // INOUT=b" and a blank tail. The loop below skips the last piece, and the pieces
         	    // after the first keep their leading space.
         	    final String[] teamStrings = resultdata1.split("\\;");
         	    
         	 
         	    runOnUiThread(new Runnable() {
    				
    				public void run() {
    					// Fresh lists on every call, made here on the UI thread, so a refresh replaces the
    					// rows rather than appending to them and the shown adapter never reads emptied lists.
    					dateTimeArrayList=new ArrayList<String>();
    					inoutArrayList=new ArrayList<String>();
    					locationArrayList=new ArrayList<String>();
    					personcodeArrayList=new ArrayList<String>();
    					personnameArrayList=new ArrayList<String>();
    					readerArrayList=new ArrayList<String>();
    					// Counts 1 to 6 through one record's fields, then starts over.
    					int column = 0;
    	         	   
    	         	   for (int i = 0; i < teamStrings.length - 1; i++) 
    	         		 
    	         	   {
    	         			// Fields are assigned by position, not by key: pieces cycle DateTime,
    	         			// INOUT, Location, PersonCode, PersonName, ReaderName. With 12 pieces,
    	         			// piece index 7 gets column 2 and goes to INOUT. If the service sends
    	         			// another order or an extra field, every later value lands in the
    	         			// wrong list with its prefix left in.

    	            		switch (++column) 
    			        {
    			            case 1: dateTimeArrayList.add(teamStrings[i].replace("DateTime=", ""));
    			            
    			                    break;
    			            case 2: inoutArrayList.add(teamStrings[i].replace("INOUT=", ""));
    			                    break;
    			            // Location and PersonCode have all whitespace removed, including any
    			            // inside the value. The other fields keep the leading space left by
    			            // the split.
    			            case 3: locationArrayList.add(teamStrings[i].replace("Location=", "").replaceAll("\\s", ""));
    			                    break;
    			            case 4: personcodeArrayList.add(teamStrings[i].replace("PersonCode=","").replaceAll("\\s", ""));
    			                    break;
    			            case 5: personnameArrayList.add(teamStrings[i].replace("PersonName=", ""));
    			                    break;
    			            case 6: readerArrayList.add(teamStrings[i].replace("ReaderName=", ""));
		                            break;
    			            
    			        }
    	         		
    	         		
    		         	// After ReaderName the next piece begins a new record, so the count
    		         	// returns to DateTime.
    		         	if(column==6)
    		         	{
    		         		
    		         	    column=0;
    		         	    
    		         	}
    		         	// The adapter's row count comes from dateTimeArrayList. Each row also
    		         	// reads the other five lists at the same position, so a record missing its
    		         	// later fields would leave those lists shorter than the count.
    		         	listView.setAdapter(new TeamPunchAdpter(getApplicationContext(), R.id.teamreadername, dateTimeArrayList));
    		  
    	         	   
    	         	   }
    				}
    	         	   
    	         	}) ;
              }
	      }
	          catch (final IOException e) {
	        	  // The catch blocks run on the worker thread, and a Toast must be shown from the
	        	  // UI thread, so the message is posted through the list view.
	        	  listView.post(new Runnable() {
		 	    	    public void run() {
			      Toast.makeText(getApplicationContext(), "Failled To Connect", Toast.LENGTH_SHORT).show();
			      apl.ErrorLog("MyTeamLastPunchDetails IOex "+e.toString());}});
	      } catch (final XmlPullParserException x) {
	    
	    	  listView.post(new Runnable() {
		 	    	    public void run() {
			    	    	  Toast.makeText(getApplicationContext(), String.valueOf(x), Toast.LENGTH_SHORT).show();
			    	    	  apl.ErrorLog("MyTeamLastPunchDetails Xmlex "+x.toString());
	      }
	      });
	    	  }
	      }
		/**
		 * First-load task: it shows the progress bar before the fetch and hides it afterwards.
		 */
		private class MyTeamAsync extends AsyncTask<Void, Void, Void> 
	    {

	    @Override
	    protected void onPreExecute() 
	    {
	    	myProgressBar.setVisibility(View.VISIBLE);
	       super.onPreExecute();
	    }
	 
	    @Override
	    protected Void doInBackground(Void... arg0) 
	    {
	    	GetTeamLastPunch();
	         return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void result) 
	   
	    {

	       // onPostExecute runs on the UI thread after the fetch returns. Any exception here is
	       // swallowed, and the field is nulled so the bar is not used again.
	       try{
		    	myProgressBar.setVisibility(View.GONE);
		    	myProgressBar=null;
	       }
	       catch (Exception e) 
		   {
	    	   
		   }
	       super.onPostExecute(result);
	    }
	 
	    }
	    /**
	     * Pull-down task. Its onPostExecute ends the refresh indicator, and it is queued on the UI
	     * thread after the row update that GetTeamLastPunch already posted.
	     */
	    private class RefreshAsync extends AsyncTask<Void, Void, Void> 
	    {

	    @Override
	    protected void onPreExecute() 
	    {
	       super.onPreExecute();
	    }
	 
	    @Override
	    protected Void doInBackground(Void... arg0) 
	    {
	    	GetTeamLastPunch();
	         return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Void result) 
	   
	    {

	        // Notify PullToRefreshListView that the refresh is done
	    	listView.onRefreshComplete();
	 
	       super.onPostExecute(result);
	    }
	 
	    }
		/**
		 * Shows a plain string array, one line per entry; here it is used for the "No Records"
		 * message. The context and resource id passed in are ignored, and getItem and getItemId
		 * return null and 0 for every position.
		 */
		private class MyNewAdapter extends BaseAdapter 
        {
            String[] items;

            public MyNewAdapter(Context context, int textViewResourceId, String[] objects) {
                items = objects;
            }

            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                View v = convertView;

                // A recycled row is reused as it is, and only a new row inflates R.layout.list
                // before its text is set.
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list, null);
                }
                TextView textView = (TextView) v.findViewById(R.id.post);
                textView.setText(items[position]);
                return v;
            }
        }
		/**
		 * The list given to the superclass (dateTimeArrayList) only sets the row count. Row text
		 * is built from the activity's six lists by position, and both the list view and the
		 * drop-down view use the same layout.
		 */
		public class TeamPunchAdpter extends ArrayAdapter<String> 
		{
	    	public TeamPunchAdpter(Context context, int textviewId,ArrayList<String> objects) 
	        {

	            super(context,textviewId,objects);
	            
	        }

	        @Override
	        public View getDropDownView(int position, View convertView,ViewGroup parent) 
	        {
	        	return getCustomView(position, convertView, parent);
	        }

	        @Override
	        public View getView(int pos, View convertView, ViewGroup parent) 
	        {
	        	return getCustomView(pos, convertView, parent);
	        }

	        public View getCustomView(int position, View convertView,ViewGroup parent) 
	        {
	            LayoutInflater inflater = getLayoutInflater();
	            // A fresh row is inflated on every call, ignoring convertView. The parent is
	            // passed so layout parameters apply, but the row is not attached, because the list
	            // does that itself.
	            View row = inflater.inflate(R.layout.customrow_teampunch, parent, false);

	            final TextView teamempid=(TextView)row.findViewById(R.id.teampersonname); 
	            teamempid.setText("Name         :"+personnameArrayList.get(position)+"  ("+personcodeArrayList.get(position)+")");
	            
	            final TextView teamdt=(TextView)row.findViewById(R.id.teamdatentime); 
	            // The time line shows the location in brackets, which is why the separate location
	            // view below is hidden.
	            teamdt.setText("Time           :"+dateTimeArrayList.get(position)+" ("+locationArrayList.get(position)+")");
	            
	            
	            TextView teamloc=(TextView)row.findViewById(R.id.teamlocation); 
	            teamloc.setText("Location    :"+locationArrayList.get(position));
	            teamloc.setVisibility(View.GONE);
	            
	            TextView teamio=(TextView)row.findViewById(R.id.teaminout); 
	            teamio.setText("In-Out         :"+inoutArrayList.get(position));
	            
	            TextView teamrn=(TextView)row.findViewById(R.id.teamreadername); 
	            teamrn.setText("Reader        :"+readerArrayList.get(position));

	            return row;
	        }
		}

			}
