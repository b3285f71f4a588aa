/*
 * Robolectric tests that walk the appointment detail screen. Each one logs in, opens the list from
 * the calendar's drawer, taps a row and checks what the detail screen shows and does. The first
 * test covers check-in, revert, no-show, the service rows, selection, reschedule, add service,
 * bill, call and cancel; the second follows the bill button to its page and back. Steps wait on
 * toasts and views before checking, and later steps depend on the changes made by earlier ones.
 */
package com.lanvitia;

import static com.lanvitia.AppointmentListTest.indexOf;
import static com.lanvitia.AppointmentListTest.openList;
import static com.lanvitia.AppointmentListTest.tab;
import static com.lanvitia.AppointmentListTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Util.Utility;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailTest {

	@Test
	public void theDetailShowsTheServicesAndActsOnTheSelectedOnes() {
		ManagerCalenderActivity calendar = Flow.login();
		// A view with id 83 exists before the cancel; the end of the test expects it gone and id
		// 84 present.
		assertNotNull(calendar.findViewById(83));

		// Check in, revert and no-show post for the whole appointment and update the screen.
		String ap40 = "Ravi Kumar - 9876500001\nBeard Trim by Chloe\n" + day(2) + " 07:00 PM";
		RescheduleAndCancelActivity detail = open(calendar, 0, ap40);
		detail.findViewById(R.id.relLayCheckIn).performClick();
		// Waiting on the toast confirms the action has finished before the screen is checked.
		Flow.waitFor(() -> "Appointment checked in.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.findViewById(R.id.btnVwCheckInIcon).isSelected());
		// Once checked in, the service's checkbox is hidden and its status reads Checkin; the
		// revert below restores both.
		assertEquals(View.GONE, row(detail, 0).findViewById(R.id.chckBoxReschedule).getVisibility());
		assertEquals("Checkin\n", Flow.text(row(detail, 0).findViewById(R.id.linLCustLayCompleted)));
		detail.findViewById(R.id.relLayCheckIn).performClick();
		Flow.waitFor(() -> "Check-in reverted.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.btnVwCheckInIcon).isSelected());
		assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.chckBoxReschedule).getVisibility());
		assertEquals("", Flow.text(row(detail, 0).findViewById(R.id.linLCustLayCompleted)));
		detail.findViewById(R.id.relLayNoShow).performClick();
		Flow.waitFor(() -> "Appointment marked as no-show.".equals(ShadowToast.getTextOfLatestToast()));
		// A no-show hides add-service and select-all and makes check-in unclickable.
		assertEquals(View.GONE, detail.findViewById(R.id.relLayRescheduleAppoinment).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.linlayAllStaffInfo).getVisibility());
		assertFalse(detail.findViewById(R.id.relLayCheckIn).isClickable());
		// Back from the detail leads to the list, where the no-show appointment then appears under
		// tab 2.
		detail.onBackPressed();
		AppointmentListActivity list = Flow.next(detail, AppointmentListActivity.class);
		Flow.waitFor(() -> tab(list, 0) != null);
		list.findViewById(R.id.btnNoShow).performClick();
		Flow.waitFor(() -> tab(list, 2) != null);
		assertTrue(AppointmentListTest.rows(tab(list, 2)).contains(ap40));

		// Branch, address, date, customer, and a row per service with its staff and time.
		detail = tap(list, 0, "Rohan Das - 9876500003\nBeard Trim by Anna\n" + day(0) + " 02:00 PM");
		String screen = Flow.text(detail.getWindow().getDecorView());
		// Header order is branch name, address, date, then the customer as "name- mobile", with no
		// space before the dash.
		assertTrue(screen, screen.startsWith("Main Street\n12 Main Street, Pune, MH\n" + day(0) + "\nRohan Das- 9876500003\n"));
		// Each service row gives name, staff and start-end time; the 30- and 60-minute services
		// from 02:00 PM end at 02:30 and 03:00.
		assertEquals("Beard Trim\nby Anna\n02:00 PM - 02:30 PM\n", Flow.text(row(detail, 0)));
		assertEquals("Hair Colour\nby Chloe\n02:00 PM - 03:00 PM\n", Flow.text(row(detail, 1)));

		// Nothing selected: cancel and reschedule say so.
		detail.findViewById(R.id.relLayBill).performClick();
		Flow.click(Flow.dialogWith("Please select service for Cancel or Reschedule Appointment."), R.id.btnDialogOk);
		detail.findViewById(R.id.relLayAdd).performClick();
		Flow.click(Flow.dialogWith("Please select service for Cancel or Reschedule Appointment."), R.id.btnDialogOk);
		// Neither click starts an activity while nothing is selected.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Select all, then none, then the first service alone.
		detail.findViewById(R.id.linlayAllStaffInfo).performClick();
		assertTrue(checked(detail, 0) && checked(detail, 1) && ((CheckBox) detail.findViewById(R.id.chckBoxAll)).isChecked());
		detail.findViewById(R.id.linlayAllStaffInfo).performClick();
		assertFalse(checked(detail, 0) || checked(detail, 1) || ((CheckBox) detail.findViewById(R.id.chckBoxAll)).isChecked());
		// Tapping a row's own area checks only that row.
		row(detail, 0).findViewById(R.id.linlayCustomRescheule).performClick();
		assertTrue(checked(detail, 0) && !checked(detail, 1));

		// Reschedule opens the booking grid with the selected service.
		detail.findViewById(R.id.relLayAdd).performClick();
		CustomCalenderActivity grid = Flow.next(detail, CustomCalenderActivity.class);
		// The grid learns that this is a reschedule, and of which appointment, from preferences
		// rather than intent extras.
		assertEquals("RescheduleAppointment", Utility.getSharedPreferences(grid, "isActivity"));
		assertEquals("19", Utility.getSharedPreferences(grid, "isAppointmentId"));
		Flow.waitFor(() -> Flow.text(grid.getWindow().getDecorView()).contains("Beard Trim\n30 min"));
		// Only the selected 30-minute service is carried over to the grid.
		assertFalse(Flow.text(grid.getWindow().getDecorView()).contains("Hair Colour\n60 min"));

		// Add service, bill and call.
		detail.findViewById(R.id.relLayRescheduleAppoinment).performClick();
		Intent services = shadowOf(detail).getNextStartedActivity();
		assertEquals(ServicesActivity.class.getName(), services.getComponent().getClassName());
		// Add service passes its flag as an extra but the appointment and user ids through
		// preferences.
		assertTrue(services.getBooleanExtra("addServiceFlag", false));
		assertEquals("19", Utility.getSharedPreferences(detail, "isAppointmentId"));
		assertEquals("12", Utility.getSharedPreferences(detail, "isExistUser"));
		detail.findViewById(R.id.relLayCancelAppoinment).performClick();
		Intent bill = shadowOf(detail).getNextStartedActivity();
		assertEquals(BillActivity.class.getName(), bill.getComponent().getClassName());
		// Only the first path number differs from the bill URL in the second test, which opens
		// another appointment.
		assertEquals("https://www.salonapp.example/bill/billDetail/1045/660/165/0?device_type=1&user_id=55",
				bill.getStringExtra("url"));
		detail.findViewById(R.id.relLayCall).performClick();
		Flow.click(Flow.dialogWith("9876500003"), R.id.btnDialogCancel);
		// Cancel in the call dialog closes it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Cancel posts the selected service; the calendar then draws only the other one.
		detail.findViewById(R.id.relLayBill).performClick();
		// Cancelling returns to a new calendar; the variable after is effectively final so the
		// lambdas below can capture it.
		calendar = Flow.next(detail, ManagerCalenderActivity.class);
		assertEquals("Service cancelled.", ShadowToast.getTextOfLatestToast());
		ManagerCalenderActivity after = calendar;
		// The stylist columns must be drawn before the appointment views are looked up.
		Flow.waitFor(() -> ((ViewGroup) after.findViewById(R.id.linLayForStylist)).getChildCount() > 0);
		Flow.waitFor(() -> after.findViewById(84) != null);
		assertNull(after.findViewById(83));
	}

	@Test
	public void theBillOpensTheServerBillPageOfTheAppointment() throws Exception {
		ManagerCalenderActivity calendar = Flow.login();
		RescheduleAndCancelActivity detail = open(calendar, 1, "Rohan Das - 9876500003\nFacial by Chloe\n" + day(0) + " 12:00 PM");
		// This service's status reads Due before the bill is opened.
		assertEquals("Due\n", Flow.text(row(detail, 0).findViewById(R.id.linLCustLayCompleted)));
		detail.findViewById(R.id.relLayCancelAppoinment).performClick();
		BillActivity bill = Flow.next(detail, BillActivity.class);
		assertEquals("Bill Desk", ((TextView) bill.findViewById(R.id.txtBill)).getText().toString());
		String url = shadowOf((WebView) bill.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("https://www.salonapp.example/bill/billDetail/825/660/165/0?device_type=1&user_id=55", url);
		// The page is fetched directly to check its content, not just its URL.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("Customer: Rohan Das") && html.contains("Facial") && html.contains("Total: 700"));

		bill.onBackPressed();
		// Back closes only the bill screen; the detail screen stays open.
		assertTrue(bill.isFinishing());
		assertFalse(detail.isFinishing());
	}

	/** The service row at this position, as the list draws it now. */
	static View row(RescheduleAndCancelActivity detail, int position) {
		// Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
		// current data even for rows not laid out on screen.
		ListView services = detail.findViewById(R.id.lstViewRechedule);
		return services.getAdapter().getView(position, null, services);
	}

	static boolean checked(RescheduleAndCancelActivity detail, int position) {
		return ((CheckBox) row(detail, position).findViewById(R.id.chckBoxReschedule)).isChecked();
	}

	/** From the calendar's drawer to the list, then a tap on the row of the given tab showing this text. */
	static RescheduleAndCancelActivity open(ManagerCalenderActivity calendar, int page, String row) {
		// The list is reached through the calendar's drawer before the tap.
		return tap(openList(calendar), page, row);
	}

	static RescheduleAndCancelActivity tap(AppointmentListActivity list, int page, String row) {
		((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(page);
		Flow.waitFor(() -> tab(list, page) != null);
		ListView rows = tab(list, page);
		// The row is found by its text, built as a fresh view and clicked.
		rows.getAdapter().getView(indexOf(rows, row), null, rows).performClick();
		RescheduleAndCancelActivity detail = Flow.next(list, RescheduleAndCancelActivity.class);
		// Returns only once the detail's service list has laid out rows.
		Flow.waitFor(() -> ((ListView) detail.findViewById(R.id.lstViewRechedule)).getChildCount() > 0);
		return detail;
	}
}
