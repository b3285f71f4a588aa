/*
 * Lets a manager add or edit a blocked time period for one staff member, taking staff and slot
 * choices from static lists on ManagerCalenderActivity and posting the result to a server. The
 * "buttonName" extra sets the mode; in edit mode the staff, start and end spinners are preset from
 * the intent times and the static blockObject. Spinner callbacks keep staffId, startTime and
 * endTime current. The submit button checks that start precedes end, builds the request and runs
 * it on an AsyncTask. A success reply sets successFlag, which the dialog's OK click reads to
 * decide whether to return to a fresh calendar screen.
 */
package com.lanvitia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.splunk.mint.Mint;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.ServerConnection;
import com.lanvitia.Util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockTimeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	Context appContext;
	Button btnBlock,btnEdit,btnDelet;
	private DatePickerDialog datePickerDialog;
	/**
	 * Set only by a success reply in onPostExecute; decides whether the OK click leaves this
	 * screen or only closes the dialog.
	 */
	boolean successFlag=false;
	private SimpleDateFormat dateFormatter;
	EditText edtDate,edtNote;
	
	Spinner spinStaffName,spinStartTime,spinEndTime;
	/**
	 * Sized once, when the activity object is created, from the static lists, so those lists must
	 * be filled before this screen starts, and later changes to them are not reflected.
	 */
	public String[] staff=new String[ManagerCalenderActivity.blockStaffBeanArrayList.size()];
	public String[] time = new String[ManagerCalenderActivity.TimeSlotArrayListForBlockTime.size()];
	/**
	 * staffId, startTime and endTime are filled only by spinner callbacks; stTime and edTime hold
	 * the intent times reformatted to match slot labels in edit mode.
	 */
	String staffId,inputAction,startTime,endTime, stTime,edTime;
	ConnectionDetector cd;
	ImageView blockLogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_time2);
		
		appContext=this;
		cd=new ConnectionDetector(appContext);
		init();
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
	}

	private void init() {
		spinStaffName=(Spinner)findViewById(R.id.spinStaffName);
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar newCalendar = Calendar.getInstance();
		// Copies staff names in list order so that a spinner position is also an index into
		// blockStaffBeanArrayList.
		for (int i = 0; i < ManagerCalenderActivity.blockStaffBeanArrayList.size(); i++) {
			staff[i] = ManagerCalenderActivity.blockStaffBeanArrayList.get(i).getStaffName();
		}

        for (int i = 0; i < ManagerCalenderActivity.TimeSlotArrayListForBlockTime.size(); i++) {
            time[i] = ManagerCalenderActivity.TimeSlotArrayListForBlockTime.get(i);
        }



		// getExtras must be non-null and carry "buttonName"; the mode check ignores case.
		if(getIntent().getExtras().getString("buttonName").equalsIgnoreCase("EDIT BLOCK TIME"))
		{
			stTime=getIntent().getExtras().getString("startTime");

			Log.i("start time",""+stTime);
			try
			{
				// Converts a 24-hour "H:mm" value to the form of the slot labels: "HH:mm" up to
				// 12 o'clock and "h:mm" after it. For example, "09:30" stays "09:30", "12:15"
				// stays "12:15" and "14:30" becomes "2:30". On a parse failure the raw value is kept.
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date dateObj = sdf.parse(stTime);
				stTime =  new SimpleDateFormat(dateObj.getHours() > 12 ? "h:mm" : "HH:mm").format( dateObj );
				System.out.println(stTime);
			}
			catch ( final ParseException e )
			{
				e.printStackTrace();
			}
			edTime=getIntent().getExtras().getString("endTime");
			try
			{
				// Same conversion as for the start time; for example "17:00" becomes "5:00".
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date dateObj = sdf.parse(edTime);
				edTime =  new SimpleDateFormat(dateObj.getHours() > 12 ? "h:mm" : "HH:mm").format( dateObj );
				System.out.println(edTime);
			}
			catch ( final ParseException e )
			{
				e.printStackTrace();
			}
		}
		
        ArrayAdapter<String> staffAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, staff);
        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinStaffName.setAdapter(staffAdapter);
        spinStaffName.setOnItemSelectedListener(this);
        
        // With a block object present, its staff member is preselected in two steps: the staff id
        // is matched to a name, then the name to a spinner position. With duplicates the last
        // match wins in both loops, and if nothing matches the spinner keeps its default position.
        if(ManagerCalenderActivity.blockObject!=null)
		{
			String staffName="";
			for (int j = 0; j < ManagerCalenderActivity.blockStaffBeanArrayList.size(); j++) 
			{
				if(ManagerCalenderActivity.blockObject.getStaff_id().equalsIgnoreCase(ManagerCalenderActivity.blockStaffBeanArrayList.get(j).getStaffId()))
				{
					staffName=ManagerCalenderActivity.blockStaffBeanArrayList.get(j).getStaffName();
				}
			}
				for (int j = 0; j < staff.length; j++) {
				
					if(staff[j].equalsIgnoreCase(staffName))
					{
						spinStaffName.setSelection(j);
					}
				}
		}

		//Date Picker Dialog
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() 
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
			{
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				edtDate.setText(dateFormatter.format(newDate.getTime()));
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        edtDate=(EditText)findViewById(R.id.edtDate);
        edtDate.setOnClickListener(this);
        // The field starts with the calendar screen's selected date, not with today.
        edtDate.setText(ManagerCalenderActivity.selectedDate);

        spinStartTime=(Spinner)findViewById(R.id.spinStartTime);
        ArrayAdapter<String> startTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, time);
        startTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinStartTime.setAdapter(startTimeAdapter);

        if(getIntent().getExtras().getString("buttonName").equalsIgnoreCase("EDIT BLOCK TIME"))
        {
            // Each slot label's first space-separated token is compared with stTime, ignoring
            // case. A 4-character time such as "2:30" is compared whole; a longer one by its first
            // five characters, such as "09:30". The last matching slot wins. The logging and
            // substring calls need stTime to have at least four characters, or five on the second
            // branch.
            for (int j = 0; j < time.length; j++) {
                String[] t=time[j].split(" ");
                Log.i("Start time","intent " +stTime.length());
                Log.i("Start time","intent " +stTime.substring(0, 4).trim());
                Log.i("Start time","array " +t[0].trim());
                if(stTime.length()==4)
                {
                    if (stTime.substring(0, 4).trim().equalsIgnoreCase(t[0].trim())) {
                        spinStartTime.setSelection(j);
                    }
                }
                else{
                    if (stTime.substring(0, 5).trim().equalsIgnoreCase(t[0].trim())) {
                        spinStartTime.setSelection(j);}
                }

            }
        }

        spinStartTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long l) 
			{
				spinStartTime.setSelection(position);
				
				// The stored value comes from beanArrayList at the same position, not from the
				// displayed label, so beanArrayList must line up index for index with
				// TimeSlotArrayListForBlockTime. This getCalenderTime value is what gets checked
				// and sent.
				startTime=ManagerCalenderActivity.beanArrayList.get(position).getCalenderTime();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
        
        spinEndTime=(Spinner)findViewById(R.id.spinEndTime);
        ArrayAdapter<String> endTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, time);
        endTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinEndTime.setAdapter(endTimeAdapter);

		if(getIntent().getExtras().getString("buttonName").equalsIgnoreCase("EDIT BLOCK TIME"))
		{
			// Presets the end spinner from edTime with the same matching rule as the start
			// spinner.
			for (int j = 0; j < time.length; j++) {
				String[] t=time[j].split(" ");
				if(edTime.length()==4)
				{
					if (edTime.substring(0, 4).trim().equalsIgnoreCase(t[0].trim())) {
						spinEndTime.setSelection(j);
					}
				}
				else{
					if (edTime.substring(0, 5).trim().equalsIgnoreCase(t[0].trim())) {
						spinEndTime.setSelection(j);}
				}

			}
		}
        
        spinEndTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long l) 
			{
				spinEndTime.setSelection(position);
				// Uses the same index pairing with beanArrayList as startTime does.
				endTime=ManagerCalenderActivity.beanArrayList.get(position).getCalenderTime();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});

		edtNote=(EditText)findViewById(R.id.edtNote);
		btnBlock=(Button)findViewById(R.id.btnBlock);

		// The button label doubles as the mode: onClick and callingWebservice read it back to
		// choose between add and edit.
		btnBlock.setText(getIntent().getExtras().getString("buttonName"));
		btnBlock.setOnClickListener(this);
		blockLogo = (ImageView) findViewById(R.id.application_logo);
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty())
        {
            Glide.with(appContext)
                    .load("https://www.app-host.example/files/businesslogo_mobile/" + Utility.getSharedPreferences(appContext, "isLOGO"))
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(blockLogo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                            blockLogo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
		else
        {
            blockLogo.setBackgroundResource(R.drawable.app_logo);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is consumed without doing anything.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.edtDate:
			datePickerDialog.show();
			break;
			
		case R.id.btnBlock:
			// Maps the button label to the server's action name; any other label leaves
			// inputAction as it was.
			if(btnBlock.getText().toString().equalsIgnoreCase("ADD BLOCK TIME"))
			{
				inputAction="ADD_BLOCK_TIME";
			}
			else if(btnBlock.getText().toString().equalsIgnoreCase("EDIT BLOCK TIME"))
			{
				inputAction="EDIT_BLOCK_TIME";
			}
			// Disabled while a request is pending so repeat taps cannot send it twice; it is
			// re-enabled on a failed check here or when the reply arrives in onPostExecute.
			btnBlock.setEnabled(false);
			if(checkStartAndEndTime(startTime,endTime))
			{
				callingWebservice();
			}
			else
			{
				btnBlock.setEnabled(true);
				Utility.customDialog(this,appContext, "Start Time should be smaller than end time","Alert!");
			}
			
			break;
			
		// Handles clicks from the view with id btnDialogOk. After a success, it starts the
		// calendar activity in a new, cleared task and finishes this one; otherwise it only closes
		// the dialog.
		case R.id.btnDialogOk:
			if (successFlag) 
			{
				Utility.dismissDailog();
				Intent intent = new Intent(appContext, ManagerCalenderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				finish();
			}
			else 
			{
				Utility.dismissDailog();
				
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Compares the hour parts and then the minute parts of two colon-separated times, returning
	 * true only if start is strictly earlier; seconds are ignored and equal times fail. For
	 * example, "10:30:00" against "10:45:00" gives true, "11:00:00" against "10:59:00" gives
	 * false, and "10:30:00" against itself gives false. The logging lines need at least three
	 * colon parts in each value, and parseInt needs numeric hour and minute parts.
	 */
	public boolean checkStartAndEndTime(String sTime,String eTime)
	{
		String[] sTimeArray=sTime.split(":");
		String[] eTimeArray=eTime.split(":");
		Log.i("sTimeArray",sTimeArray[0]+" "+sTimeArray[1]+" "+sTimeArray[2]);
		Log.i("eTimeArray",eTimeArray[0]+" "+eTimeArray[1]+" "+eTimeArray[2]);
		boolean startBeforeEnd=true;
		if(Integer.parseInt(sTimeArray[0])>Integer.parseInt(eTimeArray[0]))
		{
			startBeforeEnd=false;
		}
		else if(Integer.parseInt(sTimeArray[0])==Integer.parseInt(eTimeArray[0]))
		{
			if(Integer.parseInt(sTimeArray[1])>Integer.parseInt(eTimeArray[1]))
			{
				startBeforeEnd=false;
			}
			else if(Integer.parseInt(sTimeArray[1])==Integer.parseInt(eTimeArray[1]))
			{
				startBeforeEnd=false;
			}
			else
			{
				startBeforeEnd=true;
			}
		}
		else
		{
			startBeforeEnd=true;
		}
		return startBeforeEnd;
	}
	
	
	/**
	 * Collects the form into POST parameters; the account, branch and manager ids come from stored
	 * preferences.
	 */
	public void callingWebservice()
	{
		ArrayList<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("id",Utility.getSharedPreferences(appContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputNote",edtNote.getText().toString()));
		nameValuePair.add(new BasicNameValuePair("inputAction",inputAction));
		nameValuePair.add(new BasicNameValuePair("inputStaffId",staffId));
		nameValuePair.add(new BasicNameValuePair("inputLocationId",Utility.getSharedPreferences(appContext, "isBranchId")));
		nameValuePair.add(new BasicNameValuePair("inputManagerUserId",Utility.getSharedPreferences(appContext, "isUserId")));
		nameValuePair.add(new BasicNameValuePair("inputStartTime",startTime));
		nameValuePair.add(new BasicNameValuePair("inputEndTime",endTime));
		
		// In edit mode the date and block id come from blockObject and the date field is ignored;
		// add mode sends the field's date and an empty block id.
		if(btnBlock.getText().toString().equalsIgnoreCase("EDIT BLOCK TIME"))
		{
			nameValuePair.add(new BasicNameValuePair("inputDate",ManagerCalenderActivity.blockObject.getBlock_app_date()));
		}
		else
		{
			nameValuePair.add(new BasicNameValuePair("inputDate",edtDate.getText().toString()));
		}
		
		if(btnBlock.getText().toString().equalsIgnoreCase("EDIT BLOCK TIME"))
		{
			nameValuePair.add(new BasicNameValuePair("inputBlockId",ManagerCalenderActivity.blockObject.getBlock_app_id()));
		}
		else
		{
			nameValuePair.add(new BasicNameValuePair("inputBlockId",""));
		}
		
		
		cd=new ConnectionDetector(appContext);
		// Without a connection only an alert is shown and no request is made.
		if(cd.isConnectingToInternet())
		{
			String url="https://www.app-host.example/api_v6/manage_block_time_by_manager";
			new StafBlockTimeAsyncTask(BlockTimeActivity.this, url, nameValuePair).execute("");
		}
		else
		{
			Utility.customDialog(this,appContext,"Internet Connection not available.", "Network Error!!");
		}
	}
	
	
	/**
	 * Sends the parameters off the main thread, then reads the JSON reply back on it.
	 */
	class StafBlockTimeAsyncTask extends AsyncTask<String, Void, String>
	{
		private Context context;
		private String TAG="StafBlockTimeAsyncTask";
		private String URL;
		ArrayList<NameValuePair> nameValuePair;
		
		public StafBlockTimeAsyncTask(Context context, String url,ArrayList<NameValuePair> nameValuePair)
		{
			this.context=context;
			this.URL=url;
			this.nameValuePair=nameValuePair;
			Log.i(TAG,"URL :Request  "+nameValuePair.toString());
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String res = null;
			try {
				// Any exception becomes a null result, which onPostExecute reports as a generic
				// failure.
				res = new ServerConnection(context).makePostRequest(URL, nameValuePair);
			} catch (Exception e) {
				res = null;
				e.printStackTrace();
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			btnBlock.setEnabled(true);
			Log.i(TAG,"URL :Response  "+result);
			JSONObject jsonObject = null;
			// A "Success" status with one of the three known keys shows the server message and
			// sets successFlag, while a success with any other key shows nothing. Any other status
			// shows the server message. A reply that is not valid JSON, or lacks a field, is only
			// logged.
			if(result!=null)
			{
				try 
				{
					jsonObject = new JSONObject(result);
					if(jsonObject.getString("status").equalsIgnoreCase("Success"))
					{
						if(jsonObject.getString("key").equalsIgnoreCase("ADD_BLOCK_TIME_SUCCESS"))
						{
							successFlag=true;
							Utility.customDialog(BlockTimeActivity.this,appContext,jsonObject.getString("msg"),"Alert!");
						}
						else if(jsonObject.getString("key").equalsIgnoreCase("EDIT_BLOCK_TIME_SUCCESS"))
						{
							Utility.customDialog(BlockTimeActivity.this,appContext,jsonObject.getString("msg"),"Alert!");
							successFlag=true;
						}
						else if(jsonObject.getString("key").equalsIgnoreCase("DELETE_BLOCK_TIME_SUCCESS"))
						{
							Utility.customDialog(BlockTimeActivity.this,appContext,jsonObject.getString("msg"),"Alert!");
							successFlag=true;
						}
					}
					else
					if(jsonObject.getString("key").equalsIgnoreCase("BLOCK_TIME_NOT_AVAILABLE"))
					{
						Utility.customDialog(BlockTimeActivity.this,appContext,jsonObject.getString("msg"),"Alert!");
					}
					else
					{
						Utility.customDialog(BlockTimeActivity.this,appContext,jsonObject.getString("msg"),"Alert!");
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}	
			else 
			{
				Utility.customDialog(BlockTimeActivity.this,appContext,"Something went wrong. Please try again.","Alert!");
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The staff id is looked up by the selected name, ignoring case. The first staff member
		// with that name wins, and if none matches, staffId keeps its previous value.
		spinStaffName.setSelection(position);
		String staffName=(String) spinStaffName.getSelectedItem();
		for (int i = 0; i < ManagerCalenderActivity.blockStaffBeanArrayList.size(); i++) 
		{
			if (staffName.equalsIgnoreCase(ManagerCalenderActivity.blockStaffBeanArrayList.get(i).getStaffName())) 
			{
				staffId = ManagerCalenderActivity.blockStaffBeanArrayList.get(i).getStaffId();
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
