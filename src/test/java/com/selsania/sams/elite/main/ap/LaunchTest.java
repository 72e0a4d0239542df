/*
 * Starts the app from its launcher and checks that the splash shows a non-empty title. It then
 * follows the splash to the login screen and checks that the login form's fields, save-login check
 * box and two buttons exist.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Starting the app: the splash, then with no saved login the login screen. */
public class LaunchTest extends AppTestBase {

	@Test
	public void launcherShowsSplashThenLogin() {
		SolusSplash splash = (SolusSplash) launch();
		assertEquals("splash title", true, ((TextView) splash.findViewById(R.id.titlesolus)).getText().length() > 0);
		SAMSLogin login = follow(SAMSLogin.class);
		assertNotNull(login.findViewById(R.id.slempid));
		assertNotNull(login.findViewById(R.id.slpassword));
		assertNotNull((CheckBox) login.findViewById(R.id.saveLoginCheckBox));
		assertNotNull(login.findViewById(R.id.sloginbutton));
		assertNotNull(login.findViewById(R.id.button2));
		// The shadow exposes the options menu the login activity built, so the three titles are
		// checked in their menu order.
		Menu menu = Shadows.shadowOf(login).getOptionsMenu();
		assertEquals("URL Settings", menu.getItem(0).getTitle().toString());
		assertEquals("Retrieve Password", menu.getItem(1).getTitle().toString());
		assertEquals("About", menu.getItem(2).getTitle().toString());
	}
}
