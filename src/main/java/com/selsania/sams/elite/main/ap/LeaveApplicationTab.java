/*
 * Hosts the leave application screen: an action bar in tab mode with two tabs, Apply Self and
 * Apply Team, paged by a ViewPager through EmpDashBoard.TabsAdapter. onCreate forces the tabs into
 * their own row below the bar by calling the private setHasEmbeddedTabs through reflection,
 * reaching the inner bar when it is wrapped. The activity also serves the managed dialogs its tab
 * fragments request with showDialog, building each one through the current tab's own
 * onCreateDialog.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class LeaveApplicationTab extends SherlockFragmentActivity {

	EmpDashBoard.TabsAdapter mTabsAdapter;
	ViewPager mViewPager;
	 	/** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setIcon(android.R.color.transparent);
			SpannableString nameSpan = new SpannableString("Leave Application");
	        nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameSpan.length(), 0);
			getSupportActionBar().setTitle(nameSpan);
	        setContentView(R.layout.cancelleaves);
	        mViewPager = (ViewPager) findViewById(R.id.pager);
	        
			// ActionBarImpl is the library's own bar, while ActionBarWrapper wraps the platform
			// bar, which is read from the private mActionBar field. Any reflection failure is
			// logged and the tabs keep the default layout.
			final ActionBar bar = getSupportActionBar();
	        // Keep the tabs from being embedded in the action bar
			if(bar instanceof ActionBarImpl){
				disableEmbeddedTabs(bar);
			} else if(bar instanceof ActionBarWrapper){
				try {
					Field abField =  bar.getClass().getDeclaredField("mActionBar");
					abField.setAccessible(true);
					disableEmbeddedTabs(abField.get(bar));
				} catch (NoSuchFieldException e) {
					Log.e("EmpTabs", "Error disabling actionbar embedded", e);		
				} catch (IllegalArgumentException e) {
					Log.e("EmpTabs", "Error disabling actionbar embedded", e);		
				} catch (IllegalAccessException e) {
					Log.e("EmpTabs", "Error disabling actionbar embedded", e);		
				}
			}
			// Neither tab fragment is given arguments.
			mTabsAdapter = new EmpDashBoard.TabsAdapter(this, mViewPager);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mTabsAdapter.addTab(
					bar.newTab()
					.setText("Apply Self"),
					LeaveApplicationFragment.class,null);
			mTabsAdapter.addTab(
					bar.newTab()
					.setText("Apply Team"),
					LeaveApplicationTeamFragment.class,null);	
	}
	        /**
	         * getDeclaredMethod looks only at the runtime class itself, not at inherited methods;
	         * any failure is logged and ignored.
	         */
	        private void disableEmbeddedTabs(Object actionBar) {
	        	try {
	        		Method setHasEmbeddedTabsMethod =  actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);		
	        		setHasEmbeddedTabsMethod.setAccessible(true);
	        		setHasEmbeddedTabsMethod.invoke(actionBar, false);
	        	} catch(Exception e) {
	        		Log.e("EmpTabs", "Error disabling actionbar embedded", e);		
	        	}
	        }

	// The tab fragments open their date pickers with getActivity().showDialog(id): the tab shown builds them,
	// anew each time, so a picker never writes into the other tab.
	@Override
	protected Dialog onCreateDialog(final int id) {
		// The tag "android:switcher:" + pager id + ":" + page index is the form under which a
		// FragmentPagerAdapter registers its pages; a fragment that is not a
		// LeaveApplicationFragment is taken to be the team fragment.
		Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
		Dialog dialog = f instanceof LeaveApplicationFragment ? ((LeaveApplicationFragment) f).onCreateDialog(id) : ((LeaveApplicationTeamFragment) f).onCreateDialog(id);
		// Removing the dialog on dismiss drops the activity's cached copy, so the next showDialog
		// with this id calls onCreateDialog again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				removeDialog(id);
			}
		});
		return dialog;
	}
}
