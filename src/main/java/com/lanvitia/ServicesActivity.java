/*
 * Shows a salon's service catalogue as a three-level expandable tree of category, subcategory and
 * service inside a scroll view, lets the user tick services, and passes the ticked set to the
 * calendar or cart screen. One of two background tasks loads the catalogue. The server task also
 * rewrites the local category, subcategory and service tables, and the table task reads them back.
 * Either fills pProductArrayList, with serviceSelectionArrayList and checkSubCatHashMap kept
 * aligned to it by index, and the tree is drawn only after the load ends. Each service row is
 * addressed by an "i,j,k" string of its category, subcategory and item indexes, which keys the
 * static selection maps shared with other screens. serviceIdArrayList keeps the chosen ids so
 * every rebuild can re-tick rows and refill those maps before createService writes them out as
 * JSON.
 */
package com.lanvitia;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.health.android.libprogressbar.CustomProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvitia.Adapter.ServiceSearchAdapter;
import com.lanvitia.Bean.Product;
import com.lanvitia.Bean.SearchFavBean;
import com.lanvitia.Bean.SearviceBean;
import com.lanvitia.Bean.ServiceSelectionBean;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.MyDatabaseHandler;
import com.lanvitia.Util.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesActivity extends Activity implements View.OnClickListener{

	/**
	 * Set to this activity in onCreate; used wherever a Context is needed, including inside both
	 * background tasks and the row listeners.
	 */
	Context appContext;
	
	/**
	 * Flat list of every loaded service in load order, passed to ServiceSearchAdapter in init.
	 * Each item carries its "i,j,k" position, which is how a ticked tree row finds its entry here.
	 * Both loaders append to it and onBackPressed empties it.
	 */
	public static ArrayList<Product.SubCategory.ItemList> serviceArrayList = new ArrayList<Product.SubCategory.ItemList>();
	/**
	 * Ids of ticked services, kept across tree rebuilds; setServiceListData re-ticks any row whose
	 * id is listed. The tick handler adds one id per matching serviceArrayList entry, so the same
	 * id can appear more than once; unticking removes every copy.
	 */
	public static ArrayList<String> serviceIdArrayList = new ArrayList<String>();
	/**
	 * Queued favourite flags, each with an "i,j,k" value naming a tree item;
	 * setFavAcoordingToSearchList copies them onto the tree and then empties the queue.
	 */
	public static ArrayList<SearchFavBean> serviceFavIJKVlaueArrayList = new ArrayList<SearchFavBean>();
	public static ArrayList<String> serviceIdArrayListForFavourite = new ArrayList<String>();
	
	/**
	 * Five selection maps (name, gender, price, id, duration), all keyed by the same "i,j,k"
	 * string. Every path here that adds or removes a selection touches all five together, and the
	 * id map's size is the number shown on the cart badge.
	 */
	public static Map<String,String> serviceNameHashMap = new HashMap<String,String>();
	public static Map<String,String> serviceGenderHashMap = new HashMap<String,String>();
	public static Map<String,String> servicePriceHashMap = new HashMap<String,String>();
	public static Map<String,String> serviceIdHashMap = new HashMap<String,String>();
	public static Map<String,String> serviceDurationHashMap = new HashMap<String,String>();
	/**
	 * Maps "i,j" of each subcategory filled by a loader to "true" when it has at least one service
	 * and to "false" otherwise. Only "true" subcategories can expand, and a missing key makes the
	 * lookups in the tree throw.
	 */
	public static Map<String,String> checkSubCatHashMap = new HashMap<String,String>();
	/**
	 * Read only by addToCart, which looks for the entry whose value matches searchStr and treats
	 * its key as an "i,j,k" position.
	 */
	public static Map<String,String> searchDetailsHashMap = new HashMap<String,String>();
	/**
	 * Favourite services. A non-empty list enables the favourites header toggle, and ticking or
	 * unticking a service flips the selected flag of every entry with the same id.
	 */
	public static ArrayList<SearviceBean> favServicesarrayList = new ArrayList<SearviceBean>();
	
	/**
	 * Catalogue tree built by the loaders, with categories holding subcategory lists that hold
	 * item lists. Its indexes are the i, j and k of every position key and tag, so it must not be
	 * reordered while keys exist.
	 */
	private ArrayList<Product> pProductArrayList = new ArrayList<Product>();
	private ArrayList<JSONObject> frequentlyJsonArrayList = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> serviceJsonArrayList = new ArrayList<JSONObject>();
	
	/**
	 * Read while the tree is built: true draws each category's panel expanded, false collapsed.
	 * Header clicks set it, and reCreateService resets it to false before each rebuild.
	 */
	boolean isFirstViewClick=false;
	ArrayList<String> checkedIdArraylist = new ArrayList<String>();
	/**
	 * Same role as isFirstViewClick for subcategory panels whose checkSubCatHashMap entry is
	 * "true".
	 */
	boolean isSecondViewClick=false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Created in init and passed with options to every header image load so each URI fades in only
	 * the first time it is shown.
	 */
	ImageLoadingListener animateFirstListener ;
	
	/**
	 * mLinearListView holds one inflated header row per category. closeTagLinearLay is the service
	 * panel of the subcategory opened last, kept so opening another header or subcategory can hide
	 * it.
	 */
	private LinearLayout mLinearListView,closeTagLinearLay;
	ListView dList;
	/**
	 * closeTagView is the subcategory header whose text colour is reset when that panel closes;
	 * mLinearView3 holds only the last service row inflated for a named subcategory.
	 */
	View mLinearView3,new_view,closeTagView;
	ConnectionDetector cd;

	/**
	 * Aligned with pProductArrayList by index: entry i tells whether category i has content and so
	 * gets a click handler and arrow icons.
	 */
	ArrayList<ServiceSelectionBean> serviceSelectionArrayList = new ArrayList<ServiceSelectionBean>();
	/**
	 * headerTagValue is the index of the category opened last; scrollValue is the offset used to
	 * scroll to it, which subcategory scrolling builds on; heightOfcustomrowfirst is a header
	 * row's height in pixels, measured after layout.
	 */
	private int headerTagValue,scrollValue,heightOfcustomrowfirst;
	int scrolConstant=300;
	/**
	 * Extra number of header rows added before the category index when computing a scroll offset;
	 * nothing in this class changes it from 0.
	 */
	private int scrollListViewValue=0;
	ScrollView scrolViewServices;

	MyDatabaseHandler database;
	
	/**
	 * subCategoryTagValue is the "i,j" tag of the subcategory opened last, used to close it when
	 * another one opens.
	 */
	String subCategoryTagValue,tagToCloseServiceLayout;
	/**
	 * linearServicePrice and checkBoxPrice are overwritten for each row setServiceListData fills,
	 * so after a build they point at the last row only. The listeners use the view they are handed
	 * instead of these fields.
	 */
	LinearLayout linearServicePrice,linLayCustomFav;
	public ServiceSearchAdapter serviceSearchAdapter;
	CheckBox checkBoxPrice;
	private ArrayAdapter<String> serviceAdapter;
	ListView listViewSearch;
	RelativeLayout relLayCustomFav;
	/**
	 * addServiceFlag, isMember and isWalkIn come from the launching intent. isMember picks member
	 * prices, and the other two decide what createService records and passes on.
	 */
	boolean addServiceFlag=false;
	boolean isMember=false;
	private  ImageView closemImageArrowSecond;
	boolean isWalkIn=false;
	/**
	 * Search text matched by addToCart against searchDetailsHashMap values, ignoring case.
	 */
	String searchStr;
	/**
	 * The load task started in init. onResume checks its status so the tree is not rebuilt while
	 * the task is still filling the lists on its own thread.
	 */
	AsyncTask<String, Void, ?> loader;
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //set the main content layout of the Activity
	        setContentView(R.layout.slide_nav_map);
	       
	        appContext = ServicesActivity.this;
	        
	    	Intent i = getIntent();
	        	Bundle b = i.getExtras();
		      	// Without extras the three flags keep their false defaults.
		      	if(b != null) {
		      		addServiceFlag =b.getBoolean("addServiceFlag");
		      		isMember = b.getBoolean("member");
		      		isWalkIn = b.getBoolean("walkInAppointment");
		      	}
	       init();
	    }

		

	    private void init(){
	    	// Records "serviceActivity" under the isBackPressed preference.
	    	Utility.setSharedPreference(appContext, "isBackPressed", "serviceActivity");
	    	  LayoutInflater layoutInflater 	= (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
	          LinearLayout vg 			= (LinearLayout) this.findViewById(R.id.addLayoutOnActionBar);
	          
	    		
	          // The screen's own layout is placed inside the addLayoutOnActionBar container of
	          // slide_nav_map. Every later lookup of an activity_service id works only after this
	          // line.
	          vg.addView( layoutInflater.inflate( R.layout.activity_service, null ) );
	    	dList = (ListView)findViewById(R.id.lstVw_Right_Drawer);
	    	//call for the Actionbar
	    	Utility.setActionBar(appContext,dList, 0);
	        
	    	// Runs before any menu is created, so the overflow-menu behaviour it forces is in
	    	// place when the action bar first builds its menu.
	    	getMenuIcon();
		 	
	        database = new MyDatabaseHandler(appContext);
	        scrolViewServices = (ScrollView)findViewById(R.id.scrolViewServices);
	        listViewSearch = (ListView)findViewById(R.id.listViewSearch);
	        linLayCustomFav = (LinearLayout)findViewById(R.id.linLayCustomFav);
	        relLayCustomFav = (RelativeLayout)findViewById(R.id.relLayCustomFav);
	       

	          //toggle the favourite services layout
	          linLayCustomFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With an empty favourites list the header tap does nothing.
					if(favServicesarrayList.size()>0) {
					
						// Opening favourites also rebuilds the tree collapsed, and nothing happens
						// when there are no favourites.
						if(findViewById(R.id.linLayCustomService).getVisibility()==View.GONE){
							findViewById(R.id.linLayCustomService).setVisibility(View.VISIBLE);
							findViewById(R.id.imageFavHeaderArrow).setBackgroundResource(R.drawable.hd_plus1);
			
							reCreateService();
							
			
						}
						else{
							findViewById(R.id.linLayCustomService).setVisibility(View.GONE);
							findViewById(R.id.imageFavHeaderArrow).setBackgroundResource(R.drawable.hd_plus);
						}
					}
				}
			});
	       
	          //set adapter
	          serviceSearchAdapter = new ServiceSearchAdapter(appContext, serviceArrayList,isMember);
	          // The adapter gets the shared flat list. Services the loaders add later land in that
	          // same list object, while the adapter's filter decides which of them are shown.
	          listViewSearch.setAdapter(serviceSearchAdapter);
	          // filter the search listview while typing
	          ((EditText)findViewById(R.id.edtTxtinputSearchService)).addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				    // Each change re-runs the adapter's filter with the full current text.
				    serviceSearchAdapter.getFilter().filter(cs);
				
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					// Before each edit the tree is hidden and the filtered search list shown.
					// afterTextChanged swaps them back once the field is empty.
					if(arg0.length()==-1) {
						scrolViewServices.setVisibility(View.VISIBLE);
						listViewSearch.setVisibility(View.GONE);
						
					}else {
						scrolViewServices.setVisibility(View.GONE);
						listViewSearch.setVisibility(View.VISIBLE);
					
					}
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// An emptied field restores the tree. Queued favourite flags are applied first
					// so the rebuilt rows reflect them. CustomExpendableListView then runs
					// setServiceListData again, which re-ticks rows from serviceIdArrayList.
					if(s.length()==0) {
			    		scrolViewServices.setVisibility(View.VISIBLE);
						listViewSearch.setVisibility(View.GONE);
						mLinearListView.removeAllViews();
						isFirstViewClick=false;
						isSecondViewClick=false;
						setFavAcoordingToSearchList();
						CustomExpendableListView();

			    	}
					
				}

			});
	          	
	          	// Utility.actionBar is prepared by the setActionBar call above, so these lookups
	          	// must follow it. txtNext and the cart icon both route to onClick, which calls
	          	// createService with 0 or 1. The badge starts at "0" until onResume corrects it.
	          	Utility.actionBar.getCustomView().findViewById(R.id.txtNext).setOnClickListener(this);
		        ((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText("0");
		        Utility.actionBar.getCustomView().findViewById(R.id.ImagvwCart).setOnClickListener(this);
		        
				//create options
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.defalut_service_icon)
					.showImageForEmptyUri(R.drawable.defalut_service_icon)
					.showImageOnFail(R.drawable.defalut_service_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
				
				// Must run before the tree calls displayImage on the loader.
				imageLoader.init(ImageLoaderConfiguration.createDefault(appContext));
				animateFirstListener = new AnimateFirstDisplayListener();

				mLinearListView = (LinearLayout) findViewById(R.id.linLayExpendableList);
				scrolViewServices = (ScrollView)findViewById(R.id.scrolViewServices);
				cd = new ConnectionDetector(appContext);
				
				 	
					// isCallApi picks the source. True calls the server, whose task sets the flag
					// false on success so later visits read the tables. False reads the tables
					// directly. With no connection no task starts and loader stays null, so
					// onResume draws whatever the lists hold.
					if(Utility.getSharedPreferencesBoolean(appContext, "isCallApi")){
						// check for Internet status
						if (cd.isConnectingToInternet()) {
							// Internet Connection is Present then call API
							loader = new GetHairStylistDetails().execute();
							
						} 
						else  {
							 Utility.customDialog(this, appContext, "Please check internet connection.", "Alert!");
						
						}
					
					}
					else{
					loader = new GetServiceFromDatabase().execute();
					}	
			
                  
				
		
	}

	 /**
	  * Each queued value is "i,j,k". Example: "2,0,4" sets the favourite flag of item 4 in
	  * subcategory 0 of category 2. Emptying the queue afterwards keeps a later call from applying
	  * stale flags, and each value must still index into the current tree or get throws.
	  */
	 public void setFavAcoordingToSearchList() {
		 for(int i=0;i<serviceFavIJKVlaueArrayList.size();i++) {
			 String[] ijk = serviceFavIJKVlaueArrayList.get(i).getIjkValue().split(",");
			 pProductArrayList.get(Integer.parseInt(ijk[0])).getmSubCategoryList().get(Integer.parseInt(ijk[1])).getmItemListArray().get(Integer.parseInt(ijk[2])).setFavourite(serviceFavIJKVlaueArrayList.get(i).isFavourite());
		 }
		 serviceFavIJKVlaueArrayList.clear();
	    
	}



	/********************** For onclick listener ***************************/
	 
	@Override
		public void onClick(View v) {
			// Next passes 0 to createService to open the calendar, and the cart icon passes 1 to
			// open the cart. The remaining ids are buttons of dialogs shown through Utility: OK
			// and No only dismiss, while Yes dismisses and adds the searched service.
			if(v.getId()==R.id.txtNext){
				
				createService(0);
				}
			else if(v.getId()==R.id.btnDialogOk){
				Utility.dismissDailog();
			}
			else if(v.getId()==R.id.ImagvwCart){
				createService(1);
			}
			else if(v.getId()==R.id.btnDialogYes){
				Utility.dismissYesNoDailog();
				addToCart();
				
			}
			else if(v.getId()==R.id.btnDialogNo){
				Utility.dismissYesNoDailog();
			}
		
		}
	 
	 /************* For add service according to search ***************************/
	 private void addToCart() {
		// Finds the first search entry whose value equals searchStr ignoring case. Its key is
		// split as "i,j,k" to read that item, which is written into all five maps under the key,
		// and its id is appended to serviceIdArrayList. The break stops after one match. A rebuild
		// then follows whenever the id map holds anything, so the new row shows ticked.
		if(	searchDetailsHashMap.size()>0  && searchDetailsHashMap!=null) {
			Iterator<Map.Entry<String, String>> iterator = searchDetailsHashMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
			if(searchStr.equalsIgnoreCase(entry.getValue())) {
				String[] key = entry.getKey().split(",");
				
				//add data into Hashmap
				serviceNameHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getItemName());
				// Members are charged slm_member_price and others slm_price, the same choice
				// setServiceListData and the tick handler make.
				if(isMember){
					servicePriceHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getSlm_member_price());
				}
				else{
					servicePriceHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getSlm_price());
				}
				serviceIdHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getItemId());
				// Appending the id lets later rebuilds keep this row ticked through
				// setServiceListData.
				serviceIdArrayList.add(serviceIdHashMap.get(entry.getKey()));
				serviceDurationHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getItemDuration());
				serviceGenderHashMap.put(entry.getKey(), pProductArrayList.get(Integer.parseInt(key[0])).getmSubCategoryList().get(Integer.parseInt(key[1])).getmItemListArray().get(Integer.parseInt(key[2])).getServiceGender());
				if(serviceIdHashMap.size()>0){
					((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
				}
				break;

			}
			}
		}
		
		if(serviceIdHashMap.size()>0){
			reCreateService();
		}
		
	}
	

	/********************** For cart and resume Item***************************/
		
	 
	    @Override
	    protected void onResume() {
	    	// Both branches rebuild the tree, unless the loader is still filling the lists on its
	    	// thread (it draws the tree itself when done). They differ only in showing an empty
	    	// count instead of 0 when nothing is selected.
	    	if(serviceIdHashMap.size()==0){
	    		((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText("");
	    		// The status check skips the rebuild while the loader runs. If it ran,
	    		// CustomExpendableListView would read lists that doInBackground is still filling.
	    		if(loader==null || loader.getStatus()==AsyncTask.Status.FINISHED) reCreateService();
	    	}
	    	else{
	    		((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
	    		if(loader==null || loader.getStatus()==AsyncTask.Status.FINISHED) reCreateService();
	    	}
	    	
	    	
	    	// When the isLOGO preference names a file, Glide loads it as a centre-cropped bitmap
	    	// and sets it wrapped in a RoundedBitmapDrawable; otherwise the bundled app_logo is
	    	// set as background.
	    	final ImageView application_logo = (ImageView) Utility.actionBar
					.getCustomView().findViewById(R.id.application_logo);
	    	//check for logo
			if(!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty()){
				Glide.with(appContext)
						.load("https://www.salon-service.example/files/businesslogo_mobile/"+Utility.getSharedPreferences(appContext, "isLOGO"))
						.asBitmap()
						.centerCrop()
						.into(new BitmapImageViewTarget(application_logo) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
								application_logo.setImageDrawable(circularBitmapDrawable);
							}
						});
			}else {
				
				application_logo.setBackgroundResource(R.drawable.app_logo);
			}
	          
	    	
	    	super.onResume();
	    }
	    
	    public void reCreateService(){
	    	// Clearing the container first keeps header rows from being appended twice. The tree
	    	// is always redrawn collapsed, and the ticks come back because setServiceListData
	    	// re-puts every id found in serviceIdArrayList.
	    	mLinearListView.removeAllViews();
			isFirstViewClick=false;
			isSecondViewClick=false;
			System.out.println("size"+serviceNameHashMap.size());
				CustomExpendableListView();
	    }

		@Override
			public void onBackPressed() {
				super.onBackPressed();
				// Selections live in static fields that outlive the activity, so they are emptied
				// here; otherwise the next visit would open with this visit's services ticked and
				// counted.
				serviceIdHashMap.clear();
				serviceIdArrayList.clear();
				serviceArrayList.clear();
				favServicesarrayList.clear();
					serviceNameHashMap.clear();
				servicePriceHashMap.clear();
				serviceDurationHashMap.clear();
				serviceGenderHashMap.clear();
				finish();
			}
		/***************** For destroy the activity *************************/
		@Override
		public void finish() {
			super.finish();
		}


		/*************** For go to next  activity ***************************/
		
		public void createService(int switchval) {
			// Needs at least one entry in both the price and name maps, else an alert. Each
			// name-map entry becomes an object with its key, id, name, price prefixed "Rs ",
			// duration and gender, collected under "service". Entries follow HashMap iteration
			// order, not the order of ticking.
			if(servicePriceHashMap.size()>0 && serviceNameHashMap.size() > 0){
				try {
			
					String serviceIds="";
				JSONArray jsArray = new JSONArray();
				//Iterating the contents of the servicenameHashMap 
				for(Map.Entry<String, String> entry : ServicesActivity.serviceNameHashMap.entrySet()){
					JSONObject jsonObject = new JSONObject();
					// Builds a comma-separated id list with a trailing comma that is stripped
					// further down.
					serviceIds+=serviceIdHashMap.get(entry.getKey())+",";
					jsonObject.put("key", entry.getKey());
					jsonObject.put("service_id", serviceIdHashMap.get(entry.getKey()));
					jsonObject.put("service_name", serviceNameHashMap.get(entry.getKey()));
					jsonObject.put("service_price", "Rs "+servicePriceHashMap.get(entry.getKey()));
					jsonObject.put("service_duration", serviceDurationHashMap.get(entry.getKey()));
					jsonObject.put("service_gender", serviceGenderHashMap.get(entry.getKey()));
					
					Log.i("service ID", "service_id"+serviceIdHashMap.get(entry.getKey()));
					Log.i("service GENDER", "service_gender"+serviceGenderHashMap.get(entry.getKey()));
					jsArray.put(jsonObject);
					
				}
				
				JSONObject json = new JSONObject().put("service", jsArray);
				String serviceJson= json.toString();
				System.out.println("Answer json is   " + serviceJson);
	    Log.d("service",serviceJson+serviceIds);
	    // Example: ids 12 and 7 build "12,7,", and "12,7" is saved as isServiceId.
	    if(serviceIds.length() > 0 && serviceIds.charAt(serviceIds.length() - 1)==',') {
			serviceIds = serviceIds.substring(0, serviceIds.length() -  1);
			Utility.setSharedPreference(appContext, "isServiceId", serviceIds);
			
		}
	    // The next screens read the selection from these preferences rather than from the intent,
	    // which carries only the walk-in flag.
	    Utility.setSharedPreference(appContext, "CancelAppointment", "not");
				Utility.setSharedPreference(appContext, "isServiceJSON", serviceJson);
				// 0 opens the calendar screen and records isActivity as "addService" or
				// "serviceActivity" according to addServiceFlag; 1 opens the cart with isActivity
				// "serviceActivity". Any other value saves the preferences and opens nothing.
				if(switchval==0) {
					if(addServiceFlag){
						Utility.setSharedPreference(appContext, "bestperson", "favorites");
						Utility.setSharedPreference(appContext, "isActivity", "addService");
						Intent intent = new Intent(appContext, CustomCalenderActivity.class);
						intent.putExtra("walkInAppointment", isWalkIn);
						startActivity(intent);
					}else{
					Utility.setSharedPreference(appContext, "bestperson", "favorites");
					Utility.setSharedPreference(appContext, "isActivity", "serviceActivity");
					Intent intent = new Intent(appContext, CustomCalenderActivity.class);
					intent.putExtra("walkInAppointment", isWalkIn);
					startActivity(intent);
					}
				}
				else if(switchval==1) {
					Log.i("", " "+addServiceFlag);
					Utility.setSharedPreference(appContext, "isActivity", "serviceActivity");
					Intent intent = new Intent(appContext, CartActivity.class);
					intent.putExtra("walkInAppointment", isWalkIn);
					startActivity(intent);
				}
				
	    }catch(JSONException e1){
	    	e1.printStackTrace();
	    }
			}else{
				
				Utility.customDialog(ServicesActivity.this, appContext, "Please select atleast one Service.", "Alert!");
			}
		}
		   
	    
	    /************************Function to build the expandable list of categories and services**********************/
	 	public void CustomExpendableListView(){
	 		
	   		// Inflates one header row per category with a panel beneath it. "default" and "My
	   		// Favourite Services" put service rows straight into that panel, and any other
	   		// subcategory adds its own header row with a service panel. serviceSelectionArrayList
	   		// and checkSubCatHashMap are read at the same indexes, so they must come from the same
	   		// load as pProductArrayList.
	   		for(int i=0;i<pProductArrayList.size();i++){
			    	LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			    	final View mLinearView = inflater.inflate( R.layout.custom_row_first, null);
		    		
		    		TextView mProductName = (TextView) mLinearView.findViewById(R.id.txtMainHeader);
		    		RelativeLayout mLinearFirstArrow = (RelativeLayout)mLinearView.findViewById(R.id.relLayMainHeader);
		    		final ImageView mImageArrowFirst = (ImageView)mLinearView.findViewById(R.id.imageFirstArrow);
		    		final LinearLayout mLinearScrollSecond =(LinearLayout)mLinearView.findViewById(R.id.linear_scroll);
		    		
		    		//take first view open tag
		    		mLinearFirstArrow.setTag(i);
		    		mLinearScrollSecond.setTag(i);
		    		
		    		//set layout visibility
		    		if(!isFirstViewClick){
		    			mLinearScrollSecond.setVisibility(View.GONE);
		    			if(serviceSelectionArrayList.get(i).isHeaderSelection()){
		    				mImageArrowFirst.setBackgroundResource(R.drawable.hd_plus);
		    			}
		    		}
		    		else{
		    			mLinearScrollSecond.setVisibility(View.VISIBLE);
		    			if(serviceSelectionArrayList.get(i).isHeaderSelection()){
		    				mImageArrowFirst.setBackgroundResource(R.drawable.hd_plus1);
		    			}
		    			
		    		}
		    			
	    		Log.d("ijk ", "- "+i+"   "+serviceSelectionArrayList.get(i).isHeaderSelection());
		    		
		    		//set layout
		    		if(serviceSelectionArrayList.get(i).isHeaderSelection()){
		    		// Categories without content get no handler and never expand.
		    		mLinearFirstArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//set main header open
							if(pProductArrayList.get(Integer.parseInt(v.getTag().toString())).isMainHeaderOpen()&& headerTagValue!=Integer.parseInt(v.getTag().toString())){
								pProductArrayList.get(Integer.parseInt(v.getTag().toString())).setIsMainHeaderOpen(false);
							}
							
							if(!pProductArrayList.get(Integer.parseInt(v.getTag().toString())).isMainHeaderOpen()){
								isFirstViewClick = true;
								//for close the product list,when trying to open another product list
								if(closeTagLinearLay!=null){
										closeTagLinearLay.setVisibility(View.GONE);
									
										//set category tab visibilty gone
										if(closeTagView!=null){
											((TextView)closeTagView.findViewById(R.id.txtCategoryHeader)).setTextColor(Color.parseColor("#7d7876"));
										}
										if(closemImageArrowSecond!=null){
											//set arrow icon
											closemImageArrowSecond.setBackgroundResource(R.drawable.sub_plus);
										}
								}
								pProductArrayList.get(Integer.parseInt(v.getTag().toString())).setIsMainHeaderOpen(true);
								headerTagValue = Integer.parseInt(v.getTag().toString());
								// Redraws every header so only this one looks open and only its
								// panel is visible.
								closeAllTab(v.getTag().toString());
								int multiplyConstant =Integer.parseInt(v.getTag().toString());
								if(serviceSelectionArrayList.get(Integer.parseInt(v.getTag().toString())).isHeaderSelection()){
									
								mImageArrowFirst.setBackgroundResource(R.drawable.hd_plus1);
								//close Favourite tab
								if(favServicesarrayList.size()>0){
									if(findViewById(R.id.linLayCustomService).getVisibility()==View.VISIBLE){
										
										findViewById(R.id.linLayCustomService).setVisibility(View.GONE);
										
									}
								}
								//scrrol view
								if(multiplyConstant==0){
									scrollValue = heightOfcustomrowfirst*(scrollListViewValue+multiplyConstant);
								}
								else{
									scrollValue = heightOfcustomrowfirst*(scrollListViewValue+(multiplyConstant));
								}
								
								scroolToTop(scrolViewServices,scrollValue);
								 
								((TextView)v.findViewById(R.id.txtMainHeader)).setTextColor(getResources().getColor(R.color.header_color));
								
								mLinearScrollSecond.setVisibility(View.VISIBLE);
								}
								
							}
							else{ 
								// A second tap on an open category closes it: the title turns
								// black, the arrow collapses and the panel hides.
								isFirstViewClick = false;
								pProductArrayList.get(Integer.parseInt(v.getTag().toString())).setIsMainHeaderOpen(false);
								if(serviceSelectionArrayList.get(Integer.parseInt(v.getTag().toString())).isHeaderSelection()){
									
									((TextView)v.findViewById(R.id.txtMainHeader)).setTextColor(Color.parseColor("#000000"));
									mImageArrowFirst.setBackgroundResource(R.drawable.hd_plus);
									mLinearScrollSecond.setVisibility(View.GONE);
								
								}
								
							}
							}
						});		
		    		}
		    		
		    		mProductName.setText(pProductArrayList.get(i).getpName());
		    		mProductName.setTag(i);
		    		//image dowmload and set into later
		    		if(pProductArrayList.get(i).getImgUrl().length()>0){
						
						ImageLoader.getInstance().displayImage(pProductArrayList.get(i).getImgUrl(), ((ImageView)mLinearView.findViewById(R.id.imgVwMainHeaderIcon)), options,
							        animateFirstListener);
					}else {
						mLinearView.findViewById(R.id.imgVwMainHeaderIcon).setBackgroundResource(R.drawable.defalut_service_icon);
					}
		    		
		    		//take the scrolling height
		    		ViewTreeObserver vto = mLinearView.getViewTreeObserver(); 
		    		// Whichever header row finishes layout last sets heightOfcustomrowfirst, and
		    		// each listener removes itself after the first pass, using the newer method
		    		// name from API 16 on. All scroll offsets treat header rows as equal in
		    		// height.
		    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

		    		    @SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override 
		    		    public void onGlobalLayout() { 
		    		       heightOfcustomrowfirst =mLinearView.getHeight(); 
		    		        
		    		       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    		           mLinearView.getViewTreeObserver()
		    		           .removeOnGlobalLayoutListener(this);
		    		       } else {
		    		           mLinearView.getViewTreeObserver()
		    		           .removeGlobalOnLayoutListener(this);
		    		       }
		    		    } 

		    		});
		    		
		    		//for the second loop,under first main loop
		    		for(int j=0;j<pProductArrayList.get(i).getmSubCategoryList().size();j++){
		    			//check the "Default" sub_category
		    			String subCatName = pProductArrayList.get(i).getmSubCategoryList().get(j).getpSubCatName();
		    			
		    			// A "default" subcategory gets no header of its own; its services sit
		    			// directly in the category panel.
		    			if(subCatName.equalsIgnoreCase("default")){
		    				
		    				for(int k=0;k<pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().size();k++){
		    					LayoutInflater inflater4 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    		    		View mLinearView4 = inflater4.inflate( R.layout.custom_row_three, null);
		    		    		setServiceListData(mLinearView4, i, j, k, 0);
		    		    		mLinearScrollSecond.addView(mLinearView4);
		    				}
		    				
		    				
		    			}
		    			else if(subCatName.equalsIgnoreCase("My Favourite Services")){
		    				// Favourite services are also placed directly in the category panel,
		    				// passing mode 1.
		    				for(int k=0;k<pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().size();k++){
		    					
		    					LayoutInflater inflater5 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    		    		View mLinearView5 = inflater5.inflate( R.layout.custom_row_three, null);
		    		    		setServiceListData(mLinearView5, i, j, k,1);
		    		    		mLinearScrollSecond.addView(mLinearView5);
		    				}		
		    			}
		    			else{
		    				//inflate second view
		    				LayoutInflater inflater2 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    				View mLinearView2 = inflater2.inflate( R.layout.custom_row_second, null);
				    		
				    		TextView mSubItemName =(TextView) mLinearView2.findViewById(R.id.txtCategoryHeader);
				    		RelativeLayout mLinearSecondArrow = (RelativeLayout)mLinearView2.findViewById(R.id.relLayCategory);
				    		final ImageView mImageArrowSecond=(ImageView)mLinearView2.findViewById(R.id.imageSecondArrow);
				    		final LinearLayout mLinearScrollThird =(LinearLayout)mLinearView2.findViewById(R.id.linear_scroll_third);
				    		//sub set catagory open tag
				    		
				    		if(checkSubCatHashMap.get(String.valueOf(i)+","+String.valueOf(j)).equals("true")){
				    			if(!isSecondViewClick){
				    				mLinearScrollThird.setVisibility(View.GONE);
				    				//set arrow icon
				    				mImageArrowSecond.setBackgroundResource(R.drawable.sub_plus);
				    			}
				    			 else{
				    				 mLinearScrollThird.setVisibility(View.VISIBLE);
				    				 mImageArrowSecond.setBackgroundResource(R.drawable.sub_plus1);
					    			}
				    			 
				    		
				    		}
				    		else{
				    			// An empty subcategory keeps its arrow invisible, which still
				    			// holds its space, and its click handler below does nothing
				    			// because its map value is "false".
				    			mImageArrowSecond.setBackgroundResource(R.drawable.sub_plus);
				    			mImageArrowSecond.setVisibility(View.INVISIBLE);
				    		}
				    			
				    		//set visibilty
				    	
					    		
					    		mLinearSecondArrow.setOnClickListener(new View.OnClickListener() {
									@SuppressWarnings("deprecation")
									@Override
									public void onClick(View v) {
										 // Closes the subcategory opened last if it differs from
										 // this one and is still open, then toggles this one. Only
										 // "true" subcategories open, and opening records this
										 // panel, header and arrow so the next open elsewhere can
										 // close them.
										 String[] tag = v.getTag().toString().split(",");
										 if(subCategoryTagValue!=null && subCategoryTagValue.length()>0 && !subCategoryTagValue.equalsIgnoreCase(v.getTag().toString())){
												 String[] subCatTagArr = subCategoryTagValue.split(",");
												if(pProductArrayList.get(Integer.parseInt(subCatTagArr[0])).getmSubCategoryList().get(Integer.parseInt(subCatTagArr[1])).isSubCatHeader()){
													closeTagLinearLay.setVisibility(View.GONE);
													pProductArrayList.get(Integer.parseInt(subCatTagArr[0])).getmSubCategoryList().get(Integer.parseInt(subCatTagArr[1])).setSubCatHeader(false);
													((TextView)closeTagView.findViewById(R.id.txtCategoryHeader)).setTextColor(Color.parseColor("#7d7876"));
													//set arrow icon
													closemImageArrowSecond.setBackgroundResource(R.drawable.sub_plus);
												}
											}
										 System.out.println(""+pProductArrayList.get(Integer.parseInt(tag[0])).getmSubCategoryList().get(Integer.parseInt(tag[1])).isSubCatHeader());
											if(!pProductArrayList.get(Integer.parseInt(tag[0])).getmSubCategoryList().get(Integer.parseInt(tag[1])).isSubCatHeader()){
												pProductArrayList.get(Integer.parseInt(tag[0])).getmSubCategoryList().get(Integer.parseInt(tag[1])).setSubCatHeader(true);
												if(checkSubCatHashMap.get(v.getTag().toString()).equals("true")){
													isSecondViewClick=true;
													closeTagLinearLay=mLinearScrollThird;
													closeTagView=v;
													closemImageArrowSecond=mImageArrowSecond;
													//scroll to the opened sub category
													int scrolltop =scrollValue+(heightOfcustomrowfirst*(Integer.parseInt(tag[1])+1));
													scroolToTop(scrolViewServices,scrolltop);
													subCategoryTagValue  = v.getTag().toString();
													((TextView)v.findViewById(R.id.txtCategoryHeader)).setTextColor(getResources().getColor(R.color.header_color));
													// set arrow icon
										    		mImageArrowSecond.setBackgroundResource(R.drawable.sub_plus1);
													mLinearScrollThird.setVisibility(View.VISIBLE);
												}
												
											}
										
										else{
											if(checkSubCatHashMap.get(v.getTag().toString()).equals("true")){
												isSecondViewClick=false;
												pProductArrayList.get(Integer.parseInt(tag[0])).getmSubCategoryList().get(Integer.parseInt(tag[1])).setSubCatHeader(false);
												((TextView)v.findViewById(R.id.txtCategoryHeader)).setTextColor(Color.parseColor("#7d7876"));
												// set arrow icon
									    		mImageArrowSecond.setBackgroundResource(R.drawable.sub_plus);
												mLinearScrollThird.setVisibility(View.GONE);
											}
										}
									}
								});
					    	String catName = pProductArrayList.get(i).getmSubCategoryList().get(j).getpSubCatName();
					    	mSubItemName.setText(catName);
					    	// The tag is set after the listener is attached; that works because
					    	// the handler reads it only when clicked.
					    	mLinearSecondArrow.setTag(i+","+j);
					    	for(int k=0;k<pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().size();k++){
		    					
		    					LayoutInflater inflater3 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    		    		mLinearView3 = inflater3.inflate( R.layout.custom_row_three, null);
		    		    		setServiceListData(mLinearView3, i, j, k,0);
		    		    		mLinearScrollThird.addView(mLinearView3);
		    				}	
					    	mLinearScrollSecond.addView(mLinearView2);
				    		
		    			}		   
		    		}	
		    		// Each header row is added after all its subcategory and service rows are
		    		// inside it.
		    		mLinearListView.addView( mLinearView);
		    	} 
			}
	 	/*
	 	 * 0 for category and service list
	 	 * 1 for favourite list
	 	 */
	 	private void setServiceListData(View ownerView,int i, int j, int k, final int mode) {
	 		// Fills one service row at i,j,k with its name, price text and a checkbox tagged
	 		// "i,j,k". The box is ticked from serviceIdArrayList before its change listener is
	 		// attached, so restoring the tick does not run the handler.
	 		TextView mItemPrice = (TextView)ownerView.findViewById(R.id.txtServicePrice);
	 		TextView txtServiceName=(TextView)ownerView.findViewById(R.id.txtServiceName);
	 		linearServicePrice=(LinearLayout)ownerView.findViewById(R.id.linearServicePrice);
	 		checkBoxPrice=(CheckBox)ownerView.findViewById(R.id.checkBoxServicePrice);
	 		checkBoxPrice.setTag(i+","+j+","+k);
	 		// Tapping the price area flips the row's box, which runs the same change listener as a
	 		// direct tick.
	 		linearServicePrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(((CheckBox)view.findViewById(R.id.checkBoxServicePrice)).isChecked()){
						((CheckBox)view.findViewById(R.id.checkBoxServicePrice)).setChecked(false);
	
					}
					else{
						((CheckBox)view.findViewById(R.id.checkBoxServicePrice)).setChecked(true);
	
					}
				}
			});
				// Each row whose id is listed is re-put in all five maps under its current key, so
				// keys stay valid after a reload reorders nothing but rebuilds views. If the id
				// list is empty, all five maps are cleared and the badge set to "0".
				if(serviceIdArrayList.size()>0){
					for(int s=0;s<serviceIdArrayList.size();s++){
						if(serviceIdArrayList.get(s).equalsIgnoreCase(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemId())){
							 checkBoxPrice.setChecked(true);
							
 							 serviceNameHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemName());
 							 if(isMember){
 							 servicePriceHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSlm_member_price());
 							 }
 							 else{
 								 servicePriceHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSlm_price());
 							 }
 							 serviceIdHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemId());
 							 serviceDurationHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemDuration());
 							serviceGenderHashMap.put(i+","+j+","+k,pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getServiceGender());
				
						}
					}
					((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
				}
				else{
					serviceNameHashMap.clear();
					servicePriceHashMap.clear();
					serviceIdHashMap.clear();
					serviceDurationHashMap.clear();
					serviceGenderHashMap.clear();
					((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
				}
				// Ticking writes the item to all five maps under the row's tag. Every
				// serviceArrayList entry whose stored position equals the tag is marked selected
				// and its id appended. Favourites with the same id are marked selected, and the
				// badge shows the id map's size.
				checkBoxPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,  boolean isChecked) {
						/******** for select checkbox *********/
						if(isChecked){
							Log.i("catgory position======",""+view.getTag().toString());
							
							String[] dataArray = view.getTag().toString().split(",");
							String itemId =pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getItemId();
							
							//add data into Hashmap
							serviceNameHashMap.put(view.getTag().toString(),pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getItemName());
							if(isMember){
								servicePriceHashMap.put(view.getTag().toString(),pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getSlm_member_price());
							}else{
								servicePriceHashMap.put(view.getTag().toString(),pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getSlm_price());
							}
							
							serviceIdHashMap.put(view.getTag().toString(),itemId);
							serviceDurationHashMap.put(view.getTag().toString(),pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getItemDuration());
							serviceGenderHashMap.put(view.getTag().toString(),pProductArrayList.get(Integer.parseInt(dataArray[0])).getmSubCategoryList().get(Integer.parseInt(dataArray[1])).getmItemListArray().get(Integer.parseInt(dataArray[2])).getServiceGender());
							
							// Matching uses the position string, so an id is added only when the
							// flat list holds an entry at this exact position; each match appends
							// even if the id is already present.
							for(int s=0;s<serviceArrayList.size();s++){
								if(serviceArrayList.get(s).getServicePosition().equalsIgnoreCase(view.getTag().toString())){
									serviceArrayList.get(s).setServiceSelected(true);
									serviceIdArrayList.add(serviceArrayList.get(s).getItemId());
								}
							}
							
							for(int j=0;j<favServicesarrayList.size();j++){
								if(itemId.equalsIgnoreCase(favServicesarrayList.get(j).getServiceId())){
									
									favServicesarrayList.get(j).setSelected(true);
								}
								
							}
							Log.d("tag", ""+serviceIdHashMap.size());
							((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
							
							
						}
						 /******** for remove checkbox  from the arraylist *********/
						else{

							Log.i("catgory position======",""+view.getTag().toString());
							
							// Unticking removes the tag from all five maps first; the id list and
							// flags below are cleaned only for flat-list entries at this position.
							serviceNameHashMap.remove(view.getTag().toString());
							servicePriceHashMap.remove(view.getTag().toString());
							serviceIdHashMap.remove(view.getTag().toString());
							serviceDurationHashMap.remove(view.getTag().toString());
							serviceGenderHashMap.remove(view.getTag().toString());

							String[] dataArray = view.getTag().toString().split(",");
							for(int s=0;s<serviceArrayList.size();s++){
								if(serviceArrayList.get(s).getServicePosition().equalsIgnoreCase(view.getTag().toString())){
									serviceArrayList.get(s).setServiceSelected(false);
									String itemId=serviceArrayList.get(s).getItemId();
									// All copies of the id are removed; the decrement re-checks
									// the slot the next element shifted into. Example: [5, 5, 9]
									// removing 5 leaves [9].
									for(int i=0;i<serviceIdArrayList.size();i++){
										if(serviceIdArrayList.get(i).equalsIgnoreCase(itemId)){
											serviceIdArrayList.remove(i);
											i--;
										}
									}
									
									
									
									for(int j=0;j<favServicesarrayList.size();j++){
										if(itemId.equalsIgnoreCase(favServicesarrayList.get(j).getServiceId())){
											favServicesarrayList.get(j).setSelected(false);
										}
										
									}
								}
								}
							
							
							Log.d("tag", ""+serviceIdHashMap.size());
							// An empty selection shows a blank badge instead of 0, matching
							// onResume.
							if(serviceIdHashMap.size()==0){
								((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText("");
							}
							else{
								((TextView)Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue)).setText(String.valueOf(serviceIdHashMap.size()));
							}
						}
						
					
				 
		            
					}

					
					
				});
				
				txtServiceName.setText(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemName());
	    		
	
		    		
		    		//set price..
	
					if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_onConsultation().equalsIgnoreCase("1")){
						mItemPrice.setText(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSlm_member_price());
					}
					else{
						// Known currency codes map to a symbol; an unmatched code leaves it empty,
						// so the price text starts with a space.
						String currencySymbol="";
						if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("INR")){
							currencySymbol = getResources().getString(R.string.Rs);
						}else if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("USD")){
							currencySymbol = getResources().getString(R.string.USD);
						}else if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("AUD")){
							currencySymbol = getResources().getString(R.string.AUD);
						}else if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("EUR")){
							currencySymbol = getResources().getString(R.string.EUR);
						}
						else if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("SAR")){
							currencySymbol ="ر.س";
						}
						else if(pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSr_currency().equalsIgnoreCase("AED")){
							currencySymbol = "د.إ";
						}
						
						if(isMember){
							mItemPrice.setText(currencySymbol+" "+pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSlm_member_price());
						}else{
						mItemPrice.setText(currencySymbol+" "+pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getSlm_price());
						}
					}
					
		}
	 	
	 	/* for close all tab,when trying to open one tab */
		public boolean closeAllTab(String openViewTag){
			// Walks each header row: child 0 is the tagged header, whose children 1 and 2 are the
			// title and arrow, and child 1 is the panel. The header whose tag equals openViewTag
			// is coloured and opened, and every other one reset and hidden. It depends on
			// custom_row_first keeping that child order and returns true in every case.
			for(int m=0; m < mLinearListView.getChildCount(); m++){
		         View v = mLinearListView.getChildAt(m);
		         for(int n=0; n < ((ViewGroup) v).getChildCount(); n++){
		        	 View nextChild1 = ((ViewGroup) v).getChildAt(0);
		        	 View nextChild2 = ((ViewGroup) v).getChildAt(1);
		        	 for(int p=0; p < ((ViewGroup) nextChild1).getChildCount(); p++){
		        		 TextView text = (TextView)(((ViewGroup) nextChild1).getChildAt(1));
		        		 View image = (((ViewGroup) nextChild1).getChildAt(2));
		        		
		        		 if(openViewTag.equalsIgnoreCase(nextChild1.getTag().toString())){
		        				if(serviceSelectionArrayList.get(Integer.parseInt(nextChild1.getTag().toString())).isHeaderSelection()){
		        					text.setTextColor(getResources().getColor(R.color.header_color));
		        					image.setBackgroundResource(R.drawable.hd_plus1);
		        				}
		        			 
		        		 }
		        		 else{
		        				if(serviceSelectionArrayList.get(Integer.parseInt(nextChild1.getTag().toString())).isHeaderSelection()){
		        					text.setTextColor(Color.parseColor("#000000"));
		        					image.setBackgroundResource(R.drawable.hd_plus);
		        				}
		        			 
		        		 }
		         }
		        	  if(openViewTag.equalsIgnoreCase(nextChild1.getTag().toString())){
	        			  nextChild2.setVisibility(View.VISIBLE);
	        		  }
	        		  else
	        		  {
	        			  nextChild2.setVisibility(View.GONE);
	        		  }
		        	  

		        	 
		         }
				}
				return true;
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
	        Utility.drawerToggle.onConfigurationChanged(newConfig);
	    }
	    
		private void getMenuIcon() {
	        try {
	            // Sets the framework's private sHasPermanentMenuKey flag on ViewConfiguration to
	            // false through reflection, so the device is treated as having no hardware menu
	            // key. Any reflection failure is only printed.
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
	        // Activate the navigation drawer toggle
	        return (Utility.drawerToggle.onOptionsItemSelected(item) ? true
	                : super.onOptionsItemSelected(item));
	    }

	   
	  /************** Display Image **************************/
		private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Static, so shared by all instances for the life of the process. Synchronized because
			 * the image loader calls back per image.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The first time a URI loads, its bitmap fades in over 500 ms and the URI is
				// remembered; later loads of it appear without the fade.
				if (loadedImage != null) {
					
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
		
	    /**************Function to get smooth scrooling*******************/ 
	    public void scroolToTop(final ScrollView mScrollView,int scrollValue){

	           // From Honeycomb on, a ValueAnimator moves scrolViewServices from its current
	           // offset to scrollValue over 450 ms, calling scrollTo on each frame; older versions
	           // use smoothScrollTo. Both branches act on scrolViewServices.
	           if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                ValueAnimator realSmoothScrollAnimation =     
	                        ValueAnimator.ofInt(scrolViewServices.getScrollY(), scrollValue);
	                realSmoothScrollAnimation.setDuration(450);
	                realSmoothScrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                    @Override
	                    public void onAnimationUpdate(ValueAnimator animation) {
	                        int scrollTo = (Integer) animation.getAnimatedValue();
	                        scrolViewServices.scrollTo(0, scrollTo);
	                    }
	                });
	                realSmoothScrollAnimation.start();
	            } else {
	                scrolViewServices.smoothScrollTo(0,scrollValue);
	            }
	    }
	    
	   /************* For Service API Call *******************/
		public class GetHairStylistDetails extends AsyncTask<String, Void, String> {
			private CustomProgress customProgress;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The progress view stays up until onPostExecute dismisses it.
				customProgress = CustomProgress.show(appContext, "",false, false, null);
			}

			@Override
			protected String doInBackground(String... params) {

				// Sends the user, branch and user-id preferences plus an app type of "1". The raw
				// response is returned unchanged, and a null result is reported by onPostExecute.
				ArrayList<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
				listNameValuePairs.add(new BasicNameValuePair("id", Utility.getSharedPreferences(appContext, "isID")));
				listNameValuePairs.add(new BasicNameValuePair("inputLocationId",Utility.getSharedPreferences(appContext, "isBranchId")));
				listNameValuePairs.add(new BasicNameValuePair("inputUserId",Utility.getSharedPreferences(appContext, "isExistUser")));
				listNameValuePairs.add(new BasicNameValuePair("inputAppType","1"));

				String url 		 = "https://www.salon-service.example/api_v6/category_with_all_services";
				String result 	 = Utility.postParamsAndfindJSON(url,listNameValuePairs);
				
				/*************** Save in offline ***************************/
				// when response not null
				if(result != null ){
					try {
						
						JSONObject jsonObject = new JSONObject(result);
						
						String responseStatus = jsonObject.getString("status");
						// A successful response empties all three tables before rewriting them, so
						// the offline copy holds only this response.
						if(responseStatus.equals("Success")){
							if(database.ifTableContainsRow("category")){
								database.deleteAllRows("category");
							}
							
							if(database.ifTableContainsRow("subcategory")){
								database.deleteAllRows("subcategory");
							}
							
							if(database.ifTableContainsRow("service")){
								database.deleteAllRows("service");
							}
							
							// Later visits will read the tables instead of calling the server.
							Utility.setSharedPreferenceBoolean(appContext, "isCallApi", false);
							
							JSONArray jsonArray = jsonObject.getJSONArray("response");
							if(jsonArray!=null && jsonArray.length()>0){
								
								for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObjHeader=jsonArray.getJSONObject(i);
									
								// Each category is saved to the table and built in memory at index
								// i, which becomes the first part of every key under it.
								database.addCategory(jsonObjHeader.getString("cat_id"),jsonObjHeader.getString("cat_name"),jsonObjHeader.getString("cat_image"));	
							
								ServiceSelectionBean serviceSelectionBean = new ServiceSelectionBean();
								ArrayList<Product.SubCategory> subCatArrayListj = new ArrayList<Product.SubCategory>();
	
								
								// With a sub_category key, the category has content only when that
								// array is non-empty. Each subcategory is saved with the parent
								// and own ids and its name.
								if(jsonObjHeader.has("sub_category")){
	
									JSONArray subCategoryArray = jsonObjHeader.getJSONArray("sub_category");
									subCatArrayListj.clear();
									
									if(subCategoryArray!=null && subCategoryArray.length()>0){
										serviceSelectionBean.setHeaderSelection(true);
										for(int j=0;j<subCategoryArray.length();j++){
											ArrayList<Product.SubCategory.ItemList> serviceArrayListj = new ArrayList<Product.SubCategory.ItemList>();
											JSONObject jsonObjSubCategory = subCategoryArray.getJSONObject(j);
											database.addSubCategory(jsonObjHeader.getString("cat_id"),jsonObjSubCategory.getString("cat_id"),jsonObjSubCategory.getString("cat_name"));
											
											if(jsonObjSubCategory.has("services")){
												JSONArray serviceArray = jsonObjSubCategory.getJSONArray("services");
												 
												if(serviceArray!=null && serviceArray.length()>0){
													
													// checkSubCatHashMap gets "true" for a subcategory
													// with services and "false" otherwise, keyed by the
													// same loop indexes used in the item positions.
													checkSubCatHashMap.put(String.valueOf(i)+","+String.valueOf(j), "true");
													serviceArrayListj.clear();
													
													for(int k=0;k<serviceArray.length();k++){
														JSONObject jsonObjService = serviceArray.getJSONObject(k);
														Product.SubCategory.ItemList itemList;
														// A "favorite" value of "0" means not favourite and
														// any other value means favourite. The item's
														// position is "i,j,k", the key its row will use.
														if(jsonObjService.getString("favorite").equalsIgnoreCase("0")){
															itemList = new  Product.SubCategory.ItemList(jsonObjService.getString("sr_name"),jsonObjService.getString("sr_price"),jsonObjService.getString("sr_id"),jsonObjService.getString("sr_duration"),false,i+","+j+","+k,jsonObjService.getString("gender"),jsonObjService.getString("slm_price"),jsonObjService.getString("slm_member_price"),jsonObjService.getString("sr_currency"),jsonObjService.getString("sr_onConsultation"));
															serviceArrayListj.add(itemList);
															serviceArrayList.add(itemList);
														}
														else{
															itemList = new  Product.SubCategory.ItemList(jsonObjService.getString("sr_name"),jsonObjService.getString("sr_price"),jsonObjService.getString("sr_id"),jsonObjService.getString("sr_duration"),true,i+","+j+","+k,jsonObjService.getString("gender"),jsonObjService.getString("slm_price"),jsonObjService.getString("slm_member_price"),jsonObjService.getString("sr_currency"),jsonObjService.getString("sr_onConsultation"));
															serviceArrayListj.add(itemList);
															serviceArrayList.add(itemList);
														}
														// Each service row is saved under the subcategory's
														// id together with its position string, which the
														// table loader reads back unchanged.
														database.addService(jsonObjSubCategory.getString("cat_id"), itemList);
													}
													
													subCatArrayListj.add(new Product.SubCategory(jsonObjSubCategory.getString("cat_name"),serviceArrayListj,false));
	
												}
												else{
													
													checkSubCatHashMap.put(String.valueOf(i)+","+String.valueOf(j), "false");
													
													subCatArrayListj.add(new Product.SubCategory(jsonObjSubCategory.getString("cat_name"),serviceArrayListj,false));
												}
											}
											else{
												checkSubCatHashMap.put(String.valueOf(i)+","+String.valueOf(j), "false");
												subCatArrayListj.add(new Product.SubCategory(jsonObjSubCategory.getString("cat_name"),serviceArrayListj,false));
											}
										}
		
									}else{
										serviceSelectionBean.setHeaderSelection(false);
									}
									
									// An empty cat_image gives an empty URL, which makes the tree
									// show the default icon.
									if(jsonObjHeader.getString("cat_image").length()>0){
										
										pProductArrayList.add(new Product(jsonObjHeader.getString("cat_name"), "https://www.salon-service.example/images/"+jsonObjHeader.getString("cat_image"),subCatArrayListj, false));
	
										serviceSelectionArrayList.add(serviceSelectionBean);
									}else {
										
										pProductArrayList.add(new Product(jsonObjHeader.getString("cat_name"), "",subCatArrayListj, false));
	
										serviceSelectionArrayList.add(serviceSelectionBean);
									}
								}
								else{
									
									/************---------Default---------***********/
									ArrayList<Product.SubCategory.ItemList> serviceArrayListj = new ArrayList<Product.SubCategory.ItemList>();
									// A category without sub_category is stored with a subcategory
									// row named "default", with the category's own id, so the offline
									// load still finds it.
									database.addSubCategory(jsonObjHeader.getString("cat_id"),jsonObjHeader.getString("cat_id"),"default");
									if(jsonObjHeader.has("services")){
										JSONArray defaultServiceArray = jsonObjHeader.getJSONArray("services");
										
										if(defaultServiceArray!=null && defaultServiceArray.length()>0){
											
											serviceSelectionBean.setHeaderSelection(true);
											
											serviceArrayListj.clear();
											
											for(int k=0;k<defaultServiceArray.length();k++){
												JSONObject jsonObjdefaultService = defaultServiceArray.getJSONObject(k);
	
												
												Product.SubCategory.ItemList itemList;
												if(jsonObjdefaultService.getString("favorite").equalsIgnoreCase("0")){
													// Services placed directly under a category get
													// position "i,0,k", since the "default" subcategory
													// is the only one, at index 0.
													itemList = new  Product.SubCategory.ItemList(jsonObjdefaultService.getString("sr_name"),jsonObjdefaultService.getString("sr_price"),jsonObjdefaultService.getString("sr_id"),jsonObjdefaultService.getString("sr_duration"),false,i+",0,"+k,jsonObjdefaultService.getString("gender"),jsonObjdefaultService.getString("slm_price"),jsonObjdefaultService.getString("slm_member_price"),jsonObjdefaultService.getString("sr_currency"),jsonObjdefaultService.getString("sr_onConsultation"));
	
													serviceArrayListj.add(itemList);
													serviceArrayList.add(itemList);
												}
												else{
													itemList = new  Product.SubCategory.ItemList(jsonObjdefaultService.getString("sr_name"),jsonObjdefaultService.getString("sr_price"),jsonObjdefaultService.getString("sr_id"),jsonObjdefaultService.getString("sr_duration"),true,i+",0,"+k,jsonObjdefaultService.getString("gender"),jsonObjdefaultService.getString("slm_price"),jsonObjdefaultService.getString("slm_member_price"),jsonObjdefaultService.getString("sr_currency"),jsonObjdefaultService.getString("sr_onConsultation"));
	
													serviceArrayListj.add(itemList);
													serviceArrayList.add(itemList);
												}
												// Services placed directly under a category are
												// stored with the category's id, the same value used
												// for its "default" subcategory row.
												database.addService(jsonObjHeader.getString("cat_id"), itemList);
											}
											
											subCatArrayListj.add(new Product.SubCategory("default",serviceArrayListj,false));
											
										}
										else{
											serviceSelectionBean.setHeaderSelection(false);
											subCatArrayListj.add(new Product.SubCategory("default",serviceArrayListj,false));
										}
									}
									else{
										serviceSelectionBean.setHeaderSelection(false);
										subCatArrayListj.add(new Product.SubCategory("default",serviceArrayListj,false));
										
									}
									pProductArrayList.add(new Product(jsonObjHeader.getString("cat_name"), "https://www.salon-service.example/images/"+jsonObjHeader.getString("cat_image"),subCatArrayListj, false));
	
									serviceSelectionArrayList.add(serviceSelectionBean);
								}							
								}
							}
								}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
				// Any status other than "Success" skips parsing and returns the response for
				// onPostExecute to report.
				listNameValuePairs.clear();
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					System.out.println("result is "+result);
					// The progress view closes first, so it is dismissed on every path that
					// reaches this line.
					customProgress.dismiss();
					//when response same
					if(result==null){
						//show custom dialog
						Utility.customDialog(ServicesActivity.this, appContext, "Unexpected error.", "Alert!");
						
					}
					else{	
						JSONObject jsonobj = new JSONObject(result); 
						String res = jsonobj.getString("status");
						//when response is failed
						if(res.equalsIgnoreCase("Failed")){
							Utility.customDialog(ServicesActivity.this, appContext, jsonobj.getString("msg"), "Alert!");
							
						}else if(res.equalsIgnoreCase("Success")){
						
							// onResume leaves the tree alone while the loader runs, so it is drawn here.
							reCreateService();
						
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	 	
	   /*********************** For loading the services from the database ***********************/
	 	public class GetServiceFromDatabase extends AsyncTask<String, Void, Boolean> {

	 		@Override
	 		protected void onPreExecute() {
	 			super.onPreExecute();
	 		}

	 		
	 		@Override
	 		protected Boolean doInBackground(String... params) {
	 			// Becomes false if any step throws, and onPostExecute then shows the error dialog
	 			// instead of drawing.
	 			boolean result = true;
	 			try{
	 				
					SQLiteDatabase db = database.getReadableDatabase();
					// Columns are read by position: category id, name and image; subcategory id at
					// 1 and name at 2; service fields at 1 to 11, in the order addService must
					// have written them.
					Cursor cur = db.query("category", null,null,null,null,null, null);
					// Each cursor is walked by count with moveToNext, so i and j follow the rows'
					// query order and become the indexes of pProductArrayList and the
					// checkSubCatHashMap keys.
					for(int i=0;i<cur.getCount();i++){
						cur.moveToNext();
						
						String cid = cur.getString(0);
						String cname = cur.getString(1);
						String cimage = cur.getString(2);
						
						
						ServiceSelectionBean serviceSelectionBean = new ServiceSelectionBean();
						ArrayList<Product.SubCategory> subCatArrayListj = new ArrayList<Product.SubCategory>();
						
						Cursor cur2 = db.query("subcategory", null, "categoryId=?", new String[] { cid }, null, null, null);
						
						// Categories with no subcategory rows are added without subcategories and
						// not selectable, as the server load adds them, so indexes stay aligned.
						if(cur2.getCount()>0){

							subCatArrayListj.clear();
							serviceSelectionBean.setHeaderSelection(true);
							
							for(int j=0;j<cur2.getCount();j++){
								cur2.moveToNext();
								
								String scId = cur2.getString(1);
								String scName = cur2.getString(2);
								
								ArrayList<Product.SubCategory.ItemList> serviceArrayListj = new ArrayList<Product.SubCategory.ItemList>();
								Cursor cur3 = db.query("service", null, "subcategoryId=?", new String[] { scId }, null, null, null);
						      
								
								if(cur3.getCount()>0){

									// Same "true"/"false" rule as the server load, so the tree
									// treats both sources alike.
									checkSubCatHashMap.put(String.valueOf(i)+","+String.valueOf(j), "true");
									serviceArrayListj.clear();
									
									for(int k=0;k<cur3.getCount();k++){
										cur3.moveToNext();
										
										String srName = cur3.getString(1);
										String srPrice = cur3.getString(2);
										String srId = cur3.getString(3);
										String srDuration = cur3.getString(4);
										String srFavourite = cur3.getString(5);
										// The position string stored at save time is reused as is,
										// linking each flat-list item to its tree row.
										String srPosition = cur3.getString(6);
										String srGender = cur3.getString(7);
										String slmPrice = cur3.getString(8);
										String slmMemberPrice = cur3.getString(9);
										String srCurrency = cur3.getString(10);
										String srOnConsultation = cur3.getString(11);

										if(srFavourite.equalsIgnoreCase("0")){
											//check favourite
											Product.SubCategory.ItemList itemList = new  Product.SubCategory.ItemList(srName,srPrice,srId,srDuration,false,srPosition,srGender, slmPrice, slmMemberPrice,srCurrency,srOnConsultation);
											serviceArrayListj.add(itemList);
											serviceArrayList.add(itemList);
										
										}
										else{
											
											Product.SubCategory.ItemList itemList = new  Product.SubCategory.ItemList(srName,srPrice,srId,srDuration,true,srPosition,srGender, slmPrice, slmMemberPrice,srCurrency,srOnConsultation);
											serviceArrayListj.add(itemList);
											serviceArrayList.add(itemList);
										}
									}
									subCatArrayListj.add(new Product.SubCategory(scName,serviceArrayListj,false));
								}
								else{

									checkSubCatHashMap.put(String.valueOf(i)+","+String.valueOf(j), "false");
										
									
									subCatArrayListj.add(new Product.SubCategory(scName,serviceArrayListj,false));
								}
								cur3.close();
									
							}
							if(cimage.length()>0) {
							pProductArrayList.add(new Product(cname, "https://www.salon-service.example/images/"+cimage,subCatArrayListj, false));
							serviceSelectionArrayList.add(serviceSelectionBean);
							}
							else {

								pProductArrayList.add(new Product(cname, "",subCatArrayListj, false));
								serviceSelectionArrayList.add(serviceSelectionBean);
							}

							
						}else{
							serviceSelectionBean.setHeaderSelection(false);
							pProductArrayList.add(new Product(cname, cimage.length()>0 ? "https://www.salon-service.example/images/"+cimage : "",subCatArrayListj, false));
							serviceSelectionArrayList.add(serviceSelectionBean);
						}
						cur2.close();

					}
					cur.close();
					
					
				}catch(Exception e){
					e.printStackTrace();
					result = false;
				}
	 			return result;
	 		}

	 		@Override
	 		protected void onPostExecute(Boolean result) {
	 		
					
					// True means the lists are filled; drawing here covers onResume having skipped
					// the rebuild while the task ran.
					if(result){
						// onResume leaves the tree alone while the loader runs, so it is drawn here.
						reCreateService();
					}
					else{
						Utility.customDialog(ServicesActivity.this, appContext, "Unexpected error.", "Alert!");	
					}
	 		}
	 	}
	 	
}
