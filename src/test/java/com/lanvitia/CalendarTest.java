/*
 * Drives the manager calendar from login under Robolectric and checks what its grid draws and what
 * each tap starts or changes on the server. Helpers address a cell by a 24-hour time turned into a
 * row counted in half hours from 9:00, plus a staff column; they identify an appointment label by
 * its view id, which is the service's evsr_id, read a background by the drawable resource it was
 * made from, and treat a cell tagged "1" as closed. Moving between days is asynchronous, so
 * awaitDay waits until both the strip's first day and the static selectedDate match. Actions go
 * through the shared Utility.dialog: a radio button, then OK.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.Bean.UpcomingAppBean;
import com.lanvitia.Util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The branch calendar from login: the day grid, moving between days, the appointment and block
 * dialogs, the drawer and the update check. May change ap 12, ap 20 and block 5 only.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	@Test
	public void theDayGridShowsStaffAppointmentsBlocksAndOffDays() {
		ManagerCalenderActivity cal = Flow.login();
		View bar = Utility.actionBar.getCustomView();
		// The action bar header uses "EEE, dd MMM", with a space after the comma; the header read
		// after a tapped day below has none.
		assertEquals(day(0, "EEE, dd MMM"), ((TextView) bar.findViewById(R.id.txtHeader)).getText().toString());
		assertEquals("Main Street", ((TextView) bar.findViewById(R.id.txtLocation)).getText().toString());
		// The strip shows seven days starting today, each as the day of month, a newline and the
		// short weekday.
		assertEquals(day(0, "dd") + "\n" + day(0, "EEE"), stripDay(cal, 0));
		assertEquals(day(6, "dd") + "\n" + day(6, "EEE"), stripDay(cal, 6));
		assertEquals("Anna\nBen\nChloe\n", Flow.text(cal.findViewById(R.id.linLayForStylist)));
		ViewGroup times = cal.findViewById(R.id.linLayTimeSlot);
		assertEquals(23, times.getChildCount()); // 9:00 am to 8:00 pm every 30 minutes
		// row("10:00") gives (10 - 9) * 2 + 0 = 2.
		assertEquals("10:00 AM", ((TextView) times.getChildAt(row("10:00"))).getText().toString());

		// labels by status and source: web Active, app Checkin, web Due, Partial, Close; Noshow not drawn
		assertEquals("Ravi Kumar\n919876500001\nHaircut", ((TextView) label(cal, 77)).getText().toString());
		assertEquals(R.drawable.custom_purple_frame, background(label(cal, 77)));
		assertEquals(R.drawable.checkin_bg, background(label(cal, 78)));
		assertEquals(R.drawable.custom_due_frame, background(label(cal, 79)));
		assertEquals(R.drawable.custom_partial_frame, background(label(cal, 80)));
		assertEquals(R.drawable.custom_close_frame, background(label(cal, 81)));
		// A no-show appointment has no label, so findViewById finds nothing and returns null.
		assertNull(label(cal, 82));
		// The label is the first child of the cell for its start time and staff column.
		assertEquals(label(cal, 77), cell(cal, "10:00", 0).getChildAt(0));
		assertEquals(R.drawable.custom_add_service_frame, background(cell(cal, "10:30", 0).getChildAt(0)));
		// block 4: Ben 1:00-2:00 pm
		assertEquals(R.drawable.custom_blue_frame, background(cell(cal, "13:00", 1).getChildAt(0)));
		assertEquals(R.drawable.custom_blue_frame, background(cell(cal, "13:30", 1).getChildAt(0)));
		// A cell after the block's end is empty.
		assertEquals(0, cell(cal, "14:30", 1).getChildCount());

		// a staff off day (Anna, +10), then a branch closure (+20)
		cal.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
		// The right arrow moves the strip on a week, so its first day becomes today + 7.
		awaitDay(cal, 7);
		tapDay(cal, 3);
		// A tapped day becomes the strip's first day: index 3 of a strip starting at +7 gives +10.
		awaitDay(cal, 10);
		assertTrue(closed(cell(cal, "10:00", 0)));
		// Only Anna's column is closed on her off day; Ben's stays open.
		assertFalse(closed(cell(cal, "10:00", 1)));
		cal.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
		awaitDay(cal, 17);
		tapDay(cal, 3);
		awaitDay(cal, 20);
		// After +17 and a tap on index 3 the strip starts at +20, where the other two columns are
		// closed as well.
		assertTrue(closed(cell(cal, "10:00", 1)) && closed(cell(cal, "10:00", 2)));
		// one step back by the arrow: +13 is open again (slip 8)
		cal.findViewById(R.id.imgVwNav_Lay_LeftArrow).performClick();
		// The left arrow goes back seven days from +20.
		awaitDay(cal, 13);
		assertFalse(closed(cell(cal, "10:00", 0)) || closed(cell(cal, "10:00", 1)) || closed(cell(cal, "10:00", 2)));
	}

	@Test
	public void aStaffOffTodayStaysClosedBesideAnotherStaffsWeeklyHours() {
		// Hill Road: Farah is off today and tomorrow, Gita has non-working hours 1-2 pm every day
		ManagerCalenderActivity cal = Flow.login("9811100051", "secret31");
		assertEquals("Farah\nGita\n", Flow.text(cal.findViewById(R.id.linLayForStylist)));
		// Farah's column is closed both morning and evening.
		assertTrue(closed(cell(cal, "10:00", 0)) && closed(cell(cal, "18:00", 0)));
		// Gita's column is closed at 1 pm but open at 10 am.
		assertTrue(closed(cell(cal, "13:00", 1)) && !closed(cell(cal, "10:00", 1)));
	}

	@Test
	public void arrowsTheDayStripAcrossTheYearAndRefresh() {
		ManagerCalenderActivity cal = Flow.login();
		// from December (or any month) the right arrow on to the week of 1 January next year, a
		// tap on that day, then a step right and back by the arrows (slip 6)
		Calendar jan1 = Calendar.getInstance();
		// Only the date is changed, so the time of day matches now and the millisecond difference
		// is close to whole days; rounding absorbs a daylight-saving hour.
		jan1.set(jan1.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		int toJan1 = (int) Math.round((jan1.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 86_400_000.0);
		int shown = 0;
		// The strip covers shown to shown + 6, so the arrow is pressed until January 1 falls
		// inside it; for toJan1 = 20 the strip stops at 14 and index 6 is tapped.
		while (shown + 6 < toJan1) {
			cal.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
			awaitDay(cal, shown += 7);
		}
		tapDay(cal, toJan1 - shown);
		awaitDay(cal, toJan1);
		// After a tapped day the header reads "EEE,dd MMM", with no space after the comma.
		assertEquals(day(toJan1, "EEE,dd MMM"), header());
		cal.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
		awaitDay(cal, toJan1 + 7);
		cal.findViewById(R.id.imgVwNav_Lay_LeftArrow).performClick();
		awaitDay(cal, toJan1);

		Flow.withText(cal.findViewById(R.id.addLayoutOnActionBar), "Refresh").performClick();
		// Refresh finishes this calendar and starts a new one with FLAG_ACTIVITY_CLEAR_TASK set.
		assertTrue(cal.isFinishing());
		Intent again = shadowOf(cal).peekNextStartedActivity();
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		ManagerCalenderActivity fresh = Flow.next(cal, ManagerCalenderActivity.class);
		// The new calendar starts again at today.
		awaitDay(fresh, 0);
	}

	@Test
	public void offlineTheDayStripShowsAnAlertThatOkCloses() {
		ManagerCalenderActivity cal = Flow.login();
		ConnectivityManager cm = (ConnectivityManager) cal.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapDay(cal, 1);
		Dialog alert = Flow.dialogWith("Please check internet connection.");
		Flow.click(alert, R.id.btnDialogOk);
		assertFalse(alert.isShowing()); // slip 4
		// The strip has not moved from today, so the failed tap changed nothing.
		assertEquals(day(0, "dd") + "\n" + day(0, "EEE"), stripDay(cal, 0));
	}

	@Test
	public void checkInRevertAndNoShowChangeTheServerAndTheGrid() {
		ManagerCalenderActivity cal = Flow.login();
		// Label 77 is not checked in, so the dialog's first action reads "Check in".
		choose(cal, 77, R.id.rdBtnCheckIn, "Check in");
		// The frame changes only once the server's reply is handled, hence the wait.
		Flow.waitFor(() -> background(label(cal, 77)) == R.drawable.custom_checkin_frame);
		assertEquals(R.drawable.custom_add_service_checkin_frame, background(cell(cal, "10:30", 0).getChildAt(0)));
		tapDay(cal, 1);
		awaitDay(cal, 1);
		// Appointment 85 is tomorrow's; marking it no-show removes its label.
		choose(cal, 85, R.id.rdBtnNoShow, "Check in");
		Flow.waitFor(() -> label(cal, 85) == null);

		// a new calendar reads the server's state
		ManagerCalenderActivity fresh = refresh(cal);
		assertEquals(R.drawable.custom_checkin_frame, background(label(fresh, 77)));
		// Once checked in, the same radio button reads "Revert check in", and choosing it restores
		// the purple frame.
		choose(fresh, 77, R.id.rdBtnCheckIn, "Revert check in");
		Flow.waitFor(() -> background(label(fresh, 77)) == R.drawable.custom_purple_frame);
		tapDay(fresh, 1);
		awaitDay(fresh, 1);
		// A fresh calendar still has no label for 85, so the no-show was saved on the server.
		assertNull(label(fresh, 85));
		ManagerCalenderActivity third = refresh(fresh);
		assertEquals(R.drawable.custom_purple_frame, background(label(third, 77)));
	}

	@Test
	public void theAppointmentDialogOpensBillCancelRescheduleServicesAndCall() {
		ManagerCalenderActivity cal = Flow.login();
		choose(cal, 77, R.id.rdBtnGenerateBill, "Check in");
		BillActivity bill = Flow.next(cal, BillActivity.class);
		// The bill screen is given the page to show in its "url" extra, built from the appointment
		// and user.
		assertEquals("https://www.backend.example/bill/billDetail/660/275/165/0?device_type=1&user_id=55",
				bill.getIntent().getStringExtra("url"));

		choose(cal, 77, R.id.rdBtnAddService, "Check in");
		ServicesActivity services = Flow.next(cal, ServicesActivity.class);
		assertTrue(services.getIntent().getBooleanExtra("addServiceFlag", false));
		// Add service stores the appointment id and the isExistUser value in shared preferences as
		// strings.
		assertEquals("12", Utility.getSharedPreferences(cal, "isAppointmentId"));
		assertEquals("5", Utility.getSharedPreferences(cal, "isExistUser"));

		choose(cal, 77, R.id.rdBtnCallToCustomer, "Check in");
		Dialog call = Flow.dialogWith("9876500001");
		// The Call button starts an ACTION_CALL intent with a tel: URI for the customer's number.
		Flow.click(call, R.id.btnDialogCall);
		Intent dial = shadowOf(cal).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:9876500001", dial.getData().toString());

		choose(cal, 77, R.id.rdBtnCancelAppointment, "Check in");
		RescheduleAndCancelActivity cancel = Flow.next(cal, RescheduleAndCancelActivity.class);
		// Cancel, like Reschedule below, finishes the calendar and passes the appointment as a
		// parcelable "appointmentBean".
		assertTrue(cal.isFinishing());
		UpcomingAppBean bean = cancel.getIntent().getParcelableExtra("appointmentBean");
		assertEquals("12", bean.getAp_id());
		// The first service's evsr_id is the id of the label that was tapped.
		assertEquals("77", bean.getServiceInfo().get(0).getEvsr_id());
		assertEquals("upComingAppointment", bean.getAppointmentType());

		// back to a calendar, then reschedule
		cancel.onBackPressed();
		ManagerCalenderActivity back = Flow.next(cancel, ManagerCalenderActivity.class);
		Flow.waitFor(() -> label(back, 77) != null);
		choose(back, 77, R.id.rdBtnReschedule, "Check in");
		RescheduleAndCancelActivity reschedule = Flow.next(back, RescheduleAndCancelActivity.class);
		assertEquals("12", ((UpcomingAppBean) reschedule.getIntent().getParcelableExtra("appointmentBean")).getAp_id());
	}

	@Test
	public void withoutThePermissionTheCalendarSaysSo() {
		// A login without the check-in and block-time permissions.
		ManagerCalenderActivity cal = Flow.login("9123456780", "secret2");
		choose(cal, 77, R.id.rdBtnCheckIn, "Check in");
		assertEquals("You don't have permission to check in appointment", ShadowToast.getTextOfLatestToast());
		// The refused check-in leaves the frame unchanged.
		assertEquals(R.drawable.custom_purple_frame, background(label(cal, 77)));
		Flow.withText(cal.findViewById(R.id.addLayoutOnActionBar), "Block time").performClick();
		Flow.dialogWith("You don't have permission to add block time");
		// The block-time button shows a dialog and starts no screen.
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void theBlockDialogEditsAndDeletesOneBlockAndTheButtonsOpenTheirScreens() {
		ManagerCalenderActivity cal = Flow.login();
		cell(cal, "13:00", 1).getChildAt(0).performClick();
		pick(R.id.rdBtnEditBlockTime);
		// The edit intent carries the block's times in HH:mm:ss and the edit caption in
		// "buttonName".
		Intent edit = started(cal, BlockTimeActivity.class);
		assertEquals("EDIT BLOCK TIME", edit.getStringExtra("buttonName"));
		assertEquals("13:00:00", edit.getStringExtra("startTime"));
		assertEquals("14:00:00", edit.getStringExtra("endTime"));
		// Tapping the block also sets the static blockObject to block 4.
		assertEquals("4", ManagerCalenderActivity.blockObject.getBlock_app_id());

		// delete block 5 (Chloe 6:00-7:00 pm): block 4 stays (slip 3)
		cell(cal, "18:00", 2).getChildAt(0).performClick();
		pick(R.id.rdBtnDeletBlockTime);
		// The deletion is applied after the server replies, hence the wait before checking.
		Flow.waitFor(() -> cell(cal, "18:00", 2).getChildCount() == 0);
		assertEquals(0, cell(cal, "18:30", 2).getChildCount());
		assertTrue(cell(cal, "13:00", 1).getChildCount() > 0);
		// A new calendar loads from the server, so this checks the deletion was saved.
		ManagerCalenderActivity fresh = refresh(cal);
		assertEquals(0, cell(fresh, "18:00", 2).getChildCount());
		assertTrue(cell(fresh, "13:00", 1).getChildCount() > 0);

		Flow.withText(fresh.findViewById(R.id.addLayoutOnActionBar), "Block time").performClick();
		// The same form opens in add mode through its "buttonName" extra.
		assertEquals("ADD BLOCK TIME", started(fresh, BlockTimeActivity.class).getStringExtra("buttonName"));
		Flow.withText(fresh.findViewById(R.id.addLayoutOnActionBar), "New").performClick();
		Flow.next(fresh, SearchUserActivity.class);
	}

	@Test
	public void theDrawerOpensHomeMyInfoAndAllAppointments() {
		ManagerCalenderActivity cal = Flow.login();
		// Home from the drawer starts a new calendar even when one is already shown.
		Flow.drawer(cal, "Home");
		Flow.next(cal, ManagerCalenderActivity.class);
		Flow.drawer(cal, "My Info");
		Flow.next(cal, MyInfoActivity.class);
		Flow.drawer(cal, "All Appointment");
		Flow.next(cal, AppointmentListActivity.class);
	}

	@Test
	public void anOlderInstalledVersionIsOfferedTheUpgrade() {
		ManagerCalenderActivity cal = Flow.login();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// With the installed version as it is, no upgrade dialog is showing.
			assertFalse(d.isShowing() && Flow.text(d.getWindow().getDecorView()).contains("newer version"));
		}
		// Lowering the installed versionName makes the next calendar's version check offer the
		// upgrade.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lanvitia").versionName = "0.9";
		ManagerCalenderActivity fresh = refresh(cal);
		AlertDialog upgrade = (AlertDialog) Flow.dialogWith(
				"There is newer version of this application available, click OK to upgrade now?");
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK starts the store listing for the package, checked by its market: URI.
		Flow.waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.lanvitia",
				shadowOf(fresh).getNextStartedActivity().getData().toString());
	}

	// ---- helpers ----

	/** Today + offset in the given pattern. */
	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// Locale.US keeps the weekday and month names in English whatever the default locale is.
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	/** The strip's day at index, or "" while the strip is being rebuilt. */
	private static String stripDay(ManagerCalenderActivity cal, int index) {
		TextView day = (TextView) ((ViewGroup) cal.findViewById(R.id.linLayDay)).getChildAt(index);
		// Returns "" rather than throwing while the strip is cleared and refilled.
		return day == null ? "" : day.getText().toString();
	}

	private static void tapDay(ManagerCalenderActivity cal, int index) {
		((ViewGroup) cal.findViewById(R.id.linLayDay)).getChildAt(index).performClick();
	}

	/** Waits for the strip to start at today + offset, that is for that day's grid. */
	private static void awaitDay(ManagerCalenderActivity cal, int offset) {
		String first = day(offset, "dd") + "\n" + day(offset, "EEE");
		String date = day(offset, "yyyy-MM-dd");
		// Both are checked because the strip's text and the static selectedDate are updated
		// separately.
		Flow.waitFor(() -> first.equals(stripDay(cal, 0)) && date.equals(ManagerCalenderActivity.selectedDate));
	}

	private static String header() {
		return ((TextView) Utility.actionBar.getCustomView().findViewById(R.id.txtHeader)).getText().toString();
	}

	/** Grid row of a 24-hour "HH:mm" time: the day starts at 9:00, every 30 minutes. */
	private static int row(String time) {
		String[] t = time.split(":");
		// "13:30" gives (13 - 9) * 2 + 1 = 9; minutes are divided by 30, so "18:45" gives the same
		// row as "18:30".
		return (Integer.parseInt(t[0]) - 9) * 2 + Integer.parseInt(t[1]) / 30;
	}

	private static ViewGroup cell(ManagerCalenderActivity cal, String time, int column) {
		ViewGroup slot = (ViewGroup) ((ViewGroup) cal.findViewById(R.id.linLayForHorizontal)).getChildAt(row(time));
		// A grid row's first child holds one cell per staff column.
		return (ViewGroup) ((ViewGroup) slot.getChildAt(0)).getChildAt(column);
	}

	private static boolean closed(ViewGroup cell) {
		// Only the tag "1" means closed; open cells carry other tags, such as "0,0".
		return "1".equals(cell.getTag());
	}

	/** An appointment's label: its view id is the service row's evsr_id. */
	private static View label(ManagerCalenderActivity cal, int evsrId) {
		// The lookup is limited to the grid, so evsr ids cannot match other views on the screen.
		return cal.findViewById(R.id.linLayForHorizontal).findViewById(evsrId);
	}

	private static int background(View view) {
		// Compares by the resource id the background drawable was created from, not by drawable
		// identity.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Taps an appointment, checks the dialog's first action, chooses an action and presses OK. */
	private static void choose(ManagerCalenderActivity cal, int evsrId, int action, String checkIn) {
		label(cal, evsrId).performClick();
		// The caller passes the expected text of the first radio, which changes once the
		// appointment is checked in.
		assertEquals(checkIn, ((TextView) Utility.dialog.findViewById(R.id.rdBtnCheckIn)).getText().toString());
		pick(action);
	}

	private static void pick(int action) {
		Utility.dialog.findViewById(action).performClick();
		Utility.dialog.findViewById(R.id.btnDialogOkStaff).performClick();
		// OK must close the shared dialog, otherwise the next tap would go to a stale dialog.
		assertFalse(Utility.dialog.isShowing());
	}

	/** The intent of the screen that the calendar starts (for screens other issues bring up). */
	private static Intent started(ManagerCalenderActivity cal, Class<?> expected) {
		// getNextStartedActivity consumes the intent, so each call returns the following one.
		Intent intent = shadowOf(cal).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ManagerCalenderActivity refresh(ManagerCalenderActivity cal) {
		Flow.withText(cal.findViewById(R.id.addLayoutOnActionBar), "Refresh").performClick();
		ManagerCalenderActivity fresh = Flow.next(cal, ManagerCalenderActivity.class);
		// The new calendar counts as ready once its staff column has been filled.
		Flow.waitFor(() -> ((ViewGroup) fresh.findViewById(R.id.linLayForStylist)).getChildCount() > 0);
		return fresh;
	}
}
