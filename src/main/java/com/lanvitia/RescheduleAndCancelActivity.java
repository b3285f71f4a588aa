/*
 * Shows one appointment's branch, date, customer and services, and lets a manager act on it: check
 * in or revert check-in, mark a no-show, cancel selected services, reschedule them, add a service,
 * open the bill or call the customer. The appointment bean and its service list come from the
 * launching Intent, and the list is shared by the screen and its adapter. posArrayList holds the
 * positions of the selected rows; the select-all row and each list row write to it, and the cancel
 * and reschedule handlers read it. Every action row first scans the permission names kept in
 * shared preferences. The network actions post to one manage-appointment endpoint through two
 * AsyncTasks, and their results update the bean's type and the views.
 */
package com.lanvitia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.Bean.MyAppointmentService;
import com.lanvitia.Bean.UpcomingAppBean;
import com.lanvitia.Util.CalenderCalculation;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.ServerConnection;
import com.lanvitia.Util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescheduleAndCancelActivity extends Activity implements
		OnClickListener {
	LinearLayout linlayAllStaff;
	TextView billText;
	/**
	 * Services of the appointment taken from the Intent. The same list instance is handed to the
	 * adapter, so setChecked and setStatus calls made here show up on the next
	 * notifyDataSetChanged.
	 */
	ArrayList<MyAppointmentService> serviceInfo;
	RelativeLayout relLayRescheduleAppoinment;
	RelativeLayout relLayCancelAppoinment;

	RelativeLayout relLayCall;
	RelativeLayout relLayCheckIn;
	RelativeLayout relLayNoShow;
	RelativeLayout relLayAdd;
	RelativeLayout relLayBill;

	TextView txtVwCheckIn;
	ImageButton btnVwCheckInIcon;

	Context appContext;
	UpcomingAppBean appointmentBean;
	AppointmentAdapter beanAdapter;

	ConnectionDetector cd;

	private CheckBox chckBoxAll;
	/**
	 * Adapter positions of the checked services, stored as decimal strings. Because they are
	 * Strings, remove(String.valueOf(i)) removes the matching element rather than the element at
	 * index i.
	 */
	ArrayList<String> posArrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init reads views from this layout, so setContentView must run first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reschedule);
		appContext = this;
		init();
	}

	private void init() {
		cd = new ConnectionDetector(appContext);
		Intent i = getIntent();
		// The bean's appointment type drives most of the screen. It is one of
		// "upComingAppointment", "CompleteAppointment" or "noShowAppointment", compared ignoring
		// case.
		appointmentBean = i.getParcelableExtra("appointmentBean");
		serviceInfo = i.getParcelableArrayListExtra("serviceInfo");

		TextView txtReschAppBranchName = (TextView) findViewById(R.id.txtReschAppBranchName);
		txtReschAppBranchName.setText(appointmentBean.getLo_name());

		TextView txtReschAppAddress = (TextView) findViewById(R.id.txtReschAppAddress);
		txtReschAppAddress.setText(appointmentBean.getLo_address1() + ", "
				+ appointmentBean.getLo_city() + ", "
				+ appointmentBean.getLo_state_code());

		// Splits on runs of whitespace and shows only the first token, so a "date time" value
		// displays only its date part.
		String[] date = appointmentBean.getAp_date().toString().split("\\s+");
		TextView txtReschAppDate = (TextView) findViewById(R.id.txtReschAppDate);
		txtReschAppDate.setText(date[0]);

		TextView txtReschAppName = (TextView) findViewById(R.id.nameAndNumber);
		txtReschAppName.setText(appointmentBean.getU_fname() + "- "
				+ appointmentBean.getU_mobile());

		// Must run before the type checks further down, which hide these two rows and would
		// otherwise find them unassigned.
		initCancelAndRescheduleRows();

		ListView lstVwAppointment = (ListView) findViewById(R.id.lstViewRechedule);
		// The adapter gets the same serviceInfo list, so selection flags set in the listeners
		// below are what getView renders.
		beanAdapter = new AppointmentAdapter(appContext, serviceInfo);
		lstVwAppointment.setAdapter(beanAdapter);
		final ImageView applicationLogo = (ImageView) findViewById(R.id.application_logo);

		// With no stored logo name the bundled app_logo is used. Otherwise the image is fetched as
		// a bitmap, center-cropped and wrapped in a RoundedBitmapDrawable before being set on the
		// ImageView.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {
			Glide.with(appContext)
					.load("https://www.salonapp.example/files/businesslogo_mobile/"
							+ Utility.getSharedPreferences(appContext, "isLOGO"))
					.asBitmap().centerCrop()
					.into(new BitmapImageViewTarget(applicationLogo) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(appContext.getResources(), resource);
							applicationLogo.setImageDrawable(circularBitmapDrawable);
						}
					});
		} else {
			applicationLogo.setBackgroundResource(R.drawable.app_logo);
		}
		linlayAllStaff = (LinearLayout) findViewById(R.id.linlayAllStaffInfo);
		linlayAllStaff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the select-all row itself, and the checkbox found inside it is the same
				// view later held in chckBoxAll. Tapping toggles it and mirrors the new state into
				// every service and into posArrayList.
				CheckBox ch = (CheckBox) v.findViewById(R.id.chckBoxAll);
				if (ch.isChecked()) {
					ch.setChecked(false);
					for (int i = 0; i < serviceInfo.size(); i++) {
						serviceInfo.get(i).setChecked(false);
						posArrayList.remove(String.valueOf(i));
					}
					beanAdapter.notifyDataSetChanged();
				} else {
					ch.setChecked(true);
					// Clearing first keeps entries unique when some rows were already picked. With
					// rows "0" and "2" selected out of three, the list becomes "0","1","2" rather
					// than five entries.
					posArrayList.clear();
					for (int i = 0; i < serviceInfo.size(); i++) {
						serviceInfo.get(i).setChecked(true);
						posArrayList.add(String.valueOf(i));
					}
					beanAdapter.notifyDataSetChanged();
				}
			}
		});
		chckBoxAll = (CheckBox) findViewById(R.id.chckBoxAll);
		relLayCall = (RelativeLayout) findViewById(R.id.relLayCall);
		relLayCheckIn = (RelativeLayout) findViewById(R.id.relLayCheckIn);
		relLayNoShow = (RelativeLayout) findViewById(R.id.relLayNoShow);
		relLayAdd = (RelativeLayout) findViewById(R.id.relLayAdd);
		relLayBill = (RelativeLayout) findViewById(R.id.relLayBill);

		txtVwCheckIn = (TextView) findViewById(R.id.txtVwCheckIn);
		btnVwCheckInIcon = (ImageButton) findViewById(R.id.btnVwCheckInIcon);

		billText = (TextView) findViewById(R.id.billText);

		// The activity's onClick dispatches on view id, so one listener serves all action rows.
		relLayCall.setOnClickListener(this);
		relLayCheckIn.setOnClickListener(this);
		relLayNoShow.setOnClickListener(this);
		relLayAdd.setOnClickListener(this);
		relLayBill.setOnClickListener(this);

       // for no show appointment set reschedule/cancel,allall,checkInIcon view gone.
		if (appointmentBean.getAppointmentType().equalsIgnoreCase(
				"noShowAppointment")) {
			relLayCancelAppoinment.setVisibility(View.GONE);
			relLayRescheduleAppoinment.setVisibility(View.GONE);
			linlayAllStaff.setVisibility(View.GONE);
			disableSomeFucntion();
		}

		// for check in appointment
		if (appointmentBean.getAppointmentType().equalsIgnoreCase(
				"CompleteAppointment")) {
			// Only the first service's status decides the layout. COMPLETE or CHECKIN marks the
			// check-in icon. CANCEL or PAYMENT hides cancel, reschedule and select-all. DUE hides
			// reschedule and select-all and labels the bill row "Bill". CLOSE or PARTIAL does the
			// same but labels it "Detail", which gereateBill later reads. An empty list changes
			// nothing.
			if (serviceInfo.isEmpty()) {

			} else if (serviceInfo.get(0).getStatus()
					.equalsIgnoreCase("COMPLETE")
					|| serviceInfo.get(0).getStatus()
							.equalsIgnoreCase("CHECKIN")) {

				btnVwCheckInIcon.setSelected(true);

			  } else if (serviceInfo.get(0).getStatus().equalsIgnoreCase("CANCEL") ||
			  serviceInfo.get(0).getStatus().equalsIgnoreCase("PAYMENT")) {
			  
			  relLayCancelAppoinment.setVisibility(View.GONE);
			  relLayRescheduleAppoinment.setVisibility(View.GONE);
			  linlayAllStaff.setVisibility(View.GONE); disableSomeFucntion(); }
			  else if (serviceInfo.get(0).getStatus().equalsIgnoreCase("DUE")) {
				  relLayRescheduleAppoinment.setVisibility(View.GONE);
					linlayAllStaff.setVisibility(View.GONE); 
					billText.setText("Bill");
					disableSomeFucntion(); }
			  else if (serviceInfo.get(0).getStatus().equalsIgnoreCase("CLOSE") ||
					  serviceInfo.get(0).getStatus().equalsIgnoreCase("PARTIAL")) {
					  relLayRescheduleAppoinment.setVisibility(View.GONE);
					  linlayAllStaff.setVisibility(View.GONE); 
					  billText.setText("Detail");
					  disableSomeFucntion(); }
		}
	}

	// for disable some clickable function
	private void disableSomeFucntion() {
		// Greys out and makes unclickable the check-in, no-show, add and bill rows; the call row
		// stays active. This must run after their setOnClickListener calls, because
		// setOnClickListener makes a view clickable again.
		relLayCheckIn.setBackgroundColor(getResources().getColor(
				R.color.map_header_color_dark));
		relLayNoShow.setBackgroundColor(getResources().getColor(
				R.color.map_header_color_dark));
		relLayAdd.setBackgroundColor(getResources().getColor(
				R.color.map_header_color_dark));
		relLayBill.setBackgroundColor(getResources().getColor(
				R.color.map_header_color_dark));

		relLayCheckIn.setClickable(false);
		relLayNoShow.setClickable(false);
		relLayAdd.setClickable(false);
		relLayBill.setClickable(false);
	}

	private void initCancelAndRescheduleRows() {
		// Both rows route to onClick: the reschedule row opens addService and the cancel row opens
		// gereateBill.
		relLayCancelAppoinment = (RelativeLayout) findViewById(R.id.relLayCancelAppoinment);
		relLayRescheduleAppoinment = (RelativeLayout) findViewById(R.id.relLayRescheduleAppoinment);
		relLayCancelAppoinment.setOnClickListener(this);
		relLayRescheduleAppoinment.setOnClickListener(this);
	}

	/**
	 * Renders one row per service. The adapter reads the outer appointmentBean type and writes to
	 * the outer posArrayList and chckBoxAll. getItem returns the position rather than a service.
	 */
	public class AppointmentAdapter extends BaseAdapter {

		private LayoutInflater inflater;
        Context appContext;
		ArrayList<MyAppointmentService> appointmentArrayList;

		public AppointmentAdapter(Context mcontext,
				ArrayList<MyAppointmentService> appointmentArrayList) {
			this.appointmentArrayList = appointmentArrayList;
			inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appContext = mcontext;
		}

		@Override
		public int getCount() {
			// Row count follows the shared list, so changes to serviceInfo need
			// notifyDataSetChanged to appear.
			return appointmentArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag, while a recycled row reuses the holder. Every field set below must therefore be
			// set for each position, or stale values from another service remain.
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.custom_lay_reschedule, parent,
						false);
				holder = new ViewHolder();
				holder.txtCustRefServiceName = (TextView) view
						.findViewById(R.id.txtCustRefServiceName);
				holder.txtCustRefStaff = (TextView) view
						.findViewById(R.id.txtCustRefStaff);
				holder.txtCustRefStartTime = (TextView) view
						.findViewById(R.id.txtCustRefStartTime);
				holder.linLCustLayCompleted = (LinearLayout) view
						.findViewById(R.id.linLCustLayCompleted);
				holder.chckBoxReschedule = (CheckBox) view
						.findViewById(R.id.chckBoxReschedule);
				holder.linlayCustomRescheule = (LinearLayout) view
						.findViewById(R.id.linlayCustomRescheule);
				holder.txtCompleted = (TextView) view
						.findViewById(R.id.txtCompleted);
				holder.imgVwSign = (ImageView) view.findViewById(R.id.imgVwSign);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each bind loads the font from assets anew for all three text views.
			holder.txtCustRefServiceName.setTypeface(Typeface.createFromAsset(
					appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
			holder.txtCustRefStaff.setTypeface(Typeface.createFromAsset(
					appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
			holder.txtCustRefStartTime.setTypeface(Typeface.createFromAsset(
					appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));

			// Resets the checkbox from the model on every bind, so a recycled row does not keep
			// another service's tick.
			if (appointmentArrayList.get(position).isChecked()) {
				holder.chckBoxReschedule.setChecked(true);
			} else {
				holder.chckBoxReschedule.setChecked(false);
			}
			holder.txtCustRefServiceName.setText(appointmentArrayList.get(
					position).getSr_name());
			holder.txtCustRefStaff.setText("by "
					+ appointmentArrayList.get(position).getStaff_name());

			String startTime = appointmentArrayList.get(position)
					.getAp_start_time();

			// Times already carrying AM or PM are shown as is; any other value, for example a
			// 24-hour time, is passed through Utility.changeTimeFormat. Start and end are joined
			// with " - ".
			if (startTime.contains("AM") || startTime.contains("PM")) {
				holder.txtCustRefStartTime.setText(appointmentArrayList.get(
						position).getAp_start_time()
						+ " - "
						+ appointmentArrayList.get(position).getAp_end_time());
			} else {
				holder.txtCustRefStartTime.setText(Utility.changeTimeFormat(appointmentArrayList
						.get(position).getAp_start_time())
						+ " - "
						+ Utility.changeTimeFormat(appointmentArrayList.get(
								position).getAp_end_time()));
			}

			// Completed and no-show appointments have no row selection.
			if (appointmentBean.getAppointmentType().equalsIgnoreCase(
					"CompleteAppointment")) {
				holder.chckBoxReschedule.setVisibility(View.GONE);
			}
			if (appointmentBean.getAppointmentType().equalsIgnoreCase(
					"noShowAppointment")) {
				holder.chckBoxReschedule.setVisibility(View.GONE);
			}
			// For completed appointments the status picks the label and icon. COMPLETE, CHECKIN,
			// PARTIAL, PAYMENT, DUE and CLOSE all get the right-sign icon in green (#71af5a),
			// while CANCEL gets the cancel icon in red. Any other status leaves whatever the
			// recycled row last showed.
			if (appointmentBean.getAppointmentType().equalsIgnoreCase(
					"CompleteAppointment")) {
				if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("COMPLETE")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Complete");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("CHECKIN")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Checkin");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("PARTIAL")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Partial Paid");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("PAYMENT")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Paid");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("DUE")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Due");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("CLOSE")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
					holder.txtCompleted.setText("Close");
					holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
				} else if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("CANCEL")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.cancelappointment);
					holder.txtCompleted.setText("Cancel");
					holder.txtCompleted.setTextColor(Color.parseColor("#FF0000"));
				}
			}

			// Upcoming rows first clear the icon and label so a recycled completed row shows
			// nothing, then mark only cancelled services.
			if (appointmentBean.getAppointmentType().equalsIgnoreCase(
					"upComingAppointment")) {
				holder.chckBoxReschedule.setVisibility(View.VISIBLE);
				holder.imgVwSign.setBackgroundResource(android.R.color.transparent);
				holder.txtCompleted.setText("");
				if (appointmentArrayList.get(position).getStatus()
						.equalsIgnoreCase("CANCEL")) {
					holder.imgVwSign.setBackgroundResource(R.drawable.cancelappointment);
					holder.txtCompleted.setText("Cancel");
					holder.txtCompleted.setTextColor(Color.parseColor("#FF0000"));
				}
			}
			// The position is stored on the row so the click handler, which is shared in shape
			// across rows, knows which service it acts on.
			holder.linlayCustomRescheule.setTag(position);
			holder.chckBoxReschedule.setTag(position);
			holder.linlayCustomRescheule
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// v is the row layout; its own checkbox is looked up inside it.
							// Unticking removes the position and clears select-all. Ticking adds
							// it, and when the count reaches the list size select-all is ticked as
							// well. For example, with three services, ticking the third while "0"
							// and "1" are already selected gives size 3 == 3.
							CheckBox ch = (CheckBox) v
									.findViewById(R.id.chckBoxReschedule);
							int posi;
							if (ch.isChecked()) {
								posi = Integer.parseInt(v.getTag().toString());
								appointmentArrayList.get(posi).setChecked(
										false);
								posArrayList.remove(String.valueOf(posi));
								ch.setChecked(false);
								if (chckBoxAll.isChecked()) {
									chckBoxAll.setChecked(false);
								}
							} else {
								posi = Integer.parseInt(v.getTag().toString());
								posArrayList.add(String.valueOf(posi));
								appointmentArrayList.get(posi).setChecked(true);
								ch.setChecked(true);
								if (appointmentArrayList.size() == posArrayList
										.size()) {
									chckBoxAll.setChecked(true);
								}
							}

						}
					});
			return view;
		}

		class ViewHolder {
			LinearLayout linLCustLayCompleted;
			LinearLayout linlayCustomRescheule;
			TextView txtCustRefServiceName;
			TextView txtCustRefStaff;
			TextView txtCompleted;
			TextView txtCustRefStartTime;
			CheckBox chckBoxReschedule;
			ImageView imgVwSign;
		}

	}

	/**
	 * super finishes this screen first. The "cominFrom" extra then decides which screen is started
	 * again; any other value just returns.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (getIntent().getExtras().getString("cominFrom")
				.equalsIgnoreCase("AppointmentListActivity")) {
			Intent intent = new Intent(appContext, AppointmentListActivity.class);
			appContext.startActivity(intent);
		} else if (getIntent().getExtras().getString("cominFrom")
				.equalsIgnoreCase("ManagerAndCancelActivity")) {
			Intent intent = new Intent(appContext, ManagerCalenderActivity.class);
			appContext.startActivity(intent);
		}
	}

	/**
	 * Dispatches every action row and the dialog buttons by view id. The bill row sends a cancel
	 * request, the reschedule row adds a service, and the cancel row opens the bill.
	 */
	@Override
	public void onClick(View v) {
		// Sends a CANCEL_SERVICE action for the selected services, stamped with the device's
		// current time in "yyyy-MM-dd HH:mm:ss".
		if (v.getId() == R.id.relLayBill) {

			String serviceId = "";
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat simpledatefor = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			
			// With select-all ticked the permission needed is CANCEL_APPOITNMENT; otherwise
			// CANCEL_SERVICE is needed and at least one row must be picked. Both paths send the
			// same action.
			if (chckBoxAll.isChecked()) {
				boolean flag = true;
				// Permissions are stored as a count under "isPermissionSize" and as names under
				// keys "0", "1" and so on. The loop stops at the first match, and flag stays true
				// only if no key matches, which triggers the denial toast.
				for (int p = 0; p < Utility.getIngerSharedPreferences(
						appContext, "isPermissionSize"); p++) {
					if (Utility.getSharedPreferences(appContext, p + "")
							.equalsIgnoreCase("CANCEL_APPOITNMENT")) {
						flag = false;
						if (appointmentBean != null) {
							// Joins the event-service ids of the selected rows. Ids 12 and 13 give
							// "12,13,", and the step below trims this to "12,13".
							for (int i = 0; i < posArrayList.size(); i++) {
								serviceId = serviceId
										+ serviceInfo.get(Integer
												.parseInt(posArrayList.get(i)))
												.getEvsr_id() + ",";
							}
							if (serviceId.length() > 0
									&& serviceId.charAt(serviceId.length() - 1) == ',') {
								serviceId = serviceId.substring(0,
										serviceId.length() - 1);
							}
							if (cd.isConnectingToInternet()) {
								// The eight arguments must stay in this order, since
								// CancelAppointment.doInBackground maps them to request fields by
								// index.
								new CancelAppointment()
										.execute(
												Utility.getSharedPreferences(
														appContext, "isID"),
												Utility.getSharedPreferences(
														appContext,
														"isBranchId"),
												Utility.getSharedPreferences(
														appContext, "isUserId"),
												"CANCEL_SERVICE",
												simpledatefor.format(cal
														.getTime()),
												appointmentBean.getAp_id(),
												appointmentBean.getEv_u_id(),
												serviceId);
							} else {
								Utility.customDialog(this, appContext,
										"Please check internet connection.",
										"Alert!");
							}
						}
						break;
					}
				}
				if (flag) {
					Toast.makeText(appContext,
							"You don't have permission to cancel appointment",
							Toast.LENGTH_LONG).show();
				}

			} else {

				boolean flag = true;
				for (int p = 0; p < Utility.getIngerSharedPreferences(
						appContext, "isPermissionSize"); p++) {
					if (Utility.getSharedPreferences(appContext, p + "")
							.equalsIgnoreCase("CANCEL_SERVICE")) {
						flag = false;
						if (posArrayList != null) {
							if (posArrayList.size() > 0) {
								for (int i = 0; i < posArrayList.size(); i++) {
									serviceId = serviceId
											+ serviceInfo.get(
													Integer.parseInt(posArrayList
															.get(i)))
													.getEvsr_id() + ",";
								}
								if (serviceId.length() > 0
										&& serviceId
												.charAt(serviceId.length() - 1) == ',') {
									serviceId = serviceId.substring(0,
											serviceId.length() - 1);
								}
								if (cd.isConnectingToInternet()) {
									new CancelAppointment()
											.execute(
													Utility.getSharedPreferences(
															appContext, "isID"),
													Utility.getSharedPreferences(
															appContext,
															"isBranchId"),
													Utility.getSharedPreferences(
															appContext,
															"isUserId"),
													"CANCEL_SERVICE",
													simpledatefor.format(cal
															.getTime()),
													appointmentBean.getAp_id(),
													appointmentBean
															.getEv_u_id(),
													serviceId);
								} else {
									Utility.customDialog(this, appContext,
											"Please check internet connection.",
											"Alert!");
								}

							} else {
								Utility.customDialog(
										this,
										appContext,
										"Please select service for Cancel or Reschedule Appointment.",
										"Alert!");
							}
						}
						break;
					}
				}
				if(flag){
					Toast.makeText(appContext,
							"You don't have permission to cancel service",
							Toast.LENGTH_LONG).show();
				}
			}

		} else if (v.getId() == R.id.relLayAdd) {
			// Rescheduling needs EDIT_APPOITNMENT. The selected services are packed into JSON and
			// handed, through shared preferences, to the calendar screen.
			boolean flag = true;

			for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
					"isPermissionSize"); p++) {
				if (Utility.getSharedPreferences(appContext, p + "")
						.equalsIgnoreCase("EDIT_APPOITNMENT")) {
					flag = false;

					String serviceId = "";
					if (chckBoxAll.isChecked()) {
						if (appointmentBean != null) {

							try {

								JSONObject jsonObject;
								// Builds {"service":[...]} with one object per selected row,
								// holding its ids, gender, name, price, duration and times.
								JSONArray jsArray = new JSONArray();

								if (posArrayList.size() > 0) {
									for (int i = 0; i < posArrayList.size(); i++) {
										jsonObject = new JSONObject();
										jsonObject
												.put("event_service_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getEvsr_id());
										jsonObject
												.put("service_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getAp_sr_id());
										jsonObject.put("service_gender",
												appointmentBean.getAp_gender());
										jsonObject
												.put("service_name",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getSr_name());
										// The price is sent as display text, for example a cost of
										// 250 becomes "Rs 250".
										jsonObject
												.put("service_price",
														"Rs "
																+ serviceInfo
																		.get(Integer
																				.parseInt(posArrayList
																						.get(i)))
																		.getAp_cost());
										jsonObject
												.put("service_duration",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getAp_duration());
										jsonObject
												.put("appointment_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getEvsr_id());
										// AM/PM times are copied as is and other times are
										// converted by Utility.changeTimeFormat. ap_date receives
										// the same start-time value as ap_start_time.
										if (serviceInfo.get(Integer
												.parseInt(posArrayList.get(i)))
												.getAp_start_time()
												.contains("AM")
												|| serviceInfo
														.get(Integer
																.parseInt(posArrayList
																		.get(i)))
														.getAp_start_time()
														.contains("PM")) {
											jsonObject.put(
													"ap_start_time",
													serviceInfo
															.get(Integer
																	.parseInt(posArrayList
																			.get(i)))
															.getAp_start_time());
											jsonObject.put("ap_date",
													serviceInfo
															.get(Integer
																	.parseInt(posArrayList
																			.get(i)))
															.getAp_start_time());
											jsonObject.put("ap_end_time",
													serviceInfo
															.get(Integer
																	.parseInt(posArrayList
																			.get(i)))
															.getAp_end_time());

										}

										else {
											jsonObject
													.put("ap_start_time",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_start_time()));

											jsonObject
													.put("ap_date",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_start_time()));
											jsonObject
													.put("ap_end_time",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_end_time()));
										}
										// Unlike the cancel path, this id list uses the service
										// ids (getAp_sr_id), not the event-service ids.
										serviceId = serviceId
												+ serviceInfo
														.get(Integer
																.parseInt(posArrayList
																		.get(i)))
														.getAp_sr_id() + ",";
										jsArray.put(jsonObject);

									}

									if (serviceId.length() > 0
											&& serviceId
													.charAt(serviceId.length() - 1) == ',') {
										serviceId = serviceId.substring(0,
												serviceId.length() - 1);
									}

									JSONObject jsonObject1 = new JSONObject();
									jsonObject1.put("service", jsArray);

									String serviceJson = jsonObject1.toString();
									// The calendar screen reads its input from these preference
									// keys, so they must all be written before startActivity.
									// isBranchId is overwritten with the appointment's own
									// location.
									Utility.setSharedPreference(appContext,
											"isActivity",
											"RescheduleAppointment");
									Utility.setSharedPreference(appContext,
											"isServiceId", serviceId);
									Utility.setSharedPreference(appContext,
											"isGender",
											appointmentBean.getAp_gender());
									Utility.setSharedPreference(appContext,
											"isAppointmentId",
											appointmentBean.getAp_id());
									Utility.setSharedPreference(appContext,
											"isBranchId",
											appointmentBean.getAp_lo_id());
									Utility.setSharedPreference(appContext,
											"isServiceJSON", serviceJson);
									Utility.setSharedPreference(
											appContext,
											"isExistUser",
											appointmentBean.getEv_u_id());
									Utility.setSharedPreference(
											appContext,
											"isAppointmentJSON",
											serviceJson);

									Utility.setSharedPreference(
											appContext,
											"isServiceJSON",
											serviceJson);

									Intent intent = new Intent(appContext,
											CustomCalenderActivity.class);
									// A completed appointment is passed to the calendar as a
									// walk-in.
									if (appointmentBean.getAppointmentType()
											.equalsIgnoreCase(
													"CompleteAppointment")) {
										intent.putExtra("walkInAppointment",
												true);
									} else {
										intent.putExtra("walkInAppointment",
												false);
									}
									startActivity(intent);

								} else {
									Utility.customDialog(
											this,
											appContext,
											"Please select service for Cancel or Reschedule Appointment.",
											"Alert!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} else {

						// Same payload as the select-all branch, but built only when at least one
						// row is selected; otherwise an alert is shown.
						if (posArrayList != null) {
							if (posArrayList.size() > 0) {
								try {

									JSONObject jsonObject;
									JSONArray jsArray = new JSONArray();
									for (int i = 0; i < posArrayList.size(); i++) {
										jsonObject = new JSONObject();
										jsonObject
												.put("event_service_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getEvsr_id());
										jsonObject
												.put("service_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getAp_sr_id());
										jsonObject.put("service_gender",
												appointmentBean.getAp_gender());
										jsonObject
												.put("service_name",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getSr_name());

										jsonObject
												.put("service_price",
														"Rs "
																+ serviceInfo
																		.get(Integer
																				.parseInt(posArrayList
																						.get(i)))
																		.getAp_cost());
										jsonObject
												.put("service_duration",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getAp_duration());
										jsonObject
												.put("appointment_id",
														serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getEvsr_id());
										Log.i("Evsr_id",
												"Evsr_id"
														+ serviceInfo
																.get(Integer
																		.parseInt(posArrayList
																				.get(i)))
																.getEvsr_id());
										if (serviceInfo.get(
												Integer.parseInt(posArrayList
														.get(i))).getAp_start_time().contains("AM") || serviceInfo.get(
														Integer.parseInt(posArrayList
																.get(i))).getAp_start_time().contains("PM")) {
											jsonObject
													.put("ap_start_time",
															serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_start_time());
											jsonObject.put("ap_date",
													serviceInfo
															.get(Integer
																	.parseInt(posArrayList
																			.get(i)))
															.getAp_start_time());
											jsonObject.put("ap_end_time",
													serviceInfo
															.get(Integer
																	.parseInt(posArrayList
																			.get(i)))
															.getAp_end_time());

										} else {

											jsonObject
													.put("ap_start_time",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_start_time()));
											jsonObject
													.put("ap_date",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_start_time()));
											jsonObject
													.put("ap_end_time",
															Utility.changeTimeFormat(serviceInfo
																	.get(Integer
																			.parseInt(posArrayList
																					.get(i)))
																	.getAp_end_time()));
										}
										serviceId = serviceId
												+ serviceInfo
														.get(Integer
																.parseInt(posArrayList
																		.get(i)))
														.getAp_sr_id() + ",";
										jsArray.put(jsonObject);
									}

									if (serviceId.length() > 0
											&& serviceId
													.charAt(serviceId.length() - 1) == ',') {
										serviceId = serviceId.substring(0,
												serviceId.length() - 1);
									}

									JSONObject jsonObject1 = new JSONObject();
									jsonObject1.put("service", jsArray);
									String serviceJson = jsonObject1.toString();
									Utility.setSharedPreference(appContext,
											"isActivity",
											"RescheduleAppointment");
									Utility.setSharedPreference(appContext,
											"isServiceId", serviceId);
									Utility.setSharedPreference(appContext,
											"isGender",
											appointmentBean.getAp_gender());
									Utility.setSharedPreference(appContext,
											"isAppointmentId",
											appointmentBean.getAp_id());
									Utility.setSharedPreference(appContext,
											"isBranchId",
											appointmentBean.getAp_lo_id());
									Utility.setSharedPreference(appContext,
											"isServiceJSON", serviceJson);

									Utility.setSharedPreference(
											appContext,
											"isExistUser",
											appointmentBean.getEv_u_id());
									Utility.setSharedPreference(appContext,
											"isAppointmentJSON",
											jsonObject1.toString());
									Intent intent = new Intent(appContext,
											CustomCalenderActivity.class);
									if (appointmentBean.getAppointmentType()
											.equalsIgnoreCase(
													"CompleteAppointment")) {
										intent.putExtra("walkInAppointment",
												true);
									} else {
										intent.putExtra("walkInAppointment",
												false);
									}
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Utility.customDialog(
										this,
										appContext,
										"Please select service for Cancel or Reschedule Appointment.",
										"Alert!");

							}

						}
					}
					break;
				}
			}

			if (flag) {
				Toast.makeText(appContext,
						"You don't have permission to reschedule appointment",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.btnDialogOk) {
			// The dialog buttons come from Utility's dialogs, which call back into this listener.
			Utility.dismissDailog();
		} else if (v.getId() == R.id.relLayCall) {
			callToUser();
		} else if (v.getId() == R.id.relLayCheckIn) {
			// On a completed appointment, a tap reverts check-in only when the first service is
			// COMPLETE or CHECKIN and does nothing otherwise. Any other appointment type is
			// checked in.
			if (appointmentBean.getAppointmentType().equalsIgnoreCase(
					"CompleteAppointment")) {
				if (serviceInfo.isEmpty()) {
				} else if (serviceInfo.get(0).getStatus()
						.equalsIgnoreCase("COMPLETE")
						|| serviceInfo.get(0).getStatus()
								.equalsIgnoreCase("CHECKIN")) {
					perfomeRevertCheckIn();
				}
			} else {
				perfomeCheckIn();
			}
		} else if (v.getId() == R.id.relLayNoShow) {
			perfomeNoShow();
		} else if (v.getId() == R.id.relLayRescheduleAppoinment) {
			addService();
		} else if (v.getId() == R.id.relLayCancelAppoinment) {
			gereateBill();
		} else if (v.getId() == R.id.btnDialogCall) {
			// Dials the customer's mobile from the call dialog opened by callToUser.
			CalenderCalculation.makeCall(appointmentBean.getU_mobile(),
					appContext);
		} else if (v.getId() == R.id.btnDialogCancel) {
			Utility.dismissCallDailog();
		}

	}

	/**
	 * Needs CUSTOMER_CALL. The dialog's call button comes back through onClick to btnDialogCall.
	 */
	private void callToUser() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("CUSTOMER_CALL")) {
				flag = false;
				Utility.customCallDialog(this, appContext, "",
						appointmentBean.getU_mobile());
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to call customer",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs ADD_MAKE_PAYMENT. It opens the bill page in BillActivity, with the appointment,
	 * customer, branch and user ids in the URL.
	 */
	private void gereateBill() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("ADD_MAKE_PAYMENT")) {
				flag = false;
				// ids are multiplied by 55 before being put in the bill URL
				int id = Integer.parseInt(appointmentBean.getAp_id())
						* 55;
				int customer_id = Integer.parseInt(appointmentBean.getEv_u_id())
						* 55;
				int location_id = Integer.parseInt(Utility
						.getSharedPreferences(appContext, "isBranchId"))
						* 55;
				int userId = Integer
						.parseInt(Utility.getSharedPreferences(appContext,
								"isUserId")) * 55;

				String url = "";
				// "Detail" is set by init for CLOSE or PARTIAL appointments and adds details=1. In
				// every other case the URL is the same, whatever the appointment type.
				if (billText.getText().toString().equalsIgnoreCase("Detail")) {
					url = "https://www.salonapp.example/bill/billDetail/" + id + "/"
							+ customer_id + "/" + location_id
							+ "/0?device_type=1&user_id=" + userId
							+ "&details=1";
				} else {

					if (appointmentBean.getAppointmentType().equalsIgnoreCase(
							"upComingAppointment")) {
						url = "https://www.salonapp.example/bill/billDetail/" + id
								+ "/" + customer_id + "/" + location_id
								+ "/0?device_type=1&user_id=" + userId;
					} else {
						url = "https://www.salonapp.example/bill/billDetail/" + id
								+ "/" + customer_id + "/" + location_id
								+ "/0?device_type=1&user_id=" + userId;
					}
				}

				Log.i("url", "======== " + url);
				Intent intent = new Intent(this, BillActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", "Bill Desk");
				startActivity(intent);
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to generate bill",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs CHECK_IN_APPOITNMENT. On success AppointmentActionAsyncTask switches the bean to a
	 * completed appointment.
	 */
	private void perfomeCheckIn() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("CHECK_IN_APPOITNMENT")) {
				flag = false;
				perfomeAppointmentAction("CHECK_IN_APPOITNMENT", "CHECKIN");
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to check in appointment",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs the CHECK_OUT_APPOITNMENT permission. It sends CHECK_IN_CANCEL_APPOITNMENT, and its
	 * local action "NOACTION" makes the task restore the upcoming state.
	 */
	private void perfomeRevertCheckIn() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("CHECK_OUT_APPOITNMENT")) {
				flag = false;
				perfomeAppointmentAction("CHECK_IN_CANCEL_APPOITNMENT",
						"NOACTION");
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to revert check in appointment",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs NOSHOW_APPOITNMENT. The local "NOSHOW" action makes the task hide the cancel and
	 * reschedule rows and disable the other action rows.
	 */
	private void perfomeNoShow() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("NOSHOW_APPOITNMENT")) {
				flag = false;
				perfomeAppointmentAction("NOSHOW_APPOITNMENT", "NOSHOW");
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to no show appointment",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs Add_APPOINTMENT_SERVICE. The customer, gender and appointment id go to shared
	 * preferences for ServicesActivity, and member status is true only when getAp_member is "1".
	 */
	private void addService() {
		boolean flag = true;
		for (int p = 0; p < Utility.getIngerSharedPreferences(appContext,
				"isPermissionSize"); p++) {
			if (Utility.getSharedPreferences(appContext, p + "")
					.equalsIgnoreCase("Add_APPOINTMENT_SERVICE")) {
				flag = false;
				Utility.setSharedPreference(appContext, "isExistUser",
						appointmentBean.getEv_u_id());
				Utility.setSharedPreference(appContext, "isGender",
						appointmentBean.getAp_gender());
				Utility.setSharedPreference(appContext, "isAppointmentId",
						appointmentBean.getAp_id());
				Intent intent = new Intent(appContext, ServicesActivity.class);
				intent.putExtra("addServiceFlag", true);
				if (appointmentBean.getAp_member().equalsIgnoreCase("1")) {
					intent.putExtra("member", true);
				} else {
					intent.putExtra("member", false);
				}
				if (appointmentBean.getAppointmentType().equalsIgnoreCase(
						"CompleteAppointment")) {
					intent.putExtra("walkInAppointment", true);
				} else {
					intent.putExtra("walkInAppointment", false);
				}
				startActivity(intent);
				break;
			}
		}
		if (flag) {
			Toast.makeText(appContext,
					"You don't have permission to add service",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts a service cancellation and, on success, returns to the manager calendar as a fresh
	 * task.
	 */
	public class CancelAppointment extends AsyncTask<String, Void, String> {
		private CustomProgress customProgress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the request and dismissed in
			// onPostExecute.
			customProgress = CustomProgress.show(appContext, "", false, false,
					null);
		}

		@Override
		protected String doInBackground(String... params) {

			ArrayList<NameValuePair>
			listNameValuePairs = new ArrayList<NameValuePair>();

			// The indexes follow the argument order used in onClick: id, location, manager user,
			// action, date-time, appointment, customer and service ids.
			listNameValuePairs.add(new BasicNameValuePair("id", params[0]));
			listNameValuePairs.add(new BasicNameValuePair("inputLocationId",
					params[1]));
			listNameValuePairs.add(new BasicNameValuePair("inputManagerUserId",
					params[2]));
			listNameValuePairs.add(new BasicNameValuePair("inputAction",
					params[3]));
			listNameValuePairs.add(new BasicNameValuePair("inputDateTime",
					params[4]));
			listNameValuePairs.add(new BasicNameValuePair(
					"inputAppointmentId", params[5]));
			listNameValuePairs.add(new BasicNameValuePair("inputUserId",
					params[6]));
			listNameValuePairs.add(new BasicNameValuePair(
					"inputAppointmentServicesId", params[7]));

			String result = Utility
					.postParamsAndfindJSON(
							"https://www.salonapp.example/api_v6/manage_appointment_by_manager",
							listNameValuePairs);
			listNameValuePairs.clear();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("result is " + result);
			customProgress.dismiss();
			// A null result means the request returned nothing. Otherwise "status" and "msg" must
			// be present; a missing key throws JSONException and shows the generic alert.
			if (result == null) {
				Utility.customDialog(RescheduleAndCancelActivity.this,
						appContext, "Unexpected error.", "Alert!");
			} else {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(result);
					if (jsonobj.getString("status").equalsIgnoreCase("Failed")) {
						Utility.customDialog(RescheduleAndCancelActivity.this,
								appContext, jsonobj.getString("msg"), "Alert!");
					} else {
						// Only a "SERVICE_CANCEL" key leads anywhere. These flags clear the back
						// stack, so the calendar becomes the only screen and this activity is
						// gone.
						if (jsonobj.getString("key").equalsIgnoreCase(
								"SERVICE_CANCEL")) {
							Toast.makeText(appContext,
									jsonobj.getString("msg"), Toast.LENGTH_LONG)
									.show();

							Intent intent = new Intent(appContext,
									ManagerCalenderActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.customDialog(RescheduleAndCancelActivity.this,
							appContext, "Unexpected error.", "Alert!");
				}
			}
		}
	}

	/**
	 * Posts a check-in, revert or no-show through ServerConnection and then updates this screen's
	 * bean, service list and views to match.
	 */
	class AppointmentActionAsyncTask extends AsyncTask<String, Void, String> {
		private String TAG = "AppointmentActionAsyncTask";
		private Context context;
		ArrayList<NameValuePair> nameValuePair;
		private String URL;
		private String appointmentAction;

		/**
		 * appointmentAction is a local label ("CHECKIN", "NOACTION" or "NOSHOW") that chooses the
		 * UI update. The server action travels separately inside nameValuePair.
		 */
		public AppointmentActionAsyncTask(Context context, String url,
				ArrayList<NameValuePair> nameValuePair, String appointmentAction) {
			this.context = context;
			this.URL = url;
			this.nameValuePair = nameValuePair;
			this.appointmentAction= appointmentAction;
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

				// Any exception is turned into a null result, which onPostExecute reports as a
				// retry alert.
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

			Log.i(TAG, "URL :Response  " + result);
			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					jsonObject.getString("key");

					if (status.equalsIgnoreCase("Success")) {
						
						// Switching the type to CompleteAppointment hides the row checkboxes on
						// the next redraw. The next tap on the check-in row then leads to revert,
						// because onClick reads this type and the first service's status.
						if(appointmentAction.equalsIgnoreCase("CHECKIN")){
							// for set check icon when only checkIn status.
							
							btnVwCheckInIcon.setSelected(true);
							appointmentBean.setAppointmentType("CompleteAppointment");
							beanAdapter.notifyDataSetChanged();
							
							if(serviceInfo.isEmpty()){
							}else{
							// Only the first service's status is updated, which is the one init
							// and onClick inspect.
							serviceInfo.get(0).setStatus("CHECKIN");
							}
						}else if(appointmentAction.equalsIgnoreCase("NOACTION")){
							//for set check icon when revert checiIn....
							
							btnVwCheckInIcon.setSelected(false);
							// Restores the upcoming state, so rows show checkboxes again and the
							// next check-in tap checks in.
							appointmentBean.setAppointmentType("upComingAppointment");		
							beanAdapter.notifyDataSetChanged();
							
							if(serviceInfo.isEmpty()){
							}else{
							serviceInfo.get(0).setStatus("UPCOMING");
							}
						}else if(appointmentAction.equalsIgnoreCase("NOSHOW")){
							
							// after no show hide reschedule, cancel and select-all, and disable the actions
							relLayCancelAppoinment.setVisibility(View.GONE);
							relLayRescheduleAppoinment.setVisibility(View.GONE);
							linlayAllStaff.setVisibility(View.GONE);
							appointmentBean.setAppointmentType("noShowAppointment");
							
							beanAdapter.notifyDataSetChanged();
							disableSomeFucntion();
						}
						
						
						Toast.makeText(appContext, jsonObject.getString("msg"),
								Toast.LENGTH_LONG).show();
					} else {
						Utility.customDialog(RescheduleAndCancelActivity.this,
								appContext, jsonObject.getString("msg"), "Alert!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result == null) {
				Utility.customDialog(RescheduleAndCancelActivity.this,
						appContext, "Something went wrong. Please try again.", "Alert!");
			}
		}

	}

	/**
	 * Shared by check-in, revert and no-show. It sends every service of the appointment, not only
	 * the selected ones, with the same fields and order as a cancel request.
	 */
	public void perfomeAppointmentAction(String inputAction,
			String appointmentAction) {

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
		nameValuePair.add(new BasicNameValuePair("inputDateTime", simpledatefor
				.format(cal.getTime())));
		nameValuePair.add(new BasicNameValuePair("inputAppointmentId",
				appointmentBean.getAp_id()));
		nameValuePair.add(new BasicNameValuePair("inputUserId",
				appointmentBean.getEv_u_id()));

		String serviceId = "";
		// With services 12 and 13 this sends "12,13"; with no services it sends an empty string.
		if (serviceInfo != null && serviceInfo.size() > 0) {
			for (int i = 0; i < serviceInfo.size(); i++) {
				serviceId = serviceId + serviceInfo.get(i).getEvsr_id() + ",";
			}
			if (serviceId.length() > 0
					&& serviceId.charAt(serviceId.length() - 1) == ',') {
				serviceId = serviceId.substring(0, serviceId.length() - 1);
			}
		}
		nameValuePair.add(new BasicNameValuePair("inputAppointmentServicesId",
				serviceId));

		cd = new ConnectionDetector(appContext);
		// When offline, only a toast is shown and no task starts.
		if (cd.isConnectingToInternet()) {
			String url = "https://www.salonapp.example/api_v6/manage_appointment_by_manager";
			new AppointmentActionAsyncTask(this, url, nameValuePair,
					appointmentAction).execute("");
		} else {
			Toast.makeText(appContext,
					"Internet Connection not available.",
					Toast.LENGTH_LONG).show();
		}

	}

}
