/*
 * Builds a day grid for placing selected services: rows are time slots, columns are staff members,
 * and each service is dragged from a strip at the top onto a free run of rows in one staff column.
 * CalenderDetails fetches branch hours, off days and staff data in the background, then
 * setBottomDateAndDay builds the date strip and callAllMethods rebuilds the grid, blocking off
 * days and busy times and drawing existing appointments and block times. Grid cells are tagged
 * "row,column" when free and "1" when blocked, and appointmentIdHashmap mirrors those tags. A drop
 * goes through MyDropListener to servicematch, which checks the staff member's services and the
 * free rows, then dragDropServiceCheck records the placement in several maps keyed by date and
 * service id. BookingAppointment turns SaveDateDataHashmap into a JSON request that
 * BookAppointment posts, and OK on the result dialog leads back to ManagerCalenderActivity.
 */
package com.lanvitia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Bean.Bean;
import com.lanvitia.Bean.BlockTimeBean;
import com.lanvitia.Bean.MultipleService;
import com.lanvitia.Bean.StaffAppoitmentBean;
import com.lanvitia.Bean.StaffBean;
import com.lanvitia.Util.CalenderCalculation;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the custom calendar of store branch with complete time intervals.
 * 
 */

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class CustomCalenderActivity extends Activity implements OnClickListener {
	LayoutInflater inflater;
	boolean isDayComplete = false;
	// selectedDate is the yyyy-MM-dd day on screen and is part of every placement key; serviceId
	// is the service being dragged, set on touch and again in servicematch, and read by the drop
	// handlers.
	String selectedDate, currentDate, startTime, serviceId;
	Calendar c;
	// Lets the left arrow fall back to loading today only once; the right arrow sets it back to 0.
	int dateServiceCount = 0;
	// Reset for each staff member in bookedAppointment; true means that member is off all day, so
	// their appointments, weekly rules and block times are skipped.
	boolean isStaffOffDayAvailable = false;
	// Slot length as text, taken from calender_interval in location_info; parsed as an int when a
	// dropped service is sized into rows.
	String serverTimeInterval;
	SimpleDateFormat simpledatefor;
	// Row index of the slot whose label matches the start time; scroolCalender multiplies it by a
	// row height.
	int scroolMultiple;
	// Index, as text, of the dragged service in serviceDetailsArraylist, read from the
	// MultipleService tag of the touched view.
	String dragingPosition;
	Context appContext;
	ConnectionDetector cd;
	String LOG_TAG = "CustomCalenderActivity";
	// Raw branch objects from the last CalenderDetails reply.
	ArrayList<JSONObject> jsonObjectsArrayList = new ArrayList<JSONObject>();
	// Off ranges as objects with off_from and off_to; weekly off days from working_hours are added
	// here as one-day ranges.
	ArrayList<JSONObject> branchOffDayArrayList = new ArrayList<JSONObject>();
	// Staff objects from staff_info; their order fixes the column order of the grid and of
	// staffBeanArrayList.
	ArrayList<JSONObject> staffInfoArrayList = new ArrayList<JSONObject>();
	// One object per day in the date strip, in reply order; index 0 becomes selectedDate after
	// each load and the strip index is used as the position in changeCalenderDate.
	ArrayList<JSONObject> workHrDateArrayList = new ArrayList<JSONObject>();
	// Every slot label drawn by setCustomUI, appended on each redraw.
	ArrayList<String> slotTimeArrayList = new ArrayList<String>();
	ArrayList<JSONObject> branchInfoArraylist = new ArrayList<JSONObject>();
	// Strip indexes of the Saturday and Sunday views, rebuilt by setBottomDateAndDay.
	ArrayList<String> satSunArraylist = new ArrayList<String>();
	// Services shown in the strip; dragingPosition indexes into it, and its size is compared with
	// SaveDateDataHashmap to tell whether every service has a placement.
	ArrayList<JSONObject> serviceDetailsArraylist = new ArrayList<JSONObject>();
	// Service id to the staff column it was last dropped in; used to rebuild the columnIdHashmap
	// key when the service is picked up or returned.
	public Map<String, String> servicePositionHashmap = new HashMap<String, String>();
	// Key "date,serviceId" to the dragged service's strip index. When non-empty, callAllMethods
	// redraws saved placements and setServiceData leaves placed services out of the strip.
	public Map<String, String> storeDragPositionHashmap = new HashMap<String, String>();
	// One entry per cell, keyed "row,column": the key itself when the cell is free, "1" when
	// blocked. servicematch treats any value that differs from its key as taken; setCustomUI
	// rewrites every cell's entry on each redraw.
	public Map<String, String> appointmentIdHashmap = new HashMap<String, String>();
	// Slots of the appointment being rescheduled; bookedAppointment removes them from that
	// appointment's booked slots so the cells show as free for the move.
	ArrayList<String> rescheduleTimeArrylist = new ArrayList<String>();
	// Key "date,serviceId" to a reference to saveIdHashmap itself, so every value is the same map
	// object.
	public Map<String, Map<String, ArrayList<String>>> storeAppointmentHashmap = new HashMap<String, Map<String, ArrayList<String>>>();
	// Key "date,serviceId" to the cells a placed service covers, head cell first, each as
	// "row,column"; BookingAppointment builds one appointment per entry.
	public Map<String, ArrayList<String>> SaveDateDataHashmap = new HashMap<String, ArrayList<String>>();
	boolean isBranchOffDayCheck = false, isStaffOffDayCheck = false, isBookAppointmentCheck = false;
	// Buffer that calculateOffDay clears, fills and returns; the same list object comes back from
	// every call.
	ArrayList<String> dateArrayList = new ArrayList<String>();

	ArrayList<String> branchOffDaysArraylist = new ArrayList<String>();
	// One StaffBean per staff column, index equal to the column number; rebuilt by
	// bookedAppointment for each shown day.
	private ArrayList<StaffBean> staffBeanArrayList = new ArrayList<StaffBean>();
	// Row beans handed to every calculateAppointmentSlot call; its size bounds how many rows a
	// service may run, and a row's getCalenderTime is sent as the booking start time.
	private ArrayList<Bean> beanArrayList = new ArrayList<Bean>();
	// Key "column,evsr_id" of each booked appointment on the shown day to the "row,column" cells
	// it covers.
	public Map<String, ArrayList<String>> alreadyBookAppaHashmap = new HashMap<String, ArrayList<String>>();
	// Key "column,bt_id" of each partial off time on the shown day to the cells it covers.
	public Map<String, ArrayList<String>> blockTimeHashmap = new HashMap<String, ArrayList<String>>();
	// Appointment beans for the shown day; setbookAppointment reads their name, phone, service,
	// status and source.
	ArrayList<StaffAppoitmentBean> staffAppoitmentBeanArrayList = new ArrayList<StaffAppoitmentBean>();
	// Partial off time beans; setBlockTime looks a bean up by its first cell.
	ArrayList<BlockTimeBean> blockTimeArrayList = new ArrayList<BlockTimeBean>();
	int heightOfColumn;
	// Static, so it outlives this activity; onBackPressed and the OK that leaves after a booking
	// clear it together with columnIdHashmap.
	public static Map<String, ArrayList<String>> saveIdHashmap = new HashMap<String, ArrayList<String>>();
	// Key "serviceId,column,date" to the placed cells; entries go when a service is picked up or
	// returned to the strip.
	public final static Map<String, ArrayList<String>> columnIdHashmap = new HashMap<String, ArrayList<String>>();

	// linLayForHorizontal is the table container set in setCustomUI; every cell walk starts from
	// it, so those walks need setCustomUI to have run once. linLayhoriViewTable is the row
	// currently being filled.
	LinearLayout linLayForHorizontal, linLayhoriViewTable;
	private View new_view;
	private View new_view1;
	// Views already sitting in the cells of a drop target run, collected by
	// getChildCountForDragedView and cleared after each handled drop.
	public ArrayList<View> encounterView = new ArrayList<View>();
	// Positions of a service inside a shared cell.
	public static final int LEFT = 1, CENTER = 2, RIGHT = 3;
	public static StaffAppoitmentBean staffObject;
	public static BlockTimeBean blockObject;
	// Set to the same list object as staffBeanArrayList after each bookedAppointment, so it
	// changes whenever that list is cleared and refilled.
	public static ArrayList<StaffBean> blockStaffBeanArrayList = new ArrayList<StaffBean>();
	public JSONArray saveIdArray = new JSONArray();
	// dailogCount tells the shared yes/no dialog which question it answered: 0 for the
	// partial-schedule confirm, 1 for a date change. dateChangePosition is the strip index picked
	// before that dialog.
	int dailogCount = 0, dateChangePosition;
	// True when the walkInAppointment extra is set; the arrows and date strip then refuse to
	// change the date and the booking is sent with inputAppointmentType 2.
	boolean isWalkIn = false;
	// A third of the cell width, set in servicematch to recognise a neighbour already sized for a
	// three-way share.
	float leastWidth;
	// Half of the screen width less 66 pixels; the service arrows scroll the strip by this many
	// pixels.
	int finalWidth;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_calender);
		appContext = this;
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
			// getBoolean returns false when the extra is absent, so a normal booking is assumed.
			isWalkIn = extras.getBoolean("walkInAppointment");
		}
		init();
	}

	@SuppressLint("SimpleDateFormat")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		// The screen width in pixels only feeds finalWidth, the scroll step of the service arrows.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		Log.d("width", "" + width);
		width = width - 66;
		finalWidth = width / 2;

		// Drop listeners on the surrounding layouts route a service dropped outside the grid into
		// MyDropListener, which puts it back in the strip or in its previous cell.
		findViewById(R.id.linLayTimeSlot).setOnDragListener(new MyDropListener());
		findViewById(R.id.LinLayTime).setOnDragListener(new MyDropListener());
		findViewById(R.id.navlayoutCalender).setOnDragListener(new MyDropListener());
		findViewById(R.id.linLaytimeService).setOnDragListener(new MyDropListener());
		findViewById(R.id.imgVwCalConfirmAppointment).setOnClickListener(this);
		findViewById(R.id.imgVwNav_Lay_LeftArrow).setOnClickListener(this);
		findViewById(R.id.imgVwNav_Lay_RightArrow).setOnClickListener(this);
		findViewById(R.id.horiScrollViewService).setOnDragListener(new MyDropListener());

		// A plain tap on the grid only shows a hint; services are placed by drag and drop.
		findViewById(R.id.linLayForHorizontal).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Utility.customDialog(CustomCalenderActivity.this, appContext, "Please drag & drop your service.", "Alert");
			}
		});
		findViewById(R.id.main_layout).setOnDragListener(new MyDropListener());
		findViewById(R.id.LinlayBlankStylist).setOnDragListener(new MyDropListener());
		findViewById(R.id.linLaymain).setOnDragListener(new MyDropListener());
		findViewById(R.id.LinlayBlanktabledown).setOnDragListener(new MyDropListener());
		((CustomScrollViewListener) findViewById(R.id.horiScrollViewStylistName)).setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollViewListener scrollView, int x, int y, int oldx, int oldy) {
				// Mirrors each horizontal scroll of the name header onto the table; the listener
				// below does the reverse, so both stay at the same x.
				findViewById(R.id.horiScrollViewTable).scrollTo(x, y);
			}
		});
		((CustomScrollViewListener) findViewById(R.id.horiScrollViewTable)).setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollViewListener scrollView, int x, int y, int oldx, int oldy) {
				findViewById(R.id.horiScrollViewStylistName).scrollTo(x, y);
			}
		});

		// Today as yyyy-MM-dd; compared as text with selectedDate to choose the slot start time
		// and whether to auto scroll.
		c = Calendar.getInstance();
		simpledatefor = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = simpledatefor.format(c.getTime());
		cd = new ConnectionDetector(appContext);
		if (cd.isConnectingToInternet()) {
			// Arguments are id, branch, service id, date, gender and user, in the order
			// CalenderDetails reads params[0] to params[5]; the first load asks for today.
			new CalenderDetails().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(appContext, "isBranchId"), Utility
					.getSharedPreferences(appContext, "isServiceId"), currentDate, Utility.getSharedPreferences(appContext, "isGender"), Utility
					.getSharedPreferences(appContext, "isUserId"));

		} else {
			Utility.customDialog(CustomCalenderActivity.this, appContext, "Please check internet connection.", "Alert!");
		}
		final ImageView applicationLogo = (ImageView) findViewById(R.id.nav_lay_cal_icon);
		// An empty stored logo name uses the bundled logo; otherwise Glide loads the logo as a
		// bitmap, centre-cropped, and the target wraps it in a RoundedBitmapDrawable before
		// showing it.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {

			Glide.with(appContext).load("https://www.salonbooking.example/files/businesslogo_mobile/" + Utility.getSharedPreferences(appContext, "isLOGO")).asBitmap()
					.centerCrop().into(new BitmapImageViewTarget(applicationLogo) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
							applicationLogo.setImageDrawable(circularBitmapDrawable);
						}
					});

		} else {
			applicationLogo.setBackgroundResource(R.drawable.app_logo);
		}
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Confirm books at once when the placement count equals the service count; with only some
		// placed it asks first, and with none BookingAppointment shows its own alert.
		if (v.getId() == R.id.imgVwCalConfirmAppointment) {

			if (serviceDetailsArraylist.size() == SaveDateDataHashmap.size()) {

				BookingAppointment();

			} else {

				if (SaveDateDataHashmap.size() > 0) {

					// The count shown is the number of SaveDateDataHashmap entries, one per placed
					// service on its date.
					Utility.customYesNoDialog(CustomCalenderActivity.this, appContext, "You have scheduled " + SaveDateDataHashmap.size() + " out of "
							+ serviceDetailsArraylist.size() + " selected services." + "\n Do you want to proceed.", "CalenderDialog");

				} else {

					BookingAppointment();
				}

			}

		} else if (v.getId() == R.id.btnDialogYes) {

			Utility.dismissYesNoDailog();
			// dailogCount 0 means the dialog came from the partial-schedule confirm, so Yes books;
			// 1 means a date strip tap while services were placed.
			if (dailogCount == 0) {

				BookingAppointment();

			} else if (dailogCount == 1) {
				dailogCount = 0;

				// Placements belong to a single date, so they are dropped and the strip is rebuilt
				// with every service before the new date loads; the clear runs only when all four
				// maps hold entries.
				if (saveIdHashmap != null && storeDragPositionHashmap != null && storeAppointmentHashmap != null && SaveDateDataHashmap != null) {
					if (saveIdHashmap.size() > 0 && storeDragPositionHashmap.size() > 0 && storeAppointmentHashmap.size() > 0 && SaveDateDataHashmap.size() > 0) {
						saveIdHashmap.clear();
						storeDragPositionHashmap.clear();
						storeAppointmentHashmap.clear();
						SaveDateDataHashmap.clear();
						serviceDetailsArraylist.clear();
						setServiceData();
					}
				}
				// Position 0 also rebuilds the strip inside callAllMethods; for any other position
				// the setServiceData call above is what restores it.
				changeCalenderDate(dateChangePosition);
			}

		} else if (v.getId() == R.id.btnDialogNo) {

			// No keeps the current date and every placement; only the date-change marker is reset.
			if (dailogCount == 1) {
				dailogCount = 0;
			}
			Utility.dismissYesNoDailog();

		} else if (v.getId() == R.id.btnDialogOk) {

			// OK only closes the dialog while the flag is 1; any other value, such as the 2 that
			// BookAppointment stores after a success, an unknown failure key or an unknown status,
			// ends the flow.
			if (Utility.getIngerSharedPreferences(appContext, "isAppointmentSuccess") == 1) {
				Utility.dismissDailog();
			} else {
				Utility.dismissDailog();
				// Empties the selections held in ServicesActivity's static collections so the next
				// booking starts with none.
				if (ServicesActivity.serviceIdHashMap.size() > 0) {
					ServicesActivity.serviceNameHashMap.clear();
					ServicesActivity.servicePriceHashMap.clear();
					ServicesActivity.serviceIdHashMap.clear();
					ServicesActivity.serviceDurationHashMap.clear();
					ServicesActivity.serviceIdArrayList.clear();
					ServicesActivity.serviceArrayList.clear();
					ServicesActivity.favServicesarrayList.clear();
				}
				// Clear-task with new-task leaves ManagerCalenderActivity as the only activity in
				// a fresh task.
				Intent i = new Intent(appContext, ManagerCalenderActivity.class);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				// Set back to 1 so that later dialogs only close until another booking reply
				// arrives.
				Utility.setIntegerSharedPreference(appContext, "isAppointmentSuccess", 1);
				saveIdHashmap.clear();
				columnIdHashmap.clear();
				finish();
			}

		} else if (v.getId() == R.id.imgVwNav_Lay_LeftArrow) {

			// Walk-in bookings stay on today's date, so both arrows and the date strip refuse.
			if (isWalkIn) {

				Toast.makeText(appContext, "WalkIn appointment only allows on today date", Toast.LENGTH_LONG).show();

			} else {

				// Leaving the date drops every placement, but only when all four maps hold
				// entries.
				if (SaveDateDataHashmap != null && SaveDateDataHashmap.size() > 0) {
					if (saveIdHashmap != null && storeDragPositionHashmap != null && storeAppointmentHashmap != null && SaveDateDataHashmap != null) {
						if (saveIdHashmap.size() > 0 && storeDragPositionHashmap.size() > 0 && storeAppointmentHashmap.size() > 0 && SaveDateDataHashmap.size() > 0) {
							saveIdHashmap.clear();
							storeDragPositionHashmap.clear();
							storeAppointmentHashmap.clear();
							SaveDateDataHashmap.clear();
							serviceDetailsArraylist.clear();
						}
					}
				}
				// Moves seven days back. The year and month, then the day, are compared with today,
				// and nothing changes when the new month is earlier. A move within the current
				// month that would land before today reloads today instead, at most once until the
				// right arrow resets dateServiceCount.
				try {
					c.setTime(simpledatefor.parse(selectedDate));
					c.add(Calendar.DATE, -7);
					CalenderCalculation.changeDateFormat(simpledatefor.format(c.getTime()));
					String todayArray[] = currentDate.split("-");
					String newDay[] = simpledatefor.format(c.getTime()).split("-");
					// The yyyyMM strings compare correctly as text because year and month are
					// zero-padded. Example: with today on the 10th, a week back from the 14th
					// reaches the 7th, so today is loaded instead; from the 20th it reaches the
					// 13th, which is shown.
					if ((todayArray[0] + todayArray[1]).compareTo(newDay[0] + newDay[1]) <= 0) {
						if ((todayArray[0] + todayArray[1]).equals(newDay[0] + newDay[1])) {

							if (Integer.parseInt(todayArray[2]) <= Integer.parseInt(newDay[2])) {
								selectedDate = simpledatefor.format(c.getTime());
								Date parsedDate = simpledatefor.parse(selectedDate);
								// The label is the first three letters of the default-locale day
								// name, a comma and the formatted date.
								DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
								((TextView) findViewById(R.id.txtCalDateTime)).setText(dayNameFormat.format(parsedDate).substring(0, 3) + ","
										+ CalenderCalculation.changeDateFormat(simpledatefor.format(c.getTime())));
								if (cd.isConnectingToInternet()) {
									new CalenderDetails().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(
											appContext, "isBranchId"), Utility.getSharedPreferences(appContext, "isServiceId"), simpledatefor.format(c
											.getTime()), Utility.getSharedPreferences(appContext, "isGender"), Utility.getSharedPreferences(appContext,
											"isUserId"));

								} else {
									Utility.customDialog(CustomCalenderActivity.this, appContext, "Please check internet connection.", "Alert!");
								}
							} else {

								// This branch leaves selectedDate as it was; setBottomDateAndDay
								// sets it to the first day of the reply once the load finishes.
								if (cd.isConnectingToInternet()) {
									if (dateServiceCount == 0) {
										new CalenderDetails().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(
												appContext, "isBranchId"), Utility.getSharedPreferences(appContext, "isServiceId"), currentDate,
												Utility.getSharedPreferences(appContext, "isGender"), Utility.getSharedPreferences(appContext, "isUserId"));
										dateServiceCount = 1;
									}
								} else {
									Utility.customDialog(CustomCalenderActivity.this, appContext, "Please check internet connection.", "Alert!");
								}
							}
						} else {
							// A month later than today's is shown without any day check.
							selectedDate = simpledatefor.format(c.getTime());
							Date parsedDate = simpledatefor.parse(selectedDate);
							DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
							((TextView) findViewById(R.id.txtCalDateTime)).setText(dayNameFormat.format(parsedDate).substring(0, 3) + ","
									+ CalenderCalculation.changeDateFormat(simpledatefor.format(c.getTime())));
							if (cd.isConnectingToInternet()) {
								new CalenderDetails().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(appContext,
										"isBranchId"), Utility.getSharedPreferences(appContext, "isServiceId"), simpledatefor.format(c.getTime()),
										Utility.getSharedPreferences(appContext, "isGender"), Utility.getSharedPreferences(appContext, "isUserId"));

							} else {
								Utility.customDialog(CustomCalenderActivity.this, appContext, "Please check internet connection.", "Alert!");
							}

						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else if (v.getId() == R.id.imgVwNav_Lay_RightArrow) {

			if (isWalkIn) {

				Toast.makeText(appContext, "WalkIn appointment only allows on today date", Toast.LENGTH_LONG).show();

			} else {

				if (SaveDateDataHashmap != null && SaveDateDataHashmap.size() > 0) {

					if (saveIdHashmap != null && storeDragPositionHashmap != null && storeAppointmentHashmap != null && SaveDateDataHashmap != null) {
						if (saveIdHashmap.size() > 0 && storeDragPositionHashmap.size() > 0 && storeAppointmentHashmap.size() > 0 && SaveDateDataHashmap.size() > 0) {
							saveIdHashmap.clear();
							storeDragPositionHashmap.clear();
							storeAppointmentHashmap.clear();
							SaveDateDataHashmap.clear();
							serviceDetailsArraylist.clear();
						}
					}

				}
				// Forward moves have no lower bound, so the left arrow's fallback to today is
				// allowed again.
				dateServiceCount = 0;
				try {
					c.setTime(simpledatefor.parse(selectedDate));
					c.add(Calendar.DATE, +7);
					CalenderCalculation.changeDateFormat(simpledatefor.format(c.getTime()));
					selectedDate = simpledatefor.format(c.getTime());

					Date parsedDate = simpledatefor.parse(selectedDate);
					DateFormat dayNameFormat = new SimpleDateFormat("EEEE");
					((TextView) findViewById(R.id.txtCalDateTime)).setText(dayNameFormat.format(parsedDate).substring(0, 3) + ","
							+ CalenderCalculation.changeDateFormat(simpledatefor.format(c.getTime())));

					if (cd.isConnectingToInternet()) {
						new CalenderDetails().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(appContext, "isBranchId"),
								Utility.getSharedPreferences(appContext, "isServiceId"), selectedDate, Utility.getSharedPreferences(appContext, "isGender"),
								Utility.getSharedPreferences(appContext, "isUserId"));

					} else {
						Utility.customDialog(CustomCalenderActivity.this, appContext, "Please check internet connection.", "Alert!");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (v.getId() == R.id.imgVwServiceLeftArrow) {

			// Each service arrow shifts the strip's x by finalWidth pixels from where it is now,
			// keeping the current y.
			findViewById(R.id.horiScrollViewService).scrollTo((findViewById(R.id.horiScrollViewService)
					.getScrollX() - finalWidth), findViewById(R.id.horiScrollViewService).getScrollY());

		} else if (v.getId() == R.id.imgVwServiceRightArrow) {

			findViewById(R.id.horiScrollViewService).scrollTo((findViewById(R.id.horiScrollViewService)
					.getScrollX() + finalWidth), findViewById(R.id.horiScrollViewService).getScrollY());
		}

	}

	/**
	 * This method call book appointment web api for store appointment.
	 */
	public void BookingAppointment() {

		String jsonResponse = "";
		// Each SaveDateDataHashmap entry becomes one appointment. Example: key "date,42" with
		// first cell "4,2" sends service 42, the staff id of column 2 and the time of row 4 with
		// its spaces removed.
		if (SaveDateDataHashmap != null && SaveDateDataHashmap.size() > 0) {

			findViewById(R.id.imgVwCalConfirmAppointment).setSelected(true);
			try {

				JSONArray jsArray = new JSONArray();
				String[] serviceIdArray;
				String[] timeArray;
				for (Map.Entry<String, ArrayList<String>> entry : SaveDateDataHashmap.entrySet()) {

					serviceIdArray = entry.getKey().split(",");
					// Only the head cell matters: its row gives the start time and its column the
					// staff member.
					timeArray = entry.getValue().get(0).toString().split(",");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("inputServiceId", serviceIdArray[1]);
					jsonObject.put("inputStaffId", staffBeanArrayList.get(Integer.parseInt(timeArray[1])).getStaffId());
					String startT = beanArrayList.get(Integer.parseInt(timeArray[0])).getCalenderTime().replaceAll("\\s+", "");
					jsonObject.put("inputStartTime", startT);

					// For flows other than serviceActivity and addService, each appointment also
					// carries the stored appointment id and the event_service_id of the stored
					// service with the same id; with no match that field is left out.
					if (!Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("serviceActivity")) {

						if (!Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("addService")) {
							jsonObject.put("inputAppointmentId", Utility.getSharedPreferences(appContext, "isAppointmentId"));
							JSONObject jObj = new JSONObject(Utility.getSharedPreferences(appContext, "isServiceJSON"));
							JSONArray jsonArray = jObj.getJSONArray("service");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject storedService = jsonArray.getJSONObject(i);
									if (serviceIdArray[1].equalsIgnoreCase(storedService.getString("service_id"))) {
										jsonObject.put("inputServiceAppointmentId", storedService.getString("event_service_id"));
										break;
									}
								}
							}
						}
					}
					jsArray.put(jsonObject);
				}
				// The list is wrapped under "appointments" and the text is passed on as the
				// inputAppointments value.
				JSONObject json = new JSONObject();
				jsonResponse = json.put("appointments", jsArray).toString();

				System.out.println("Answer json is   " + jsonResponse);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// The serviceActivity path passes six arguments; the other path adds the current local
			// date and time as a seventh, which BookAppointment reads only outside
			// serviceActivity.
			if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("serviceActivity")) {

				new BookAppointment().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(appContext, "isBranchId"),
						Utility.getSharedPreferences(appContext, "isExistUser"), Utility.getSharedPreferences(appContext, "isUserId"), jsonResponse, Utility
								.getSharedPreferences(appContext, "isGender"));
			} else {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat simpledatefor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				new BookAppointment().execute(Utility.getSharedPreferences(appContext, "isID"), Utility.getSharedPreferences(appContext, "isBranchId"),
						Utility.getSharedPreferences(appContext, "isExistUser"), Utility.getSharedPreferences(appContext, "isUserId"), jsonResponse, Utility
								.getSharedPreferences(appContext, "isGender"), simpledatefor.format(cal.getTime()));

			}

		} else {
			Utility.customDialog(CustomCalenderActivity.this, appContext, "Please placed at-least one service for book the appointment", "Alert!");
		}

	}

	// Returns a map from each value to its key; when two keys share a value, the one iterated last
	// wins, and HashMap iteration order decides which that is.
	private static <K, V> Map<V, K> invert(Map<K, V> map) {

		Map<V, K> inv = new HashMap<V, K>();

		for (Map.Entry<K, V> entry : map.entrySet())
			inv.put(entry.getValue(), entry.getKey());

		return inv;
	}

	/**
	 * This method set the dates for navigation between dates and set the time
	 * slots.
	 */
	public void setBottomDateAndDay() {

		// For a reschedule, the slots of every service in the appointment being moved are
		// collected so bookedAppointment leaves them free; the list is appended to without
		// clearing.
		if (Utility.getSharedPreferences(appContext, "isActivity") != null) {
			if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("RescheduleAppointment")) {
				if (Utility.getSharedPreferences(appContext, "isAppointmentJSON") != null && Utility.getSharedPreferences(appContext, "isAppointmentJSON").length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(Utility.getSharedPreferences(appContext, "isAppointmentJSON"));
						JSONArray jsonArray = jsonObj.getJSONArray("service");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject appointmentService = jsonArray.getJSONObject(i);
							rescheduleTimeArrylist.addAll(CalenderCalculation.calculateAppointmentSlot(appointmentService.getString("ap_start_time"), appointmentService
									.getString("ap_end_time"), serverTimeInterval, beanArrayList, 1));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		satSunArraylist.clear();
		try {
			if (Utility.getSharedPreferences(appContext, "isServiceJSON").length() > 0) {
				if (Utility.getSharedPreferences(appContext, "isServiceJSON").length() >= 3) {
					findViewById(R.id.imgVwServiceLeftArrow).setOnClickListener(this);
					findViewById(R.id.imgVwServiceRightArrow).setOnClickListener(this);
				}
			}
			String startTime, endTime;
			// The first working day of the reply becomes selectedDate after every load, so an
			// arrow move lands on whichever day the server lists first.
			JSONObject jsonObjectwork = workHrDateArrayList.get(0);
			selectedDate = jsonObjectwork.getString("date");

			// For today the first slot comes from calculatingStartTime; if that returns nothing,
			// the day's opening time is used and the label is built from the date part before any
			// whitespace.
			if (currentDate.equals(selectedDate)) {

				endTime = jsonObjectwork.getString("end_time");

				startTime = CalenderCalculation.calculatingStartTime(jsonObjectwork.getString("start_time"), jsonObjectwork.getString("end_time"),
						serverTimeInterval);
				if (startTime != null && startTime.length() > 0) {
					((TextView) findViewById(R.id.txtCalDateTime)).setText(jsonObjectwork.getString("day") + ", "
							+ CalenderCalculation.changeDateFormat(selectedDate));
					Log.i("checkap_date", "if " + jsonObjectwork.toString());
				} else {
					jsonObjectwork = workHrDateArrayList.get(0);
					startTime = jsonObjectwork.getString("start_time");
					String[] dateArray = jsonObjectwork.getString("date").split("\\s+");
					((TextView) findViewById(R.id.txtCalDateTime)).setText(jsonObjectwork.getString("day") + ", "
							+ CalenderCalculation.changeDateFormat(dateArray[0]));
					Log.i("checkap_date", "else" + jsonObjectwork.toString());
				}
			} else {
				startTime = jsonObjectwork.getString("start_time");
			}
			((LinearLayout) findViewById(R.id.linLayDay)).removeAllViews();

			// One weighted view per day; weightSum equals the day count so each takes an equal
			// share. The tag holds the strip index, and id 123 lets changeCalenderDate find the
			// view again.
			for (int i = 0; i < workHrDateArrayList.size(); i++) {

				TextView button = new TextView(this);
				JSONObject jsonObject = workHrDateArrayList.get(i);

				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				p.weight = 1;
				String[] dateParts = CalenderCalculation.changeDateFormat(jsonObject.getString("date")).split("\\s+");
				button.setText(dateParts[0] + "\n" + jsonObject.getString("day"));
				button.setGravity(Gravity.CENTER);
				button.setTextAppearance(appContext, android.R.style.TextAppearance_Small);
				button.setTag(i);
				button.setLayoutParams(p);
				button.setId(123);

				// The first day is drawn as selected; weekend days get red text and their index
				// goes into satSunArraylist.
				if (i == 0) {

					if (jsonObject.getString("day").equals("Sat") || jsonObject.getString("day").equals("Sun")) {
						button.setTextColor(Color.parseColor("#ff0238"));
						button.setBackgroundColor(Color.parseColor("#0000ff"));
						satSunArraylist.add(String.valueOf(i));
					} else {
						button.setTextColor(Color.parseColor("#FFFFFF"));
						button.setBackgroundColor(Color.parseColor("#0000ff"));
					}

				} else {

					if (jsonObject.getString("day").equals("Sat") || jsonObject.getString("day").equals("Sun")) {
						button.setTextColor(Color.parseColor("#ff0238"));
						button.setBackgroundColor(Color.parseColor("#FFFFFF"));
						satSunArraylist.add(String.valueOf(i));
					} else {
						button.setTextColor(Color.parseColor("#000000"));
						button.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}

				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// With placements present the user must confirm, since all services of one
						// appointment sit on a single date; Yes or No returns through onClick with
						// dailogCount 1.
						if (isWalkIn) {

							Toast.makeText(appContext, "WalkIn appointment only allows on today date", Toast.LENGTH_LONG).show();

						} else {

							dailogCount = 1;

							dateChangePosition = Integer.parseInt(v.getTag().toString());
							if (SaveDateDataHashmap != null) {

								if (SaveDateDataHashmap.size() > 0) {
									Utility.customYesNoDialog(CustomCalenderActivity.this, appContext,
											"All services should be droped on single date in a Appointment\n" + "Are you want to change date.", "CalenderDialog");

								} else {
									changeCalenderDate(dateChangePosition);
								}
							}
						}
					}
				});

				((LinearLayout) findViewById(R.id.linLayDay)).setWeightSum(workHrDateArrayList.size());
				((LinearLayout) findViewById(R.id.linLayDay)).addView(button);
			}
			// Position 0 makes callAllMethods rebuild the service strip as well. As in
			// changeCalenderDate, an off day shown before the week changed must not close this one.
			isBranchOffDayCheck = false;
			callAllMethods(jsonObjectwork, startTime, 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * This method change the selected date from calendar and set the date with
	 * time slots.
	 */
	public void changeCalenderDate(int pos) {
		// All day flags are reset first, because the branch and staff checks that follow only
		// raise isBranchOffDayCheck, isStaffOffDayCheck and isBookAppointmentCheck.
		try {
			isBranchOffDayCheck = false;
			isStaffOffDayCheck = false;
			isBookAppointmentCheck = false;
			isStaffOffDayAvailable = false;
			JSONObject jsonObject = workHrDateArrayList.get(pos);
			selectedDate = jsonObject.getString("date");
			String startTime;
			// Only today starts at a computed slot; other days start at the opening time, which
			// then fixes scroolMultiple.
			if (currentDate.equals(selectedDate)) {
				startTime = CalenderCalculation.calculatingStartTime(jsonObject.getString("start_time"), jsonObject.getString("end_time"), serverTimeInterval);
			} else {
				startTime = jsonObject.getString("start_time");
			}

			// Restyles every strip view; the chosen one gets the selected colours whether or not
			// it is a weekend, the others return to their normal colours.
			for (int j = 0; j < ((LinearLayout) findViewById(R.id.linLayDay)).getChildCount(); j++) {

				TextView btnDate = (TextView) ((LinearLayout) findViewById(R.id.linLayDay)).getChildAt(j).findViewById(123);
				JSONObject jsonObj = workHrDateArrayList.get(j);
				if (pos == j) {
					if (jsonObj.getString("day").equals("Sat") || jsonObj.getString("day").equals("Sun")) {
						btnDate.setBackgroundColor(Color.parseColor("#0000ff"));
						btnDate.setTextColor(Color.parseColor("#FFFFFF"));
					} else {
						btnDate.setBackgroundColor(Color.parseColor("#0000ff"));
						btnDate.setTextColor(Color.parseColor("#FFFFFF"));
					}

				} else {

					if (jsonObj.getString("day").equals("Sat") || jsonObj.getString("day").equals("Sun")) {
						btnDate.setTextColor(Color.parseColor("#ff0238"));
						btnDate.setBackgroundColor(Color.parseColor("#FFFFFF"));

					} else {
						btnDate.setTextColor(Color.parseColor("#000000"));
						btnDate.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
			callAllMethods(jsonObject, startTime, pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method called for all function like staff available,time slots,
	 * already booked slot and required for make complete custom calendar.
	 */
	public void callAllMethods(JSONObject jsonObjectwork, String startTime, int pos) {

		try {
			// Position 0 also rebuilds the service strip; any other position keeps the strip as it
			// is.
			if (pos == 0) {
				setServiceData();
			}
			// Any branch off range covering selectedDate sets isBranchOffDayCheck, which blocks
			// the whole grid.
			for (int i = 0; i < branchOffDayArrayList.size(); i++) {
				JSONObject jsonObj = branchOffDayArrayList.get(i);
				checkBranchOffDay(calculateOffDay(jsonObj.getString("off_from"), jsonObj.getString("off_to")), selectedDate);
			}

			// bookedAppointment must run before setCustomUI: it rebuilds staffBeanArrayList and
			// sets the staff flags that setCustomUI reads. Its row numbers come from the slot list
			// built with last argument 1 and are matched against cell tags built from the list
			// made with 0.
			bookedAppointment(selectedDate, serverTimeInterval, CalenderCalculation.calculateAppointmentSlot(jsonObjectwork.getString("start_time"), jsonObjectwork
					.getString("end_time"), serverTimeInterval, beanArrayList, 1), pos);

			setCustomUI(CalenderCalculation.calculateAppointmentSlot(jsonObjectwork.getString("start_time"), jsonObjectwork.getString("end_time"), serverTimeInterval,
					beanArrayList, 0), staffInfoArrayList.size(), isBranchOffDayCheck, isStaffOffDayCheck, selectedDate, startTime);

			// Saved placements are redrawn over the fresh cells first, then existing appointments,
			// then block times.
			if (storeDragPositionHashmap.size() > 0) {
				getPreviousDateData();
			}
			alreadyBookedApp();

			blockTomeslot();
			// Auto scroll to the start slot happens only for today.
			if (currentDate.equals(selectedDate)) {
				Log.i("scroolCalender", "currentDate " + currentDate + "selectedDate " + selectedDate);
				scroolCalender();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * This method call when already booked slot needs to set.
	 */
	public void alreadyBookedApp() {
		// Each entry is drawn separately; its key, column and id, is passed through as the
		// position.
		if (alreadyBookAppaHashmap != null && alreadyBookAppaHashmap.size() > 0) {
			for (Map.Entry<String, ArrayList<String>> entry : alreadyBookAppaHashmap.entrySet()) {
				setbookAppointment(entry.getValue(), entry.getKey());

			}
		}
	}

	/**
	 * This method call when previous booked slot needs to set.
	 * 
	 * @param previousIdArrayList
	 *            This parameter, contain ids for set custom view.
	 * @param position
	 *            Key of the appointment as "column,appointment id".
	 */
	public void setbookAppointment(ArrayList<String> previousIdArrayList, String position) {

		// 118 by 36 dp is one full cell; at density 2 that is 236 by 72 pixels.
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		int widthToInt = (int) width;
		int heightToInt = (int) height;
		int queueNum = 0;
		int appointmentIndex = 0;
		// Continuation buttons are added with this same LayoutParams object after the head cell,
		// which the row-by-row walk reaches first, so they use the x and width chosen there.
		AbsoluteLayout.LayoutParams newLayoutParam = new AbsoluteLayout.LayoutParams(widthToInt, heightToInt, 0, 0);
		View columnParent, childTableView;
		AbsoluteLayout coloumn;

		// Walks row views, then their inner linear layouts, then the AbsoluteLayout cells; a cell
		// whose tag equals an id in the list gets a view.
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);
					try {

						for (int l = 0; l < previousIdArrayList.size(); l++) {

							if (previousIdArrayList.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {

								// The head cell, the first id, gets the text view; every later id
								// gets an empty button coloured by the same status.
								if (l == 0) {
									queueNum = LEFT;
									// Sharing a cell: with one existing view, it shrinks to the
									// left half and the new one takes the right half (236 px gives
									// two 118 px views, the new one at x 118); with two, all
									// become a third (78 px), old ones at x 0 and 78, the new one
									// at x 157.
									if (coloumn.getChildCount() > 0) {

										if (coloumn.getChildCount() == 1) {

											width = width / 2;

											newLayoutParam.x = (int) width;
											newLayoutParam.width = (int) width;
											queueNum = RIGHT;
											reCreateAllChildOfContainerForSetAppointment(coloumn.getChildAt(0).getId(), (int) width, 0);
										} else if (coloumn.getChildCount() == 2) {
											width = width / 3;
											float width2 = width * 2;
											newLayoutParam.x = (int) width2;
											newLayoutParam.width = (int) width;

											reCreateAllChildOfContainerForSetAppointment(coloumn.getChildAt(0).getId(), (int) width, 0);
											reCreateAllChildOfContainerForSetAppointment(coloumn.getChildAt(1).getId(), (int) width, 1);

										}
									}

									TextView txtService = new TextView(this);
									txtService.setTextSize(9.5f);
									txtService.setPadding(1, 1, 1, 1);
									txtService.setId(Integer.parseInt(position.split(",")[1]));
									txtService.setTag(position.split(",")[1]);
									// The second setTag replaces the string with a MultipleService
									// holding the id and queue position, which the sharing code
									// reads.
									txtService.setTag(new MultipleService(Integer.parseInt(position.split(",")[1]), queueNum));
									txtService.setGravity(Gravity.CENTER);
									txtService.setLayoutParams(newLayoutParam);
									txtService.setTextColor(Color.WHITE);

									// When no bean has this appointment id, appointmentIndex keeps its
									// previous value (0 at first), and the colour comes from that
									// bean.
									for (int m = 0; m < staffAppoitmentBeanArrayList.size(); m++) {

										if (staffAppoitmentBeanArrayList.get(m).getAp_id().equalsIgnoreCase(position.split(",")[1])) {

											txtService.setText(staffAppoitmentBeanArrayList.get(m).getU_fname() + "\n"
													+ staffAppoitmentBeanArrayList.get(m).getU_mobile() + "\n" + staffAppoitmentBeanArrayList.get(m).getSr_name());
											appointmentIndex = m;
											break;
										}
									}

									// Background follows status: an Active appointment from
									// CUSTOMER_APP differs from other Active sources, Checkin,
									// Due, Partial and Close each have a frame, and any other
									// status keeps the default background.
									if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Active")) {
										if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_source().equalsIgnoreCase("CUSTOMER_APP")) {
											txtService.setBackgroundResource(R.drawable.appointment_bg);
										} else {
											txtService.setBackgroundResource(R.drawable.custom_purple_frame);
										}

									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Checkin")) {
										txtService.setBackgroundResource(R.drawable.custom_checkin_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Due")) {
										txtService.setBackgroundResource(R.drawable.custom_due_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Partial")) {
										txtService.setBackgroundResource(R.drawable.custom_partial_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Close")) {
										txtService.setBackgroundResource(R.drawable.custom_close_frame);
									}
									coloumn.addView(txtService, newLayoutParam);

								} else {
									// Continuation rows use the add-service frames matching the
									// head's status; queueNum carries the head cell's position.
									Button button = new Button(appContext);
									button.setId(Integer.parseInt(position.split(",")[1]));
									button.setTag(new MultipleService(Integer.parseInt(position.split(",")[1]), queueNum));
									button.setLayoutParams(newLayoutParam);

									if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Active")) {
										button.setBackgroundResource(R.drawable.custom_add_service_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Checkin")) {
										button.setBackgroundResource(R.drawable.custom_add_service_checkin_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Due")) {
										button.setBackgroundResource(R.drawable.custom_add_service_due_frame);

									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Partial")) {
										button.setBackgroundResource(R.drawable.custom_add_service_partial_frame);
									} else if (staffAppoitmentBeanArrayList.get(appointmentIndex).getAp_status().equalsIgnoreCase("Close")) {
										button.setBackgroundResource(R.drawable.custom_add_service_close_frame);
									}
									coloumn.addView(button, newLayoutParam);
								}

							}
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This method call when active slot needs to show on the calendar.
	 */
	public void scroolCalender() {

		// Uses the height of txtTime as the row height; before layout getHeight() is 0 and the
		// scroll goes to the top.
		heightOfColumn = findViewById(R.id.txtTime).getHeight();

		// Example: 70 px rows and scroolMultiple 6 scroll to y 420; posting the scroll runs it
		// after the pending layout pass.
		final int scrollValue = heightOfColumn * scroolMultiple;

		findViewById(R.id.scrollView).post(new Runnable() {
			public void run() {

				((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, scrollValue);

			}
		});
	}

	/**
	 * This method call when block time slot needs to show on the calendar.
	 */
	public void blockTomeslot() {
		if (blockTimeHashmap != null && blockTimeHashmap.size() > 0) {
			for (Map.Entry<String, ArrayList<String>> entry : blockTimeHashmap.entrySet()) {
				// The key's first part is the staff column.
				String[] blockKey = entry.getKey().split(",");
				setBlockTime(entry.getValue(), blockKey[0]);
			}
		}
	}

	/**
	 * This method call to set block time slot on the calendar.
	 * 
	 * @param previousIdArrayList
	 *            This is an arraylist, contain the id's of block time.
	 * @param position
	 *            Column of the staff member.
	 */
	public void setBlockTime(ArrayList<String> previousIdArrayList, String position) {

		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		int widthToInt = (int) width;
		int heightToInt = (int) height;
		int blockPosition = 0;
		AbsoluteLayout.LayoutParams newLayoutParam = new AbsoluteLayout.LayoutParams(widthToInt, heightToInt, 0, 0);
		View columnParent, childTableView;
		AbsoluteLayout coloumn;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);
					// Same three-level cell walk as setbookAppointment.
					for (int l = 0; l < previousIdArrayList.size(); l++) {

						if (previousIdArrayList.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {

							// blockPosition is the index of the bean whose key equals this cell;
							// beans are keyed by their first cell, so later cells reuse the last
							// index found, starting from 0.
							if (blockTimeArrayList != null && blockTimeArrayList.size() > 0) {
								for (int f = 0; f < blockTimeArrayList.size(); f++) {

									if (blockTimeArrayList.get(f).getBlock_app_key().equalsIgnoreCase(previousIdArrayList.get(l))) {
										blockPosition = f;
										break;
									}
								}
							}
							TextView txtService = new TextView(this);
							txtService.setTextSize(10);
							txtService.setTag(blockPosition);
							txtService.setGravity(Gravity.CENTER);
							txtService.setLayoutParams(newLayoutParam);
							txtService.setTextColor(Color.WHITE);

							txtService.setBackgroundResource(R.drawable.custom_blue_frame);
							coloumn.addView(txtService, newLayoutParam);
							// Tagging the cell "1" after adding the block makes later drops on it
							// refused as already booked, and its "1" in appointmentIdHashmap stops
							// a run of rows that covers it.
							coloumn.setTag("1");
							appointmentIdHashmap.put(previousIdArrayList.get(l), "1");

						}
					}
				}
			}
		}
	}

	/**
	 * This method call when after all functionality needs to show on the
	 * calendar.
	 * 
	 * @param TimeSlotArrayList
	 *            This is an arraylist, contain the time slots of the day.
	 * @param numberOfColumn
	 *            Number of staff columns.
	 * @param isBranchOffDayCheck
	 *            It is a boolean, check for branch off days.
	 * @param isStaffOffDayCheck
	 *            It is a boolean, check for Staff off days.
	 * @param date
	 *            It is the selected date.
	 * @param startTime
	 *            It is the start time of store.
	 */
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setCustomUI(final ArrayList<String> TimeSlotArrayList, int numberOfColumn, boolean isBranchOffDayCheck, boolean isStaffOffDayCheck, String date,
			String startTime) {

		// Cells are 118 by 35 dp with a 1 px right margin.
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		int widthToInt = (int) width;
		int heightToInt = (int) height;
		LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(widthToInt, heightToInt);

		LinearLayout linLayhoriViewStylistName;
		newLayoutParam.setMargins(0, 0, 1, 0);

		try {
			((LinearLayout) findViewById(R.id.linLayTimeSlot)).removeAllViews();
			((LinearLayout) findViewById(R.id.linLayForHorizontal)).removeAllViews();
			((LinearLayout) findViewById(R.id.linLayForStylist)).removeAllViews();
			// Each slot i adds a time label with id i, one row view to the table and one row view
			// to the name header, then one cell per staff member.
			for (int i = 0; i < TimeSlotArrayList.size(); i++) {
				slotTimeArrayList.add(TimeSlotArrayList.get(i));
				TextView textViewtimeSlot = new TextView(this);
				textViewtimeSlot.setBackgroundResource(R.drawable.custom_time_frame);
				textViewtimeSlot.setTextColor(Color.BLACK);
				textViewtimeSlot.setGravity(Gravity.TOP | Gravity.CENTER);
				textViewtimeSlot.setTextSize(9);
				textViewtimeSlot.setTextColor(Color.parseColor("#767676"));
				textViewtimeSlot.setText(TimeSlotArrayList.get(i));

				// Only the part before the first space is compared, so with a start time of 10:30
				// am any label starting with 10:30 sets scroolMultiple, and a later match
				// overwrites an earlier one.
				String[] startTimeArray = startTime.split(" ");
				String[] timeSlot = TimeSlotArrayList.get(i).split(" ");
				if (timeSlot[0].equalsIgnoreCase(startTimeArray[0])) {
					this.scroolMultiple = i;
				}
				textViewtimeSlot.setId(i);

				((LinearLayout) findViewById(R.id.linLayTimeSlot)).addView(textViewtimeSlot);

				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				// A name row is added for every slot, but only the first is filled with names; the
				// rest stay empty.
				new_view = inflater.inflate(R.layout.custom_calender_column, null);

				new_view1 = inflater.inflate(R.layout.custom_lay_stylist_name, null);
				linLayhoriViewTable = (LinearLayout) new_view.findViewById(R.id.linLayhoriViewTable);
				linLayhoriViewStylistName = (LinearLayout) new_view1.findViewById(R.id.linLayhoriViewStylistName);
				// The name row also accepts drops, so a service released over the header reaches
				// MyDropListener.
				linLayhoriViewStylistName.setOnDragListener(new MyDropListener());

				linLayhoriViewTable.removeAllViews();
				linLayhoriViewStylistName.removeAllViews();

				linLayForHorizontal = (LinearLayout) findViewById(R.id.linLayForHorizontal);
				((LinearLayout) findViewById(R.id.linLayForHorizontal)).addView(new_view);
				((LinearLayout) findViewById(R.id.linLayForStylist)).addView(new_view1);

				// Name headers alternate frames by column parity, with the blue frame on column 0
				// and every even column.
				if (i == 0) {
					linLayhoriViewStylistName.removeAllViews();
					for (int j = 0; j < numberOfColumn; j++) {
						new_view = inflater.inflate(R.layout.stylist_column, null);
						JSONObject jsonObj = staffInfoArrayList.get(j);
						((TextView) new_view.findViewById(R.id.txtStylistColumn)).setLayoutParams(newLayoutParam);
						((TextView) new_view.findViewById(R.id.txtStylistColumn)).setTextColor(Color.BLACK);
						((TextView) new_view.findViewById(R.id.txtStylistColumn)).setSingleLine(true);
						((TextView) new_view.findViewById(R.id.txtStylistColumn)).setTypeface(null, Typeface.BOLD);
						((TextView) new_view.findViewById(R.id.txtStylistColumn)).setText(jsonObj.getString("u_fname"));

						if ((j + 1) % 2 == 0) {
							((TextView) new_view.findViewById(R.id.txtStylistColumn)).setBackgroundResource(R.drawable.custom_yellow_frame);
						} else {
							((TextView) new_view.findViewById(R.id.txtStylistColumn)).setBackgroundResource(R.drawable.custom_blue_frame);
						}
						linLayhoriViewStylistName.addView(new_view, newLayoutParam);
					}
				}

				for (int j = 0; j < numberOfColumn; j++) {

					new_view = inflater.inflate(R.layout.custom_calender_table_column, null);
					// Every row except the last can take bookings; the last row is drawn as the
					// day's end and blocked. Example: 25 slots give rows 0 to 23 checked and row
					// 24 closed.
					if (TimeSlotArrayList.size() - 2 >= i) {
						// The parameters shadow the fields of the same name;
						// isBookAppointmentCheck is still the field set by bookedAppointment.
						if (isBranchOffDayCheck) {

							// Blocked cells keep a drop listener so drops on them reach
							// MyDropListener and are refused by their "1" tag.
							new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
							new_view.findViewById(R.id.column).setTag("1");
							new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_appointment_frame);
							linLayhoriViewTable.addView(new_view);
							appointmentIdHashmap.put(i + "," + j, "1");

						} else {
							if (isStaffOffDayCheck) {

								// When any staff member has a weekly off or non-working hours
								// today, a column's getStaffAppiontmentAvailable list holds its
								// unavailable slots, and a cell is blocked when its slot label is
								// in that list.
								if (isBookAppointmentCheck) {

									if (staffBeanArrayList.get(j).getStaffAppiontmentAvailable() != null) {
										if (staffBeanArrayList.get(j).getStaffAppiontmentAvailable().size() > 0) {
											// ischeck never goes back to false, so one match
											// blocks the cell.
											boolean ischeck = false;
											for (int k = 0; k < staffBeanArrayList.get(j).getStaffAppiontmentAvailable().size(); k++) {

												if (TimeSlotArrayList.get(i).equalsIgnoreCase(staffBeanArrayList.get(j).getStaffAppiontmentAvailable().get(k))) {
													ischeck = true;
												} else {
													if (ischeck == false) {
														ischeck = false;
													}
												}

											}

											if (ischeck) {
												new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
												new_view.findViewById(R.id.column).setTag("1");
												appointmentIdHashmap.put(i + "," + j, "1");
												new_view.findViewById(R.id.column).setBackgroundDrawable(null);
												new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_appointment_frame);
											} else {
												appointmentIdHashmap.put(i + "," + j, i + "," + j);
												new_view.findViewById(R.id.column).setTag(i + "," + j);
												new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
												new_view.findViewById(R.id.column).setBackgroundDrawable(null);
												new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
											}

										} else {

											appointmentIdHashmap.put(i + "," + j, i + "," + j);
											new_view.findViewById(R.id.column).setTag(i + "," + j);
											new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
											new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
										}
									} else {
										// With no unavailable-slot list, the column falls back to
										// its off-day list, which bookedAppointment sets only when
										// it contains the shown date, so such a member is blocked
										// in every row.
										Log.d("check", "  " + staffBeanArrayList.get(j).getStaffoffDay());
										if (staffBeanArrayList.get(j).getStaffoffDay() != null) {
											if (staffBeanArrayList.get(j).getStaffoffDay().size() > 0) {
												boolean ischeck = false;
												for (int k = 0; k < staffBeanArrayList.get(j).getStaffoffDay().size(); k++) {
													if (date.equalsIgnoreCase(staffBeanArrayList.get(j).getStaffoffDay().get(k))) {
														ischeck = true;
													} else {
														if (ischeck == false) {
															ischeck = false;
														}
													}
													// The cell is rewritten on every pass, but once one
													// off date matches it stays blocked for the
													// remaining passes.
													if (ischeck) {
														new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
														new_view.findViewById(R.id.column).setTag("1");
														appointmentIdHashmap.put(i + "," + j, "1");
														new_view.findViewById(R.id.column).setBackgroundDrawable(null);
														new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_appointment_frame);

													} else {
														appointmentIdHashmap.put(i + "," + j, i + "," + j);
														new_view.findViewById(R.id.column).setTag(i + "," + j);
														new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
														new_view.findViewById(R.id.column).setBackgroundDrawable(null);
														new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
													}

												}
											} else {
												appointmentIdHashmap.put(i + "," + j, i + "," + j);
												new_view.findViewById(R.id.column).setTag(i + "," + j);
												new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
												new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
											}

										} else {
											appointmentIdHashmap.put(i + "," + j, i + "," + j);
											new_view.findViewById(R.id.column).setTag(i + "," + j);
											new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
											new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);

										}

									}
									linLayhoriViewTable.addView(new_view);
								} else {

									// No weekly rules today: only a full off day blocks a column.
									if (staffBeanArrayList.get(j).getStaffoffDay() != null) {
										boolean ischeck = false;
										for (int k = 0; k < staffBeanArrayList.get(j).getStaffoffDay().size(); k++) {

											if (date.equalsIgnoreCase(staffBeanArrayList.get(j).getStaffoffDay().get(k))) {
												ischeck = true;
											} else {
												if (ischeck == false) {
													ischeck = false;
												}
											}

										}

										if (ischeck) {
											new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
											new_view.findViewById(R.id.column).setTag("1");
											appointmentIdHashmap.put(i + "," + j, "1");
											new_view.findViewById(R.id.column).setBackgroundDrawable(null);
											new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_appointment_frame);
										} else {
											new_view.findViewById(R.id.column).setTag(i + "," + j);
											appointmentIdHashmap.put(i + "," + j, i + "," + j);
											new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
											new_view.findViewById(R.id.column).setBackgroundDrawable(null);
											new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
										}

										linLayhoriViewTable.addView(new_view);
									} else {
										new_view.findViewById(R.id.column).setTag(i + "," + j);
										appointmentIdHashmap.put(i + "," + j, i + "," + j);
										new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
										new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
										linLayhoriViewTable.addView(new_view);
									}
								}
							} else {

								// No staff off day today: only unavailable slots from weekly rules
								// block cells.
								if (isBookAppointmentCheck) {
									if (staffBeanArrayList.get(j).getStaffAppiontmentAvailable() != null) {
										if (staffBeanArrayList.get(j).getStaffAppiontmentAvailable().size() > 0) {
											boolean ischeck = false;
											for (int k = 0; k < staffBeanArrayList.get(j).getStaffAppiontmentAvailable().size(); k++) {
												if (TimeSlotArrayList.get(i)
														.equalsIgnoreCase(staffBeanArrayList.get(j).getStaffAppiontmentAvailable().get(k))) {
													ischeck = true;
												} else {
													if (ischeck == false) {
														ischeck = false;
													}
												}
											}
											if (ischeck) {
												new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
												new_view.findViewById(R.id.column).setTag("1");
												appointmentIdHashmap.put(i + "," + j, "1");
												new_view.findViewById(R.id.column).setBackgroundDrawable(null);
												new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_appointment_frame);
											} else {
												new_view.findViewById(R.id.column).setTag(i + "," + j);
												appointmentIdHashmap.put(i + "," + j, i + "," + j);
												new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
												new_view.findViewById(R.id.column).setBackgroundDrawable(null);
												new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
											}

										} else {
											new_view.findViewById(R.id.column).setTag(i + "," + j);
											appointmentIdHashmap.put(i + "," + j, i + "," + j);
											new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
											new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
										}
									} else {
										new_view.findViewById(R.id.column).setTag(i + "," + j);
										appointmentIdHashmap.put(i + "," + j, i + "," + j);
										new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
										new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
									}
								} else {
									new_view.findViewById(R.id.column).setTag(i + "," + j);
									appointmentIdHashmap.put(i + "," + j, i + "," + j);
									new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
									new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.custom_table_row);
								}
								linLayhoriViewTable.addView(new_view);
							}

						}

					} else {
						// Closing row: always blocked, with its own frame.
						new_view.findViewById(R.id.column).setTag("1");
						appointmentIdHashmap.put(i + "," + j, "1");
						new_view.findViewById(R.id.column).setOnDragListener(new MyDropListener());
						new_view.findViewById(R.id.column).setBackgroundResource(R.drawable.end_date_frame);
						linLayhoriViewTable.addView(new_view);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method call booked appointment.
	 * 
	 * @param date1
	 *            It is the selected date.
	 * @param timeSlot
	 *            It is the time interval.
	 * @param TimeSlotArrayList
	 *            It is the time slot arraylist depends upon time interval.
	 * @param daypos
	 *            It is the selected day position.
	 */
	public void bookedAppointment(String date1, String timeSlot, ArrayList<String> TimeSlotArrayList, int daypos) {

		// Only the part before any whitespace is compared with appointment, off and block dates.
		String[] DateArr = date1.split("\\s+");
		// Everything for the day is rebuilt here; blockStaffBeanArrayList, being the same list
		// object, is emptied as well.
		staffBeanArrayList.clear();
		StaffBean staffBean;
		String selectedDay = DateArr[0];
		dateArrayList.clear();
		alreadyBookAppaHashmap.clear();
		blockTimeHashmap.clear();
		staffAppoitmentBeanArrayList.clear();
		blockTimeArrayList.clear();

		try {
			for (int j = 0; j < staffInfoArrayList.size(); j++) {
				staffBean = new StaffBean();
				JSONObject jsonObject = staffInfoArrayList.get(j);
				staffBean.setStaffName(jsonObject.getString("u_fname"));
				staffBean.setStaffId(jsonObject.getString("st_id"));

				// Service names, ids and genders are parallel lists, set only when staff_services
				// has entries; servicematch reads them by the same index.
				if (jsonObject.has("staff_services")) {

					ArrayList<String> staffServiceArrayList = new ArrayList<String>();
					ArrayList<String> staffServiceIdArrayList = new ArrayList<String>();
					ArrayList<String> staffServiceGenderArrayList = new ArrayList<String>();

					JSONArray staffServiceArray = jsonObject.getJSONArray("staff_services");
					if (staffServiceArray != null && staffServiceArray.length() > 0) {
						for (int k = 0; k < staffServiceArray.length(); k++) {
							JSONObject jsonObjStaffService = staffServiceArray.getJSONObject(k);
							staffServiceArrayList.add(jsonObjStaffService.getString("sr_name"));
							staffServiceIdArrayList.add(jsonObjStaffService.getString("sr_id"));
							staffServiceGenderArrayList.add(jsonObjStaffService.getString("gender"));
						}

						staffBean.setStaffGenderArrayList(staffServiceGenderArrayList);
						staffBean.setStaffServiceNameArrayList(staffServiceArrayList);
						staffBean.setStaffServiceIdArrayList(staffServiceIdArrayList);
					}
				}
				ArrayList<String> bookedAppointmentArrayList = new ArrayList<String>();
				ArrayList<String> staffAppointmentArrayList = new ArrayList<String>();
				ArrayList<String> staffOffDaysArrayList = new ArrayList<String>();

				isStaffOffDayAvailable = false;
				// Off ranges are expanded to single dates; calculateOffDay returns its shared
				// buffer, so addAll copies it before the next call. A match with the shown date
				// marks the member off and raises the global isStaffOffDayCheck.
				if (jsonObject.has("staff_off_days")) {
					JSONArray staffOffDaysArray = jsonObject.getJSONArray("staff_off_days");

					if (staffOffDaysArray != null && staffOffDaysArray.length() > 0) {
						for (int k = 0; k < staffOffDaysArray.length(); k++) {
							JSONObject jsonObjstaffOffDays = staffOffDaysArray.getJSONObject(k);
							staffOffDaysArrayList.addAll(calculateOffDay(jsonObjstaffOffDays.getString("off_from"), jsonObjstaffOffDays.getString("off_to")));
						}
					}

					for (int i = 0; i < staffOffDaysArrayList.size(); i++) {
						if (selectedDay.equalsIgnoreCase(staffOffDaysArrayList.get(i))) {
							staffBean.setStaffoffDay(staffOffDaysArrayList);
							isStaffOffDayCheck = true;
							isStaffOffDayAvailable = true;
						}

					}
				}
				// A member who is off all day gets no appointments, weekly rules or block times.
				if (!isStaffOffDayAvailable) {

					if (jsonObject.has("staff_appointment")) {
						JSONArray staffsAppointmentArray = jsonObject.getJSONArray("staff_appointment");
						if (staffsAppointmentArray != null && staffsAppointmentArray.length() > 0) {

							for (int k = 0; k < staffsAppointmentArray.length(); k++) {
								JSONObject jsonObjStaffSAppointment = staffsAppointmentArray.getJSONObject(k);

								ArrayList<String> timeidArraylist = new ArrayList<String>();
								ArrayList<JSONObject> AppJsonArraylist = new ArrayList<JSONObject>();
								String[] appointmentDate = jsonObjStaffSAppointment.getString("ap_date").split("\\s+");
								// Only appointments on the shown day count; each covered slot
								// becomes a row index by matching TimeSlotArrayList labels.
								// Example: if the slots match rows 4, 5 and 6 in column 2, the ids
								// are "4,2", "5,2" and "6,2".
								if (selectedDay.equals(appointmentDate[0])) {

									timeidArraylist.clear();
									AppJsonArraylist.clear();
									bookedAppointmentArrayList.clear();
									AppJsonArraylist.add(jsonObjStaffSAppointment);
									bookedAppointmentArrayList.addAll(CalenderCalculation.calculateAppointmentSlot(
											jsonObjStaffSAppointment.getString("ap_start_time"), jsonObjStaffSAppointment.getString("ap_end_time"), timeSlot,
											beanArrayList, 1));

									// Slots held by the appointment being rescheduled are taken
									// out so those cells stay open for the move.
									if (rescheduleTimeArrylist != null && rescheduleTimeArrylist.size() > 0) {

										for (int l = 0; l < rescheduleTimeArrylist.size(); l++) {

											for (int m = 0; m < bookedAppointmentArrayList.size(); m++) {
												if (rescheduleTimeArrylist.get(l).toString().equalsIgnoreCase(bookedAppointmentArrayList.get(m))) {
													bookedAppointmentArrayList.remove(m);
												}
											}
										}

									}

									for (int m = 0; m < bookedAppointmentArrayList.size(); m++) {

										for (int n = 0; n < TimeSlotArrayList.size(); n++) {

											if (TimeSlotArrayList.get(n).equalsIgnoreCase(bookedAppointmentArrayList.get(m))) {

												timeidArraylist.add(n + "," + j);
											}
										}

									}
									Log.i("timeidArraylist", timeidArraylist.size() + "");
									if (timeidArraylist.size() > 0) {
										// Noshow appointments are left off the grid; the bean's
										// first argument is the head cell id.
										if (!jsonObjStaffSAppointment.getString("ap_status").equalsIgnoreCase("Noshow")) {

											StaffAppoitmentBean staffAppoitmentBean = new StaffAppoitmentBean(timeidArraylist.get(0), jsonObjStaffSAppointment
													.getString("evsr_id"), jsonObjStaffSAppointment.getString("ap_date"), jsonObjStaffSAppointment
													.getString("ap_cost"), jsonObjStaffSAppointment.getString("ap_duration"), jsonObjStaffSAppointment
													.getString("ap_start_time"), jsonObjStaffSAppointment.getString("ap_end_time"), jsonObjStaffSAppointment
													.getString("sr_name"), jsonObjStaffSAppointment.getString("u_mobile"), jsonObjStaffSAppointment
													.getString("u_fname"), jsonObjStaffSAppointment.getString("u_isd_code"), jsonObjStaffSAppointment
													.getString("ap_gender"), jsonObjStaffSAppointment.getString("ap_status_type"), jsonObjStaffSAppointment
													.getString("ap_sr_id"), jsonObjStaffSAppointment.getString("ap_u_id"), jsonObjStaffSAppointment
													.getString("sr_search_name"), jsonObjStaffSAppointment.getString("ap_id"), jsonObjStaffSAppointment
													.getString("st_name"), jsonObjStaffSAppointment.getString("ap_member"), jsonObjStaffSAppointment
													.getString("ap_source"), jsonObjStaffSAppointment.getString("ap_status"));
											staffAppoitmentBeanArrayList.add(staffAppoitmentBean);

											// Key "column,evsr_id", read back by alreadyBookedApp.
											alreadyBookAppaHashmap.put(String.valueOf(j) + "," + jsonObjStaffSAppointment.get("evsr_id"), timeidArraylist);
										}
									}

								}
							}
						}
					}

					// A weekly off on this weekday marks every slot of the shown day's working
					// hours as unavailable and raises isBookAppointmentCheck.
					if (jsonObject.has("staff_weekly_off")) {

						JSONObject jsonObjWeekOff;
						JSONArray weekOffArray = jsonObject.getJSONArray("staff_weekly_off");

						for (int i = 0; i < weekOffArray.length(); i++) {

							jsonObjWeekOff = weekOffArray.getJSONObject(i);
							if (CalenderCalculation.getDay(selectedDay) == Integer.parseInt(jsonObjWeekOff.getString("weekdaynumber"))) {
								isBookAppointmentCheck = true;
								// daypos is the strip index, so the hours come from the day being
								// shown.
								JSONObject jsonObj = workHrDateArrayList.get(daypos);

								staffAppointmentArrayList.addAll(CalenderCalculation.calculateAppointmentSlot(jsonObj.getString("start_time"), jsonObj
										.getString("end_time"), timeSlot, beanArrayList, 1));
							}
						}
						staffBean.setStaffAppiontmentAvailable(staffAppointmentArrayList);
					}

					// Non-working hours add the slots from swh_time up to the end that
					// calculatingWeekWorkHrs derives from swh_duration, into the same unavailable
					// list.
					if (jsonObject.has("staff_weekly_non_working_hours")) {
						JSONArray nonWorkingHrsArray = jsonObject.getJSONArray("staff_weekly_non_working_hours");
						for (int i = 0; i < nonWorkingHrsArray.length(); i++) {
							JSONObject jsonObjNonWorkingHrs = nonWorkingHrsArray.getJSONObject(i);
							if (CalenderCalculation.getDay(selectedDay) == Integer.parseInt(jsonObjNonWorkingHrs.getString("swh_weekday"))) {
								isBookAppointmentCheck = true;
								staffAppointmentArrayList.addAll(CalenderCalculation.calculateAppointmentSlot(jsonObjNonWorkingHrs.getString("swh_time"),
										CalenderCalculation.calculatingWeekWorkHrs(jsonObjNonWorkingHrs.getString("swh_time"),
												Integer.parseInt(jsonObjNonWorkingHrs.getString("swh_duration"))), timeSlot, beanArrayList, 1));
							}
						}
						staffBean.setStaffAppiontmentAvailable(staffAppointmentArrayList);
					}
					// Partial off times on the shown date become block time entries;
					// calculatingPartialOffTime returns date, start and end joined by commas, and
					// the bean's start and end are the parts after the first space of the raw
					// times.
					if (jsonObject.has("staff_partial_off_time")) {
						JSONArray partialOffTimeArray = jsonObject.getJSONArray("staff_partial_off_time");
						if (partialOffTimeArray != null && partialOffTimeArray.length() > 0) {
							for (int i = 0; i < partialOffTimeArray.length(); i++) {

								JSONObject jsonObjpartialOffTime = partialOffTimeArray.getJSONObject(i);

								ArrayList<String> blockTimeIdArraylist = new ArrayList<String>();

								String st_time = jsonObjpartialOffTime.getString("bt_starttime");
								String[] stArray = st_time.split(" ");
								String end_time = jsonObjpartialOffTime.getString("bt_endtime");
								String[] endArray = end_time.split(" ");
								String dateTimeString = CalenderCalculation.calculatingPartialOffTime(jsonObjpartialOffTime.getString("bt_starttime"),
										jsonObjpartialOffTime.getString("bt_endtime"));
								String dateTimeArray[] = dateTimeString.split(",");

								if (selectedDay.equals(dateTimeArray[0])) {

									blockTimeIdArraylist.clear();
									bookedAppointmentArrayList.clear();

									bookedAppointmentArrayList.addAll(CalenderCalculation.calculateAppointmentSlot(dateTimeArray[1], dateTimeArray[2], timeSlot,
											beanArrayList, 1));
									for (int m = 0; m < bookedAppointmentArrayList.size(); m++) {

										for (int n = 0; n < TimeSlotArrayList.size(); n++) {

											if (TimeSlotArrayList.get(n).equalsIgnoreCase(bookedAppointmentArrayList.get(m))) {

												blockTimeIdArraylist.add(n + "," + j);
											}
										}
									}

									if (blockTimeIdArraylist.size() > 0) {

										BlockTimeBean blockTimeBean = new BlockTimeBean(blockTimeIdArraylist.get(0), jsonObjpartialOffTime.getString("bt_id"),
												dateTimeArray[0], stArray[1], endArray[1], jsonObject.getString("st_id"));
										blockTimeArrayList.add(blockTimeBean);

										// Key "column,bt_id"; blockTomeslot reads the column back
										// from the first part.
										blockTimeHashmap.put(String.valueOf(j) + "," + jsonObjpartialOffTime.get("bt_id"), blockTimeIdArraylist);
									}

								}
							}
						}
					}

				}

				staffBeanArrayList.add(staffBean);
			}
			// The static field now refers to this list rather than a copy of it.
			blockStaffBeanArrayList = staffBeanArrayList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method call when checking branch off day.
	 * 
	 * @param branchOffDayArraylist
	 *            This is braanch off days, which comes from web api.
	 * @param date
	 *            It is selected date.
	 */
	public void checkBranchOffDay(ArrayList<String> branchOffDayArraylist, String date) {

		// Only ever sets the flag; callers reset it before showing another day.
		for (int i = 0; i < branchOffDayArraylist.size(); i++) {

			if (branchOffDayArraylist.get(i).equalsIgnoreCase(date)) {
				isBranchOffDayCheck = true;
			}
		}
	}

	/**
	 * This method call when after select service it will display on the screen.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setServiceData() {
		serviceDetailsArraylist.clear();

		JSONObject jsonObject;
		boolean isDropServiceCheck = false;
		((LinearLayout) findViewById(R.id.linLayService)).removeAllViews();
		try {
			if (Utility.getSharedPreferences(appContext, "isServiceJSON").length() > 0) {

				JSONObject jObj = new JSONObject(Utility.getSharedPreferences(appContext, "isServiceJSON"));
				JSONArray jsonArray = jObj.getJSONArray("service");

				float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
				float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
				int widthToInt = (int) width;
				int heightToInt = (int) height;
				LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(widthToInt, heightToInt);
				newLayoutParam.setMargins(0, 0, 1, 0);

				// With placements present, each service whose id appears in a
				// storeDragPositionHashmap key is left out of both the strip and
				// serviceDetailsArraylist.
				if (storeDragPositionHashmap.size() > 0 && storeDragPositionHashmap != null) {
					((LinearLayout) findViewById(R.id.linLayService)).removeAllViews();
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);

							for (Map.Entry<String, String> entry : storeDragPositionHashmap.entrySet()) {
								String[] array = entry.getKey().split(",");
								if (jsonObj.getString("service_id").equals(array[1])) {
									isDropServiceCheck = true;
								}

							}
							if (isDropServiceCheck) {
								isDropServiceCheck = false;
							} else {
								serviceDetailsArraylist.add(jsonObj);
								TextView txtService = new TextView(this);
								txtService.setPadding(8, 0, 8, 0);
								txtService.setTypeface(null, Typeface.BOLD);
								txtService.setText(jsonObj.getString("service_name") + "\n" + jsonObj.getString("service_duration") + " min");
								txtService.setTextSize(11);
								// The MultipleService tag holds i, the index in the stored JSON
								// array; MyDragListener reads it back as dragingPosition.
								txtService.setTag(new MultipleService(i));
								txtService.setWidth(widthToInt);
								txtService.setHeight(heightToInt);
								txtService.setGravity(Gravity.CENTER);
								txtService.setTextColor(Color.WHITE);
								txtService.setBackgroundResource(R.drawable.custom_purple_frame);
								// The view id is the numeric service id, so removeDragDropService
								// and the resize walks find a placed service's head and
								// continuation views by it.
								txtService.setId(Integer.parseInt(jsonObj.getString("service_id")));
								txtService.setOnTouchListener(new MyDragListener());
								((LinearLayout) findViewById(R.id.linLayService)).addView(txtService);
							}
						}
					}
					findViewById(R.id.linLayService).setOnDragListener(new MyDropListener());
				} else {
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							serviceDetailsArraylist.add(jsonObject);

							TextView txtService = new TextView(this);
							txtService.setPadding(8, 0, 8, 0);
							txtService.setTypeface(null, Typeface.BOLD);
							txtService.setText(jsonObject.getString("service_name") + "\n" + jsonObject.getString("service_duration") + " min");
							txtService.setTextSize(10);
							txtService.setTag(new MultipleService(i));
							txtService.setGravity(Gravity.CENTER);
							txtService.setWidth(widthToInt);
							txtService.setHeight(heightToInt);
							txtService.setTextColor(Color.WHITE);
							txtService.setBackgroundResource(R.drawable.custom_purple_frame);
							txtService.setId(Integer.parseInt(jsonObject.getString("service_id")));
							txtService.setOnTouchListener(new MyDragListener());
							((LinearLayout) findViewById(R.id.linLayService)).addView(txtService);

							// A 2 px transparent spacer follows each service in this branch only.
							TextView spacer = new TextView(this);
							spacer.setWidth(2);
							spacer.setHeight(heightToInt);
							spacer.setBackgroundColor(Color.TRANSPARENT);
							((LinearLayout) findViewById(R.id.linLayService)).addView(spacer);
						}
						findViewById(R.id.linLayService).setOnDragListener(new MyDropListener());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method call for calculate off days.
	 * 
	 * @param off_from
	 *            First off day, as yyyy-MM-dd.
	 * @param off_to
	 *            Last off day, as yyyy-MM-dd.
	 * @return Return an arraylist, coataining dates.
	 */
	public ArrayList<String> calculateOffDay(String off_from, String off_to) {

		// Inclusive range: equal from and to give one date, a from after to gives none, and an
		// unparsable date leaves the list empty.
		dateArrayList.clear();
		List<Date> dates = new ArrayList<Date>();
		dates.clear();
		DateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date startDate = formatter.parse(off_from);
			Date endDate = formatter.parse(off_to);
			// Steps are calendar days, so a daylight-saving change neither repeats nor skips a date.
			Calendar step = Calendar.getInstance();
			step.setTime(startDate);
			long endTime = endDate.getTime();
			long curTime = startDate.getTime();
			while (curTime <= endTime) {
				dates.add(new Date(curTime));
				step.add(Calendar.DATE, 1);
				curTime = step.getTimeInMillis();
			}
			for (int i = 0; i < dates.size(); i++) {
				Date offDate = dates.get(i);
				String offDateText = formatter.format(offDate);
				System.out.println(" Date is ..." + offDateText);

				dateArrayList.add(offDateText);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateArrayList;

	}

	/**
	 * This method call when valiation check for dropped service.
	 * 
	 * @param container
	 *            Reference of the sub-view representing the destination of the
	 *            drag.
	 * @param view
	 *            Reference of draged view.
	 * @param idArrayList
	 *            Contain a arraylist, contain ids for set the custom UI.
	 * @param owner
	 *            Reference of previous clicked view.
	 * @param timeSlot
	 *            It is the time slot.
	 * @param idArray
	 *            This is an array of view id and staff id.
	 * @param jsonObject
	 *            It is a json object, call when set dragdrop service.
	 * @param childCount
	 *            It is an int value, call when getting the number of child count
	 *            of column view.
	 * @param positionOfDragedView
	 *            Position (left, center or right) of the dropped view in the
	 *            column.
	 * @param pixels
	 *            Width of the dropped view.
	 */
	public void dragDropServiceCheck(ViewGroup container, View view, ArrayList<String> idArrayList, ViewGroup owner, int timeSlot, String[] idArray,
			JSONObject jsonObject, int childCount, int positionOfDragedView, float pixels) {
		try {

			if (idArrayList.size() <= 0 || idArrayList == null) {
				idArrayList.add(idArray[0] + "," + idArray[1]);
			}

			// Records the placement under every key used elsewhere: columnIdHashmap by service,
			// column and date; SaveDateDataHashmap and storeDragPositionHashmap by date and
			// service; saveIdHashmap and servicePositionHashmap by service;
			// storeAppointmentHashmap by date and service, pointing at saveIdHashmap.
			columnIdHashmap.put(serviceId + "," + idArray[1] + "," + selectedDate, idArrayList);
			SaveDateDataHashmap.put(selectedDate + "," + serviceId, idArrayList);
			saveIdHashmap.put(serviceId, idArrayList);
			storeDragPositionHashmap.put(selectedDate + "," + serviceId, dragingPosition);
			servicePositionHashmap.put(serviceId, idArray[1]);
			storeAppointmentHashmap.put(selectedDate + "," + serviceId, saveIdHashmap);
			view.setVisibility(View.VISIBLE);

			staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffName();

			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
			int heightToInt = (int) height;
			MultipleService multipleService = ((MultipleService) view.getTag());

			// childCount is how many views the target cells already hold and pixels the width of
			// one share. Example with 236 px cells: one view and RIGHT give width 118 at x 118;
			// two views and RIGHT give width 78 at x 157.
			switch (childCount) {

			case 0:

				AbsoluteLayout.LayoutParams newLayoutParam1 = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, 0, 0);
				view.setLayoutParams(newLayoutParam1);
				multipleService.setPoition(positionOfDragedView);
				view.setTag(multipleService);
				break;
			case 1:
				if (positionOfDragedView == RIGHT) {
					AbsoluteLayout.LayoutParams newLayout = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, (int) pixels, 0);
					view.setLayoutParams(newLayout);
					multipleService.setPoition(positionOfDragedView);
					view.setTag(multipleService);

				} else {
					AbsoluteLayout.LayoutParams newLayout = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, 0, 0);
					view.setLayoutParams(newLayout);
					multipleService.setPoition(positionOfDragedView);
					view.setTag(multipleService);
				}
				break;
			case 2:
				float width2 = pixels * 2;
				if (positionOfDragedView == LEFT) {
					AbsoluteLayout.LayoutParams newLayout = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, 0, 0);
					view.setLayoutParams(newLayout);
					multipleService.setPoition(positionOfDragedView);
					view.setTag(multipleService);

				} else if (positionOfDragedView == CENTER) {
					AbsoluteLayout.LayoutParams newLayout = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, (int) pixels, 0);
					view.setLayoutParams(newLayout);
					multipleService.setPoition(positionOfDragedView);
					view.setTag(multipleService);

				} else if (positionOfDragedView == RIGHT) {
					AbsoluteLayout.LayoutParams newLayout = new AbsoluteLayout.LayoutParams((int) pixels, heightToInt, (int) width2, 0);
					view.setLayoutParams(newLayout);
					multipleService.setPoition(positionOfDragedView);
					view.setTag(multipleService);
				}
				break;

			default:
				break;
			}

			// Adds the head view to the target cell; a run of more than one row then gets
			// continuation views in the other cells.
			container.addView(view);

			if (idArrayList.size() > 1) {

				setDragDropService(container, jsonObject.getString("service_id"), 0, idArrayList, view);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method call when after booked appointment.
	 * 
	 * @param id
	 *            This id for particular view.
	 * @param width
	 *            width of service text view.
	 * @param childCount
	 *            It is an int value, call when getting the number of child count
	 *            of column view.
	 */
	public void reCreateAllChildOfContainerForSetAppointment(int id, int width, int childCount) {

		// Finds every view with this id in the grid. Button extends TextView, so the cast holds
		// for both; empty text marks a continuation, whose x may move but whose tag is left alone.
		// childCount 0 keeps x and marks the head LEFT; 1 moves it to x = width and marks it
		// CENTER.
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			View childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				View columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					AbsoluteLayout coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					View view = coloumn.findViewById(id);
					if (view != null) {
						AbsoluteLayout.LayoutParams newLayoutParam = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						newLayoutParam.width = width;
						if (((TextView) view).getText().toString().length() > 0) {

							switch (childCount) {

							case 0:
								((MultipleService) view.getTag()).setPoition(LEFT);
								break;
							case 1:
								newLayoutParam.x = width;
								((MultipleService) view.getTag()).setPoition(CENTER);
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

	/**
	 * This method call when add margint to the service text view.
	 * 
	 * @param serviceid
	 *            This id for particular view.
	 * @param width
	 *            width of service text view.
	 */
	public void giveMarginToChildView(int serviceid, int width) {

		// Sets x of every view with this id, across all cells, to the given width.
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			View childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				View columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					AbsoluteLayout coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					View view = coloumn.findViewById(serviceid);
					if (view != null) {
						AbsoluteLayout.LayoutParams newLayoutParam = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						newLayoutParam.x = width;
						view.setLayoutParams(newLayoutParam);
					}
				}
			}
		}

	}

	/**
	 * This method call when set x to the service.
	 * 
	 * @param serviceid
	 *            This id for particular view.
	 * @param width
	 *            width of service text view.
	 */
	public void setXToChildView(int serviceid, int width) {

		// Same effect as giveMarginToChildView: every view with this id gets x equal to width.
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			View childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				View columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					AbsoluteLayout coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					View view = coloumn.findViewById(serviceid);

					if (view != null) {
						AbsoluteLayout.LayoutParams newLayoutParam = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						newLayoutParam.x = width;
						view.setLayoutParams(newLayoutParam);
					}

				}
			}

		}

	}

	/**
	 * This methos call when validation check for a service for droped on right
	 * column.
	 * 
	 * @param idArrayList
	 *            Contain a arraylist, contain ids for set the custom UI.
	 * @param container
	 *            Reference of the sub-view representing the destination of the
	 *            drag.
	 * @param owner
	 *            Reference of previous clicked view.
	 * @param view
	 *            Reference of draged view.
	 */
	public void servicematch(ArrayList<String> idArrayList, ViewGroup container, ViewGroup owner, View view) {

		boolean isServiceMatch = false;

		// The target cell's tag is "row,column"; the dragged service is the
		// serviceDetailsArraylist entry at dragingPosition.
		String[] idArray = container.getTag().toString().split(",");
		try {
			JSONObject jsonObject = serviceDetailsArraylist.get(Integer.parseInt(dragingPosition));

			// A staff member with no service list, or without this service id and a matching
			// gender, gets the not-provided toast.
			if (staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffServiceNameArrayList() != null) {

				for (int i = 0; i < staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffServiceNameArrayList().size(); i++) {

					staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffServiceNameArrayList().get(i);
					String sId = staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffServiceIdArrayList().get(i);
					if (sId.equalsIgnoreCase(jsonObject.getString("service_id"))) {

						// service_gender is the catalogue's gender for a new booking and the
						// appointment's gender when rescheduling; "both" on either side matches.
						String gender = staffBeanArrayList.get(Integer.parseInt(idArray[1])).getStaffGenderArrayList().get(i);
						if (gender.equalsIgnoreCase(jsonObject.getString("service_gender")) || gender.equalsIgnoreCase("both")
								|| jsonObject.getString("service_gender").equalsIgnoreCase("both")) {
							isServiceMatch = true;
							break;
						}
					}
				}
			}
			if (isServiceMatch) {

				boolean isDropCheck = false;
				JSONObject jsonObject1 = serviceDetailsArraylist.get(Integer.parseInt(dragingPosition));
				int duration = Integer.parseInt(jsonObject1.getString("service_duration"));
				serviceId = jsonObject1.getString("service_id");
				String serviceDuration = jsonObject1.getString("service_duration");
				// round the duration up to a whole number of calendar intervals
				if (duration < Integer.parseInt(serverTimeInterval)) {
					duration = duration + (Integer.parseInt(serverTimeInterval) - duration);
				} else if (duration % Integer.parseInt(serverTimeInterval) != 0) {
					int rem = duration % Integer.parseInt(serverTimeInterval);
					duration = duration + (Integer.parseInt(serverTimeInterval) - rem);
				}

				// Example with a 15-minute interval: 10 min becomes 15 (1 row), 40 min becomes 45
				// (3 rows), 30 stays 30 (2 rows).
				int timeSlot = duration / Integer.parseInt(serverTimeInterval);

				// The run must fit in the remaining rows: starting at row 20 of 24 allows at most
				// 4 rows.
				if (beanArrayList.size() - Integer.parseInt(idArray[0]) >= timeSlot) {
					int count = 0;
					idArrayList.clear();
					// Cells are checked in order and the run stops at the first taken one; a cell
					// with no map entry counts as free.
					for (int i = Integer.parseInt(idArray[0]); i < (Integer.parseInt(idArray[0]) + timeSlot); i++) {
						idArrayList.add(i + "," + idArray[1]);
						if (appointmentIdHashmap.get(idArrayList.get(count)) != null) {
							if (!appointmentIdHashmap.get(idArrayList.get(count)).equals(idArrayList.get(count))) {
								isDropCheck = true;
								break;
							}
						}
						count++;
					}

					// Refused: the view goes back to its old parent, and if the service had a
					// placement, its continuation views, removed when the drag began, are drawn
					// again from saveIdHashmap.
					if (isDropCheck) {

						if (saveIdHashmap.get(serviceId) != null) {
							if (saveIdHashmap.get(serviceId).size() > 0) {

								owner.addView(view);
								setDragDropService(container, serviceId, 1, idArrayList, view);
								view.setVisibility(View.VISIBLE);
							} else {

								owner.addView(view);
								view.setVisibility(View.VISIBLE);
							}

						} else {
							owner.addView(view);
							view.setVisibility(View.VISIBLE);

						}

					} else {
						int positionOfDragedView = LEFT;
						// childCount is the most views any cell of the run already holds, and
						// encounterView now holds those views once per id; three or more means no
						// room left.
						int childCount = getChildCountForDragedView(idArrayList);

						if (childCount > 2) {

							owner.addView(view);
							setDragDropService(container, serviceId, 1, idArrayList, view);
							view.setVisibility(View.VISIBLE);

						} else {
							float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());

							// One view already there: the new share is half the cell unless the
							// existing view is a third wide, meaning it was laid out for three.
							if (childCount == 1) {
								boolean isLeft = false;
								boolean isCenter = false;
								boolean isRight = false;
								View viewForCheckWidth = null;
								View viewEncountered;
								leastWidth = width / 3;
								width = width / 2;

								for (int z = 0; z < encounterView.size(); z++) {
									viewEncountered = encounterView.get(z);

									if (((MultipleService) viewEncountered.getTag()).getPoition() == LEFT) {
										isLeft = true;
										viewForCheckWidth = viewEncountered;
									} else if (((MultipleService) viewEncountered.getTag()).getPoition() == CENTER) {
										isCenter = true;
										viewForCheckWidth = viewEncountered;
									} else if (((MultipleService) viewEncountered.getTag()).getPoition() == RIGHT) {
										isRight = true;
										viewForCheckWidth = viewEncountered;
									}

								}

								// A third-wide neighbour keeps its size; the new view takes a free
								// side, half wide beside a LEFT or RIGHT neighbour and a third
								// wide beside a CENTER one.
								if (viewForCheckWidth.getWidth() == (int) leastWidth) {
									if (isLeft) {

										positionOfDragedView = RIGHT;
										dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
												positionOfDragedView, width);
									} else if (isCenter) {

										positionOfDragedView = LEFT;
										dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
												positionOfDragedView, leastWidth);

									} else if (isRight) {

										positionOfDragedView = LEFT;

										dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
												positionOfDragedView, width);

									}
								} else {

									// Otherwise each neighbour not already at RIGHT is resized to
									// the left half, and the new view takes the other half.
									for (int z = 0; z < encounterView.size(); z++) {

										viewEncountered = encounterView.get(z);

										if (((MultipleService) viewEncountered.getTag()).getPoition() == RIGHT) {

											positionOfDragedView = LEFT;

										} else {
											positionOfDragedView = RIGHT;

											reCreateAllChildOfContainer(viewEncountered.getId(), (int) width, LEFT);
										}
									}

									dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
											positionOfDragedView, width);

								}

							} else if (childCount == 2) {

								// Two views there: every share is a third. LEFT is filled first,
								// then CENTER, then RIGHT; when the existing views are not yet
								// third-wide, RIGHT ones move to CENTER, the rest to LEFT, and the
								// new view takes RIGHT.
								width = width / 3;
								boolean isLeft = false;
								boolean isCenter = false;
								boolean isRight = false;
								View viewForCheckWidth = null;
								View viewEncountered;

								for (int z = 0; z < encounterView.size(); z++) {
									viewEncountered = encounterView.get(z);

									if (((MultipleService) viewEncountered.getTag()).getPoition() == LEFT) {
										isLeft = true;
										viewForCheckWidth = viewEncountered;
									} else if (((MultipleService) viewEncountered.getTag()).getPoition() == CENTER) {
										isCenter = true;
									} else if (((MultipleService) viewEncountered.getTag()).getPoition() == RIGHT) {
										isRight = true;
										viewForCheckWidth = viewEncountered;
									}
								}
								if (!isLeft) {
									positionOfDragedView = LEFT;
									dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount, positionOfDragedView,
											width);
								} else {

									if (!isCenter) {
										try {
											if (viewForCheckWidth.getWidth() == (int) width) {

												positionOfDragedView = CENTER;
												dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
														positionOfDragedView, width);
											} else {

												for (int z = 0; z < encounterView.size(); z++) {

													viewEncountered = encounterView.get(z);

													if (((MultipleService) viewEncountered.getTag()).getPoition() == RIGHT) {

														positionOfDragedView = RIGHT;

														reCreateAllChildOfContainer(viewEncountered.getId(), (int) width, CENTER);

													} else {
														positionOfDragedView = RIGHT;
														reCreateAllChildOfContainer(viewEncountered.getId(), (int) width, LEFT);

													}
												}

												dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
														positionOfDragedView, width);

											}

										} catch (NullPointerException e) {
											e.printStackTrace();
										}
									} else {
										if (!isRight) {

											positionOfDragedView = RIGHT;
											dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount,
													positionOfDragedView, width);

										}
									}
								}

							} else {

								// An empty run: the view takes the whole cell at LEFT.
								dragDropServiceCheck(container, view, idArrayList, owner, timeSlot, idArray, jsonObject1, childCount, positionOfDragedView,
										width);
							}
						}
						// Cleared so the next drop gathers only its own neighbours.
						encounterView.clear();

					}
				} else {

					Utility.showToastMessage(appContext, serviceDuration + " min slot not available at that time");
					owner.addView(view);
					view.setVisibility(View.VISIBLE);

					if (saveIdHashmap.get(serviceId) != null) {
						if (saveIdHashmap.get(serviceId).size() > 0) {
							setDragDropService(container, serviceId, 1, idArrayList, view);
						}

					}

				}
			} else {
				owner.addView(view);
				view.setVisibility(View.VISIBLE);
				Utility.showToastMessage(appContext, "This service is not provides by this stylist, please try another stylist.");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method call when particular view needs to recreate.
	 * 
	 * @param id
	 *            This is the tag id of particular view.
	 * @param width
	 *            It is width of service view.
	 * @param multipleServicePosition
	 *            New position (left, center or right) of the view in its
	 *            column.
	 */

	public void reCreateAllChildOfContainer(int id, int width, int multipleServicePosition) {
		// Resizes every view with this id and moves it to the given share: LEFT puts x at 0,
		// CENTER at one width, RIGHT keeps the current x. setDragDropService gives continuations
		// the head's tag object, so the position change reaches them too.
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			View childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				View columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					AbsoluteLayout coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					View view = coloumn.findViewById(id);
					if (view != null) {
						MultipleService multipleService = (MultipleService) view.getTag();

						AbsoluteLayout.LayoutParams newLayoutParam = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						newLayoutParam.width = width;

						if (multipleServicePosition == LEFT) {
							newLayoutParam.x = 0;
						} else if (multipleServicePosition == CENTER) {
							newLayoutParam.x = width;
						}
						multipleService.setPoition(multipleServicePosition);
						view.setTag(multipleService);
						view.setLayoutParams(newLayoutParam);

						if (((TextView) view).getText().toString().length() > 0) {
							;
						}

					}
				}
			}
		}
	}

	/**
	 * This method call when get child count for service view.
	 * 
	 * @param strIdArraylist
	 *            Contain a arraylist, contain ids for set the custom UI.
	 * @return The largest number of children found in the matching columns.
	 */
	public int getChildCountForDragedView(ArrayList<String> strIdArraylist) {
		int childCount = 0;
		View columnParent, childTableView;
		AbsoluteLayout coloumn;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					for (int l = 0; l < strIdArraylist.size(); l++) {

						if (strIdArraylist.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {

							if (childCount == 0) {
								childCount = coloumn.getChildCount();

							} else {

								if (childCount < coloumn.getChildCount())
									childCount = coloumn.getChildCount();
							}
							if (coloumn.getChildCount() > 0) {

								// A view is added only if no view with the same id is listed yet,
								// so a service spanning several cells of the run counts once.
								if (encounterView.size() == 0) {

									for (int m = 0; m < coloumn.getChildCount(); m++) {
										encounterView.add(coloumn.getChildAt(m));

									}

								} else {

									boolean addView = false;

									for (int m = 0; m < coloumn.getChildCount(); m++) {

										View view = coloumn.getChildAt(m);

										for (int n = 0; n < encounterView.size(); n++) {

											if (view.getId() == encounterView.get(n).getId()) {
												addView = false;
												break;
											} else {
												addView = true;
											}
										}
										if (addView) {
											encounterView.add(view);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return childCount;
	}

	/**
	 * This method call when remove service.
	 * 
	 * @param strIdArraylist
	 *            Contain a arraylist, contain ids for set the custom UI.
	 * @param serviceid
	 *            Service id for remove the view.
	 */
	public void removeDragDropService(ArrayList<String> strIdArraylist, String serviceid) {
		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			View childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				View columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					AbsoluteLayout coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					// Starts at index 1: the head cell's view is the one being dragged, and its
					// parent removes it on drop.
					for (int l = 1; l < strIdArraylist.size(); l++) {

						if (strIdArraylist.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {
							if (coloumn.getChildCount() > 0) {
								View view = coloumn.findViewById(Integer.parseInt(serviceid));
								if (view != null) {
									coloumn.removeView(view);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method call when get previous date data.
	 */
	public void getPreviousDateData() {
		String[] datearray;
		if (SaveDateDataHashmap != null && SaveDateDataHashmap.size() > 0) {
			for (Map.Entry<String, ArrayList<String>> entry : SaveDateDataHashmap.entrySet()) {

				datearray = entry.getKey().split(",");

				// Only placements for the shown date are redrawn; the second key part is the
				// service id used to look up the strip index.
				if (selectedDate.equals(datearray[0])) {
					setPreviousDateData(entry.getValue(), storeDragPositionHashmap.get(selectedDate + "," + datearray[1]));
				}
			}

		}
	}

	/**
	 * This method call when set previous date data.
	 * 
	 * @param previousIdArrayList
	 *            Contain a arraylist, contain previous draged ids for set the
	 *            custom UI.
	 * @param position
	 *            It is list position for set service text.
	 */
	public void setPreviousDateData(ArrayList<String> previousIdArrayList, String position) {

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		AbsoluteLayout.LayoutParams newLayoutParam = new AbsoluteLayout.LayoutParams(118, 36, 0, 0);

		View columnParent, childTableView;
		AbsoluteLayout coloumn;

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);

					for (int l = 0; l < previousIdArrayList.size(); l++) {

						if (previousIdArrayList.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {

							// The head cell gets a draggable text view tagged with the strip
							// index; other cells get buttons tagged "1".
							if (l == 0) {

								TextView txtService = new TextView(this);

								try {
									JSONObject jsonObject = serviceDetailsArraylist.get(Integer.parseInt(position));
									txtService.setText(jsonObject.getString("service_name") + "\n" + jsonObject.getString("service_duration"));
									txtService.setTextSize(10);
									txtService.setTag(position);
									txtService.setGravity(Gravity.CENTER);
									txtService.setLayoutParams(newLayoutParam);
									txtService.setTextColor(Color.WHITE);
									txtService.setBackgroundResource(R.drawable.custom_purple_frame);
									txtService.setOnTouchListener(new MyDragListener());
									coloumn.addView(txtService, newLayoutParam);

								} catch (JSONException e) {

									e.printStackTrace();
								}
							} else {

								Button button = new Button(appContext);
								button.setTag("1");
								button.setLayoutParams(newLayoutParam);
								button.setBackgroundResource(R.drawable.custom_add_service_frame);
								coloumn.addView(button, newLayoutParam);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method call when after dragging the service.
	 * 
	 * @param container
	 *            Reference of the sub-view representing the destination of the
	 *            drag.
	 * @param service
	 *            This id for particular service.
	 * @param flag
	 *            Int value, set view for different marked view.
	 * @param idArrayList
	 *            Contain a arraylist, contain ids for set the custom UI.
	 * @param parentView
	 *            param for the particular view for set tag and layoutparameters.
	 */
	public void setDragDropService(ViewGroup container, String service, int flag, ArrayList<String> idArrayList, View parentView) {

		TextView txtService;
		Button button;
		View columnParent, childTableView;
		AbsoluteLayout coloumn;

		ArrayList<String> strIdArraylist = new ArrayList<String>();
		// flag 1 redraws a stored placement from saveIdHashmap; any other flag uses idArrayList
		// from the current drop. Index 0, the head cell, is skipped in both cases.
		if (flag == 1) {
			strIdArraylist.clear();
			for (Map.Entry<String, ArrayList<String>> entry : saveIdHashmap.entrySet()) {

				if (entry.getKey().equalsIgnoreCase(service)) {
					strIdArraylist = entry.getValue();
				}

			}
		}

		for (int i = 0; i < linLayForHorizontal.getChildCount(); i++) {

			childTableView = linLayForHorizontal.getChildAt(i);

			for (int j = 0; j < ((ViewGroup) childTableView).getChildCount(); j++) {

				columnParent = ((ViewGroup) childTableView).getChildAt(j);

				for (int k = 0; k < ((ViewGroup) columnParent).getChildCount(); k++) {

					coloumn = (AbsoluteLayout) ((LinearLayout) columnParent).getChildAt(k);
					if (flag == 1) {

						for (int l = 1; l < strIdArraylist.size(); l++) {

							if (strIdArraylist.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {

								// Each continuation takes the service id as its id and the head's
								// tag and LayoutParams, so it matches the head's x and width and
								// the resize walks find it.
								button = new Button(appContext);
								button.setId(Integer.parseInt(service));
								button.setTag(parentView.getTag());
								button.setLayoutParams(parentView.getLayoutParams());

								switch (coloumn.getChildCount()) {

								case 0:

									button.setBackgroundResource(R.drawable.custom_add_service_frame);
									break;
								case 1:
									button.setBackgroundResource(R.drawable.custom_add_service_frame);
									break;
								case 2:
									button.setBackgroundResource(R.drawable.custom_add_service_frame);
									break;
								default:
									break;
								}
								coloumn.addView(button);

							}

						}
					} else {

						for (int l = 1; l < idArrayList.size(); l++) {

							if (idArrayList.get(l).equalsIgnoreCase(coloumn.getTag().toString())) {
								txtService = new TextView(appContext);
								txtService.setId(Integer.parseInt(service));
								txtService.setTag(parentView.getTag());
								txtService.setLayoutParams(parentView.getLayoutParams());
								txtService.setBackgroundResource(R.drawable.custom_add_service_frame);

								coloumn.addView(txtService);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// The static maps would otherwise carry this visit's placements into the next one.
		saveIdHashmap.clear();
		columnIdHashmap.clear();
		super.onBackPressed();
		this.finish();
	}

	/**
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Starts dragging a service view when it is touched and removes its
	 * previously placed slots from the calendar.
	 * 
	 */
	@SuppressLint("NewApi")
	class MyDragListener implements OnTouchListener {

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			// Only ACTION_DOWN starts a drag; returning true consumes every touch on service
			// views.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

				try {
					ArrayList<String> strIdArraylist = new ArrayList<String>();
					ClipData data = ClipData.newPlainText("", "");
					DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
					// The view itself is the drag's local state, which ACTION_DROP reads back.
					view.startDrag(data, shadowBuilder, view, 0);
					dragingPosition = String.valueOf(((MultipleService) view.getTag()).getTag());

					JSONObject jsonObject = serviceDetailsArraylist.get(Integer.parseInt(dragingPosition));
					serviceId = jsonObject.getString("service_id");

					// The placement stays in saveIdHashmap during the drag so a refused drop can
					// redraw it; only its columnIdHashmap entry and continuation views go now.
					strIdArraylist.clear();
					for (Map.Entry<String, ArrayList<String>> entry : saveIdHashmap.entrySet()) {

						if (entry.getKey().equalsIgnoreCase(serviceId)) {
							strIdArraylist = entry.getValue();
						}
					}
					columnIdHashmap.remove(serviceId + "," + servicePositionHashmap.get(serviceId) + "," + selectedDate);
					removeDragDropService(strIdArraylist, serviceId);
					// Hidden, not removed: the drop handler detaches it from its parent.
					view.setVisibility(View.INVISIBLE);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			return true;
		}
	}

	/**
	 * Handles a dragged service being dropped on a calendar cell or back on the
	 * service list.
	 * 
	 */
	@SuppressLint("NewApi")
	class MyDropListener implements OnDragListener {

		@SuppressLint("NewApi")
		@Override
		public boolean onDrag(View v, DragEvent event) {

			float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, getResources().getDisplayMetrics());
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
			int widthToInt = (int) width;
			int heightToInt = (int) height;
			final AbsoluteLayout.LayoutParams newLayoutParam = new AbsoluteLayout.LayoutParams(widthToInt, heightToInt, 0, 0);
			int action = event.getAction();
			View view;
			ViewGroup owner;
			ArrayList<String> idArrayList = new ArrayList<String>();
			// Only ACTION_DROP does work; returning true for every event, ACTION_DRAG_STARTED
			// included, keeps this view receiving the rest of the drag.
			switch (action) {

			case DragEvent.ACTION_DROP:

				view = (View) event.getLocalState();
				owner = (ViewGroup) view.getParent();
				// The dragged view is detached first; the branches below attach it to the target
				// cell, its old parent or the strip.
				owner.removeView(view);
				ViewGroup container = (ViewGroup) v;
				if (container.getId() == R.id.column) {
					// A "1" tag marks a blocked or booked cell.
					if (container.getTag().toString().equals("1")) {

						Utility.showToastMessage(appContext, "This slot is already booked.");
						owner.addView(view);
						view.setVisibility(View.VISIBLE);
						if (saveIdHashmap.get(serviceId) != null) {
							if (saveIdHashmap.get(serviceId).size() > 0) {

								setDragDropService(container, serviceId, 1, idArrayList, view);
							}
						}

					} else {

						servicematch(idArrayList, container, owner, view);
					}

				} else if (container.getId() == R.id.linLayService) {

					// Drops on the strip or its surroundings unschedule the service for the shown
					// date: the view returns to the end of the strip and its entries keyed by
					// selectedDate and serviceId are removed.
					Log.i(LOG_TAG, "else if linLayService");
					((LinearLayout) findViewById(R.id.linLayService)).addView(view);
					view.setBackgroundResource(R.drawable.custom_purple_frame);

					view.setVisibility(View.VISIBLE);
					saveIdHashmap.remove(serviceId);
					storeDragPositionHashmap.remove(selectedDate + "," + serviceId);
					storeAppointmentHashmap.remove(selectedDate + "," + serviceId);
					SaveDateDataHashmap.remove(selectedDate + "," + serviceId);

					columnIdHashmap.remove(serviceId + "," + servicePositionHashmap.get(serviceId) + "," + selectedDate);
					findViewById(R.id.linLayService).invalidate();

				} else if (container.getId() == R.id.horiScrollViewService) {
					Log.i(LOG_TAG, "else if horiScrollViewService");
					view.setBackgroundResource(R.drawable.custom_purple_frame);
					view.setLayoutParams(newLayoutParam);
					((LinearLayout) findViewById(R.id.linLayService)).addView(view);
					view.setVisibility(View.VISIBLE);
					saveIdHashmap.remove(serviceId);
					storeDragPositionHashmap.remove(selectedDate + "," + serviceId);
					storeAppointmentHashmap.remove(selectedDate + "," + serviceId);
					SaveDateDataHashmap.remove(selectedDate + "," + serviceId);

					columnIdHashmap.remove(serviceId + "," + servicePositionHashmap.get(serviceId) + "," + selectedDate);
					findViewById(R.id.linLayService).invalidate();

				} else if (container.getId() == R.id.main_layout) {
					Log.i(LOG_TAG, "else if main_layout");
					view.setBackgroundResource(R.drawable.custom_purple_frame);
					view.setLayoutParams(newLayoutParam);
					((LinearLayout) findViewById(R.id.linLayService)).addView(view);
					view.setVisibility(View.VISIBLE);
					saveIdHashmap.remove(serviceId);
					SaveDateDataHashmap.remove(selectedDate + "," + serviceId);
					storeDragPositionHashmap.remove(selectedDate + "," + serviceId);
					storeAppointmentHashmap.remove(selectedDate + "," + serviceId);

					columnIdHashmap.remove(serviceId + "," + servicePositionHashmap.get(serviceId) + "," + selectedDate);
					findViewById(R.id.linLayService).invalidate();

				} else {
					// Any other listening view puts the service back where it was and redraws its
					// continuation views.
					Log.i(LOG_TAG, "else ");
					owner.addView(view);
					view.setVisibility(View.VISIBLE);
					if (saveIdHashmap.get(serviceId) != null) {
						if (saveIdHashmap.get(serviceId).size() > 0) {

							setDragDropService(container, serviceId, 1, idArrayList, view);
						}
					}
				}
				break;

			case DragEvent.ACTION_DRAG_ENDED:

				break;

			}
			return true;
		}

	}

	/**
	 * This async task sends the booked or rescheduled appointments to the
	 * server while showing a loader.
	 * 
	 */
	public class BookAppointment extends AsyncTask<String, Void, String> {

		private CustomProgress customProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(appContext, "", false, false, null);
		}

		@Override
		protected String doInBackground(String... params) {
			// params: 0 id, 1 branch, 2 value sent as inputUserId, 3 value sent as
			// inputManagerUserId, 4 appointments JSON, 5 gender, 6 current date and time, read
			// only outside serviceActivity.
			ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			listNameValuePairs.add(new BasicNameValuePair("id", params[0]));
			listNameValuePairs.add(new BasicNameValuePair("inputLocationId", params[1]));
			listNameValuePairs.add(new BasicNameValuePair("inputUserId", params[2]));
			listNameValuePairs.add(new BasicNameValuePair("inputManagerUserId", params[3]));
			listNameValuePairs.add(new BasicNameValuePair("inputAppointments", params[4]));
			if (isWalkIn) {
				listNameValuePairs.add(new BasicNameValuePair("inputAppointmentType", "2"));
			} else {

				listNameValuePairs.add(new BasicNameValuePair("inputAppointmentType", "1"));
			}

			// m or male and f or female in any case are sent as male or female; any other value
			// leaves inputGender out.
			if (params[5].equalsIgnoreCase("m") || params[5].equalsIgnoreCase("male")) {
				listNameValuePairs.add(new BasicNameValuePair("inputGender", "male"));
			} else if (params[5].equalsIgnoreCase("f") || params[5].equalsIgnoreCase("female")) {
				listNameValuePairs.add(new BasicNameValuePair("inputGender", "female"));
			}

			listNameValuePairs.add(new BasicNameValuePair("inputDate", selectedDate));
			String url;

			// serviceActivity adds a new appointment; every other flow uses the reschedule
			// request, which also carries the stored appointment id as inputEventId.
			if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("serviceActivity")) {

				listNameValuePairs.add(new BasicNameValuePair("inputAction", "ADD_APPOITNMENT"));
				url = "https://www.salonbooking.example/api_v6/set_appointment_by_manager";
			} else {
				listNameValuePairs.add(new BasicNameValuePair("inputCurrentDateTime", params[6]));
				listNameValuePairs.add(new BasicNameValuePair("inputEventId", Utility.getSharedPreferences(appContext, "isAppointmentId")));
				listNameValuePairs.add(new BasicNameValuePair("inputAction", "EDIT_APPOITNMENT"));
				url = "https://www.salonbooking.example/api_v6/reschedule_appointment_by_manager";
			}
			listNameValuePairs.add(new BasicNameValuePair("inputDeviceType", "1"));

			String result = Utility.postParamsAndfindJSON(url, listNameValuePairs);
			listNameValuePairs.clear();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("result is " + result);
			customProgress.dismiss();

			// A null reply shows a generic retry alert.
			if (result == null) {
				Utility.customDialog(CustomCalenderActivity.this, appContext, "Something went wrong. Please try again.", "Alert!");
			} else {
				try {
					JSONObject jsonobj = new JSONObject(result);

					String status = jsonobj.getString("status");
					if (status.equalsIgnoreCase("Failed")) {
						String key = jsonobj.getString("key");
						if (key.equalsIgnoreCase("APPOINTMENT_NOT_INSERT")) {

							// Each error entry adds a line after the previous text; the
							// staff-not-providing line is added only once. inputDate is split into
							// date and time for the wording.
							if (jsonobj.has("error")) {
								JSONArray jsonArray = jsonobj.getJSONArray("error");
								String message = "";
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										if (jsonObject.getString("key").equals("STAFF_NOT_WORK_ON_THIS_SERVICE")) {

											String[] dateArray = jsonObject.getString("inputDate").split("\\s+");
											if (!(message.contains("Staff not perform this service, please reschedule your apppointment."))) {

												message = "\n" + message + " Staff not perform this service, please reschedule your apppointment.\n";
											}

										} else if (jsonObject.getString("key").equals("SUCCESS")) {

											String[] dateArray = jsonObject.getString("inputDate").split("\\s+");
											message = ("\n" + message + " Appointment success at " + Utility.changeTimeFormat(dateArray[1]) + " on "
													+ CalenderCalculation.changeFormat(dateArray[0]) + "\n");

										} else if (jsonObject.getString("key").equals("STAFF_MEMBER_BUSY")) {

											String[] dateArray = jsonObject.getString("inputDate").split("\\s+");

											message = ("\n" + message + " This slot is busy at " + Utility.changeTimeFormat(dateArray[1]) + " on "
													+ CalenderCalculation.changeFormat(dateArray[0]) + "please reschedule your apppointment.\n");

										} else if (jsonObject.getString("key").equals("SERVICE_NOT_FOUND")) {

											String[] dateArray = jsonObject.getString("inputDate").split("\\s+");

											message = ("\n" + message + " Service not found at " + Utility.changeTimeFormat(dateArray[1]) + " on "
													+ CalenderCalculation.changeFormat(dateArray[0]) + "please reschedule your apppointment.\n");
										} else if (jsonObject.getString("key").equals("DATE_NOT_PROPER")) {

											String[] dateArray = jsonObject.getString("inputDate").split("\\s+");

											message = ("\n" + message + " Date is not proper at " + Utility.changeTimeFormat(dateArray[1]) + " on "
													+ CalenderCalculation.changeFormat(dateArray[0]) + "please reschedule your apppointment.\n");
										}
									}
								}
								Utility.customDialog(CustomCalenderActivity.this, appContext, message, "Alert!");
							} else {
								Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
							}
						} else if (key.equalsIgnoreCase("INVALID_METHOD")) {
							Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");

						} else if (key.equalsIgnoreCase("EMPTY_PARAMETER")) {
							Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
						} else if (key.equalsIgnoreCase("DATE_NOT_PROPER")) {
							Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
						} else if (key.equalsIgnoreCase("PERMISSION_DENITE")) {
							Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");

						} else if (key.equalsIgnoreCase("SERVICE_NOT_FOUND")) {
							Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");

						} else {
							// Flag 2 makes OK on this alert leave the screen, as after a success.
							Utility.setIntegerSharedPreference(appContext, "isAppointmentSuccess", 2);
							Utility.customDialog(CustomCalenderActivity.this, appContext, "Something went wrong. Please try again.", "Alert!");
						}

					} else if (status.equalsIgnoreCase("Success")) {

						String key = jsonobj.getString("key");
						// Flag 2 makes OK on the following dialog leave for the manager calendar;
						// INSERT_SUCCESS, SUCCESS and APPOINTMENT_NOT_RESCHEDULE all report
						// success, worded by isActivity.
						Utility.setIntegerSharedPreference(appContext, "isAppointmentSuccess", 2);
						if (key.equalsIgnoreCase("INSERT_SUCCESS")) {

							if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("RescheduleAppointment")) {

								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment reschedule successfully.", "Alert!");
							} else {
								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment booked successfully.", "Alert!");
							}

						} else if (key.equalsIgnoreCase("SUCCESS")) {

							if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("RescheduleAppointment")) {

								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment reschedule successfully.", "Alert!");
							} else {
								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment booked successfully.", "Alert!");
							}

						} else if (key.equalsIgnoreCase("APPOINTMENT_NOT_RESCHEDULE")) {
							if (Utility.getSharedPreferences(appContext, "isActivity").equalsIgnoreCase("RescheduleAppointment")) {

								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment reschedule successfully.", "Alert!");
							} else {
								Utility.customDialog(CustomCalenderActivity.this, appContext, "Appointment booked successfully.", "Alert!");
							}

						}

					} else {
						Utility.setIntegerSharedPreference(appContext, "isAppointmentSuccess", 2);
						Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This async task loads the branch details (working hours, off days and
	 * staff information) for the calendar while showing a loader.
	 */
	public class CalenderDetails extends AsyncTask<String, Void, String> {

		private CustomProgress customProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgress = CustomProgress.show(appContext, "", false, false, null);
		}

		@Override
		protected String doInBackground(String... params) {
			// params: 0 id, 1 branch, 2 service id, 3 date, 4 gender, 5 user.
			ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			JSONObject jsonObject;
			JSONObject jsonObj;
			listNameValuePairs.add(new BasicNameValuePair("id", params[0]));
			listNameValuePairs.add(new BasicNameValuePair("inputLocationId", params[1]));
			listNameValuePairs.add(new BasicNameValuePair("inputServiceId", params[2]));
			listNameValuePairs.add(new BasicNameValuePair("inputDate", params[3]));
			listNameValuePairs.add(new BasicNameValuePair("inputGender", params[4]));
			listNameValuePairs.add(new BasicNameValuePair("inputUserId", params[5]));

			System.out.println("=======cheking " + listNameValuePairs.toString());

			String url = "https://www.salonbooking.example/api_v6/manager_branch_detail";
			String result = Utility.postParamsAndfindJSON(url, listNameValuePairs);

			// Parsing happens here on the background thread and fills the activity's lists;
			// onPostExecute runs after this returns, so setBottomDateAndDay sees the new data.
			if (result != null) {
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("Success")) {
						JSONArray jsonArray = jsonObject.getJSONArray("branches_information");
						if (jsonArray != null && jsonArray.length() > 0) {

							jsonObjectsArrayList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjMain = jsonArray.getJSONObject(i);
								jsonObjectsArrayList.add(jsonObjMain);
								if (jsonObjMain.has("location_info")) {

									jsonObj = jsonObjMain.getJSONObject("location_info");
									Log.i("locationInfoJsonArray", "" + jsonObj.length());

									// serverTimeInterval is replaced only when location_info has
									// fields.
									if (jsonObj != null && jsonObj.length() > 0) {

										branchInfoArraylist.clear();
										serverTimeInterval = jsonObj.getString("calender_interval");
										branchInfoArraylist.add(jsonObj);
									}

								}
								// The off-day list is cleared for each branch entry, so after the
								// loop it holds only the last branch's entries.
								branchOffDayArrayList.clear();
								if (jsonObjMain.has("working_hours")) {
									JSONArray workDateJsonArray = jsonObjMain.getJSONArray("working_hours");
									Log.i("workDateJsonArray", "" + workDateJsonArray.length());
									// The day list is replaced only when working_hours has
									// entries; otherwise the previous days stay.
									if (workDateJsonArray != null && workDateJsonArray.length() > 0) {
										workHrDateArrayList.clear();
										for (int j = 0; j < workDateJsonArray.length(); j++) {
											JSONObject jsonObjWorkDate = workDateJsonArray.getJSONObject(j);
											// A day flagged as weekly off stays in the strip with
											// fixed 9:00 am to 9:00 pm hours and is added as a
											// one-day off range, so its grid is fully blocked.
											if (jsonObjWorkDate.getString("weekly_off_day").equalsIgnoreCase("0")) {
												workHrDateArrayList.add(jsonObjWorkDate);
											} else {
												jsonObj = new JSONObject();
												jsonObj.put("start_time", "9:00 am");
												jsonObj.put("end_time", "9:00 pm");
												jsonObj.put("day", jsonObjWorkDate.getString("day"));
												jsonObj.put("date", jsonObjWorkDate.getString("date"));
												workHrDateArrayList.add(jsonObj);
												JSONObject jsonoffDay = new JSONObject();
												jsonoffDay.put("off_from", jsonObjWorkDate.getString("date"));
												jsonoffDay.put("off_to", jsonObjWorkDate.getString("date"));
												branchOffDayArrayList.add(jsonoffDay);
											}

										}

									}

								}
								if (jsonObjMain.has("off_days")) {
									JSONObject jsonObjoffDays;
									JSONArray offDaysJsonArray = jsonObjMain.getJSONArray("off_days");
									if (offDaysJsonArray != null && offDaysJsonArray.length() > 0) {
										for (int j = 0; j < offDaysJsonArray.length(); j++) {
											jsonObjoffDays = offDaysJsonArray.getJSONObject(j);
											branchOffDayArrayList.add(jsonObjoffDays);
										}

									}
								}
								if (jsonObjMain.has("staff_info")) {
									jsonObj = jsonObjMain.getJSONObject("staff_info");
									Log.i("jsonObj", "" + jsonObj.length());
									JSONArray staffInfoJsonArray = jsonObj.getJSONArray("staffInfo");
									JSONObject jsonObjstaffInfo;
									// Staff are replaced only when staffInfo has entries.
									if (staffInfoJsonArray != null && staffInfoJsonArray.length() > 0) {

										staffInfoArrayList.clear();
										for (int j = 0; j < staffInfoJsonArray.length(); j++) {
											jsonObjstaffInfo = staffInfoJsonArray.getJSONObject(j);
											staffInfoArrayList.add(jsonObjstaffInfo);
										}
									}
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listNameValuePairs.clear();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customProgress.dismiss();
			if (result == null) {
				Utility.customDialog(CustomCalenderActivity.this, appContext, "Something went wrong. Please try again.", "Alert!");
			} else {
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					// Failed shows the server's msg; Success builds the strip and grid, and any
					// other status does nothing.
					if (status.equalsIgnoreCase("Failed")) {
						Utility.customDialog(CustomCalenderActivity.this, appContext, jsonobj.getString("msg"), "Alert!");

					} else if (status.equalsIgnoreCase("Success")) {
						setBottomDateAndDay();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}
}
