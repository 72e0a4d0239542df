/*
 * Shows the signed-in person's pending leave applications, fetched from a SOAP service, and lets
 * them ask for one to be cancelled. onCreateView builds the view and starts LeaveAppAsync, whose
 * worker calls MyLeavePending; that turns the flat reply into sixteen parallel lists and posts
 * either a MyReportAdapter or the one-row "no record" placeholder onto the list. A row button or
 * long press stores the application number in static strApplicationNumber and shows
 * AlertDFragment, with this tab as its target. Given a non-empty reason, the dialog runs
 * CancelLeaveAsync, which sends the cancellation, shows the reply, closes the dialog and loads the
 * list again.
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

public class CancelPendingLeavesTab extends Fragment {

	/**
	 * Entry i in every list belongs to the same application. MyReportAdapter takes its row count
	 * from ApplicationDate and reads the other lists at that same index, so all of them must grow
	 * together.
	 */
	ArrayList<String> ApplicationDate, ApplicationNo, AppliedBy, AppliedOn, ApprovalBy, ApprovalComments, ApprovalOn,
			FromDate, LeaveDescription, LeaveName, LeaveShortName, NoOfDays, Status, ToDate, EmployeeCode, EmployeeName;

	/**
	 * The dialog that is showing. It is set when a button or long press creates the dialog, and
	 * again in AlertDFragment.onCreateDialog, so CancelDialog also reaches an instance the system
	 * re-created.
	 */
	AlertDFragment alertdFragment;

	AppendLog aLog;
	GetPreferenceValues GV;
	/**
	 * Static, so the static AlertDFragment can read the number picked by the last row button or
	 * long press. It holds only one number at a time.
	 */
	static String strApplicationNumber;
	ProgressBar appBar;
	ListView lvPendingList;
	FragmentManager fm;

	/**
	 * Returns a new tab on each call; the context argument is not kept.
	 */
	public static Fragment newInstance(Context context) {
		return new CancelPendingLeavesTab();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// InitUI must run first, because it creates GV, aLog and the list that the load task and
		// its posted runnables use.
		ViewGroup VG_ = InitUI(inflater);
		fm = getActivity().getSupportFragmentManager();
		// Starts a fresh load each time the view is created, such as on a return to this tab.
		new LeaveAppAsync().execute();
		return VG_;
	}

	/**
	 * Shows the progress bar around one MyLeavePending call. doInBackground returns nothing
	 * because the results reach the list through posted runnables.
	 */
	private class LeaveAppAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ShowHideBar(true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MyLeavePending();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ShowHideBar(false);
			super.onPostExecute(result);
		}
	}
	
	private ViewGroup InitUI(LayoutInflater inflater) {
		// Inflated with no parent, so the layout's root layout parameters are not applied here.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tabmyleavepending,
				null);
		aLog = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());
		appBar = (ProgressBar) vg.findViewById(R.id.lpPb);
		lvPendingList = (ListView) vg.findViewById(R.id.lpLv);
		// Stays hidden until LeaveAppAsync shows it.
		appBar.setVisibility(View.GONE);

		return vg;
	}

	/**
	 * Runs on the AsyncTask worker thread, so every view change here goes through
	 * lvPendingList.post. What is posted takes the list's context, which stays when the tab has
	 * gone (the screen is re-created or left) before it runs.
	 */
	public void MyLeavePending() {
		// The service URL and the person code both come from stored preferences through GV.
		String LoginUrl = GV.GetServiceURL();
		try {
			SoapObject Request = new SoapObject("http://tempuri.org/",
					"GetMyLeavePending_SOAP");
			Request.addProperty("EmpCode", GV.GetPersonCode());
			Request.addProperty("nNumberRecord", 100);
			aLog.ErrorLog("GetMyLeavePending Req " + Request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request the way .NET services read it.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
			androidHttpTransport.call(
					"http://tempuri.org/ISolusAttendanceService/GetMyLeavePending_SOAP",
					envelope);
			final Object result = envelope.getResponse();
			// Whitespace is stripped only for the empty check below; parsing uses the original
			// text.
			String resultData = result.toString().replaceAll("\\s", "");
			aLog.ErrorLog("GetMyLeavePending Res " + resultData);
			// A reply with no records prints as anyType{}, so only the placeholder row is shown.
			if (resultData.equals("anyType{}")) {
				lvPendingList.post(new Runnable() {

					@Override
					public void run() {
						String[] listContent = { "  No record has been found" };
						MyNewAdapter ItemsAdapter = new MyNewAdapter(
								getActivity(), R.layout.list, listContent);
						lvPendingList.setAdapter(ItemsAdapter);
					}
				});
			} else {
				// Order matters: anyType{} becomes NA before the bare anyType{ prefix is removed,
				// or an empty value would shrink to } and then vanish. For example, "ToDate=x; };
				// PersonLeaveDetails=anyType{ApplicationDate=y" becomes "ToDate=x;
				// ApplicationDate=y".
				String MainRe = result.toString()
						.replace("anyType{}", "NA")
						.replace("anyType{", "")
						.replace("PersonLeaveDetails=", "").replace("};", "")
						.replace("}", "");
				// Each record gives sixteen field=value pieces in a fixed order. The last piece,
				// after the final ';', holds no field, which is why the loop stops at MainLen - 1.
				String[] Main = MainRe.split("\\;");

				lvPendingList.post(new Runnable() {

					@Override
					public void run() {
						// Made here on the UI thread, so the adapter still shown never reads lists
						// emptied by a reload.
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
						// columns counts from 1 to 16 within a record and picks each piece's list
						// by position, not by its name. For example, with two records Main has 33
						// pieces, i runs from 0 to 31, and i = 16 is the second record's
						// ApplicationDate.
						int MainLen = Main.length, columns = 0;
						for (int i = 0; i < MainLen - 1; i++) {
							columns++;
							switch (columns) {
							case 1:
								ApplicationDate.add(Main[i].replace(
										"ApplicationDate=", ""));
								break;
							case 2:
								ApplicationNo.add(Main[i].replace(
										"ApplicationNo=", ""));
								break;
							case 3:
								AppliedBy.add(Main[i].replace("AppliedBy=", ""));
								break;
							case 4:
								// Keeps the first six characters, the day and month shown as
								// "Applied On".
								AppliedOn.add(Main[i].replace("AppliedOn=", "")
										.substring(0, 6));
								break;
							case 5:
								ApprovalBy.add(Main[i].replace("ApprovalBy=",
										""));
								break;
							case 6:
								ApprovalComments.add(Main[i].replace(
										"ApprovalComments=", ""));
								break;
							case 7:
								// Empty ("NA") until the application is approved.
								ApprovalOn.add(Main[i]
										.replace("ApprovalOn=", ""));
								break;
							case 8:
								EmployeeCode.add(Main[i].replace(
										"EmployeeCode=", ""));
								break;
							case 9:
								EmployeeName.add(Main[i].replace(
										"EmployeeName=", ""));
								break;
							case 10:
								// The same six-character cut as AppliedOn, also used for ToDate;
								// the value must have at least six characters.
								FromDate.add(Main[i].replace("FromDate=", "")
										.substring(0, 6));
								break;
							case 11:
								LeaveDescription.add(Main[i].replace(
										"LeaveDescription=", ""));
								break;
							case 12:
								LeaveName.add(Main[i].replace("LeaveName=", ""));
								break;
							case 13:
								LeaveShortName.add(Main[i].replace(
										"LeaveShortName=", ""));
								break;
							case 14:
								NoOfDays.add(Main[i].replace("NoOfDays=", ""));
								break;
							case 15:
								Status.add(Main[i].replace("Status=", ""));
								break;
							case 16:
								ToDate.add(Main[i].replace("ToDate=", "")
										.substring(0, 6));
								break;
							}
							// Resetting after the sixteenth field starts the next record again at
							// ApplicationDate.
							if (columns == 16) {
								columns = 0;
							}

							// The row count follows ApplicationDate's size. crmla_appdate is only
							// the id handed to ArrayAdapter, because getView builds its rows
							// without calling the superclass.
							lvPendingList
									.setAdapter(new MyReportAdapter(
											lvPendingList.getContext(),
											R.id.crmla_appdate, ApplicationDate));
						}

					}
				});
			}
		} catch (final IOException e) {
			// On a network failure the error is shown and logged on the UI thread, and the list
			// keeps whatever adapter it already had.
			lvPendingList.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(lvPendingList.getContext(), "" + String.valueOf(e),
							Toast.LENGTH_SHORT).show();
					aLog.ErrorLog("GetMyLeavePending IOex " + e.toString());
				}
			});

		} catch (final XmlPullParserException ex) {
			lvPendingList.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(lvPendingList.getContext(), "" + String.valueOf(ex),
							Toast.LENGTH_SHORT).show();
					aLog.ErrorLog("GetMyLeavePending Xmlex " + ex.toString());
				}
			});
		}
		// This is registered whatever the request outcome, so the handler must cope with the
		// placeholder adapter, whose lists may be null or left from an earlier load.
		lvPendingList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int position, long arg3) {
						// The "no record" placeholder row has no application behind it
						if (arg0.getAdapter() instanceof MyNewAdapter) {
							return false;
						}
						// The position indexes ApplicationNo directly, matching the
						// MyReportAdapter rows; spaces left over from splitting are removed.
						strApplicationNumber = ApplicationNo.get(position)
								.toString().trim().replaceAll("\\s", "");
						alertdFragment = new AlertDFragment();
						alertdFragment.setTargetFragment(CancelPendingLeavesTab.this, 0);
						alertdFragment.show(fm, "ADF");
						// Returning false leaves the long press marked as not consumed.
						return false;
					}
				});
	}

	/**
	 * Builds each row from the parallel lists at the same position; the list handed to
	 * ArrayAdapter only sets how many rows there are.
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

		public View getCustomView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is never reused, so each row's
			// button listener is bound to its own position.
			View row = getActivity().getLayoutInflater().inflate(
					R.layout.crlevreject, parent, false);
			TextView ReStatus = (TextView) row.findViewById(R.id.crmla_Status);
			ReStatus.setTextColor(Color.parseColor("#0000FF"));
			ReStatus.setText("Status  - " + Status.get(position) + "  ("
					+ LeaveShortName.get(position) + ")");

			TextView ReDate = (TextView) row.findViewById(R.id.crmla_frmdate);
			ReDate.setText("Date             - " + FromDate.get(position)
					+ "  to " + ToDate.get(position));
			TextView ReAppliedOn = (TextView) row.findViewById(R.id.crmla_appdate);
			ReAppliedOn.setText("Applied On  - " + AppliedOn.get(position) + "  ("
					+ NoOfDays.get(position) + "  day(s) )");
			TextView ReComments = (TextView) row.findViewById(R.id.crmla_appcom);
			ReComments.setText("Comments    - "
					+ ApprovalComments.get(position));
			Button btnApplyLeave = (Button) row.findViewById(R.id.btnApplyLeave);
			btnApplyLeave.setVisibility(View.VISIBLE);
			btnApplyLeave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same path as the long press: store the number, then show the dialog with
					// this tab as its target.
					strApplicationNumber = ApplicationNo.get(position)
							.toString().trim().replaceAll("\\s", "");
					alertdFragment = new AlertDFragment();
					alertdFragment.setTargetFragment(CancelPendingLeavesTab.this, 0);
					alertdFragment.show(fm, "ADF");
				}
			});
			return row;
		}
	}

	/**
	 * Collects a cancellation reason for strApplicationNumber and starts the cancel request.
	 * Static, so the system can re-create it; it reaches the tab that showed it as its target
	 * fragment.
	 */
	public static class AlertDFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Needs the target fragment that both show paths set; without it, tab is null here.
			final CancelPendingLeavesTab tab = (CancelPendingLeavesTab) getTargetFragment();
			// Pointing the tab's field at this instance lets CancelDialog dismiss the dialog that
			// is really on screen, even after the system re-creates this fragment.
			tab.alertdFragment = this;
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final View textEntryView = factory.inflate(R.layout.textdi, null);
			final ProgressBar pbStatus = (ProgressBar) textEntryView
					.findViewById(R.id.pbStatus);
			final EditText txtComments = (EditText) textEntryView
					.findViewById(R.id.comments_edit);
			Button btnCancel = (Button) textEntryView.findViewById(R.id.btnCancel);
			btnCancel.setVisibility(View.VISIBLE);

			// The AlertDialog has no buttons of its own; the layout's btnCancel starts the
			// request.
			final android.app.AlertDialog ab = new AlertDialog.Builder(
					getActivity()).setTitle("Cancel Application")
					.setView(textEntryView).setCancelable(false).create();

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String str = txtComments.getText().toString().trim();
					// A reason is required: input such as "   " trims to length 0, so it only
					// shows "Add Reason".
					if (str.length() > 0) {
						tab.HideKeyBoard();
						pbStatus.setVisibility(View.VISIBLE);
						// The inner task needs an enclosing tab, hence tab.new; the application
						// number is read from the static field when the button is clicked.
						tab.new CancelLeaveAsync().execute(strApplicationNumber,
								str);
					} else {
						tab.ShowMessage("Add Reason");
					}
				}

			});

			return ab;
		}
	}

	/**
	 * Runs CancelLeaveApplication off the UI thread; the user learns the outcome through
	 * ShowMessage, not from the task's result.
	 */
	private class CancelLeaveAsync extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			CancelLeaveApplication(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * On success, shows the parsed reply, closes the dialog and starts a new LeaveAppAsync so the
	 * list is fetched again. On a network or XML failure only the message is shown, so the dialog
	 * stays open with its progress bar visible.
	 */
	private void CancelLeaveApplication(String strApplicationNo) {
		try {
			SoapObject Request = new SoapObject("http://tempuri.org/",
					"LeaveCancellationRequest");
			Request.addProperty("ApplicationNo", strApplicationNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport.call(
					"http://tempuri.org/ISolusAttendanceService/LeaveCancellationRequest",
					envelope);
			Object result = envelope.getResponse();
			System.err.println(result);
			// GV.ParseErrorDetails turns the service reply into the text shown to the user.
			String sResult = GV.ParseErrorDetails(result);
			ShowMessage(sResult);
			CancelDialog();
			new LeaveAppAsync().execute();
		} catch (IOException e) {
			ShowMessage(e.getMessage());
		} catch (XmlPullParserException ex) {
			ShowMessage(ex.getMessage());
		}
	}

	private void CancelDialog() {
		try {
			// getDialog is null when the fragment holds no dialog. Any exception here, such as
			// alertdFragment still being null, becomes a toast, and the reload that follows still
			// runs.
			if (alertdFragment.getDialog() != null)
				alertdFragment.getDialog().dismiss();
		} catch (Exception e) {
			ShowMessage(e.toString());
		}

	}

	/**
	 * Posting onto the list lets worker threads such as CancelLeaveApplication show toasts.
	 */
	private void ShowMessage(final String message) {
		lvPendingList.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(lvPendingList.getContext(), message, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * getCurrentFocus can be null when no view has focus; the exception that follows is caught and
	 * printed.
	 */
	private void HideKeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the single "no record" message. getItem and getItemId carry no data, so the
	 * long-click handler checks for this adapter instead.
	 */
	private class MyNewAdapter extends BaseAdapter {
		String[] items;

		public MyNewAdapter(Context context, int textViewResourceId,
				String[] objects) {
			items = objects;
		}

		/**
		 * One row per message string; the placeholder passes exactly one.
		 */
		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when the list offers one, and inflates a new one only
			// otherwise.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list, null);
			}

			TextView post = (TextView) v.findViewById(R.id.post);
			post.setText(items[position]);

			return v;
		}
	}

	/**
	 * Posts to the bar so that both UI and worker threads can call it; any exception inside is
	 * ignored.
	 */
	private void ShowHideBar(final boolean isShown) {
		appBar.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isShown) {
						appBar.setVisibility(View.VISIBLE);
					} else {
						appBar.setVisibility(View.GONE);
					}
				} catch (Exception e) {

				}
			}
		});
	}
}
