/*
 * Shows the signed-in person's approved leave applications in a list and lets any one of them be
 * sent for cancellation with a reason. onCreateView builds the view and starts LeaveAppAsync. Its
 * background MyLeaveApproved makes a SOAP call and flattens the reply text into parallel per-field
 * lists on the UI thread, shown through MyReportAdapter, or MyNewAdapter with one placeholder row
 * when the reply is empty. A row's button or a long press stores the application number in the
 * static strApplicationNumber and shows AlertDFragment. That dialog's button runs
 * CancelLeaveAsync, whose SOAP call shows the server's message, dismisses the dialog and starts a
 * fresh LeaveAppAsync so the list reloads.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class CancelApprovedLeaveTab extends Fragment {
	AlertDFragment					alertdFragment;
	/**
	 * Sent unchanged as the nNumberRecord property of the list request.
	 */
	String							NumOfDays	= "30";

	/**
	 * Parallel lists with one per reply field: index k in each list belongs to the same
	 * application, and MyReportAdapter reads every list at the row position.
	 */
	ArrayList<String>				ApplicationDate, ApplicationNo, AppliedBy, AppliedOn, ApprovalBy, ApprovalComments, ApprovalOn, EmployeeCode, EmployeeName, FromDate, LeaveDescription, LeaveName, LeaveShortName, NoOfDays, Status,
			ToDate;
	/**
	 * Static and shared by the row button, the long-press handler and AlertDFragment; the dialog
	 * reads it when its button is pressed, not when it is shown.
	 */
	static String					strApplicationNumber;
	FragmentManager					fm;
	ListView						lvApprovedList;
	GetPreferenceValues				GV;
	AppendLog						apl;
	ProgressBar						StatusBar;

	public static Fragment newInstance(Context context) {
		return new CancelApprovedLeaveTab();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup VG_ = InitUI(inflater);
		fm = getActivity().getSupportFragmentManager();
		// The fetch starts on every view creation, so coming back to the tab reloads the list.
		new LeaveAppAsync().execute();
		return VG_;
	}

	private ViewGroup InitUI(LayoutInflater inflater) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tabmyleaveapproved, null);
		StatusBar = (ProgressBar) vg.findViewById(R.id.mlapb);
		lvApprovedList = (ListView) vg.findViewById(R.id.mlalv);
		apl = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());
		// Hidden until LeaveAppAsync's onPreExecute shows it for the fetch.
		StatusBar.setVisibility(View.GONE);
		return vg;
	}

	/**
	 * Runs on the AsyncTask background thread, so every view change is posted to the list. What
	 * is posted takes the list's context, which stays when the tab has gone (the screen is
	 * re-created or left) before it runs.
	 */
	public void MyLeaveApproved() {
		String LoginUrl = GV.GetServiceURL();
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "GetMyLeaveApproved_SOAP");
			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("nNumberRecord", NumOfDays);
			apl.ErrorLog("GetMyLeaveApproved Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetMyLeaveApproved_SOAP", envelope);
			Object result = envelope.getResponse();
			String resultData = result.toString().trim();
			apl.ErrorLog("GetMyLeaveApproved Res " + resultData);
			// ksoap renders an empty reply as "anyType{}", which is taken to mean no records, so
			// the placeholder row is shown.
			if (resultData.equals("anyType{}")) {
				lvApprovedList.post(new Runnable() {
					public void run() {
						String[] listContent = { "  No record has been found" };
						MyNewAdapter ItemsAdapter = new MyNewAdapter(getActivity(), R.layout.list, listContent);
						lvApprovedList.setAdapter(ItemsAdapter);
					}
				});
			} else {
				// Flattens the reply text into "Name=value; " pieces. Empty values are replaced
				// first, so "ApprovalComments=anyType{}; " becomes "ApprovalComments=NA; ".
				// Stripping "anyType{" first would instead leave "ApprovalComments=}", and later
				// an empty value.
				String MainRe = resultData.trim().replace("anyType{}", "NA").replace("anyType{", "").replace("EmployeeLeaveDetails=", "").replace("};", "").replace("}", "");
				
				// Each piece is one field in server order, still carrying leading spaces that
				// every case trims off.
				String[] Main = MainRe.split("\\;");
				final int len = Main.length;
				System.out.println("Arr Len App" + len);

				lvApprovedList.post(new Runnable() {
					@Override
					public void run() {
						// New lists on every fetch, so a reload after a cancellation does not append
						// to the old rows. They are made here on the UI thread, so the adapter still
						// shown never reads lists emptied by a reload.
						ApplicationDate=new ArrayList<String>();
						ApplicationNo=new ArrayList<String>();
						AppliedBy=new ArrayList<String>();
						AppliedOn=new ArrayList<String>();
						ApprovalBy=new ArrayList<String>();
						ApprovalComments=new ArrayList<String>();
						ApprovalOn=new ArrayList<String>();
						FromDate=new ArrayList<String>();
						LeaveDescription=new ArrayList<String>();
						LeaveName=new ArrayList<String>();
						LeaveShortName=new ArrayList<String>();
						NoOfDays=new ArrayList<String>();
						EmployeeCode=new ArrayList<String>();
						EmployeeName=new ArrayList<String>();
						Status=new ArrayList<String>();
						ToDate=new ArrayList<String>();
						// each record is 16 consecutive fields
						int j = 0;
						int MainLen = Main.length;
						// Stops one short, so the last piece (the text after the final ';') is
						// never read.
						for (int i = 0; i < MainLen - 1; i++) {
							j++;

							// j counts 1 to 16 within a record. i=0 goes to ApplicationDate and
							// i=15 to ToDate, then j resets and i=16 starts the next record's
							// ApplicationDate. Fields must arrive in exactly this order, because
							// one missing field shifts every later value into the wrong list.
							switch (j) {
								case 1:
									ApplicationDate.add(Main[i].trim().replace("ApplicationDate=", "")
											);
									break;
								case 2:
									ApplicationNo.add(Main[i].trim()
											.replace("ApplicationNo=", ""));
									break;
								case 3:
									AppliedBy.add(Main[i].trim()
											.replace("AppliedBy=", ""));
									break;
								case 4:
									AppliedOn.add(Main[i].trim()
											.replace("AppliedOn=", ""));
									break;
								case 5:
									ApprovalBy.add(Main[i].trim()
											.replace("ApprovalBy=", ""));
									break;
								case 6:
									ApprovalComments.add(Main[i].trim()
											.replace("ApprovalComments=", ""));
									break;
								case 7:
									ApprovalOn.add(Main[i].trim()
											.replace("ApprovalOn=", "").substring(0, 5));
									break;
								case 8:
									EmployeeCode.add(Main[i].trim()
											.replace("EmployeeCode=", ""));
									break;
								case 9:
									EmployeeName.add(Main[i].trim()
											.replace("EmployeeName=", ""));
									break;
								case 10:
									FromDate.add(Main[i].trim()
											.replace("FromDate=", "").substring(0, 5));
									break;
								case 11:
									LeaveDescription.add(Main[i].trim()
											.replace("LeaveDescription=", ""));
									break;
								case 12:
									LeaveName.add(Main[i].trim()
											.replace("LeaveName=", ""));
									break;
								case 13:
									LeaveShortName.add(Main[i].trim()
											.replace("LeaveShortName=", ""));
									break;
								case 14:
									NoOfDays.add(Main[i].trim()
											.replace("NoOfDays=", ""));
									break;
								case 15:
									Status.add(Main[i].trim()
											.replace("Status=", ""));
									break;
								case 16:
									ToDate.add(Main[i].trim()
											.replace("ToDate=", "").substring(0, 5));
									break;
							}
							if (j == 16) {
								j = 0;
							}
							// Set again on every pass, so the adapter left after the loop is the
							// one over the complete lists. Its count follows ApplicationDate, so
							// every other list needs at least as many entries for getView to
							// index.
							lvApprovedList.setAdapter(new MyReportAdapter(lvApprovedList.getContext(), R.id.crmla_appdate, ApplicationDate));
						}
					}});

			}

		} catch (IOException ex) {
			// A failed call leaves whatever adapter the list already had; only a toast and a log
			// entry result.
			lvApprovedList.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(lvApprovedList.getContext(), "" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyLeaveApproved IOex " + ex.toString());
				}
			});
		} catch (XmlPullParserException ex) {
			lvApprovedList.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(lvApprovedList.getContext(), "" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("GetMyLeaveApproved Xmlex " + ex.toString());
				}
			});
		}
		// Set after every fetch, whether it succeeded or failed, and each time replaces the
		// previous listener.
		lvApprovedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The "no record" placeholder row has no application behind it
				if (parent.getAdapter() instanceof MyNewAdapter)
					return false;
				lvApprovedList.post(new Runnable() {
					public void run() {
						// All whitespace is removed, not just the ends, so " 12 34 " becomes
						// "1234".
						strApplicationNumber = ApplicationNo.get(position).trim().replaceAll("\\s", "");
						alertdFragment = new AlertDFragment();
						// The target fragment is how AlertDFragment reaches this tab, even after
						// the system re-creates the dialog.
						alertdFragment.setTargetFragment(CancelApprovedLeaveTab.this, 0);
						alertdFragment.show(fm, "ADF");

					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * Builds each row from the parallel lists at one position: status with the short leave name,
	 * the date range, the approval date with the day count, and the comments. convertView is
	 * ignored, so every call inflates a new row.
	 */
	public class MyReportAdapter extends ArrayAdapter<String> {

		public MyReportAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(R.layout.crmylevapproved, parent, false);
			TextView ReStatus = (TextView) row.findViewById(R.id.crmla_Status);
			ReStatus.setTextColor(Color.parseColor("#01DF01"));
			ReStatus.setText("Status  - " + Status.get(position) + "  (" + LeaveShortName.get(position) + ")");
			TextView ReDate = (TextView) row.findViewById(R.id.crmla_frmdate);
			ReDate.setText("Date     - " + FromDate.get(position) + " -" + ToDate.get(position));
			TextView ReApprovalOn = (TextView) row.findViewById(R.id.crmla_appdate);
			ReApprovalOn.setText("Approval On  - " + ApprovalOn.get(position) + "  ( " + NoOfDays.get(position) + " day(s) )");
			TextView ReComments = (TextView) row.findViewById(R.id.crmla_appcom);
			ReComments.setText("Comments    - " + ApprovalComments.get(position));
			Button btnApplyLeave = (Button) row.findViewById(R.id.btnApplyLeave);
			btnApplyLeave.setVisibility(View.VISIBLE);
			// Does the same as the list's long press: it stores the number for this position and
			// opens the cancel dialog.
			btnApplyLeave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					strApplicationNumber = ApplicationNo.get(position).trim().replaceAll("\\s", "");
					alertdFragment = new AlertDFragment();
					alertdFragment.setTargetFragment(CancelApprovedLeaveTab.this, 0);
					alertdFragment.show(fm, "ADF");
				}
			});
			return row;
		}
	}

	/**
	 * The cancel dialog is sent only when the trimmed reason is non-empty. Static, so the system
	 * can re-create it; it reaches the tab that showed it as its target fragment.
	 */
	public static class AlertDFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast assumes the target is this tab class; both places that show the dialog call
			// setTargetFragment first.
			final CancelApprovedLeaveTab tab = (CancelApprovedLeaveTab) getTargetFragment();
			// Points the tab at this instance, so CancelDialog dismisses the dialog actually on
			// screen, including one the system re-created.
			tab.alertdFragment = this;
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final View textEntryView = factory.inflate(R.layout.textdi, null);
			final ProgressBar pbStatus = (ProgressBar) textEntryView.findViewById(R.id.pbStatus);
			final EditText txtComments = (EditText) textEntryView.findViewById(R.id.comments_edit);
			Button btnCancel = (Button) textEntryView.findViewById(R.id.btnCancel);
			btnCancel.setVisibility(View.VISIBLE);
			final AlertDialog ab = new AlertDialog.Builder(getActivity()).setTitle("Cancel Application").setView(textEntryView).setCancelable(false).create();
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Trimmed, so a whitespace-only reason counts as empty and only the "Add
					// Reason" toast appears.
					String reason = txtComments.getText().toString().trim();
					if (reason.length() > 0) {
						// Shown until the dialog is dismissed; on a network failure nothing hides
						// it.
						pbStatus.setVisibility(View.VISIBLE);
						tab.HideKeyBoard();
						// strApplicationNumber is read at the moment of the press.
						tab.new CancelLeaveAsync().execute(strApplicationNumber, reason);
					} else {
						tab.ShowMessage("Add Reason");
					}
				}
			});
			return ab;
		}
	}

	/**
	 * Holds fixed strings with no data behind them: getItem is null and every id is 0. The
	 * long-press handler checks for this type to ignore the placeholder row.
	 */
	private class MyNewAdapter extends BaseAdapter {
		String[] items;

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
			// Reuses a recycled row when the list offers one and inflates only when there is none.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list, null); // this is your layout for
														// the row.
			}
			final TextView post = (TextView) v.findViewById(R.id.post);
			post.setText(items[position]);
			return v;
		}
	}

	/**
	 * Posts to the list, so it can be called from background threads such as
	 * CancelLeaveApplication.
	 */
	private void ShowMessage(final String message) {
		lvApprovedList.post(new Runnable() {
			public void run() {
				Toast.makeText(lvApprovedList.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on CancelLeaveAsync's background thread. It sends the application number, the signed-in
	 * person's code as the approver id, and the reason. On a reply it shows the message, dismisses
	 * the dialog, then reloads, in that order.
	 */
	private void CancelLeaveApplication(String strApplicationNo, String strReason) {
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "LeaveCancellationRequestApprovalStatus");
			request.addProperty("ApplicationNo", strApplicationNo);
			request.addProperty("ApprovalUserId", GV.GetPersonCode());
			request.addProperty("ApprovalComments", strReason);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/LeaveCancellationRequestApprovalStatus", envelope);
			Object result = envelope.getResponse();
			System.err.println(result);
			// The reply goes through GV.ParseErrorDetails, and whatever text comes back is shown
			// as a toast.
			String sResult = GV.ParseErrorDetails(result);
			ShowMessage(sResult);
			CancelDialog();
			// A new task each time, since an AsyncTask instance can execute only once.
			new LeaveAppAsync().execute();
		} catch (IOException ex) {
			lvApprovedList.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(lvApprovedList.getContext(), "" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (XmlPullParserException ex) {
			lvApprovedList.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(lvApprovedList.getContext(), "" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * params[0] is the application number and params[1] the reason; the Boolean result is always
	 * null.
	 */
	private class CancelLeaveAsync extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			CancelLeaveApplication(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	private void HideKeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// When nothing has focus, getCurrentFocus returns null, and the resulting
			// NullPointerException is caught and printed.
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void CancelDialog() {
		try {
			// If no dialog was ever shown, alertdFragment is null and the exception is shown as a
			// toast.
			if (alertdFragment.getDialog() != null) {
				alertdFragment.getDialog().dismiss();
			}
		} catch (Exception ex) {
			ShowMessage( ex.toString());
		}
	}

	/**
	 * The bar is shown and hidden on the UI thread around the fetch. MyLeaveApproved posts its
	 * list update, which can run after onPostExecute has hidden the bar.
	 */
	private class LeaveAppAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ShowHideBar(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MyLeaveApproved();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ShowHideBar(false);
			super.onPostExecute(result);
		}
	}

	private void ShowHideBar(final boolean isShown) {
		// Posted to the bar, so it is safe to call from any thread.
		StatusBar.post(new Runnable() {
			public void run() {
				try {
					if (isShown) {
						StatusBar.setVisibility(View.VISIBLE);
					} else {
						StatusBar.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
				}
			}
		});
	}

}
