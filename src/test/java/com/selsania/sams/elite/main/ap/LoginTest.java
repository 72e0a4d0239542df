/*
 * Robolectric tests drive the login screen and its menu dialogs against the in-process attendance
 * server. They check what the screen shows, what the server's data holds and what GV keeps in
 * preferences. loginScreen launches the app and follows it to SAMSLogin, and logIn fills the
 * fields and taps Login. waitForActivity then waits, because the login call answers off the main
 * thread. retrieveDialog and resetAnswer work as a pair: the first fills the Retrieve Password
 * dialog for one verification type, and the second taps Reset and returns the toast.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.AttendanceServer;
import attendance.Data;

/** The login screen: logging in, staying signed in, Retrieve Password, URL Settings, About, device registration. */
public class LoginTest extends AppTestBase {

	/**
	 * Launching with nobody signed in lands on the login screen, which follow takes from the
	 * started activities.
	 */
	private SAMSLogin loginScreen() {
		launch();
		return follow(SAMSLogin.class);
	}

	/** Types the user and password, ticks "stay signed in" as asked, and taps Login. */
	private static void logIn(SAMSLogin login, String user, String password, boolean stay) {
		EditText name = login.findViewById(R.id.slempid);
		name.setText(user);
		((EditText) login.findViewById(R.id.slpassword)).setText(password);
		((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(stay);
		shadowOf(login).setCurrentFocus(name);
		login.findViewById(R.id.sloginbutton).performClick();
	}

	private void waitForActivity() {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	@Test
	public void employeeLogsIn() {
		// E002 is an employee, so login leads to EmpDashBoard and stores that role in preferences.
		logIn(loginScreen(), "E002", "emp123", false);
		waitForActivity();
		EmpDashBoard home = follow(EmpDashBoard.class);
		assertEquals("Asha Rao", home.getSupportActionBar().getTitle().toString());
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("E002", GV.GetStringValue(GV.PersonCode));
		assertEquals("Asha Rao", GV.GetStringValue(GV.PersonName));
		assertEquals("Employee", GV.GetStringValue(GV.UserType));
		assertTrue(GV.GetBooleanValue(GV.IsLoginSuccess));
	}

	@Test
	public void managerLogsIn() {
		// The code is typed in lower case, yet the stored person code comes back as M001.
		logIn(loginScreen(), "m001", "mgr123", false);
		waitForActivity();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MgrDashBoard.class.getName(), next.getComponent().getClassName());
		// ManId carries the manager's display name, not the code.
		assertEquals("Ravi Menon", next.getStringExtra("ManId"));
		assertEquals("M001", GV.GetStringValue(GV.PersonCode));
		assertEquals("Manager", GV.GetStringValue(GV.UserType));
	}

	@Test
	public void wrongPasswordShakesAndSaysInvalid_emptyFieldsMakeNoCall() {
		SAMSLogin login = loginScreen();
		// Stay signed in is ticked here to show that a failed login does not save it.
		logIn(login, "E002", "wrong", true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid Username/Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A wrong password gives the user name field a shake animation.
		assertNotNull(login.findViewById(R.id.slempid).getAnimation());
		assertFalse(GV.GetBooleanValue(GV.IsLoginSuccess));
		assertFalse(GV.GetBooleanValue(GV.IsStaySignedIN));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The progress bar hides once the failure is handled, which lets the empty-field checks
		// below tell that no call started.
		waitUntil(() -> login.findViewById(R.id.loginpb).getVisibility() == View.GONE);

		logIn(login, "E002", "", false);
		assertEquals("Password not be empty", ShadowToast.getTextOfLatestToast());
		// A lone space counts as an empty user name.
		logIn(login, " ", "", false);
		assertEquals("Username and Password not be empty", ShadowToast.getTextOfLatestToast());
		assertEquals("no login call started", View.GONE, login.findViewById(R.id.loginpb).getVisibility());
	}

	/**
	 * After a login that stays signed in, a fresh launch skips the login screen; opened by hand,
	 * the login screen shows the saved user and tick but no password.
	 */
	@Test
	public void staySignedInGoesStraightToTheDashboard() {
		logIn(loginScreen(), "E003", "emp123", true);
		waitForActivity();
		// Takes the first login's activity off the queue so the next follow sees the one started
		// by the new launch.
		shadowOf(app).getNextStartedActivity();
		launch();
		follow(EmpDashBoard.class);
		SAMSLogin again = open(SAMSLogin.class, new Intent());
		assertEquals("E003", ((TextView) again.findViewById(R.id.slempid)).getText().toString());
		assertEquals("the password is not kept", "", ((TextView) again.findViewById(R.id.slpassword)).getText().toString());
		assertEquals("", GV.GetStringValue(GV.PassWord));
		assertTrue(((CheckBox) again.findViewById(R.id.saveLoginCheckBox)).isChecked());
	}

	/** Opens Retrieve Password, picks the verification type, fills the e-mail and taps Reset. */
	private AlertDialog retrieveDialog(SAMSLogin login, int type) {
		shadowOf(login).clickMenuItem(R.id.item2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.forgotspinner)).setSelection(type);
		// Types 0, 1 and 2 are user id, mobile number and date of birth, each with its own input
		// row; the wait covers the spinner's listener running after setSelection.
		int row = new int[] { R.id.uitr, R.id.mntr, R.id.dobtr }[type];
		waitUntil(() -> dialog.findViewById(row).getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.txtEmailID)).setText("asha.rao@company.example");
		shadowOf(login).setCurrentFocus(dialog.findViewById(R.id.txtEmailID));
		return dialog;
	}

	private String resetAnswer(AlertDialog dialog) {
		// Clearing toasts first means the wait below sees only the reply to this tap.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Resets E002's password by each verification type in turn, then logs in with the password the
	 * server reports.
	 */
	@Test
	public void retrievePasswordSendsWhatWasTypedForEachType() {
		SAMSLogin login = loginScreen();
		Data.Person asha = server.data().person("E002");

		AlertDialog dialog = retrieveDialog(login, 0);
		((EditText) dialog.findViewById(R.id.uidoptions)).setText("E002");
		ShadowToast.reset();
		// Holding the data's lock stalls the server; the tap must still return and no toast may
		// appear within 100 ms, which shows that the request runs off the main thread.
		synchronized (server.data()) { // the service is busy: the screen must stay free meanwhile
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			passTime(100);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String answer = ShadowToast.getTextOfLatestToast();
		// The reply quotes the password the server now holds for E002, read back from its record.
		assertEquals("Your password has been reset. New password: " + asha.password, answer);

		dialog = retrieveDialog(login, 1);
		((EditText) dialog.findViewById(R.id.mnoptions)).setText(asha.mobile);
		answer = resetAnswer(dialog);
		assertEquals("Your password has been reset. New password: " + asha.password, answer);

		dialog = retrieveDialog(login, 2);
		dialog.findViewById(R.id.dateptions).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0 while LocalDate months start at 1, hence the minus one.
		picker.updateDate(asha.dob.getYear(), asha.dob.getMonthValue() - 1, asha.dob.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// passTime(0) lets the picked date reach the dialog before Reset is tapped.
		passTime(0);
		answer = resetAnswer(dialog);
		assertEquals("Your password has been reset. New password: " + asha.password, answer);

		// Logging in with the reported password shows that the server kept it.
		logIn(login, "E002", asha.password, false);
		waitForActivity();
		follow(EmpDashBoard.class);
	}

	@Test
	public void retrievePasswordShowsTheRefusal() {
		SAMSLogin login = loginScreen();
		AlertDialog dialog = retrieveDialog(login, 1);
		((EditText) dialog.findViewById(R.id.mnoptions)).setText("9999999999");
		// A mobile number that does not match the e-mail gets the server's refusal as the toast,
		// and the stored password is left unchanged.
		assertEquals("The Mobile Number does not match the e-mail asha.rao@company.example", resetAnswer(dialog));
		assertEquals("emp123", server.data().person("E002").password);
	}

	@Test
	public void urlSettingsSavesTheServiceAndTheBoxes() throws Exception {
		SAMSLogin login = loginScreen();
		// The menu's item1 opens UrlSettings; follow consumes that activity so that the button2
		// tap below starts a second one to inspect.
		shadowOf(login).clickMenuItem(R.id.item1);
		follow(UrlSettings.class);
		login.findViewById(R.id.button2).performClick();
		UrlSettings settings = follow(UrlSettings.class);
		// The field starts with the URL the app already uses.
		assertEquals(server.url(), ((TextView) settings.findViewById(R.id.txtURL)).getText().toString());

		((EditText) settings.findViewById(R.id.txtURL)).setText("a.com");
		settings.findViewById(R.id.btnSave).performClick();
		// A.com is refused with a toast, and the saved URL stays as it was.
		assertEquals("Enter URL", ShadowToast.getTextOfLatestToast());
		assertEquals(server.url(), GV.GetServiceURL());

		settings.findViewById(R.id.cbIsLighterVersion).performClick();
		// The lighter-version box saves the app mode at once but asks for a restart to show it.
		assertEquals("Restart app to see changes", ShadowToast.getTextOfLatestToast());
		assertTrue(GV.GetAppMode());
		settings.findViewById(R.id.cbVibFeedback).performClick();
		assertEquals("Vibration Feedback updated", ShadowToast.getTextOfLatestToast());
		assertTrue(GV.GetBooleanValue(GV.VibrationFeedback));

		// A second server on a free port holds a different password for E002, so logging in with
		// it works only if the app really switched URLs.
		AttendanceServer other = AttendanceServer.start(0);
		try {
			other.data().person("E002").password = "other1";
			((EditText) settings.findViewById(R.id.txtURL)).setText(" " + other.url() + " ");
			// The URL typed above has spaces around it, and the next assert shows they are trimmed
			// before saving.
			settings.findViewById(R.id.btnSave).performClick();
			assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
			assertTrue("Save vibrates", shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());
			assertEquals(other.url(), GV.GetServiceURL());
			logIn(login, "E002", "other1", false);
			waitForActivity();
			follow(EmpDashBoard.class);
		} finally {
			other.stop();
		}
	}

	@Test
	public void aboutShowsTheVersionAndStartsItsIntents() throws Exception {
		// Signing in as E004 first puts that person's name and code into the feedback subject.
		signIn("E004");
		SAMSLogin login = loginScreen();
		shadowOf(login).clickMenuItem(R.id.abouts);
		AboutSolus about = follow(AboutSolus.class);
		// Read from the package manager, so the expected text follows the build's version code.
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals("Version  2.1.7.35 (" + versionCode + ")", ((TextView) about.findViewById(R.id.abVersion)).getText().toString());

		about.findViewById(R.id.absendfeed).performClick();
		// Each mail link goes through a chooser, with the send intent inside EXTRA_INTENT.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("SAMS eLite feedback from Meera Nair(E004)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.absolusurl).performClick();
		// The website and privacy links start views of their web addresses.
		assertEquals("http://www.company.example/", shadowOf(app).getNextStartedActivity().getDataString());
		about.findViewById(R.id.abprivacy).performClick();
		assertEquals("http://www.company.example/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());
		about.findViewById(R.id.abgetdemocre).performClick();
		mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Need SAMS eLite Demo Credentials ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.abgetshedule).performClick();
		mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Schedule a demo of SAMS eLite", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void loginRegistersTheDeviceThroughGcm() {
		// Login starts GCMIntentService to register the device, and once run it starts
		// ServerRegister; both are only recorded, so the test builds and runs each one.
		logIn(loginScreen(), "E005", "emp123", false);
		waitForActivity();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(ServerRegister.class.getName(), register.getComponent().getClassName());
		Robolectric.buildService(ServerRegister.class, register).create().startCommand(0, 1);
		// The preference flag marks registration as done, after which the server's first device
		// belongs to E005 and carries the id GCMRegistrar holds.
		waitUntil(() -> GV.GetBooleanValue(GV.IsGCMRegistered));
		Data.Device device = server.data().devices.get(0);
		assertEquals("E005", device.person);
		assertEquals(GCMRegistrar.getRegistrationId(app), device.key);
	}

	@Test
	public void unreachableServiceSaysFailedToConnect() throws Exception {
		// Binding port 0 takes a free port, and once the socket closes nothing listens there, so
		// the app's requests fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			GV.SaveStringPreference(GV.ServiceURL, "http://127.0.0.1:" + closed.getLocalPort() + "/Service.svc");
		}
		logIn(loginScreen(), "E002", "emp123", false);
		waitUntil(() -> "Failled To Connect Please try again".equals(ShadowToast.getTextOfLatestToast()));
		// The failure leaves the login flag off and starts no screen.
		assertFalse(GV.GetBooleanValue(GV.IsLoginSuccess));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
