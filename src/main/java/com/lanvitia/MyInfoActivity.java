/*
 * Shows and edits the signed-in user's name, mobile number, email and dialing code, and lets the
 * user switch the current branch location. On creation, init builds a location picker from the
 * local database when it holds rows, starts GetMyInfo with action "0" to load the profile, and
 * builds a country code picker. The Edit button makes the fields editable; a second tap validates
 * them and starts GetMyInfo with action "1" to save. The count and dialogcount fields carry the
 * edit mode and the after-save navigation between clicks.
 */
package com.lanvitia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Adapter.CountryCodeBeanAdapter;
import com.lanvitia.Adapter.LocationBeanAdapter;
import com.lanvitia.Bean.Location;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.EmailUtil;
import com.lanvitia.Util.Utility;
import com.lanvitia.Util.Validate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener: the edit button, the location row, the dialogs' cancel
 * button and the alert OK button all route through onClick by view id.
 */
@SuppressLint("InflateParams")
public class MyInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate, so it serves both as Context and as the dialog owner.
	 */
	Context appContext;
	/**
	 * Created in onCreate before init, which reads the location table through it.
	 */
	MyDatabaseHandler database;
	LinearLayout linLayLoginMobileNo;
	TextView locationnametxt;
	ImageView locationselect;
	public ArrayList<JSONObject> jsonObjArrayList = new ArrayList<JSONObject>();
	/**
	 * Filled from the countrycode.json asset by parseJsonData, one JSONObject per element of its
	 * "country" array.
	 */
	private ArrayList<JSONObject> countryInfoArrayList = new ArrayList<JSONObject>();
	/**
	 * Country code picker, built in parseJsonData; its rows come from
	 * SplashActivity.countryCodeBeanArrayList.
	 */
	private Dialog countryCodeDialog;
	/**
	 * Location picker; stays null unless the "location" table has at least one row when init runs.
	 */
	private Dialog countryCodeDialogLoc;
	ConnectionDetector cd;
	/**
	 * Edit mode of the form: 0 means read-only with the button showing "Edit", 1 means editable
	 * with the button showing "Done".
	 */
	int count = 0;
	/**
	 * Set to 1 once an update succeeds, so that the next OK tap opens ManagerCalenderActivity and
	 * closes this screen.
	 */
	int dialogcount = 0;
	ListView dList;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		appContext = this;
		database = new MyDatabaseHandler(appContext);
		// init looks up views, so it must run after setContentView.
		init();
	}

	/**
	 * Posts to the user_info endpoint and shows a progress dialog while the request runs.
	 * params[0] selects the action, params[1] is the user id; for an update, params[2..5] are
	 * name, mobile, email and ISD code, in that order.
	 */
	public class GetMyInfo extends AsyncTask<String, Void, String> {
		private CustomProgress customProgress;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shown on the UI thread before the request and dismissed first thing in
			// onPostExecute.
			customProgress = CustomProgress.show(appContext, "", false, false,
					null);
		}

		@Override
		protected String doInBackground(String... params) {

			String returnString = null;
			ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			// To get Info
			if (params[0].endsWith("0")) {
				listNameValuePairs.add(new BasicNameValuePair("inputUserId",
						params[1]));
				listNameValuePairs.add(new BasicNameValuePair("id", Utility
						.getSharedPreferences(appContext, "isID")));
			} else {
				// To update Info
				listNameValuePairs.add(new BasicNameValuePair("inputAction",
						params[0]));
				listNameValuePairs.add(new BasicNameValuePair("inputUserId",
						params[1]));
				listNameValuePairs
						.add(new BasicNameValuePair("inputName", params[2]));
				listNameValuePairs.add(new BasicNameValuePair("inputEmail",
						params[4]));
				listNameValuePairs.add(new BasicNameValuePair("inputMobile",
						params[3]));
				// The ISD code is the trimmed text of txtMyInfoCountryCode, which the fetch and
				// the picker both fill with a leading "+", so the value is sent with that sign.
				listNameValuePairs.add(new BasicNameValuePair("inputIsdCode",
						params[5]));
				listNameValuePairs.add(new BasicNameValuePair("id", Utility
						.getSharedPreferences(appContext, "isID")));
			}

			// A null return leads onPostExecute to show "Unexpected error."
			returnString = Utility.postParamsAndfindJSON(
					"https://www.service.example/api_v6/user_info", listNameValuePairs);
			listNameValuePairs.clear();
			return returnString;
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("result is " + result);
			customProgress.dismiss();

			if (result == null) {
				Utility.customDialog(MyInfoActivity.this, appContext,
						"Unexpected error.", "Alert!");
			} else {
				JSONObject jsonobj;
				try {
					// The reply is parsed here to tell "Failed" from "Success"; a missing "msg" on
					// failure also lands in the catch below.
					jsonobj = new JSONObject(result);
					// A missing "status" throws here, and the catch below shows the generic alert.
					String res = jsonobj.getString("status");
					if (res.equalsIgnoreCase("Failed")) {
						Utility.customDialog(MyInfoActivity.this, appContext,
								jsonobj.getString("msg"), "Alert!");
					} else if (res.equalsIgnoreCase("Success")
							&& result != null) {

						JSONObject jsonObject;
						try {
							// Success replies are parsed a second time; a JSONException here, such
							// as a missing "key" or a missing userInfo field, is only printed,
							// with no alert.
							jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("Success")) {
								// The key tells a fetch reply from an update reply. For example,
								// {"status":"Success","key":"GET_SUCCESS","userInfo":{...}} fills
								// the form from name, u_email, u_mobile and u_isd_code.
								if (jsonObject.getString("key")
										.equalsIgnoreCase("GET_SUCCESS")) {
									// get user Information
									if (jsonObject.has("userInfo")) {
										JSONObject jsonObj = jsonObject
												.getJSONObject("userInfo");
										((EditText) findViewById(R.id.edtMyInfoName))
												.setText(jsonObj
														.getString("name"));
										((EditText) findViewById(R.id.edtMyInfoEmail))
												.setText(jsonObj
														.getString("u_email"));
										((TextView) findViewById(R.id.edtMyInfoMobileNo))
												.setText(jsonObj
														.getString("u_mobile"));
										((TextView) findViewById(R.id.txtMyInfoCountryCode))
												.setText("+"
														+ jsonObj
																.getString("u_isd_code"));

									}
								} else if (jsonObject.getString("key")
										.equalsIgnoreCase("SUCCESSFULLY_UPDATE")) {
									// info updated
									Utility.customDialog(MyInfoActivity.this,
											appContext, jsonobj
													.getString("msg"),
											"Alert!");
									// Set after the alert is shown; the alert's OK tap reads it in
									// onClick.
									dialogcount = 1;
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Utility.customDialog(MyInfoActivity.this, appContext,
							"Unexpected error.", "Alert!");
				}
			}

		}
	}

	@Override
	public void onClick(View v) {

		// OK on the alert: it always closes the alert, and after a successful update it also
		// leaves for ManagerCalenderActivity.
		if (v.getId() == R.id.btnDialogOk) {
			Utility.dismissDailog();
			if (dialogcount == 1) {
				appContext.startActivity(new Intent(appContext,
						ManagerCalenderActivity.class));
				finish();
			}
		}
		// Edit my info
		else if (v.getId() == R.id.btnMyinfo) {
			// The first tap only unlocks the three fields and relabels the button; the country
			// code is changed only through its picker.
			if (count == 0) {

				((Button) findViewById(R.id.btnMyinfo)).setText("Done");
				findViewById(R.id.edtMyInfoName)
						.setFocusableInTouchMode(true);
				findViewById(R.id.edtMyInfoMobileNo)
						.setFocusableInTouchMode(true);
				findViewById(R.id.edtMyInfoEmail)
						.setFocusableInTouchMode(true);
				// The form stays in edit mode until every check below passes, so a failed check
				// keeps count at 1 and the next tap validates again.
				count = 1;
			} else if (count == 1) {
				// The first failing check shows its alert and focuses its field. For example, a
				// name of "Al" is non-empty but trims to length 2, which is under 3, so it stops
				// at the second check.
				Validate validate = new Validate();
				if (((EditText) findViewById(R.id.edtMyInfoName)).getText()
						.toString().trim().isEmpty()) {
					Utility.customDialog(this, appContext, "Name Required",
							"Alert!");
					findViewById(R.id.edtMyInfoName)
							.requestFocus();
				} else if (((EditText) findViewById(R.id.edtMyInfoName))
						.getText().toString().trim().length() < 3) {
					Utility.customDialog(this, appContext,
							"Name is two small", "Alert!");
					findViewById(R.id.edtMyInfoName)
							.requestFocus();
				} else if (((EditText) findViewById(R.id.edtMyInfoMobileNo))
						.getText().toString().isEmpty()) {
					Utility.customDialog(this, appContext,
							"10 digit mobile number.", "Alert!");
					findViewById(R.id.edtMyInfoMobileNo)
							.requestFocus();
				} else if (!validate.isValidPhone(((EditText) findViewById(R.id.edtMyInfoMobileNo))
						.getText().toString())) {
					Utility.customDialog(this, appContext,
							"Invalid mobile number", "Alert!");
					findViewById(R.id.edtMyInfoMobileNo)
							.requestFocus();
				} else if (((EditText) findViewById(R.id.edtMyInfoEmail))
						.getText().toString().trim().isEmpty()) {
					Utility.customDialog(this, appContext, "Email Required",
							"Alert!");
					findViewById(R.id.edtMyInfoEmail)
							.requestFocus();
				} else if (!EmailUtil.checkEmail(((EditText) findViewById(R.id.edtMyInfoEmail))
						.getText().toString().trim())) {
					Utility.customDialog(this, appContext,
							"Valid Email format Required", "Alert!");
					findViewById(R.id.edtMyInfoEmail)
							.requestFocus();
				} else {
					((Button) findViewById(R.id.btnMyinfo)).setText("Edit");
					findViewById(R.id.edtMyInfoName)
							.setFocusableInTouchMode(false);
					findViewById(R.id.edtMyInfoMobileNo)
							.setFocusableInTouchMode(false);
					findViewById(R.id.edtMyInfoEmail)
							.setFocusableInTouchMode(false);
					count = 0;
					// The values are read again here, after the checks passed, and sent in
					// GetMyInfo's update order: name, mobile, email, code.
					String mobNo = ((EditText) findViewById(R.id.edtMyInfoMobileNo))
							.getText().toString().trim();
					new GetMyInfo().execute("1", Utility
							.getSharedPreferences(appContext, "isUserId"),
							((EditText) findViewById(R.id.edtMyInfoName))
									.getText().toString().trim(), mobNo,
							((EditText) findViewById(R.id.edtMyInfoEmail))
									.getText().toString().trim(),
							((TextView) findViewById(R.id.txtMyInfoCountryCode))
									.getText().toString().trim());
				}
			}
		} else if (v.getId() == R.id.btnStaffDailogDone) {

			// Both pickers use the same cancel button id and this listener, so either cancel
			// dismisses both. The catch covers countryCodeDialogLoc being null when no locations
			// were stored.
			try {
				countryCodeDialog.dismiss();

			} catch (Exception e) {
			}
			try {
				countryCodeDialogLoc.dismiss();

			} catch (Exception e) {
			}

		} else if (v.getId() == R.id.linLayLoginMobileNo) {
			// the location dialog only exists when locations are stored
			if (countryCodeDialogLoc != null) {
				countryCodeDialogLoc.show();
			}

		}
	}

	/**
	 * Builds the location picker from the same dialog layout as the country picker. Choosing a row
	 * saves that branch and restarts ManagerCalenderActivity.
	 */
	private void setLocationPicker(final ArrayList<Location> locationList) {
		countryCodeDialogLoc = new Dialog(appContext);
		countryCodeDialogLoc.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryCodeDialogLoc.getWindow().setGravity(Gravity.BOTTOM);
		countryCodeDialogLoc.setContentView(R.layout.dailog_favorites);
		countryCodeDialogLoc.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		countryCodeDialogLoc.setCanceledOnTouchOutside(true);
		((TextView) countryCodeDialogLoc.findViewById(R.id.txtCounDailogHeader))
				.setText("Select Location.");
		// Routed to onClick's btnStaffDailogDone branch, which dismisses the dialog.
		countryCodeDialogLoc.findViewById(R.id.btnStaffDailogDone)
				.setOnClickListener(this);
		((Button) countryCodeDialogLoc.findViewById(R.id.btnStaffDailogDone))
				.setText("Cancel");
		countryCodeDialogLoc.findViewById(R.id.linlayCheckbox)
				.setVisibility(View.GONE);

		LocationBeanAdapter locationBeanAdapter = new LocationBeanAdapter(
				appContext, 1, locationList);
		((ListView) countryCodeDialogLoc
				.findViewById(R.id.lstViewDialogStaff))
				.setAdapter(locationBeanAdapter);
		locationBeanAdapter.notifyDataSetChanged();
		((ListView) countryCodeDialogLoc
				.findViewById(R.id.lstViewDialogStaff))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						locationnametxt.setText(locationList.get(position)
								.getLocationName());
						// The chosen branch id and name are saved in shared preferences; init
						// reads isBranchName to label the location row.
						Utility.setSharedPreference(appContext, "isBranchId",
								locationList.get(position).getLocationID());
						Utility.setSharedPreference(appContext, "isBranchName",
								locationList.get(position).getLocationName());
						countryCodeDialogLoc.dismiss();
						// Set before the restart so that the next screen can see that a new branch
						// was picked.
						Utility.setSharedPreferenceBoolean(appContext,
								"isCallApi", true);
						Intent intent=new Intent(appContext, ManagerCalenderActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// NEW_TASK together with CLEAR_TASK clears the existing task before the
						// calendar activity starts, so back does not return to this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

						finish();
						
					}
				});

	}

	/**
	 * Runs once from onCreate. The location picker is built before the fetch starts, and
	 * parseJsonData runs after it, so both dialogs exist before any click arrives.
	 */
	private void init() {

		linLayLoginMobileNo = (LinearLayout) findViewById(R.id.linLayLoginMobileNo);
		linLayLoginMobileNo.setOnClickListener(this);

		locationnametxt = (TextView) findViewById(R.id.locationnametxt);
		locationselect = (ImageView) findViewById(R.id.locationselect);
		// Without stored locations the picker is never created, and the location row's click does
		// nothing.
		if (database.ifTableContainsRow("location")) {
			ArrayList<Location> locationList = database.showAllLocation();
			setLocationPicker(locationList);
			locationnametxt.setText(Utility.getSharedPreferences(appContext,
					"isBranchName"));
		}
		cd = new ConnectionDetector((appContext));
		// Check for internet connection
		if (cd.isConnectingToInternet()) {
			new GetMyInfo().execute("0", Utility.getSharedPreferences(
					appContext, "isUserId"));
		} else {
			Utility.customDialog(MyInfoActivity.this, appContext,
					"Please check internet connection.", "Alert!");
		}
		findViewById(R.id.btnMyinfo).setOnClickListener(this);
		parseJsonData();
		final ImageView applicationLogo = (ImageView) findViewById(R.id.application_logo);

		// A non-empty isLOGO value is a file name appended to the logo base URL; otherwise the
		// bundled app_logo drawable is set as the background.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {
			Glide.with(appContext)
					.load("https://www.service.example/files/businesslogo_mobile/"
							+ Utility.getSharedPreferences(appContext, "isLOGO"))
					.asBitmap().centerCrop()
					.into(new BitmapImageViewTarget(applicationLogo) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(appContext.getResources(),
											resource);

							applicationLogo.setImageDrawable(circularBitmapDrawable);
						}
					});
		} else {
			applicationLogo
			.setBackgroundResource(R.drawable.app_logo);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (Utility.drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the "country" array from the countrycode.json asset into countryInfoArrayList, then
	 * builds the country code picker.
	 */
	public void parseJsonData() {
		JSONArray jsonArray = null;
		StringBuilder stringBuilder;
		try {
			String jsonLocation = "countrycode.json";
			InputStream is = getAssets().open(jsonLocation);
			InputStreamReader reader = new InputStreamReader(is);
			stringBuilder = new StringBuilder();
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			// Lines are joined with '\n' so that the whole asset becomes one string for
			// JSONObject.
			while ((line = br.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append('\n');
			}
			br.close();
			jsonArray = new JSONObject(stringBuilder.toString())
					.getJSONArray("country");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObjMain = jsonArray.getJSONObject(i);
				countryInfoArrayList.add(jsonObjMain);
			}

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		countryCodeDialog = new Dialog(appContext);
		countryCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
		countryCodeDialog.setContentView(R.layout.dailog_favorites);
		countryCodeDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		countryCodeDialog.setCanceledOnTouchOutside(true);
		((TextView) countryCodeDialog.findViewById(R.id.txtCounDailogHeader))
				.setText("Select country.");
		((Button) countryCodeDialog.findViewById(R.id.btnStaffDailogDone))
				.setText("Cancel");
		countryCodeDialog.findViewById(R.id.btnStaffDailogDone)
				.setOnClickListener(this);
		countryCodeDialog.findViewById(R.id.linlayCheckbox)
				.setVisibility(View.GONE);
		// The picker lists SplashActivity.countryCodeBeanArrayList, so that static list must
		// already be filled when this screen opens.
		CountryCodeBeanAdapter countryCodeBeanAdapter = new com.lanvitia.Adapter.CountryCodeBeanAdapter(
				appContext, 1, SplashActivity.countryCodeBeanArrayList);
		((ListView) countryCodeDialog.findViewById(R.id.lstViewDialogStaff))
				.setAdapter(countryCodeBeanAdapter);
		((ListView) countryCodeDialog.findViewById(R.id.lstViewDialogStaff))
				.setAdapter(countryCodeBeanAdapter);
		countryCodeBeanAdapter.notifyDataSetChanged();
		((ListView) countryCodeDialog.findViewById(R.id.lstViewDialogStaff))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						((TextView) findViewById(R.id.txtMyInfoCountryCode))
								.setText("+"
										+ SplashActivity.countryCodeBeanArrayList
												.get(position)
												.getCountryCodes());

						countryCodeDialog.dismiss();
					}
				});

	}

}
