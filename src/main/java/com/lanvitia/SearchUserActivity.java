/*
 * Lets staff look up a customer by ISD code and mobile number, pick a listed match or register a
 * new one, then continue to ServicesActivity. A tap on the search icon posts the number through
 * UserSearchAsyncTask, and parseServerResponse fills the static Constant.RegisterUserBeanArrayList
 * that RegisterUserAdapter displays. Tapping a listed name copies that user into the form, stores
 * its id under the isExistUser preference and locks the fields. The action bar registration button
 * then either forwards that user or validates the form and posts it through UserRegisterAsyncTask.
 * The onceSearch flag is reset whenever the mobile number text changes, and it gates name, email
 * and registration until a search is made.
 */
package com.lanvitia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Adapter.CountryCodeBeanAdapter;
import com.lanvitia.Bean.UserBean;
import com.lanvitia.Constant.Constant;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.ServerConnection;
import com.lanvitia.Util.Utility;
import com.lanvitia.Util.Validate;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	EditText mobileNo, name, email;
	RadioButton rgBtnMale, rgBtnFemale, rgBtnWalkIN, rgBtnAppointment;
	LinearLayout linLayRegMobileNo;
	ImageView imgSearchicon, imgViewRegistrationButton;
	/**
	 * Holds "m" or "f" from the gender radio group, or "" after any reset; it is sent as
	 * inputGender on registration.
	 */
	String gender = "";

	RegisterUserAdapter registerUserAdapter;
	ListView listViewRegisterUsers;
	Context appContext;
	ListView dList;
	private Dialog countryCodeDialog;
	TextView txtRegCountryCode;

	ConnectionDetector cd;
	/**
	 * While false, name, email and the registration button only raise the "You need to search
	 * once" alert.
	 */
	boolean onceSearch = false;
	/**
	 * Membership of the last tapped listed user, forwarded to ServicesActivity as the member
	 * extra.
	 */
	boolean isMember = false;
	/**
	 * True while Walk-in is checked in the appointment-type group; forwarded as walkInAppointment.
	 */
	boolean isWalkIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_nav_map);

		appContext = SearchUserActivity.this;
		// The result list is static and may still hold rows from an earlier visit, so it and the
		// selected-user id are emptied before the adapter is bound to the list.
		Constant.RegisterUserBeanArrayList.clear();
		Utility.setSharedPreference(appContext, "isExistUser", "");

		init();
		// Must run after init because it touches the views and adapter that init creates; setting
		// mobileNo's text here also fires its watcher.
		clearAllField();
	}

	private void init() {

		Utility.setSharedPreference(appContext, "isBackPressed",
				"SearchUserActivity");

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The search form is inflated into the addLayoutOnActionBar container of slide_nav_map
		// rather than set as the content view.
		LinearLayout addLayoutOnActionBar = (LinearLayout) findViewById(R.id.addLayoutOnActionBar);
		addLayoutOnActionBar.addView(inflater
				.inflate(R.layout.activity_search_user, null));

		dList = (ListView) findViewById(R.id.lstVw_Right_Drawer);
		// onPostCreate, onConfigurationChanged and onOptionsItemSelected use Utility.drawerToggle,
		// and onResume uses Utility.actionBar; both are statics held in Utility.
		Utility.setActionBar(appContext, dList, 0);

		((TextView) Utility.actionBar.getCustomView().findViewById(
				R.id.txtHeader)).setText("Search User");
		getMenuIcon();

		// The country dialog is built from SplashActivity's static list; when that list is empty
		// Utility.parseJsonData runs first, and setCountryCode is called on both paths.
		if (SplashActivity.countryCodeBeanArrayList.size() > 0) {
			setCountryCode();
		} else {
			Utility.parseJsonData(appContext);
			setCountryCode();
		}

		mobileNo = (EditText) findViewById(R.id.mobileNo);
		mobileNo.requestFocus();
		mobileNo.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Any edit of the number invalidates the previous search: onceSearch is cleared, the
			// other fields and the result list are emptied, and the fields are unlocked. For
			// example, tapping a listed user and then typing one more digit drops that user's
			// isExistUser id.
			@Override
			public void afterTextChanged(Editable s) {
				clearAllFieldAcceptMobileNumber();
				enableAllFild();
			}
		});

		linLayRegMobileNo = (LinearLayout) findViewById(R.id.linLayRegMobileNo);
		linLayRegMobileNo.setOnClickListener(this);

		imgSearchicon = (ImageView) findViewById(R.id.imgSearchicon);
		imgSearchicon.setOnClickListener(this);

		name = (EditText) findViewById(R.id.name);
		name.setOnClickListener(this);
		// Focusing name or email before a search raises the alert; onClick repeats the same check
		// for taps on these fields.
		name.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (!onceSearch) {
						Utility.customDialog(SearchUserActivity.this, appContext,
								"You need to search once", "Alert!");
					}
				}
			}
		});

		email = (EditText) findViewById(R.id.email);
		email.setOnClickListener(this);
		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (!onceSearch) {
						Utility.customDialog(SearchUserActivity.this, appContext,
								"You need to search once", "Alert!");
					}
				}

			}
		});

		// Both the gender group and the appointment-type group report to the same
		// onCheckedChanged.
		RadioGroup radioSelectionSex = (RadioGroup) findViewById(R.id.rdGroup);
		radioSelectionSex.setOnCheckedChangeListener(this);

		RadioGroup rdGroupAppointmentType = (RadioGroup) findViewById(R.id.rdGroupAppointmentType);
		rdGroupAppointmentType.setOnCheckedChangeListener(this);

		imgViewRegistrationButton = (ImageView) Utility.actionBar
				.getCustomView().findViewById(R.id.imgViewRegistrationButton);

		imgViewRegistrationButton.setOnClickListener(this);

		listViewRegisterUsers = (ListView) findViewById(R.id.listViewRegisterUsers);
		// The adapter holds the static list itself, so results appear only by clearing or filling
		// Constant.RegisterUserBeanArrayList and then calling notifyDataSetChanged.
		registerUserAdapter = new RegisterUserAdapter(appContext,
				Constant.RegisterUserBeanArrayList);
		listViewRegisterUsers.setAdapter(registerUserAdapter);

		txtRegCountryCode = (TextView) findViewById(R.id.txtRegCountryCode);
		// If reading the stored ISD code throws, the label falls back to +91. Both requests drop
		// the label's first character with substring(1), so it must carry a leading character
		// before the digits.
		try {
			txtRegCountryCode.setText(""
					+ Utility.getSharedPreferences(appContext, "isIsdCode"));
		} catch (Exception e) {
			txtRegCountryCode.setText("+91");

		}
		// These buttons are looked up after the listeners are registered; onCheckedChanged and the
		// clear methods depend on them.
		rgBtnMale = (RadioButton) findViewById(R.id.rgBtnMale);
		rgBtnFemale = (RadioButton) findViewById(R.id.rgBtnFemale);
		rgBtnAppointment = (RadioButton) findViewById(R.id.rgBtnAppointment);
		rgBtnWalkIN = (RadioButton) findViewById(R.id.rgBtnWalkIN);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Utility.drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utility.drawerToggle.onConfigurationChanged(newConfig);
	}

	/* forces the overflow (3 dots) menu to show in the action bar */
	private void getMenuIcon() {
		// Writes false into the framework's private static sHasPermanentMenuKey by reflection; the
		// config argument is ignored for a static field, and any failure, such as the field not
		// existing, is only printed.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The drawer toggle gets the item first; anything it does not consume goes to the default
		// handling.
		if (Utility.drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.setSharedPreference(appContext, "isBackPressed",
				"SearchUserActivity");

		// The action bar views are Utility statics shared across screens, so the header text and
		// this screen's registration-button listener are reapplied on every resume.
		Utility.setActionBar(appContext, dList, 0);
		((TextView) Utility.actionBar.getCustomView().findViewById(
				R.id.txtHeader)).setText("Search User");
		Utility.actionBar.getCustomView().findViewById(
				R.id.imgViewRegistrationButton).setOnClickListener(this);
		final ImageView application_logo = (ImageView) Utility.actionBar
				.getCustomView().findViewById(R.id.application_logo);
		// With a stored logo file name, the image is fetched as a center-cropped bitmap and shown
		// through a RoundedBitmapDrawable; with an empty name the bundled app_logo is set as
		// background.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {
			Glide.with(appContext)
					.load("https://www.backend.example/files/businesslogo_mobile/"
							+ Utility.getSharedPreferences(appContext, "isLOGO"))
					.asBitmap().centerCrop()
					.into(new BitmapImageViewTarget(application_logo) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(appContext.getResources(), resource);
							application_logo
									.setImageDrawable(circularBitmapDrawable);
						}
					});

		} else {
			application_logo.setBackgroundResource(R.drawable.app_logo);
		}
	}

	private void setCountryCode() {

		// A new dialog is created on each call; it sits at the bottom, has no title, uses a
		// transparent window and closes on outside touches.
		countryCodeDialog = new Dialog(appContext);
		countryCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
		countryCodeDialog.setContentView(R.layout.dailog_favorites);
		countryCodeDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		countryCodeDialog.setCanceledOnTouchOutside(true);

		((TextView) countryCodeDialog.findViewById(R.id.txtCounDailogHeader))
				.setText("Select country.");
		// The dialog's done button is relabelled Cancel and routed to onClick, which only
		// dismisses the dialog.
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
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes SplashActivity's list directly, so the adapter must
						// show that list in the same order; for example, a code of 91 becomes the
						// label +91.
						txtRegCountryCode
								.setText("+"
										+ SplashActivity.countryCodeBeanArrayList
												.get(position)
												.getCountryCodes());
						countryCodeDialog.dismiss();

					}
				});
	}

	@Override
	public void onClick(View view) {
		// One handler serves the form, the country dialog, the action bar button and the
		// btnDialogOk button, which it closes through Utility.dismissDailog.
		switch (view.getId()) {

		case R.id.btnDialogOk:
			Utility.dismissDailog();
			break;

		case R.id.imgSearchicon:
			// onceSearch is set before validation, so a tap with an empty number still unlocks
			// name, email and registration until the number changes.
			onceSearch = true;
			performSearchAction();
			break;

		case R.id.name:
			if (!onceSearch) {
				Utility.customDialog(this, appContext, "You need to search once", "Alert!");
			}
			break;

		case R.id.email:
			if (!onceSearch) {
				Utility.customDialog(this, appContext, "You need to search once", "Alert!");
			}
			break;

		case R.id.linLayRegMobileNo:
			// disableAllFild makes this row unclickable, so the country code cannot change while a
			// listed user is selected.
			countryCodeDialog.show();
			break;

		case R.id.btnStaffDailogDone:
			countryCodeDialog.dismiss();
			break;
		case R.id.imgViewRegistrationButton:
			// A non-empty isExistUser, set by tapping a listed user or by a successful
			// registration, sends the user straight to ServicesActivity; otherwise the form is
			// validated and registered.
			if (onceSearch) {
				if (Utility.getSharedPreferences(appContext, "isExistUser")
						.length() > 0) {
					Intent intentService = new Intent(appContext,
							ServicesActivity.class);
					intentService.putExtra("member", isMember);
					intentService.putExtra("addServiceFlag", false);
					intentService.putExtra("walkInAppointment", isWalkIn);
					startActivity(intentService);
				} else {
					performRegisterAction();
				}
			} else {
				Utility.customDialog(this, appContext,
						"You need to search once", "Alert!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches on the checked id of the group that fired, so gender cases and appointment
		// cases never mix; with nothing checked the id is -1 and no case runs. The checked button
		// is bolded and its partner set back to normal.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rgBtnMale:
			gender = "m";
			rgBtnMale.setTypeface(null, Typeface.BOLD);
			rgBtnFemale.setTypeface(null, Typeface.NORMAL);
			break;
		case R.id.rgBtnFemale:
			gender = "f";
			rgBtnFemale.setTypeface(null, Typeface.BOLD);
			rgBtnMale.setTypeface(null, Typeface.NORMAL);
			break;
		case R.id.rgBtnWalkIN:
			rgBtnAppointment.setTypeface(null, Typeface.NORMAL);
			rgBtnWalkIN.setTypeface(null, Typeface.BOLD);
			isWalkIn = true;
			break;
		case R.id.rgBtnAppointment:
			rgBtnWalkIN.setTypeface(null, Typeface.NORMAL);
			rgBtnAppointment.setTypeface(null, Typeface.BOLD);
			isWalkIn = false;
			break;
		}
	}

	/* for user registration API */
	private void performRegisterAction() {
		// Checks run in order and stop at the first failure, focusing the failing field: number
		// not blank, Validate.isValidPhone, name not empty, then a trimmed name of at least three
		// characters. For example, " Al " passes the empty check but trims to "Al" and fails the
		// length check. Email and gender are not checked.
		Validate validation = new Validate();
		if (mobileNo.getText().toString().trim().length() == 0) {

			Utility.customDialog(this, appContext,
					"Please enter all information", "Alert!");
			mobileNo.requestFocus();

		} else if (!validation.isValidPhone(mobileNo.getText().toString())) {
			Utility.customDialog(this, appContext,
					"Invalid Mobile number", "Alert!");
			mobileNo.requestFocus();
		}

		else if (name.getText().toString().isEmpty()) {
			Utility.customDialog(this, appContext,
					"Name field can't be blank.", "Alert!");
			name.requestFocus();
		} else if (name.getText().toString().trim().length() < 3) {
			Utility.customDialog(this, appContext,
					"Name is too small", "Alert!");
			name.requestFocus();
		} else {
			callingRegisterservice();
		}

	}

	/* for user search API */
	private void performSearchAction() {

		new Validate();
		// Only emptiness is checked before a search; the phone format check belongs to
		// registration.
		if (mobileNo.getText().toString().trim().length() == 0) {
			Utility.customDialog(this, appContext,
					"Mobile field can't be blank.", "Alert!");
			mobileNo.requestFocus();
		} else {
			callingWebservice();
		}
	}

	public void callingWebservice() {
		// Posts the stored isID and isBranchId preferences with the trimmed number and the ISD
		// label minus its first character, so +91 is sent as 91.
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", Utility
				.getSharedPreferences(appContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputLocationId", Utility
				.getSharedPreferences(appContext, "isBranchId")));
		nameValuePair.add(new BasicNameValuePair("inputMobile", mobileNo
				.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputIsdCode",
				txtRegCountryCode.getText().toString().trim().substring(1)));

		cd = new ConnectionDetector(appContext);
		// Without connectivity no task starts and only the network alert is shown.
		if (cd.isConnectingToInternet()) {

			new UserSearchAsyncTask(
					this,
					"https://www.backend.example/api_v6/search_user_by_mobile",
					nameValuePair).execute("");
		} else {
			Utility.customDialog(this, appContext,
					"Internet Connection not available.", "Network Error!!");
		}
	}

	public void callingRegisterservice() {
		// Name and email are trimmed; gender may be "", since no step requires a radio button to
		// be checked.
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", Utility
				.getSharedPreferences(appContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputName", name.getText()
				.toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputEmail", email.getText()
				.toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputGender", gender));
		nameValuePair.add(new BasicNameValuePair("inputMobile", mobileNo
				.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("inputIsdCode",
				txtRegCountryCode.getText().toString().trim().substring(1)));

		// Gender is stored before the connectivity check, so it is saved even when no request is
		// sent.
		Utility.setSharedPreference(appContext, "isGender", gender);

		cd = new ConnectionDetector(appContext);
		if (cd.isConnectingToInternet()) {
			new UserRegisterAsyncTask(
					this,
					"https://www.backend.example/api_v6/manage_referensial_user_by_manager",
					nameValuePair).execute("");
		} else {
			Utility.customDialog(this, appContext,
					"Internet Connection not available.", "Network Error!!");
		}
	}

	/**
	 * Binds UserBean rows to custom_user_row; the list it holds is the shared static result list,
	 * so it sees every clear and fill made elsewhere.
	 */
	public class RegisterUserAdapter extends BaseAdapter {

		ArrayList<UserBean> userArrayList;
		private LayoutInflater inflater;
		Context appContext;

		public RegisterUserAdapter(Context mcontext,
				ArrayList<UserBean> userArrayList) {
			this.userArrayList = userArrayList;
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appContext = mcontext;

		}

		@Override
		public int getCount() {
			return userArrayList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder, but both click listeners are replaced on every
			// bind so they capture the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_user_row,
						parent, false);
				holder = new ViewHolder();
				holder.txtViewUserName = (TextView) convertView
						.findViewById(R.id.txtViewUserName);
				holder.memberIcon = (ImageView) convertView
						.findViewById(R.id.memberIcon);
				holder.feedback = (ImageView) convertView
						.findViewById(R.id.feedback);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String gender = userArrayList.get(position).getU_gender();
			// Case-insensitive m/male and f/female become (Male) or (Female), and any other value
			// is appended as it stands; for example, name A with gender "M" shows "A (Male)".
			if (gender.equalsIgnoreCase("m") || gender.equalsIgnoreCase("male")) {
				gender = "(Male)";
			} else if (gender.equalsIgnoreCase("f")
					|| gender.equalsIgnoreCase("female")) {
				gender = "(Female)";
			}

			holder.txtViewUserName.setText(userArrayList.get(position)
					.getU_name() + " " + gender);

			// INVISIBLE rather than GONE keeps the row layout the same with or without the icon.
			if (userArrayList.get(position).isMembership()) {
				holder.memberIcon.setVisibility(View.VISIBLE);
			} else {
				holder.memberIcon.setVisibility(View.INVISIBLE);
			}

			holder.txtViewUserName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a row copies the user into the form; any gender other than m/male,
					// including an empty one, checks Female.
					name.setText(userArrayList.get(position).getU_name());
					email.setText(userArrayList.get(position).getU_email());
					String gender = userArrayList.get(position).getU_gender();
					if (gender.equalsIgnoreCase("m")
							|| gender.equalsIgnoreCase("male")) {
						rgBtnMale.setChecked(true);
						rgBtnFemale.setChecked(false);
						Utility.setSharedPreference(appContext, "isGender",
								"male");
					} else {
						rgBtnMale.setChecked(false);
						rgBtnFemale.setChecked(true);
						Utility.setSharedPreference(appContext, "isGender",
								"female");
					}
					if (userArrayList.get(position).isMembership()) {
						isMember = true;
					} else {
						isMember = false;
					}
					// Storing the user id here is what makes the registration button forward this
					// user instead of registering.
					Utility.setSharedPreference(appContext, "isExistUser",
							userArrayList.get(position).getUser_id());
					// disableAllFild also empties gender, so after the radio changes above trigger
					// onCheckedChanged, gender still ends as ""; this path forwards an existing
					// user and does not send gender.
					disableAllFild();
				}
			});

			holder.feedback.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both preferences must hold integers; Integer.parseInt throws
					// NumberFormatException otherwise.
					int locationid = Integer.parseInt(Utility
							.getSharedPreferences(appContext, "isBranchId"));
					int managerid = Integer.parseInt(Utility
							.getSharedPreferences(appContext, "isUserId"));
					String url = "https://www.backend.example/feedbackappointment/viewappointment?app=app"
							+ "&user_id=" + managerid + "&customer_id="
							+ userArrayList.get(position).getUser_id()
							+ "&location_id=" + locationid;
					Log.i("url", "======== " + url);

					// The built feedback page address is passed to BillActivity along with the
					// title Feedback.
					Intent intent = new Intent(SearchUserActivity.this,
							BillActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("name", "Feedback");
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's three views in the row tag so findViewById runs only when a row is
		 * inflated.
		 */
		private class ViewHolder {
			TextView txtViewUserName;
			ImageView memberIcon;
			ImageView feedback;
		}

	}

	/**
	 * Expects {status, key, content[] | msg}. The list is cleared before status is checked, so a
	 * failed search leaves it empty. Every entry must carry all ten keys read below; a
	 * JSONException ends parsing with the generic error dialog.
	 */
	private void parseServerResponse(String json) {
		JSONObject jobj;
		try {

			// A null string is skipped and no dialog is shown.
			if (json != null) {
				jobj = new JSONObject(json);
				Log.i("json======", "" + jobj.toString());
				String status = jobj.getString("status");
				// Clearing and notifying happen before the status check, so stale rows disappear
				// even when the search fails.
				Constant.RegisterUserBeanArrayList.clear();
				registerUserAdapter.notifyDataSetChanged();
				if (status.equalsIgnoreCase("Success")) {

					if (jobj.getString("key").equalsIgnoreCase("SUCCESS")) {
						JSONArray jsonArray = jobj.getJSONArray("content");
						// A successful reply with an empty content array leaves the list empty and
						// shows no message.
						if ((jsonArray != null) && (jsonArray.length() > 0)) {
							for (int i = 0; i < jsonArray.length(); i++) {

								String user_id = jsonArray.getJSONObject(i)
										.getString("user_id");
								String u_email = jsonArray.getJSONObject(i)
										.getString("u_email");
								// This local name hides the name EditText field until the end of
								// the loop body.
								String name = jsonArray.getJSONObject(i)
										.getString("name");
								String u_mobile = jsonArray.getJSONObject(i)
										.getString("u_mobile");
								String u_gender = jsonArray.getJSONObject(i)
										.getString("u_gender");
								String u_status = jsonArray.getJSONObject(i)
										.getString("u_status");
								String u_isd_code = jsonArray.getJSONObject(i)
										.getString("u_isd_code");
								String u_role = jsonArray.getJSONObject(i)
										.getString("u_role");
								String ref_user_status = jsonArray
										.getJSONObject(i).getString(
												"ref_user_status");

								UserBean ub = new UserBean(user_id, u_email,
										name, u_mobile, u_gender, u_status,
										u_isd_code, u_role, ref_user_status);

								String membership = jsonArray.getJSONObject(i)
										.getString("membership");
								// Only "1" marks a member; values such as "0" or "true" give
								// false, and a numeric 1 also reads as "1" through getString.
								if (membership.equalsIgnoreCase("1")) {
									ub.setMembership(true);
								} else {
									ub.setMembership(false);
								}

								Constant.RegisterUserBeanArrayList.add(ub);

							}
							registerUserAdapter.notifyDataSetChanged();
						}
					} else {
						Utility.customDialog(SearchUserActivity.this, appContext,
								"Something went wrong. Please try again.",
								"Alert!");
					}

				} else if (status.equalsIgnoreCase("Failed")) {
					// Only these three keys show the server's msg; any other Failed key shows
					// nothing.
					if (jobj.getString("key").equalsIgnoreCase("EMPTY_USER")) {
						Utility.customDialog(SearchUserActivity.this,
								appContext, jobj.getString("msg"), "Alert!");
					} else if (jobj.getString("key").equalsIgnoreCase(
							"INVALID_METHOD")) {
						Utility.customDialog(SearchUserActivity.this,
								appContext, jobj.getString("msg"), "Alert!");
					} else if (jobj.getString("key").equalsIgnoreCase(
							"EMPTY_PARAMETER")) {
						Utility.customDialog(SearchUserActivity.this,
								appContext, jobj.getString("msg"), "Alert!");
					}

					registerUserAdapter.notifyDataSetChanged();

				} else {
					Utility.customDialog(SearchUserActivity.this, appContext,
							"Something went wrong. Please try again.", "Alert!");
				}
			}
		} catch (JSONException e) {
			registerUserAdapter.notifyDataSetChanged();
			Utility.customDialog(SearchUserActivity.this, appContext,
					"Something went wrong. Please try again.", "Alert!");
		}

	}

	/* clears the form first; leaves the screen only when it is already empty */
	@Override
	public void onBackPressed() {
		// Typed text, a checked gender or listed results count as content; the appointment-type
		// choice does not.
		if (mobileNo.getText().toString().length() > 0
				|| name.getText().toString().length() > 0
				|| email.getText().toString().length() > 0
				|| rgBtnMale.isChecked() == true
				|| rgBtnFemale.isChecked() == true
				|| Constant.RegisterUserBeanArrayList.size() > 0) {
			// enableAllFild runs after the clear to unlock fields that a row selection locked.
			clearAllField();
			enableAllFild();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sends the registration post off the UI thread behind a CustomProgress indicator and handles
	 * the reply back on the UI thread.
	 */
	class UserRegisterAsyncTask extends AsyncTask<String, Void, String> {

		private String TAG = "UserRegisterAsyncTask";
		private Context context;
		private String URL;
		private CustomProgress customProgress;
		ArrayList<NameValuePair> nameValuePair;

		public UserRegisterAsyncTask(Context context, String URL,
				ArrayList<NameValuePair> nameValuePair) {
			this.context = context;
			this.URL = URL;
			this.nameValuePair = nameValuePair;
			Log.i(TAG, "URL :Request  " + nameValuePair.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(context, "", false, false,
					null);
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			ServerConnection serverConnection;
			try {
				serverConnection = new ServerConnection(context);
				// Any exception while building the connection or posting becomes a null result,
				// which onPostExecute reports as the generic error.
				str = serverConnection.makePostRequest(URL, nameValuePair);
			} catch (Exception e) {
				str = null;
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The indicator is dismissed before any result handling, so every branch, errors
			// included, closes it.
			customProgress.dismiss();
			Log.i(TAG, "URL :Response  " + result);

			if (result != null) {
				JSONObject job;
				try {
					job = new JSONObject(result);
					String status = job.getString("status");

					if (status.equalsIgnoreCase("Success")) {

						// USER_INTER and REFERENSIAL_USER_INTER both store the returned
						// ref_user_id as isExistUser, so a later tap on the button forwards that
						// user; member is always false on this path.
						if (job.getString("key").equalsIgnoreCase("USER_INTER")) {
							Utility.setSharedPreference(appContext,
									"isExistUser",
									job.getString("ref_user_id"));
							Toast.makeText(appContext, job.getString("msg"),
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(appContext,
									ServicesActivity.class);
							intent.putExtra("member", false);
							intent.putExtra("addServiceFlag", false);
							intent.putExtra("walkInAppointment", isWalkIn);
							startActivity(intent);
						}

						else if (job.getString("key").equalsIgnoreCase(
								"REFERENSIAL_USER_INTER")) {
							Utility.setSharedPreference(appContext,
									"isExistUser",
									job.getString("ref_user_id"));
							Toast.makeText(appContext, job.getString("msg"),
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(appContext,
									ServicesActivity.class);
							intent.putExtra("member", false);
							intent.putExtra("addServiceFlag", false);
							intent.putExtra("walkInAppointment", isWalkIn);
							startActivity(intent);
						}

						else if (job.getString("key").equalsIgnoreCase(
								"DATABASE_PROBLEM")) {
							// A database problem shows the message and clears the whole form,
							// number included.
							Toast.makeText(appContext, job.getString("msg"),
									Toast.LENGTH_LONG).show();
							clearAllField();
						}

					} else if (status.equalsIgnoreCase("Failed")) {

						// Each listed Failed key shows the server's msg; other Failed keys and
						// unlisted Success keys show nothing.
						if (job.getString("key").equalsIgnoreCase("EMPTY_USER")) {
							Utility.customDialog(SearchUserActivity.this,
									appContext, job.getString("msg"), "Alert!");
						} else if (job.getString("key").equalsIgnoreCase(
								"INVALID_METHOD")) {
							Utility.customDialog(SearchUserActivity.this,
									appContext, job.getString("msg"), "Alert!");
						} else if (job.getString("key").equalsIgnoreCase(
								"EMPTY_PARAMETER")) {
							Utility.customDialog(SearchUserActivity.this,
									appContext, job.getString("msg"), "Alert!");
						} else if (job.getString("key").equalsIgnoreCase(
								"REF_USER_PRESENT")) {
							Utility.customDialog(SearchUserActivity.this,
									appContext, job.getString("msg"), "Alert!");
						}

						else if (job.getString("key").equalsIgnoreCase(
								"MAIN_USER")) {
							Utility.customDialog(SearchUserActivity.this,
									appContext, job.getString("msg"), "Alert!");
						}

					} else {
						Utility.customDialog(SearchUserActivity.this, appContext,
								"Something went wrong. Please try again.",
								"Alert!");
					}

				} catch (JSONException e) {
					Utility.customDialog(SearchUserActivity.this, appContext,
							"Something went wrong. Please try again.", "Alert!");
				}
			} else {
				Utility.customDialog(SearchUserActivity.this, appContext,
						"Something went wrong. Please try again.", "Alert!");
			}

		}
	}

	/**
	 * Posts the search in the same way and passes any non-null reply to parseServerResponse, which
	 * owns the result list.
	 */
	class UserSearchAsyncTask extends AsyncTask<String, Void, String> {

		private String TAG = "UserLoginAsyncTask";
		private Context context;
		private String URL;
		private CustomProgress customProgress;
		ArrayList<NameValuePair> nameValuePair;

		public UserSearchAsyncTask(Context context, String URL,
				ArrayList<NameValuePair> nameValuePair) {
			this.context = context;
			this.URL = URL;
			this.nameValuePair = nameValuePair;
			Log.i(TAG, "URL :Request  " + nameValuePair.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(context, "", false, false,
					null);
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			ServerConnection serverConnection;
			try {
				serverConnection = new ServerConnection(context);
				str = serverConnection.makePostRequest(URL, nameValuePair);
			} catch (Exception e) {
				str = null;
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			customProgress.dismiss();
			Log.i(TAG, "URL :Response  " + result);
			if (result != null) {
				parseServerResponse(result);
			} else {
				Utility.customDialog(SearchUserActivity.this, appContext,
						"Something went wrong. Please try again.", "Alert!");
			}
		}
	}

	/**
	 * Locks the form after a listed user is picked: name and email cannot take focus by touch, the
	 * gender buttons and the country row stop reacting, and gender is emptied. The mobile number
	 * stays editable, and editing it calls enableAllFild.
	 */
	public void disableAllFild() {
		name.setFocusableInTouchMode(false);
		email.setFocusableInTouchMode(false);
		rgBtnMale.setClickable(false);
		rgBtnFemale.setClickable(false);
		linLayRegMobileNo.setClickable(false);
		gender = "";
	}

	/**
	 * Undoes disableAllFild and empties gender; both callers clear the radio buttons first.
	 */
	public void enableAllFild() {
		name.setFocusableInTouchMode(true);
		email.setFocusableInTouchMode(true);
		rgBtnMale.setClickable(true);
		rgBtnFemale.setClickable(true);
		linLayRegMobileNo.setClickable(true);
		gender = "";

	}

	/**
	 * Full reset, number included. Setting mobileNo's text fires its watcher, and emptying
	 * isExistUser stops the registration button from forwarding a user.
	 */
	public void clearAllField() {
		mobileNo.setText("");
		name.setText("");
		email.setText("");
		rgBtnMale.setChecked(false);
		rgBtnFemale.setChecked(false);

		rgBtnMale.setTypeface(null, Typeface.NORMAL);
		rgBtnFemale.setTypeface(null, Typeface.NORMAL);
		gender = "";
		Constant.RegisterUserBeanArrayList.clear();
		registerUserAdapter.notifyDataSetChanged();
		Utility.setSharedPreference(appContext, "isExistUser", "");

	}

	/**
	 * Resets everything tied to the previous search except the number itself, so a new number
	 * needs a new search and a new selection.
	 */
	public void clearAllFieldAcceptMobileNumber() {
		onceSearch = false;
		name.setText("");
		email.setText("");
		rgBtnMale.setChecked(false);
		rgBtnFemale.setChecked(false);
		gender = "";
		Constant.RegisterUserBeanArrayList.clear();
		registerUserAdapter.notifyDataSetChanged();
		rgBtnMale.setTypeface(null, Typeface.NORMAL);
		rgBtnFemale.setTypeface(null, Typeface.NORMAL);
		Utility.setSharedPreference(appContext, "isExistUser", "");

	}
}
