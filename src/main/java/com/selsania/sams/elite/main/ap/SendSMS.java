package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Screen for writing and sending one SMS. It can be prefilled from the "smsno" and "sms_body"
 * extras.
 */
public class SendSMS extends Activity {

	EditText smstext,smsno;
	Button smssend;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendsms);
		
		smstext=(EditText)findViewById(R.id.smtext);
	    smsno=(EditText)findViewById(R.id.smno);
	    smssend=(Button)findViewById(R.id.smbtn);
	    
		// With no extras, getExtras() returns null and the exception is only logged, which leaves
		// both fields empty.
		try {
			smsno.setText(getIntent().getExtras().getString("smsno"));
			smstext.setText(getIntent().getExtras().getString("sms_body"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	smssend.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			int textlen = smstext.getText().toString().length();
			int nolen = smsno.getText().toString().length();

			// Sends only when both the number and the text are non-empty; else the screen stays.
			if (textlen > 0 && nolen > 0) {
				try {
					String M_no = smsno.getText().toString();

					// The signature is added after spaces and blank lines. Both the sent message
					// and the stored copy include it; a text longer than one SMS goes in parts.
					String Mes_text = smstext.getText().toString()+ "        "+"\n\nSent from SAMS eLite";
					
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendMultipartTextMessage(M_no, null, smsManager.divideMessage(Mes_text), null, null);
					
					// Store the message in the sent folder
					ContentValues values = new ContentValues();
					values.put("address", M_no);// phone number to send
					values.put("body", Mes_text);
					// Stores the same text in the sent folder, so it shows in the phone's message
					// history.
					getContentResolver().insert(Uri.parse("content://sms/sent"), values);
					
					Toast.makeText(getApplicationContext(), "SMS Sent!", Toast.LENGTH_LONG).show();
					finish();
				}catch (Exception e) {
					finish();
					Toast.makeText(getApplicationContext(), "SMS sending failled", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "All fields are required", Toast.LENGTH_LONG).show();
			}
		}
	});
}
}
