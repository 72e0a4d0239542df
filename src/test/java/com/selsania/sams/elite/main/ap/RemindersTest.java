/*
 * Opens the reminder and celebration screens directly by intent and fires the daily receiver by
 * broadcast. The lists are compared with the server's celebrations, and the receiver's work is
 * checked through its saved preference.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import attendance.Data;

/** The screens the manifest registers and nothing in the app opens: reminders, celebrations, the daily receiver. */
public class RemindersTest extends AppTestBase {

	@Test
	public void remindersListTheComingCelebrationsWithTheirCount() {
		signIn("M001");
		ViewRemainders reminders = open(ViewRemainders.class, new Intent());
		List<Data.Celebration> coming = server.data().celebrations("M001");
		ListView list = (ListView) reminders.findViewById(R.id.notifyLv);
		// The list is polled until its adapter holds one row per coming celebration, since it
		// fills only after the fetch.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == coming.size());
		assertEquals(Integer.toString(coming.size()), ((TextView) reminders.findViewById(R.id.notifycount)).getText().toString());
		Data.Celebration first = coming.get(0);
		String row = row(list, R.id.remaintv1);
		// Only the start of the first row is fixed: the name, the event and the spacing before the
		// date. The date itself is not checked.
		assertTrue(row, row.startsWith("  " + first.person.name + "'s    " + first.event + " on  "));
		// Opening the reminders must have set the notifyClicked preference.
		assertTrue(GV.GetBooleanValue("notifyClicked"));
	}

	@Test
	public void celebrationDaysListTheColleaguesByNameAndCode() {
		signIn("E002");
		GetEmployeeCelebrationDay days = open(GetEmployeeCelebrationDay.class, new Intent());
		List<Data.Celebration> coming = server.data().celebrations("E002");
		ListView list = (ListView) days.findViewById(R.id.ebdLv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == coming.size());
		Data.Person first = coming.get(0).person;
		assertTrue(row(list, R.id.remaintv1).endsWith(first.name + "  ( " + first.code + ")"));
		// The progress bar must be hidden once the list is shown.
		assertEquals(View.GONE, days.findViewById(R.id.ebdPb).getVisibility());
	}

	@Test
	public void dailyNotificationStoresItsValue() {
		app.sendBroadcast(new Intent(app, DaillyNotification.class));
		// The receiver's effect is read back from the Daiily_Pre preferences, polled until
		// Notify_Value is "100".
		waitUntil(() -> "100".equals(app.getSharedPreferences("Daiily_Pre", Context.MODE_PRIVATE).getString("Notify_Value", null)));
	}

	private static String row(ListView list, int textId) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
	}
}
