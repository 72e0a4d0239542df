/*
 * Shows the signed-in user's team's early-leaving attendance records for a date range, fetched
 * from a SOAP web service. On create it sets both date labels to today and starts a fetch, and the
 * Generate button starts a fetch with whatever the labels hold. Each fetch runs in an AsyncTask
 * whose background step sends the request, flattens the ksoap text reply into 17 parallel string
 * lists on the UI thread, and binds a row adapter that reads those lists by position. Two
 * date-picker dialog fragments write the chosen day into shared year, month and day fields on the
 * activity and then rewrite the matching label. The to-date picker's lower bound comes from
 * GetMinDate, which only the from-date dialog sets.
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

public class MyTeamEarlyAttendanceDetails extends FragmentActivity {
    ListView mtleLv;
    ProgressBar mtlePb;
    TextView mtleTv;
    AppendLog apl;
    GetPreferenceValues GV;
    Button btnGenrate;
    TextView lblFromDate, lblToDate;
    /**
     * Date fields shared by onCreate and both picker fragments: each onDateSet writes the picked
     * day here and the matching update display method reads them straight after, so a later pick
     * overwrites the earlier one. The month is zero-based, as in Calendar.
     */
    private int toYear, toMonth, toDay;
    /**
     * Parallel lists with one entry per record, so index i of every list belongs to the same
     * record. All of them are recreated for each non-empty reply.
     */
    ArrayList<String>
            AbsentStatus,ActualINTime,ActualOUTTime,ApplyLeave,AttendanceDate,EarlyBy,EmployeeCode,EmployeeName,EmployeeRecId,ExpectedINTime,ExpectedOUTTime,ExtraHours,FHStatus,LateBy,SHStatus,ShiftShortName,WorkedHours;
    Long millisecs1;
    /**
     * Epoch millis of 31 days before the moment the from-date dialog was last opened, used as the
     * to-date picker's minimum. It stays 0 until a from-date dialog has been created.
     */
    long GetMinDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myteamledetails);
        mtleTv = (TextView) findViewById(R.id.myteletv);
        mtleTv.setText("My Team Early Leaving Details");
        mtlePb = (ProgressBar) findViewById(R.id.mtlaPb);
        mtleLv = (ListView) findViewById(R.id.mtlaLv);
        mtlePb.setVisibility(View.GONE);
        GV = new GetPreferenceValues(getApplicationContext());
        apl = new AppendLog(getApplicationContext());
        btnGenrate = (Button) findViewById(R.id.btnGenrate);
        lblFromDate = (TextView)findViewById(R.id.lblFromDate);
        lblToDate = (TextView)findViewById(R.id.lblToDate);
        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new FromDateFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new ToDateFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        // The to-date fields are read from cal before GetDateMinus31 moves that same Calendar back
        // 31 days. Swapping these steps would seed them with the earlier date.
        final Calendar cal = Calendar.getInstance();
        toYear = cal.get(Calendar.YEAR);
        toMonth = cal.get(Calendar.MONTH);
        toDay = cal.get(Calendar.DAY_OF_MONTH);
        GetDateMinus31(cal);
        btnGenrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String strDate=lblFromDate.getText().toString().trim();
String endDate=lblToDate.getText().toString().trim();
                // The task receives the to-date label text as its first argument and the from-date
                // label text as its second, and MyTeamLeDetails takes them in that order as
                // strDate and endDate.
                new MyTeamEarlyAsync().execute(endDate,strDate);
            }
        });
        // Both labels start at today's date in dd-MMM-yyyy form, so the first fetch asks for a
        // single day and GetDateDifference gives nDaysData "0".
        lblFromDate.setText(GetTodayDate());
        lblToDate.setText(GetTodayDate());
        GetDateMinusValue(7);
        String strDate=lblFromDate.getText().toString().trim();
        String endDate=lblToDate.getText().toString().trim();
        new MyTeamEarlyAsync().execute(endDate,strDate);
    }


    /**
     * Runs MyTeamLeDetails off the UI thread while the progress bar is shown, from onPreExecute
     * until onPostExecute hides it again.
     */
    private class MyTeamEarlyAsync extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            mtlePb.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
              // params[0] becomes strDate and params[1] becomes endDate.
              MyTeamLeDetails(params[0],params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mtlePb.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }


    /**
     * Called on the background thread. Builds the GetMyTeamLateEarlyAttendanceDetails_SOAP request
     * with the user's code from preferences, the day count, both dates as text and the flags
     * Late=0 and Early=1, sends it to the stored service URL, and turns the reply into either a
     * one-line no-records list or the parallel lists plus MyReportAdapter. Every view change is
     * posted through runOnUiThread because views must not be touched from this thread.
     */
    public void MyTeamLeDetails(String strDate,String endDate) {
// Both strings must parse as dd-MMM-yyyy, or GetDateDifference throws before any request is sent.
String nDaysData=GetDateDifference(strDate,endDate);
        final String LoginUrl = GV.GetServiceURL();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "GetMyTeamLateEarlyAttendanceDetails_SOAP");
            request.addProperty("EmpCode", GV.GetPersonCode());
            request.addProperty("nDaysData", nDaysData);
            request.addProperty("FromDate", strDate);
            request.addProperty("ToDate", endDate);
            request.addProperty("Late",0);
            request.addProperty("Early",1);
            apl.ErrorLog("MyTeamEarlyAttendanceDetails Req " + request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request the way a .NET SOAP service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
            androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetMyTeamLateEarlyAttendanceDetails_SOAP", envelope);
            Object result = envelope.getResponse();
            // Whitespace is removed only for this emptiness check and the log; the parsing below
            // starts again from the raw text. A reply with no records serializes as anyType{}.
            String resultData = result.toString().replaceAll("\\s","");
            apl.ErrorLog("MyTeamEarlyAttendanceDetails Res "+resultData);
            if (resultData.equals("anyType{}")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String[] listContent = { "  No record has been found" };
                        MyNewAdapter ItemsAdapter = new MyNewAdapter(MyTeamEarlyAttendanceDetails.this, R.layout.list, listContent);
                        mtleLv.setAdapter(ItemsAdapter);
                    }
                });
            } else {
                // Order matters: an empty field appears as anyType{} and becomes NA first, because
                // the anyType{ and } removals below would otherwise shrink it to an empty string.
                String MainRe = result.toString().replace("anyType{}", "NA");
                MainRe = MainRe.replace("anyType{", "");
                MainRe = MainRe.replace("EmployeeAttendanceDetails=", "");
                // "};" is removed before "}" because removing "}" first would leave a bare ";"
                // between records, adding an empty field that shifts every later record's 17-field
                // cycle.
                MainRe = MainRe.replace("};", "");
                MainRe = MainRe.replace("}", "");
                // The text after the last ; holds no field, which is why the loop below stops at
                // MainLength - 1.
                final String[] Main = MainRe.split("\\;");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The lists are replaced and filled here on the UI thread, so the shown adapter
                        // never reads emptied lists; the adapter reads them by position.
                        AbsentStatus=new ArrayList<>();
                        ActualINTime=new ArrayList<>();
                        ActualOUTTime=new ArrayList<>();
                        ApplyLeave=new ArrayList<>();
                        AttendanceDate=new ArrayList<>();
                        EarlyBy=new ArrayList<>();
                        EmployeeCode=new ArrayList<>();
                        EmployeeName=new ArrayList<>();
                        EmployeeRecId=new ArrayList<>();
                        ExpectedINTime=new ArrayList<>();
                        ExpectedOUTTime=new ArrayList<>();
                        ExtraHours=new ArrayList<>();
                        FHStatus=new ArrayList<>();
                        LateBy=new ArrayList<>();
                        SHStatus=new ArrayList<>();
                        ShiftShortName=new ArrayList<>();
                        WorkedHours=new ArrayList<>();
                        int MainLength = Main.length;
                        int columns=0;
                        // Each record is a run of 17 fields in this fixed order
                        for (int i = 0; i < MainLength - 1; i++) {
                            // columns runs 1 to 17 and is reset after 17, so field i goes to list
                            // i mod 17. Example: Main[5] is the sixth field, case 6, and "
                            // EarlyBy=00:30" becomes "00:30"; an empty EarlyBy arrives as
                            // "EarlyBy=NA" and is stored as "NA".
                            switch(++columns){
                                case 1:
                                    AbsentStatus.add(Main[i].replace("AbsentStatus=", "").replaceAll("\\s",""));
                                    break;
                                case 2:
                                    ActualINTime.add(Main[i].replace("ActualINTime=", "").replaceAll("\\s",""));
                                    break;
                                case 3:
                                    ActualOUTTime.add(Main[i].replace("ActualOUTTime=", "").replaceAll("\\s",""));
                                    break;
                                case 4:
                                    // ApplyLeave, EmployeeName and EmployeeRecId keep their
                                    // whitespace, so names with spaces stay readable, and any
                                    // leading space left by the split stays as well.
                                    ApplyLeave.add(Main[i].replace("ApplyLeave=", ""));
                                    break;
                                case 5:
                                    AttendanceDate.add(Main[i].replace("AttendanceDate=", "").replaceAll("\\s",""));
                                    break;
                                case 6:
                                    EarlyBy.add(Main[i].replace("EarlyBy=", "").replaceAll("\\s",""));
                                    break;
                                case 7:
                                    EmployeeCode.add(Main[i].replace("EmployeeCode=", "").replaceAll("\\s",""));
                                    break;
                                case 8:
                                    EmployeeName.add(Main[i].replace("EmployeeName=", ""));
                                    break;
                                case 9:
                                    EmployeeRecId.add(Main[i].replace("EmployeeRecId=", ""));
                                    break;
                                case 10:
                                    ExpectedINTime.add(Main[i].replace("ExpectedINTime=", "").replaceAll("\\s",""));
                                    break;
                                case 11:
                                    ExpectedOUTTime.add(Main[i].replace("ExpectedOUTTime=", "").replaceAll("\\s",""));
                                    break;
                                case 12:
                                    ExtraHours.add(Main[i].replace("ExtraHours=", "").replaceAll("\\s",""));
                                    break;
                                case 13:
                                    FHStatus.add(Main[i].replace("FHStatus=", "").replaceAll("\\s",""));
                                    break;
                                case 14:
                                    LateBy.add(Main[i].replace("LateBy=", "").replaceAll("\\s",""));
                                    break;
                                case 15:
                                    SHStatus.add(Main[i].replace("SHStatus=", "").replaceAll("\\s",""));
                                    break;
                                case 16:
                                    ShiftShortName.add(Main[i].replace("ShiftShortName=", "").replaceAll("\\s",""));
                                    break;
                                case 17:
                                    WorkedHours.add(Main[i].replace("WorkedHours=", "").replaceAll("\\s",""));
                                    break;
                            }
                            if(columns==17)
                            {
                                columns=0;
                            }
                            // The row count comes from AbsentStatus, so every other list must also
                            // hold each row's index; a reply whose field count is not a multiple
                            // of 17 leaves the last record short, and getView throws when that row
                            // is drawn.
                            mtleLv.setAdapter(new MyReportAdapter(getApplicationContext(), R.id.crmla_appdate, AbsentStatus));
                        }
                    }
                });
            }
        } catch (final IOException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("MyTeamEarlyAttendanceDetails IOex " + e.toString());
                }
            });
        } catch (final XmlPullParserException ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), String.valueOf(ex), Toast.LENGTH_SHORT).show();
                    apl.ErrorLog("MyTeamEarlyAttendanceDetails Xmlex " + ex.toString());
                }
            });
        }
    }


    /**
     * Picks the from date. Opening it also stores the to-date picker's 31-day lower bound in the
     * host's GetMinDate. The host is reached through getActivity and cast, so this fragment only
     * works inside MyTeamEarlyAttendanceDetails.
     */
    public static class FromDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        DatePickerDialog FromDatePicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MyTeamEarlyAttendanceDetails host = (MyTeamEarlyAttendanceDetails) getActivity();
            Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            // yy, mm and dd are read before this call because GetDateMinus31 moves calendar back
            // 31 days; GetTodayDateLong below resets it to now for the maximum, so no later day
            // can be picked.
            host.GetMinDate = host.GetDateMinus31(calendar);
            FromDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
            FromDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
            return FromDatePicker;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            MyTeamEarlyAttendanceDetails host = (MyTeamEarlyAttendanceDetails) getActivity();
            host.toYear = year;
            host.toMonth = monthOfYear;
            host.toDay = dayOfMonth;
            Calendar c = Calendar.getInstance();
            // The Calendar keeps the current time of day, so millisecs1 is the picked day at the
            // current clock time, not at midnight.
            c.set(host.toYear, host.toMonth, host.toDay);
            host.millisecs1 = c.getTimeInMillis();
            // Only the from label changes, but the shared toYear, toMonth and toDay fields now
            // hold this pick.
            host.updateStrDisplay();
        }
    }

    /**
     * Picks the to date, limited to the range from GetMinDate through today. It reaches the host
     * in the same way as FromDateFragment.
     */
    public static class ToDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        DatePickerDialog ToDatePicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MyTeamEarlyAttendanceDetails host = (MyTeamEarlyAttendanceDetails) getActivity();
            Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            ToDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
            // If no from-date dialog has been opened yet, GetMinDate is still 0 and the minimum is
            // the epoch.
            ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
            ToDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
            return ToDatePicker;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            MyTeamEarlyAttendanceDetails host = (MyTeamEarlyAttendanceDetails) getActivity();
            host.toYear = year;
            host.toMonth = monthOfYear;
            host.toDay = dayOfMonth;
            Calendar c = Calendar.getInstance();
            c.set(host.toYear, host.toMonth, host.toDay);
            host.millisecs1 = c.getTimeInMillis();
            host.updateEndDisplay();
        }

        /**
         * Works only after onCreateDialog has created ToDatePicker; before that the field is null.
         */
        public void SetMinimumDate(long minDate) {
            ToDatePicker.getDatePicker().setMinDate(minDate);
        }

    }
/**
 * Turns the zero-based toMonth into a short month name by parsing month+1 with MM and formatting
 * it with MMM in the default locale. Example: toDay 5 and toMonth 2 give "3", which parses as
 * March, so the label becomes "5-Mar-" plus the year and a trailing space. If parsing failed, the
 * month would show as null.
 */
private void updateStrDisplay() {
    SimpleDateFormat newformat = new SimpleDateFormat("MMM");
    SimpleDateFormat oldformat = new SimpleDateFormat("MM");
    String monthName = null;
    try {
        Date myDate = oldformat.parse(String.valueOf(toMonth+1));
        monthName = newformat.format(myDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }
    lblFromDate.setText(toDay+"-"+monthName+"-"+toYear+" ");
}
/**
 * Same steps as updateStrDisplay but writes the to-date label. The day is not zero-padded, and the
 * dd-MMM-yyyy parse in GetDateDifference still accepts it.
 */
private void updateEndDisplay() {
    SimpleDateFormat newformat = new SimpleDateFormat("MMM");
    SimpleDateFormat oldformat = new SimpleDateFormat("MM");
    String monthName = null;
    try {
        Date myDate = oldformat.parse(String.valueOf(toMonth+1));
        monthName = newformat.format(myDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }
    lblToDate.setText(toDay+"-"+monthName+"-"+toYear+" "); }

    /**
     * Uses the default locale, the same one the MMM parse in GetDateDifference uses, so this text
     * parses back to the same date.
     */
    private String GetTodayDate() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String todayAsString = dateFormat.format(today);
        return todayAsString;
    }

    /**
     * Ignores cal's previous time: it resets cal to now, moves it back 31 days and leaves it
     * there, so a caller that reads cal afterwards sees the earlier date. Returns that moment as
     * epoch millis.
     */
    private long GetDateMinus31(Calendar cal) {
        Date today = new Date();
        cal.setTime(today);
        cal.add(Calendar.DATE, -31);
        long minDate = cal.getTime().getTime();
        return minDate;
    }
    /**
     * Example: value 7 gives the date one week before today, formatted as dd-MMM-yyyy.
     */
    private String GetDateMinusValue(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -value);
        Date today = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String todayAsString = dateFormat.format(today);
        return todayAsString;
    }
    /**
     * Returns the whole days from strDate to endDate: d2 is strDate, d1 is endDate, and d1 minus
     * d2 is divided by 86,400,000 and truncated toward zero. Example: dates seven days apart give
     * 7, but if a clock change shortens the span by an hour the result is 6, and an endDate before
     * strDate gives a negative count. A string that fails to parse leaves its Date null, and the
     * subtraction throws NullPointerException.
     */
    private String GetDateDifference(String strDate,String endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date d1 = null;
        Date d2 = null;

        try {
            d2 = dateFormat .parse(strDate);
            d1 = dateFormat .parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diffDays =  (d1.getTime() - d2.getTime())/(1000 * 60 * 60 * 24);

        return String.valueOf(diffDays);
    }
    /**
     * Like GetDateMinus31, it overwrites cal with the current time, so it also undoes an earlier
     * 31-day shift on the same Calendar.
     */
    private long GetTodayDateLong(Calendar cal) {
        Date today = new Date();
        cal.setTime(today);
        return cal.getTime().getTime();
    }
    /**
     * Takes its count from AbsentStatus, while getView ignores the list item and reads the
     * parallel lists at the same position. A new row is inflated on every call, and the date text
     * goes into the view with id crmla_lathrs.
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
            View row = getLayoutInflater() .inflate(R.layout.crnewledetails, parent, false);
            TextView Le_Name = (TextView) row.findViewById(R.id.crmla_name);
            Le_Name.setText(EmployeeName.get(position)+"("+ EmployeeCode.get(position)+")");
            TextView Le_Stdin = (TextView) row.findViewById(R.id.crmla_stdin);
            Le_Stdin.setText("StdIn Time    - " + ExpectedINTime.get(position));
            TextView Le_Entime = (TextView) row.findViewById(R.id.crmla_entime);
            Le_Entime.setText("Entry Time - " + ActualINTime.get(position));
            TextView Le_Stdout = (TextView) row.findViewById(R.id.crmla_stdout);
            Le_Stdout.setText("StdOut Time - " + ExpectedOUTTime.get(position));
            TextView Le_Extime = (TextView) row.findViewById(R.id.crmla_extime);
            Le_Extime.setText("Exit Time - " + ActualOUTTime.get(position));
            TextView Le_EarHrs = (TextView) row.findViewById(R.id.crmla_earhrs);
            Le_EarHrs.setText("Early Hrs      - " + EarlyBy.get(position));
            Le_EarHrs.setTextColor(Color.parseColor("#FFA500"));
            Le_EarHrs.setTypeface(null, Typeface.BOLD);

            TextView Le_Date = (TextView) row.findViewById(R.id.crmla_lathrs);
            Le_Date.setText("Date    - " + AttendanceDate.get(position));
            return row;
        }
    }
    /**
     * Shows the fixed message array for the empty reply. getItem returns null and getItemId
     * returns 0 for every position; rows are drawn from items alone.
     */
    private class MyNewAdapter extends BaseAdapter {
        String[] items = null;
        public MyNewAdapter(Context context, int textViewResourceId, String[] objects) {
            items = objects;
        }
        public int getCount() {
            return items.length;
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row when the list offers one and inflates R.layout.list only
            // otherwise.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list, null);
            }
            TextView post = (TextView) v.findViewById(R.id.post);
            post.setText(items[position]);
            return v;
        }
    }
}
