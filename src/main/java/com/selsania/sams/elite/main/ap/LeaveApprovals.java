/*
 * Shows a manager the leave applications waiting for their approval. The manager ticks rows and
 * approves or rejects them with a comment, and can call, text or email an applicant by
 * long-pressing a row. On start and on each refresh, an AsyncTask runs MyLeaveApprovals off the
 * main thread. That method makes a SOAP call, splits the reply into ten parallel string lists, and
 * posts the list updates back through lvPendingList. The ticked state lives on the adapter's
 * LeaveSG items; the approve button turns them into the static AllGo string, which the dialog
 * passes to LeaveAppService.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LeaveApprovals extends Activity{
	AppendLog apl;
	GetPreferenceValues GV;
	/**
	 * Timeout for the SOAP HTTP transport, in milliseconds.
	 */
	int TimeOut = 100000;
	private PullToRefreshListView lvPendingList;
	/**
	 * Parallel lists filled from the reply tokens, where index i of each list belongs to the same
	 * application; Application_No also shows whether any data was loaded.
	 */
	ArrayList<String> Application_No,Email_Id,From_Date,Leave_Type,Mobile_No,No_Of_Days,Person_Code,Person_Name,Reson,To_Date;
	Button mappButton,mapprefresh;
	/**
	 * The ticked rows as "personCode,applicationNo," pairs with all whitespace removed, e.g.
	 * "P1,10,P2,11,"; rebuilt on each approve-button press and read when a dialog button is
	 * pressed.
	 */
	static String AllGo;
	ProgressBar laBar;
	/**
	 * Null until a non-empty reply is shown, and set back to null when an empty reply arrives.
	 */
	MyLeaveAdapter dataAdapter = null;
	TextView ToatalAp,PlAction;
	Typeface face;
	ProgressDialog mDialog2;

	private static final int DIALOG_TEXT_ENTRY = 1;
	private static final int DIALOG_CALL = 2;
	int len;
	/**
	 * Contact of the row last long-pressed, read by the DIALOG_CALL items.
	 */
	String Mobi_No,Em_Id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multileave);
		
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());
		
		lvPendingList = (PullToRefreshListView) findViewById(R.id.mllistView);
		mappButton = (Button) findViewById(R.id.mlfindbutton1);
		mapprefresh = (Button) findViewById(R.id.button1);
		laBar = (ProgressBar) findViewById(R.id.mlprogressBar1);
		ToatalAp = (TextView) findViewById(R.id.totaltv);
		face = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/ame.TTF");
		
		lvPendingList.setShowLastUpdatedText(true);
		lvPendingList.setLockScrollWhileRefreshing(true);
		
		// Listeners are wired before the first load starts; the approve button copes with a
		// still-null adapter.
		arclick();
		new MyPlAsync().execute();
		
		// The notification id comes from the launching intent; when the intent has no extras the
		// lookup throws and is only logged, so opening the screen directly is not an error.
		try{
			int nID = getIntent().getExtras().getInt("nID");
			NotificationManager lManager = getNotificationManager();
			lManager.cancel(nID);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		lvPendingList.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh() {
				
				// Do work to refresh the list here.
				new LaRefresh().execute();
			}
		});
		mapprefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new LaRefresh().execute();
			}
		});
		
	}

	public void onBackPressed() {
		finish();
		int returnsize = 0;
		// Application_No is null unless the last response parsed was non-empty, so returnsize stays
		// 0. Once parsed, the split yields at least one token, so size()-1 is never below 0.
		try{
		returnsize = (Application_No.size()-1);
		}catch(Exception e){}
		System.out.println("Sizeee//// "+returnsize);
		// CLEAR_TOP returns to an existing MgrDashBoard instance instead of stacking a new one,
		// carrying the pending count and flags that mark a return from leave approvals.
		Intent backIntent = new Intent(this, MgrDashBoard.class);
		backIntent.putExtra("LeaveManualCount", returnsize); 
		backIntent.putExtra("backIntent", true); 
		backIntent.putExtra("isLeave", true);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);
        super.onBackPressed();
	}

	/**
	 * Runs on an AsyncTask background thread, so every view change is posted to the list's thread;
	 * the field lists are replaced here but filled inside the posted Runnable.
	 */
	private void MyLeaveApprovals() {
		String Pla,LoginUrl;
		LoginUrl = GV.GetServiceURL();
		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetPendingLeaveApprovals_V2");
			request.addProperty("PersonCode",GV.GetPersonCode());
			apl.ErrorLog("LeaveApprovals Req "+request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 serialize for a .NET-style service; the SOAP action passed to
			// call below must match the service's operation.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl, TimeOut);
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetPendingLeaveApprovals_V2",
							envelope);
			Object result = envelope.getResponse();
			String resultData = result.toString();
			apl.ErrorLog("LeaveApprovals Res "+resultData);
			Log.v("Multi AL Result", resultData);
			Log.v("Multi AL Req", request.toString());
		// The service's empty result prints as exactly "anyType{}". The old lists' count and the
		// old adapter's selection are dropped.
		if (resultData.equals("anyType{}")) {
			lvPendingList.post(new Runnable() {
	         	public void run() {
	         		Application_No = null;
	         		dataAdapter = null;
	         		ToatalAp.setText("");
					ToatalAp.setTypeface(face);
					String lstr = "    No Pending Approvals Found";
					String[] listContent = new String[] { lstr };
					lvPendingList.setAdapter(GV.new GetNoRecordsAdapter(
							getApplicationContext(), R.layout.list, listContent));
	         	}
	        });

		} else {
			// Empty fields become "NA" first, then the wrappers and labels are stripped so only
			// "Name=value" pieces separated by ';' remain; "};" is removed before "}" so a
			// record's closing brace and its ';' go away together and add no empty token.
			Pla = resultData.replace("anyType{}", "NA");
			Pla = Pla.replace("anyType{", "");
			Pla = Pla.replace("LeaveDetails_V2=", "");
			Pla = Pla.replace("LeaveType=", "");
			Pla = Pla.replace("};", "");
			Pla = Pla.replace("}", "");
			
			Application_No  = new ArrayList<String>();
			Email_Id  = new ArrayList<String>();
			From_Date  = new ArrayList<String>();
			Leave_Type  = new ArrayList<String>();
			Mobile_No  = new ArrayList<String>();
			No_Of_Days  = new ArrayList<String>();
			Person_Code  = new ArrayList<String>();
			Person_Name  = new ArrayList<String>();
			Reson  = new ArrayList<String>();
			To_Date  = new ArrayList<String>();
			
			// Each token is one field, and the ten fields of a record follow in a fixed order.
			final String PlRe[] = Pla.split("\\;");

			lvPendingList.post(new Runnable() {
	         	public void run() {
					int size = PlRe.length;
					int co = 0;
					// co cycles 1 to 10, so token i goes to field list (i mod 10)+1; the list
					// chosen depends only on position, not on the label inside the token.
					for (int i = 0; i < size; i++) {
						co++;
						switch (co) {
						case 1:
							Application_No.add(PlRe[i].replace("ApplicationNo=", ""));
							break;
						case 2:
							// Tokens keep the blank that follows each ';', so these identifiers
							// have all whitespace stripped; the other fields keep theirs.
							Email_Id.add(PlRe[i].replace("Email=", "").replaceAll("\\s", ""));
							break;
						case 3:
							From_Date.add(PlRe[i].replace("FromDate=", ""));
							break;
						case 4:
							Leave_Type.add(PlRe[i].replace("LeaveType=", ""));
							break;
						case 5:
							Mobile_No.add(PlRe[i].replace("Mobile=", "").replaceAll("\\s", ""));
							break;
						case 6:
							No_Of_Days.add(PlRe[i].replace("NoOfDays=", ""));
							break;
						case 7:
							Person_Code.add(PlRe[i].replace("PersonCode=", "").replaceAll("\\s", ""));
							break;
						case 8:
							Person_Name.add(PlRe[i].replace("PersonName=", ""));
							break;
						case 9:
							Reson.add(PlRe[i].replace("Reason=", ""));
							break;
						case 10:
							To_Date.add(PlRe[i].replace("ToDate=", ""));
							break;
						}
						if (co == 10) {
							co = 0;
						}
						
					}

					ArrayList<LeaveSG> LeaveFill = new ArrayList<LeaveSG>();
					
					// Only Application_No.size()-1 rows are built. Example: 21 tokens give
					// Application_No three entries and every other list two, so the total shows 2
					// and rows 0 and 1 are built, each index existing in all ten lists.
					int tota = (Application_No.size()-1);
					String toStr = Integer.toString(tota);
					ToatalAp.setText(toStr);
					ToatalAp.setTypeface(face);
					for (int a = 0; a < (Application_No.size()-1); a++) {
						LeaveSG lsg = new LeaveSG(Application_No .get(a), From_Date.get(a), No_Of_Days
								.get(a), Person_Code.get(a), Person_Name.get(a),
								Reson.get(a), To_Date.get(a), false, Leave_Type.get(a),Email_Id.get(a) , Mobile_No.get(a));
						LeaveFill.add(lsg);
					}
					// Set our custom array adapter as the ListView's adapter.

					dataAdapter = new MyLeaveAdapter(getApplicationContext(),
							R.layout.finall, LeaveFill);
					lvPendingList.setAdapter(dataAdapter);

	         	}
	        });
			

		}

	} catch (IOException e) {
		// Failures are reported on the main thread as a short toast and written to the app log;
		// the list keeps whatever it showed before.
		lvPendingList.post(new Runnable() {
         	public void run() {
         		Toast.makeText(getApplicationContext(), "" + String.valueOf(e),
         				Toast.LENGTH_SHORT).show();
         		apl.ErrorLog("LeaveApprovals IOex "+e.toString());
         	}
        });
		Log.v("IOException", e.toString());
	} catch (XmlPullParserException ex) {
		lvPendingList.post(new Runnable() {
         	public void run() {
         		Toast.makeText(getApplicationContext(), ""
						+ String.valueOf(ex), Toast.LENGTH_SHORT).show();
         		apl.ErrorLog("LeaveApprovals Xmlex "+ex.toString());
         	}
        });
		Log.v("XmlPullParserException", ex.toString());
	}
	// The listener is set again on every load, replacing the previous one, and it reads the field
	// lists when pressed, so it sees the latest data.
	lvPendingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
		
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The "no pending approvals" placeholder row has no application behind it
			if (Application_No == null || arg2 >= Application_No.size() - 1) {
				return false;
			}
			Mobi_No = Mobile_No.get(arg2);
			Em_Id = Email_Id.get (arg2);
			Log.v("M No", Mobi_No);
			Log.v("eid", Em_Id);
			showDialog(DIALOG_CALL);
			return false;
		}
	});
	
	}

	// This is the array adapter, it takes the context of the activity as a
	// first parameter, the type of list view as a second parameter and your
	// array as a third parameter.
	private class MyLeaveAdapter extends ArrayAdapter<LeaveSG> {

		/**
		 * Separate copy of the rows, read by checkButton and the approve button; it holds the same
		 * LeaveSG objects as the base adapter's list.
		 */
		private ArrayList<LeaveSG> LeaveFill = null;

		public MyLeaveAdapter(Context context, int textViewResourceId,
				ArrayList<LeaveSG> LeaveFill) {
			super(context, textViewResourceId, LeaveFill);
			this.LeaveFill = new ArrayList<LeaveSG>();
			this.LeaveFill.addAll(LeaveFill);
		}

		private class ViewHolder {
			TextView name, dtime, inout, reson;
			CheckBox chk;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// Views are inflated once and then recycled: the holder caches the lookups and the
			// click listeners are attached only here, so they read the row item from the check box
			// tag instead of capturing a position.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.leaverow, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.Mp_Emp_Name);
				holder.dtime = (TextView) convertView
						.findViewById(R.id.Frm_Date);
				holder.inout = (TextView) convertView.findViewById(R.id.No_Days);
				holder.reson = (TextView) convertView.findViewById(R.id.Rea_son);
				holder.chk = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);

				final CheckBox rowCheck = holder.chk;
				holder.chk.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						LeaveSG msg = (LeaveSG) cb.getTag();
						msg.setSelected(cb.isChecked());
					}
				});
				// Tapping the name toggles the row's check box
				holder.name.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rowCheck.toggle();
						LeaveSG msg1 = (LeaveSG) rowCheck.getTag();
						msg1.setSelected(rowCheck.isChecked());
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding runs on every call; the tag set at the end makes the listeners act on this
			// row's item even after the view is recycled.
			LeaveSG msg = LeaveFill.get(position);
			holder.name.setText("Employee  :"+msg.getPerson_Name()+"("+msg.getPerson_Code()+")");
			holder.inout.setText("Date            :" + msg.getFrom_Date()+" To "+ msg.getTo_Date());
			holder.dtime.setText("No Days     :" + msg.getNo_Of_Days()+"  ("+msg.getLeave_Type()+")");	
			holder.reson.setText("Reason         : "+msg.getReson());
			// setChecked restores the stored state for a recycled view and does not fire the click
			// listeners.
			holder.chk.setChecked(msg.selected);
			holder.chk.setTextSize(10);
			holder.chk.setTag(msg);

			return convertView;

		}

	}
	
	/**
	 * Rebuilds AllGo from the adapter copy the same way the approve button does and stores its
	 * length in len; it needs a non-null dataAdapter, which holds here because it is only called
	 * after a non-empty selection.
	 */
	private void checkButton() {

		StringBuffer myBuffer = new StringBuffer();
		ArrayList<LeaveSG> ms = dataAdapter.LeaveFill;
		for (int i = 0; i < ms.size(); i++) {
			LeaveSG manualSG = ms.get(i);
			if (manualSG.isSelected()) {
				myBuffer.append(manualSG.Person_Code + ",");
				myBuffer.append(manualSG.Application_No + ",");

			}
		}
		AllGo = myBuffer.toString().replaceAll("\\s", "");
		len = AllGo.length();
		Log.v("All Go", AllGo);

	}
	
	private void arclick() {
		
		mappButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				     StringBuffer sb=new StringBuffer();
					 // With no data loaded, the empty list gives an empty AllGo and the toast
					 // below.
					 ArrayList<LeaveSG> sm = dataAdapter != null ? dataAdapter.LeaveFill : new ArrayList<LeaveSG>();
					 for(int i=0;i<sm.size();i++){
						 LeaveSG manualSG = sm.get(i);
							if (manualSG.isSelected()) {
								sb.append(manualSG.Person_Code+",");
								sb.append(manualSG.Application_No+",");
							}
					 }
					 AllGo=sb.toString().replaceAll("\\s","");
	     				int bufferLen = AllGo.length();
	     				if(bufferLen > 0){
	     					checkButton();
	     				showDialog(DIALOG_TEXT_ENTRY);
	     				}
	     				else{
	     					Toast.makeText(getApplicationContext(),"Please Select atleast one application", Toast.LENGTH_LONG).show();
	     				}
				
			}
		});
		
		
	}

	/**
	 * showDialog creates each dialog once and reuses it, so the buttons read AllGo and the comment
	 * box when pressed rather than when the dialog is created.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TEXT_ENTRY:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.textdi, null);
			final EditText apEditText = (EditText) textEntryView
					.findViewById(R.id.comments_edit);			
			return new AlertDialog.Builder(LeaveApprovals.this)
					.setTitle("Approve or Reject")
					.setView(textEntryView)
					.setPositiveButton("Reject",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String apTypeString = "reject";
									String apComString = apEditText.getText()
											.toString();
									Intent startIntent = new Intent(
											LeaveApprovals.this,
											LeaveAppService.class);
									startIntent.putExtra("Type", apTypeString);
									startIntent.putExtra("Comments",
											apComString);
									startIntent.putExtra("Receive", AllGo);
									startService(startIntent);
								}
							})
					.setNegativeButton("Approve",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String apTypeString = "approve";
									String apComString = apEditText.getText()
											.toString();
									Intent approveIntent = new Intent(
											LeaveApprovals.this,
											LeaveAppService.class);
									approveIntent.putExtra("Type", apTypeString);
									approveIntent.putExtra("Comments",
											apComString);
									approveIntent.putExtra("Receive", AllGo);
									startService(approveIntent);

								}
							}).create();
		case DIALOG_CALL:
			return new AlertDialog.Builder(LeaveApprovals.this)
			.setTitle("Action")
			.setItems(R.array.select_ces,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							if (which == 0) {
								// ACTION_CALL places the call directly; failures such as a missing
								// call permission are caught and only logged.
								try {
									String Uri_No = "tel:" + Mobi_No;
									Intent Call_In = new Intent(
											Intent.ACTION_CALL);
									Call_In.setData(Uri.parse(Uri_No));
									startActivity(Call_In);
								} catch (Exception e) {
									Log.v("Call Error", e.toString());
								}
							} else if (which == 1) {
								Intent SMS_In = new Intent(
										LeaveApprovals.this,
										SendSMS.class);
								SMS_In.putExtra("smsno", Mobi_No);
								startActivity(SMS_In);
							} else if (which == 2) {
								Intent mail_In = new Intent(
										Intent.ACTION_SEND);
								mail_In.putExtra(
										Intent.EXTRA_EMAIL,
										new String[] { Em_Id });
								mail_In.setType("message/rfc822");
								try {
									// If starting the chooser throws, a toast reports it instead.
									startActivity(Intent
											.createChooser(
													mail_In,
													"Choose an Email client :"));
								} catch (Exception e) {
									Toast.makeText(
											LeaveApprovals.this,
											"There are no email clients installed.",
											Toast.LENGTH_SHORT)
											.show();
								}
							}

						}
					}).create();
		}
		// Any other id returns null.
		return dialog;
	}
	
	public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
    }
	
	/**
	 * Used by pull-to-refresh and the refresh button; it ends the pull animation afterwards and
	 * does not show the progress bar.
	 */
	private class LaRefresh extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Pull down Refresh
			MyLeaveApprovals();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			lvPendingList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * The first load, started from onCreate; only this load shows the progress bar.
	 */
	private class MyPlAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {  
			laBar.setVisibility(View.VISIBLE);
			super.onPreExecute();			
		}
		@Override
		protected Void doInBackground(Void... params) {
			MyLeaveApprovals();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			laBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
}
