/*
 * Runs the manager login screen and the device's push registration. On start it binds the form,
 * builds a country-code picker from SplashActivity's shared list, and, if online, asks Google
 * Cloud Messaging for a registration ID, which it caches in private preferences together with the
 * app version. The volatile regid is written by a background task and read on the UI thread, and
 * login is refused while it is empty. A valid form is posted by UserLoginAsyncTask, whose result
 * goes to parseServerResponse. On success that method saves user fields and permissions to
 * preferences and locations to MyDatabaseHandler, then opens ManagerCalenderActivity.
 */
package com.lanvitia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Adapter.CountryCodeBeanAdapter;
import com.lanvitia.Bean.Location;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.ServerConnection;
import com.lanvitia.Util.UserPreference;
import com.lanvitia.Util.Utility;
import com.lanvitia.Util.Validate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	

	/**
	 * Sender ID passed to gcm.register when no usable cached registration exists.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	AtomicInteger msgId = new AtomicInteger();
	GoogleCloudMessaging gcm;
	/**
	 * Preference key for the cached ID; it is always written together with PROPERTY_APP_VERSION,
	 * so an app update makes the cached ID stale.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static String TAG = "LoginActivity";
	/**
	 * Request code given to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * An empty string means "not registered yet". It is set on the registerInBackground worker
	 * thread and read on the UI thread by performLoginAction and callingWebservice, hence
	 * volatile.
	 */
	volatile String regid = "";
	/**
	 * Set to the application context in initGCM, before registerInBackground can run, because the
	 * background task uses it for GoogleCloudMessaging and for storing the ID.
	 */
	Context context;
	/**
	 * Built once in setCountryCode during init; onClick shows and dismisses this same instance, so
	 * init must run before any click arrives.
	 */
	private Dialog countryCodeDialog;
	public static final String EXTRA_MESSAGE = "message";

	private Button btnLogin;
	ImageView txtLoginCounCodeClick;
	TextView txtLoginCountryCode;
	EditText edtBussinessId, edtLoginMobileNo, edtLoginPassword;
	LinearLayout linLayLoginMobileNo;
	Context appContext;
	ConnectionDetector cd;
	MyDatabaseHandler database;

	/**
	 * Views come first, because init wires listeners. GCM starts only when a connection is
	 * detected; otherwise regid stays empty until a login attempt retries initGCM.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		appContext = this;
		init();
		
		database = new MyDatabaseHandler(appContext);
		cd = new ConnectionDetector(appContext);
		if (cd.isConnectingToInternet()) {
			initGCM(true);
		}

	}

	private void init() {
		edtBussinessId = (EditText) findViewById(R.id.edtBussinessId);
		edtLoginMobileNo = (EditText) findViewById(R.id.edtLoginMobileNo);
		edtLoginPassword = (EditText) findViewById(R.id.edtLoginPassword);
		txtLoginCountryCode = (TextView) findViewById(R.id.txtLoginCountryCode);
		txtLoginCounCodeClick = (ImageView) findViewById(R.id.txtLoginCounCodeClick);
		linLayLoginMobileNo = (LinearLayout) findViewById(R.id.linLayLoginMobileNo);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		linLayLoginMobileNo.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// setCountryCode reads SplashActivity.countryCodeBeanArrayList, so when that list is empty
		// Utility.parseJsonData runs first; either way the dialog gets built.
		if (SplashActivity.countryCodeBeanArrayList.size() > 0) {
			setCountryCode();
		} else {
			Utility.parseJsonData(appContext);
			setCountryCode();
		}

	}

	/**
	 * Uses the cached ID when getRegistrationId returns one; only an empty result starts a network
	 * registration. If Play Services is unavailable, regid keeps its current value.
	 */
	private void initGCM(boolean isOnUI) {
		context = getApplicationContext();
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			if (regid.isEmpty()) {
				registerInBackground(isOnUI);
			}
		}
	}

	/**
	 * Returns true only for SUCCESS. A recoverable error shows the Play Services dialog, and any
	 * other error finishes the activity; both return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * commit() writes synchronously, which is acceptable here because the caller is the background
	 * task.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Returns "" when no ID is stored or when it was stored under another versionCode. For
	 * example, an ID saved at version 5 read by version 6 yields "", forcing re-registration. A
	 * missing version defaults to Integer.MIN_VALUE, so it never matches.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * On success regid is assigned, copied to Utility's "isDevice" preference and saved with the
	 * app version. An IOException skips all of that, so regid keeps its previous value and a later
	 * login tap retries through initGCM.
	 */
	private void registerInBackground(final boolean isOnUI) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// gcm is normally set by initGCM before this task starts; this creates it if
					// that did not happen.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;
					Utility.setSharedPreference(appContext, "isDevice", regid);
					Log.i("registration ID", "" + regid);
					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * versionCode of this package. A NameNotFoundException for the app's own package is rethrown
	 * unchecked.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	
	/**
	 * The file is this activity's private preferences, named after the class's simple name,
	 * "LoginActivity".
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return getSharedPreferences(LoginActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Reuses the dailog_favorites layout as a bottom-anchored, titleless, transparent picker. The
	 * checkbox row is hidden, and the done button is relabelled Cancel and routed through onClick
	 * to dismiss.
	 */
	private void setCountryCode() {
		countryCodeDialog = new Dialog(appContext);
		countryCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
		countryCodeDialog.setContentView(R.layout.dailog_favorites);
		countryCodeDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		countryCodeDialog.setCanceledOnTouchOutside(true);
		((TextView) countryCodeDialog.findViewById(R.id.txtCounDailogHeader))
				.setText("Select country.");
		countryCodeDialog.findViewById(R.id.btnStaffDailogDone)
				.setOnClickListener(this);
		((Button) countryCodeDialog.findViewById(R.id.btnStaffDailogDone))
				.setText("Cancel");

		countryCodeDialog.findViewById(R.id.linlayCheckbox)
				.setVisibility(View.GONE);

		CountryCodeBeanAdapter countryCodeBeanAdapter = new CountryCodeBeanAdapter(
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
						// The adapter wraps the same shared list, so position indexes it directly;
						// a country code of 91 makes the label "+91", and that text, plus sign
						// included, is later sent as inputIsdCode.
						txtLoginCountryCode
								.setText("+"
										+ SplashActivity.countryCodeBeanArrayList
												.get(position)
												.getCountryCodes());
						countryCodeDialog.dismiss();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linLayLoginMobileNo:
			// Relies on the dialog built by setCountryCode during init.
			countryCodeDialog.show();
			break;
		case R.id.btnStaffDailogDone:
			countryCodeDialog.dismiss();
			break;

		case R.id.btnDialogOk:
			// Closes the alert opened through Utility.customDialog.
			Utility.dismissDailog();
			break;
		case R.id.btnLogin:
			performLoginAction();
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is reported, with focus moved to that field.
	 * The network call happens only when every field passes and a registration ID exists.
	 */
	private void performLoginAction() {
		Validate valid = new Validate();

		if (edtBussinessId.getText().toString().trim().length() == 0) {
			Utility.customDialog(LoginActivity.this, appContext,
					"Please enter all information", "Alert!");
			edtBussinessId.requestFocus();
		} else if (edtLoginMobileNo.getText().toString().trim().length() == 0) {
			Utility.customDialog(LoginActivity.this, appContext,
					"Please enter all information", "Alert!");
			edtLoginMobileNo.requestFocus();
		} else if (edtLoginPassword.getText().toString().isEmpty()) {
			Utility.customDialog(LoginActivity.this, appContext,
					"Password field can't be blank.", "Alert!");
			edtLoginPassword.requestFocus();
		} else if (edtLoginPassword.getText().toString().trim().length() < 3) {
			Utility.customDialog(LoginActivity.this, appContext,
					"Confirm password is two small", "Alert!");
			edtLoginPassword.requestFocus();
		} else if (regid.isEmpty()) {
			Utility.customDialog(LoginActivity.this, appContext,
					"Something went wrong. Please try again.", "Alert!");
			initGCM(true);
		} else {
			callingWebservice();
		}
	}

	/**
	 * Every form value is trimmed, including the password. Device type is fixed at "1", and the
	 * GCM ID travels as deviceToken. Connectivity is checked again here because it may have
	 * changed since onCreate.
	 */
	public void callingWebservice() {

		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("inputBusinessId",
				edtBussinessId.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputIdentity",
				edtLoginMobileNo.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputPassword",
				edtLoginPassword.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputIsdCode",
				txtLoginCountryCode.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputDeviceType", "1"));
		nameValuePair.add(new BasicNameValuePair("deviceToken", regid));
		if (cd.isConnectingToInternet()) {
			new UserLoginAsyncTask(
					LoginActivity.this,
					"https://www.manager-api.example/api_v6/manager_login",
					nameValuePair).execute("");
		} else {
			Utility.customDialog(LoginActivity.this, appContext,
					"Internet Connection not available.", "Network Error!!");
		}
	}

	/**
	 * Inner class, so onPostExecute can call the outer parseServerResponse and show dialogs on
	 * this activity.
	 */
	class UserLoginAsyncTask extends AsyncTask<String, Void, String> {

		private String TAG = "UserLoginAsyncTask";
		private CustomProgress customProgress;
		private Context context;
		private String URL;
		ArrayList<NameValuePair> nameValuePair;

		public UserLoginAsyncTask(Context context, String url,
				ArrayList<NameValuePair> nameValuePair) {
			super();
			this.context = context;
			this.URL = url;
			this.nameValuePair = nameValuePair;
			// The request parameters hold the password, so only the URL is logged
			Log.i(TAG, "URL :Request  " + URL);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocking progress shown before the request; onPostExecute dismisses it whatever the
			// outcome.
			customProgress = CustomProgress.show(context, "", false, false,
					null);
		}

		/**
		 * Any exception becomes a null result, which onPostExecute turns into the generic
		 * "Something went wrong" alert.
		 */
		@Override
		protected String doInBackground(String... params) {
			String res;
			try {
				res = new ServerConnection(context).makePostRequest(URL,
						nameValuePair);
			} catch (Exception e) {
				res = null;
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			customProgress.dismiss();
			Log.i(TAG, "URL :Response  " + result);
			if (result != null) {
				parseServerResponse(result);
			} else {
				Utility.customDialog(LoginActivity.this, appContext,
						"Something went wrong. Please try again.", "Alert!");
			}
		}
	}

	/**
	 * Full success needs status "Success" and key "SUCCESS", both compared case-insensitively.
	 * Status "Failed" shows the server's msg. Any other status shows a generic alert. A required
	 * field missing from the JSON raises JSONException, which the catch below only logs, and
	 * preferences written before that point stay written.
	 */
	private void parseServerResponse(String result) {
		Log.e(TAG, "Got server response " + result);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Log.i("json======", "" + jsonObject.toString());
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("Success")) {
					String key = jsonObject.getString("key");
					if (key.equalsIgnoreCase("SUCCESS")) {
						Utility.setSharedPreference(appContext, "isUserId",
								jsonObject.getString("userId"));
						Utility.setSharedPreference(appContext, "isIdentity",
								jsonObject.getString("identity"));
						Utility.setSharedPreference(appContext,
								"isBusinessType",
								jsonObject.getString("business_type"));
						Utility.setSharedPreference(appContext, "isID",
								jsonObject.getString("id"));
						Utility.setSharedPreference(appContext, "isLOGO",
								jsonObject.getString("logo"));
						Utility.setSharedPreference(appContext, "isIsdCode",
								txtLoginCountryCode.getText().toString().trim());
						Utility.setSharedPreferenceBoolean(appContext,
								"isCallApi", true);
						// Existing location rows are deleted before inserting, so the table
						// mirrors this response. The first entry also becomes the default branch;
						// for [{id "7", name "North"}, {id "9", ...}] isBranchId becomes "7" and
						// two rows are inserted.
						JSONArray locatiooArray = jsonObject
								.getJSONArray("location");
						if (locatiooArray != null && locatiooArray.length() > 0) {
							if (database.ifTableContainsRow("location")) {
								database.deleteAllRows("location");
							}
							for (int i = 0; i < locatiooArray.length(); i++) {
								if (i == 0) {
									Utility.setSharedPreference(appContext,
											"isBranchId", locatiooArray
													.getJSONObject(i).getString(
															"id"));
									Utility.setSharedPreference(appContext,
											"isBranchName", locatiooArray
													.getJSONObject(i).getString(
															"name"));
								}
								Location locationModel = new Location(
										locatiooArray.getJSONObject(i)
												.getString("id"), locatiooArray
												.getJSONObject(i).getString(
														"name"));
								database.addLocation(locationModel);
							}
						}

						// Each per_key is stored under its index as the key, and isPermissionSize
						// records the count readers should iterate. Three entries give keys "0",
						// "1", "2" and a size of 3. An empty array leaves any earlier keys and
						// size untouched.
						JSONArray jsonArray = jsonObject
								.getJSONArray("permission");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Utility.setSharedPreference(
										appContext,
										"" + i,
										jsonArray.getJSONObject(i).getString(
												"per_key"));
								Log.i("permission", ""
										+ Utility.getSharedPreferences(
												appContext, "" + i));
							}
							Utility.setIntegerSharedPreference(appContext,
									"isPermissionSize", jsonArray.length());
							Log.i("permission", ""
									+ Utility.getIngerSharedPreferences(
											appContext, "isPermissionSize"));
						}
						// The userId is reused as the token marking login done. finish() removes
						// this screen so Back does not return to it.
						String authToken = jsonObject.getString("userId");
						UserPreference userPreference = new UserPreference(
								LoginActivity.this);
						userPreference.saveLoginDone(authToken);
						Intent intent = new Intent(appContext,
								ManagerCalenderActivity.class);
						appContext.startActivity(intent);
						finish();
					} else {
						Utility.customDialog(LoginActivity.this, appContext,
								"Something went wrong. Please try again.",
								"Alert!");
					}
				} else if (status.equalsIgnoreCase("Failed")) {
					// Every known key and the fallback show the server's msg in the same alert.
					String key = jsonObject.getString("key");
					if (key.equalsIgnoreCase("WORNG_METHOD")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else if (key.equalsIgnoreCase("INVALID_USER")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else if (key.equalsIgnoreCase("INVALID_METHOD")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else if (key.equalsIgnoreCase("VERYFY_ACCOUNT")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else if (key.equalsIgnoreCase("EMPTY_PARAMETER")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else if (key.equalsIgnoreCase("WRONG_BUSINESS_ID")) {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					} else {
						Utility.customDialog(LoginActivity.this, appContext,
								jsonObject.getString("msg"), "Alert!");
					}

				} else {
					Utility.customDialog(LoginActivity.this, appContext,
							"Something went wrong. Please try again.",
							"Alert!");
				}
			} catch (JSONException e) {
				Log.i(TAG, "JSONException while parsing response :" + e);
			}
		}

	}

}
