/*
 * Splash screen that shows a styled title, installs a default handler for uncaught exceptions, and
 * after one second opens the next screen and finishes itself. The target depends on three saved
 * preferences. A user who stays signed in and whose last login succeeded goes to the manager or
 * employee dashboard; everyone else goes to the login screen.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;
import com.selsania.sams.elite.main.ap.java.MyExceptionHandler;

public class SolusSplash extends Activity{

	private static final int SPLASH_TIME =1000;
	GetPreferenceValues GV;
	Typeface font;
	TextView titleSolus;
	AppendLog aLog;
	public final String  IsStaySignedIN = "IsStaySignedIN", IsLoginSuccess = "IsLoginSuccess", UserType = "UserType";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solussplash);
		GV=new GetPreferenceValues(getApplicationContext());
		aLog=new AppendLog(getApplicationContext());
		font=Typeface.createFromAsset(getAssets(), "font/vagroun.ttf");
		titleSolus=(TextView) findViewById(R.id.titlesolus);
		titleSolus.setTypeface(font);
		try{
			// Set as the default for all threads, so it replaces any handler installed earlier in
			// the process.
			Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,SolusSplash.class));
		}catch (Exception e) {
			Log.e("Exceptional Handeler", e.toString());
		}
		LoginSplash();
	}
	private void LoginSplash() {
		try{
		// The Handler is bound to the main thread, so the routing runs there after SPLASH_TIME.
		// The surrounding try covers only the scheduling, not exceptions thrown later inside run.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			boolean isDirectLogin=GV.GetBooleanValue(IsStaySignedIN);
			boolean isLoginSuccess=GV.GetBooleanValue(IsLoginSuccess);
			String strUserType=GV.GetStringValue(UserType);
			if(isDirectLogin){
              if(isLoginSuccess){  
			   // A user type containing "Manager", with that exact case, opens the manager
			   // dashboard; any other type opens the employee one.
			   if(strUserType.contains("Manager")){
				Intent dlIntent=new Intent();
				dlIntent.setClass(SolusSplash.this, MgrDashBoard.class);
				startActivity(dlIntent);
				StartStopAnimation();
				   }else
				   {
				Intent dlIntent=new Intent();
				dlIntent.setClass(SolusSplash.this, EmpDashBoard.class);
				startActivity(dlIntent);
				StartStopAnimation();
				   }
              }else{
            	Intent soIntent=new Intent();
				soIntent.setClass(SolusSplash.this, SAMSLogin.class);
				startActivity(soIntent);
				StartStopAnimation();}
			}else{
				startActivity(new Intent(SolusSplash.this,SAMSLogin.class));
				StartStopAnimation();
			}
			}
			
		}, SPLASH_TIME);
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
			}
		}, SPLASH_TIME);
		}catch (Exception e) {
			aLog.SaveLog("LoginSplash  "+e.toString());
			}
	}
	/**
	 * Finishing takes the splash out of the back stack, so pressing back on the next screen does
	 * not return here.
	 */
	private void StartStopAnimation(){
		finish();
	}
}
