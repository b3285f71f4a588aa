/*
 * Walks the new-appointment path from the calendar: searching for a customer by dial code and
 * mobile, viewing feedback, picking a customer for services, and registering a new one. Shared
 * helpers open each screen, pick a country, wait for the customer list, and lay the screen out so
 * the list has row views. Selections that screens keep in static fields are emptied before each
 * test, so one test never sees another's picks.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Util.Utility;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

	/**
	 * As in a new app process: the picked services and placements, which the screens keep in static
	 * fields, start empty (the JVM that runs the tests keeps them from one test to the next).
	 */
	static void newProcess() {
		// The services with their details and favourites, the calendar's placement maps and the
		// cart's upcoming list are all static, so each is cleared in place.
		ServicesActivity.serviceArrayList.clear();
		ServicesActivity.serviceIdArrayList.clear();
		ServicesActivity.serviceFavIJKVlaueArrayList.clear();
		ServicesActivity.serviceIdArrayListForFavourite.clear();
		ServicesActivity.serviceNameHashMap.clear();
		ServicesActivity.serviceGenderHashMap.clear();
		ServicesActivity.servicePriceHashMap.clear();
		ServicesActivity.serviceIdHashMap.clear();
		ServicesActivity.serviceDurationHashMap.clear();
		ServicesActivity.checkSubCatHashMap.clear();
		ServicesActivity.searchDetailsHashMap.clear();
		ServicesActivity.favServicesarrayList.clear();
		CustomCalenderActivity.saveIdHashmap.clear();
		CustomCalenderActivity.columnIdHashmap.clear();
		CartActivity.jsonObjUpComingArrayList.clear();
	}

	@Before
	public void start() {
		// JUnit runs this before every test, so each test starts with nothing picked.
		newProcess();
	}

	/** The calendar's add-appointment button ("New", android:onClick="addNewAppoitment"). */
	static SearchUserActivity openSearch(ManagerCalenderActivity calendar) {
		// withText returns null if no view shows "New", and this line would then fail with a
		// NullPointerException.
		Flow.withText(calendar.getWindow().getDecorView(), "New").performClick();
		return Flow.next(calendar, SearchUserActivity.class);
	}

	/** Picks a country in the search screen's picker by its dial code. */
	static void pickCountry(SearchUserActivity search, String code) {
		search.findViewById(R.id.linLayRegMobileNo).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		ListView list = picker.findViewById(R.id.lstViewDialogStaff);
		int pos = 0;
		// The picker's rows follow SplashActivity's country list, so the wanted code's position in
		// that list is the row to tap. An unknown code runs past the end of the list and throws.
		while (!SplashActivity.countryCodeBeanArrayList.get(pos).getCountryCodes().equals(code)) {
			pos++;
		}
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Picking a country closes the dialog.
		assertFalse(picker.isShowing());
	}

	/** Types a mobile and taps search. */
	static void search(SearchUserActivity search, String mobile) {
		Flow.type(search, R.id.mobileNo, mobile);
		search.findViewById(R.id.imgSearchicon).performClick();
	}

	/** The customer list, once the search has filled it and it is laid out. */
	static ListView customers(SearchUserActivity search) {
		ListView list = search.findViewById(R.id.listViewRegisterUsers);
		// A ListView creates its row views only when laid out. So once the adapter has entries,
		// the screen is measured and laid out before any row is looked up.
		Flow.waitFor(() -> list.getAdapter().getCount() > 0);
		layout(search);
		return list;
	}

	/** The listed customer's row, by the name it shows. */
	static View customer(SearchUserActivity search, String shown) {
		// The view showing the name is a child of the row, so its parent is the row whose other
		// views, such as the feedback icon, get tapped.
		return (View) Flow.withText(customers(search), shown).getParent();
	}

	/** From login: search 9876500003 (+91) and pick Rohan Das. */
	static SearchUserActivity rohanPicked(ManagerCalenderActivity calendar) {
		SearchUserActivity search = openSearch(calendar);
		pickCountry(search, "91");
		search(search, "9876500003");
		customer(search, "Rohan Das (Male)").findViewById(R.id.txtViewUserName).performClick();
		return search;
	}

	/** The search screen's button: on to the services for the picked customer. */
	static ServicesActivity services(SearchUserActivity search) {
		// This is the registration button in the action bar's custom view; with a customer picked,
		// it moves on to services.
		search.getActionBar().getCustomView().findViewById(R.id.imgViewRegistrationButton).performClick();
		return Flow.next(search, ServicesActivity.class);
	}

	/** Lays the screen out (as a frame would), so that lists have their rows. */
	static void layout(Activity activity) {
		// Runs 50 ms of pending main-looper work, then measures and lays out the whole window at
		// exactly 1080 by 1920 pixels, as a frame would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	@Test
	public void findACustomerByMobile() throws Exception {
		ManagerCalenderActivity calendar = Flow.login();
		SearchUserActivity search = openSearch(calendar);

		// With the mobile field empty, searching shows the blank-field dialog.
		search.findViewById(R.id.imgSearchicon).performClick();
		Flow.click(Flow.dialogWith("Mobile field can't be blank."), R.id.btnDialogOk);

		// Under +44 the same number finds no one, so the dial code is part of the search. Under
		// +91 it lists two customers, each shown as a name with the gender in brackets.
		pickCountry(search, "44");
		search(search, "9876500003");
		Flow.click(Flow.dialogWith("No customer has this mobile number."), R.id.btnDialogOk);

		pickCountry(search, "91");
		assertEquals("+91", ((TextView) search.findViewById(R.id.txtRegCountryCode)).getText().toString());
		// The mobile typed earlier is still in the field, so tapping search alone repeats that
		// search.
		search.findViewById(R.id.imgSearchicon).performClick();
		ListView list = customers(search);
		String shown = Flow.text(list);
		assertTrue(shown, shown.contains("Rohan Das (Male)") && shown.contains("Kiran Das (Female)"));
		assertEquals(2, list.getAdapter().getCount());

		// The feedback icon opens the customer's feedback page.
		customer(search, "Kiran Das (Female)").findViewById(R.id.feedback).performClick();
		BillActivity feedback = Flow.next(search, BillActivity.class);
		assertEquals("Feedback", ((TextView) feedback.findViewById(R.id.txtBill)).getText().toString());
		// Robolectric's WebView only records the URL. The page is therefore fetched directly, to
		// check that it names the customer, the branch and the service.
		String url = shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			// The \A delimiter makes the whole stream a single token.
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html, html.contains("Kiran Das at Main Street") && html.contains("Hair Colour (PARTIAL)"));
		}

		// Picking Rohan fills the form; the button goes on to the services for him.
		customer(search, "Rohan Das (Male)").findViewById(R.id.txtViewUserName).performClick();
		assertEquals("Rohan Das", ((TextView) search.findViewById(R.id.name)).getText().toString());
		assertEquals("rohan@example.com", ((TextView) search.findViewById(R.id.email)).getText().toString());
		Utility.actionBar.getCustomView().findViewById(R.id.imgViewRegistrationButton).performClick();
		Intent services = shadowOf(search).getNextStartedActivity();
		assertEquals(ServicesActivity.class.getName(), services.getComponent().getClassName());
		// Moving on to services stores the picked customer's id and a lower-case gender.
		assertEquals("12", Utility.getSharedPreferences(search, "isExistUser"));
		assertEquals("male", Utility.getSharedPreferences(search, "isGender"));

		// A later reply that finds no one empties the list shown.
		layout(search);
		// Builds the search task by hand and feeds it a success reply with empty content, to check
		// that the list then shows no rows.
		SearchUserActivity.UserSearchAsyncTask reply = search.new UserSearchAsyncTask(search, "", new java.util.ArrayList<>());
		reply.onPreExecute();
		reply.onPostExecute("{\"status\":\"Success\",\"key\":\"SUCCESS\",\"content\":[]}");
		layout(search);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void registerANewCustomer() {
		ManagerCalenderActivity calendar = Flow.login();
		SearchUserActivity search = openSearch(calendar);
		View register = search.getActionBar().getCustomView().findViewById(R.id.imgViewRegistrationButton);

		// A number with a hyphen finds no one, and registering with it is then refused as an
		// invalid mobile.
		search(search, "98765-0005");
		Flow.click(Flow.dialogWith("No customer has this mobile number."), R.id.btnDialogOk);
		Flow.type(search, R.id.name, "Sara Khan");
		register.performClick();
		Flow.click(Flow.dialogWith("Invalid Mobile number"), R.id.btnDialogOk);

		search(search, "9876500050");
		Flow.click(Flow.dialogWith("No customer has this mobile number."), R.id.btnDialogOk);
		// A two-letter name is refused as too small.
		Flow.type(search, R.id.name, "Sa");
		register.performClick();
		Flow.click(Flow.dialogWith("Name is too small"), R.id.btnDialogOk);

		Flow.type(search, R.id.name, "Sara Khan");
		Flow.type(search, R.id.email, "sara@example.com");
		search.findViewById(R.id.rgBtnFemale).performClick();
		search.findViewById(R.id.rgBtnWalkIN).performClick();
		// With name, email, gender and walk-in chosen, registering starts services with the
		// walkInAppointment flag and stores the new customer's id.
		register.performClick();
		Intent[] started = new Intent[1];
		// The services screen may start later, so the test polls for its start rather than reading
		// it once.
		Flow.waitFor(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null);
		assertEquals(ServicesActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(started[0].getBooleanExtra("walkInAppointment", false));
		String registered = Utility.getSharedPreferences(search, "isExistUser");

		// The server now finds her under that number.
		search(search, "9876500050");
		// Searching the number again lists the new customer. The first entry of
		// Constant.RegisterUserBeanArrayList carries the id stored at registration.
		ListView list = customers(search);
		assertEquals("Sara Khan (Female)\n", Flow.text(list.getChildAt(0).findViewById(R.id.txtViewUserName)));
		assertEquals(registered, com.lanvitia.Constant.Constant.RegisterUserBeanArrayList.get(0).getUser_id());
	}
}
