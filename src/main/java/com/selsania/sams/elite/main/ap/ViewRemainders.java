/*
 * Fetches celebration entries for the current person from a SOAP service and lists them with a
 * count. onCreate starts NotifyAsync, whose worker thread runs TeamBday; that method makes the
 * blocking call, turns the response's text form into four parallel lists and posts every view
 * update through notifyLv.post so it runs on the UI thread. An empty response shows a single
 * placeholder row through MyNewAdapter, otherwise TeamPunchAdpter renders one row per entry. When
 * the task finishes, the notifyClicked flag is stored as true.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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

public class ViewRemainders extends Activity

{
	GetPreferenceValues GV;
	ListView notifyLv;
	/**
	 * Parallel lists: index k of each belongs to the same entry. They are created on the worker
	 * thread in TeamBday and filled on the UI thread.
	 */
	ArrayList<String> Date, EmployeeCode, EmployeeName, Event;
	ProgressBar nPb;
	TextView notifyCount;
	boolean isClicked = false;
	Typeface face;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewremainders);
		GV = new GetPreferenceValues(getApplicationContext());
		isClicked = GV.GetBooleanValue("notifyClicked");
		notifyLv = (ListView) findViewById(R.id.notifyLv);
		notifyCount = (TextView) findViewById(R.id.notifycount);
		nPb = (ProgressBar) findViewById(R.id.notifyPB);
		nPb.setVisibility(View.GONE);
		face = Typeface.createFromAsset(getAssets(), "font/ame.TTF");
		// Started last, after the views the task uses have been found.
		new NotifyAsync().execute();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	/**
	 * Called from doInBackground, so views are only changed through posted Runnables.
	 */
	public void TeamBday() {
		String SOAP_ACTION1 = "http://tempuri.org/ISolusAttendanceService/GetEmployeeCelebrationDay_SOAP";
		String METHOD_NAME1 = "GetEmployeeCelebrationDay_SOAP";
		String NAMESPACE = "http://tempuri.org/";
		String URL = GV.GetServiceURL();
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

			request.addProperty("EmpCode", GV.GetPersonCode());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request the way .NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION1, envelope);
			final Object result = envelope.getResponse();
			Log.v("Leave Req", request.toString());
			Log.v("Result", result.toString());
			String resultdata = result.toString();
			// "anyType{}" is the text form of a response holding no entries.
			if (resultdata.equals("anyType{}")) {
				notifyLv.post(new Runnable() {
					@Override
					public void run() {
						String[] listContent = { "  No Notifications found" };

						MyNewAdapter ItemsAdapter = new MyNewAdapter(
								getApplicationContext(), R.layout.list,
								listContent);
						notifyLv.setAdapter(ItemsAdapter);

					}
				});
			} else {
				// Example: "anyType{EmployeeCelebrationDay=anyType{Date=d; EmployeeCode=c;
				// EmployeeName=n; Event=e; }; }" becomes "Date=d; EmployeeCode=c; EmployeeName=n;
				// Event=e;  " after the four replaces, and the split gives five pieces, the last
				// holding only spaces.
				String parRes = resultdata.replace("anyType{", "").replace(
						"EmployeeCelebrationDay=", "");
				parRes = parRes.replace("};", "");
				parRes = parRes.replace("}", "");
				final String[] RemainStr = parRes.split("\\;");
				final int sz = RemainStr.length;
				EmployeeCode = new ArrayList<String>();
				EmployeeName = new ArrayList<String>();
				Event = new ArrayList<String>();
				Date = new ArrayList<String>();
				notifyLv.post(new Runnable() {
					@Override
					public void run() {
						// Fields arrive in groups of four: Date, EmployeeCode, EmployeeName, Event
						int j = 0;
						// Stopping at sz - 1 leaves out that final piece; in the example i runs 0
						// to 3. Pieces after the first keep a leading space, so the values read "
						// c", " n" and " e".
						for (int i = 0; i < sz - 1; i++)

						{
							// j runs 1 to 4 and then resets, so piece 4 goes to Date again;
							// entries must always arrive in this field order.
							switch (++j) {
							case 1:
								Date.add(RemainStr[i].replace("Date=", ""));
								break;

							case 2:
								EmployeeCode.add(RemainStr[i].replace(
										"EmployeeCode=", ""));
								break;

							case 3:
								EmployeeName.add(RemainStr[i].replace(
										"EmployeeName=", ""));
								break;

							case 4:
								Event.add(RemainStr[i].replace("Event=", ""));
								break;

							}
							if (j == 4)
								j = 0;

							// The adapter is reassigned on each pass; the one set after the last
							// piece sees the complete lists. Its row count follows EmployeeCode.
							notifyLv.setAdapter(new TeamPunchAdpter(
									getApplicationContext(),
									R.id.remaintv1, EmployeeCode));

						}
						int count = Date.size();
						String ssz = Integer.toString(count);
						
						// With a count of 0 the count view keeps whatever text the layout gives
						// it.
						if (!(ssz.equals("0"))){
							
							notifyCount.setText(ssz);
							notifyCount.setTypeface(face);
						}
						
					}
				}

				);

			}

		}

		catch (final IOException e) {
			// Failures are shown as a Toast posted to the UI thread, then logged; onPostExecute
			// still runs afterwards.
			notifyLv.post(new Runnable() {
				@Override
				public void run() {

					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(e), Toast.LENGTH_SHORT).show();

				}
			});
			Log.v("IOException", e.toString());
		} catch (final XmlPullParserException e) {
			notifyLv.post(new Runnable() {
				@Override
				public void run() {

					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(e), Toast.LENGTH_SHORT).show();
				}
			});

			Log.v("XmlPullParserException", e.toString());

		}

	}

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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * EmployeeName, Event and Date must be at least as long as EmployeeCode, or get(position)
		 * throws IndexOutOfBoundsException. Example row: " n's   e on  d".
		 */
		public View getCustomView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.crremainder, parent, false);
			TextView teamempid = (TextView) row
					.findViewById(R.id.remaintv1);
			teamempid.setTextColor(Color.parseColor("#4F4376"));
			teamempid.setText(" " + EmployeeName.get(position) + "'s   "
					+ Event.get(position) + " on  " + Date.get(position));

			return row;
		}

	}

	private class NotifyAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			nPb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			TeamBday();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			nPb.setVisibility(View.GONE);
			nPb.setVisibility(View.GONE);
			// Saved whether or not the call succeeded, since TeamBday catches its IOException and
			// XmlPullParserException itself.
			GV.SaveBooleanPreference("notifyClicked", true);
			super.onPostExecute(result);
		}

	}

	private class MyNewAdapter extends BaseAdapter {

		String items[];

		/**
		 * context and textViewResourceId are not read; rows always use R.layout.list.
		 */
		public MyNewAdapter(Context context, int textViewResourceId,
				String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused; only when none is given is a new one inflated.
			if (v == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.list, parent, false);
			}
			TextView post = (TextView) v.findViewById(R.id.post);

			post.setText(items[position]);

			return v;
		}

	}

}
