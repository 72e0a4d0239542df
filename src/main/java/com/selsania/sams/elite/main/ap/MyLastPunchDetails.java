/*
 * Lists the signed-in user's most recent punch records from the GetEmpLastPunch_SOAP service in a
 * pull-to-refresh list. onCreate starts MyPunchAsync, which shows a progress layout while
 * GetMyLastPunch runs. A pull runs the same fetch through RefreshPunch, which ends the refresh
 * indicator instead. GetMyLastPunch strips the reply's wrapper text, splits it into fields, and on
 * the UI thread rebuilds six parallel lists and sets a new TeamPunchAdpter. The adapter takes its
 * row count from the date list and reads the other five lists at the same position.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import eu.erikw.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyLastPunchDetails extends Activity {
	AppendLog apl;
	GetPreferenceValues GV;
	private PullToRefreshListView selfListView;
	ArrayList<String> dateTimeArrayList;
	ArrayList<String> inoutArrayList;
	ArrayList<String> locationArrayList;
	ArrayList<String> personcodeArrayList;
	ArrayList<String> personnameArrayList;
	ArrayList<String> readerArrayList;
	/**
	 * Timeout handed to HttpTransportSE, in milliseconds, so 100000 is 100 seconds.
	 */
	int TimeOut = 100000;
	LinearLayout mpLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getlastpunch);
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());

		selfListView = (PullToRefreshListView) findViewById(R.id.selflistView1);
		mpLayout = (LinearLayout) findViewById(R.id.mpunchll);
		selfListView.setShowLastUpdatedText(true);
		selfListView.setLockScrollWhileRefreshing(true);
		new MyPunchAsync().execute();
		selfListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						new RefreshPunch().execute();

					}
				});
	}

	/**
	 * Used only for the first load: the mpunchll layout is visible for the whole fetch and hidden
	 * when it ends, even after an error.
	 */
	private class MyPunchAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mpLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			GetMyLastPunch();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mpLayout.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on a background thread. The network call and string work happen here, while all list
	 * and view changes are posted to the UI thread. On an error the problem is logged and shown as
	 * a toast, and the list keeps its previous adapter.
	 */
	public void GetMyLastPunch() {
		final String serviceUrl = GV.GetServiceURL();

		String METHOD_NAME = "GetEmpLastPunch_SOAP";
		String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetEmpLastPunch_SOAP";
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("UserId", GV.GetPersonCode());
			apl.ErrorLog("MyLastPunchDetails Req " + request.toString());
			SoapSerializationEnvelope sse = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			sse.dotNet = true;
			sse.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					serviceUrl, TimeOut);
			androidHttpTransport.call(SOAP_ACTION, sse);
			Object result = sse.getResponse();
			String resultData = result.toString();
			apl.ErrorLog("MyLastPunchDetails Res " + resultData);
			// Removes the wrapper markers so that only key=value pairs separated by semicolons
			// remain. Order matters here, since "};" is removed before any lone "}".
			resultData = resultData.replace("anyType{", "");
			resultData = resultData.replace("PunchDetails=", "");
			resultData = resultData.replace("};", "");
			resultData = resultData.replace("}", "");

			// Splitting on ';' gives the fields in the order DateTime, INOUT, Location,
			// PersonCode, PersonName, ReaderName, repeated for each record.
			final String[] teamStrings = resultData.split("\\;");
			selfListView.post(new Runnable() {
				public void run() {
					// The lists are made anew here on the UI thread and the adapter is set after the
					// loop, so the shown adapter never reads emptied lists, even with no records.
					dateTimeArrayList = new ArrayList<String>();
					inoutArrayList = new ArrayList<String>();
					locationArrayList = new ArrayList<String>();
					personcodeArrayList = new ArrayList<String>();
					personnameArrayList = new ArrayList<String>();
					readerArrayList = new ArrayList<String>();
					int column = 0;
					// The last piece of the split is not read. Pieces are dealt out six at a time
					// by column, which wraps back to 1 after 6. For example, 13 pieces give i from
					// 0 to 11, which is two full records.
					for (int i = 0; i < (teamStrings.length) - 1; i++) {
						column++;
						switch (column) {
						case 1:
							dateTimeArrayList.add(teamStrings[i].replace(
									"DateTime=", ""));
							break;
						case 2:
							inoutArrayList.add(teamStrings[i].replace("INOUT=",
									""));
							break;
						case 3:
							// Location and PersonCode also lose all whitespace, while the other
							// fields keep theirs.
							locationArrayList.add(teamStrings[i].replace(
									"Location=",
									"").replaceAll("\\s", ""));
							break;
						case 4:
							personcodeArrayList.add(teamStrings[i].replace(
									"PersonCode=", "").replaceAll("\\s", ""));
							break;
						case 5:
							personnameArrayList.add(teamStrings[i].replace(
									"PersonName=", ""));
							break;
						case 6:
							readerArrayList.add(teamStrings[i].replace(
									"ReaderName=", ""));
							break;
						default:
							break;
						}
						if (column == 6)
							column = 0;
					}
					// The adapter counts rows from dateTimeArrayList. The resource id it is given
					// is not used for rows, because getView is overridden.
					selfListView.setAdapter(new TeamPunchAdpter(
							getApplicationContext(), R.id.teamreadername,
							dateTimeArrayList));
				}
			});

		} catch (IOException e) {
			// The toast must be shown on the UI thread, so it is posted, and the log write is
			// posted along with it.
			selfListView.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Failled To Connect", Toast.LENGTH_SHORT).show();
					apl.ErrorLog("MyLastPunchDetails IOex " + e.toString());
				}
			});
		} catch (XmlPullParserException ex) {
			apl.ErrorLog("MyLastPunchDetails Xmlex " + ex.toString());
			selfListView.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "" + String.valueOf(ex),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private class RefreshPunch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			GetMyLastPunch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends the pull indicator after the fetch, whether it succeeded or failed.
			selfListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds each row from the six parallel lists at the same position, so each list needs at
	 * least as many entries as the date list.
	 */
	public class TeamPunchAdpter extends ArrayAdapter<String> {

		public TeamPunchAdpter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, and convertView is not reused.
			View row = getLayoutInflater().inflate(
					R.layout.customrow_teampunch, parent, false);

			TextView teamempid = (TextView) row
					.findViewById(R.id.teampersonname);
			teamempid.setText("Name         :"
					+ personnameArrayList.get(position) + "  ("
					+ personcodeArrayList.get(position) + ")");

			TextView teamdt = (TextView) row.findViewById(R.id.teamdatentime);
			// The location is shown in brackets on the time line, and the separate location row is
			// hidden below.
			teamdt.setText("Time           :"
					+ dateTimeArrayList.get(position) + " ("
					+ locationArrayList.get(position) + ")");

			TextView teamloc = (TextView) row.findViewById(R.id.teamlocation);
			teamloc.setText("Location    :"
					+ locationArrayList.get(position));
			teamloc.setVisibility(View.GONE);

			TextView teamio = (TextView) row.findViewById(R.id.teaminout);
			teamio.setText("In-Out         :"
					+ inoutArrayList.get(position));

			TextView teamrn = (TextView) row.findViewById(R.id.teamreadername);
			teamrn.setText("Reader        :"
					+ readerArrayList.get(position));

			return row;
		}
	}

}
