/*
 * Logs in, gets refused, and logs out through the real screens, checking what the session leaves
 * in shared preferences.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanvitia.Util.UserPreference;
import com.lanvitia.Util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensTheBranchCalendarAndSavesTheSession() {
		ManagerCalenderActivity calendar = Flow.login();
		// The action bar shows the branch name. The login reply's branch id, user id, permission
		// count and dial code are stored for later screens.
		assertEquals("Main Street", ((TextView) Utility.actionBar.getCustomView()
				.findViewById(R.id.txtLocation)).getText().toString());
		assertEquals("3", Utility.getSharedPreferences(calendar, "isBranchId"));
		assertEquals("1", Utility.getSharedPreferences(calendar, "isUserId"));
		assertEquals(13, Utility.getIngerSharedPreferences(calendar, "isPermissionSize"));
		assertEquals("+91", Utility.getSharedPreferences(calendar, "isIsdCode"));
		assertTrue(new UserPreference(calendar).isLoginDone());
	}

	@Test
	public void aRefusedLoginShowsWhy() {
		// Each refused attempt reuses the same login screen and waits for a dialog with its
		// message. No screen is started, and the session stays off.
		LoginActivity login = Flow.loginScreen();
		Flow.submitLogin(login, "101", "9876543210", "wrong-password");
		Flow.dialogWith("Invalid mobile number or password.");
		assertTrue(shadowOf(login).getNextStartedActivity() == null);

		Flow.submitLogin(login, "101", "", "secret1");
		Flow.dialogWith("Please enter all information");
		Flow.submitLogin(login, "999", "9876543210", "secret1");
		Flow.dialogWith("Invalid business id.");
		Flow.submitLogin(login, "101", "9000000001", "secret3");
		Flow.dialogWith("Please verify your account first.");
		assertTrue(!new UserPreference(login).isLoginDone());
	}

	@Test
	public void logoutFromTheDrawerEndsTheSession() {
		ManagerCalenderActivity calendar = Flow.login();
		// Logout clears the session, starts the login screen and finishes the calendar.
		Flow.drawer(calendar, "Logout");
		Flow.next(calendar, LoginActivity.class);
		assertTrue(!new UserPreference(calendar).isLoginDone());
		assertTrue(calendar.isFinishing());
	}
}
