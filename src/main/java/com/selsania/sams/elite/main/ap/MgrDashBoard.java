package com.selsania.sams.elite.main.ap;

import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Manager home: the dashboard (or its lighter version), Transactions, Reports, Graphs and the
 * team's last punches as tabs. The pages read this activity's intent (ManagerDashBoard reads the
 * extras LeaveApprovals sets); pageNo opens that page.
 */
public class MgrDashBoard extends EmpDashBoard {

	@Override
	void AddPages(ActionBar bar) {
		mTabsAdapter.addTab(bar.newTab().setText("Dashboard"), GV.GetAppMode() ? ManagerLight_.class : ManagerDashBoard.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Transactions"), Transactions.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Reports"), Reports.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Graphs"), SamsGraphs.class, null);
		mTabsAdapter.addTab(bar.newTab().setText("Last Punch"), GetLastPunchDetails.class, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.mgrhome, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.teamstrength)
			return super.onOptionsItemSelected(item);
		startActivity(new Intent(this, GetMyTeamLeaveStrength.class));
		return true;
	}
}
