/*
 * Hosts the CO and OT approval lists as two action bar tabs over a ViewPager. onCreate sets a bold
 * title, inflates the pager layout, moves the tabs out of the action bar's embedded row by
 * reflection, and hands both fragment classes to EmpDashBoard.TabsAdapter, which builds the pages.
 */
package com.selsania.sams.elite.main.ap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.app.ActionBarImpl;
import com.actionbarsherlock.internal.app.ActionBarWrapper;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import eu.erikw.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GetCOorOTApplicationsForApproval extends SherlockFragmentActivity {

	PullToRefreshListView lvApplicationsList;
	ProgressBar mBar;
	AppendLog apl;
	GetPreferenceValues GV;
	TextView lblTotal;
	ViewPager mViewPager;
	EmpDashBoard.TabsAdapter mTabsAdapter;
	Button btnApply, btnRefresh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setIcon(android.R.color.transparent);
		SpannableString nameSpan = new SpannableString("Approve CO/OT");
		// Bold covers the whole title, from index 0 to its length.
		nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameSpan.length(), 0);
		getSupportActionBar().setTitle(nameSpan);
		setContentView(R.layout.cancelleaves);
		mViewPager = ((ViewPager) findViewById(R.id.pager));
		ActionBar ab = getSupportActionBar();
		// The native bar has setHasEmbeddedTabs itself; the wrapper keeps the real bar in its
		// private mActionBar field, read here by reflection. Any failure is only logged and the
		// tabs keep their default layout.
		if (ab instanceof ActionBarImpl) {
			disableEmbeddedTabs(ab);
		} else if (ab instanceof ActionBarWrapper) {
			try {
				Field abField = ab.getClass().getDeclaredField("mActionBar");
				abField.setAccessible(true);
				disableEmbeddedTabs(abField.get(ab));
			} catch (NoSuchFieldException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			} catch (IllegalArgumentException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			} catch (IllegalAccessException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			}
		}

		mTabsAdapter = new EmpDashBoard.TabsAdapter(GetCOorOTApplicationsForApproval.this, mViewPager);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are added in page order: CO first, then OT.
		mTabsAdapter.addTab(
				ab.newTab().setText("Approve CO"),
				GetCOApproval.class, null);
		mTabsAdapter.addTab(
				ab.newTab().setText("Approve OT"),
				GetOTApproval.class, null);
	}
	
	/**
	 * Calls the private setHasEmbeddedTabs(false) by reflection on whatever object it is given;
	 * any exception is logged under "EmpTabs" and ignored.
	 */
	private void disableEmbeddedTabs(Object ab) {
		try {
			Method m = ab.getClass().getDeclaredMethod("setHasEmbeddedTabs",
					boolean.class);
			m.setAccessible(true);
			m.invoke(ab, false);
		} catch (Exception e) {
			Log.e("EmpTabs", "Error disabling actionbar embedded", e);
		}
	}
}
