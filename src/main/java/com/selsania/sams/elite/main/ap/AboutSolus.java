/*
 * Shows an about screen with contact details, the version and links. Tappable texts open web pages
 * or prepare emails through the system chooser. onCreate styles each text with an underline span
 * and wires its click handler. Feedback mails use the stored person name and code. The two demo
 * links go through GetCre, which also adds BCC recipients and the SIM country. Both mail paths
 * append device details built with getDeviceName.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

public class AboutSolus extends Activity {

	TextView ababout, abconemail, abconnumber, absendfeedback,
			absolusurl, abVersion, abprivacy, abconUs, abgetCre, abgetDemo, absheDemo;
	String UserName, countryCode;
	GetPreferenceValues GV;
	/**
	 * Stays 0 if the package lookup fails, and the mails and the version text then show 0.
	 */
	int mVersionCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutsams);

		// The feedback subject carries the name and id the login saved.
		GV = new GetPreferenceValues(getApplicationContext());
		UserName = GV.GetPersonName().trim();

		abVersion = (TextView) findViewById(R.id.abVersion);
		absendfeedback = (TextView) findViewById(R.id.absendfeed);
		absolusurl = (TextView) findViewById(R.id.absolusurl);
		abprivacy = (TextView) findViewById(R.id.abprivacy);
		ababout = (TextView) findViewById(R.id.abAboutTV);
		abconemail = (TextView) findViewById(R.id.abconemail);
		abconnumber = (TextView) findViewById(R.id.abconnumber);
		abconUs = (TextView) findViewById(R.id.abcontactus);
		abgetDemo = (TextView) findViewById(R.id.abdemologin);

		abgetCre = (TextView) findViewById(R.id.abgetdemocre);
		absheDemo = (TextView) findViewById(R.id.abgetshedule);

		// schadule a demo

		String sgetDemoshe = "Schedule a demo";
		SpannableString spanDemoShe = new SpannableString(sgetDemoshe);
		// The underline covers the whole text so it reads as a link. The NORMAL style span leaves
		// the weight as plain.
		spanDemoShe.setSpan(new UnderlineSpan(), 0, spanDemoShe.length(), 0);
		spanDemoShe.setSpan(new StyleSpan(Typeface.NORMAL), 0,
				spanDemoShe.length(), 0);
		absheDemo.setText(spanDemoShe);

		// Get demo login credentials

		String sgetDemoLog = "Get demo login credentials";
		SpannableString spanDemoLog = new SpannableString(sgetDemoLog);
		spanDemoLog.setSpan(new UnderlineSpan(), 0, spanDemoLog.length(), 0);
		spanDemoLog.setSpan(new StyleSpan(Typeface.NORMAL), 0,
				spanDemoLog.length(), 0);
		abgetCre.setText(spanDemoLog);
		
		// Both demo links reuse GetCre and differ only in the subject line.
		abgetCre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetCre("Need SAMS eLite Demo Credentials ");
			}
		});
		
		absheDemo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetCre("Schedule a demo of SAMS eLite");
			}
		});
		

		abconemail.setText("sales@company.example");

		// Linkify turns the text into a tappable link, so tapping it opens the mail app. The phone
		// number below gets the same treatment for the dialer.
		Linkify.addLinks(abconemail, Linkify.EMAIL_ADDRESSES);

		abconnumber.setText("+910000000000");
		Linkify.addLinks(abconnumber, Linkify.PHONE_NUMBERS);

		// Send FeedBack

		String sendFeed = " Send feedback";
		SpannableString spanFeed = new SpannableString(sendFeed);
		spanFeed.setSpan(new UnderlineSpan(), 0, spanFeed.length(), 0);
		spanFeed.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanFeed.length(), 0);
		absendfeedback.setText(spanFeed);

		// About url link

		String myURL = "http://www.company.example/";
		SpannableString spanURL = new SpannableString(myURL);
		spanURL.setSpan(new UnderlineSpan(), 0, spanURL.length(), 0);
		spanURL.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanURL.length(), 0);
		absolusurl.setText(spanURL);

		// Privacy and terms

		String sPrivacy = "Privacy & Terms";
		SpannableString spanPrivacy = new SpannableString(sPrivacy);
		spanPrivacy.setSpan(new UnderlineSpan(), 0, spanPrivacy.length(), 0);
		spanPrivacy.setSpan(new StyleSpan(Typeface.NORMAL), 0,
				spanPrivacy.length(), 0);
		abprivacy.setText(spanPrivacy);

		// Contact Us

		String sContact = "Contact Us";
		SpannableString spanAbout = new SpannableString(sContact);
		spanAbout.setSpan(new UnderlineSpan(), 0, spanAbout.length(), 0);
		spanAbout.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanAbout.length(),
				0);
		abconUs.setText(spanAbout);

		// Get demo details

		String sgetDemo = "Get free demo";
		SpannableString spanDemo = new SpannableString(sgetDemo);
		spanDemo.setSpan(new UnderlineSpan(), 0, spanDemo.length(), 0);
		spanDemo.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanDemo.length(), 0);
		abgetDemo.setText(spanDemo);

		String myVersion = " v:2.1.7.35".trim().replace("v:", " ");

		String mPackage = getApplicationContext().getPackageName();
		try {
			mVersionCode = getApplicationContext().getPackageManager()
					.getPackageInfo(mPackage, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The versionCode from the package manager appears in parentheses after the version name.
		abVersion.setText("Version " + myVersion + " (" + Integer.toString(mVersionCode) + ")");

		absolusurl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.company.example/"));
				startActivity(browserIntent);

			}
		});

		abprivacy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.company.example/privacy-policy"));
				startActivity(browserIntent);

			}
		});

		// Builds a plain-text mail whose subject has the stored name and person code, and whose
		// body has the device details.
		absendfeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String My_PersonCode = GV.GetPersonCode();
				String androidOS = Build.VERSION.RELEASE;

				String[] TO = { "android@support.example" };
				String[] CC = { "contact1@company.example" };

				String ExtraText = "\n \n Device Details : \n \n Version Code : " + mVersionCode + "\n App Version : " + " v:2.1.7.35".replace("v:", "").trim()
								+ "\n Android Version : " + androidOS
								+ "\n Device : " + getDeviceName();

				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "SAMS eLite feedback from "+ UserName + "(" + My_PersonCode + ")");
				i.putExtra(Intent.EXTRA_TEXT, ExtraText);
				i.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
				i.putExtra(android.content.Intent.EXTRA_CC, CC);

				// createChooser lets the user pick any app that handles ACTION_SEND. If starting
				// it throws, a toast is shown instead.
				try {
					startActivity(Intent.createChooser(i, "Email:"));
				} catch (Exception ex) {
					Toast.makeText(AboutSolus.this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	/**
	 * Sends the demo request mail with the given subject. Unlike feedback, the body adds the SIM
	 * country and the mail adds BCC recipients.
	 */
	private void GetCre(String Subject) {
		
		String androidOS = Build.VERSION.RELEASE;

        String[] TO = {"android@support.example"};
        String[] CC = {"contact1@company.example"};
        String[] BCC = {"sales@company.example", "contact2@company.example"};
        
        try{
        	// getSimCountryIso gives a country code from the SIM. Any exception while reading it
        	// leaves "N/A" in the body.
        	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);             
            countryCode = tm.getSimCountryIso();
        }catch (Exception ex) {
        	countryCode ="N/A";
		}
       

		String ExtraText = "\n \n Device Details : \n \n Version Code : "
				+ mVersionCode
				+ "\n App Version : "
				+ " v:2.1.7.35".replace("v:", "").trim()
				+ "\n Android Version : " + androidOS + "\n Device : "
				+ getDeviceName() + "\n Country : "+ countryCode;

		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, Subject);

		i.putExtra(Intent.EXTRA_TEXT, ExtraText);
		i.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
		i.putExtra(android.content.Intent.EXTRA_CC, CC);
		i.putExtra(android.content.Intent.EXTRA_BCC, BCC);
		
		try {
			startActivity(Intent.createChooser(i, "Email:"));
		} catch (Exception ex) {
			Toast.makeText(AboutSolus.this,
					"There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
		
	}
	// Helpers
		public String getDeviceName() {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// The match is case-sensitive: manufacturer "abc" and model "abc 9" give "Abc 9",
			// while model "X1" gives "Abc X1".
			if (model.startsWith(manufacturer)) {
				return capitalize(model);
			} else {
				return capitalize(manufacturer) + " " + model;
			}
		}

		/**
		 * Null or empty input returns "", and a string that already starts with an uppercase
		 * letter is returned as it is.
		 */
		private String capitalize(String s) {
			if (s == null || s.length() == 0) {
				return "";
			}
			char first = s.charAt(0);
			if (Character.isUpperCase(first)) {
				return s;
			} else {
				// Only the first character changes, so "abc" becomes "Abc" and the rest keeps its
				// case.
				return Character.toUpperCase(first) + s.substring(1);
			}
		}

}
