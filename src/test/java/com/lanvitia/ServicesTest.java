/*
 * Robolectric tests of the services screen, reached after logging in and picking a customer. They
 * cover the catalogue tree it draws, saving that tree to the local tables and reading it back on a
 * later visit, ticking services from the tree and from search, removing one in the cart, and
 * handing the picks to the booking grid; the staff list adapter is also tested on its own. The
 * drawn tree is compared as one string built by tree, through awaitTree, against strings such as
 * CATALOGUE. Each test reaches the screen in the same order: login, customer picked, then
 * services.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.Adapter.ShearGeniusAdapter;
import com.lanvitia.Util.MyDatabaseHandler;
import com.lanvitia.Util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void start() {
		// Runs before each test, so the helpers below start from what SearchUserTest.newProcess
		// prepares rather than from an earlier test's screens.
		SearchUserTest.newProcess();
	}

	/** The catalogue tree as drawn: category[sub-category[service, ...], ...] (Spa lists its services directly). */
	static String tree(ServicesActivity services) {
		// Walks three levels of views. Each child of the list is a category with a header and a
		// rows container; a row whose id is linearServicePrice is a service sitting directly in
		// the category, and any other row is a sub-category whose items are services. Categories
		// are joined by a space and rows and items by commas, so Spa with two direct services
		// gives Spa[Facial,Head Massage], while Hair gives Hair[Cuts[Haircut,Beard
		// Trim],Colour[Hair Colour]].
		ViewGroup list = services.findViewById(R.id.linLayExpendableList);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View category = list.getChildAt(i);
			out.append(i > 0 ? " " : "").append(((TextView) category.findViewById(R.id.txtMainHeader)).getText()).append('[');
			ViewGroup rows = category.findViewById(R.id.linear_scroll);
			for (int j = 0; j < rows.getChildCount(); j++) {
				View row = rows.getChildAt(j);
				out.append(j > 0 ? "," : "");
				if (row.getId() == R.id.linearServicePrice) {
					out.append(((TextView) row.findViewById(R.id.txtServiceName)).getText());
				} else {
					out.append(((TextView) row.findViewById(R.id.txtCategoryHeader)).getText()).append('[');
					ViewGroup items = row.findViewById(R.id.linear_scroll_third);
					for (int k = 0; k < items.getChildCount(); k++) {
						out.append(k > 0 ? "," : "").append(((TextView) items.getChildAt(k).findViewById(R.id.txtServiceName)).getText());
					}
					out.append(']');
				}
			}
			out.append(']');
		}
		return out.toString();
	}

	/** Waits for the services screen to draw this tree. */
	static void awaitTree(ServicesActivity services, String expected) {
		// If the wait throws, the assertion in finally still runs. When the trees differ, its
		// AssertionError replaces the wait's exception, so the failure shows the expected and the
		// drawn tree side by side; when they agree, the wait's exception propagates unchanged.
		try {
			Flow.waitFor(() -> tree(services).equals(expected));
		} finally {
			assertEquals(expected, tree(services));
		}
	}

	/** The service row of the tree with this name. */
	static View service(ServicesActivity services, String name) {
		// The matching view holds only the name, so its parent, the whole row, is returned; the
		// tests click that row and look up its checkbox in it.
		View text = Flow.withText(services.findViewById(R.id.linLayExpendableList), name);
		return (View) text.getParent();
	}

	static String cartCount() {
		// Reads the badge through the static Utility.actionBar rather than through a given
		// activity, so it shows whatever custom view that field holds at the time.
		return ((TextView) Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).getText().toString();
	}

	static int rows(SQLiteDatabase db, String table) {
		// queryNumEntries returns a long; the counts checked here are small enough for the int
		// cast.
		return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
	}

	/**
	 * Two categories: Hair reaches its services through the Cuts and Colour sub-categories, and
	 * Spa lists its two services directly, five services in all, which matches the service table
	 * count asserted below.
	 */
	static final String CATALOGUE = "Hair[Cuts[Haircut,Beard Trim],Colour[Hair Colour]] Spa[Facial,Head Massage]";

	@Test
	public void catalogueTreeSavedOfflineSearchAndTick() throws Exception {
		ManagerCalenderActivity calendar = Flow.login();
		SearchUserActivity search = SearchUserTest.rohanPicked(calendar);
		ServicesActivity first = SearchUserTest.services(search);
		awaitTree(first, CATALOGUE);

		// Opening a category shows its sub-categories.
		first.findViewById(R.id.relLayMainHeader).performClick();
		assertTrue(Flow.text(first.findViewById(R.id.linLayExpendableList)).contains("Cuts\n"));

		// Saved to the tables; the next visit reads them (a change made there shows) with no call.
		SQLiteDatabase db = new MyDatabaseHandler(first).getWritableDatabase();
		assertEquals(2, rows(db, "category"));
		assertEquals(3, rows(db, "subcategory"));
		assertEquals(5, rows(db, "service"));
		// Renaming service 1 only in the database shows where the next tree comes from: a tree
		// read from the server would still say Haircut, while one read from the tables says
		// Haircut (saved).
		db.execSQL("UPDATE service SET srName = 'Haircut (saved)' WHERE srId = '1'");
		first.onBackPressed();
		ServicesActivity services = SearchUserTest.services(search);
		// Matching "Haircut," with its trailing comma changes only the Cuts entry, giving
		// Hair[Cuts[Haircut (saved),Beard Trim],...].
		awaitTree(services, CATALOGUE.replace("Haircut,", "Haircut (saved),"));
		// isCallApi is false after the second visit, which agrees with the tree having come from
		// the tables without a call.
		assertFalse(Utility.getSharedPreferencesBoolean(services, "isCallApi"));

		// Ticking in the tree and in the search list counts in the action bar.
		service(services, "Hair Colour").performClick();
		assertEquals("1", cartCount());
		ListView found = services.findViewById(R.id.listViewSearch);
		// The capitalised query must still find two entries, Haircut (saved) and Hair Colour, so
		// the search does not depend on case; "massage" then narrows the list to Head Massage
		// alone.
		Flow.type(services, R.id.edtTxtinputSearchService, "HAIR");
		Flow.waitFor(() -> found.getAdapter().getCount() == 2);
		Flow.type(services, R.id.edtTxtinputSearchService, "massage");
		Flow.waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, found.getVisibility());
		// ListView creates its row views only when it is laid out, so layout runs before child 0
		// is read and clicked.
		SearchUserTest.layout(services);
		assertEquals("Head Massage\nINR 350\n", Flow.text(found.getChildAt(0)));
		// A tick from the search list adds to the same count as the earlier tree tick, taking it
		// from 1 to 2.
		found.getChildAt(0).performClick();
		assertEquals("2", cartCount());

		// Next takes both on to the booking grid, each with its catalogue gender.
		Utility.actionBar.getCustomView().findViewById(R.id.txtNext).performClick();
		// Next starts the booking grid and leaves the picked services in the isServiceJSON
		// preference under the "service" array, one object per tick.
		assertEquals(CustomCalenderActivity.class.getName(),
				shadowOf(services).getNextStartedActivity().getComponent().getClassName());
		JSONArray picked = new JSONObject(Utility.getSharedPreferences(services, "isServiceJSON")).getJSONArray("service");
		assertEquals(2, picked.length());
		for (int i = 0; i < picked.length(); i++) {
			// The object's JSON is passed as the failure message, so a wrong gender shows which
			// service carried it.
			assertEquals(picked.getJSONObject(i).toString(), "both", picked.getJSONObject(i).getString("service_gender"));
		}
	}

	@Test
	public void cartRemovesAServiceFromTheBooking() throws Exception {
		ManagerCalenderActivity calendar = Flow.login();
		ServicesActivity services = SearchUserTest.services(SearchUserTest.rohanPicked(calendar));
		awaitTree(services, CATALOGUE);
		// Ticking these three services from the tree gives a badge of 3 before the cart opens.
		for (String name : new String[] {"Haircut", "Beard Trim", "Head Massage"}) {
			service(services, name).performClick();
		}
		assertEquals("3", cartCount());
		Utility.actionBar.getCustomView().findViewById(R.id.ImagvwCart).performClick();
		CartActivity cart = Flow.next(services, CartActivity.class);
		ListView list = cart.findViewById(R.id.lstVwCart);
		SearchUserTest.layout(cart);
		String shown = Flow.text(list);
		// Each cart row shows the name, the duration in Min and the price in Rs.
		assertTrue(shown, shown.contains("Haircut\n45 Min\nRs 250") && shown.contains("Beard Trim\n30 Min\nRs 120")
				&& shown.contains("Head Massage\n30 Min\nRs 350"));

		// The parent of the matched text is the row that holds this service's remove button.
		View beard = (View) Flow.withText(list, "Beard Trim\n30 Min").getParent();
		beard.findViewById(R.id.imgVwRemoveCart).performClick();
		SearchUserTest.layout(cart);
		// After a fresh layout the adapter holds only the two remaining services.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(!Flow.text(list).contains("Beard Trim"));

		// The booking grid gets only what is left.
		cart.findViewById(R.id.txtCartNext).performClick();
		CustomCalenderActivity grid = Flow.next(cart, CustomCalenderActivity.class);
		ViewGroup strip = grid.findViewById(R.id.linLayService);
		// The grid fills its service strip later, so the test waits for a first child before
		// reading it; the grid writes durations in lower-case min, unlike the cart's Min.
		Flow.waitFor(() -> strip.getChildCount() > 0);
		String toPlace = Flow.text(strip);
		assertTrue(toPlace, toPlace.contains("Haircut\n45 min") && toPlace.contains("Head Massage\n30 min"));
		assertTrue(toPlace, !toPlace.contains("Beard Trim"));
		// isServiceId holds the remaining service ids joined by commas; order is not asserted,
		// only that exactly two ids are present and that they are 1 and 5.
		java.util.List<String> ids = java.util.Arrays.asList(Utility.getSharedPreferences(grid, "isServiceId").split(","));
		assertEquals(2, ids.size());
		assertTrue(ids.toString(), ids.contains("1") && ids.contains("5"));
	}

	@Test
	public void lakeViewCategoriesWithoutSubCategoriesOfflineAndSearchDialogAdd() {
		ManagerCalenderActivity calendar = Flow.login();
		// Branch id 4 is saved before the customer is picked, and the tree expected afterwards is
		// lakeView, not CATALOGUE.
		Utility.setSharedPreference(calendar, "isBranchId", "4");
		SearchUserActivity search = SearchUserTest.rohanPicked(calendar);
		// Nails and Wax list their services directly, while Hair reaches them through Cuts.
		String lakeView = "Hair[Cuts[Haircut,Beard Trim]] Nails[Manicure] Wax[Arm Wax]";
		ServicesActivity first = SearchUserTest.services(search);
		awaitTree(first, lakeView);
		// Leaving and reopening must draw the same tree again on the second visit.
		first.onBackPressed();
		ServicesActivity services = SearchUserTest.services(search);
		awaitTree(services, lakeView);

		// Yes in the search confirmation adds the service: counted and ticked in the tree.
		services.searchStr = "Manicure";
		ServicesActivity.searchDetailsHashMap.put("1,0,0", "Manicure");
		// The dialog is raised by hand with the screen passed twice; pressing Yes must both count
		// the service and tick its checkbox in the tree.
		Utility.customYesNoDialog(services, services, "Add Manicure?", "Alert!");
		Flow.click(Flow.dialogWith("Add Manicure?"), R.id.btnDialogYes);
		assertEquals("1", cartCount());
		assertTrue(((CheckBox) service(services, "Manicure").findViewById(R.id.checkBoxServicePrice)).isChecked());
	}

	@Test
	public void staffListShowsNamesAndKeepsTicks() throws Exception {
		// staffIdsHashmap is static, so it is cleared first to keep ticks made elsewhere from
		// showing in this row.
		ShearGeniusAdapter.staffIdsHashmap.clear();
		java.util.ArrayList<JSONObject> staff = new java.util.ArrayList<>();
		staff.add(new JSONObject("{\"st_id\":\"7\",\"u_fname\":\"Anna\"}"));
		ShearGeniusAdapter adapter = new ShearGeniusAdapter(RuntimeEnvironment.getApplication(), 4, staff, null);
		// getView gets null both for the recycled view and for the parent, so the row is built
		// fresh with no container.
		View row = adapter.getView(0, null, null);
		assertEquals("Anna\n", Flow.text(row));
		row.findViewById(R.id.checkBoxStaffName).performClick();
		// A second getView with no recycled view builds a new row, so its ticked box shows that
		// the tick is kept outside the first row's view.
		assertTrue(((CheckBox) adapter.getView(0, null, null).findViewById(R.id.checkBoxStaffName)).isChecked());
	}
}
