/*
 * Fragment for the charts menu: it inflates five buttons and sends each one to its own chart or
 * detail activity. Every click first calls Vibrate, which buzzes only when the "VibrationFeedback"
 * preference is on. The vibrator and the preference reader are set in onCreateView, so Vibrate
 * depends on that method having run.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

public class SamsGraphs extends Fragment{

	GetPreferenceValues GV;
	
	Button MyDetails,MyWorkedHrs,MyTeamStrength,MyTeamDetails,MyTeamWrkHrs;
	TextView SaPie,SaTime,WhBar;
	private Vibrator mVibrator;
	/**
	 * Length of the click buzz in milliseconds, as Vibrator.vibrate takes it.
	 */
	private static final int VIBRATE_DURATION = 100;
	public static Fragment newInstance(Context context) {
		return new SamsGraphs();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
     ViewGroup Gvg= (ViewGroup)inflater.inflate(R.layout.samsgraphs,null);
     
     mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
     // Created before the listeners are attached, so any click can read the preference.
     GV=new GetPreferenceValues(getActivity());
     MyDetails= (Button) Gvg.findViewById(R.id.myDetails);
     MyWorkedHrs=(Button)Gvg.findViewById(R.id.mywrkhrs);
     MyTeamStrength=(Button)Gvg.findViewById(R.id.myteamstr);
     MyTeamDetails=(Button)Gvg.findViewById(R.id.myteamdetails);
     MyTeamWrkHrs=(Button)Gvg.findViewById(R.id.myteamWh);
     // Each listener buzzes before it starts the activity, so the feedback comes as the screen
     // changes.
     MyDetails.setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View arg0) {
 			Vibrate();
 			startActivity(new Intent(getActivity(),AMyDetails.class));
 			
 		}
 	});
     MyWorkedHrs.setOnClickListener(new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View arg0) {
 			Vibrate();
 			startActivity(new Intent(getActivity(),MyWorkedHrs.class));
 			
 		}
 	});
     MyTeamStrength.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Vibrate();
			startActivity(new Intent(getActivity(),APieChart.class));
			
		}
	});
    MyTeamDetails.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
		 Vibrate();
		 startActivity(new Intent(getActivity(),MyTeamLineChart.class));
		}
	});
    MyTeamWrkHrs.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
		 Vibrate();
		 startActivity(new Intent(getActivity(),GetMyAttendanceDayWise.class));
		}
	});
     return Gvg;
	}
	
	public void Vibrate()
	{
	 // The preference is read on every click, so turning it on or off takes effect at the next tap
	 // without recreating the fragment.
	 boolean isVibrate=GV.GetBooleanValue("VibrationFeedback");
	 if(isVibrate){
	 mVibrator.vibrate(VIBRATE_DURATION);
	 }
	}
	
}
