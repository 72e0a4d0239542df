/*
 * Fragment for the reports menu: it inflates a layout of labels and one button, styles the labels
 * as underlined bold captions, and makes each one open its own report activity. The personal
 * late-arrival and early-leaving labels both open GetMyLateEarlyAttendanceDetails with different
 * extras. The team reports and the attendance report each have an activity of their own. All
 * wiring happens in onCreateView, so the fields are set only after it has run.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Reports extends Fragment{
	
	TextView lblTeamLastPunch,lblMyLateArrival,lblTeamLateArrival,lblMyEarlyLeaving,lblTeamEarlyLeaving,lblMyAbsentDetails,lblTeamAbsentDetails;
	Button RepAd;
	/**
	 * The context is not used; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new Reports();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
     ViewGroup Rvg= (ViewGroup)inflater.inflate(R.layout.reports,null);
     RepAd = (Button)Rvg.findViewById(R.id.repattendance);
     lblTeamLastPunch=  (TextView) Rvg.findViewById(R.id.repmtlp);
	 lblMyLateArrival=(TextView) Rvg.findViewById(R.id.remled);
	 lblTeamLateArrival=(TextView) Rvg.findViewById(R.id.remtled);
	 lblMyEarlyLeaving=(TextView)Rvg.findViewById(R.id.remeld);
	 lblTeamEarlyLeaving=(TextView)Rvg.findViewById(R.id.remteld);
	 lblMyAbsentDetails=(TextView)Rvg.findViewById(R.id.selfabde);
	 lblTeamAbsentDetails=(TextView)Rvg.findViewById(R.id.teamabde);
	 
	 
	 lblTeamLastPunch.setText(GetSpanableString("Last Punch"));
	 // The last-punch label gets a second font from assets on top of its span styling;
	 // createFromAsset throws if the font file is missing.
	 Typeface cstTypeFace=Typeface.createFromAsset(getActivity().getAssets(), "font/Whitney-Semibold-Bas.otf");
	 lblTeamLastPunch.setTypeface(cstTypeFace);
	 
	 // One "Self" caption is shared by the three personal labels, and one "Team" caption below by
	 // the three team labels, so changing a caption string here changes all three labels.
	 SpannableString selfText=GetSpanableString("Self");
	 lblMyLateArrival.setText(selfText);
	 lblMyEarlyLeaving.setText(selfText);
	 lblMyAbsentDetails.setText(selfText);
	 
	 SpannableString teamText=GetSpanableString("Team");
	 lblTeamLateArrival.setText(teamText);
	 lblTeamEarlyLeaving.setText(teamText);
	 lblTeamAbsentDetails.setText(teamText);
	 
	// Each listener starts its activity from getActivity(). Only the two personal late and early
	// labels pass extras; every other screen opens with none.
	RepAd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(),MainAttendenceReport.class));
				}
			});  
	
	lblTeamLastPunch.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(getActivity(),MyTeamLastPunchDetails.class));
		}
	});

	lblMyLateArrival.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Late arrival and early leaving share one screen. "@ISL" selects the mode (true here,
			// false for early leaving), "@LE" carries the title, and "@E"/"@L" ask for late
			// days here and early days there.
			Intent in=new Intent(getActivity(),GetMyLateEarlyAttendanceDetails.class);
			in.putExtra("@LE", "My Late Arival Details");
			in.putExtra("@E", "0");
			in.putExtra("@L", "1");
			in.putExtra("@ISL", true);
			startActivity(in);
		}	
	});
	lblMyEarlyLeaving.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
		Intent in=new Intent(getActivity(),GetMyLateEarlyAttendanceDetails.class);
		in.putExtra("@LE","My Early Leaving Details");
		in.putExtra("@E", "1");
		in.putExtra("@L", "0");
		in.putExtra("@ISL", false);
		startActivity(in);
				
		}
	});
		lblTeamEarlyLeaving.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(getActivity(),MyTeamEarlyAttendanceDetails.class));
		}
	});
	lblTeamLateArrival.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(getActivity(),MyTeamLateAttendanceDetails.class));
		}
	});
	lblMyAbsentDetails.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(getActivity(),GetMyAbsentDetails.class));
		}
	});
	lblTeamAbsentDetails.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(getActivity(),GetMyTeamAbsentDetails.class));
		}
	});
	
     return Rvg;
	}
	
	/**
	 * Underline and bold spans cover the whole string, from 0 to its length, so an empty string
	 * gets zero-length spans. The font asset is loaded again on every call, so the three captions
	 * above read it three times.
	 */
	private SpannableString GetSpanableString(String str)
	{  
  	 Typeface face=Typeface.createFromAsset(getActivity().getAssets(), "font/Leitura-Display-Swashes.otf");
    SpannableString spanString = new SpannableString(str);
    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
    spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
    spanString.setSpan (face,0,spanString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		return spanString;
	}
	
}
