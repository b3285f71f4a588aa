/*
 * Static helpers shared by the screens. The preference getters and setters use the default
 * SharedPreferences, with defaults of "", 1 and false. Each dialog helper keeps its last dialog in
 * a static field and dismisses it before building a new one, so at most one dialog of each kind is
 * shown. The calendar dialog field is also read by the radio-button styling methods, so one of the
 * two calendar dialogs must already have been built. setActionBar configures the calling
 * activity's action bar and drawer and routes drawer taps by menu label.
 */
package com.lanvitia.Util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.Adapter.sliderAdapter;
import com.lanvitia.AppointmentListActivity;
import com.lanvitia.Bean.CountryCodeBean;
import com.lanvitia.Constant.Constant;
import com.lanvitia.ManagerCalenderActivity;
import com.lanvitia.MyInfoActivity;
import com.lanvitia.R;
import com.lanvitia.SplashActivity;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: preferences, dialogs, the action bar with its drawer, the
 * country list, time formatting and the form POST.
 */
public class Utility {

	/**
	 * These two fields hold the last caller's action bar and toggle and are replaced on every
	 * setActionBar call.
	 */
	public static ActionBar actionBar;
	public static ActionBarDrawerToggle drawerToggle;
	/**
	 * The current staff or block-time dialog; boldChecked searches this same field.
	 */
	public static Dialog dialog;
	private static Dialog alertDialog, yesNoDialog, callDialog;

	public static String getSharedPreferences(Context context, String key) {
		// A missing key reads as "".
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void setSharedPreference(Context context, String key, String value) {
		// commit() writes to storage before returning, so a read right after sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static int getIngerSharedPreferences(Context context, String key) {
		// A missing key reads as 1, not 0.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
	}

	public static void setIntegerSharedPreference(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getSharedPreferencesBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	private static Dialog newDialog(Context context, int layout) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(layout);
		// Every helper dialog is non-cancelable, so Back and outside taps leave it open; only its
		// buttons' listener or a dismiss helper closes it.
		d.setCancelable(false);
		return d;
	}

	private static void dismiss(Dialog d) {
		// Null and already hidden dialogs are skipped.
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
	}

	private static Dialog messageDialog(View.OnClickListener listener, Context context, int layout, String message,
			int... buttons) {
		Dialog d = newDialog(context, layout);
		((TextView) d.findViewById(R.id.txtDialogMessage)).setText(message);
		// The same listener serves every button, so it must tell them apart by view id.
		for (int button : buttons) {
			d.findViewById(button).setOnClickListener(listener);
		}
		d.show();
		return d;
	}

	public static void customDialog(View.OnClickListener listener, Context context, String message, String title) {
		// The previous alert is dismissed first, so repeated calls never stack two alerts.
		dismiss(alertDialog);
		alertDialog = messageDialog(listener, context, R.layout.custom_dialog, message, R.id.btnDialogOk);
		((TextView) alertDialog.findViewById(R.id.txtDialogTitle)).setText(title);
	}

	public static void dismissDailog() {
		dismiss(alertDialog);
	}

	public static void customYesNoDialog(View.OnClickListener listener, Context context, String message, String kind) {
		dismiss(yesNoDialog);
		yesNoDialog = messageDialog(listener, context, R.layout.custom_dialog_yes_no, message, R.id.btnDialogYes,
				R.id.btnDialogNo);
	}

	public static void dismissYesNoDailog() {
		dismiss(yesNoDialog);
	}

	public static void customCallDialog(View.OnClickListener listener, Context context, String title, String mobile) {
		dismiss(callDialog);
		callDialog = messageDialog(listener, context, R.layout.custom_dialog_call, mobile, R.id.btnDialogCall,
				R.id.btnDialogCancel);
	}

	public static void dismissCallDailog() {
		dismiss(callDialog);
	}

	private static void calenderDialog(View.OnClickListener listener, Context context, int layout, int group,
			RadioGroup.OnCheckedChangeListener checkedListener) {
		dismiss(dialog);
		dialog = newDialog(context, layout);
		((RadioGroup) dialog.findViewById(group)).setOnCheckedChangeListener(checkedListener);
		dialog.findViewById(R.id.btnDialogOkStaff).setOnClickListener(listener);
		dialog.findViewById(R.id.btnDialogCancelStaff).setOnClickListener(listener);
	}

	public static void customDialogForStaffAppointment(View.OnClickListener listener, Context context,
			RadioGroup.OnCheckedChangeListener checkedListener, String customerName, String action) {
		calenderDialog(listener, context, R.layout.custom_dialog_staff, R.id.rdGroup, checkedListener);
		((TextView) dialog.findViewById(R.id.txtDialogTitle)).setText(customerName);
		RadioButton rdBtnCheckIn = (RadioButton) dialog.findViewById(R.id.rdBtnCheckIn);
		// The literal "hide", in any case, removes the check-in choice; any other value becomes
		// that button's label.
		if (action.equalsIgnoreCase("hide")) {
			rdBtnCheckIn.setVisibility(View.GONE);
		} else {
			rdBtnCheckIn.setText(action);
		}
		// Shown only after the title and check-in option are set.
		dialog.show();
	}

	public static void customDialogForBlockTime(View.OnClickListener listener, Context context,
			RadioGroup.OnCheckedChangeListener checkedListener) {
		calenderDialog(listener, context, R.layout.custom_dialog_block_time, R.id.rdGroupBlockTime, checkedListener);
		dialog.show();
	}

	public static void dismissDailogForCalender() {
		dismiss(dialog);
	}

	/**
	 * Makes the checked button bold and every other child normal; each child of the group is cast
	 * to RadioButton.
	 */
	private static void boldChecked(int group, int checkedId) {
		// Reads the static dialog, so it acts on whichever calendar dialog was built last.
		RadioGroup radioGroup = (RadioGroup) dialog.findViewById(group);
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rdBtn = (RadioButton) radioGroup.getChildAt(i);
			rdBtn.setTypeface(null, rdBtn.getId() == checkedId ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	public static void unBoldRadioButton(int checkedId) {
		boldChecked(R.id.rdGroup, checkedId);
	}

	public static void unBoldRadioButtonOfBlockTime(int checkedId) {
		boldChecked(R.id.rdGroupBlockTime, checkedId);
	}

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** "HH:mm:ss" (24 hours) to "hh:mm AM/PM"; a value that does not parse is returned as it is. */
	public static String changeTimeFormat(String time) {
		try {
			// Example: "19:00:00" parses as 19:00, because parse leaves the trailing ":ss" unread,
			// and formats as "07:00 PM"; Locale.US keeps the AM/PM marker in English.
			return new SimpleDateFormat("hh:mm a", Locale.US)
					.format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
		} catch (Exception e) {
			// A null input also lands here and comes back as null.
			return time;
		}
	}

	/** The body of the form POST, or null on any failure. */
	public static String postParamsAndfindJSON(String url, ArrayList<NameValuePair> params) {
		try {
			// ServerConnection's constructor does nothing with its context, so null is passed.
			return new ServerConnection(null).makePostRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Fills SplashActivity.countryCodeBeanArrayList from assets/countrycode.json, in file order. */
	public static void parseJsonData(Context context) {
		// Cleared first, so a second call does not duplicate entries.
		SplashActivity.countryCodeBeanArrayList.clear();
		try {
			InputStream is = context.getAssets().open("countrycode.json");
			// The \A delimiter makes next() return the whole stream as one token. The top-level
			// JSON object must hold a "country" array.
			JSONArray country = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray("country");
			is.close();
			// A failure at entry i leaves entries 0 to i-1 in the list, because the catch does not
			// clear it.
			for (int i = 0; i < country.length(); i++) {
				JSONObject jsonObject = country.getJSONObject(i);
				SplashActivity.countryCodeBeanArrayList.add(new CountryCodeBean(
						jsonObject.getString("country_name"), jsonObject.getString("country_code")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The action bar's custom view and the drawer of slide_nav_map, whose items open their screens
	 * by label.
	 */
	public static void setActionBar(Context context, ListView drawerList, int mode) {
		// The context must be an Activity; any other kind fails this cast.
		final Activity activity = (Activity) context;
		actionBar = activity.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.custom_action_bar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		// The toggle listens to drawer open and close events so the home icon follows the drawer.
		drawerLayout.setDrawerListener(drawerToggle);

		// Items come from Constant.menu, and a click position maps back into that same array.
		drawerList.setAdapter(new sliderAdapter(context, Constant.menu));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer is closed before any screen is started.
				drawerLayout.closeDrawers();
				String label = Constant.menu[position];
				// Dispatch goes by label text, so renaming a menu entry stops it from opening
				// anything; an unmatched label does nothing.
				if (label.equals("Home")) {
					activity.startActivity(new Intent(activity, ManagerCalenderActivity.class));
				} else if (label.equals("My Info")) {
					activity.startActivity(new Intent(activity, MyInfoActivity.class));
				} else if (label.equals("All Appointment")) {
					activity.startActivity(new Intent(activity, AppointmentListActivity.class));
				} else if (label.equals("Logout")) {
					// Constructed and not kept.
					new LogOutManager(activity);
				}
			}
		});
	}
}
