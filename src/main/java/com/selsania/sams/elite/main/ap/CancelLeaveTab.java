/*
 * Hosts two cancellation tabs, pending leaves and approved leaves, in a ViewPager run by
 * EmpDashBoard.TabsAdapter under a tab-mode action bar. Before the tabs are added it tries, by
 * reflection, to call setHasEmbeddedTabs(false) on the action bar implementation. An
 * ActionBarWrapper is first unwrapped through its private mActionBar field. Any reflection failure
 * is only logged, and the tabs are still added.
 */
package com.selsania.sams.elite.main.ap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.app.ActionBarImpl;
import com.actionbarsherlock.internal.app.ActionBarWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CancelLeaveTab extends SherlockFragmentActivity {

	EmpDashBoard.TabsAdapter		mTabsAdapter;
	ViewPager						mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setIcon(android.R.color.transparent);
		SpannableString nameSpan = new SpannableString("Cancel Leaves");
		nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameSpan.length(), 0);
		getSupportActionBar().setTitle(nameSpan);

		// Must come before findViewById, which looks the pager up in this layout.
		setContentView(R.layout.cancelleaves);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		final ActionBar bar = getSupportActionBar();
		if (bar instanceof ActionBarImpl) {
			// keep the tabs out of the action bar itself
			disableEmbeddedTabs(bar);
		} else if (bar instanceof ActionBarWrapper) {
			try {
				Field abField = bar.getClass().getDeclaredField("mActionBar");
				abField.setAccessible(true);
				// Passes the wrapped bar object, not the wrapper, since the wrapped one is what
				// receives setHasEmbeddedTabs.
				disableEmbeddedTabs(abField.get(bar));
			} catch (NoSuchFieldException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			} catch (IllegalArgumentException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			} catch (IllegalAccessException e) {
				Log.e("EmpTabs", "Error disabling actionbar embedded", e);
			}
		}

		// Links the action bar tabs to the pager pages; the tabs appear in the order added,
		// pending first.
		mTabsAdapter = new EmpDashBoard.TabsAdapter(this, mViewPager);

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mTabsAdapter.addTab(bar.newTab().setText("Pending Leaves"), CancelPendingLeavesTab.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Approved Leaves"), CancelApprovedLeaveTab.class, null);

	}

	private void disableEmbeddedTabs(Object ab) {
		try {
			// getDeclaredMethod looks only at methods declared on the exact runtime class, not
			// inherited ones; if none is found, the failure is logged.
			Method setHasEmbeddedTabsMethod = ab.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(ab, false);
		} catch (final Exception e) {
			Log.e("EmpTabs", "Error disabling actionbar embedded", e);
		}
	}
}
