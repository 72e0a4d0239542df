/*
 * Builds the employee home screen, an action bar in tab mode whose tabs are tied to a ViewPager
 * through TabsAdapter, so that tapping a tab and swiping both move the same page index. onCreate
 * must create the adapter before calling AddPages, because AddPages adds tabs to it. MgrDashBoard
 * overrides AddPages to supply a larger page set and reuses the rest of this class. The first
 * page's fragment class is chosen by the app-mode preference read through GetPreferenceValues. The
 * options menu opens the reminders, celebrations, settings and about screens.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.util.ArrayList;

/**
 * Employee home: the dashboard (or its lighter version), Transactions and Reports as tabs over a
 * ViewPager. The int extra pageNo opens that page when it exists.
 */
public class EmpDashBoard extends SherlockFragmentActivity {

	TabsAdapter		mTabsAdapter;
	ViewPager		mViewPager;
	/**
	 * Created first in onCreate because both the action bar title and the choice of dashboard
	 * fragment read it.
	 */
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
		// The constructor registers itself as the pager's adapter and page listener, so it has to
		// exist before AddPages adds tabs to it.
		mTabsAdapter = new TabsAdapter(this, mViewPager);
		AddPages(bar);
		// pageNo (from a push message) opens that page when there is one
		int pageNo = getIntent().getIntExtra("pageNo", 0);
		// The check keeps the index inside the pages AddPages added. With the three employee
		// pages, pageNo 3 is ignored and page 0 stays shown. A missing extra reads as 0 and also
		// leaves the first page.
		if (pageNo > 0 && pageNo < mTabsAdapter.getCount())
			mViewPager.setCurrentItem(pageNo);
	}

	void AddPages(ActionBar bar) {
		// When GetAppMode is true, the lighter dashboard fragment takes the first tab instead of
		// the full one.
		mTabsAdapter.addTab(bar.newTab().setText("Dashboard"), GV.GetAppMode() ? EmployeeLight.class : EmployeeDashBoard.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Transactions"), Transactions.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Reports"), EmpReports.class, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any id not matched here goes to super. MgrDashBoard handles its own team item before
		// calling up to this method.
		switch (item.getItemId()) {
		case R.id.reminders:
			startActivity(new Intent(this, ViewRemainders.class));
			return true;
		case R.id.celebrations:
			startActivity(new Intent(this, GetEmployeeCelebrationDay.class));
			return true;
		case R.id.settings:
			startActivity(new Intent(this, UrlSettings.class));
			return true;
		case R.id.about:
			startActivity(new Intent(this, AboutSolus.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Makes each tab's fragment and keeps the selected tab and the shown page in step.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ActionBar mActionBar;
		private final ViewPager mViewPager;
		/**
		 * mClasses and mArgs are parallel lists indexed by page position, and each tab's tag holds
		 * that same index.
		 */
		private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

		public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mActionBar = activity.getSupportActionBar();
			mViewPager = pager;
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
			// The size before the add equals the new page's index, e.g. 0 for the first tab and 2
			// for the third. onTabSelected reads this tag back to move the pager.
			tab.setTag(mClasses.size());
			tab.setTabListener(this);
			mClasses.add(clss);
			mArgs.add(args);
			mActionBar.addTab(tab);
			// Tells the pager that getCount has grown, so the new page can be shown.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment from the stored class name and arguments. FragmentPagerAdapter
			// calls this only for positions it has no fragment for yet.
			return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// A swipe that settles on a page selects the matching tab, keeping the bar in step
			// with the pager.
			mActionBar.setSelectedNavigationItem(position);
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			mViewPager.setCurrentItem((Integer) tab.getTag());
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
