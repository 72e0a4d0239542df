/*
 * Fragment that shows a menu of underlined, bold text labels and opens a different activity when
 * some of them are tapped. onCreateView inflates the transactions layout, looks up five TextViews,
 * styles four of them from string resources and attaches listeners that start LeaveApplication,
 * GetMyLeaveBalance or GetMyLeaveApproved with the hosting activity as context. The views are kept
 * in fields so the anonymous listeners can reach them.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

public class Transactions extends Fragment {
	
	/**
	 * Assigned in onCreateView from the inflated layout, so they are null until the view has been
	 * created.
	 */
	TextView AppLev,AppMp,MpApp,LevApp,LevBal;
	
	/**
	 * The context argument is not read; each call returns a new fragment with no arguments bundle.
	 */
	public static Fragment newInstance(Context context) {
		return new Transactions();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.transactions, null);
		AppLev = (TextView) vg.findViewById(R.id.trlap);
		AppMp = (TextView) vg.findViewById(R.id.trmap);
		LevApp=(TextView)vg.findViewById(R.id.trapplv);
		MpApp=(TextView)vg.findViewById(R.id.trappmp);
		LevBal=(TextView)vg.findViewById(R.id.trlevbal);
		// Underlined, bold link-style labels
		SpannableString spanString = new SpannableString(this.getText(R.string.Apply));
		// Spanning 0 to length() styles every character of the label, not just part of it.
		spanString.setSpan(new UnderlineSpan(),0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		// The same styled string is given to AppLev and AppMp, so both show the Apply text.
		AppLev.setText(spanString);
		AppMp.setText(spanString);
		
		SpannableString spanString1 = new SpannableString(this.getText(R.string.levbal));
		spanString1.setSpan(new UnderlineSpan(),0, spanString1.length(), 0);
		spanString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString1.length(), 0);
		LevBal.setText(spanString1);
		
		SpannableString spanString2 = new SpannableString(this.getText(R.string.applev));
		spanString2.setSpan(new UnderlineSpan(),0, spanString2.length(), 0);
		spanString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString2.length(), 0);
		LevApp.setText(spanString2);
		
		SpannableString spanString3 = new SpannableString(this.getText(R.string.appmp));
		spanString3.setSpan(new UnderlineSpan(),0, spanString3.length(), 0);
		spanString3.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString3.length(), 0);
		MpApp.setText(spanString3);
		
		// getActivity() is called at click time, so starting the activity needs the fragment to
		// still be attached then.
		AppLev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LeaveApplication.class));
			}
		});
		
		LevBal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GetMyLeaveBalance.class));
			}
		});
		
		LevApp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GetMyLeaveApproved.class));
			}
		});
		
		MpApp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		// The returned root becomes the fragment's view, which is why the lookups above go through
		// vg.
		return vg;
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
