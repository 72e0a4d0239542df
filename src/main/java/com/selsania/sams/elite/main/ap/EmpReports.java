/*
 * Shows a menu of attendance reports as styled labels, and tapping a label starts the matching
 * report activity. onCreateView inflates the layout, styles each label's text through
 * GetPreferenceValues.GetSpanString, and gives each label its own click listener. The late-arrival
 * and early-leaving labels open the same activity and differ only in their intent extras.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

public class EmpReports extends Fragment {
	TextView RepAd,ReTlp,ReLEd,ReAbd,lblMyEarlyLeaving;
	GetPreferenceValues GV;

	/**
	 * Returns a new fragment on each call; the context argument is not kept.
	 */
	public static Fragment newInstance(Context context) {
		return new EmpReports();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// GV must exist before any GetSpanString call below.
		GV=new GetPreferenceValues(getActivity());
		ViewGroup ERvg = (ViewGroup) inflater.inflate(R.layout.empreports, null);
		RepAd=(TextView)ERvg.findViewById(R.id.repattendance);
		ReTlp=(TextView)ERvg.findViewById(R.id.repmtlp);
		ReLEd=(TextView)ERvg.findViewById(R.id.repmled);
		ReAbd=(TextView)ERvg.findViewById(R.id.repmabdd);
		lblMyEarlyLeaving=(TextView)ERvg.findViewById(R.id.lblMyEarlyLeaving);
		SpannableString str =GV.GetSpanString("View");
		ReTlp.setText(str);
		ReLEd.setText(str);
		ReAbd.setText(str);
		// This replaces the "View" text that ReLEd was just given, so only ReTlp and ReAbd keep
		// it.
		ReLEd.setText(GV.GetSpanString("Late Arrival"));
		lblMyEarlyLeaving.setText(GV.GetSpanString("Early Leaving"));
		RepAd.setText(GV.GetSpanString("Attendance Report"));
		// Each listener starts an activity from getActivity, so it needs the fragment to still be
		// attached when tapped.
		RepAd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainAttendenceReport.class));
			}
		});
		ReTlp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyLastPunchDetails.class));
			}
		});
		ReLEd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both late-arrival and early-leaving entries open the same activity. They differ
				// in the "@LE" title, the "@E"/"@L" flags (late here) and the "@ISL" flag, which
				// is true here for late arrival.
				Intent in=new Intent(getActivity(), GetMyLateEarlyAttendanceDetails.class);
				in.putExtra("@LE","My Late Arival Details");
				in.putExtra("@E","0");
				in.putExtra("@L","1");
				in.putExtra("@ISL", true);
				startActivity(in);
			}
		});
		lblMyEarlyLeaving.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(getActivity(), GetMyLateEarlyAttendanceDetails.class);
				in.putExtra("@LE","My Early Leaving Details");
				in.putExtra("@E","1");
				in.putExtra("@L","0");
				// false selects the early-leaving variant.
				in.putExtra("@ISL", false);
				startActivity(in);
			}
		});
		// The absence report takes no extras, unlike the late and early entries.
		ReAbd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GetMyAbsentDetails.class));
			}
		});
		return ERvg;
	}
 
}
