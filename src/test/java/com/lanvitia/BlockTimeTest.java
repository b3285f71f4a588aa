/*
 * Tests adding and editing block times: the form rejects a start time that is not before the end
 * time, saves the block, and the calendar then draws it over each slot it covers for that staff
 * member and date. Helpers find a grid cell by looking up the staff column in
 * ManagerCalenderActivity's static staff list and the row in its static slot labels, then the view
 * tagged "row,column". Tests read other static state of that activity (selectedDate, blockObject)
 * and Utility.dialog, so each read must come after the screen that set it. Real spinner selection
 * is switched on before each test and off after.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvitia.Bean.BlockTimeBean;
import com.lanvitia.Util.Utility;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockTimeTest {

	/**
	 * Computed once when the class loads, so every check in a run uses the same date even if the
	 * run crosses midnight.
	 */
	private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

	/**
	 * Spinners select as on a device (the listener runs after layout, and only on a change): the
	 * shadow's default calls it inside setSelection, which the form's listeners call themselves.
	 */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinnerSelection() {
		// Cleared so that later test classes in the same JVM get the shadow's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Taps tomorrow in the day strip and waits for its grid. */
	private static void showTomorrow(ManagerCalenderActivity calendar) {
		ViewGroup grid = calendar.findViewById(R.id.linLayForHorizontal);
		// The old grid also has children, so only a new first child shows that tomorrow's grid has
		// been drawn.
		View before = grid.getChildAt(0);
		((ViewGroup) calendar.findViewById(R.id.linLayDay)).getChildAt(1).performClick();
		Flow.waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0) != before);
		assertEquals(TOMORROW.toString(), ManagerCalenderActivity.selectedDate);
	}

	/** The block drawn in the cell of that staff member and slot label, or null. */
	private static View blockAt(ManagerCalenderActivity calendar, String staff, String slot) {
		// Stays -1 when no staff member matches, giving a tag such as "0,-1" that no cell has, so
		// the assertNotNull below fails naming slot and staff.
		int column = -1;
		ArrayList<com.lanvitia.Bean.StaffBean> staffList = ManagerCalenderActivity.blockStaffBeanArrayList;
		for (int i = 0; i < staffList.size(); i++) {
			// There is no break, so if two staff members share a name the last one wins.
			if (staffList.get(i).getStaffName().equals(staff)) {
				column = i;
			}
		}
		int row = -1;
		for (int i = 0; i < ManagerCalenderActivity.TimeSlotArrayListForBlockTime.size(); i++) {
			// Labels are trimmed because some carry a trailing space, such as the half-hour rows
			// shown as "09:30 ".
			if (ManagerCalenderActivity.TimeSlotArrayListForBlockTime.get(i).trim().equals(slot)) {
				row = i;
			}
		}
		ViewGroup cell = calendar.findViewById(R.id.linLayForHorizontal).findViewWithTag(row + "," + column);
		assertNotNull(slot + " " + staff, cell);
		// A cell counts as blocked only when it holds exactly one child tagged with an Integer; an
		// empty cell or any other content gives null.
		return cell.getChildCount() == 1 && cell.getChildAt(0).getTag() instanceof Integer ? cell.getChildAt(0) : null;
	}

	/** Taps a block: its dialog, Edit, OK, and the form that opens. */
	private static BlockTimeActivity editBlock(ManagerCalenderActivity calendar, View block) {
		block.performClick();
		// Tapping a block shows Utility.dialog; the Edit radio has to be chosen before OK for the
		// form to open in edit mode.
		Utility.dialog.findViewById(R.id.rdBtnEditBlockTime).performClick();
		Utility.dialog.findViewById(R.id.btnDialogOkStaff).performClick();
		return Flow.next(calendar, BlockTimeActivity.class);
	}

	private static void select(Spinner spinner, String label) {
		// The first item whose trimmed text equals the label is selected.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().trim().equals(label)) {
				spinner.setSelection(i);
				// With real selection the listener is posted and no longer runs inside
				// setSelection, so this wait makes the caller's next step see the form after the
				// listener.
				Flow.waitFor(() -> true);
				return;
			}
		}
		// Fails naming the label when the spinner has no such item.
		throw new AssertionError(label);
	}

	private static String selected(BlockTimeActivity form, int id) {
		// Trimmed in the same way as in select, because the spinner labels carry padding.
		return ((Spinner) form.findViewById(id)).getSelectedItem().toString().trim();
	}

	@Test
	public void addBlockTimeIsStoredAndDrawn() {
		ManagerCalenderActivity calendar = Flow.login();
		Flow.withText(calendar.getWindow().getDecorView(), "Block time").performClick();
		BlockTimeActivity form = Flow.next(calendar, BlockTimeActivity.class);
		// The button's caption is what tells add mode from edit mode.
		assertEquals("ADD BLOCK TIME", ((TextView) form.findViewById(R.id.btnBlock)).getText().toString());

		select(form.findViewById(R.id.spinStaffName), "Chloe");
		form.findViewById(R.id.edtDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so one is taken off LocalDate's month value.
		picker.updateDate(TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = form.findViewById(R.id.edtDate);
		Flow.waitFor(() -> date.getText().toString().equals(TOMORROW.toString()));
		select(form.findViewById(R.id.spinStartTime), "3:00 PM");
		// Start and end both at 3:00 PM: an equal pair is refused as well as a reversed one.
		select(form.findViewById(R.id.spinEndTime), "3:00 PM");
		Flow.type(form, R.id.edtNote, "Stock count");
		form.findViewById(R.id.btnBlock).performClick();
		Flow.click(Flow.dialogWith("Start Time should be smaller than end time"), R.id.btnDialogOk);

		select(form.findViewById(R.id.spinEndTime), "4:00 PM");
		form.findViewById(R.id.btnBlock).performClick();
		Flow.click(Flow.dialogWith("Block time added."), R.id.btnDialogOk);
		// After the OK the form opens a new calendar, which replaces the old reference.
		calendar = Flow.next(form, ManagerCalenderActivity.class);
		ManagerCalenderActivity shown = calendar;
		Flow.waitFor(() -> ((ViewGroup) shown.findViewById(R.id.linLayForStylist)).getChildCount() > 0);

		showTomorrow(calendar);
		// The 3:30 row lies inside the 3:00 to 4:00 PM block and the 4:00 PM row is outside it, so
		// the end slot itself is not drawn.
		assertNotNull(blockAt(calendar, "Chloe", "3:30"));
		assertNull(blockAt(calendar, "Chloe", "4:00 PM"));
		// Tapping the block stores it in the static blockObject that the checks below read.
		blockAt(calendar, "Chloe", "3:00 PM").performClick();
		BlockTimeBean block = ManagerCalenderActivity.blockObject;
		assertEquals("9", block.getStaff_id());
		assertEquals(TOMORROW.toString(), block.getBlock_app_date());
		// Stored times are 24-hour with seconds, so 3:00 PM is sent as 15:00:00.
		assertEquals("15:00:00", block.getBlock_start_time());
		assertEquals("16:00:00", block.getBlock_end_time());
		// The new block's id is not fixed, so only a lower bound is checked.
		assertTrue(Integer.parseInt(block.getBlock_app_id()) >= 7);
		// Cancel closes the block dialog without taking any action.
		Utility.dialog.findViewById(R.id.btnDialogCancelStaff).performClick();
	}

	@Test
	public void editBlockTimeOpensWithTheBlockAndChangesIt() {
		ManagerCalenderActivity calendar = Flow.login();
		showTomorrow(calendar);
		// Anna's 9:00 to 10:00 AM block tomorrow is moved to 9:30 to 10:30 below.
		BlockTimeActivity form = editBlock(calendar, blockAt(calendar, "Anna", "09:00 AM"));
		assertEquals("EDIT BLOCK TIME", ((TextView) form.findViewById(R.id.btnBlock)).getText().toString());
		assertEquals("Anna", selected(form, R.id.spinStaffName));
		assertEquals("09:00 AM", selected(form, R.id.spinStartTime));
		assertEquals("10:00 AM", selected(form, R.id.spinEndTime));

		select(form.findViewById(R.id.spinStartTime), "09:30");
		select(form.findViewById(R.id.spinEndTime), "10:30");
		form.findViewById(R.id.btnBlock).performClick();
		Flow.click(Flow.dialogWith("Block time updated."), R.id.btnDialogOk);
		calendar = Flow.next(form, ManagerCalenderActivity.class);
		ManagerCalenderActivity shown = calendar;
		Flow.waitFor(() -> ((ViewGroup) shown.findViewById(R.id.linLayForStylist)).getChildCount() > 0);

		showTomorrow(calendar);
		// After the move the 9:00 row is free, and the 10:00 row is now covered.
		assertNull(blockAt(calendar, "Anna", "09:00 AM"));
		assertNotNull(blockAt(calendar, "Anna", "10:00 AM"));
		form = editBlock(calendar, blockAt(calendar, "Anna", "09:30"));
		// The block keeps id 6, so an edit updates the existing block and does not add a new one.
		assertEquals("6", ManagerCalenderActivity.blockObject.getBlock_app_id());
		assertEquals("09:30", selected(form, R.id.spinStartTime));
		assertEquals("10:30", selected(form, R.id.spinEndTime));
	}
}
