/*
 * Fetches leave application records (dates, approval details, status) for the person code held in
 * preferences from a SOAP service, shows them as a list, and lets the user request that one be
 * cancelled. onCreate and the two radio buttons set numDays and start a LeaveAppAsync. Its
 * background step runs MyLeaveApproved, which sends EmpCode and numDays, splits the flat response
 * text into sixteen parallel lists and posts the list display to the UI thread. MyReportAdapter
 * draws each row from those lists at one shared index. A row's button stores that row's
 * application number in strApplicationNumber and opens the dialog, whose button hands the number
 * to CancelLeaveAsync; that task runs CancelLeaveApplication off the UI thread.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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

public class GetMyLeaveApproved extends Activity {

    /**
     * This and the fifteen other ArrayList fields below are parallel: index n in each holds one
     * field of the nth record. MyLeaveApproved replaces them on every load, and MyReportAdapter
     * reads some of them by row position.
     */
    ArrayList<String> ApplicationDate;

    ArrayList<String> ApplicationNo;

    ArrayList<String> AppliedBy;

    ArrayList<String> AppliedOn;

    ArrayList<String> ApprovalBy;

    ArrayList<String> ApprovalComments;

    ArrayList<String> ApprovalOn;

    GetPreferenceValues GV;

    ArrayList<String> EmployeeCode;

    ArrayList<String> EmployeeName;

    ArrayList<String> FromDate;

    ArrayList<String> LeaveDescription;

    ArrayList<String> LeaveName;

    ArrayList<String> LeaveShortName;

    ProgressBar mlaPb;

    RadioButton tRb;

    RadioButton thirtyRb;

    ArrayList<String> NoOfDays;

    ArrayList<String> Status;

    ArrayList<String> ToDate;

    AppendLog apl;

    ListView mlaLv;

    /**
     * Sent as the nNumberRecord property. The radio buttons write "9" or "29" on the UI thread
     * just before starting a task, so the task that is started reads the value that was chosen.
     */
    String numDays;

    /**
     * Static so that the row button that writes it and the dialog handler that reads it share one
     * value.
     */
    static String strApplicationNumber;

    private static final int DIALOG_TAB = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myleaveapproved);

        mlaPb = (ProgressBar) findViewById(R.id.mlapb);
        mlaLv = (ListView) findViewById(R.id.mlalv);
        tRb = (RadioButton) findViewById(R.id.myabltd);
        thirtyRb = (RadioButton) findViewById(R.id.myablthdays);

        apl = new AppendLog(getApplicationContext());
        GV = new GetPreferenceValues(getApplicationContext());

        // Hidden until a load starts; LeaveAppAsync shows it in onPreExecute and hides it in
        // onPostExecute.
        mlaPb.setVisibility(View.GONE);
        tRb.setChecked(true);

        // tRb was checked on the line above, so the first load always sends "9".
        if (tRb.isChecked()) {
            numDays = "9";
            new LeaveAppAsync().execute();

        }

        // Each click starts a fresh LeaveAppAsync. Every load replaces the lists and the adapter,
        // so results from an earlier choice are not merged in.
        tRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numDays = "9";
                new LeaveAppAsync().execute();

            }
        });

        thirtyRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numDays = "29";
                new LeaveAppAsync().execute();

            }
        });
    }

    /**
     * Runs on the LeaveAppAsync background thread, because the SOAP call blocks. Every view change
     * and toast is posted through runOnUiThread, since views may only be touched on the UI thread.
     */
    public void MyLeaveApproved() {
        String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyLeaveApproved_SOAP";
        String METHOD_NAME = "GetMyLeaveApproved_SOAP";
        String NAMESPACE = "http://tempuri.org/";
        String LoginUrl = GV.GetServiceURL();

        HttpTransportSE androidHttpTransport;
        try {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The person code comes from preferences through GV; the service URL is read from GV
            // in the same way.
            request.addProperty("EmpCode", GV.GetPersonCode());
            request.addProperty("nNumberRecord", numDays);

            apl.ErrorLog("GetMyLeaveApproved Req " + request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form .NET-style SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(LoginUrl);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The parsing below works on the toString text of this response, not on its object
            // structure.
            Object result = envelope.getResponse();

            String resultData = result.toString().trim();
            apl.ErrorLog("GetMyLeaveApproved Res " + resultData);
            // Exactly "anyType{}" means no records. A one-row message adapter then replaces the
            // list.
            if (resultData.equals("anyType{}")) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        String[] listContent = {"  No record has been found"};
                        MyNewAdapter ItemsAdapter =
                                new MyNewAdapter(GetMyLeaveApproved.this,
                                        R.layout.list, listContent);
                        mlaLv.setAdapter(ItemsAdapter);
                    }
                });
            } else {
                // For example, "anyType{EmployeeLeaveDetails=anyType{ApplicationDate=X;
                // ApprovalComments=anyType{}; }; }" becomes "ApplicationDate=X;
                // ApprovalComments=NA;  " after these five replaces. Empty values turn into NA
                // first, so they keep their own slot. Then the type markers, the wrapper name and
                // the closing braces are removed.
                String MainRe = resultData.trim().replace("anyType{}", "NA");
                String Main1 = MainRe.replace("anyType{", "");
                String Main2 = Main1.replace("EmployeeLeaveDetails=", "");
                String Main3 = Main2.replace("};", "");
                String Main = Main3.replace("}", "");
                // Splitting the traced text gives "ApplicationDate=X", " ApprovalComments=NA" and
                // "  ". Every piece after the first starts with the space that followed the
                // previous ';'.
                String Main4[] = Main.split("\\;");

                int len = Main4.length;
                System.out.println("Arr Len App" + len);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // The lists are replaced rather than cleared, so a reload never appends to
                        // the previous results. They are replaced here on the UI thread, so the
                        // adapter still shown never reads lists emptied by a reload.
                        ApplicationDate = new ArrayList<String>();
                        ApplicationNo = new ArrayList<String>();
                        AppliedBy = new ArrayList<String>();
                        AppliedOn = new ArrayList<String>();
                        ApprovalBy = new ArrayList<String>();
                        ApprovalComments = new ArrayList<String>();
                        ApprovalOn = new ArrayList<String>();
                        FromDate = new ArrayList<String>();
                        LeaveDescription = new ArrayList<String>();
                        LeaveName = new ArrayList<String>();
                        LeaveShortName = new ArrayList<String>();
                        NoOfDays = new ArrayList<String>();
                        EmployeeCode = new ArrayList<String>();
                        EmployeeName = new ArrayList<String>();
                        Status = new ArrayList<String>();
                        ToDate = new ArrayList<String>();
                        // The loop bound is MainLen - 1, so the last piece from the split is never
                        // stored. In the traced example that piece is only trailing spaces.
                        int MainLen = Main4.length;
                        int columns = 0;
                        // Each record is 16 consecutive fields in a fixed order
                        for (int i = 0; i < MainLen - 1; i++) {

                            // columns runs from 1 to 16 and then resets, so piece i goes to field
                            // (i mod 16) + 1. For example, with 33 pieces, piece 17 is field 2,
                            // the second record's ApplicationNo. A record with a missing field
                            // would shift every later value into the wrong list.
                            columns++;
                            switch (columns) {
                                case 1:
                                    // trim removes the leading space first, so that the field-name
                                    // prefix is found at the start. A piece without the expected
                                    // prefix is stored unchanged.
                                    ApplicationDate.add(Main4[i].trim().replace("ApplicationDate=", ""));
                                    break;
                                case 2:
                                    ApplicationNo.add(Main4[i].trim().replace("ApplicationNo=", ""));
                                    break;
                                case 3:
                                    AppliedBy.add(Main4[i].trim().replace("AppliedBy=", ""));
                                    break;
                                case 4:
                                    AppliedOn.add(Main4[i].trim().replace("AppliedOn=", ""));
                                    break;
                                case 5:
                                    ApprovalBy.add(Main4[i].trim().replace("ApprovalBy=", ""));
                                    break;
                                case 6:
                                    ApprovalComments.add(Main4[i].trim().replace("ApprovalComments=", ""));
                                    break;
                                case 7:
                                    // Only the first five characters of the value are kept, as for
                                    // FromDate and ToDate below.
                                    ApprovalOn.add(Main4[i].trim().replace("ApprovalOn=", "").substring(0, 5));
                                    break;
                                case 8:
                                    EmployeeCode.add(Main4[i].trim().replace("EmployeeCode=", ""));
                                    break;
                                case 9:
                                    EmployeeName.add(Main4[i].trim().replace("EmployeeName=", ""));
                                    break;
                                case 10:
                                    FromDate.add(Main4[i].trim().replace("FromDate=", "").substring(0, 5));
                                    break;
                                case 11:
                                    LeaveDescription.add(Main4[i].trim().replace("LeaveDescription=", ""));
                                    break;
                                case 12:
                                    LeaveName.add(Main4[i].trim().replace("LeaveName=", ""));
                                    break;
                                case 13:
                                    LeaveShortName.add(Main4[i].trim().replace("LeaveShortName=", ""));
                                    break;
                                case 14:
                                    NoOfDays.add(Main4[i].trim().replace("NoOfDays=", ""));
                                    break;
                                case 15:
                                    Status.add(Main4[i].trim().replace("Status=", ""));
                                    break;
                                case 16:
                                    ToDate.add(Main4[i].trim().replace("ToDate=", "").substring(0, 5));
                                    break;
                            }// switch

                            // After the sixteenth field the counter starts again, so the next
                            // piece begins a new record.
                            if (columns == 16) {
                                columns = 0;
                            }
                            // A new adapter is set after every piece, and the list shows the last
                            // one set. Its row count is ApplicationDate's size, and getView reads
                            // the other lists at the same position.
                            mlaLv.setAdapter(new MyReportAdapter(getApplicationContext(),
                                    R.id.crmla_appdate, ApplicationDate));

                        }// For loop

                    }
                });
            }
        } catch (final IOException e) {
            // Network and parse failures are shown as a toast of the exception text and written to
            // the log on the UI thread. The list keeps its previous content.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(e) + "", Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("GetMyLeaveApproved IOex " + e.toString());
                }
            });

        } catch (final XmlPullParserException ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(ex) + "", Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("GetMyLeaveApproved Xmlex " + ex.toString());
                }
            });

        }

    }

    /**
     * showDialog calls this only the first time DIALOG_TAB is shown; the Activity then keeps the
     * dialog and reuses it. That is why the button handler reads strApplicationNumber when it is
     * pressed instead of capturing a value here. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_TAB:
                LayoutInflater factoryTabClose = LayoutInflater.from(this);
                final View textEntryViewTabClose =
                        factoryTabClose.inflate(R.layout.textdi, null);

                dialog =
                        new AlertDialog.Builder(this).setTitle("Cancel Leave Application")
                                .setView(textEntryViewTabClose)
                                .setPositiveButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2,
                                                    int whichButton) {
                                                // The network call must stay off the UI thread, so
                                                // it runs through CancelLeaveAsync.
                                                new CancelLeaveAsync().execute(strApplicationNumber);


                                            }
                                        }).create();
                break;

        }
        return dialog;
    }

    /**
     * Runs on CancelLeaveAsync's background thread. It sends the given number as ApplicationNo and
     * prints the response to standard error; failures become toasts.
     */
    private void CancelLeaveApplication(String strApplicationNo) {
        final String SOAP_ACTION =
                "http://tempuri.org/ISolusAttendanceService/LeaveCancellationRequest";
        final String METHOD_NAME = "LeaveCancellationRequest";
        final String NAMESPACE = "http://tempuri.org/";

        HttpTransportSE androidHttpTransport;
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("ApplicationNo", strApplicationNo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object result = envelope.getResponse();
            System.err.println(result);
        } catch (final IOException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(e) + "", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (final XmlPullParserException ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.valueOf(ex) + "", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * The list passed to super sets the row count. getView is overridden, so the resource id given
     * to super is not used for drawing.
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

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call; convertView is not reused.
            View row = inflater.inflate(R.layout.crmylevapproved, parent, false);

            TextView ReStatus = (TextView) row.findViewById(R.id.crmla_Status);
            ReStatus.setTextColor(Color.parseColor("#01DF01"));
            // Status and LeaveShortName at this position come from the same record as the
            // ApplicationDate entry that set the row count.
            ReStatus.setText("Status  - " + Status.get(position) + "  ("
                    + LeaveShortName.get(position) + ")");

            TextView ReDate = (TextView) row.findViewById(R.id.crmla_frmdate);
            ReDate.setText("Date     - " + FromDate.get(position) + " -"
                    + ToDate.get(position));

            TextView ReApprovalOn = (TextView) row.findViewById(R.id.crmla_appdate);
            ReApprovalOn.setText("Approval On  - " + ApprovalOn.get(position) + "  ( "
                    + NoOfDays.get(position) + " day(s) )");

            TextView ReComments = (TextView) row.findViewById(R.id.crmla_appcom);
            ReComments.setText("Comments    - " + ApprovalComments.get(position));

            Button btnApplyLeave = (Button) row.findViewById(R.id.btnApplyLeave);
            btnApplyLeave.setVisibility(View.VISIBLE);
            btnApplyLeave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // All whitespace is removed before the number is stored; for example, " 12 3"
                    // becomes "123". position is final, so each listener reads the row it was
                    // built for.
                    strApplicationNumber = ApplicationNo.get(position).trim().replaceAll("\\s", "");

                    showDialog(DIALOG_TAB);

                }
            });
            return row;
        }
    }

    /**
     * Wraps MyLeaveApproved so that the SOAP call runs off the UI thread. The progress bar is
     * visible only while the task runs.
     */
    private class LeaveAppAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mlaPb.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            MyLeaveApproved();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mlaPb.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

    /**
     * Takes the application number as its first parameter and performs the cancellation request in
     * the background.
     */
    private class CancelLeaveAsync extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the strApplicationNumber that the dialog's button passed to execute.
            CancelLeaveApplication(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Shows a fixed array of messages, one per row. The context and resource id arguments are not
     * stored, and rows always use R.layout.list. getItem and getItemId return null and 0 for every
     * position.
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
            // A recycled row is reused and only its text is replaced; a row is inflated only when
            // none is given.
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
