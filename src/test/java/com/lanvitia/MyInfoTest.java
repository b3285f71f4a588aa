/*
 * Opens the drawer's My Info screen after login. It checks that the screen shows the server's user
 * details, saves edits, refuses invalid entries with their messages, and switches branch. One
 * button does two jobs: the first tap turns the form into edit mode ("Done"), and the next tap
 * validates and sends it.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Util.Utility;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/** The drawer's "My Info", once the form holds the server's user_info. */
	private static MyInfoActivity openMyInfo(Activity calendar) {
		Flow.drawer(calendar, "My Info");
		MyInfoActivity info = Flow.next(calendar, MyInfoActivity.class);
		// The name field is filled only once the server's reply has arrived, so this wait covers
		// the load.
		Flow.waitFor(() -> text(info, R.id.edtMyInfoName).length() > 0);
		return info;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myInfoShowsAndUpdatesTheManagersDetails() {
		// Logs in as a second manager, because this test changes the stored details and the
		// default manager is read by the other tests.
		MyInfoActivity info = openMyInfo(Flow.login("9811100030", "secret30"));
		assertEquals("Priya Nair", text(info, R.id.edtMyInfoName));
		assertEquals("priya@example.com", text(info, R.id.edtMyInfoEmail));
		assertEquals("9811100030", text(info, R.id.edtMyInfoMobileNo));
		assertEquals("+91", text(info, R.id.txtMyInfoCountryCode));

		// The first tap only switches to editing; the second tap, after typing, sends the update.
		info.findViewById(R.id.btnMyinfo).performClick();
		assertEquals("Done", text(info, R.id.btnMyinfo));
		Flow.type(info, R.id.edtMyInfoName, "Priya N Rao");
		Flow.type(info, R.id.edtMyInfoEmail, "priya.rao@example.com");
		Flow.type(info, R.id.edtMyInfoMobileNo, "9811100031");
		info.findViewById(R.id.btnMyinfo).performClick();
		// Confirming the success dialog returns to a fresh calendar. Reopening My Info from there
		// reloads the details, which must now be the edited ones.
		Flow.click(Flow.dialogWith("Your details were updated."), R.id.btnDialogOk);
		ManagerCalenderActivity calendar = Flow.next(info, ManagerCalenderActivity.class);

		MyInfoActivity again = openMyInfo(calendar);
		assertEquals("Priya N Rao", text(again, R.id.edtMyInfoName));
		assertEquals("priya.rao@example.com", text(again, R.id.edtMyInfoEmail));
		assertEquals("9811100031", text(again, R.id.edtMyInfoMobileNo));
		assertEquals("+91", text(again, R.id.txtMyInfoCountryCode));
	}

	@Test
	public void badDetailsAreRefusedWithTheirMessages() {
		// manager 1 is only read: every value below is refused before anything is sent
		MyInfoActivity info = openMyInfo(Flow.login());
		Button edit = info.findViewById(R.id.btnMyinfo);
		edit.performClick();
		// Each row holds a name, mobile, email and the exact message expected. All three fields
		// are retyped every round, so only one value is invalid at a time.
		String[][] cases = {
				{ " ", "9876543210", "asha@example.com", "Name Required" },
				{ "As", "9876543210", "asha@example.com", "Name is two small" },
				{ "Asha Menon", "", "asha@example.com", "10 digit mobile number." },
				{ "Asha Menon", "98765x3210", "asha@example.com", "Invalid mobile number" },
				{ "Asha Menon", "9876543210", "", "Email Required" },
				{ "Asha Menon", "9876543210", "asha@example", "Valid Email format Required" } };
		for (String[] c : cases) {
			Flow.type(info, R.id.edtMyInfoName, c[0]);
			Flow.type(info, R.id.edtMyInfoMobileNo, c[1]);
			Flow.type(info, R.id.edtMyInfoEmail, c[2]);
			edit.performClick();
			Flow.click(Flow.dialogWith(c[3]), R.id.btnDialogOk);
			// After a refusal the form stays in edit mode; the row's message labels any failing
			// case.
			assertEquals(c[3], "Done", edit.getText().toString());
		}
		// None of the refused attempts started a screen.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void pickingABranchOpensItsCalendar() {
		MyInfoActivity info = openMyInfo(Flow.login());
		assertEquals("Main Street", text(info, R.id.locationnametxt));
		// Tapping this row opens a dialog listing the manager's branches; tapping the second row
		// switches branch.
		info.findViewById(R.id.linLayLoginMobileNo).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView branches = picker.findViewById(R.id.lstViewDialogStaff);
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < branches.getAdapter().getCount(); i++) {
			listed.append(Flow.text(branches.getAdapter().getView(i, null, branches)));
		}
		assertEquals("Main Street\nLake View\n", listed.toString());
		branches.performItemClick(branches.getAdapter().getView(1, null, branches), 1, 1);

		// A new calendar opens for the picked branch. Its id is stored, the action bar shows its
		// name, and a single stylist is listed.
		ManagerCalenderActivity calendar = Flow.next(info, ManagerCalenderActivity.class);
		Flow.waitFor(() -> ((android.view.ViewGroup) calendar.findViewById(R.id.linLayForStylist))
				.getChildCount() > 0);
		assertEquals("4", Utility.getSharedPreferences(calendar, "isBranchId"));
		assertEquals("Lake View", ((TextView) Utility.actionBar.getCustomView()
				.findViewById(R.id.txtLocation)).getText().toString());
		assertEquals("Dev\n", Flow.text(calendar.findViewById(R.id.linLayForStylist)));
	}
}
