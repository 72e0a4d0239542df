/*
 * Fetches the leave balances for the person code held in preferences from a SOAP service and shows
 * one row per leave type. onCreate starts MyleaveBalAsync once. Its background step runs
 * MyLeaveBalance, which sends EmpCode, turns the flat response text into three parallel lists and
 * posts the list display to the UI thread. MyReportAdapter draws each row from the three lists at
 * one shared index, and MyNewAdapter shows a single message when the response is empty. LevLL is
 * hidden while a load runs and shown once records are placed in the list.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class GetMyLeaveBalance extends Activity {

    /**
     * LeaveName, LeaveShortName and Balance are parallel: index n in each belongs to the nth
     * record. MyLeaveBalance replaces them on each load.
     */
    ArrayList<String> LeaveName;

    ArrayList<String> LeaveShortName;

    ArrayList<String> Balance;

    ProgressBar mylbPb;

    ListView mylbLv;

    /**
     * Hidden by MyleaveBalAsync before the call and made visible when the response yields records.
     */
    LinearLayout LevLL;

    AppendLog apl;

    GetPreferenceValues GV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myleavebal);

        apl = new AppendLog(getApplicationContext());
        GV = new GetPreferenceValues(getApplicationContext());

        mylbPb = (ProgressBar) findViewById(R.id.mylbpb);
        mylbLv = (ListView) findViewById(R.id.mylblv);
        LevLL = (LinearLayout) findViewById(R.id.levll);
        mylbPb.setVisibility(View.GONE);

        // This Activity loads only here, so the list reflects the balances at the time the screen
        // was opened.
        new MyleaveBalAsync().execute();

    }

    /**
     * Runs on the MyleaveBalAsync background thread because the SOAP call blocks. Views are
     * changed only inside runOnUiThread.
     */
    public void MyLeaveBalance() {
        String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyLeaveBalance_SOAP";
        String METHOD_NAME = "GetMyLeaveBalance_SOAP";
        String NAMESPACE = "http://tempuri.org/";
        String LoginUrl = GV.GetServiceURL();

        HttpTransportSE androidHttpTransport;

        try {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("EmpCode", GV.GetPersonCode());

            apl.ErrorLog("GetMyLeaveBalance Req " + request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(LoginUrl);
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object result = envelope.getResponse();
            String resultData = result.toString();
            apl.ErrorLog("GetMyLeaveBalance Res " + resultData);
            // The text is not trimmed before this test, so only the exact text "anyType{}" counts
            // as empty.
            if (resultData.equals("anyType{}")) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        String[] listContent = {"  No Leave Details found"};
                        MyNewAdapter ItemsAdapter =
                                new MyNewAdapter(GetMyLeaveBalance.this, R.layout.list,
                                        listContent);
                        mylbLv.setAdapter(ItemsAdapter);
                    }
                });

            } else {
                // An empty value prints as "anyType{}" and becomes "NA" first, so it keeps its
                // ";" and its slot.
                String Main1 = resultData.replace("anyType{}", "NA").replace("anyType{", "");
                // For example, "anyType{EmployeeLeaveBalance=anyType{Balance=5;
                // LeaveName=anyType{}; LeaveShortName=X; }; }" ends as "Balance=5; LeaveName=NA;
                // LeaveShortName=X;  ". The split then gives four pieces, the last being only
                // spaces.
                String Main2 = Main1.replace("EmployeeLeaveBalance=", "");
                String Main3 = Main2.replace("};", "");
                String Main = Main3.replace("}", "");
                // Final so the UI-thread runnable can read it.
                final String Main4[] = Main.split("\\;");

                // New lists are made on the background thread before the runnable is posted, so
                // each load starts empty.
                Balance = new ArrayList<String>();
                LeaveName = new ArrayList<String>();
                LeaveShortName = new ArrayList<String>();

                runOnUiThread(new Runnable() {
                    public void run() {
                        int MainLen = Main4.length;
                        int columns = 0;
                        // Each record is 3 consecutive fields in a fixed order
                        for (int i = 0; i < MainLen - 1; i++) {

                            // columns runs from 1 to 3 and then resets, so piece i goes to field
                            // (i mod 3) + 1. In the traced example the loop stops at i < 3 and
                            // reads the first three pieces. Pieces are not trimmed, so "
                            // LeaveName=NA" is stored as " NA".
                            columns++;
                            switch (columns) {
                                case 1:
                                    Balance.add(Main4[i].replace("Balance=", ""));
                                    break;
                                case 2:
                                    LeaveName.add(Main4[i].replace("LeaveName=", ""));
                                    break;
                                case 3:
                                    LeaveShortName.add(Main4[i].replace("LeaveShortName=", ""));
                                    break;

                            }

                            if (columns == 3) {
                                columns = 0;
                            }
                            // The layout is shown and a new adapter set after every piece; the
                            // last one set is what the list shows, with Balance's size as the row
                            // count.
                            LevLL.setVisibility(View.VISIBLE);
                            mylbLv.setAdapter(
                                    new MyReportAdapter(getApplicationContext(),
                                            R.id.lvbc, Balance));

                        }

                    }
                });
            }
        } catch (final IOException e) {
            // Failures are shown as a toast of the exception text and logged on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(e) + "", Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("GetMyLeaveBalance IOex " + e.toString());
                }
            });

        } catch (final XmlPullParserException ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(ex) + "", Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("GetMyLeaveBalance Xmlex " + ex.toString());
                }
            });

        }

    }

    /**
     * The row count comes from the list passed to super. getView is overridden, so the resource id
     * given to super is not used for drawing.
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

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call; convertView is not reused.
            View row = inflater.inflate(R.layout.crmyleaveb, parent, false);

            TextView ReName = (TextView) row.findViewById(R.id.lvname);
            ReName.setText(LeaveName.get(position));

            TextView ReShN = (TextView) row.findViewById(R.id.lvsn);
            ReShN.setText(LeaveShortName.get(position));

            TextView ReBal = (TextView) row.findViewById(R.id.lvbc);
            ReBal.setText(Balance.get(position));

            return row;
        }
    }

    /**
     * Runs MyLeaveBalance in the background. The progress bar is visible and LevLL hidden only
     * while the task runs.
     */
    private class MyleaveBalAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mylbPb.setVisibility(View.VISIBLE);
            LevLL.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            MyLeaveBalance();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mylbPb.setVisibility(View.GONE);

            super.onPostExecute(result);
        }

    }

    /**
     * Shows a fixed array of messages, one per row, using R.layout.list. The constructor's context
     * and resource id are ignored, and getItem and getItemId return null and 0.
     */
    private class MyNewAdapter extends BaseAdapter {
        String[] items;

        public MyNewAdapter(Context context, int textViewResourceId,
                String[] objects) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi =
                        (LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list, null);
            }
            TextView post = (TextView) v.findViewById(R.id.post);
            post.setText(items[position]);
            return v;
        }
    }

}
