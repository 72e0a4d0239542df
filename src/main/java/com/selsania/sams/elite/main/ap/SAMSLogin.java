/*
 * Runs the login screen: it checks the typed user code and password, keeps the stay-signed-in
 * choice in preferences through GV, and then calls a SOAP Login operation from a background
 * AsyncTask. Loginfn splits the flattened reply into authorized, user id, name and user type. On
 * success it saves these, registers the device for GCM push messages and opens the employee or
 * manager dashboard by type. A menu and a dialog open URL settings and an about screen, or ask for
 * a password reset by email plus one verification value that ResetPw sends on another AsyncTask.
 * The dialog fills the shared fields Val, Eid and Stype, so it has to run before ResetPw reads
 * them.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.ClearableEditText;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity itself is the context handed to dialogs, intents and GCM calls; field values last
 * as long as the activity instance.
 */
public class SAMSLogin extends Activity {
	final Context context = this;
	TextView loginversiontv;
	Button mLoginBtn, settingBtn;
	/**
	 * Date shown in the date picker; toMonth is zero-based as Calendar returns it, which is why
	 * updateEndDisplay adds one.
	 */
	private int toYear, toMonth, toDay;
	static final int END_DATE_DIALOG_ID = 2;
	private static final int FORGOT_PW = 1;
	/**
	 * Val holds the verification type code "0", "1" or "2" set by the spinner, Eid the email and
	 * Stype the chosen verification value; ResetPw reads all three on a background thread.
	 */
	String Val, Eid, Stype;
	TableRow trUserID, trMobileNo, trDOB;
	EditText txtEmailID, txtEmployeeID, txtMobileNo, txtDOB;
	ProgressBar logPb;
	boolean connected = false;
	AppendLog apl;
	/**
	 * Starts as a single space and is replaced by Build.MODEL in onCreate.
	 */
	String Device_Name = " ";
	/**
	 * Holds the server registration task while it runs so that onDestroy can cancel it; its
	 * onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Keys under which GV stores login state; onCreate, Loginfn and RegisterOnCloud read and write
	 * preferences by these names.
	 */
	public final String IsStaySignedIN = "IsStaySignedIN";
	public final String PersonCode = "PersonCode";
	public final String PassWord = "PassWord";
	public final String PersonName = "PersonName";
	public final String ServiceURL = "ServiceURL";
	public final String UserType = "UserType";
	public final String IsGCMRegistered = "IsGCMRegistered";
	public final String GCMDeviceKey = "GCMDeviceKey";
	public final String IsLoginSuccess = "IsLoginSuccess";

	private Vibrator mVibrator;
	private static final int VIBRATE_DURATION = 100;
	/**
	 * Gives a 100 ms pulse only when the VibrationFeedback preference is true, so it depends on GV
	 * and mVibrator being set in onCreate.
	 */
	public void Vibrate() {
		if (GV.GetBooleanValue(GV.VibrationFeedback)) {mVibrator.vibrate(VIBRATE_DURATION); }
	}

	ClearableEditText mUserName, mPassword;
	private CheckBox saveLoginCheckBox;

	/**
	 * Read once in onCreate to decide whether the saved person code and checkbox state are
	 * restored.
	 */
	private Boolean isStaySignedIN;

	GetPreferenceValues GV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(android.R.color.transparent);
		String samsVer = " v:2.1.7.35";
		getActionBar().setTitle("SAMS eLite " + samsVer);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#8A0808")));
		setContentView(R.layout.login);

		// GV has to be created before any preference read below and before any button can call
		// Vibrate.
		GV = new GetPreferenceValues(getApplicationContext());

		apl = new AppendLog(getApplicationContext());
		System.gc();

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		loginversiontv = (TextView) findViewById(R.id.loginversionTV);
		loginversiontv.setText(" v:2.1.7.35");

		mLoginBtn = (Button) findViewById(R.id.sloginbutton);
		settingBtn = (Button) findViewById(R.id.button2);
		mUserName = (ClearableEditText) findViewById(R.id.slempid);
		mPassword = (ClearableEditText) findViewById(R.id.slpassword);
		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		logPb = (ProgressBar) findViewById(R.id.loginpb);
		logPb.setVisibility(View.GONE);

		SpannableString spanString = new SpannableString(
				this.getText(R.string.forgot));
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		// Today's date seeds toYear, toMonth and toDay, so the date-of-birth picker opens on the
		// current day until the user picks another.
		Calendar c = Calendar.getInstance();
		toYear = c.get(Calendar.YEAR);
		toMonth = c.get(Calendar.MONTH);
		toDay = c.get(Calendar.DAY_OF_MONTH);
		try {
			Device_Name = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the flag set, the saved person code and password preference fill the fields and the
		// checkbox starts checked, so the choice carries over to the next launch.
		isStaySignedIN = GV.GetBooleanValue(IsStaySignedIN);
		if (isStaySignedIN) {
			mUserName.setText(GV.GetStringValue(PersonCode));
			mPassword.setText(GV.GetStringValue(PassWord));
			saveLoginCheckBox.setChecked(true);
		}

		settingBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Vibrate();
				startActivity(new Intent(SAMSLogin.this, UrlSettings.class));

			}
		});

		mLoginBtn.setText("Login");

		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The log and database folders are made on every press, before the input is
				// checked.
				CreateFolder();
				Vibrate();
				// All whitespace is removed from the user code, while the password is only
				// trimmed; for example " ab 12 " becomes "ab12". The person code is saved even
				// when the check below fails.
				String strPersonCode = mUserName.getText().toString()
						.replaceAll("\\s", "");
				String strPassword = mPassword.getText().toString().trim();
				GV.SaveStringPreference(PersonCode, strPersonCode);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before any toast or dialog appears.
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Both values filled starts the login; both empty gives one combined toast;
				// otherwise each empty value gets its own toast.
				if (strPersonCode.length() > 0 && strPassword.length() > 0) {

					if (saveLoginCheckBox.isChecked()) {
						mLoginBtn.setEnabled(true);
						GV.SaveBooleanPreference(IsStaySignedIN, true);
						GV.SaveStringPreference(PersonCode, strPersonCode);
						// The password is not kept; one saved before is cleared.
						GV.SaveStringPreference(PassWord, "");
					} else {
						GV.SaveBooleanPreference(IsStaySignedIN, false);
					}
					// The SOAP call blocks, so it runs in LoginAsync rather than on the UI thread.
					new LoginAsync().execute();
				} else if (strPassword.length() <= 0
						&& strPersonCode.length() <= 0) {
					ShowToast("Username and Password not be empty");
				} else {
					if (strPersonCode.length() <= 0) {
						ShowToast("Username not be empty");
					}
					if (strPassword.length() <= 0) {

						ShowToast("Password not be empty");
					}
				}
			}
		});
	}

	/**
	 * Posts the toast to the UI thread, so ResetPw and Loginfn can call it from doInBackground.
	 */
	private void ShowToast(final String message) {
		runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Runs on LoginAsync's background thread; every view change inside goes through runOnUiThread,
	 * although the field text is read directly.
	 */
	public void Loginfn() {
		try {
			String UserType_ = "", Emp_Name = "", UserID = "";
			Boolean isAuthorized = false;

			SoapObject request = new SoapObject("http://tempuri.org/",
					"Login");
			// Here the user name is only trimmed, not stripped of inner whitespace as in the click
			// handler, and the password is sent exactly as typed.
			String strUserID_ = mUserName.getText().toString().trim();
			String pw = mPassword.getText().toString();
			request.addProperty("UserName", strUserID_);
			request.addProperty("Password", pw);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 use the .NET style of encoding for the request.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/Login", envelope);

			String resultData = envelope.getResponse().toString();
			Log.v("Login Req", request.getName());
			// The response arrives as a flattened "anyType{key=value; ...}" string
			String NewStr = resultData.replace("anyType{", "");
			NewStr = NewStr.replace("}", "");
			Log.v("New", NewStr);
			String[] MainLo = NewStr.split("\\;");
			for (int i = 0; i < MainLo.length; i++) {
				String[] strArray = MainLo[i].split("\\=");
				if (strArray.length > 1) {
					switch (strArray[0].toLowerCase().trim()) {
					case "authorized":
						// Any value other than "true" (ignoring case), or a missing Authorized
						// key, leaves the login unauthorized.
						if (strArray[1].toLowerCase().equalsIgnoreCase("true")) {
							isAuthorized = true;
						} else {
							isAuthorized = false;
						}
						break;
					case "userid":
						UserID = strArray[1];
						break;
					case "username":
						Emp_Name = strArray[1];
						break;
					case "loggedinusertype":
						UserType_ = strArray[1];
						break;
					default:
						break;
					}
				}
			}

			// On failure both fields shake, the success and stay-signed-in flags are cleared and
			// an info dialog is shown.
			if (!isAuthorized) {
				runOnUiThread(new Runnable() {
					public void run() {
						Animation shake = AnimationUtils.loadAnimation(
								SAMSLogin.this, R.anim.shake);
						mPassword.startAnimation(shake);
						mUserName.startAnimation(shake);
						GV.SaveBooleanPreference(IsLoginSuccess, false);
						GV.SaveBooleanPreference(IsStaySignedIN, false);
						GV.ShowInfoDialog(SAMSLogin.this, "Invalid Username/Password");
					}
				});
			} else {

				// Registration runs for every authorized user, even when the type matches neither
				// branch below, in which case no screen opens.
				RegisterOnCloud(UserID);

				// Employee is matched exactly, ignoring case; Manager is matched as a
				// case-sensitive substring, so a type such as "Area Manager" also opens the
				// manager dashboard.
				if (UserType_.equalsIgnoreCase("Employee")) {
					// If the reply has no UserID, the typed user name is used in its place.
					if (UserID.isEmpty()) {
						UserID = strUserID_;
					}

					Log.v("LoggedInUserType", UserType_);
					Intent goIn = new Intent(SAMSLogin.this, EmpDashBoard.class);
					goIn.putExtra("EmployeeName", Emp_Name);
					String strPersonCode = UserID;
					GV.SaveStringPreference(PersonName, Emp_Name);
					GV.SaveStringPreference(UserType, UserType_);
					GV.SaveBooleanPreference(IsLoginSuccess, true);
					// After the fallback above, strPersonCode equals UserID, so both branches
					// store and pass the same code.
					if (UserID.trim().equalsIgnoreCase("")) {
						GV.SaveStringPreference(PersonCode, strPersonCode);
						goIn.putExtra("ManCode", strPersonCode);
					} else {
						GV.SaveStringPreference(PersonCode, strPersonCode);
						goIn.putExtra("ManCode", UserID);
					}
					// Field clearing is posted to the UI thread, while startActivity runs right
					// away on the background thread.
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast("Success");
							mUserName.setText("");
							mPassword.setText("");
							if (saveLoginCheckBox.isChecked()) {
								GV.SaveBooleanPreference(IsStaySignedIN, true);
							}
						}
					});
					startActivity(goIn);
				} else if (UserType_.contains("Manager")) {
					if (UserID.isEmpty()) {
						UserID = strUserID_;
					}
					GV.SaveStringPreference(UserType, UserType_);
					GV.SaveStringPreference(PersonName, Emp_Name);
					GV.SaveStringPreference(PersonCode, UserID);
					GV.SaveBooleanPreference(IsLoginSuccess, true);
					Intent goIn = new Intent(SAMSLogin.this, MgrDashBoard.class);
					// ManId carries the name and ManCode the untrimmed field text, read here
					// before the posted runnable clears the field.
					goIn.putExtra("ManId", Emp_Name);
					goIn.putExtra("ManCode", mUserName.getText().toString());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Success",
									Toast.LENGTH_SHORT).show();
							mUserName.setText("");
							mPassword.setText("");
							if (saveLoginCheckBox.isChecked()) {
								GV.SaveBooleanPreference(IsStaySignedIN, true);
							}
						}

					});
					startActivity(goIn);

				}
			}
			Log.v("Login Result", resultData);

		} catch (final IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Failled To Connect Please try again",
							Toast.LENGTH_LONG).show();
					apl.ErrorLog("SAMSLogin IOex " + e.toString());
				}
			});
			Log.v("IOException", e.toString());
			return;
		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Service Problem",
							Toast.LENGTH_LONG).show();
					apl.ErrorLog("SAMSLogin Xmlex " + ex.toString());
				}
			});
			Log.v("XmlPullParserException", ex.toString());
			return;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.getItem(0).setTitle("URL Settings");
		menu.getItem(1).setTitle("Retrieve Password");
		menu.getItem(2).setTitle("About");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other id goes to the superclass.
		boolean selectedoption = true;
		switch (item.getItemId()) {
		case R.id.item1:
			startActivity(new Intent(getApplicationContext(), UrlSettings.class));
			break;
		case R.id.item2:
			showDialog(FORGOT_PW);
			break;
		case R.id.abouts:
			startActivity(new Intent(this, AboutSolus.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return selectedoption;
	}
	/**
	 * The progress bar shows on the UI thread before Loginfn runs and hides after it returns,
	 * whatever the outcome.
	 */
	private class LoginAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			logPb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Loginfn();
			return null;
		}

		protected void onPostExecute(Void result) {
			logPb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Has no pre or post step; ResetPw reports its result itself through ShowToast.
	 */
	private class ResetAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ResetPw();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Writes month-day-year with a trailing space; toMonth 2 and toDay 9 give "3-9-" followed by
	 * the year and a space.
	 */
	private void updateEndDisplay() {
		txtDOB.setText(new StringBuilder().append(toMonth + 1).append("-")
				.append(toDay).append("-").append(toYear).append(" "));

	}

	/**
	 * Stores the picked date, computes millisecs1 for that day (the time of day comes from the
	 * current clock) and refreshes the date field.
	 */
	private DatePickerDialog.OnDateSetListener ToDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			toYear = year;
			toMonth = monthOfYear;
			toDay = dayOfMonth;

			Calendar c = Calendar.getInstance();
			c.set(toYear, toMonth, toDay);
			millisecs1 = c.getTimeInMillis();
			updateEndDisplay();

		}

	};
	/**
	 * Stays null until a date is picked in the date picker.
	 */
	Long millisecs1;

	/**
	 * Called by the activity's managed dialogs, which create each id once and reuse it. The views
	 * of the reset dialog are therefore looked up once, and txtDOB exists before the date picker
	 * can write to it.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
		case (END_DATE_DIALOG_ID):
			dialog = new DatePickerDialog(this, ToDateSetListener, toYear,
					toMonth, toDay);
			break;
		// A non-cancelable, indeterminate progress dialog.
		case DIALOG2_KEY:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Login Please wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			return progressDialog;
		case FORGOT_PW:
			final LayoutInflater factory = LayoutInflater.from(this);
			final View enryview = factory.inflate(R.layout.forpw, null);
			txtEmailID = (EditText) enryview.findViewById(R.id.txtEmailID);
			txtEmployeeID = (EditText) enryview.findViewById(R.id.uidoptions);
			txtMobileNo = (EditText) enryview.findViewById(R.id.mnoptions);
			txtDOB = (EditText) enryview.findViewById(R.id.dateptions);
			trUserID = (TableRow) enryview.findViewById(R.id.uitr);
			trMobileNo = (TableRow) enryview.findViewById(R.id.mntr);
			trDOB = (TableRow) enryview.findViewById(R.id.dobtr);
			// The date field works as a button: it shows no cursor and a click opens the date
			// picker.
			txtDOB.setCursorVisible(false);
			txtDOB.clearFocus();
			// All three input rows start hidden; the spinner's selection callback shows one of
			// them.
			trUserID.setVisibility(View.GONE);
			trMobileNo.setVisibility(View.GONE);
			trDOB.setVisibility(View.GONE);
			final Spinner spi = (Spinner) enryview
					.findViewById(R.id.forgotspinner);
			String Uid = "User ID";
			String Mn = "Mobile Number";
			String Dob = "Date Of Birth";
			final String[] DSArray = { Uid, Mn, Dob };
			ArrayAdapter<String> DSspinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, DSArray);
			spi.setAdapter(DSspinnerArrayAdapter);

			spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					int item = spi.getSelectedItemPosition();
					// Each choice shows its own row, empties the other fields so that only one
					// value is filled, and sets Val to the code sent as VerificationType.
					if (DSArray[item] == "User ID") {
						trUserID.setVisibility(View.VISIBLE);
						trMobileNo.setVisibility(View.GONE);
						trDOB.setVisibility(View.GONE);
						txtMobileNo.setText("");
						txtDOB.setText("");
						txtEmployeeID.setHint(DSArray[item]);
						Val = "0";
					} else if (DSArray[item] == "Mobile Number") {
						trMobileNo.setVisibility(View.VISIBLE);
						trUserID.setVisibility(View.GONE);
						trDOB.setVisibility(View.GONE);
						txtDOB.setText("");
						txtEmployeeID.setText("");
						txtMobileNo.setHint(DSArray[item]);
						Val = "1";
					} else if (DSArray[item] == "Date Of Birth") {
						trDOB.setVisibility(View.VISIBLE);
						trMobileNo.setVisibility(View.GONE);
						trUserID.setVisibility(View.GONE);
						txtMobileNo.setText("");
						txtEmployeeID.setText("");
						txtDOB.setHint(DSArray[item]);
						Val = "2";
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			txtDOB.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyBoard();
					showDialog(END_DATE_DIALOG_ID);
				}
			});
			return dialog = new AlertDialog.Builder(this)
					.setTitle("Retrieve Password").setView(enryview)
					.setPositiveButton("Reset",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Eid = txtEmailID.getText().toString();
									// Picks the verification value by Val: "1" takes the mobile
									// number, "2" the date of birth, and anything else the user
									// ID.
									Stype = Val.equals("1") ? txtMobileNo.getText().toString() : Val.equals("2") ? txtDOB.getText().toString() : txtEmployeeID.getText().toString();
									// The dialog goes on when email and user ID are both filled,
									// or when a date of birth or mobile number is present, so
									// email is only checked on the user ID path.
									if (((txtEmailID.length() > 0 && txtEmployeeID
											.length() > 0)
											|| txtDOB.length() > 0 || txtMobileNo
											.length() > 0)) {
										KeyBoard();
										// dismissDialog keeps the dialog cached, so reopening it
										// shows the same views and entries.
										dismissDialog(FORGOT_PW);
										new ResetAsync().execute();
									} else {
										Toast.makeText(getApplicationContext(),"All fields are required", Toast.LENGTH_LONG).show();
									}

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

		}
		return dialog;

	}

	/**
	 * Runs on ResetAsync's background thread, sends Eid, Val and Stype, and shows the server's
	 * reply as it is in a toast.
	 */
	public void ResetPw() {
		try {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetPasswordVerificationAndReset_SOAP");
			request.addProperty("Email", Eid);
			request.addProperty("VerificationType", Val);
			request.addProperty("VerificationValue", Stype);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GV.GetServiceURL());
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetPasswordVerificationAndReset_SOAP", envelope);
			Object result = envelope.getResponse();
			String resultData = result.toString();
			ShowToast(resultData);
			Log.v("Login Req", request.toString());
		} catch (IOException e) {
			ShowToast("Failled To Connect Please try again");
			Log.v("IOException", e.toString());
			return;
		} catch (XmlPullParserException ex) {
			ShowToast(" " + ex);
			Log.v("XmlPullParserException", ex.toString());
			return;
		}
	}

	/**
	 * Any exception, such as having no focused view, is printed and ignored.
	 */
	public void KeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int DIALOG2_KEY = 3;

	/**
	 * Creates two folders under the external storage root; mkdirs also creates their shared
	 * parent, and the result is not checked.
	 */
	private void CreateFolder() {
		File logfolder = new File(Environment.getExternalStorageDirectory()
				+ "/Acme Labs/eLitelogs");
		File dbfolder = new File(Environment.getExternalStorageDirectory()
				+ "/Acme Labs/eliteDB");

		if (!logfolder.exists()) {
			logfolder.mkdirs();
		}
		if (!dbfolder.exists()) {
			dbfolder.mkdirs();
		}
	}

	/**
	 * Checks GCM support and the manifest, then listens for display messages. Without a
	 * registration id it asks GCM to register asynchronously. Otherwise it stores the key and,
	 * unless GCM reports server registration or the preference flag is set, passes it to the
	 * server.
	 */
	private void RegisterOnCloud(final String PersonCode) {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId;
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

		regId = GCMRegistrar.getRegistrationId(this);
		GV.GetBooleanValue(IsGCMRegistered);
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			GV.SaveStringPreference(GCMDeviceKey, regId);		
			
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				Log.v("SGCM", "Already Registered");
			}
			else if(GV.GetBooleanValue(IsGCMRegistered) != true)
			{
			// The task only starts the ServerRegister service with a fixed ack value, the device
			// key and the person code.
			mRegisterTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					Intent regIntent = new Intent(SAMSLogin.this,
							ServerRegister.class);
			        regIntent.putExtra("ackkey", 734);
					regIntent.putExtra("devicekey", regId);
					regIntent.putExtra("personcode", PersonCode);
					startService(regIntent);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
				}

			};
			mRegisterTask.execute(null, null, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels an unfinished registration task and unregisters the receiver. Unregistering
		// throws if the receiver was never registered, as when no login succeeded, and the catch
		// only logs this.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * Logs each pushed message while holding a wake lock, which is released right after.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			WakeLocker.acquire(getApplicationContext());
			Log.v("New Message", newMessage);

			WakeLocker.release();
		}

	};

}
