/*
 * Drives the appointment list screen under Robolectric, from login through the calendar's drawer,
 * checking its three tabbed lists, switching tabs by button and by the pager, Refresh, New,
 * opening a row, and the empty-branch messages. Helpers find each tab's ListView through the
 * fragment manager by the "someInt" argument of the pager's fragments, and render every row view
 * to text with Flow.text so that checks can match on substrings. A tab lookup returns null until
 * the pager has built that page's view, so callers wait before reading a tab.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Bean.UpcomingAppBean;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentListTest {

	@Test
	public void theListShowsTheBranchAppointmentsByStateAndOpensOne() throws Exception {
		// The calendar returned here is kept because the last part of the test opens My Info from
		// its drawer.
		ManagerCalenderActivity calendar = Flow.login();
		AppointmentListActivity list = openList(calendar);
		ViewPager pager = list.findViewById(R.id.pager);
		assertTrue(list.findViewById(R.id.btnUpComing).isSelected());
		// Rows are joined with newlines, so one contains check can span the name, service and time
		// lines of a single row.
		String upcoming = rows(tab(list, 0));
		assertTrue(upcoming, upcoming.contains("Ravi Kumar - 9876500001\nHaircut by Anna\n" + day(0) + " 10:00 AM"));
		// The expected text puts a "+ 1" line ahead of this row's name, as the row renders it.
		assertTrue(upcoming, upcoming.contains("+ 1\nRohan Das - 9876500003\nBeard Trim by Anna\n" + day(0) + " 02:00 PM"));
		// This facial is the one the no-show tab lists below, so the upcoming tab must not show
		// it.
		assertFalse(upcoming, upcoming.contains("Facial by Chloe\n" + day(0) + " 05:00 PM"));

		// A tab button moves the pager to its page and leaves only that button selected.
		list.findViewById(R.id.btnCompleted).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertSelected(list, R.id.btnCompleted);
		String completed = rows(tab(list, 1));
		assertTrue(completed, completed.contains("Meera Iyer - 9876500002\nBeard Trim by Ben\n" + day(0) + " 11:00 AM\nCheckin"));
		assertTrue(completed, completed.contains("Kiran Das - 9876500003\nHair Colour by Anna\n" + day(0) + " 03:00 PM\nPartial Paid"));

		// Setting the page directly rather than clicking checks that the buttons follow the pager;
		// page 2's fragment may not exist yet, hence the wait.
		pager.setCurrentItem(2); // a swipe to the last tab
		Flow.waitFor(() -> tab(list, 2) != null);
		assertSelected(list, R.id.btnNoShow);
		String noShow = rows(tab(list, 2));
		assertTrue(noShow, noShow.contains("Meera Iyer - 9876500002\nFacial by Chloe\n" + day(0) + " 05:00 PM"));
		assertFalse(noShow, noShow.contains("Haircut by Anna\n" + day(0) + " 10:00 AM"));
		list.findViewById(R.id.btnUpComing).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertSelected(list, R.id.btnUpComing);

		// Refresh fetches the lists again; New opens the customer search. The shown list is emptied
		// at once, and the fetch leaves it alone until its reply is handled on the UI thread.
		Object before = pager.getAdapter();
		Flow.withText(list.getWindow().getDecorView(), "Refresh").performClick();
		ListView shown = tab(list, 0);
		// Read straight after the click, so this shows the list was emptied synchronously.
		assertEquals(0, shown.getCount());
		// A real one-second pause rather than a wait on a condition, so the empty adapter is
		// checked after the fetch has had time to run.
		Thread.sleep(1000);
		assertEquals(0, shown.getAdapter().getCount());
		// The reply installs a new adapter on the pager, so the wait compares it by identity with
		// the one captured before Refresh.
		Flow.waitFor(() -> pager.getAdapter() != before);
		assertTrue(rows(tab(list, 0)).contains("Rohan Das - 9876500003"));
		Flow.withText(list.getWindow().getDecorView(), "New").performClick();
		Flow.next(list, SearchUserActivity.class);

		// A tap on a row opens that appointment.
		ListView upcomingList = tab(list, 0);
		int row = indexOf(upcomingList, "Rohan Das - 9876500003\nBeard Trim by Anna");
		// The row view is built fresh from the adapter and clicked itself, so it is the row's own
		// click handler that opens the appointment.
		upcomingList.getAdapter().getView(row, null, upcomingList).performClick();
		RescheduleAndCancelActivity detail = Flow.next(list, RescheduleAndCancelActivity.class);
		// Opening an appointment also finishes the list screen.
		assertTrue(list.isFinishing());
		// The detail screen joins name and number with "- ", with no space before the dash, unlike
		// the list rows.
		assertEquals("Rohan Das- 9876500003", ((TextView) detail.findViewById(R.id.nameAndNumber)).getText().toString());
		Parcel parcel = Parcel.obtain(); // the appointment as an intent carries it between processes
		detail.getIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Reads the bean back from the parcelled intent, so the nested service list must survive
		// parcelling; get(1) is the second service entry.
		UpcomingAppBean carried = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("appointmentBean");
		assertEquals("Hair Colour", carried.getServiceInfo().get(1).getSr_name());

		// At a branch with no appointments (picked in My Info) each tab says it is empty.
		Flow.drawer(calendar, "My Info");
		MyInfoActivity myInfo = Flow.next(calendar, MyInfoActivity.class);
		myInfo.findViewById(R.id.linLayLoginMobileNo).performClick();
		// The branch picker is the dialog that the tap on the mobile-number row has just shown.
		ListView branches = ShadowDialog.getLatestDialog().findViewById(R.id.lstViewDialogStaff);
		int lakeView = indexOf(branches, "Lake View");
		branches.performItemClick(branches.getAdapter().getView(lakeView, null, branches), lakeView, lakeView);
		ManagerCalenderActivity lakeCalendar = Flow.next(myInfo, ManagerCalenderActivity.class);
		AppointmentListActivity empty = openList(lakeCalendar);
		// The empty toast for the upcoming tab is shown as the screen opens, before any tab is
		// touched.
		assertEquals("You don't have any upcoming appointment.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tab(empty, 0).getCount());
		empty.findViewById(R.id.btnCompleted).performClick();
		assertEquals("You don't have any complete appointment.", ShadowToast.getTextOfLatestToast());
		((ViewPager) empty.findViewById(R.id.pager)).setCurrentItem(2);
		// The no-show message also appears when the page is changed through the pager rather than
		// by its button.
		assertEquals("You don't have any noshow appointment.", ShadowToast.getTextOfLatestToast());
	}

	/** The date this many days from today, as the lists show it. */
	static String day(int offset) {
		// LocalDate.toString gives yyyy-MM-dd, the form in which the rows print their date.
		return LocalDate.now().plusDays(offset).toString();
	}

	/** From the calendar's drawer, as the app does; returns the list once its tabs are filled. */
	static AppointmentListActivity openList(ManagerCalenderActivity calendar) {
		Flow.drawer(calendar, "All Appointment");
		AppointmentListActivity list = Flow.next(calendar, AppointmentListActivity.class);
		ViewPager pager = list.findViewById(R.id.pager);
		// Both conditions are needed because the adapter can be set before page 0's fragment has a
		// view.
		Flow.waitFor(() -> pager.getAdapter() != null && tab(list, 0) != null);
		return list;
	}

	static void assertSelected(AppointmentListActivity list, int id) {
		for (int tab : new int[] {R.id.btnUpComing, R.id.btnCompleted, R.id.btnNoShow}) {
			// Checks exclusivity: the given button must be selected and each of the other two must
			// not.
			assertEquals(tab == id, list.findViewById(tab).isSelected());
		}
	}

	/** The list of a tab (0 upcoming, 1 completed, 2 no-show), once the pager has made it. */
	static ListView tab(AppointmentListActivity list, int page) {
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			// Fragments without a view yet are skipped, so a page that has not been laid out reads
			// as null and not as an empty list.
			if (f instanceof AppointmentListActivity.DemoFragment && f.getArguments().getInt("someInt") == page
					&& f.getView() != null) {
				return (ListView) f.getView();
			}
		}
		return null;
	}

	/**
	 * Gives one text block per row, each ending in a newline; an empty list gives "".
	 */
	static String rows(ListView lv) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			out.append(Flow.text(lv.getAdapter().getView(i, null, lv))).append('\n');
		}
		return out.toString();
	}

	/**
	 * Returns the first row whose text contains the string; when none does, the AssertionError
	 * lists every row to help diagnose the failure.
	 */
	static int indexOf(ListView lv, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (Flow.text(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows(lv));
	}
}
