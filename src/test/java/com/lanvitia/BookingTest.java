package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitia.Util.CalenderCalculation;
import com.lanvitia.Util.Utility;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void start() {
		SearchUserTest.newProcess();
	}

	/** Ticks the named services and goes on (Next) to the booking grid, once its day is drawn. */
	static CustomCalenderActivity grid(ServicesActivity services, String... names) {
		ServicesTest.awaitTree(services, ServicesTest.CATALOGUE);
		for (String name : names) {
			ServicesTest.service(services, name).performClick();
		}
		Utility.actionBar.getCustomView().findViewById(R.id.txtNext).performClick();
		CustomCalenderActivity grid = Flow.next(services, CustomCalenderActivity.class);
		Flow.waitFor(() -> ((ViewGroup) grid.findViewById(R.id.linLayForHorizontal)).getChildCount() > 0);
		return grid;
	}

	/** A cell of a time row and a staff column, on the booking grid or the calendar. */
	static ViewGroup cell(android.app.Activity screen, int row, int column) {
		ViewGroup rows = screen.findViewById(R.id.linLayForHorizontal);
		return (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(0)).getChildAt(column);
	}

	/** The calendar opened by the booking grid's OK, showing the day `day` days from today. */
	static ManagerCalenderActivity calendarAfterOk(CustomCalenderActivity grid, String message, int day) {
		Flow.click(Flow.dialogWith(message), R.id.btnDialogOk);
		ManagerCalenderActivity calendar = Flow.next(grid, ManagerCalenderActivity.class);
		Flow.waitFor(() -> ((ViewGroup) calendar.findViewById(R.id.linLayForStylist)).getChildCount() > 0);
		((ViewGroup) calendar.findViewById(R.id.linLayDay)).getChildAt(day).performClick();
		return calendar;
	}

	/** Waits for a cell to show the given text (the calendar draws a picked day when its load returns). */
	static void shows(android.app.Activity screen, int row, int column, String text) {
		Flow.waitFor(() -> Flow.text(cell(screen, row, column)).equals(text));
	}

	/** A service view in the strip of services still to place. */
	static View toPlace(CustomCalenderActivity grid, String name) {
		View text = Flow.withText(grid.findViewById(R.id.linLayService), name);
		assertTrue(name, text != null);
		return text;
	}

	/**
	 * Drags a service view onto a view, as the screen's own listeners see it: the touch that starts
	 * the drag (MyDragListener), then the drop event dispatched to the target (MyDropListener).
	 */
	static void drag(View service, View target) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		assertTrue(service.dispatchTouchEvent(down));
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(service).build());
		}
	}

	static String staff(CustomCalenderActivity grid) {
		return Flow.text(((ViewGroup) grid.findViewById(R.id.linLayForStylist)).getChildAt(0));
	}

	static final int ANNA = 0, BEN = 1, CHLOE = 2;

	@Test
	public void bookOnTheGrid() {
		ManagerCalenderActivity calendar = Flow.login();
		SearchUserActivity search = SearchUserTest.rohanPicked(calendar);
		CustomCalenderActivity grid = grid(SearchUserTest.services(search), "Haircut", "Beard Trim");
		assertEquals("Anna\nBen\nChloe\n", staff(grid));
		String times = Flow.text(grid.findViewById(R.id.linLayTimeSlot));
		assertTrue(times, times.startsWith("09:00 AM\n09:30 \n10:00 AM\n") && times.endsWith("7:30\n8:00 PM\n"));

		// Today Ben has lunch (a block) at 1:00 pm: the slot is taken.
		drag(toPlace(grid, "Haircut\n45 min"), cell(grid, 8, BEN));
		assertEquals("This slot is already booked.", ShadowToast.getTextOfLatestToast());

		// Tomorrow: 7:30 pm leaves too little for a haircut (no message: it goes back to the strip).
		((ViewGroup) grid.findViewById(R.id.linLayDay)).getChildAt(1).performClick();
		drag(toPlace(grid, "Haircut\n45 min"), cell(grid, 21, ANNA));
		assertEquals(0, cell(grid, 21, ANNA).getChildCount());
		toPlace(grid, "Haircut\n45 min");

		// Ben is busy at 10:00 with Ravi's haircut: the grid lets it share the cell, the server refuses.
		drag(toPlace(grid, "Haircut\n45 min"), cell(grid, 14, ANNA));
		View beard = toPlace(grid, "Beard Trim\n30 min");
		drag(beard, cell(grid, 2, BEN));
		grid.findViewById(R.id.imgVwCalConfirmAppointment).performClick();
		Flow.click(Flow.dialogWith("This slot is busy at 10:00 AM"), R.id.btnDialogOk);

		drag(beard, cell(grid, 14, BEN));
		grid.findViewById(R.id.imgVwCalConfirmAppointment).performClick();
		calendar = calendarAfterOk(grid, "Appointment booked successfully.", 1);
		shows(calendar, 14, ANNA, "Rohan Das\n919876500003\nHaircut\n");
		shows(calendar, 14, BEN, "Rohan Das\n919876500003\nBeard Trim\n");

		// A walk-in books today only.
		search = SearchUserTest.rohanPicked(calendar);
		search.findViewById(R.id.rgBtnWalkIN).performClick();
		grid = grid(SearchUserTest.services(search), "Beard Trim");
		((ViewGroup) grid.findViewById(R.id.linLayDay)).getChildAt(1).performClick();
		assertEquals("WalkIn appointment only allows on today date", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		grid.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
		assertEquals("WalkIn appointment only allows on today date", ShadowToast.getTextOfLatestToast());
		drag(toPlace(grid, "Beard Trim\n30 min"), cell(grid, 21, CHLOE));
		grid.findViewById(R.id.imgVwCalConfirmAppointment).performClick();
		calendar = calendarAfterOk(grid, "Appointment booked successfully.", 0);
		shows(calendar, 21, CHLOE, "Rohan Das\n919876500003\nBeard Trim\n");
		assertEquals(R.drawable.custom_checkin_frame,
				shadowOf(cell(calendar, 21, CHLOE).getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void gridKeepsToWhatAStaffCanTake() throws Exception {
		CustomCalenderActivity grid = grid(SearchUserTest.services(SearchUserTest.rohanPicked(Flow.login())), "Haircut", "Facial");
		// Ben does no facials.
		drag(toPlace(grid, "Facial\n60 min"), cell(grid, 6, BEN));
		assertEquals("This service is not provides by this stylist, please try another stylist.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cell(grid, 6, BEN).getChildCount());
		// A haircut (two rows) at 12:30 would run into Ben's lunch at 1:00 pm.
		drag(toPlace(grid, "Haircut\n45 min"), cell(grid, 7, BEN));
		assertEquals(0, cell(grid, 7, BEN).getChildCount());

		// Ben is off today and tomorrow, Anna has her weekly off today, and Chloe's entry has no
		// off days at all: Ben's column is closed and Chloe's 6:00 pm training still shows.
		String today = grid.selectedDate;
		grid.staffInfoArrayList.get(BEN).put("staff_off_days", new JSONArray().put(
				new JSONObject().put("off_from", today).put("off_to", LocalDate.parse(today).plusDays(1).toString())));
		grid.staffInfoArrayList.get(ANNA).put("staff_weekly_off", new JSONArray().put(
				new JSONObject().put("weekdaynumber", CalenderCalculation.getDay(today))));
		grid.staffInfoArrayList.get(CHLOE).remove("staff_off_days");
		((ViewGroup) grid.findViewById(R.id.linLayDay)).getChildAt(0).performClick();
		assertEquals("1", cell(grid, 0, BEN).getTag());
		assertEquals("1", cell(grid, 18, CHLOE).getTag());
	}

	/** Waits for the grid's week load (its progress dialog) to end. */
	static void loaded(CustomCalenderActivity grid) {
		Flow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leftArrowStepsBackIntoALaterYear() {
		CustomCalenderActivity grid = grid(SearchUserTest.services(SearchUserTest.rohanPicked(Flow.login())), "Beard Trim");
		LocalDate today = LocalDate.now();
		// Forward a week at a time until a week back is in a later year and earlier in the year than
		// today (from any day but January 1st, within a year).
		DateTimeFormatter monthDay = DateTimeFormatter.ofPattern("MMdd");
		LocalDate back = LocalDate.parse(grid.selectedDate).minusDays(7);
		for (int week = 0; week < 53 && !(back.getYear() > today.getYear()
				&& back.format(monthDay).compareTo(today.format(monthDay)) < 0); week++) {
			grid.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
			loaded(grid);
			back = LocalDate.parse(grid.selectedDate).minusDays(7);
		}
		grid.findViewById(R.id.imgVwNav_Lay_LeftArrow).performClick();
		loaded(grid);
		assertEquals(back.toString(), grid.selectedDate);
		assertEquals(back.toString(), grid.workHrDateArrayList.get(0).optString("date"));
	}

	@Test
	public void branchClosureStaysOnItsDay() {
		// The branch is closed 20 days from today: the week after it opens again.
		CustomCalenderActivity grid = grid(SearchUserTest.services(SearchUserTest.rohanPicked(Flow.login())), "Beard Trim");
		for (int week = 0; week < 2; week++) {
			grid.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
			loaded(grid);
		}
		((ViewGroup) grid.findViewById(R.id.linLayDay)).getChildAt(6).performClick();
		assertEquals("1", cell(grid, 0, ANNA).getTag());
		grid.findViewById(R.id.imgVwNav_Lay_RightArrow).performClick();
		loaded(grid);
		assertEquals("0,0", cell(grid, 0, ANNA).getTag());
	}

	/** An appointment service of the calendar's day (view id = evsr_id): its dialog, that action and OK. */
	static void appointmentAction(ManagerCalenderActivity calendar, int evsrId, int action) {
		Flow.waitFor(() -> calendar.findViewById(evsrId) != null);
		calendar.findViewById(evsrId).performClick();
		Utility.dialog.findViewById(action).performClick();
		Utility.dialog.findViewById(R.id.btnDialogOkStaff).performClick();
	}

	@Test
	public void rescheduleAndAddService() {
		// Ravi's beard trim (ap 50, evsr 160) with Ben at 7:00 pm two days ahead moves to Chloe at 10:00.
		ManagerCalenderActivity calendar = Flow.login();
		((ViewGroup) calendar.findViewById(R.id.linLayDay)).getChildAt(2).performClick();
		appointmentAction(calendar, 160, R.id.rdBtnReschedule);
		RescheduleAndCancelActivity appointment = Flow.next(calendar, RescheduleAndCancelActivity.class);
		appointment.findViewById(R.id.linlayAllStaffInfo).performClick();
		appointment.findViewById(R.id.relLayAdd).performClick();
		CustomCalenderActivity grid = Flow.next(appointment, CustomCalenderActivity.class);
		Flow.waitFor(() -> ((ViewGroup) grid.findViewById(R.id.linLayForHorizontal)).getChildCount() > 0);
		((ViewGroup) grid.findViewById(R.id.linLayDay)).getChildAt(2).performClick();
		drag(toPlace(grid, "Beard Trim\n30 min"), cell(grid, 2, CHLOE));
		grid.findViewById(R.id.imgVwCalConfirmAppointment).performClick();
		calendar = calendarAfterOk(grid, "Appointment reschedule successfully.", 2);
		shows(calendar, 2, CHLOE, "Ravi Kumar\n919876500001\nBeard Trim\n");
		assertEquals(160, cell(calendar, 2, CHLOE).getChildAt(0).getId());
		assertEquals(0, cell(calendar, 20, BEN).getChildCount());

		// Meera's haircut (ap 51, evsr 161) with Anna at 7:00 pm gets a head massage with Chloe at 5:00 pm.
		appointmentAction(calendar, 161, R.id.rdBtnAddService);
		ServicesActivity services = Flow.next(calendar, ServicesActivity.class);
		CustomCalenderActivity added = grid(services, "Head Massage");
		((ViewGroup) added.findViewById(R.id.linLayDay)).getChildAt(2).performClick();
		drag(toPlace(added, "Head Massage\n30 min"), cell(added, 16, CHLOE));
		added.findViewById(R.id.imgVwCalConfirmAppointment).performClick();
		calendar = calendarAfterOk(added, "Appointment booked successfully.", 2);
		shows(calendar, 16, CHLOE, "Meera Iyer\n919876500002\nHead Massage\n");
		assertEquals("51", cell(calendar, 16, CHLOE).getChildAt(0).getTag());
		shows(calendar, 20, ANNA, "Meera Iyer\n919876500002\nHaircut\n");
	}
}
