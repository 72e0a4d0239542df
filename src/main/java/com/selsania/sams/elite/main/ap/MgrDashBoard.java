package com.selsania.sams.elite.main.ap;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

/**
 * Manager home: the dashboard (or its lighter version), Transactions, Reports, Graphs and the
 * team's last punches as tabs. The pages read this activity's intent (ManagerDashBoard reads the
 * extras LeaveApprovals sets); pageNo opens that page.
 */
public class MgrDashBoard extends SherlockFragmentActivity {

	EmpDashBoard.TabsAdapter	mTabsAdapter;
	ViewPager					mViewPager;
	GetPreferenceValues GV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GV = new GetPreferenceValues(getApplicationContext());
		setContentView(R.layout.cancelleaves);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(GV.GetPersonName());
		mTabsAdapter = new EmpDashBoard.TabsAdapter(this, mViewPager);
		mTabsAdapter.addTab(bar.newTab().setText("Dashboard"), GV.GetAppMode() ? ManagerLight_.class : ManagerDashBoard.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Transactions"), Transactions.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Reports"), Reports.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Graphs"), SamsGraphs.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Last Punch"), GetLastPunchDetails.class, null);
		EmpDashBoard.ShowPage(this, mViewPager);
	}
}
