/*
 * Full-screen, untitled settings screen for the service URL and two on/off options. onCreate loads
 * the stored URL and both flags through GV into the form, then attaches listeners. Each checkbox
 * writes its new state as soon as it changes, while the URL is written only when the save button
 * is pressed and passes a length check. Every user action ends with a short Toast.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

public class UrlSettings extends Activity {

	EditText txtURL;
	Button btnSave;
	
	CheckBox cbIsLighterVersion;
	CheckBox cbVibFeedback;
	
	GetPreferenceValues GV;
	
	/**
	 * Milliseconds passed to Vibrator.vibrate on each save press.
	 */
	private static final int VIBRATE_DURATION = 100;
	private Vibrator mVibrator;
	
	public final String ServiceURL				= "ServiceURL";
	public final String IsLighterVersion 		= "IsLighterVersion";
	public final String VibrationFeedback 		= "VibrationFeedback";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settings);
		
		GV = new GetPreferenceValues(getApplicationContext());
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		cbIsLighterVersion	= (CheckBox) findViewById(R.id.cbIsLighterVersion);
		cbVibFeedback	= (CheckBox) findViewById(R.id.cbVibFeedback);

		txtURL = (EditText) findViewById(R.id.txtURL);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		String SetUrl = GV.GetServiceURL();
		
		txtURL.setText(SetUrl);
		// Initial states are set before the listeners are attached below, so loading them does not
		// save anything or show a Toast.
		cbIsLighterVersion.setChecked(GV.GetAppMode());
		cbVibFeedback.setChecked(GV.GetBooleanValue(VibrationFeedback));
		

		cbIsLighterVersion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored at once on each toggle; the save button plays no part in the checkbox
				// settings.
				GV.SaveBooleanPreference(IsLighterVersion, isChecked);
				ShowMessage("Restart app to see changes");
			}
		});
		
		cbVibFeedback.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				GV.SaveBooleanPreference(VibrationFeedback, isChecked);
				ShowMessage("Vibration Feedback updated");
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the length check, so a rejected URL still gives feedback.
				Vibrate();
				
				String str = txtURL.getText().toString().trim();
				// Only the trimmed length is checked: "a.com" (5 chars) is rejected, while
				// "a.co/x" (6 chars) is saved as typed.
				if (str.length()>5) {
					GV.SaveStringPreference(ServiceURL, str);
					ShowMessage("Successfully Saved");
				} else {
					ShowMessage("Enter URL");
				}
			}
		});
	}
	public void Vibrate() {
		// The flag is read again on every call, so toggling cbVibFeedback takes effect on the next
		// press.
		boolean isVibrate = GV.GetBooleanValue(GV.VibrationFeedback);
		
		if (isVibrate) {
			mVibrator.vibrate(VIBRATE_DURATION);
		}
	}
	private void ShowMessage(final String str) {
		// runOnUiThread runs the Runnable at once when already on the UI thread, as every caller
		// here is.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}
}
