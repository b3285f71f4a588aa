package com.lanvitia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Bean.Bean;
import com.lanvitia.Bean.BlockTimeBean;
import com.lanvitia.Bean.MyAppointmentService;
import com.lanvitia.Bean.StaffAppoitmentBean;
import com.lanvitia.Bean.StaffBean;
import com.lanvitia.Bean.UpcomingAppBean;
import com.lanvitia.Util.ApplicationWebUpdate;
import com.lanvitia.Util.CalenderCalculation;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.LogOutManager;
import com.lanvitia.Util.ServerConnection;
import com.lanvitia.Util.Utility;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own arrow buttons and for the dialog buttons whose ids
 * onClick tests, and as the radio listener for both dialog radio groups, so those handlers route
 * by view or group id rather than by separate listener objects.
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class ManagerCalenderActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
	// Calendar used for date stepping; the arrow and day-strip handlers first set it from
	// selectedDate and only then add days or format it, so a value left by an earlier step does
	// not leak into the next one.
	Calendar c;
	ConnectionDetector cd;
	// Formats and parses with the yyyy-MM-dd pattern; currentDate, selectedDate and every date
	// sent to the server pass through it, which is why the month rule can split them on "-" into
	// year, month and day parts.
	SimpleDateFormat simpledatefor;
	// currentDate is today, set once in init and not moved by navigation, so it is the date the
	// same-month rule falls back to; currentTime is the header text, a three-letter day name, a
	// comma and the changeDateFormat result, and onResume puts it back on the header.
	String currentDate, currentTime;
	// Action chosen in a dialog radio group, static so the dialog handlers and onClick share one
	// value; onCheckedChanged sets it, the OK button acts only when it has more than one character
	// and then resets it, and the cancel button also resets it.
	public static String NextMovement = "";
	LayoutInflater inflater;
	LinearLayout linLayForHorizontal;
	Context appContext;
	// Right-hand drawer list that Utility.setActionBar receives both at init and on every resume.
	ListView dList;
	float heightOfColumn;
	// Both static maps are emptied in onBackPressed; being static, whatever they hold outlives
	// this activity instance until then.
	public static Map<String, ArrayList<String>> saveIdHashmap = new HashMap<String, ArrayList<String>>();
	public static final Map<String, ArrayList<String>> columnIdHashmap = new HashMap<String, ArrayList<String>>();
	// Slot labels for the first day of the last load, from its start_time to its end_time,
	// refreshed in setBottomDateAndDay; static so it is reachable without an instance.
	public static ArrayList<String> TimeSlotArrayListForBlockTime = new ArrayList<String>();
	public static ArrayList<String> startEndArrayList = new ArrayList<String>();
	// Set at the end of bookedAppointment to the same list object as staffBeanArrayList, not a
	// copy, so clearing that list at the next build empties this one as well.
	public static ArrayList<StaffBean> blockStaffBeanArrayList = new ArrayList<StaffBean>();
	// Half of the screen width less 66 px, worked out in init; a 1080 px wide screen gives (1080 -
	// 66) / 2 = 507.
	int finalWidth;
	// Static list passed unchanged as an argument to every
	// CalenderCalculation.calculateAppointmentSlot call in this class.
	public static ArrayList<Bean> beanArrayList = new ArrayList<Bean>();
	boolean isDayComplete = false;
	boolean customDialog = false;
	// Guard for the same-month rule: when a left arrow or day tap lands before today in the
	// current month, today is reloaded only while this is 0, and it then becomes 1; the right
	// arrow and each day tap set it back to 0.
	int dateServiceCount = 0;
	// Every object of branches_information from the last successful response, cleared and refilled
	// in CalenderDetails.
	ArrayList<JSONObject> jsonObjectsArrayList = new ArrayList<JSONObject>();
	// Branch off-day ranges as objects with off_from and off_to; CalenderDetails adds a one-day
	// range for each weekly off day in working_hours plus every entry of off_days.
	ArrayList<JSONObject> branchOffDayArrayList = new ArrayList<JSONObject>();
	// One JSON object per staff member from staff_info; its size is the number of grid columns,
	// and its order fixes which column index belongs to which staff member.
	ArrayList<JSONObject> staffInfoArrayList = new ArrayList<JSONObject>();
	// One JSON object per day in the strip, each with date, day, start_time and end_time; index 0
	// is the day the grid shows right after a load.
	ArrayList<JSONObject> workHrDateArrayList = new ArrayList<JSONObject>();
	// Receives every slot label each time setCustomUI builds a grid.
	ArrayList<String> slotTimeArrayList = new ArrayList<String>();
	// Holds the location_info object of the last load at index 0; the cancel and reschedule
	// branches of perfomeAction read branch name, address, city and id from it.
	ArrayList<JSONObject> branchInfoArraylist = new ArrayList<JSONObject>();
	// One bean per booked service on the shown day, rebuilt in bookedAppointment; several beans
	// share an ev_id when one appointment has several services, and that shared ev_id is how
	// actions, removal and restyling reach all of them.
	ArrayList<StaffAppoitmentBean> staffAppoitmentBeanArrayList = new ArrayList<StaffAppoitmentBean>();
	// Partial off times of the shown day, rebuilt in bookedAppointment; the views setBlockTime
	// draws carry an index into this list as their tag.
	ArrayList<BlockTimeBean> blockTimeArrayList = new ArrayList<BlockTimeBean>();
	// Blocks deleted since the last load; setBlockTime empties every cell that shows one of them,
	// and CalenderDetails.onPostExecute clears the list at each load.
	ArrayList<BlockTimeBean> removBlockTimeArrayList = new ArrayList<BlockTimeBean>();
	// String indexes of the Saturday and Sunday buttons in the day strip, cleared and refilled by
	// setBottomDateAndDay.
	ArrayList<String> satSunArraylist = new ArrayList<String>();
	ArrayList<JSONObject> serviceDetailsArraylist = new ArrayList<JSONObject>();
	// Row index of the slot whose first word matches the first word of startTime; scroolCalender
	// multiplies it by the slot height to get the scroll offset.
	int scroolMultiple;
	public Map<String, String> servicePositionHashmap = new HashMap<String, String>();
	public Map<String, String> storeDragPositionHashmap = new HashMap<String, String>();
	// Mirror of the grid's cell tags: key "row,column", value the same "row,column" for an open
	// cell or "1" for a cell closed by an off day, unavailable hours or the final row.
	public Map<String, String> appointmentIdHashmap = new HashMap<String, String>();
	public Map<String, Map<String, ArrayList<String>>> storeAppointmentHashmap = new HashMap<String, Map<String, ArrayList<String>>>();
	public Map<String, ArrayList<String>> SaveDateDataHashmap = new HashMap<String, ArrayList<String>>();
	// Bookings of the shown day: key is the column index, a comma and the service's evsr_id, such
	// as "2,57"; value is the list of "row,column" cell tags the service covers, first cell first.
	public Map<String, ArrayList<String>> alreadyBookAppaHashmap = new HashMap<String, ArrayList<String>>();
	// Appointments changed by a successful check-in, revert or no-show, keyed by the refrenceKey
	// of the tapped view; replaceSomeBookApp copies their status onto reloaded beans with the same
	// ev_id.
	public Map<String, StaffAppoitmentBean> actionOnAppointmentHashmap = new HashMap<String, StaffAppoitmentBean>();
	// Partial off times of the shown day: key is the column index, a comma and bt_id; value is the
	// list of "row,column" cells the block covers.
	public Map<String, ArrayList<String>> blockTimeHashmap = new HashMap<String, ArrayList<String>>();
	// serverTimeInterval is calender_interval from location_info and is passed as the slot step to
	// every slot calculation; startTime is the slot the grid scrolls to when today is shown.
	String serverTimeInterval, startTime;
	// Reset for each staff member in bookedAppointment; true means that staff member is off on the
	// shown day, so their bookings, hours and blocks are not read.
	boolean isStaffOffDayAvailable = false;
	// Day-wide flags read by setCustomUI: a branch off day, at least one staff member off, and at
	// least one staff member with weekly-off or non-working slots on the shown day;
	// bookedAppointment resets all three at each build.
	boolean isBranchOffDayCheck = false, isStaffOffDayCheck = false, isBookAppointmentCheck = false;
	// Shared result list of calculateOffDay, cleared at the start of every call.
	ArrayList<String> dateArrayList = new ArrayList<String>();
	ArrayList<String> branchOffDaysArraylist = new ArrayList<String>();
	// One StaffBean per entry of staffInfoArrayList, in the same order, so setCustomUI can index
	// it by column.
	private ArrayList<StaffBean> staffBeanArrayList = new ArrayList<StaffBean>();
	// Row container inside the most recently inflated grid row; setCustomUI adds that row's cells
	// to it.
	LinearLayout linLayhoriViewTable;
	// Reused for each inflated row, header cell and grid cell, so it only refers to the most
	// recent one.
	private View new_view, new_view1;
	// Map key of the appointment view last tapped, set together with staffObject;
	// AppointmentActionAsyncTask stores its result under it and looks it up in
	// alreadyBookAppaHashmap.
	String refrenceKey;
	// Width in pixels given to each view when a cell is shared by two, recorded by
	// setbookAppointment.
	int halfWidth = 0;
	int thirdWidth = 0;
	// Block time last tapped; the delete branch of perfomeAction sends it and DeleteAsyncTask
	// matches it by block id on success.
	public static BlockTimeBean blockObject;
	// Date of the day shown, as yyyy-MM-dd; static, set on every load and navigation step, and
	// read back by the arrows as the base for the next step.
	static String selectedDate;
	// Static so the static updateUI can change the unread count without an instance.
	public static TextView txtViewAppointmentCount;
	// Slots of the appointment stored in the isAppointmentJSON preference, worked out in
	// setBottomDateAndDay when the CancelAppointment preference is set.
	ArrayList<String> rescheduleTimeArrylist;
	// Appointment last tapped; every perfomeAction branch except the block-time ones reads it, and
	// AppointmentActionAsyncTask writes the new status into it.
	public static StaffAppoitmentBean staffObject;
	private String msg = null;
	// Text of the notification extra, shown as a toast on create and on new intents.
	String notification = null;
	// Set when a bill screen is opened; the next onResume clears it and reloads the calendar for
	// currentDate.
	boolean comingFromWeb = false;
	// Registration state, so onResume registers the receiver once and onDestroy unregisters only
	// what was registered.
	boolean mIsReceiverRegistered = false;
	MyBroadcastReceiver mReceiver = null;
	// Start and end time of the block last tapped, passed to the block-time edit screen.
	public String stTime;
	public String endTime;
	// Default shared preferences, static so updateUI can read the pending message count; assigned
	// at the end of onCreate, after init has started the first load.
	public static SharedPreferences sp;

	// appContext must be set before the update check and init, since both use it; the notification
	// extra, when present, is shown as a long toast.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_nav_map);
		appContext = this;
		checkIsUpdatedBuildInBackground();
		init();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			notification = extras.getString("notification");
		}
		if (notification != null) {
			Toast.makeText(appContext, notification, Toast.LENGTH_LONG).show();
		}
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	// Registers the receiver for the push-message receive action once; mIsReceiverRegistered stops
	// a second registration on later resumes and is cleared in onDestroy after unregistering.
	@Override
	protected void onResume() {
		super.onResume();
		if (!mIsReceiverRegistered) {
			if (mReceiver == null)
				mReceiver = new MyBroadcastReceiver();
			appContext.registerReceiver(mReceiver,
					new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
			mIsReceiverRegistered = true;
		}
		// Records this screen in the isBackPressed preference and rebuilds the action bar on each
		// resume, then restores the header from currentTime and the branch name from preferences.
		Utility.setSharedPreference(appContext, "isBackPressed",
				"ManagerCalenderActivity");
		Utility.setActionBar(appContext, dList, 0);
		((TextView) Utility.actionBar.getCustomView().findViewById(
				R.id.txtHeader)).setText(currentTime);
		((TextView) Utility.actionBar.getCustomView().findViewById(
				R.id.txtLocation)).setText(Utility.getSharedPreferences(
				appContext, "isBranchName"));
		ImageView application_logo = (ImageView) Utility.actionBar
				.getCustomView().findViewById(R.id.application_logo);
		// When a logo file name is stored, Glide loads it from a fixed server folder as a
		// centre-cropped bitmap and sets it wrapped in a RoundedBitmapDrawable; with no name
		// stored the bundled app_logo drawable is used as the background instead.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {
			String logoUrl = "https://www.backend.example/files/businesslogo_mobile/"
					+ Utility.getSharedPreferences(appContext, "isLOGO");
			Glide.with(appContext).load(logoUrl).asBitmap().centerCrop()
					.into(new BitmapImageViewTarget(application_logo) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(appContext.getResources(), resource);
							application_logo
									.setImageDrawable(circularBitmapDrawable);
						}
					});
		} else
			application_logo.setBackgroundResource(R.drawable.app_logo);

		// Only after a bill screen was opened: the flag is cleared first so later resumes do not
		// reload again, then the branch data for currentDate is fetched, putting the grid back on
		// the first day returned.
		if (comingFromWeb) {
			comingFromWeb = false;
			if (cd.isConnectingToInternet())
				new CalenderDetails()
						.execute(Utility.getSharedPreferences(appContext,
								"isID"), Utility.getSharedPreferences(
								appContext, "isBranchId"), currentDate,
								Utility.getSharedPreferences(appContext,
										"isUserId"));
			else {
				Utility.customDialog(this, appContext,
						"Please check internet connection.", "Alert!");
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			notification = extras.getString("notification");
		}
		if (notification != null) {
			Toast.makeText(appContext, notification, Toast.LENGTH_LONG).show();
		}
	}

	// Restarts the screen as a fresh task: CLEAR_TASK with NEW_TASK removes the task's existing
	// activities and starts a new instance, which reloads everything through onCreate, and this
	// instance then finishes. Offline, only the alert is shown and nothing changes.
	public void refreshCalender(View view) {
		if (cd.isConnectingToInternet()) {
			Intent intent = new Intent(appContext, ManagerCalenderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else
			Utility.customDialog(this, appContext,
					"Please check internet connection.", "Alert!");

	}

	// Permissions are stored as preferences keyed "0", "1" and so on up to isPermissionSize minus
	// one, each holding a permission name; the loop compares them without case and opens the
	// customer search on the first ADD_APPOITNMENT hit. With a size of 0 or no hit, permissionFlag
	// stays true and the refusal alert is shown.
	public void addNewAppoitment(View view) {
		boolean permissionFlag = true;
		for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); i++) {
			if (Utility.getSharedPreferences(appContext, "" + i)
					.equalsIgnoreCase("ADD_APPOITNMENT")) {
				Intent intent = new Intent(appContext, SearchUserActivity.class);
				appContext.startActivity(intent);
				permissionFlag = false;
				break;
			}
		}
		if (permissionFlag) {
			Utility.customDialog(this, appContext,
					"You don't have permission to add appointment", "Alert!");
		}
	}

	// Same permission scan with ADD_BLOCK_TIME; the buttonName extra tells the block-time screen
	// it is adding, not editing.
	public void blockTime(View view) {
		boolean permissionFlag = true;
		for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); i++) {
			if (Utility.getSharedPreferences(appContext, "" + i)
					.equalsIgnoreCase("ADD_BLOCK_TIME")) {
				Intent intent = new Intent(appContext, BlockTimeActivity.class);
				intent.putExtra("buttonName", "ADD BLOCK TIME");
				appContext.startActivity(intent);
				permissionFlag = false;
				break;
			}
		}

		if (permissionFlag) {
			Utility.customDialog(this, appContext,
					"You don't have permission to add block time", "Alert!");
		}

	}

	// Runs ApplicationWebUpdate.isUpdatedBuild off the main thread and offers an upgrade when it
	// returns false; Remind Later just closes the dialog, so the offer appears again at the next
	// onCreate.
	private void checkIsUpdatedBuildInBackground() {
		// check for application update
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... parms) {
				return ApplicationWebUpdate.isUpdatedBuild(appContext);
			}

			@Override
			protected void onPostExecute(Boolean isUpdatedBuild) {
				if (!isUpdatedBuild) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ManagerCalenderActivity.this);
					builder.setMessage(
							"There is newer version of this application available, click OK to upgrade now?")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											final String appPackageName = appContext
													.getPackageName();
											// Opens the package page in the store app through a
											// market: URI; when no activity can handle that
											// intent, the ActivityNotFoundException branch opens
											// the same page on the store's website.
											try {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("market://details?id="
																+ appPackageName)));
											} catch (ActivityNotFoundException anfe) {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("https://play.google.com/store/apps/details?id="
																+ appPackageName)));
											}
										}
									})
							.setNegativeButton("Remind Later",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}.execute(null, null, null);
	}

	// Builds the screen once per creation: inflates the calendar layout into the
	// addLayoutOnActionBar container, sets up the action bar and drawer, links the two horizontal
	// scrollers, fixes today's date and starts the first load, which later fills everything the
	// grid needs.
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		Utility.setSharedPreference(appContext, "isBackPressed",
				"ManagerCalenderActivity");
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout addLayoutOnActionBar = (LinearLayout) findViewById(R.id.addLayoutOnActionBar);
		View calenderView = layoutInflater.inflate(
				R.layout.activity_manager_calender, null);
		addLayoutOnActionBar.addView(calenderView);

		dList = (ListView) findViewById(R.id.lstVw_Right_Drawer);
		Utility.setActionBar(appContext, dList, 0);
		((TextView) Utility.actionBar.getCustomView().findViewById(
				R.id.txtLocation)).setText(Utility.getSharedPreferences(
				appContext, "isBranchName"));
		getMenuIcon();

		// Screen width in pixels from the default display metrics; only finalWidth is derived from
		// it here.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		Log.d("width", "" + width);
		width = width - 66;
		finalWidth = width / 2;

		findViewById(R.id.imgVwNav_Lay_LeftArrow)
				.setOnClickListener(this);
		findViewById(R.id.imgVwNav_Lay_RightArrow)
				.setOnClickListener(this);
		txtViewAppointmentCount = (TextView) findViewById(R.id.txtViewAppointmentCount);

		// keep the stylist header and the table scrolled together
		((CustomScrollViewListener) findViewById(R.id.horiScrollViewStylistName))
				.setScrollViewListener(new ScrollViewListener() {
					@Override
					public void onScrollChanged(
							CustomScrollViewListener scrollView, int x, int y,
							int oldx, int oldy) {
						// Each listener scrolls the other view to the same x and y, so sliding
						// either the staff-name header or the table moves both and the names stay
						// above their columns.
						findViewById(R.id.horiScrollViewTable)
								.scrollTo(x, y);
					}
				});

		((CustomScrollViewListener) findViewById(R.id.horiScrollViewTable))
				.setScrollViewListener(new ScrollViewListener() {
					@Override
					public void onScrollChanged(
							CustomScrollViewListener scrollView, int x, int y,
							int oldx, int oldy) {
						findViewById(R.id.horiScrollViewStylistName)
								.scrollTo(x, y);
					}
				});

		// Today's date is formatted once and kept as currentDate for the whole life of this
		// instance.
		c = Calendar.getInstance();
		simpledatefor = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = simpledatefor.format(c.getTime());

		cd = new ConnectionDetector(appContext);
		// The first load asks for today; offline, only the alert appears and the grid stays empty
		// until a later load succeeds.
		if (cd.isConnectingToInternet())
			new CalenderDetails().execute(Utility.getSharedPreferences(
					appContext, "isID"), Utility.getSharedPreferences(
					appContext, "isBranchId"), currentDate,
					Utility.getSharedPreferences(appContext, "isUserId"));
		else {
			Utility.customDialog(this, appContext,
					"Please check internet connection.", "Alert!");
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		Utility.drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the new configuration to the shared drawer toggle.
		Utility.drawerToggle.onConfigurationChanged(newConfig);
	}

	// Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey field to false, so
	// Android treats the device as having no hardware menu key and shows the overflow menu in the
	// action bar. getDeclaredField throws rather than returning null when the field is missing,
	// and any exception is only printed.
	private void getMenuIcon() {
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

		// The drawer toggle sees the item first, so the home button opens or closes the drawer;
		// anything it does not consume goes to the default handling.
		return Utility.drawerToggle.onOptionsItemSelected(item)
				|| super.onOptionsItemSelected(item);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	// Carries out the action named by NextMovement for the item last tapped, read from staffObject
	// or blockObject. Each branch first scans the indexed permission preferences for its own
	// permission name; on a hit it acts and breaks, otherwise it closes the calendar dialog and
	// shows a refusal toast. Type strings must match those set in onCheckedChanged, compared
	// without case, and an unknown type does nothing.
	public void perfomeAction(String perfomeType) {
		if (perfomeType.equalsIgnoreCase("GenerateBill")) {
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("ADD_MAKE_PAYMENT")) {
					// the bill url expects every id multiplied by 55
					int eventid = Integer.parseInt(staffObject.getEv_id()) * 55;
					// Example: event 12, customer 7, branch 3 and user 5 put 660, 385 and 165 into
					// the path and 275 into user_id. Ids above 39,045,157 overflow int when
					// multiplied and wrap to negative numbers.
					int customerid = Integer.parseInt(staffObject.getAp_u_id()) * 55;
					int locationid = Integer.parseInt(Utility
							.getSharedPreferences(appContext, "isBranchId")) * 55;
					int userId = Integer.parseInt(Utility.getSharedPreferences(
							appContext, "isUserId")) * 55;
					// Set before the bill screen starts, so the next onResume reloads the calendar
					// for currentDate.
					comingFromWeb = true;
					String url = "https://www.backend.example/bill/billDetail/"
							+ eventid + "/" + customerid + "/" + locationid
							+ "/0?device_type=1&user_id=" + userId;
					Log.i("url", "======== " + url);
					Intent intent = new Intent(this, BillActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("name", "Bill Desk");
					startActivity(intent);
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to generate bill",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("Check in")) {
			// Check in posts CHECK_IN_APPOITNMENT and, on success, stores CHECKIN as the new
			// status; compared without case that equals Checkin, so the next tap on the
			// appointment offers Revert check in.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("CHECK_IN_APPOITNMENT")) {
					perfomeAppointmentAction(staffObject,
							"CHECK_IN_APPOITNMENT", "CHECKIN");
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(
						appContext,
						"You don't have permission to check in appointment",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("Revert check in")) {
			// Reverting needs the CHECK_OUT_APPOITNMENT permission but sends
			// CHECK_IN_CANCEL_APPOITNMENT, and success sets the status back to Active.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("CHECK_OUT_APPOITNMENT")) {
					perfomeAppointmentAction(staffObject,
							"CHECK_IN_CANCEL_APPOITNMENT", "Active");
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(
						appContext,
						"You don't have permission to revert check in appointment",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("NoShow")) {
			// A no-show posts NOSHOW_APPOITNMENT; on success AppointmentActionAsyncTask takes the
			// appointment's views off the grid instead of restyling them.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("NOSHOW_APPOITNMENT")) {
					perfomeAppointmentAction(staffObject, "NOSHOW_APPOITNMENT",
							"NOSHOW");
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to no show appointment",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("CancelAppointment")) {
			// Either CANCEL_APPOITNMENT or CANCEL_SERVICE permits this branch. It packs the tapped
			// appointment and all its services into an UpcomingAppBean, hands it to
			// RescheduleAndCancelActivity as parcelable extras and finishes this screen.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("CANCEL_APPOITNMENT")
						|| Utility.getSharedPreferences(appContext, "" + i)
								.equalsIgnoreCase("CANCEL_SERVICE")) {
					UpcomingAppBean upcomingAppBean = new UpcomingAppBean();
					ArrayList<MyAppointmentService> serviceInfo = new ArrayList<MyAppointmentService>();
					// Every loaded service whose ev_id equals the tapped appointment's becomes one
					// MyAppointmentService, so a two-service appointment yields a list of two; its
					// id comes from the bean's ap_id and the other details from the same bean.
					if (staffAppoitmentBeanArrayList != null
							&& staffAppoitmentBeanArrayList.size() > 0) {
						for (int f = 0; f < staffAppoitmentBeanArrayList.size(); f++) {
							if (staffAppoitmentBeanArrayList
									.get(f)
									.getEv_id()
									.equalsIgnoreCase(staffObject.getEv_id())) {
								MyAppointmentService myAppointmentService = new MyAppointmentService();
								myAppointmentService
										.setEvsr_id(staffAppoitmentBeanArrayList
												.get(f).getAp_id());
								myAppointmentService
										.setAp_sr_id(staffAppoitmentBeanArrayList
												.get(f).getAp_sr_id());
								myAppointmentService
										.setSr_name(staffAppoitmentBeanArrayList
												.get(f).getSr_name());
								myAppointmentService
										.setAp_cost(staffAppoitmentBeanArrayList
												.get(f).getAp_cost());
								myAppointmentService
										.setAp_duration(staffAppoitmentBeanArrayList
												.get(f).getAp_duration());
								myAppointmentService
										.setAp_start_time(staffAppoitmentBeanArrayList
												.get(f).getAp_start_time());
								myAppointmentService
										.setAp_end_time(staffAppoitmentBeanArrayList
												.get(f).getAp_end_time());
								myAppointmentService
										.setStaff_name(staffAppoitmentBeanArrayList
												.get(f).getSt_name());
								// The service status comes from the tapped appointment, not from
								// each service: Active maps to UPCOMING, and Checkin, Due, Partial
								// and Close to their upper-case names; any other status leaves it
								// unset.
								if (staffObject.getAp_status().equalsIgnoreCase(
										"Active"))
									myAppointmentService.setStatus("UPCOMING");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Checkin"))
									myAppointmentService.setStatus("CHECKIN");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Due"))
									myAppointmentService.setStatus("DUE");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Partial"))
									myAppointmentService.setStatus("PARTIAL");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Close"))
									myAppointmentService.setStatus("CLOSE");
								serviceInfo.add(myAppointmentService);
							}
						}
					}
					try {
						upcomingAppBean.setAp_date(staffObject.getAp_date());
						upcomingAppBean.setAp_id(staffObject.getEv_id());
						upcomingAppBean.setAp_gender(staffObject.getAp_gender());
						// Branch fields come from index 0 of branchInfoArraylist, the
						// location_info of the last load; a missing key throws JSONException,
						// which is printed, and the bean is still sent with the fields set before
						// it.
						upcomingAppBean.setLo_name(branchInfoArraylist.get(0)
								.getString("branchname"));
						upcomingAppBean.setLo_address1(branchInfoArraylist.get(
								0).getString("lo_address1"));
						upcomingAppBean.setLo_city(branchInfoArraylist.get(0)
								.getString("lo_city"));
						upcomingAppBean.setLo_state_code("");
						upcomingAppBean.setAp_lo_id(branchInfoArraylist.get(0)
								.getString("lo_id"));
						upcomingAppBean.setServiceInfo(serviceInfo);
						upcomingAppBean.setEv_u_id(staffObject.getAp_u_id());
						upcomingAppBean.setU_fname(staffObject.getU_fname());
						upcomingAppBean.setU_mobile(staffObject.getU_mobile());
						upcomingAppBean.setAp_member(staffObject.getAp_member());
						// Active marks the appointment as upcoming; Checkin, Partial, Due and
						// Close all mark it as complete; any other status leaves the type unset.
						if (staffObject.getAp_status().equalsIgnoreCase(
								"Active"))
							upcomingAppBean
									.setAppointmentType("upComingAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Checkin"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Partial"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Due"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Close"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(appContext,
							RescheduleAndCancelActivity.class);
					// The bean is cast to Parcelable for the extra and the service list travels as
					// its own extra; cominFrom names the sending screen for the target.
					intent.putExtra("appointmentBean", (Parcelable) upcomingAppBean);
					intent.putParcelableArrayListExtra("serviceInfo",
							serviceInfo);
					intent.putExtra("cominFrom", "ManagerAndCancelActivity");
					startActivity(intent);
					finish();
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to cancel appointment",
						Toast.LENGTH_LONG).show();
			}

		} else if (perfomeType.equalsIgnoreCase("RescheduleAppointment")) {
			// Needs EDIT_APPOITNMENT and builds the same bean, service list and extras as the
			// cancel branch above, then opens the same screen and finishes this one.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("EDIT_APPOITNMENT")) {
					UpcomingAppBean upcomingAppBean = new UpcomingAppBean();
					ArrayList<MyAppointmentService> serviceInfo = new ArrayList<MyAppointmentService>();
					if (staffAppoitmentBeanArrayList != null
							&& staffAppoitmentBeanArrayList.size() > 0) {
						for (int f = 0; f < staffAppoitmentBeanArrayList.size(); f++) {
							if (staffAppoitmentBeanArrayList
									.get(f)
									.getEv_id()
									.equalsIgnoreCase(staffObject.getEv_id())) {
								MyAppointmentService myAppointmentService = new MyAppointmentService();
								myAppointmentService
										.setEvsr_id(staffAppoitmentBeanArrayList
												.get(f).getAp_id());
								myAppointmentService
										.setAp_sr_id(staffAppoitmentBeanArrayList
												.get(f).getAp_sr_id());
								myAppointmentService
										.setSr_name(staffAppoitmentBeanArrayList
												.get(f).getSr_name());
								myAppointmentService
										.setAp_cost(staffAppoitmentBeanArrayList
												.get(f).getAp_cost());
								myAppointmentService
										.setAp_duration(staffAppoitmentBeanArrayList
												.get(f).getAp_duration());
								myAppointmentService
										.setAp_start_time(staffAppoitmentBeanArrayList
												.get(f).getAp_start_time());
								myAppointmentService
										.setAp_end_time(staffAppoitmentBeanArrayList
												.get(f).getAp_end_time());
								myAppointmentService
										.setStaff_name(staffAppoitmentBeanArrayList
												.get(f).getSt_name());
								if (staffObject.getAp_status().equalsIgnoreCase(
										"Active"))
									myAppointmentService.setStatus("UPCOMING");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Checkin"))
									myAppointmentService.setStatus("CHECKIN");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Due"))
									myAppointmentService.setStatus("DUE");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Partial"))
									myAppointmentService.setStatus("PARTIAL");
								else if (staffObject.getAp_status()
										.equalsIgnoreCase("Close"))
									myAppointmentService.setStatus("CLOSE");
								serviceInfo.add(myAppointmentService);
							}
						}
					}
					try {
						upcomingAppBean.setAp_date(staffObject.getAp_date());
						upcomingAppBean.setAp_id(staffObject.getEv_id());
						upcomingAppBean.setAp_gender(staffObject.getAp_gender());
						upcomingAppBean.setLo_name(branchInfoArraylist.get(0)
								.getString("branchname"));
						upcomingAppBean.setLo_address1(branchInfoArraylist.get(
								0).getString("lo_address1"));
						upcomingAppBean.setLo_city(branchInfoArraylist.get(0)
								.getString("lo_city"));
						upcomingAppBean.setLo_state_code("");
						upcomingAppBean.setAp_lo_id(branchInfoArraylist.get(0)
								.getString("lo_id"));
						upcomingAppBean.setServiceInfo(serviceInfo);
						upcomingAppBean.setEv_u_id(staffObject.getAp_u_id());
						upcomingAppBean.setU_fname(staffObject.getU_fname());
						upcomingAppBean.setU_mobile(staffObject.getU_mobile());
						upcomingAppBean.setAp_member(staffObject.getAp_member());
						if (staffObject.getAp_status().equalsIgnoreCase(
								"Active"))
							upcomingAppBean
									.setAppointmentType("upComingAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Checkin"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Partial"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Due"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
						else if (staffObject.getAp_status().equalsIgnoreCase(
								"Close"))
							upcomingAppBean
									.setAppointmentType("CompleteAppointment");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(appContext,
							RescheduleAndCancelActivity.class);
					intent.putExtra("appointmentBean", (Parcelable) upcomingAppBean);
					intent.putParcelableArrayListExtra("serviceInfo",
							serviceInfo);
					intent.putExtra("cominFrom", "ManagerAndCancelActivity");
					startActivity(intent);
					finish();
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to Reschedule/Edit appointment",
						Toast.LENGTH_LONG).show();
			}

		} else if (perfomeType.equalsIgnoreCase("EditAppointment")) {
			// Block-time edit needs EDIT_BLOCK_TIME and passes the start and end times saved when
			// the block was tapped, with buttonName marking an edit.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("EDIT_BLOCK_TIME")) {
					Intent intent = new Intent(appContext,
							BlockTimeActivity.class);
					intent.putExtra("buttonName", "EDIT BLOCK TIME");
					intent.putExtra("startTime", stTime);
					intent.putExtra("endTime", endTime);
					appContext.startActivity(intent);
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to edit block time",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("DeleteAppointment")) {

			// Needs DELETE_BLOCK_TIME and posts the deletion of blockObject; the grid changes only
			// when the server reports success.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("DELETE_BLOCK_TIME")) {
					deleteAppointment(blockObject);
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to delete block time",
						Toast.LENGTH_LONG).show();
			}

		} else if (perfomeType.equalsIgnoreCase("AddService")) {
			// Needs Add_APPOINTMENT_SERVICE. Customer id, gender and appointment id go into
			// preferences for the services screen, and extras say whether the customer is a member
			// (ap_member equal to "1") and whether the appointment is checked in, sent as
			// walkInAppointment.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("Add_APPOINTMENT_SERVICE")) {
					Utility.setSharedPreference(appContext, "isExistUser",
							staffObject.getAp_u_id());
					Utility.setSharedPreference(appContext, "isGender",
							staffObject.getAp_gender());
					Utility.setSharedPreference(appContext,"isAppointmentId", staffObject.getEv_id());
					
					Intent intent = new Intent(appContext,
							ServicesActivity.class);
					intent.putExtra("addServiceFlag", true);
					if (staffObject.getAp_member().equalsIgnoreCase("1"))
						intent.putExtra("member", true);
					else
						intent.putExtra("member", false);

					if (staffObject.getAp_status().equalsIgnoreCase("Checkin"))
						intent.putExtra("walkInAppointment", true);
					else
						intent.putExtra("walkInAppointment", false);
					startActivity(intent);
					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to add service",
						Toast.LENGTH_LONG).show();
			}
		} else if (perfomeType.equalsIgnoreCase("CallToCustomer")) {
			// Needs CUSTOMER_CALL and hands the customer's mobile number to
			// Utility.customCallDialog; the call itself starts from that dialog's btnDialogCall
			// button in onClick.
			boolean permissionFlag = true;
			for (int i = 0; i < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); i++) {
				if (Utility.getSharedPreferences(appContext, "" + i)
						.equalsIgnoreCase("CUSTOMER_CALL")) {

					Utility.customCallDialog(this, appContext, "",
							staffObject.getU_mobile());

					permissionFlag = false;
					break;
				}
			}
			if (permissionFlag) {
				Utility.dismissDailogForCalender();
				Toast.makeText(appContext,
						"You don't have permission to call customer",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	// Posts one appointment action: ids from preferences, the action code, the device's local time
	// as yyyy-MM-dd HH:mm:ss, the appointment and customer ids and the ids of all its services.
	// appointmentAction is not sent; it is the status AppointmentActionAsyncTask writes back when
	// the server answers with success.
	public void perfomeAppointmentAction(StaffAppoitmentBean sObject,
			String inputAction, String appointmentAction) {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledatefor = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", Utility
				.getSharedPreferences(appContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputLocationId", Utility
				.getSharedPreferences(appContext, "isBranchId")));
		nameValuePair.add(new BasicNameValuePair("inputManagerUserId", Utility
				.getSharedPreferences(appContext, "isUserId")));
		nameValuePair.add(new BasicNameValuePair("inputAction", inputAction));
		nameValuePair.add(new BasicNameValuePair("inputDateTime",
				simpledatefor.format(cal.getTime())));
		nameValuePair.add(new BasicNameValuePair("inputAppointmentId", sObject
				.getEv_id()));
		nameValuePair.add(new BasicNameValuePair("inputUserId", sObject
				.getAp_u_id()));

		// Joins the ap_id of every loaded service with the same ev_id, each followed by a comma,
		// then drops the final comma: services 41 and 42 give "41,42," and then "41,42". With no
		// match the value stays empty and is sent empty.
		String serviceId = "";
		for (int i = 0; i < staffAppoitmentBeanArrayList.size(); i++) {
			if (staffAppoitmentBeanArrayList.get(i).getEv_id()
					.equalsIgnoreCase(sObject.getEv_id()))
				serviceId = serviceId
						+ staffAppoitmentBeanArrayList.get(i).getAp_id() + ",";
		}
		if (serviceId.length() > 0 && serviceId.charAt(serviceId.length() - 1) == ',') {
			serviceId = serviceId.substring(0, serviceId.length() - 1);
		}
		nameValuePair.add(new BasicNameValuePair("inputAppointmentServicesId",
				serviceId));

		cd = new ConnectionDetector(appContext);
		if (cd.isConnectingToInternet()) {
			String url = "https://www.backend.example/api_v6/manage_appointment_by_manager";
			new AppointmentActionAsyncTask(this, url, nameValuePair,
					appointmentAction).execute("");
		} else
			Toast.makeText(appContext, "Internet Connection not available.",
					Toast.LENGTH_LONG).show();

	}

	// Posts the removal of one block time: staff id, start and end times, date and block id come
	// from the tapped bean, location and manager ids from preferences, and the note is sent empty.
	public void deleteAppointment(BlockTimeBean bObject) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", Utility
				.getSharedPreferences(appContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputNote", ""));
		nameValuePair.add(new BasicNameValuePair("inputAction",
				"DELETE_BLOCK_TIME"));
		nameValuePair.add(new BasicNameValuePair("inputStaffId", bObject
				.getStaff_id()));
		nameValuePair.add(new BasicNameValuePair("inputLocationId", Utility
				.getSharedPreferences(appContext, "isBranchId")));
		nameValuePair.add(new BasicNameValuePair("inputManagerUserId", Utility
				.getSharedPreferences(appContext, "isUserId")));
		nameValuePair.add(new BasicNameValuePair("inputStartTime", bObject
				.getBlock_start_time()));
		nameValuePair.add(new BasicNameValuePair("inputEndTime", bObject
				.getBlock_end_time()));
		nameValuePair.add(new BasicNameValuePair("inputDate", bObject
				.getBlock_app_date()));
		nameValuePair.add(new BasicNameValuePair("inputBlockId", bObject
				.getBlock_app_id()));

		cd = new ConnectionDetector(appContext);
		if (cd.isConnectingToInternet()) {
			String url = "https://www.backend.example/api_v6/manage_block_time_by_manager";
			new DeleteAsyncTask(this, url, nameValuePair).execute("");
		} else
			Toast.makeText(appContext, "Internet Connection not available.",
					Toast.LENGTH_LONG).show();
	}

	// Listens to the radio groups of both calendar dialogs and only records the choice in
	// NextMovement; nothing runs until the dialog's OK button. A group or button id not listed
	// leaves NextMovement unchanged.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.rdGroup:
			Utility.unBoldRadioButton(group.getCheckedRadioButtonId());
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rdBtnCheckIn:
				// The check-in button's own label is used, so it must read "Check in" or "Revert
				// check in" (case aside) for perfomeAction to find a branch; every other button
				// maps to a fixed name.
				RadioButton rdBtn = (RadioButton) Utility.dialog
						.findViewById(R.id.rdBtnCheckIn);
				NextMovement = rdBtn.getText().toString();
				break;

			case R.id.rdBtnCancelAppointment:
				NextMovement = "CancelAppointment";
				break;

			case R.id.rdBtnReschedule:
				NextMovement = "RescheduleAppointment";
				break;

			case R.id.rdBtnNoShow:
				NextMovement = "NoShow";
				break;
			case R.id.rdBtnGenerateBill:
				NextMovement = "GenerateBill";
				break;

			case R.id.rdBtnAddService:
				NextMovement = "AddService";
				break;

			case R.id.rdBtnCallToCustomer:
				NextMovement = "CallToCustomer";
				break;

			default:
				break;
			}
			break;

		case R.id.rdGroupBlockTime:
			Utility.unBoldRadioButtonOfBlockTime(group.getCheckedRadioButtonId());
			switch (group.getCheckedRadioButtonId()) {
			// The block-time dialog offers only edit and delete; these two names lead to the
			// block-time branches of perfomeAction, not to appointments.
			case R.id.rdBtnEditBlockTime:
				NextMovement = "EditAppointment";
				break;

			case R.id.rdBtnDeletBlockTime:
				NextMovement = "DeleteAppointment";
				break;

			default:
				break;
			}
			break;
		}
	}

	// Single click handler for the arrows and for the dialog buttons built through Utility, told
	// apart by view id; an id that matches no branch is ignored.
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnDialogYes) {
		} else if (v.getId() == R.id.btnDialogOkStaff) {
			// Call and block-time actions run without reading staffObject's status; any other
			// action is refused with a toast when the tapped appointment is Close or Partial. In
			// all three outcomes the dialog is closed and NextMovement cleared, so the next dialog
			// starts with no choice.
			if (NextMovement.length() > 1) {
				if (NextMovement.equalsIgnoreCase("CallToCustomer")) {
					perfomeAction(NextMovement);
					Utility.dismissDailogForCalender();
					NextMovement = "";
				} else if (NextMovement.equalsIgnoreCase("EditAppointment")
						|| NextMovement.equalsIgnoreCase("DeleteAppointment")) {
					perfomeAction(NextMovement);
					Utility.dismissDailogForCalender();
					NextMovement = "";
				} else {
					if (staffObject.getAp_status().equalsIgnoreCase("Close")
							|| staffObject.getAp_status().equalsIgnoreCase(
									"Partial")) {
						Toast.makeText(appContext, "Amount has been Paid",
								Toast.LENGTH_LONG).show();
						Utility.dismissDailogForCalender();
						NextMovement = "";
					} else {
						perfomeAction(NextMovement);
						Utility.dismissDailogForCalender();
						NextMovement = "";
					}

				}
			}

		} else if (v.getId() == R.id.btnDialogCancelStaff) {
			// Cancel closes the dialog and forgets the choice.
			Utility.dismissDailogForCalender();
			NextMovement = "";
		} else if (v.getId() == R.id.btnDialogNo) {
			Utility.dismissYesNoDailog();
		} else if (v.getId() == R.id.btnDialogOk) {
			Utility.dismissDailog();
		} else if (v.getId() == R.id.imgVwNav_Lay_LeftArrow) {

			// Moves back seven days and compares the year and month, then the day, of the new date
			// with today's. A later month, or the same month on or after today's day, loads that
			// date. The same month before today loads today once, guarded by dateServiceCount. An
			// earlier month does nothing.
			try {
				// Steps from the day on screen, so repeated taps move back a week each time.
				c.setTime(simpledatefor.parse(selectedDate));
				c.add(Calendar.DATE, -7);
				CalenderCalculation.changeDateFormat(simpledatefor.format(c
						.getTime()));
				String[] todayArray = currentDate.split("-");
				String[] newDay = simpledatefor.format(c.getTime())
						.split("-");
				// Year and month are joined into six digits and compared as strings; the
				// zero-padded format makes string order match date order, so a later month
				// compares greater.
				if ((todayArray[0] + todayArray[1]).compareTo(newDay[0]
						+ newDay[1]) <= 0) {
					if ((todayArray[0] + todayArray[1]).equals(newDay[0]
							+ newDay[1])) {
						// Say today is the 20th of this month: from a shown 27th the new day is
						// the 20th, not before today, so it loads; from a shown 24th the new day
						// is the 17th, so the else branch loads today instead, once.
						if (Integer.parseInt(todayArray[2]) <= Integer
								.parseInt(newDay[2])) {
							selectedDate = simpledatefor.format(c.getTime());
							java.util.Date parsedDate = simpledatefor
									.parse(selectedDate);
							DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
							// The full day name is cut to three letters, so Monday becomes "Mon",
							// followed by a comma and the changeDateFormat text.
							currentTime = dayNameFormat.format(parsedDate).substring(0, 3)
									+ ","
									+ CalenderCalculation
											.changeDateFormat(simpledatefor
													.format(c.getTime()));
							((TextView) Utility.actionBar.getCustomView()
									.findViewById(R.id.txtHeader))
									.setText(currentTime);

							if (cd.isConnectingToInternet())
								new CalenderDetails()
										.execute(Utility
												.getSharedPreferences(
														appContext, "isID"),
												Utility.getSharedPreferences(
														appContext,
														"isBranchId"),
												simpledatefor.format(c.getTime()),
												Utility.getSharedPreferences(
														appContext, "isUserId"));
							else {
								Utility.customDialog(this, appContext,
										"Please check internet connection.",
										"Alert!");
							}

						} else {
							if (cd.isConnectingToInternet()) {
								// Once today has been requested this way, further back taps in the
								// same month send nothing until the counter is reset.
								if (dateServiceCount == 0) {
									new CalenderDetails().execute(Utility
											.getSharedPreferences(appContext,
													"isID"), Utility
											.getSharedPreferences(appContext,
													"isBranchId"), currentDate,
											Utility.getSharedPreferences(
													appContext, "isUserId"));
									dateServiceCount = 1;
								}
							} else
								Utility.customDialog(this, appContext,
										"Please check internet connection.",
										"Alert!");
						}
					} else {

						// A later month loads the new day with no day check.
						selectedDate = simpledatefor.format(c.getTime());
						java.util.Date parsedDate = simpledatefor.parse(selectedDate);
						DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
						currentTime = dayNameFormat.format(parsedDate).substring(0, 3)
								+ ","
								+ CalenderCalculation
										.changeDateFormat(simpledatefor.format(c
												.getTime()));
						((TextView) Utility.actionBar.getCustomView()
								.findViewById(R.id.txtHeader))
								.setText(currentTime);
						if (cd.isConnectingToInternet())
							new CalenderDetails()
									.execute(
											Utility.getSharedPreferences(
													appContext, "isID"),
											Utility.getSharedPreferences(
													appContext, "isBranchId"),
											simpledatefor.format(c.getTime()),
											Utility.getSharedPreferences(
													appContext, "isUserId"));
						else {
							Utility.customDialog(this, appContext,
									"Please check internet connection.",
									"Alert!");
						}
					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.imgVwNav_Lay_RightArrow) {
			// Moving forward has no limit, so the counter is reset and the day seven days later is
			// loaded whenever the device is online.
			dateServiceCount = 0;
			try {
				c.setTime(simpledatefor.parse(selectedDate));
				c.add(Calendar.DATE, 7);
				CalenderCalculation.changeDateFormat(simpledatefor.format(c
						.getTime()));
				selectedDate = simpledatefor.format(c.getTime());
				java.util.Date parsedDate = simpledatefor.parse(selectedDate);
				DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
				currentTime = dayNameFormat.format(parsedDate).substring(0, 3)
						+ ","
						+ CalenderCalculation.changeDateFormat(simpledatefor
								.format(c.getTime()));
				((TextView) Utility.actionBar.getCustomView().findViewById(
						R.id.txtHeader)).setText(currentTime);

				if (cd.isConnectingToInternet())
					new CalenderDetails().execute(Utility
							.getSharedPreferences(appContext, "isID"), Utility
							.getSharedPreferences(appContext, "isBranchId"),
							selectedDate, Utility.getSharedPreferences(
									appContext, "isUserId"));
				else {
					Utility.customDialog(this, appContext,
							"Please check internet connection.", "Alert!");
				}
				// Runs right after the load is started and before its answer arrives, so it draws
				// bookings from the maps of the previous load onto the grid currently shown.
				for (Entry<String, ArrayList<String>> entry : alreadyBookAppaHashmap
						.entrySet()) {
					String serviceIdArray[] = entry.getKey()
							.split(",");
					setbookAppointment(entry.getValue(), serviceIdArray[0]);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.btnDialogCall) {
			// The call dialog's call button dials the tapped appointment's mobile number through
			// CalenderCalculation.makeCall.
			CalenderCalculation.makeCall(staffObject.getU_mobile(), this);
		} else if (v.getId() == R.id.btnDialogCancel) {
			Utility.dismissCallDailog();
		}

	}

	// Returns a new map with keys and values swapped; when two keys share a value, the key met
	// last in the source map's iteration order wins.
	private static <K, V> Map<V, K> invert(Map<K, V> map) {
		Map<V, K> inv = new HashMap<V, K>();
		for (Entry<K, V> entry : map.entrySet())
			inv.put(entry.getValue(), entry.getKey());
		return inv;
	}

	// Rebuilds everything that depends on the last load in a fixed order: day strip, day data
	// through bookedAppointment, branch off-day flag, grid through setCustomUI, then bookings and
	// block times drawn into it, then the scroll for today. It reads index 0 of
	// workHrDateArrayList, so an empty list throws IndexOutOfBoundsException, which only a
	// JSONException catch surrounds.
	public void setBottomDateAndDay() {

		if (Utility.getSharedPreferences(appContext, "CancelAppointment") != null
				&& Utility.getSharedPreferences(appContext,
						"CancelAppointment").length() > 0
				&& Utility.getSharedPreferences(appContext,
						"CancelAppointment").equalsIgnoreCase(
						"cancelAppointment")
				&& Utility.getSharedPreferences(appContext,
						"isAppointmentJSON") != null
				&& Utility.getSharedPreferences(appContext,
						"isAppointmentJSON").length() > 0) {
			// Only when the CancelAppointment preference holds "cancelAppointment" and an
			// appointment JSON is stored: the second whitespace-separated word of ap_date and of
			// ap_end_date is reformatted and turned into the slot list kept in
			// rescheduleTimeArrylist.
			try {
				JSONObject jsonObj = new JSONObject(Utility
						.getSharedPreferences(appContext, "isAppointmentJSON"));
				String startDateArray[] = jsonObj.getString("ap_date")
						.toString().split("\\s+");
				String enddateArray[] = jsonObj.getString("ap_end_date")
						.toString().split("\\s+");
				rescheduleTimeArrylist = CalenderCalculation
						.calculateAppointmentSlot(Utility
								.changeTimeFormat(startDateArray[1]),
								Utility
										.changeTimeFormat(enddateArray[1]),
								serverTimeInterval, beanArrayList, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		satSunArraylist.clear();
		try {
			// selectedDate is overwritten with the date of the first returned day, and that day's
			// hours are used for the grid below.
			JSONObject jsonObjectwork = workHrDateArrayList.get(0);
			selectedDate = jsonObjectwork.getString("date");

			// For today, calculatingStartTime gives the scroll slot from the day's hours and the
			// interval, and the header shows the server's day name; when it returns null or empty,
			// the day's own start_time is used. For any other day startTime keeps its previous
			// value.
			if (currentDate.equals(selectedDate)) {
				startTime = CalenderCalculation.calculatingStartTime(
						jsonObjectwork.getString("start_time"),
						jsonObjectwork.getString("end_time"),
						this.serverTimeInterval);
				if (startTime != null && startTime.length() > 0) {
					currentTime = jsonObjectwork.getString("day")
							+ ", "
							+ CalenderCalculation.changeDateFormat(selectedDate);
					((TextView) Utility.actionBar.getCustomView()
							.findViewById(R.id.txtHeader))
							.setText(currentTime);
				} else {
					jsonObjectwork = workHrDateArrayList.get(0);
					startTime = jsonObjectwork.getString("start_time");
					String dateArray[] = jsonObjectwork.getString("date")
							.toString().split("\\s+");
					currentTime = jsonObjectwork.getString("day")
							+ ", "
							+ CalenderCalculation.changeDateFormat(dateArray[0]);
					((TextView) Utility.actionBar.getCustomView()
							.findViewById(R.id.txtHeader))
							.setText(currentTime);
				}
			}

			// Static slot list for the first returned day, built with final argument 1.
			TimeSlotArrayListForBlockTime = CalenderCalculation
					.calculateAppointmentSlot(
							jsonObjectwork.getString("start_time"),
							jsonObjectwork.getString("end_time"),
							this.serverTimeInterval, beanArrayList, 1);
			((LinearLayout) findViewById(R.id.linLayDay)).removeAllViews();
			// One button per day. Weight 1 in a layout whose weight sum equals the day count gives
			// each day an equal share of the width; seven days get one seventh each.
			for (int i = 0; i < workHrDateArrayList.size(); i++) {
				TextView button = new TextView(this);
				final JSONObject jsonObject = workHrDateArrayList.get(i);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				p.weight = 1f;
				// The label is the first word of the formatted date above the day name.
				String dateParts[] = CalenderCalculation.changeDateFormat(
						jsonObject.getString("date")).split("\\s+");
				button.setText(dateParts[0] + "\n"
						+ jsonObject.getString("day"));
				button.setGravity(Gravity.CENTER);
				button.setTextAppearance(appContext,
						android.R.style.TextAppearance_Small);
				// The tag is the day's index, read back by the click listener; every button gets
				// id 123, so findViewById(123) on a strip child returns that child itself.
				button.setTag(i);
				button.setLayoutParams(p);
				button.setId(123);
				// The first day starts selected on a blue background; Saturday and Sunday get red
				// text, and their indexes go into satSunArraylist.
				if (i == 0) {
					if (jsonObject.getString("day").equals("Sat")
							|| jsonObject.getString("day").equals("Sun")) {
						button.setTextColor(Color.parseColor("#ff0238"));
						button.setBackgroundColor(Color.parseColor("#0000ff"));
						satSunArraylist.add(String.valueOf(i));
					} else {
						button.setTextColor(Color.parseColor("#FFFFFF"));
						button.setBackgroundColor(Color.parseColor("#0000ff"));
					}
				} else {
					if (jsonObject.getString("day").equals("Sat")
							|| jsonObject.getString("day").equals("Sun")) {
						button.setTextColor(Color.parseColor("#ff0238"));
						button.setBackgroundColor(Color.parseColor("#FFFFFF"));
						satSunArraylist.add(String.valueOf(i));
					} else {
						button.setTextColor(Color.parseColor("#000000"));
						button.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}
				// Tapping a day resets the reload guard, makes that day current, recolours the
				// whole strip and then applies the same-month rule before loading; startTime comes
				// from calculatingStartTime for today and from the day's start_time otherwise.
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dateServiceCount = 0;
							int pos = Integer.parseInt(v.getTag().toString());
							JSONObject jsonObject = workHrDateArrayList.get(pos);
							selectedDate = jsonObject.getString("date");

							if (currentDate.equals(selectedDate)) {
								startTime = CalenderCalculation
										.calculatingStartTime(
												jsonObject
														.getString("start_time"),
												jsonObject
														.getString("end_time"),
												serverTimeInterval);
							} else
								startTime = jsonObject.getString("start_time");
							Log.e("======selectedDate", selectedDate);
							// Recolours each button by position: the tapped one blue with white
							// text, the others white with red text on weekends and black on
							// weekdays; it relies on the strip having one child per entry of
							// workHrDateArrayList.
							for (int j = 0; j < ((LinearLayout) findViewById(R.id.linLayDay))
									.getChildCount(); j++) {
								TextView btnDate = (TextView) ((LinearLayout) findViewById(R.id.linLayDay))
										.getChildAt(j).findViewById(123);
								JSONObject jsonObj = workHrDateArrayList.get(j);
								if (pos == j) {
									if (jsonObj.getString("day").equals("Sat")
											|| jsonObj.getString("day").equals(
													"Sun")) {
										btnDate.setBackgroundColor(Color
												.parseColor("#0000ff"));
										btnDate.setTextColor(Color
												.parseColor("#FFFFFF"));
									} else {
										btnDate.setBackgroundColor(Color
												.parseColor("#0000ff"));
										btnDate.setTextColor(Color
												.parseColor("#FFFFFF"));
									}
								} else {
									if (jsonObj.getString("day").equals("Sat")
											|| jsonObj.getString("day").equals(
													"Sun")) {
										btnDate.setTextColor(Color
												.parseColor("#ff0238"));
										btnDate.setBackgroundColor(Color
												.parseColor("#FFFFFF"));
									} else {
										btnDate.setTextColor(Color
												.parseColor("#000000"));
										btnDate.setBackgroundColor(Color
												.parseColor("#FFFFFF"));
									}
								}
							}
							c.setTime(simpledatefor.parse(selectedDate));
							CalenderCalculation.changeDateFormat(simpledatefor
									.format(c.getTime()));
							String[] todayArray = currentDate.split("-");
							String[] newDay = simpledatefor
									.format(c.getTime()).split("-");
							// Same year, month and day rule as the left arrow: past days of the
							// current month load today once.
							if ((todayArray[0] + todayArray[1]).compareTo(newDay[0]
									+ newDay[1]) <= 0) {
								if ((todayArray[0] + todayArray[1]).equals(newDay[0]
										+ newDay[1])) {
									if (Integer.parseInt(todayArray[2]) <= Integer
											.parseInt(newDay[2])) {
										selectedDate = simpledatefor.format(c
												.getTime());
										java.util.Date parsedDate = simpledatefor
												.parse(selectedDate);
										DateFormat dayNameFormat = new SimpleDateFormat(
												"EEEE");
										currentTime = dayNameFormat.format(parsedDate)
												.substring(0, 3)
												+ ","
												+ CalenderCalculation
														.changeDateFormat(simpledatefor
																.format(c
																		.getTime()));
										((TextView) Utility.actionBar
												.getCustomView().findViewById(
														R.id.txtHeader))
												.setText(currentTime);

										if (cd.isConnectingToInternet())
											new CalenderDetails()
													.execute(
															Utility.getSharedPreferences(
																	appContext,
																	"isID"),
															Utility.getSharedPreferences(
																	appContext,
																	"isBranchId"),
															simpledatefor
																	.format(c
																			.getTime()),
															Utility.getSharedPreferences(
																	appContext,
																	"isUserId"));
										else {
											Utility.customDialog(ManagerCalenderActivity.this,
													appContext,
													"Please check internet connection.",
													"Alert!");
										}

									} else {
										if (cd.isConnectingToInternet()) {
											if (dateServiceCount == 0) {
												new CalenderDetails()
														.execute(
																Utility.getSharedPreferences(
																		appContext,
																		"isID"),
																Utility.getSharedPreferences(
																		appContext,
																		"isBranchId"),
																currentDate,
																Utility.getSharedPreferences(
																		appContext,
																		"isUserId"));

												dateServiceCount = 1;
											}
										} else
											Utility.customDialog(ManagerCalenderActivity.this,
													appContext,
													"Please check internet connection.",
													"Alert!");
									}
								} else {

									selectedDate = simpledatefor.format(c
											.getTime());
									java.util.Date parsedDate = simpledatefor
											.parse(selectedDate);
									DateFormat dayNameFormat = new SimpleDateFormat(
											"EEEE");
									currentTime = dayNameFormat.format(parsedDate)
											.substring(0, 3)
											+ ","
											+ CalenderCalculation
													.changeDateFormat(simpledatefor
															.format(c.getTime()));
									((TextView) Utility.actionBar
											.getCustomView().findViewById(
													R.id.txtHeader))
											.setText(currentTime);
									if (cd.isConnectingToInternet())
										new CalenderDetails()
												.execute(
														Utility.getSharedPreferences(
																appContext,
																"isID"),
														Utility.getSharedPreferences(
																appContext,
																"isBranchId"),
														simpledatefor.format(c
																.getTime()),
														Utility.getSharedPreferences(
																appContext,
																"isUserId"));
									else {
										Utility.customDialog(ManagerCalenderActivity.this, appContext,
												"Please check internet connection.",
												"Alert!");
									}
								}

							}
						} catch (Exception e) {
							// Any failure in the tap handler, from parsing or from JSON, is
							// printed and the tap does nothing more.
							e.printStackTrace();
						}

					}
				});

				((LinearLayout) findViewById(R.id.linLayDay))
						.setWeightSum(workHrDateArrayList.size());
				((LinearLayout) findViewById(R.id.linLayDay)).addView(button);
			}

			// Must come before checkBranchOffDay and setCustomUI: it resets the day flags they use
			// and rebuilds the staff beans setCustomUI indexes by column; daypos 0 matches the
			// first day chosen above.
			bookedAppointment(
					selectedDate,
					serverTimeInterval,
					CalenderCalculation.calculateAppointmentSlot(
							jsonObjectwork.getString("start_time"),
							jsonObjectwork.getString("end_time"),
							serverTimeInterval, beanArrayList, 1), 0);

			// Each off range is expanded to single dates; a match with the shown day sets
			// isBranchOffDayCheck, which makes setCustomUI close every cell.
			for (int i = 0; i < branchOffDayArrayList.size(); i++) {
				JSONObject jsonObj = branchOffDayArrayList.get(i);
				checkBranchOffDay(
						calculateOffDay(jsonObj.getString("off_from"),
								jsonObj.getString("off_to")), selectedDate);
			}
			// Rows come from the shown day's working hours and columns from the staff count; the
			// flags set just above decide which cells are closed.
			setCustomUI(CalenderCalculation.calculateAppointmentSlot(
					jsonObjectwork.getString("start_time"),
					jsonObjectwork.getString("end_time"), serverTimeInterval,
					beanArrayList, 0), staffInfoArrayList.size(),
					isBranchOffDayCheck, isStaffOffDayCheck,
					jsonObjectwork.getString("date"));

			if (storeDragPositionHashmap.size() > 0) {
			}

			// Drawing needs the tagged cells setCustomUI has just created; bookings go first, then
			// block times.
			alreadyBookedApp();
			blockTomeslot();

			// Only today scrolls to the start slot; other days keep the scroll view's position.
			if (currentDate.equals(selectedDate))
				scroolCalender();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Copies status and status type from each acted-on appointment onto every loaded bean with the
	// same ev_id, so a check-in or no-show done here replaces the status in reloaded data for the
	// rest of this instance.
	public void replaceSomeBookApp() {
		Set<String> keys = actionOnAppointmentHashmap.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			final String key = i.next();
			StaffAppoitmentBean value = actionOnAppointmentHashmap.get(key);
			if (staffAppoitmentBeanArrayList != null
					&& staffAppoitmentBeanArrayList.size() > 0) {
				for (int f = 0; f < staffAppoitmentBeanArrayList.size(); f++) {
					if (staffAppoitmentBeanArrayList.get(f).getEv_id()
							.equalsIgnoreCase(value.getEv_id())) {

						staffAppoitmentBeanArrayList.get(f).setAp_status_type(
								value.getAp_status_type());
						staffAppoitmentBeanArrayList.get(f).setAp_status(
								value.getAp_status());
					}
				}
			}
		}
	}

	// Draws each booking into the grid; saved action results are applied first so the colours
	// reflect them.
	public void alreadyBookedApp() {
		if (alreadyBookAppaHashmap != null && alreadyBookAppaHashmap.size() > 0) {
			if (actionOnAppointmentHashmap != null
					&& actionOnAppointmentHashmap.size() > 0) {
				replaceSomeBookApp();
			}
			for (Entry<String, ArrayList<String>> entry : alreadyBookAppaHashmap
					.entrySet()) {
				setbookAppointment(entry.getValue(), entry.getKey());
			}
		}
	}

	// Draws one booked service into every grid cell whose tag appears in previousIdArrayList;
	// appointmentKey is the map key "column,evsr_id", and its second part becomes the view id used
	// to find the bean on tap. The walk goes through linLayForHorizontal, each row, its inner
	// layout and each AbsoluteLayout cell, so it needs the grid setCustomUI built.
	public void setbookAppointment(ArrayList<String> previousIdArrayList,
			String appointmentKey) {
		// Overlay size is 118 by 36 dp converted to pixels; at a density of 2 that is 236 by 72
		// pixels.
		float pixelsWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float pixelsHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
			
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) pixelsWidth, (int) pixelsHeight, 0, 0);
		View childTableView, columnParent;
		AbsoluteLayout coloumn = null;
		int appointmentIndex = 0;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {
			childTableView = linLayForHorizontal.getChildAt(i);
			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {
				columnParent = ((ViewGroup) childTableView).getChildAt(j);
				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {
					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);
					try {
						for (int l = 0; l < previousIdArrayList.size(); l++) {
							if (previousIdArrayList.get(l)
									.equalsIgnoreCase(coloumn.getTag().toString())) {

								// the first slot of an appointment shows its details, the following slots are plain blocks
								if (l == 0) {
									// A cell holds up to three services. With one already there,
									// the new view takes the right half and the old one shrinks to
									// the left half; with two, each becomes a third and the new
									// one sits at two thirds. At 236 px, halves give 118 px at x
									// 118; thirds give 78 px (236 / 3 cut to int), x 157, and the
									// second existing view moves to x 78.
									if (coloumn.getChildCount() > 0) {

										if (coloumn.getChildCount() == 1) {
											pixelsWidth = pixelsWidth / 2;
											params.x = (int) pixelsWidth;
											params.width = (int) pixelsWidth;
											halfWidth = (int) pixelsWidth;
											reCreateAllChildOfContainer(coloumn.getChildAt(0).getId(),
													(int) pixelsWidth, 0);
										} else if (coloumn.getChildCount()	== 2) {
											pixelsWidth = pixelsWidth / 3;
											float pixelsX = pixelsWidth * 2;
											params.x = (int) pixelsX;
											params.width = (int) pixelsWidth;
											reCreateAllChildOfContainer(coloumn.getChildAt(0).getId(),
													(int) pixelsWidth, 0);
											reCreateAllChildOfContainer(coloumn.getChildAt(1).getId(),
													(int) pixelsWidth, 1);
										}
									}

									TextView txtService = new TextView(this);
									txtService.setTextSize(9.5f);
									// Parsing the evsr_id part gives the view an id equal to the
									// service id, which the click handler turns back into a string
									// to find its bean.
									txtService.setId(Integer.parseInt(appointmentKey.split(",")[1]));
									txtService.setPadding(1, 1, 1, 1);
									txtService.setGravity(Gravity.CENTER);
									txtService.setLayoutParams(params);
									txtService.setTextColor(Color.WHITE);

									// Finds this service's bean by ap_id and shows name, dialling
									// code with mobile, and service name on three lines; the ev_id
									// tag lets removal and restyling reach every view of the
									// appointment.
									for (int m = 0; m < staffAppoitmentBeanArrayList.size(); m++) {
										if (staffAppoitmentBeanArrayList
												.get(m)
												.getAp_id()
												.equalsIgnoreCase(
														appointmentKey.split(",")[1])) {
											txtService.setText(staffAppoitmentBeanArrayList
													.get(m).getU_fname()
													+ "\n"
													+ staffAppoitmentBeanArrayList
															.get(m)
															.getU_isd_code()
													+ staffAppoitmentBeanArrayList
															.get(m)
															.getU_mobile()
													+ "\n"
													+ staffAppoitmentBeanArrayList
															.get(m)
															.getSr_name());
											txtService.setTag(staffAppoitmentBeanArrayList
													.get(m).getEv_id());
											// appointmentIndex keeps its previous value when no row
											// matches, and it picks the background below.
											appointmentIndex = m;
											break;
										}
									}
									if (staffAppoitmentBeanArrayList.size() > 0) {
										txtService
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View view) {

														// Starts at index 0 and takes the first bean whose
														// ap_id equals the tapped view's id; with no match
														// the first bean is used.
														String action = "Check in";
														int hitCounter = 0;
														for (int m = 0; m < staffAppoitmentBeanArrayList
																.size(); m++) {
															if (staffAppoitmentBeanArrayList
																	.get(m)
																	.getAp_id()
																	.equalsIgnoreCase(
																			String.valueOf(view
																					.getId()))) {
																hitCounter = m;
																break;
															}
														}
														// For a Due appointment the inner test holds, so the
														// dialog opens with the action "hide".
														if (staffAppoitmentBeanArrayList
																.get(hitCounter)
																.getAp_status()
																.equalsIgnoreCase(
																		"Due")) {
															if (staffAppoitmentBeanArrayList
																	.get(hitCounter)
																	.getAp_status()
																	.equalsIgnoreCase(
																			"Active")
																	|| !staffAppoitmentBeanArrayList
																			.get(hitCounter)
																			.getAp_status()
																			.equalsIgnoreCase(
																					"Checkin")) {
																action = "hide";
															}
															Utility.customDialogForStaffAppointment(
																	ManagerCalenderActivity.this,
																	appContext,
																	ManagerCalenderActivity.this,
																	staffAppoitmentBeanArrayList
																			.get(hitCounter)
																			.getU_fname(),
																	action);
															staffObject = staffAppoitmentBeanArrayList
																	.get(hitCounter);
															refrenceKey = appointmentKey;
														} else {
															// Partial and Close appointments skip the dialog and
															// open the bill screen directly, with details=1
															// appended and comingFromWeb set so the next resume
															// reloads.
															if (staffAppoitmentBeanArrayList
																	.get(hitCounter)
																	.getAp_status()
																	.equalsIgnoreCase(
																			"Partial")
																	|| staffAppoitmentBeanArrayList
																			.get(hitCounter)
																			.getAp_status()
																			.equalsIgnoreCase(
																					"Close")) {
																staffObject = staffAppoitmentBeanArrayList
																		.get(hitCounter);
																int eventid = Integer
																		.parseInt(staffObject
																				.getEv_id()) * 55;
																int customerid = Integer
																		.parseInt(staffObject
																				.getAp_u_id()) * 55;
																int locationid = Integer
																		.parseInt(Utility
																				.getSharedPreferences(
																						appContext,
																						"isBranchId")) * 55;
																int userId = Integer
																		.parseInt(Utility
																				.getSharedPreferences(
																						appContext,
																						"isUserId")) * 55;
																comingFromWeb = true;
																String url = "https://www.backend.example/bill/billDetail/"
																		+ eventid
																		+ "/"
																		+ customerid
																		+ "/"
																		+ locationid
																		+ "/0?device_type=1&user_id="
																		+ userId
																		+ "&details=1";
																Log.i("url",
																		"======== "
																				+ url);
																Intent intent = new Intent(
																		ManagerCalenderActivity.this,
																		BillActivity.class);
																intent.putExtra(
																		"url",
																		url);
																intent.putExtra(
																		"name",
																		"Bill Desk");
																startActivity(intent);
															} else {

																// Other statuses get a dialog offering Check in, or
																// Revert check in when already checked in;
																// staffObject and refrenceKey are saved for the
																// action chosen there.
																if (staffAppoitmentBeanArrayList
																		.get(hitCounter)
																		.getAp_status()
																		.equalsIgnoreCase(
																				"Active"))
																	action = "Check in";
																else if (staffAppoitmentBeanArrayList
																		.get(hitCounter)
																		.getAp_status()
																		.equalsIgnoreCase(
																				"Checkin"))
																	action = "Revert check in";

																Utility.customDialogForStaffAppointment(
																		ManagerCalenderActivity.this,
																		appContext,
																		ManagerCalenderActivity.this,
																		staffAppoitmentBeanArrayList
																				.get(hitCounter)
																				.getU_fname(),
																		action);
																staffObject = staffAppoitmentBeanArrayList
																		.get(hitCounter);
																refrenceKey = appointmentKey;
															}
														}

														Log.i("positon", "id ="
																+ view.getId());
														Log.i("positon",
																"app id"
																		+ staffAppoitmentBeanArrayList
																				.get(hitCounter)
																				.getAp_id());
														Log.i("positon",
																"status type"
																		+ staffAppoitmentBeanArrayList
																				.get(hitCounter)
																				.getAp_status());
														Log.i("positon",
																"event id"
																		+ staffAppoitmentBeanArrayList
																				.get(hitCounter)
																				.getEv_id());
														Log.i("appointmentKey",
																""
																		+ appointmentKey);

													}
												});
									}

									// Background by status and by source: CUSTOMER_APP and WEB_APP
									// each have their own drawable per status; any other source or
									// status leaves the view without a background.
									if (staffAppoitmentBeanArrayList.get(
											appointmentIndex).getAp_status().equalsIgnoreCase("Active")) {
										if (staffAppoitmentBeanArrayList
												.get(appointmentIndex).getAp_source().equalsIgnoreCase("CUSTOMER_APP"))
											txtService.setBackgroundResource(R.drawable.appointment_bg);
										else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source().equalsIgnoreCase("WEB_APP"))
											txtService.setBackgroundResource(R.drawable.custom_purple_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Checkin")) {
										if (staffAppoitmentBeanArrayList
												.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("CUSTOMER_APP"))
											txtService.setBackgroundResource(R.drawable.checkin_bg);
										else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("WEB_APP"))
											txtService.setBackgroundResource(R.drawable.custom_checkin_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Due")) {
										if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("CUSTOMER_APP"))
											txtService.setBackgroundResource(R.drawable.due_bg);
										else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("WEB_APP"))
											txtService.setBackgroundResource(R.drawable.custom_due_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Partial")) {
										if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("CUSTOMER_APP"))
											txtService.setBackgroundResource(R.drawable.partial_bg);
										else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("WEB_APP"))
											txtService.setBackgroundResource(R.drawable.custom_partial_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Close")) {
										if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("CUSTOMER_APP"))
											txtService.setBackgroundResource(R.drawable.close_bg);
										else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source()
												.equalsIgnoreCase("WEB_APP"))
											txtService.setBackgroundResource(R.drawable.custom_close_frame);
									}

									coloumn.addView(txtService, params);
								} else {
									// Later cells of the same service get an unlabelled view with
									// the same id, the ev_id tag and the same tap behaviour, so
									// the whole span reacts as one appointment.
									TextView button = new TextView(appContext);
									button.setTag(appointmentKey.split(",")[1]);
									button.setId(Integer.parseInt(appointmentKey.split(",")[1]));
									button.setLayoutParams(params);
									for (int m = 0; m < staffAppoitmentBeanArrayList.size(); m++) {
										if (staffAppoitmentBeanArrayList.get(m).getAp_id().equalsIgnoreCase(appointmentKey.split(",")[1])) {
											button.setTag(staffAppoitmentBeanArrayList.get(m).getEv_id());
											appointmentIndex = m;
											break;
										}
									}

									if (staffAppoitmentBeanArrayList.size() > 0) {
										button.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View view) {

														String action = "Check in";
														int hitCounter = 0;

														for (int m = 0; m < staffAppoitmentBeanArrayList.size(); m++) {
															if (staffAppoitmentBeanArrayList.get(m).getAp_id().equalsIgnoreCase(String.valueOf(view.getId()))) {
																hitCounter = m;
																break;
															}
														}
														if (staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Due")) {
															if (staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Active")
																	|| !staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Checkin"))
																action = "hide";
															Utility.customDialogForStaffAppointment(ManagerCalenderActivity.this,
																	appContext, ManagerCalenderActivity.this,
																	staffAppoitmentBeanArrayList.get(hitCounter).getU_fname(), action);
															staffObject = staffAppoitmentBeanArrayList.get(hitCounter);
															refrenceKey = appointmentKey;
														} else {
															if (staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Partial")
																	|| staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Close")) {
																staffObject = staffAppoitmentBeanArrayList.get(hitCounter);
																int eventid = Integer.parseInt(staffObject.getEv_id()) * 55;
																int customerid = Integer.parseInt(staffObject.getAp_u_id()) * 55;
																int locationid = Integer.parseInt(Utility.getSharedPreferences(appContext,"isBranchId")) * 55;
																int userId = Integer.parseInt(Utility.getSharedPreferences(appContext,"isUserId")) * 55;
																comingFromWeb = true;
																String url = "https://www.backend.example/bill/billDetail/"
																		+ eventid + "/" + customerid + "/"
																		+ locationid
																		+ "/0?device_type=1&user_id=" + userId + "&details=1";
																Log.i("url","======== " + url);
																Intent intent = new Intent(ManagerCalenderActivity.this,BillActivity.class);
																intent.putExtra("url", url);
																intent.putExtra("name", "Bill Desk");
																startActivity(intent);
															} else {
																if (staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Active"))
																	action = "Check in";
																else if (staffAppoitmentBeanArrayList.get(hitCounter).getAp_status().equalsIgnoreCase("Checkin"))
																	action = "Revert check in";

																Utility.customDialogForStaffAppointment(ManagerCalenderActivity.this,
																		appContext, ManagerCalenderActivity.this,
																		staffAppoitmentBeanArrayList.get(hitCounter).getU_fname(), action);
																staffObject = staffAppoitmentBeanArrayList.get(hitCounter);
																refrenceKey = appointmentKey;
															}
														}

														Log.i("positon", "id ="+ view.getId());
														Log.i("positon","app id"+ staffAppoitmentBeanArrayList.get(hitCounter).getAp_id());
														Log.i("positon","event id"+ staffAppoitmentBeanArrayList.get(hitCounter).getEv_id());
														Log.i("positon","status type"+ staffAppoitmentBeanArrayList.get(hitCounter).getAp_status());
														Log.i("appointmentKey", "" + appointmentKey);
													}
												});
									}

									// Continuation cells use the add-service frame for the status,
									// whatever the source.
									if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Active"))
										button.setBackgroundResource(R.drawable.custom_add_service_frame);
									else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Checkin"))
										button.setBackgroundResource(R.drawable.custom_add_service_checkin_frame);
									else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Due"))
										button.setBackgroundResource(R.drawable.custom_add_service_due_frame);
									else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Partial"))
										button.setBackgroundResource(R.drawable.custom_add_service_partial_frame);
									else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status()
												.equalsIgnoreCase("Close"))
										button.setBackgroundResource(R.drawable.custom_add_service_close_frame);
									coloumn.addView(button, params);
								}

							}
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						// A key or list entry without the expected comma part throws
						// ArrayIndexOutOfBoundsException; it is printed and the walk goes on with
						// the next cell.
						e.printStackTrace();
					}

				}

			}
		}
	}

	// Resizes every view with the given id, in every cell, to the new width; since a service's
	// views share one id, all its cells change together. A childCount of 1 also moves them to x
	// equal to the width, the second position; any other value leaves x alone.
	public void reCreateAllChildOfContainer(int id, int width, int childCount) {
		View childTableView, columnParent, view;
		AbsoluteLayout coloumn;
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {
			childTableView = linLayForHorizontal.getChildAt(i);
			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {
				columnParent = ((ViewGroup) childTableView).getChildAt(j);
				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {
					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);
					// findViewById checks the cell itself and then its children, returning the
					// first view with this id or null.
					view = coloumn.findViewById(id);
					if (view != null) {
						AbsoluteLayout.LayoutParams newLayoutParam = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						newLayoutParam.width = width;

						// Both branches set the same position, so labelled and unlabelled views
						// move alike.
						if (((TextView) view).getText().toString().length() > 0) {
							switch (childCount) {
							case 1:
								newLayoutParam.x = width;
								break;
							default:
								break;
							}
						} else {
							switch (childCount) {
							case 1:
								newLayoutParam.x = width;
								break;
							default:
								break;
							}
						}

						view.setLayoutParams(newLayoutParam);
					}
				}
			}
		}
	}

	// Removes from every grid cell each child whose tag equals the given ev_id, taking all views
	// of one appointment off the grid; the no-show success path calls it.
	public void removeDragDropService(String appointmentTag) {
		AbsoluteLayout coloumn;
		int childCount;
		View childTableView, columnParent;
		TextView view;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {
			childTableView = linLayForHorizontal.getChildAt(i);
			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {
				columnParent = ((ViewGroup) childTableView).getChildAt(j);
				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {
					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent)
							.getChildAt(k);
					childCount = coloumn.getChildCount();
					if (childCount > 0) {
						for (int l = 0; l < childCount; l++) {
							view = (TextView) coloumn.getChildAt(l);
							if (view != null
									&& view.getTag()
											.toString()
											.equalsIgnoreCase(appointmentTag)) {
								Log.i("manager calnder", "viewed reomved "
										+ view.getTag().toString());
								coloumn.removeViewAt(l);
							}
						}
					}

				}
			}
		}
	}

	// Restyles every view tagged with the appointment's ev_id after an action: CHECKIN gives the
	// checked-in frames, any other action the purple frame for labelled views and the plain
	// add-service frame for continuation views; the colour changes only when the cell holds one to
	// three views.
	public void checkAndUnCheckService(String appointmentTag, String action) {
		AbsoluteLayout coloumn;
		int childCount;
		View childTableView, columnParent;
		TextView view;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {
			childTableView = linLayForHorizontal.getChildAt(i);
			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {
				columnParent = ((ViewGroup) childTableView).getChildAt(j);
				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {
					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent)
							.getChildAt(k);
					childCount = coloumn.getChildCount();
					if (childCount > 0) {
						for (int l = 0; l < childCount; l++) {
							view = (TextView) coloumn.getChildAt(l);
							if (view != null
									&& view.getTag()
											.toString()
											.equalsIgnoreCase(appointmentTag)) {
								if (action.equalsIgnoreCase("CHECKIN")) {
									if (view.getText().length() > 0)
										view.setBackgroundResource(R.drawable.custom_checkin_frame);
									else
										view.setBackgroundResource(R.drawable.custom_add_service_checkin_frame);
								} else {
									if (view.getText().length() > 0) {
										switch (childCount) {
										case 1:
											view.setBackgroundResource(R.drawable.custom_purple_frame);
											break;

										case 2:
											view.setBackgroundResource(R.drawable.custom_purple_frame);
											break;

										case 3:
											view.setBackgroundResource(R.drawable.custom_purple_frame);
											break;
										}

									} else {
										switch (childCount) {
										case 1:
											view.setBackgroundResource(R.drawable.custom_add_service_frame);
											break;

										case 2:
											view.setBackgroundResource(R.drawable.custom_add_service_frame);
											break;

										case 3:
											view.setBackgroundResource(R.drawable.custom_add_service_frame);
											break;
										}

									}
								}

							}
						}
					}
				}
			}
		}

	}

	// Scrolls the grid down to startTime's row: slot height times scroolMultiple, so a 70 px slot
	// and row 8 give 560 px. The height is read now, while the scroll itself is posted and runs
	// later from the scroll view's message queue.
	public void scroolCalender() {

		heightOfColumn = findViewById(R.id.txtTime).getHeight();
		final int scrollValue = (int) heightOfColumn * scroolMultiple;
		findViewById(R.id.scrollView).post(new Runnable() {
			@Override
			public void run() {
				((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0,
						scrollValue);
			}
		});
	}

	// Draws every block time of the shown day through setBlockTime, one map entry at a time.
	public void blockTomeslot() {
		if (blockTimeHashmap != null && blockTimeHashmap.size() > 0) {
			for (Entry<String, ArrayList<String>> entry : blockTimeHashmap
					.entrySet()) {
				String serviceIdArray[] = entry.getKey().split(",");
				setBlockTime(entry.getValue(), serviceIdArray[0]);
			}
		}
	}

	// Draws one block time into every cell whose tag is in previousIdArrayList. For each cell it
	// finds the block whose block_app_key equals that cell's tag, tags the new view with the
	// block's index for taps, and then empties the cell if the block is in
	// removBlockTimeArrayList; that is how a deleted block vanishes when DeleteAsyncTask calls
	// blockTomeslot again.
	public void setBlockTime(ArrayList<String> previousIdArrayList,
			String position) {
		float pixelsWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float pixelsHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());		

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) pixelsWidth, (int) pixelsHeight, 0, 0);
		View childTableView, columnParent;
		AbsoluteLayout coloumn = null;
		int blockPosition = 0;
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {
			childTableView = linLayForHorizontal.getChildAt(i);
			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {
				columnParent = ((ViewGroup) childTableView).getChildAt(j);
				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {
					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent)
							.getChildAt(k);
					for (int l = 0; l < previousIdArrayList.size(); l++) {
						if (previousIdArrayList.get(l).equalsIgnoreCase(
								coloumn.getTag().toString())) {
							if (blockTimeArrayList != null
									&& blockTimeArrayList.size() > 0) {
								// When no block key matches, blockPosition keeps its last value,
								// starting from 0.
								for (int f = 0; f < blockTimeArrayList.size(); f++) {
									if (blockTimeArrayList.get(f)
											.getBlock_app_key()
											.equalsIgnoreCase(
													previousIdArrayList.get(l))) {
										blockPosition = f;
										break;
									}
								}
							}
							TextView txtService = new TextView(this);
							txtService.setTextSize(10f);
							txtService.setTag(blockPosition);
							if (blockTimeArrayList.size() > 0)
								txtService
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View view) {
												Utility.customDialogForBlockTime(
														ManagerCalenderActivity.this,
														appContext,
														ManagerCalenderActivity.this);
												// A tap opens the block dialog and records the block
												// with its start and end times for the edit and
												// delete branches of perfomeAction.
												blockObject = blockTimeArrayList
														.get(Integer
																.parseInt(view
																		.getTag()
																		.toString()));
												Log.i("blockObject", ""
														+ blockObject
																.getBlock_app_date());
												Log.i("start time", ""
														+ blockObject
																.getBlock_start_time());
												Log.i("end time", ""
														+ blockObject
																.getBlock_end_time());
												stTime = blockObject.getBlock_start_time();
												endTime = blockObject.getBlock_end_time();
											}
										});
							txtService.setGravity(Gravity.CENTER);
							txtService.setLayoutParams(params);
							txtService.setTextColor(Color.WHITE);
							txtService
									.setBackgroundResource(R.drawable.custom_blue_frame);
							Log.i("==========", "NOt BLOCK");
							coloumn.addView(txtService, params);

							for (int h = 0; h < removBlockTimeArrayList.size(); h++) {

									if (removBlockTimeArrayList
											.get(h)
											.getBlock_app_id()
											.equalsIgnoreCase(
													blockTimeArrayList.get(blockPosition)
															.getBlock_app_id())) {
										// removeAllViews clears the whole cell, including any
										// booking view drawn into it.
										coloumn.removeAllViews();
									}
							}

						}
					}
				}
			}

		}
	}

	// Builds the grid from scratch: one time label and one row per slot, and in each row one cell
	// per staff member, tagged "row,column" when open or "1" when closed; the staff header is
	// filled while building row 0. It reads the day flags and staffBeanArrayList, so
	// bookedAppointment must run first, and that list must have at least column entries.
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setCustomUI(ArrayList<String> TimeSlotArrayList, int column,
			boolean isBranchOffDayCheck, boolean isStaffOffDayCheck, String date) {

		// Grid cells are 118 by 35 dp with a 1 px right margin between them.
		float pixelsWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float pixelsHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) pixelsWidth, (int) pixelsHeight);
		params.setMargins(0, 0, 1, 0);
		try {
			((LinearLayout) findViewById(R.id.linLayTimeSlot)).removeAllViews();
			((LinearLayout) findViewById(R.id.linLayForHorizontal)).removeAllViews();
			((LinearLayout) findViewById(R.id.linLayForStylist)).removeAllViews();
			for (int i = 0; i < TimeSlotArrayList.size(); i++) {
				slotTimeArrayList.add(TimeSlotArrayList.get(i));
				TextView textViewtimeSlot = new TextView(this);
				textViewtimeSlot.setBackgroundResource(R.drawable.custom_time_frame);
				textViewtimeSlot.setTextColor(Color.BLACK);				
				textViewtimeSlot.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				textViewtimeSlot.setTextSize(9f);
				textViewtimeSlot.setTextColor(Color.parseColor("#767676"));
				textViewtimeSlot.setText(TimeSlotArrayList.get(i));
				// Compares the first word of each slot with that of startTime, so "10:30 am" gives
				// "10:30"; the last matching row becomes the scroll target, and startTime must not
				// be null here.
				String[] startTimeArray = startTime.split(" ");
				if (TimeSlotArrayList.get(i).split(" ")[0].equalsIgnoreCase(startTimeArray[0]))
					scroolMultiple = i;
				textViewtimeSlot.setId(i);
				((LinearLayout) findViewById(R.id.linLayTimeSlot)).addView(textViewtimeSlot);

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				new_view = inflater.inflate(R.layout.custom_calender_column,null);
				new_view1 = inflater.inflate(R.layout.custom_lay_stylist_name,null);

				linLayhoriViewTable = (LinearLayout) new_view.findViewById(R.id.linLayhoriViewTable);
				LinearLayout linLayhoriViewStylistName = (LinearLayout) new_view1.findViewById(R.id.linLayhoriViewStylistName);
				linLayhoriViewTable.removeAllViews();
				linLayhoriViewStylistName.removeAllViews();

				// Looked up again on each pass but always the same container; the drawing methods
				// walk its children later.
				linLayForHorizontal = (LinearLayout) findViewById(R.id.linLayForHorizontal);
				((LinearLayout) findViewById(R.id.linLayForHorizontal)).addView(new_view);
				((LinearLayout) findViewById(R.id.linLayForStylist)).addView(new_view1);

				// Header cells are added once, while building row 0: one per staff member with the
				// first name in bold, on yellow at even positions counting from 1 and on blue at
				// odd ones.
				if (i == 0) {
					linLayhoriViewStylistName.removeAllViews();
					for (int j = 0; j < column; j++) {
						new_view = inflater.inflate(
								R.layout.stylist_column, null);
						final JSONObject jsonObj = staffInfoArrayList.get(j);
						new_view
								.findViewById(R.id.txtStylistColumn)
								.setLayoutParams(params);
						((TextView) new_view
								.findViewById(R.id.txtStylistColumn))
								.setTextColor(Color.BLACK);
						((TextView) new_view
								.findViewById(R.id.txtStylistColumn))
								.setSingleLine(true);
						((TextView) new_view
								.findViewById(R.id.txtStylistColumn))
								.setTypeface(null, Typeface.BOLD);
						((TextView) new_view
								.findViewById(R.id.txtStylistColumn))
								.setText(jsonObj.getString("u_fname"));
						if ((j + 1) % 2 == 0)
							new_view
									.findViewById(R.id.txtStylistColumn)
									.setBackgroundResource(R.drawable.custom_yellow_frame);
						else
							new_view
									.findViewById(R.id.txtStylistColumn)
									.setBackgroundResource(R.drawable.custom_blue_frame);
						linLayhoriViewStylistName.addView(new_view, params);

					}
				}
				for (int j = 0; j < column; j++) {
					new_view = inflater.inflate(
							R.layout.custom_calender_table_column, null);
					// All but the last slot are real rows; the last row is closed with the end
					// frame in every column. With five slots, rows 0 to 3 can be open and row 4 is
					// the end row.
					if ((TimeSlotArrayList.size() - 2) >= i) {
						// On a branch off day every cell is closed and no staff data is read.
						if (isBranchOffDayCheck) {
							new_view.findViewById(R.id.column)
									.setTag("1");
							new_view.findViewById(R.id.column)
									.setBackgroundResource(R.drawable.custom_appointment_frame);
							linLayhoriViewTable.addView(new_view);
							appointmentIdHashmap.put(i + "," + j, "1");
						} else if (isStaffOffDayCheck) {
							// With a staff member off and availability lists in use: a staff
							// member with an availability list is closed on the slots in it; one
							// without is checked against the off-day list, and a match closes all
							// that staff member's slots.
							if (isBookAppointmentCheck) {

								if (staffBeanArrayList.get(j)
										.getStaffAppiontmentAvailable() != null) {
									if (staffBeanArrayList.get(j)
											.getStaffAppiontmentAvailable()
											.size() > 0) {
										boolean ischeck = false;
										// The loop only ever turns ischeck on, so the slot is
										// closed when any entry equals its label; the else branch
										// changes nothing.
										for (int k = 0; k < staffBeanArrayList
												.get(j)
												.getStaffAppiontmentAvailable()
												.size(); k++) {
											if (TimeSlotArrayList
													.get(i)
													.equalsIgnoreCase(
															staffBeanArrayList
																	.get(j)
																	.getStaffAppiontmentAvailable()
																	.get(k))) {
												ischeck = true;
											} else if (!ischeck) {
												ischeck = false;
											}
										}
										if (ischeck) {
											new_view
													.findViewById(R.id.column)
													.setTag("1");
											appointmentIdHashmap.put(i + ","
													+ j, "1");
											new_view
													.findViewById(R.id.column)
													.setBackgroundDrawable(null);
											new_view
													.findViewById(R.id.column)
													.setBackgroundResource(R.drawable.custom_appointment_frame);
										} else {
											appointmentIdHashmap
													.put(i + "," + j, i + ","
															+ j);
											new_view
													.findViewById(R.id.column)
													.setTag(i + "," + j);
											new_view
													.findViewById(R.id.column)
													.setBackgroundDrawable(null);
											new_view
													.findViewById(R.id.column)
													.setBackgroundResource(R.drawable.custom_table_row);
										}
									} else {
										appointmentIdHashmap.put(i + "," + j, i
												+ "," + j);
										new_view
												.findViewById(R.id.column)
												.setTag(i + "," + j);
										new_view
												.findViewById(R.id.column)
												.setBackgroundResource(R.drawable.custom_table_row);
									}
								} else {

									Log.d("check", "  "
											+ staffBeanArrayList.get(j)
													.getStaffoffDay());
									if (staffBeanArrayList.get(j)
											.getStaffoffDay() != null) {
										if (staffBeanArrayList.get(j)
												.getStaffoffDay().size() > 0) {
											boolean ischeck = false;

											// The tag is set per entry and the loop stops at the
											// first date equal to the shown day, so the cell ends
											// closed on any match and open otherwise.
											for (int k = 0; k < staffBeanArrayList
													.get(j).getStaffoffDay()
													.size(); k++) {
												if (date.equalsIgnoreCase(staffBeanArrayList
														.get(j)
														.getStaffoffDay()
														.get(k))) {
													ischeck = true;
												} else if (!ischeck) {
													ischeck = false;
												}
												if (ischeck) {
													new_view
															.findViewById(R.id.column)
															.setTag("1");
													appointmentIdHashmap.put(i
															+ "," + j, "1");
													new_view
															.findViewById(R.id.column)
															.setBackgroundDrawable(null);
													new_view
															.findViewById(R.id.column)
															.setBackgroundResource(R.drawable.custom_appointment_frame);
													break;
												} else {
													appointmentIdHashmap.put(i
															+ "," + j, i + ","
															+ j);
													new_view
															.findViewById(R.id.column)
															.setTag(i + ","
																	+ j);
													new_view
															.findViewById(R.id.column)
															.setBackgroundDrawable(null);
													new_view
															.findViewById(R.id.column)
															.setBackgroundResource(R.drawable.custom_table_row);
												}
											}
										} else {
											appointmentIdHashmap.put(i + ","
													+ j, i + "," + j);
											new_view
													.findViewById(R.id.column)
													.setTag(i + "," + j);
											new_view
													.findViewById(R.id.column)
													.setBackgroundResource(R.drawable.custom_table_row);
										}
									} else {
										appointmentIdHashmap.put(i + "," + j, i
												+ "," + j);
										new_view
												.findViewById(R.id.column)
												.setTag(i + "," + j);
										new_view
												.findViewById(R.id.column)
												.setBackgroundResource(R.drawable.custom_table_row);
									}
								}

								linLayhoriViewTable.addView(new_view);

							} else {

								// Staff off but no availability lists anywhere: only each staff
								// member's off-day list matters, and a staff member without one
								// stays open.
								if (staffBeanArrayList.get(j).getStaffoffDay() != null) {

									boolean ischeck = false;
									for (int k = 0; k < staffBeanArrayList
											.get(j).getStaffoffDay().size(); k++) {
										if (date.equalsIgnoreCase(staffBeanArrayList
												.get(j).getStaffoffDay().get(k))) {
											ischeck = true;
										} else if (!ischeck) {
											ischeck = false;
										}
									}
									if (ischeck) {
										new_view
												.findViewById(R.id.column)
												.setTag("1");
										appointmentIdHashmap.put(i + "," + j,
												"1");
										new_view
												.findViewById(R.id.column)
												.setBackgroundDrawable(null);
										new_view
												.findViewById(R.id.column)
												.setBackgroundResource(R.drawable.custom_appointment_frame);
									} else {
										new_view
												.findViewById(R.id.column)
												.setTag(i + "," + j);
										appointmentIdHashmap.put(i + "," + j, i
												+ "," + j);
										new_view
												.findViewById(R.id.column)
												.setBackgroundDrawable(null);
										new_view
												.findViewById(R.id.column)
												.setBackgroundResource(R.drawable.custom_table_row);
									}
									linLayhoriViewTable.addView(new_view);
								} else {
									new_view
											.findViewById(R.id.column)
											.setTag(i + "," + j);
									appointmentIdHashmap.put(i + "," + j, i
											+ "," + j);
									new_view
											.findViewById(R.id.column)
											.setBackgroundResource(R.drawable.custom_table_row);
									linLayhoriViewTable.addView(new_view);
								}
							}
						} else {

							// No staff off: with availability lists in use, the slots listed for a
							// staff member are closed and every other cell is open.
							if (isBookAppointmentCheck) {

								if (staffBeanArrayList.get(j)
										.getStaffAppiontmentAvailable() != null) {
									if (staffBeanArrayList.get(j)
											.getStaffAppiontmentAvailable()
											.size() > 0) {
										boolean ischeck = false;
										for (int k = 0; k < staffBeanArrayList
												.get(j)
												.getStaffAppiontmentAvailable()
												.size(); k++) {
											if (TimeSlotArrayList
													.get(i)
													.equalsIgnoreCase(
															staffBeanArrayList
																	.get(j)
																	.getStaffAppiontmentAvailable()
																	.get(k))) {
												ischeck = true;
											} else if (!ischeck) {
												ischeck = false;
											}
										}
										if (ischeck) {
											new_view
													.findViewById(R.id.column)
													.setTag("1");
											appointmentIdHashmap.put(i + ","
													+ j, "1");
											new_view
													.findViewById(R.id.column)
													.setBackgroundDrawable(null);
											new_view
													.findViewById(R.id.column)
													.setBackgroundResource(R.drawable.custom_appointment_frame);
										} else {
											new_view
													.findViewById(R.id.column)
													.setTag(i + "," + j);
											appointmentIdHashmap.put(i + "," + j, i + ","+ j);
											new_view
													.findViewById(R.id.column)
													.setBackgroundDrawable(null);
											new_view
													.findViewById(R.id.column)
													.setBackgroundResource(R.drawable.custom_table_row);
										}
									} else {
										new_view
												.findViewById(R.id.column)
												.setTag(i + "," + j);
										appointmentIdHashmap.put(i + "," + j, i + "," + j);
										new_view.findViewById(R.id.column)
												.setBackgroundResource(R.drawable.custom_table_row);
									}
								} else {
									new_view.findViewById(R.id.column)
											.setTag(i + "," + j);
									appointmentIdHashmap.put(i + "," + j,
											i + "," + j);
									new_view.findViewById(R.id.column)
											.setBackgroundResource(R.drawable.custom_table_row);
								}
							} else {
								// No restrictions at all: every cell before the end row is open.
								new_view
										.findViewById(R.id.column).setTag(i
										+ "," + j);
								appointmentIdHashmap.put(i + "," + j, i + ","
										+ j);
								new_view
										.findViewById(R.id.column)
										.setBackgroundResource(R.drawable.custom_table_row);
							}

							linLayhoriViewTable.addView(new_view);
						}

					} else {
						// End row: tagged "1" so no booking or block matches it.
						new_view.findViewById(R.id.column)
								.setTag("1");
						appointmentIdHashmap.put(i + "," + j, "1");
						new_view.findViewById(R.id.column)
								.setBackgroundResource(R.drawable.end_date_frame);
						linLayhoriViewTable.addView(new_view);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Turns the staff JSON into StaffBeans and the booking and block-time data for the day in
	// date1. Each booking or block becomes a list of "row,column" tags, row being the index of a
	// slot label in TimeSlotArrayList and column the staff index j; labels missing from that list
	// are skipped. timeSlot is the interval and daypos picks the working day used for weekly-off
	// slots.
	public void bookedAppointment(String date1, String timeSlot,
			ArrayList<String> TimeSlotArrayList, int daypos) {
		// Only the first whitespace-separated word of date1 is used as the day.
		String[] DateArr = date1.split("\\s+");
		// All day data is cleared first, with the flags that this method and checkBranchOffDay set.
		isBranchOffDayCheck = isStaffOffDayCheck = isBookAppointmentCheck = false;
		staffBeanArrayList.clear();
		int i;
		String selectedDay = DateArr[0];
		dateArrayList.clear();
		alreadyBookAppaHashmap.clear();
		blockTimeHashmap.clear();
		staffAppoitmentBeanArrayList.clear();
		blockTimeArrayList.clear();
		try {
			for (int j = 0; j < this.staffInfoArrayList.size(); j++) {
				StaffBean staffBean = new StaffBean();
				JSONObject jsonObject = staffInfoArrayList.get(j);
				staffBean.setStaffName(jsonObject.getString("u_fname"));
				staffBean.setStaffId(jsonObject.getString("st_id"));

				// staff services
				if (jsonObject.has("staff_services")) {
					ArrayList<String> staffServiceArrayList = new ArrayList<String>();
					ArrayList<String> staffServiceIdArrayList = new ArrayList<String>();
					ArrayList<String> staffServiceGenderArrayList = new ArrayList<String>();
					JSONArray staffServiceArray = jsonObject.getJSONArray("staff_services");
					if (staffServiceArray != null && staffServiceArray.length() > 0) {
						 for (int k = 0; k < staffServiceArray.length(); k++) {
							JSONObject jsonObjStaffService = staffServiceArray.getJSONObject(k);
							staffServiceArrayList.add(jsonObjStaffService
									.getString("sr_name"));
							staffServiceIdArrayList.add(jsonObjStaffService
									.getString("sr_id"));
							staffServiceGenderArrayList.add(jsonObjStaffService
									.getString("gender"));
						}
						staffBean
								.setStaffGenderArrayList(staffServiceGenderArrayList);
						staffBean.setStaffServiceNameArrayList(staffServiceArrayList);
						staffBean.setStaffServiceIdArrayList(staffServiceIdArrayList);
					}
				}
				ArrayList<String> bookedAppointmentArrayList = new ArrayList<String>();
				ArrayList<String> staffAppointmentArrayList = new ArrayList<String>();
				ArrayList<String> staffOffDaysArrayList = new ArrayList<String>();

				// staff off days
				isStaffOffDayAvailable = false;
				if (jsonObject.has("staff_off_days")) {

					JSONArray staffOffDaysArray = jsonObject
							.getJSONArray("staff_off_days");
					
					if (staffOffDaysArray != null
							&& staffOffDaysArray.length() > 0) {
						for (int k = 0; k < staffOffDaysArray.length(); k++) {
							JSONObject jsonObjstaffOffDays = staffOffDaysArray
									.getJSONObject(k);
							// calculateOffDay returns its shared list and clears it on the next
							// call, so addAll copies the dates out before the next range is
							// expanded.
							staffOffDaysArrayList
									.addAll(calculateOffDay(
											jsonObjstaffOffDays
													.getString("off_from"),
											jsonObjstaffOffDays
													.getString("off_to")));

						}
					}

					// When the shown day is among the off dates, the whole off-day list goes onto
					// the bean for setCustomUI, and that staff member gets no bookings, hours or
					// blocks below.
					for (i = 0; i < staffOffDaysArrayList.size(); i++) {
						if (selectedDay.equalsIgnoreCase(staffOffDaysArrayList
								.get(i))) {
							staffBean.setStaffoffDay(staffOffDaysArrayList);
							isStaffOffDayCheck = true;
							isStaffOffDayAvailable = true;
						}
					}

				}
				if (!isStaffOffDayAvailable) {
					Log.i("staff_appointment", ""
							+ bookedAppointmentArrayList.size());

					// staff appointment
					if (jsonObject.has("staff_appointment")) {
						JSONArray staffsAppointmentArray = jsonObject
								.getJSONArray("staff_appointment");
						if (staffsAppointmentArray != null
								&& staffsAppointmentArray.length() > 0) {
							for (int k = 0; k < staffsAppointmentArray.length(); k++) {
								JSONObject jsonObjStaffSAppointment = staffsAppointmentArray
										.getJSONObject(k);
								ArrayList<String> timeidArraylist = new ArrayList<String>();
								ArrayList<JSONObject> AppJsonArraylist = new ArrayList<JSONObject>();
								// Only bookings whose ap_date starts with the shown day count. If
								// a booking's slots sit at rows 4 and 5 for staff index 2, its
								// list is "4,2" then "5,2".
								if (selectedDay.equals(jsonObjStaffSAppointment
										.getString("ap_date")
										.split("\\s+")[0])) {
									timeidArraylist.clear();
									AppJsonArraylist.clear();
									bookedAppointmentArrayList.clear();
									AppJsonArraylist.add(jsonObjStaffSAppointment);

									bookedAppointmentArrayList
											.addAll(CalenderCalculation
													.calculateAppointmentSlot(
															jsonObjStaffSAppointment
																	.getString("ap_start_time"),
															jsonObjStaffSAppointment
																	.getString("ap_end_time"),
															timeSlot,
															beanArrayList, 1));
									Log.i("bookedAppointment", ""
											+ bookedAppointmentArrayList.size());
									for (int m = 0; m < bookedAppointmentArrayList
											.size(); m++) {
										for (int n = 0; n < TimeSlotArrayList
												.size(); n++) {
											if (TimeSlotArrayList.get(n)
													.equalsIgnoreCase(
															bookedAppointmentArrayList
																	.get(m)))
												timeidArraylist
														.add(n + "," + j);
										}
									}
									Log.i("timeidArraylist", ""
											+ timeidArraylist.size());
									// Bookings with status Noshow, or with no slot on the grid,
									// are skipped entirely: no bean and no map entry.
									if (timeidArraylist.size() > 0
											&& !jsonObjStaffSAppointment
													.getString("ap_status")
													.equalsIgnoreCase("Noshow")) {
										// The first cell tag is the bean's first argument and the
										// rest come from the booking JSON; a missing key throws
										// JSONException, which ends the build for all remaining
										// staff.
										StaffAppoitmentBean staffAppoitmentBean = new StaffAppoitmentBean(
												timeidArraylist.get(0),
												jsonObjStaffSAppointment
														.getString("evsr_id"),
												jsonObjStaffSAppointment
														.getString("ap_date"),
												jsonObjStaffSAppointment
														.getString("ap_cost"),
												jsonObjStaffSAppointment
														.getString("ap_duration"),
												jsonObjStaffSAppointment
														.getString("ap_start_time"),
												jsonObjStaffSAppointment
														.getString("ap_end_time"),
												jsonObjStaffSAppointment
														.getString("sr_name"),
												jsonObjStaffSAppointment
														.getString("u_mobile"),
												jsonObjStaffSAppointment
														.getString("u_fname"),
												jsonObjStaffSAppointment
														.getString("u_isd_code"),
												jsonObjStaffSAppointment
														.getString("ap_gender"),
												jsonObjStaffSAppointment
														.getString("ap_status_type"),
												jsonObjStaffSAppointment
														.getString("ap_sr_id"),
												jsonObjStaffSAppointment
														.getString("ap_u_id"),
												jsonObjStaffSAppointment
														.getString("sr_search_name"),
												jsonObjStaffSAppointment
														.getString("ap_id"),
												jsonObjStaffSAppointment
														.getString("st_name"),
												jsonObjStaffSAppointment
														.getString("ap_member"),
												jsonObjStaffSAppointment
														.getString("ap_source"),
												jsonObjStaffSAppointment
														.getString("ap_status"));
										staffAppoitmentBeanArrayList
												.add(staffAppoitmentBean);
										// Key "column,evsr_id", the shape setbookAppointment
										// splits; a second booking with the same column and
										// evsr_id replaces the first.
										alreadyBookAppaHashmap.put(String
												.valueOf(j)
												+ ","
												+ jsonObjStaffSAppointment
														.get("evsr_id"),
												timeidArraylist);
									}
								}

							}
						}
					}

					// staff weekly off
					if (jsonObject.has("staff_weekly_off")) {
						// A weekly off matching the shown weekday adds every slot of the working
						// day picked by daypos to this staff member's availability list, which
						// setCustomUI then closes, and sets isBookAppointmentCheck for the whole
						// day.
						JSONArray weekOffArray = jsonObject.getJSONArray("staff_weekly_off");
						for (i = 0; i < weekOffArray.length(); i++) {
							JSONObject jsonObjWeekOff = weekOffArray.getJSONObject(i);
							if (CalenderCalculation.getDay(selectedDay) == Integer
									.parseInt(jsonObjWeekOff
											.getString("weekdaynumber"))) {
								isBookAppointmentCheck = true;
								JSONObject jsonObj = workHrDateArrayList
										.get(daypos);
								staffAppointmentArrayList
										.addAll(CalenderCalculation
												.calculateAppointmentSlot(
														jsonObj.getString("start_time"),
														jsonObj.getString("end_time"),
														timeSlot, beanArrayList, 1));
							}
						}
						staffBean
								.setStaffAppiontmentAvailable(staffAppointmentArrayList);

					}

					// non working hour
					if (jsonObject.has("staff_weekly_non_working_hours")) {
						// A non-working period on the shown weekday adds the slots from swh_time
						// to the end calculatingWeekWorkHrs gives for swh_duration; it is the same
						// list object as for weekly offs, so both add up.
						JSONArray nonWorkingHrsArray = jsonObject
								.getJSONArray("staff_weekly_non_working_hours");
						for (i = 0; i < nonWorkingHrsArray.length(); i++) {
							JSONObject jsonObjNonWorkingHrs = nonWorkingHrsArray
									.getJSONObject(i);
							if (CalenderCalculation.getDay(selectedDay) == Integer
									.parseInt(jsonObjNonWorkingHrs
											.getString("swh_weekday"))) {
								isBookAppointmentCheck = true;
								staffAppointmentArrayList
										.addAll(CalenderCalculation
												.calculateAppointmentSlot(
														jsonObjNonWorkingHrs.getString("swh_time"),
														CalenderCalculation.calculatingWeekWorkHrs(
																jsonObjNonWorkingHrs.getString("swh_time"),
																Integer.parseInt(jsonObjNonWorkingHrs.getString("swh_duration"))),
														timeSlot,beanArrayList, 1));
							}
						}
						staffBean.setStaffAppiontmentAvailable(staffAppointmentArrayList);
					}

					// part of the day off
					if (jsonObject.has("staff_partial_off_time")) {

						// Partial off times become block times: calculatingPartialOffTime returns
						// date, start and end joined by commas, and the date part must equal the
						// shown day.
						JSONArray partialOffTimeArray = jsonObject
								.getJSONArray("staff_partial_off_time");
						if (partialOffTimeArray != null
								&& partialOffTimeArray.length() > 0) {
							for (i = 0; i < partialOffTimeArray.length(); i++) {
								JSONObject jsonObjpartialOffTime = partialOffTimeArray
										.getJSONObject(i);
								ArrayList<String> blockTimeIdArraylist = new ArrayList<String>();

								String st_time = jsonObjpartialOffTime
										.getString("bt_starttime");
								// The second space-separated word of bt_starttime and bt_endtime
								// is the time kept on the bean; a value without a space throws
								// ArrayIndexOutOfBoundsException, which no catch here handles.
								String stArray[] = st_time.split(" ");

								String end_time = jsonObjpartialOffTime
										.getString("bt_endtime");
								String endArray[] = end_time.split(" ");

								String dateTimeString = CalenderCalculation
										.calculatingPartialOffTime(
												jsonObjpartialOffTime
														.getString("bt_starttime"),
												jsonObjpartialOffTime
														.getString("bt_endtime"));
								String dateTimeArray[] = dateTimeString
										.split(",");
								Log.i("", "block start " + stArray[1]);
								Log.i("", "block end " + endArray[1]);
								if (selectedDay.equals(dateTimeArray[0])) {
									blockTimeIdArraylist.clear();
									bookedAppointmentArrayList.clear();
									bookedAppointmentArrayList
											.addAll(CalenderCalculation
													.calculateAppointmentSlot(
															dateTimeArray[1],
															dateTimeArray[2],
															timeSlot,
															beanArrayList, 1));
									for (int m = 0; m < bookedAppointmentArrayList
											.size(); m++) {
										for (int n = 0; n < TimeSlotArrayList
												.size(); n++) {
											if (TimeSlotArrayList
													.get(n)
													.equalsIgnoreCase(
															bookedAppointmentArrayList
																	.get(m)))
												blockTimeIdArraylist
														.add(n + "," + j);
										}
									}
									if (blockTimeIdArraylist.size() > 0) {

										Log.i("", "block if start " + stArray[1]);
										Log.i("", "block if end " + endArray[1]);

										BlockTimeBean blockTimeBean = new BlockTimeBean(
												blockTimeIdArraylist.get(0),
												jsonObjpartialOffTime
														.getString("bt_id"),
												dateTimeArray[0], stArray[1],
												endArray[1], jsonObject.getString("st_id"));
										blockTimeArrayList.add(blockTimeBean);
										// Key "column,bt_id"; the block's first cell tag also goes
										// into the bean.
										blockTimeHashmap.put(
												String.valueOf(j)
														+ ","
														+ jsonObjpartialOffTime
																.get("bt_id"),
												blockTimeIdArraylist);
									}
								}
							}
						}
					}
				}
				// Each staff member gets a bean whether or not data was found, keeping beans and
				// columns aligned.
				staffBeanArrayList.add(staffBean);
			}
			// Shares the list rather than copying it, as described at the static field.
			blockStaffBeanArrayList = this.staffBeanArrayList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Only ever sets isBranchOffDayCheck to true; bookedAppointment resets it, so this must run
	// after that method in each build.
	public void checkBranchOffDay(ArrayList<String> branchOffDayArraylist,
			String date) {
		for (int i = 0; i < branchOffDayArraylist.size(); i++) {
			if (branchOffDayArraylist.get(i).equalsIgnoreCase(date)) {
				isBranchOffDayCheck = true;
			}
		}
	}

	// Expands an inclusive yyyy-MM-dd range into every date in it: the same day twice gives one
	// date, three consecutive days give three, and an end before the start gives none. The result
	// is the shared dateArrayList, which the next call clears, so callers use or copy it first; a
	// parse failure is printed and an empty list returned.
	public ArrayList<String> calculateOffDay(String off_from, String off_to) {
		dateArrayList.clear();
		Date offDate;

		List<Date> dates = new ArrayList<Date>();
		dates.clear();
		String offDateText = "";

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date startDate = formatter.parse(off_from);
			Date endDate = formatter.parse(off_to);
			// Steps one calendar day at a time from midnight of off_from, so a daylight saving
			// change does not shift the steps off midnight.
			Calendar step = Calendar.getInstance();
			step.setTime(startDate);
			long endTime = endDate.getTime();
			long curTime = startDate.getTime();
			// Each step adds one calendar day, so a range of N days adds N dates before curTime
			// passes endTime.
			while (curTime <= endTime) {
				dates.add(new Date(curTime));
				step.add(Calendar.DATE, 1);
				curTime = step.getTimeInMillis();
			}
			for (int i = 0; i < dates.size(); i++) {
				offDate = dates.get(i);
				offDateText = formatter.format(offDate);
				System.out.println(" Date is ..." + offDateText);

				dateArrayList.add(offDateText);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateArrayList;
	}

	@Override
	public void onBackPressed() {
		// Static maps are emptied before leaving so the next instance starts without them.
		saveIdHashmap.clear();
		columnIdHashmap.clear();
		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only what onResume registered and resets the state so a later registration
		// can happen.
		if (mIsReceiverRegistered) {
			appContext.unregisterReceiver(mReceiver);
			mReceiver = null;
			mIsReceiverRegistered = false;
		}
	}

	// Static entry point that adds the pending message count to the appointment badge two seconds
	// later; it needs sp and txtViewAppointmentCount, so an instance must have been created first.
	public static void updateUI(Intent intent) {

		final Runnable launchTask = new Runnable() {
			public void run() {
				if (sp.getInt("msg", 0) != 0) {

					// A badge of "3" and a stored msg of 2 give "5", then msg is written back as 0
					// so those messages are not added twice; the badge text must be a whole number
					// for parseInt, and a msg of 0 leaves the badge alone.
					int count = sp.getInt("msg", 0)
							+ Integer.parseInt(txtViewAppointmentCount.getText()
									.toString());
					txtViewAppointmentCount.setText(count + "");
					Log.i("updateUI", "" + sp.getInt("msg", 0));

					SharedPreferences.Editor ed = sp.edit();
					ed.putInt("msg", 0);
					ed.commit();

				}

			}
		};

		txtViewAppointmentCount.postDelayed(launchTask, 2000);

	}

	// **********Async Task**************

	public class CalenderDetails extends AsyncTask<String, Void, String> {
		/**
		 * Progress dialog of one run, shown in onPreExecute on the main thread and dismissed in
		 * onPostExecute; each load creates a new task with its own dialog.
		 */
		private CustomProgress customProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(appContext, "", false, false, null);
		}

		/**
		 * Posts the branch request and, on a Success status, refills the activity's lists from
		 * branches_information while still on the background thread; onPostExecute reads them
		 * afterwards on the main thread. It returns the raw response, or null when
		 * Utility.postParamsAndfindJSON gives null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;

			ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			// params must come in the order id, location id, date, user id, which every caller in
			// this class follows.
			listNameValuePairs.add(new BasicNameValuePair("id", params[0]));
			listNameValuePairs.add(new BasicNameValuePair("inputLocationId",params[1]));
			listNameValuePairs.add(new BasicNameValuePair("inputDate",params[2]));
			listNameValuePairs.add(new BasicNameValuePair("inputUserId",params[3]));
			System.out.println("======execute "+ listNameValuePairs.toString());
			String url = "https://www.backend.example/api_v6/manager_branch_detail";
			result = Utility.postParamsAndfindJSON(url, listNameValuePairs);

			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("Success")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("branches_information");

						// Lists are cleared only when the response has data for them: an empty
						// working_hours or staffInfo array leaves the previous load's entries in
						// place.
						if (jsonArray != null && jsonArray.length() > 0) {
							jsonObjectsArrayList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObjMain = jsonArray
										.getJSONObject(i);
								jsonObjectsArrayList.add(jsonObjMain);

								// Location Info
								if (jsonObjMain.has("location_info")) {
									JSONObject locationInfo = jsonObjMain
											.getJSONObject("location_info");
									Log.i("locationInfoJsonArray", ""+ locationInfo.length());

									// A non-empty location_info replaces branchInfoArraylist and
									// sets the slot interval from calender_interval.
									if (locationInfo != null
											&& locationInfo.length() > 0) {
										branchInfoArraylist.clear();

										serverTimeInterval = locationInfo.getString("calender_interval");
										branchInfoArraylist.add(locationInfo);
									}

								}
								// Off days are cleared for each branch before its hours and
								// off_days are read, so with several branches only the last one's
								// off days remain.
								branchOffDayArrayList.clear();
								// workingHours
								if (jsonObjMain.has("working_hours")) {
									JSONArray workDateJsonArray = jsonObjMain
											.getJSONArray("working_hours");
									Log.i("workDateJsonArray", ""
											+ workDateJsonArray.length());

									if (workDateJsonArray != null
											&& workDateJsonArray.length() > 0) {
										workHrDateArrayList.clear();
										for (int j = 0; j < workDateJsonArray
												.length(); j++) {
											JSONObject jsonObjWorkDate = workDateJsonArray.getJSONObject(j);
											// A weekly_off_day of "0" marks a working day, kept as
											// sent; any other value makes a day with default hours
											// 9:00 am to 9:00 pm plus a one-day branch off range,
											// so the grid shows that day fully closed.
											if (jsonObjWorkDate.getString("weekly_off_day").equalsIgnoreCase("0")) {

												workHrDateArrayList
														.add(jsonObjWorkDate);
											} else {
												// weekly off day: default hours, and the date is recorded as a branch off day
												JSONObject jsonObj = new JSONObject();
												jsonObj.put("start_time","9:00 am");
												jsonObj.put("end_time","9:00 pm");
												jsonObj.put("day",jsonObjWorkDate.getString("day"));
												jsonObj.put("date",jsonObjWorkDate.getString("date"));
												workHrDateArrayList.add(jsonObj);

												JSONObject jsonoffDay = new JSONObject();
												jsonoffDay.put("off_from",jsonObjWorkDate.getString("date"));
												jsonoffDay.put("off_to",jsonObjWorkDate.getString("date"));
												branchOffDayArrayList.add(jsonoffDay);
											}

										}

									}

								}

								// offDay
								if (jsonObjMain.has("off_days")) {
									JSONArray offDaysJsonArray = jsonObjMain
											.getJSONArray("off_days");

										// off_days entries already carry off_from and off_to and
										// are added as they are.
										if (offDaysJsonArray != null	&& offDaysJsonArray.length() > 0) {
											for (int j = 0; j < offDaysJsonArray.length(); j++) {

												JSONObject jsonObjoffDays = offDaysJsonArray
														.getJSONObject(j);
												branchOffDayArrayList
														.add(jsonObjoffDays);
											}

										}
									

								}

								// staff info
								if (jsonObjMain.has("staff_info")) {
									// staff_info must contain a staffInfo array; a missing key
									// throws JSONException, which stops parsing the rest of the
									// response while the raw result is still returned.
									JSONObject jsonObj = jsonObjMain.getJSONObject("staff_info");
									Log.i("jsonObj", "" + jsonObj.length());
									JSONArray staffInfoJsonArray = jsonObj.getJSONArray("staffInfo");
									if (staffInfoJsonArray != null && staffInfoJsonArray.length() > 0) {
										staffInfoArrayList.clear();
										for (int j = 0; j < staffInfoJsonArray.length(); j++) {
											JSONObject jsonObjstaffInfo = staffInfoJsonArray.getJSONObject(j);
											staffInfoArrayList.add(jsonObjstaffInfo);
										}
									}
								}// end staff info
							}
						}
					}// end main if
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listNameValuePairs.clear();
			return result;
		}

		/**
		 * On the main thread: clears the removed-block list, closes the progress dialog and acts
		 * on the status. Null shows the generic error; Failed with MANAGER_NOT_ACTIVE starts
		 * LogOutManager and any other failure shows the server's msg; Success rebuilds the screen
		 * through setBottomDateAndDay; any other status does nothing.
		 */
		@Override
		protected void onPostExecute(String result) {
			removBlockTimeArrayList.clear();
			try {
				// Dismissing after the window is gone throws IllegalArgumentException, which is
				// caught and printed.
				if (customProgress.isShowing())
					customProgress.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (result == null) {
				Utility.customDialog(ManagerCalenderActivity.this, appContext, "Something went wrong. Please try again.",
						"Alert!");
			} else {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(result);
					String res = jsonobj.getString("status");
					if (res.equalsIgnoreCase("Failed")) {
						if (jsonobj.getString("key").equalsIgnoreCase("MANAGER_NOT_ACTIVE")) {
							new LogOutManager(appContext);
						} else {
							Utility.customDialog(ManagerCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
						}
					} else if (res.equalsIgnoreCase("Success")) {
						setBottomDateAndDay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	// Posts a block-time deletion through ServerConnection.makePostRequest and changes the grid
	// only on success; any exception during the request becomes a null result and the generic
	// error alert.
	class DeleteAsyncTask extends AsyncTask<String, Void, String> {

		private String TAG = "DeleteAsyncTask";
		private Context context;
		private String URL;
		ArrayList<NameValuePair> nameValuePair;

		public DeleteAsyncTask(Context context, String url,
				ArrayList<NameValuePair> nameValuePair) {
			this.context = context;
			this.URL = url;
			this.nameValuePair = nameValuePair;
			// Logs the request parameters when the task is created, before anything is sent.
			Log.i(TAG, "URL :Request  " + nameValuePair.toString());

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String res = null;
			try {
				res = new ServerConnection(context).makePostRequest(URL,
						nameValuePair);
			} catch (Exception e) {
				res = null;
				e.printStackTrace();
			}
			return res;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "URL :Response  " + result);
			if (result != null) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"Success")) {
						// On success the deleted block is found by block id in blockTimeArrayList,
						// its date set to "BLOCK" and it is put in removBlockTimeArrayList;
						// redrawing all block times then clears the cells of every removed block.
						if (jsonObject.getString("key").equalsIgnoreCase(
								"DELETE_BLOCK_TIME_SUCCESS")) {
							for (int i = 0; i < blockTimeArrayList.size(); i++) {
								if (blockObject.getBlock_app_id()
										.equalsIgnoreCase(
												blockTimeArrayList.get(i)
														.getBlock_app_id())) {
									blockTimeArrayList.get(i)
											.setBlock_app_date("BLOCK");
									removBlockTimeArrayList
											.add(blockTimeArrayList.get(i));
									break;
								}
							}
							blockTomeslot();
							Toast.makeText(appContext,
									jsonObject.getString("msg"),
									Toast.LENGTH_LONG).show();
						} else {
							Utility.customDialog(ManagerCalenderActivity.this,
									appContext,
									jsonObject.getString("msg"), "Alert!");
						}

					} else {
						// BLOCK_TIME_NOT_AVAILABLE carries its text in a nested msg object; every
						// other failure key has msg as a plain string.
						if (jsonObject.getString("key").equalsIgnoreCase(
								"BLOCK_TIME_NOT_AVAILABLE")) {
							JSONObject msgJason = jsonObject
									.getJSONObject("msg");
							Utility.customDialog(ManagerCalenderActivity.this,
									appContext,
									msgJason.getString("msg"), "Alert!");
						} else if (jsonObject.getString("key")
								.equalsIgnoreCase("EMPTY_PARAMETER")) {
							Utility.customDialog(ManagerCalenderActivity.this,
									appContext,
									jsonObject.getString("msg"), "Alert!");
						} else if (jsonObject.getString("key")
								.equalsIgnoreCase("INVALID_METHOD")) {
							Utility.customDialog(ManagerCalenderActivity.this,
									appContext,
									jsonObject.getString("msg"), "Alert!");
						} else {
							Utility.customDialog(ManagerCalenderActivity.this,
									appContext,
									jsonObject.getString("msg"), "Alert!");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// try again because something went wrong with the server
				// connection
				Utility.customDialog(ManagerCalenderActivity.this, appContext,
						"Something went wrong. Please try again.", "Alert!");
			}
		}
	}

	// Posts a check-in, revert or no-show and, on success, applies the new status locally instead
	// of reloading: the tapped bean, all beans with its ev_id, the actionOnAppointmentHashmap
	// record and the grid views. appointmentAction is the status to write, such as CHECKIN, Active
	// or NOSHOW.
	class AppointmentActionAsyncTask extends AsyncTask<String, Void, String> {

		private String TAG = "AppointmentActionAsyncTask";
		private Context context;
		private String URL, appointmentAction;
		ArrayList<NameValuePair> nameValuePair;

		public AppointmentActionAsyncTask(Context context, String url,
				ArrayList<NameValuePair> nameValuePair, String appointmentAction) {
			this.context = context;
			this.URL = url;
			this.nameValuePair = nameValuePair;
			this.appointmentAction = appointmentAction;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String res = null;
			try {
				res = new ServerConnection(context).makePostRequest(URL,
						nameValuePair);
			} catch (Exception e) {
				res = null;
				e.printStackTrace();
			}
			return res;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "URL :Response  " + result);
			if (result != null) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					String key = jsonObject.getString("key");
					if (status.equalsIgnoreCase("Success")) {

						// staffObject is one of the loaded beans, and the same object is saved
						// under refrenceKey so replaceSomeBookApp reapplies it after the next
						// load.
						staffObject.setAp_status(appointmentAction);

						actionOnAppointmentHashmap.put(refrenceKey,
								staffObject);

						for (int m = 0; m < staffAppoitmentBeanArrayList
								.size(); m++) {
							if (staffAppoitmentBeanArrayList
									.get(m)
									.getEv_id()
									.equalsIgnoreCase(staffObject.getEv_id())) {

								staffAppoitmentBeanArrayList.get(m)
										.setAp_status_type(
												staffObject.getAp_status_type());
								staffAppoitmentBeanArrayList.get(m)
										.setAp_status(staffObject.getAp_status());
							}
						}

						// A no-show takes every view of the appointment off the grid; any other
						// action restyles them through checkAndUnCheckService. Either happens only
						// when refrenceKey is still a key of alreadyBookAppaHashmap, meaning the
						// appointment is on the current grid.
						if (appointmentAction.equalsIgnoreCase("NOSHOW")) {
							for (Entry<String, ArrayList<String>> entry : alreadyBookAppaHashmap
									.entrySet()) {
								if (entry.getKey()
										.equalsIgnoreCase(refrenceKey)) {
									removeDragDropService(staffObject
											.getEv_id());
									removeDragDropService(staffObject.getEv_id());
									break;
								}
							}

						} else {
							for (Entry<String, ArrayList<String>> entry : alreadyBookAppaHashmap
									.entrySet()) {
								if (entry.getKey()
										.equalsIgnoreCase(refrenceKey)) {
									checkAndUnCheckService(
											staffObject.getEv_id(),
											appointmentAction);
									break;
								}
							}
						}
						Toast.makeText(ManagerCalenderActivity.this.appContext,
								jsonObject.getString("msg"), Toast.LENGTH_LONG)
								.show();
					} else {

						// A non-success status shows the server's msg and leaves the local state
						// unchanged.
						Utility.customDialog(ManagerCalenderActivity.this,
								appContext,
								jsonObject.getString("msg"), "Alert!");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// try again because something went wrong with the server
				// connection
				Utility.customDialog(ManagerCalenderActivity.this, appContext,
						"Something went wrong. Please try again.", "Alert!");
			}
		}
	}
}
