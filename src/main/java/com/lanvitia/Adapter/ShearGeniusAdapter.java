/*
 * Binds a list of JSON objects into rows of several list screens, using one integer mode fixed at
 * construction. That mode picks both the row layout to inflate and the JSON keys to read. getView
 * either inflates a new row and stores a MyViewHolder of its views in the row's tag, or takes that
 * holder back from a recycled row, and then fills the views for the current mode. Modes 1, 2, 3
 * and 5 share one appointment layout, mode 4 shows staff checkboxes, 6 cart lines and 7 country
 * names. Phone and cart-remove clicks go to a listener the caller supplies, and staff ticks are
 * kept in a static map.
 */
package com.lanvitia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.R;
import com.lanvitia.Util.CalenderCalculation;
import com.lanvitia.Util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ShearGeniusAdapter extends ArrayAdapter<JSONObject> {

	/**
	 * Static, so every instance of this adapter and any other code that reads it see the same
	 * staff id to name entries; these stay after an adapter is dropped, until something removes
	 * them.
	 */
	public static final Map<String, String> staffIdsHashmap = new HashMap<String, String>();
	private ArrayList<JSONObject> jsonList;
	private LayoutInflater lflater;
	Context appContext;
	/**
	 * Row mode, 1 to 7; with any other value getView inflates nothing and returns the view it was
	 * passed, which is null on first use.
	 */
	private int requestFor;
	/**
	 * Caller's listener for the phone strip (mode 5) and the cart remove icon (mode 6); the row
	 * position is put in the clicked view's tag so the listener can find the item.
	 */
	View.OnClickListener clickListener;
	/**
	 * Holds every view id that any of the row layouts might have; findViewById returns null for
	 * ids absent from the inflated layout, so each mode touches only the fields its own layout
	 * has.
	 */
	private class MyViewHolder {

		TextView txtCountryName, txtCartServicePrice, txtCartServiceName,
				txtUpcomingService, txtUpcomingPhone,
				txtupcomingCityZipcode, txtupcomingDateTime, txtCompleted,txtVwStaffName;
		ImageView imgVwAppointmentIcon, imgVwRightArrow, imgVwRemoveCart,
				imgVwSign;
		LinearLayout linLayCompleted, linLayMyAppPhoneNo;
		CheckBox checkBoxStaffName;
		
		public MyViewHolder(View item) {
			this.txtCountryName = (TextView) item
					.findViewById(R.id.txtCountryName);
			this.txtCartServicePrice = (TextView) item
					.findViewById(R.id.txtCartServicePrice);
			this.txtCartServiceName = (TextView) item
					.findViewById(R.id.txtCartServiceName);
			this.imgVwRemoveCart = (ImageView) item
					.findViewById(R.id.imgVwRemoveCart);
			this.linLayCompleted = (LinearLayout) item
					.findViewById(R.id.linLayCompleted);
			this.linLayMyAppPhoneNo = (LinearLayout) item
					.findViewById(R.id.linLayMyAppPhoneNo);
			this.txtUpcomingService = (TextView) item
					.findViewById(R.id.txtUpcomingService);
			this.txtupcomingDateTime = (TextView) item
					.findViewById(R.id.txtupcomingDateTime);

			this.txtupcomingCityZipcode = (TextView) item
					.findViewById(R.id.txtupcomingCityZipcode);

			this.imgVwAppointmentIcon = (ImageView) item
					.findViewById(R.id.imgVwAppointmentIcon);
			this.txtCompleted = (TextView) item.findViewById(R.id.txtCompleted);
			this.imgVwRightArrow = (ImageView) item
					.findViewById(R.id.imgVwRightArrow);
			this.imgVwSign = (ImageView) item.findViewById(R.id.imgVwSign);
			this.txtVwStaffName = (TextView) item.findViewById(R.id.txtVwStaffName);
			this.checkBoxStaffName = (CheckBox) item.findViewById(R.id.checkBoxStaffName);

			this.txtUpcomingPhone = (TextView) item
					.findViewById(R.id.txtUpcomingPhone);

		}
	}

	float Rating;

	/**
	 * The int is both the row mode for getView and the resource argument handed to ArrayAdapter;
	 * the list reference is stored, not copied, so getView always reads the caller's current list.
	 */
	public ShearGeniusAdapter(Context context, int requested,
			ArrayList<JSONObject> apptJsonlist, View.OnClickListener listener) {
		super(context, requested, apptJsonlist);
		lflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.appContext = context;
		this.requestFor = requested;
		this.jsonList = apptJsonlist;
		this.clickListener = listener;
	}

	/**
	 * Overwritten by every getView call with the item at the position being bound.
	 */
	JSONObject rowJson;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		MyViewHolder mViewHolder = null;
		// New row: inflate the mode's layout with a null parent and tag it with a holder, so a
		// recycled row skips the findViewById calls.
		if (convertview == null) {
			switch (requestFor) {
			case 1:
				convertview = lflater.inflate(R.layout.custom_lay_myappointment,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 2:
				convertview = lflater.inflate(R.layout.custom_lay_myappointment,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 3:
				convertview = lflater.inflate(R.layout.custom_lay_myappointment,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 4:
				convertview = lflater.inflate(R.layout.custom_lay_staff_lists,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 5:
				convertview = lflater.inflate(R.layout.custom_lay_myappointment,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 6:
				convertview = lflater.inflate(R.layout.custom_lay_cart, null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			case 7:
				convertview = lflater.inflate(R.layout.custom_lay_countrycode,
						null);
				mViewHolder = new MyViewHolder(convertview);
				convertview.setTag(mViewHolder);
				break;

			default:
				break;
			}

		} else {
			// Recycled row: the holder set at inflation comes back from the tag, and it matches
			// the current layout because requestFor never changes after construction.
			mViewHolder = (MyViewHolder) convertview.getTag();
		}

		try {
			System.out.println("----------------------" + jsonList);
			// An out-of-range position, or a JSONException from a missing key below, lands in the
			// catch, which prints the trace and returns the row as bound so far; a recycled row
			// can then still show text from an earlier item.
			rowJson = jsonList.get(position);
			System.out.println("jsonobject" + rowJson);

			if (rowJson != null) {
				switch (requestFor) {
				case 3:
					// ap_date is split on runs of whitespace into date and time, so "d t" gives
					// dateTime[0] "d" and dateTime[1] "t"; a value with no space yields one
					// element, and reading [1] throws into the catch.
					String[] dateTime = rowJson.getString("ap_date")
							.split("\\s+");
					mViewHolder.txtUpcomingService.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingDateTime.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtCompleted.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-It_0.otf"));

					mViewHolder.txtupcomingCityZipcode.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));

					// Modes 3 and 1 fill the same views: service name, "by" plus staff name, and
					// the reformatted date and time, with the completed strip hidden.
					mViewHolder.txtUpcomingService.setText(rowJson
							.getString("sr_name"));
					mViewHolder.txtupcomingDateTime.setText("by "
							+ rowJson.getString("staff_name"));
					mViewHolder.txtupcomingCityZipcode
							.setText(CalenderCalculation.changeFormat(dateTime[0])
									+ " "
									+ Utility.changeTimeFormat(dateTime[1]));
					mViewHolder.linLayCompleted.setVisibility(View.GONE);
					break;

				case 2:
					mViewHolder.txtUpcomingService.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingDateTime.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtCompleted.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-It_0.otf"));

					String[] dateTime1 = rowJson.getString("ap_date")
							.split("\\s+");

					// Status picks the row look: ap_complete "1" shows a tick and a green
					// "Completed", otherwise ap_cancel "1" shows the cancel icon and a red
					// "Cancel", and any other values hide icon and label; completion wins if both
					// flags are "1".
					if (rowJson.getString("ap_complete").equals("1")) {

						dateTime1 = rowJson.getString("ap_date")
								.split("\\s+");
						// Staff name and the formatted date and time go on two lines of one
						// TextView, while modes 1 and 3 split them across two views.
						mViewHolder.txtupcomingDateTime.setText(rowJson
								.getString("staff_name")
								+ "\n"
								+ CalenderCalculation
										.changeFormat(dateTime1[0])
								+ " "
								+ Utility
										.changeTimeFormat(dateTime1[1]));

						mViewHolder.txtUpcomingService.setText(rowJson
								.getString("sr_name"));
						mViewHolder.imgVwRightArrow
								.setVisibility(View.GONE);
						// a recycled row may have hidden these
						mViewHolder.imgVwSign.setVisibility(View.VISIBLE);
						mViewHolder.txtCompleted.setVisibility(View.VISIBLE);
						mViewHolder.imgVwSign
								.setBackgroundResource(R.drawable.right_sign);
						mViewHolder.txtCompleted.setText("Completed");
						mViewHolder.txtCompleted.setTextColor(Color
								.parseColor("#71af5a"));
					} else if (rowJson.getString("ap_cancel").equals("1")) {

						dateTime1 = rowJson.getString("ap_date")
								.split("\\s+");
						mViewHolder.txtupcomingDateTime.setText(rowJson
								.getString("staff_name")
								+ "\n"
								+ CalenderCalculation
										.changeFormat(dateTime1[0])
								+ " "
								+ Utility
										.changeTimeFormat(dateTime1[1]));
						mViewHolder.txtUpcomingService.setText(rowJson
								.getString("sr_name"));
						mViewHolder.imgVwRightArrow
								.setVisibility(View.GONE);
						// a recycled row may have hidden these
						mViewHolder.imgVwSign.setVisibility(View.VISIBLE);
						mViewHolder.txtCompleted.setVisibility(View.VISIBLE);
						mViewHolder.imgVwSign
								.setBackgroundResource(R.drawable.cancelappointment);
						mViewHolder.txtCompleted.setText("Cancel");
						mViewHolder.txtCompleted.setTextColor(Color
								.parseColor("#fe4b72"));

					} else {
						dateTime1 = rowJson.getString("ap_date")
								.split("\\s+");
						mViewHolder.txtUpcomingService.setTypeface(Typeface
								.createFromAsset(appContext.getAssets(),
										"fonts/MyriadPro-Regular_0.otf"));
						mViewHolder.txtupcomingDateTime.setTypeface(Typeface
								.createFromAsset(appContext.getAssets(),
										"fonts/MyriadPro-Regular_0.otf"));
						mViewHolder.txtCompleted.setTypeface(Typeface
								.createFromAsset(appContext.getAssets(),
										"fonts/MyriadPro-It_0.otf"));

						mViewHolder.txtupcomingDateTime.setText(rowJson
								.getString("staff_name")
								+ "\n"
								+ CalenderCalculation
										.changeFormat(dateTime1[0])
								+ " "
								+ Utility
										.changeTimeFormat(dateTime1[1]));
						mViewHolder.txtUpcomingService.setText(rowJson
								.getString("sr_name"));
						// An appointment that is neither completed nor cancelled shows no status
						// icon, no label and no arrow; each branch sets these explicitly because
						// the holder may come from a row in another state.
						mViewHolder.imgVwSign.setVisibility(View.GONE);
						mViewHolder.txtCompleted.setVisibility(View.GONE);
						mViewHolder.imgVwRightArrow.setVisibility(View.GONE);

					}
					break;

				case 1:
					mViewHolder.txtUpcomingService.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingDateTime.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingCityZipcode.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					String[] dateTime2 = rowJson.getString("ap_date")
							.split("\\s+");
					mViewHolder.txtUpcomingService.setText(rowJson
							.getString("sr_name"));
					mViewHolder.txtupcomingDateTime.setText("by "
							+ rowJson.getString("staff_name"));

					mViewHolder.txtupcomingCityZipcode
							.setText(CalenderCalculation.changeFormat(dateTime2[0])
									+ " "
									+ Utility.changeTimeFormat(dateTime2[1]));

					mViewHolder.linLayCompleted.setVisibility(View.GONE);
				
					break;

				case 5:
					mViewHolder.txtUpcomingService.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingDateTime.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtupcomingCityZipcode.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));

					mViewHolder.txtUpcomingPhone.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));

					// Mode 5 reuses the appointment views for a location: branch name, first
					// address line, then city and zip joined by a space.
					mViewHolder.txtUpcomingService.setText(rowJson
							.getString("branchname"));
					mViewHolder.txtupcomingDateTime.setText(rowJson
							.getString("lo_address1"));
					mViewHolder.txtupcomingCityZipcode.setText(rowJson
							.getString("lo_city") + " " + rowJson.getString("lo_zip"));

					mViewHolder.imgVwAppointmentIcon.setVisibility(View.GONE);

					// A non-empty phone shows the strip, makes it clickable and tags it with the
					// position; an empty one hides the strip, which also clears one still shown on
					// a recycled row.
					if (rowJson.getString("lo_phone").length() > 0
							&& rowJson.getString("lo_phone") != null) {
						mViewHolder.linLayMyAppPhoneNo
								.setVisibility(View.VISIBLE);
						mViewHolder.txtUpcomingPhone.setText(rowJson
								.getString("lo_phone"));
						mViewHolder.linLayMyAppPhoneNo
								.setOnClickListener(clickListener);
						mViewHolder.linLayMyAppPhoneNo.setTag(Integer
								.valueOf(position));
					} else {
						mViewHolder.linLayMyAppPhoneNo.setVisibility(View.GONE);
					}
					mViewHolder.linLayCompleted.setVisibility(View.GONE);
					break;

				case 4:
					// Staff rows carry the staff info fields (u_fname, st_id). A tick keeps the
					// staff id in staffIdsHashmap, which also restores it on a recycled row.
					final String staffId = rowJson.getString("st_id");
					final String staffName = rowJson.getString("u_fname");
					mViewHolder.txtVwStaffName.setText(staffName);
					// The listener is cleared before setChecked, because restoring a recycled
					// row's state would otherwise fire the previous row's listener and add or
					// remove that row's staff id.
					mViewHolder.checkBoxStaffName.setOnCheckedChangeListener(null);
					// The checked state comes from the static map rather than the view, so a row
					// scrolled away and back keeps its tick.
					mViewHolder.checkBoxStaffName.setChecked(staffIdsHashmap
							.containsKey(staffId));
					mViewHolder.checkBoxStaffName
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton button,
										boolean isChecked) {
									// Ticking stores st_id mapped to u_fname and unticking removes
									// the id; two rows with the same st_id share one map entry.
									if (isChecked) {
										staffIdsHashmap.put(staffId, staffName);
									} else {
										staffIdsHashmap.remove(staffId);
									}
								}
							});
					break;

				case 6:
					mViewHolder.txtCartServiceName
							.setTypeface(Typeface.createFromAsset(
									appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtCartServicePrice
							.setTypeface(Typeface.createFromAsset(
									appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));

					// Name and duration go on two lines, so a duration of "30" shows as "30 Min";
					// the price string is shown unchanged.
					mViewHolder.txtCartServiceName.setText(rowJson
							.getString("service_name")
							+ "\n"
							+ rowJson.getString("service_duration") + " Min");
					mViewHolder.txtCartServicePrice.setText(rowJson
							.getString("service_price"));

					// The remove icon uses the shared listener and carries its position in the
					// tag, so the listener can tell which cart item was tapped.
					mViewHolder.imgVwRemoveCart
							.setOnClickListener(clickListener);
					mViewHolder.imgVwRemoveCart.setTag(Integer
							.valueOf(position));

					break;
				case 7:
					mViewHolder.txtCountryName.setTypeface(Typeface
							.createFromAsset(appContext.getAssets(),
									"fonts/MyriadPro-Regular_0.otf"));
					mViewHolder.txtCountryName.setText(rowJson
							.getString("country_name"));
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertview;
	}
}
