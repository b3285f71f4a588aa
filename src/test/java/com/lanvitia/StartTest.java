/*
 * Checks where the launcher goes. With no saved login, the splash screen finishes and opens the
 * login screen, whose country picker changes the code shown; with a login saved through
 * UserPreference, it opens the manager calendar.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Util.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withoutLoginTheLauncherOpensTheLoginScreenWithTheCountryPicker() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = Flow.next(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
		String screen = Flow.text(login.getWindow().getDecorView());
		assertTrue(screen, screen.contains("+91"));
		assertTrue(login.findViewById(R.id.edtBussinessId).isShown());
		assertTrue(login.findViewById(R.id.edtLoginPassword).isShown());

		login.findViewById(R.id.linLayLoginMobileNo).performClick();
		ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.lstViewDialogStaff);
		assertTrue(countries.getCount() > 30);
		// Positions in the dialog's list are matched by index against
		// SplashActivity.countryCodeBeanArrayList, so both must hold the countries in the same
		// order; if India appears twice, the last one wins.
		int india = -1;
		for (int i = 0; i < countries.getCount(); i++) {
			if (SplashActivity.countryCodeBeanArrayList.get(i).getCountryName().equals("India")) {
				india = i;
			}
		}
		// United States is searched for only after India; if it came earlier in the list, the loop
		// would run past the end and throw.
		int usa = india + 1;
		while (!SplashActivity.countryCodeBeanArrayList.get(usa).getCountryName().equals("United States")) {
			usa++;
		}
		countries.performItemClick(null, usa, usa);
		assertEquals("+1", ((TextView) login.findViewById(R.id.txtLoginCountryCode)).getText().toString());
	}

	@Test
	public void aSavedLoginOpensTheCalendar() {
		// The login is saved before the splash is built, because the splash picks its next screen
		// while it is being set up.
		new UserPreference(RuntimeEnvironment.getApplication()).saveLoginDone("1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Flow.awaitServer();
		Flow.next(splash, ManagerCalenderActivity.class);
	}
}
