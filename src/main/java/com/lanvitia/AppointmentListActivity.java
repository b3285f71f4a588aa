/*
 * Shows the appointments of the user stored in preferences in three swipeable tabs: upcoming,
 * completed and no-show. A tapped appointment opens in RescheduleAndCancelActivity. On create the
 * activity wires the tab buttons, loads a logo and, when online, starts GetMyAppointment. That
 * task posts ids from preferences to an appointments endpoint, parses the JSON reply into three
 * bean lists off the UI thread and, on success, swaps them into the static lists before giving the
 * ViewPager a new CustomPagerAdapter. Each page is a DemoFragment whose AppointmentAdapter reads
 * one static list, so the lists must be in place before the adapter is set. Back, finish and
 * refresh empty the shared lists, and the static updateUI adds a stored message count to the
 * on-screen counter.
 */
package com.lanvitia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.Utility;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the three tab buttons and for the dialog OK button.
 * onClick routes each of these by view id.
 */
public class AppointmentListActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Created only in GetMyAppointment.onPostExecute after a "Success" reply. Until then the
     * ViewPager has no adapter and shows no pages.
     */
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * These are static so the page listener, onPostExecute and other code can set which tab looks
     * selected. Exactly one of them is selected after each page change or successful load.
     */
    public static ImageView btnUpComing, btnCompleted, btnNoShow;
    /**
     * The static updateUI reads this counter and writes it back. Its text must parse as an integer
     * when updateUI's delayed task runs.
     */
    public static TextView txtViewAppointmentCount2;
    /**
     * Each DemoFragment.onCreateView overwrites this, so it holds the ListView of whichever page
     * was created last, not necessarily the visible one.
     */
    public static ListView lstVwAppointment;

    /**
     * Set to the activity itself in onCreate. Dialogs, toasts, Glide and the receiver registration
     * all use it.
     */
    Context appContext;
    /**
     * Static default preferences, assigned in init. The static updateUI depends on this being set
     * before its delayed task runs.
     */
    public static SharedPreferences sp;

    /**
     * The tabs' fragments and adapters read these static lists directly. GetMyAppointment fills
     * them on the UI thread, and refresh, back and finish empty them.
     */
    public static ArrayList<UpcomingAppBean> upcomingBeansArraylist=new ArrayList<>();
    public static ArrayList<UpcomingAppBean> completedBeansArraylist=new ArrayList<>();
    public static ArrayList<UpcomingAppBean> noshowBeansArraylist=new ArrayList<>();

    /**
     * Checked before each fetch, both on first load and on refresh. When offline, no request is
     * made and an alert is shown.
     */
    ConnectionDetector cd;
    /**
     * Guards the receiver registration in onResume, so repeated resumes register the receiver only
     * once. onDestroy clears it after unregistering.
     */
    boolean mIsReceiverRegistered = false;
    /**
     * Created lazily on the first onResume and dropped in onDestroy, so a later onResume creates a
     * new one.
     */
    MyBroadcastReceiverForAppointmnet mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.activity_appointment_list);
        appContext=this;
        init();
    }

    /**
     * The order matters here. Views and listeners are wired first, then the logo is loaded and sp
     * is assigned. The network fetch starts last, because its onPostExecute touches the buttons
     * and the pager found above.
     */
    private void init() {
        btnUpComing = (ImageView) findViewById(R.id.btnUpComing);
        btnUpComing.setOnClickListener(this);

        btnCompleted = (ImageView) findViewById(R.id.btnCompleted);
        btnCompleted.setOnClickListener(this);

        btnNoShow = (ImageView) findViewById(R.id.btnNoShow);
        btnNoShow.setOnClickListener(this);

        cd = new ConnectionDetector(appContext);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        txtViewAppointmentCount2=(TextView)findViewById(R.id.txtViewAppointmentCount2);
        // Keeps the tab buttons in step with swipes. Selecting a page via the buttons also lands
        // here, so both paths share one place for the empty-list toast.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions match the list order used by DemoFragment and CustomPagerAdapter:
                // 0 is upcoming, 1 is completed and 2 is no-show. Other positions fall through and
                // change nothing.
                switch (position) {
                    case 0:
                        // The list is checked when the page is selected, not when it is filled. A
                        // tab whose list is still loading therefore also shows this toast.
                        if (upcomingBeansArraylist.size() <= 0){
                            Toast.makeText(appContext, "You don't have any upcoming appointment.", Toast.LENGTH_LONG).show();
                        }
                        btnUpComing.setSelected(true);
                        btnCompleted.setSelected(false);
                        btnNoShow.setSelected(false);
                        break;
                    case 1:
                        if (completedBeansArraylist.size() <= 0){
                            Toast.makeText(appContext, "You don't have any complete appointment.", Toast.LENGTH_LONG).show();
                        }
                        btnUpComing.setSelected(false);
                        btnCompleted.setSelected(true);
                        btnNoShow.setSelected(false);
                        break;
                    case 2:
                        if (noshowBeansArraylist.size() <= 0){
                            Toast.makeText(appContext, "You don't have any noshow appointment.", Toast.LENGTH_LONG).show();
                        }
                        btnUpComing.setSelected(false);
                        btnCompleted.setSelected(false);
                        btnNoShow.setSelected(true);
                        break;
                }
            }
        });

        final ImageView applicationLogo = (ImageView) findViewById(R.id.application_logo);
        // The stored logo name is appended to a fixed base URL. An empty preference value falls
        // back to the bundled logo, so no request is made.
        if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()) {

            Glide.with(appContext).load("https://www.appointments.example/files/businesslogo_mobile/" + Utility.getSharedPreferences(appContext, "isLOGO")).asBitmap().centerCrop().into(new BitmapImageViewTarget(applicationLogo) {
                // setResource is overridden so the loaded bitmap is wrapped in a
                // RoundedBitmapDrawable before being shown, instead of being set directly.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                    applicationLogo.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            applicationLogo.setBackgroundResource(R.drawable.app_logo);
        }

        // sp is assigned before the fetch starts. It is static, so it stays set across later
        // instances until overwritten.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        if (cd.isConnectingToInternet()) {
            new GetMyAppointment().execute();
        } else {
            Utility.customDialog(AppointmentListActivity.this, appContext, "Please check internet connection.", "Alert!");
        }
    }

    /**
     * Starts SearchUserActivity only if the stored permission entries contain the add-appointment
     * permission; otherwise it shows an alert. The entries are saved under keys "0", "1", … up to
     * the stored count "isPermissionSize".
     */
    public void addNewAppoitment(View view) {
        Boolean noPermission=true;
        // For example, with a count of 3 and key "1" holding "add_appoitnment", the match is found
        // at i = 1 because the comparison ignores case. The activity starts once, and the loop
        // stops. With a count of 0 the loop never runs, and the alert is shown.
        for(int i=0;i<Utility.getIngerSharedPreferences(appContext,"isPermissionSize");i++){
            if(Utility.getSharedPreferences(appContext,"" + i).equalsIgnoreCase("ADD_APPOITNMENT")){
                Intent intent = new Intent(appContext, SearchUserActivity.class);
                appContext.startActivity(intent);
                noPermission=false;
                break;
            }
        }
        // This stays true only when no key matched. That is when the permission dialog appears.
        if(noPermission) {
            Utility.customDialog(AppointmentListActivity.this,appContext,"You don't have permission to add appointment","Alert!");
        }
    }

    /**
     * Bound from the layout by name. It empties the lists on screen, then fetches again; when
     * offline, the lists are left untouched.
     */
    public void refreshCalender(View view) {
        if (cd.isConnectingToInternet()) {
            // Clearing here also empties the on-screen lists immediately, since the adapters share
            // these lists and are told of the change.
            upcomingBeansArraylist.clear();
            completedBeansArraylist.clear();
            noshowBeansArraylist.clear();
            // Only fragments whose root view is a ListView are notified. Null entries that the
            // fragment manager may return are skipped.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.getView() instanceof ListView)
                    ((BaseAdapter) ((ListView) f.getView()).getAdapter()).notifyDataSetChanged();
            }
            // A new task is needed for each refresh, because an AsyncTask instance can run only
            // once.
            new GetMyAppointment().execute();
        } else {
            Utility.customDialog(AppointmentListActivity.this, appContext, "Please check internet connection.", "Alert!");
        }
    }

    /**
     * Registers the receiver for the GCM receive action while the activity is alive. Because it
     * stays registered across pause and resume, it also hears broadcasts while the activity is in
     * the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsReceiverRegistered) {
            if (mReceiver == null)
                mReceiver = new MyBroadcastReceiverForAppointmnet();
            appContext.registerReceiver(mReceiver, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Unregisters only if onResume registered it, which avoids unregistering a receiver that was
     * never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsReceiverRegistered) {
            appContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    /**
     * Adds the pending count stored under "message" to the counter after a 2000 ms delay, then
     * resets the stored count to 0. For example, a stored 3 with the counter showing "5" gives
     * "8". A stored 0 leaves the counter alone. The intent argument is not read.
     */
    public static void updateUI(final Intent intent) {
        Runnable r = new Runnable() {
            public void run() {
                // The posted Runnable runs on the UI thread of the counter view, so the text read
                // and write happen on the thread that owns the view.
                if (sp.getInt("message", 0) != 0) {
                    int from_gcm = sp.getInt("message", 0) + Integer.parseInt(txtViewAppointmentCount2.getText().toString());
                    txtViewAppointmentCount2.setText(""+from_gcm);
                    Log.i("updateUI", "" + sp.getInt("message", 0));
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putInt("message", 0);
                    // commit writes synchronously, so the count is back to 0 before the next
                    // update reads it.
                    ed.commit();
                }
            }
        };
        // postDelayed on the counter view needs init to have run, because otherwise the static
        // field is null.
        txtViewAppointmentCount2.postDelayed(r, 2000);
    }

    /**
     * One page of the pager. It is static so the framework can recreate it. It carries its page
     * index only through its arguments bundle.
     */
    public static class DemoFragment extends Fragment {
        private int page;

        /**
         * The index is stored in the arguments, not a field, because the arguments survive when
         * the fragment is recreated.
         */
        public static DemoFragment newInstance(int page) {
            DemoFragment fragmentFirst = new DemoFragment();
            Bundle args = new Bundle();
            args.putInt("someInt", page);
            fragmentFirst.setArguments(args);

            return fragmentFirst;
        }

        // Store instance variables
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing argument defaults to page 0, which is the upcoming list.
            page = getArguments().getInt("someInt", 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment, container, false);
            lstVwAppointment= (ListView)rootView.findViewById(R.id.lstVwMyappointment);

             // The adapter keeps the static list it is given here. Lists assigned later reach this
             // page only once it builds a new view.
             switch (page) {
                case 0:
                    AppointmentAdapter beanAdapter = new AppointmentAdapter(getActivity().getApplicationContext(), upcomingBeansArraylist);
                    lstVwAppointment.setAdapter(beanAdapter);
                    break;
                case 1:
                    beanAdapter = new AppointmentAdapter(getActivity().getApplicationContext(), completedBeansArraylist);
                    lstVwAppointment.setAdapter(beanAdapter);
                    break;
                case 2:
                    beanAdapter = new AppointmentAdapter(getActivity().getApplicationContext(), noshowBeansArraylist);
                    lstVwAppointment.setAdapter(beanAdapter);
                    break;
            }

            return rootView;
        }

        /**
         * Binds one appointment list to rows. It stores the given list reference, so clearing that
         * list and notifying the adapter empties the rows.
         */
        public class AppointmentAdapter extends BaseAdapter {

            private LayoutInflater inflater;
            ArrayList<UpcomingAppBean> appointmentArrayList;
            Context appContext;

            public AppointmentAdapter(Context mcontext,ArrayList<UpcomingAppBean> appointmentArraylist) {
                this.appointmentArrayList=appointmentArraylist;
                inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.appContext=mcontext;
            }

            @Override
            public int getCount() {
                return appointmentArrayList.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns the position itself, not the bean. Callers that need the appointment
                // must index the list.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            /**
             * Uses the view-holder pattern. A new row is inflated and looked up once, and recycled
             * rows reuse the holder stored in their tag.
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                View view = convertView;
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();

                    view = inflater.inflate(R.layout.custom_lay_allmyappointment, viewGroup, false);
                    holder.relLayMainMyApp=(RelativeLayout)view.findViewById(R.id.relLayMainMyApp);
                    holder.txtAppServiceName = (TextView) view.findViewById(R.id.txtAppServiceName);
                    holder.txtVwAppStaffName = (TextView) view.findViewById(R.id.txtVwAppStaffName);
                    holder.txtAppDateTime = (TextView) view.findViewById(R.id.txtAppDateTime);
                    holder.txtAppointmentCount=(TextView) view.findViewById(R.id.txtAppointmentCount);
                    holder.imgVwAppointmentIcon = (ImageView) view.findViewById(R.id.imgVwAppointmentIcon);
                    holder.linLayCompleted=(LinearLayout)view.findViewById(R.id.linLayCompleted);
                    holder.txtCompleted=(TextView)view.findViewById(R.id.txtCompleted);
                    holder.imgVwRightArrow=(ImageView) view.findViewById(R.id.imgVwRightArrow);
                    holder.imgVwSign=(ImageView)view.findViewById(R.id.imgVwSign);

                    // Typefaces are loaded only when a row is inflated, not on each rebind.
                    holder.txtAppServiceName.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
                    holder.txtVwAppStaffName.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
                    holder.txtAppDateTime.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));
                    holder.txtAppointmentCount.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/MyriadPro-Regular_0.otf"));

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                //Set Data
                holder.txtAppServiceName.setText(appointmentArrayList.get(position).getU_fname()+" - "+appointmentArrayList.get(position).getU_mobile());
                // Every appointment must have at least one service, because the first entry
                // supplies the service and staff names, and get(0) throws on an empty list.
                holder.txtVwAppStaffName.setText(appointmentArrayList.get(position).getServiceInfo().get(0).getSr_name()+" by "+appointmentArrayList.get(position).getServiceInfo().get(0).getStaff_name());
                // Shows how many services follow the first, so three services give "+ 2" and one
                // service gives "+ 0".
                holder.txtAppointmentCount.setText("+ "+String.valueOf(appointmentArrayList.get(position).getServiceInfo().size() - 1));

                // Splitting on whitespace keeps only the first token, so a date value followed by
                // a time part keeps the date part. The displayed time instead comes from the first
                // service's start time, formatted by Utility.changeTimeFormat.
                String[] date = appointmentArrayList.get(position).getAp_date().split("\\s+");
                holder.txtAppDateTime.setText(date[0] + " " + Utility.changeTimeFormat(appointmentArrayList.get(position).getServiceInfo().get(0).getAp_start_time()));

                // Only rows tagged "CompleteAppointment" set a status label or icon. The tag is
                // compared exactly, while the status is matched ignoring case. Any status outside
                // the seven listed clears the label and icon a reused row may still show.
                if (appointmentArrayList.get(position).getAppointmentType().equals("CompleteAppointment")) {
                    if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("COMPLETE")) {
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Complete");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("CHECKIN")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Checkin");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("PARTIAL")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Partial Paid");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("PAYMENT")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Paid");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("DUE")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Due");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("CLOSE")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.right_sign);
                        holder.txtCompleted.setText("Close");
                        holder.txtCompleted.setTextColor(Color.parseColor("#71af5a"));
                    }else if(appointmentArrayList.get(position).getServiceInfo().get(0).getStatus().equalsIgnoreCase("CANCEL")){
                        holder.imgVwSign.setBackgroundResource(R.drawable.cancelappointment);
                        holder.txtCompleted.setText("Cancel");
                        holder.txtCompleted.setTextColor(Color.parseColor("#FF0000"));
                    }else{
                        holder.imgVwSign.setBackgroundResource(0);
                        holder.txtCompleted.setText("");
                    }
                }

                // Reset on each bind, so a recycled row opens the appointment at its current
                // position.
                holder.relLayMainMyApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i= new Intent(getActivity().getApplicationContext(),RescheduleAndCancelActivity.class);
                        // The cast requires the bean type to be Parcelable. Its service list is
                        // also sent on its own, under "serviceInfo".
                        i.putExtra("appointmentBean", (Parcelable) appointmentArrayList.get(position));
                        i.putParcelableArrayListExtra("serviceInfo", appointmentArrayList.get(position).getServiceInfo());
                        i.putExtra("cominFrom","AppointmentListActivity");
                        startActivity(i);
                        // Finishing here also runs this activity's finish override, which empties
                        // the shared lists.
                        getActivity().finish();
                    }
                });

                return view;
            }

            /**
             * Caches the row's child views. Some of them are found but never set in getView.
             */
            private class ViewHolder {

                public TextView txtAppServiceName,txtVwAppStaffName,txtAppDateTime,txtAppointmentCount,txtCompleted;
                public ImageView imgVwAppointmentIcon,imgVwRightArrow,imgVwSign;
                public LinearLayout linLayCompleted;
                RelativeLayout relLayMainMyApp;
            }

        }

    }

    /**
     * Always three pages, each a DemoFragment for the index at that position. FragmentPagerAdapter
     * keeps created fragments in the fragment manager, so it may reuse an existing page instead of
     * calling getItem again.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {
        Context appContext;
        public CustomPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            this.appContext=context;
        }

        @Override
        public Fragment getItem(int position) {

            // Positions outside 0–2 would return null. getCount keeps the pager from asking for
            // them.
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment= DemoFragment.newInstance(0);
                    break;
                case 1:
                    fragment= DemoFragment.newInstance(1);
                    break;
                case 2:
                    fragment= DemoFragment.newInstance(2);
                    break;
            }


            return fragment;
        }

        @Override
        public int getCount() { return 3; }

    }

    @Override
    public void onClick(View view) {
        // The OK button of Utility's custom dialog shares this listener, so dismissing the dialog
        // is routed here by its id.
        if (view.getId() == R.id.btnDialogOk) {
            Utility.dismissDailog();
        }else if (view.getId() == R.id.btnUpComing) {
            // Changing the page triggers onPageSelected, which updates the button states and shows
            // any empty-list toast.
            mViewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.btnCompleted) {
            mViewPager.setCurrentItem(1);
        } else if (view.getId() == R.id.btnNoShow) {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * The lists are cleared after the superclass handles back. Because they are static, they would
     * otherwise still hold the old appointments when the screen next opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        upcomingBeansArraylist.clear();
        completedBeansArraylist.clear();
        noshowBeansArraylist.clear();
    }

    @Override
    public void finish() {
        super.finish();
        upcomingBeansArraylist.clear();
        completedBeansArraylist.clear();
        noshowBeansArraylist.clear();
    }

    /**
     * Fetches and parses on a background thread, then publishes on the UI thread. The three
     * instance lists start empty, so they stay empty when the reply lacks a section or its key is
     * not "GET_SUCCESS".
     */
    public class GetMyAppointment extends AsyncTask<String,Void,String> {
        private CustomProgress customProgress;
        // Filled off the UI thread, then put in place of the shared lists in onPostExecute.
        ArrayList<UpcomingAppBean> upcoming=new ArrayList<>(), completed=new ArrayList<>(), noshow=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress indicator that onPostExecute dismisses on every path, including
            // failures.
            customProgress = CustomProgress.show(appContext, "", false, false, null);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Three ids are read from preferences and sent as form parameters: the user id, "isID"
            // and the branch id as the location.
            ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
            listNameValuePairs.add(new BasicNameValuePair("inputManagerUserId", Utility.getSharedPreferences(appContext, "isUserId")));
            listNameValuePairs.add(new BasicNameValuePair("id", Utility.getSharedPreferences(appContext, "isID")));
            listNameValuePairs.add(new BasicNameValuePair("inputLocationId", Utility.getSharedPreferences(appContext, "isBranchId")));

            String url = "https://www.appointments.example/api_v6/appointment_info_for_manager";
            // Utility.postParamsAndfindJSON performs the request. Its result may be null, and that
            // is checked both here and in onPostExecute.
            String result=Utility.postParamsAndfindJSON(url,listNameValuePairs);

            // Each fetch fills its own empty lists, so it replaces entries instead of appending
            // to them.
            try {
                if(result!=null && result.length()>0) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Sections are parsed only when "key" equals "GET_SUCCESS" exactly. Any other
                    // key leaves all three lists empty without an error.
                    if(jsonObject.getString("key").equals("GET_SUCCESS")) {

                        // The three sections are parsed the same way. They differ only in the JSON
                        // key, the type tag stored on each bean and service, and the target list.
                        if (jsonObject.has("userUpcomingAppointment")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("userUpcomingAppointment");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                                        // getJSONArray and getString throw when a field is
                                        // missing. One absent field in any appointment aborts the
                                        // whole parse into the catch below.
                                        JSONArray jsonArrayService = jsonObj.getJSONArray("service_info");
                                        ArrayList<MyAppointmentService> serviceBeanArrayList=new ArrayList<>();
                                        if (jsonArrayService != null && jsonArrayService.length() > 0) {
                                            for (int s = 0; s < jsonArrayService.length(); s++) {
                                                JSONObject jsonObjService = jsonArrayService.getJSONObject(s);

                                                MyAppointmentService myAppointmentService = new MyAppointmentService(
                                                        jsonObjService.getString("evsr_id"),
                                                        jsonObjService.getString("ap_duration"),
                                                        jsonObjService.getString("ap_st_id"),
                                                        jsonObjService.getString("ap_cost"),
                                                        jsonObjService.getString("ap_start_time"),
                                                        jsonObjService.getString("ap_end_time"),
                                                        jsonObjService.getString("ap_sr_id"),
                                                        jsonObjService.getString("sr_name"),
                                                        jsonObjService.getString("sr_title"),
                                                        jsonObjService.getString("evsr_cancel"),
                                                        jsonObjService.getString("evsr_complete"),
                                                        jsonObjService.getString("evsr_status"),
                                                        jsonObjService.getString("staff_name"),
                                                        jsonObjService.getString("status"),
                                                        "upComingAppointment");

                                                serviceBeanArrayList.add(myAppointmentService);
                                            }
                                        }

                                        // The appointment's type tag is the one the adapter
                                        // compares exactly against "CompleteAppointment" when
                                        // choosing whether to show a status.
                                        UpcomingAppBean upcomingAppBean = new UpcomingAppBean(
                                                jsonObj.getString("ap_id"),
                                                jsonObj.getString("ap_date"),
                                                jsonObj.getString("ap_gender"),
                                                jsonObj.getString("lo_name"),
                                                jsonObj.getString("lo_address1"),
                                                jsonObj.getString("lo_city"),
                                                jsonObj.getString("lo_state_code"),
                                                jsonObj.getString("lo_co_code"),
                                                jsonObj.getString("ap_lo_id"),
                                                jsonObj.getString("ap_complete"),
                                                jsonObj.getString("ap_cancel"),
                                                jsonObj.getString("ev_status"),
                                                serviceBeanArrayList, "upComingAppointment",
                                                jsonObj.getString("ev_u_id"),
                                                jsonObj.getString("u_fname"),
                                                jsonObj.getString("u_mobile"),
                                                jsonObj.getString("ap_member"));
                                        upcoming.add(upcomingAppBean);
                                    }
                                }
                            }
                        }

                        // Completed appointments are tagged "CompleteAppointment". That tag makes
                        // the adapter show the first service's status label and icon.
                        if (jsonObject.has("userCompleteAppointment")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("userCompleteAppointment");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                                        JSONArray jsonArrayService = jsonObj.getJSONArray("service_info");
                                        ArrayList<MyAppointmentService> serviceBeanArrayList=new ArrayList<>();
                                        if (jsonArrayService != null && jsonArrayService.length() > 0) {
                                            for (int s = 0; s < jsonArrayService.length(); s++) {
                                                JSONObject jsonObjService = jsonArrayService.getJSONObject(s);

                                                MyAppointmentService myAppointmentService = new MyAppointmentService(
                                                        jsonObjService.getString("evsr_id"),
                                                        jsonObjService.getString("ap_duration"),
                                                        jsonObjService.getString("ap_st_id"),
                                                        jsonObjService.getString("ap_cost"),
                                                        jsonObjService.getString("ap_start_time"),
                                                        jsonObjService.getString("ap_end_time"),
                                                        jsonObjService.getString("ap_sr_id"),
                                                        jsonObjService.getString("sr_name"),
                                                        jsonObjService.getString("sr_title"),
                                                        jsonObjService.getString("evsr_cancel"),
                                                        jsonObjService.getString("evsr_complete"),
                                                        jsonObjService.getString("evsr_status"),
                                                        jsonObjService.getString("staff_name"),
                                                        jsonObjService.getString("status"),
                                                        "CompleteAppointment");

                                                serviceBeanArrayList.add(myAppointmentService);
                                            }
                                        }

                                        UpcomingAppBean upcomingAppBean = new UpcomingAppBean(
                                                jsonObj.getString("ap_id"),
                                                jsonObj.getString("ap_date"),
                                                jsonObj.getString("ap_gender"),
                                                jsonObj.getString("lo_name"),
                                                jsonObj.getString("lo_address1"),
                                                jsonObj.getString("lo_city"),
                                                jsonObj.getString("lo_state_code"),
                                                jsonObj.getString("lo_co_code"),
                                                jsonObj.getString("ap_lo_id"),
                                                jsonObj.getString("ap_complete"),
                                                jsonObj.getString("ap_cancel"),
                                                jsonObj.getString("ev_status"),
                                                serviceBeanArrayList, "CompleteAppointment",
                                                jsonObj.getString("ev_u_id"),
                                                jsonObj.getString("u_fname"),
                                                jsonObj.getString("u_mobile"),
                                                jsonObj.getString("ap_member"));
                                        completed.add(upcomingAppBean);
                                    }
                                }
                        }

                        // No-show appointments get their own tag. The adapter shows no status for
                        // them, just as for upcoming ones.
                        if (jsonObject.has("userNotShowAppointment")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("userNotShowAppointment");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                                        JSONArray jsonArrayService = jsonObj.getJSONArray("service_info");
                                        ArrayList<MyAppointmentService> serviceBeanArrayList=new ArrayList<>();
                                        if (jsonArrayService != null && jsonArrayService.length() > 0) {
                                            for (int s = 0; s < jsonArrayService.length(); s++) {
                                                JSONObject jsonObjService = jsonArrayService.getJSONObject(s);

                                                MyAppointmentService myAppointmentService = new MyAppointmentService(
                                                        jsonObjService.getString("evsr_id"),
                                                        jsonObjService.getString("ap_duration"),
                                                        jsonObjService.getString("ap_st_id"),
                                                        jsonObjService.getString("ap_cost"),
                                                        jsonObjService.getString("ap_start_time"),
                                                        jsonObjService.getString("ap_end_time"),
                                                        jsonObjService.getString("ap_sr_id"),
                                                        jsonObjService.getString("sr_name"),
                                                        jsonObjService.getString("sr_title"),
                                                        jsonObjService.getString("evsr_cancel"),
                                                        jsonObjService.getString("evsr_complete"),
                                                        jsonObjService.getString("evsr_status"),
                                                        jsonObjService.getString("staff_name"),
                                                        jsonObjService.getString("status"),
                                                        "noShowAppointment");

                                                serviceBeanArrayList.add(myAppointmentService);
                                            }
                                        }

                                        UpcomingAppBean   upcomingAppBean = new UpcomingAppBean(
                                                jsonObj.getString("ap_id"),
                                                jsonObj.getString("ap_date"),
                                                jsonObj.getString("ap_gender"),
                                                jsonObj.getString("lo_name"),
                                                jsonObj.getString("lo_address1"),
                                                jsonObj.getString("lo_city"),
                                                jsonObj.getString("lo_state_code"),
                                                jsonObj.getString("lo_co_code"),
                                                jsonObj.getString("ap_lo_id"),
                                                jsonObj.getString("ap_complete"),
                                                jsonObj.getString("ap_cancel"),
                                                jsonObj.getString("ev_status"),
                                                serviceBeanArrayList, "noShowAppointment",
                                                jsonObj.getString("ev_u_id"),
                                                jsonObj.getString("u_fname"),
                                                jsonObj.getString("u_mobile"),
                                                jsonObj.getString("ap_member"));
                                        noshow.add(upcomingAppBean);
                                    }
                                }
                        }

                    }
                }
            }catch (JSONException e) {
                // After a parse error no lists are kept, so no partial lists are shown and a
                // "Success" reply is reported as an error.
                e.printStackTrace();
                // Only upcoming is set to null. onPostExecute tests that one field to detect a
                // failed parse.
                upcoming = null;
            }
            listNameValuePairs.clear();
            // The raw reply is returned rather than the lists. onPostExecute re-reads it for
            // "status" and "msg" and takes the parsed lists from the fields.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the progress indicator never stays up behind an alert.
            customProgress.dismiss();
            // An empty but non-null result is not caught here. It fails in the JSONObject
            // constructor and shows the same alert from the catch below.
            if (result == null) {
                Utility.customDialog(AppointmentListActivity.this, appContext, "Unexpected error.", "Alert!");
            } else {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    // This reads "status", while doInBackground reads "key", so the response needs
                    // both. A missing "status" throws, and the pager is then never given an
                    // adapter; the catch shows an alert instead.
                    String res = jsonobj.getString("status");
                    // A reply whose status is neither "Failed" nor "Success" matches no branch, so
                    // nothing is shown and the pager keeps its current state.
                    if (res.equalsIgnoreCase("Failed")) {
                        // The server's "msg" text is shown as is. If it is missing, the catch
                        // below shows the generic alert instead.
                        Utility.customDialog(AppointmentListActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
                    } else if (res.equalsIgnoreCase("Success") && upcoming == null) {
                        Utility.customDialog(AppointmentListActivity.this, appContext, "Unexpected error.", "Alert!");
                    } else if (res.equalsIgnoreCase("Success")) {
                        // Reassigning the static fields puts in the freshly parsed lists. New
                        // pages built by the pager adapter below will read them. For example, a
                        // reply with two upcoming and no completed entries gives one list of size
                        // 2 and one empty list.
                        upcomingBeansArraylist = upcoming;
                        completedBeansArraylist = completed;
                        noshowBeansArraylist = noshow;
                        if (upcomingBeansArraylist.size() <= 0){
                            Toast.makeText(appContext, "You don't have any upcoming appointment.", Toast.LENGTH_LONG).show();
                        }
                        // The first tab is marked selected here, because setting the adapter does
                        // not always fire onPageSelected for page 0.
                        btnUpComing.setSelected(true);
                        btnCompleted.setSelected(false);
                        btnNoShow.setSelected(false);
                        // A new pager adapter is made on each successful load, so pages are built
                        // against the lists just assigned.
                        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), appContext);
                        mViewPager.setAdapter(mCustomPagerAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.customDialog(AppointmentListActivity.this, appContext, "Unexpected error.", "Alert!");
                }
            }
        }
    }
}
