/*
 * Shows the service cart saved in the "isServiceJSON" preference as a list, lets the user drop
 * rows, and moves on to the calendar screen. onCreate reads the walk-in flag from the launching
 * Intent, then init fills the static row list from the preference, attaches the adapter and loads
 * the business logo. onClick handles both the Next button and the per-row remove buttons, whose
 * views carry their row index as a tag. Removing a row also clears that service's selection in the
 * static collections of ServicesActivity and rewrites the saved cart preferences, so the services
 * screen and later bookings see the shorter cart.
 */
package com.lanvitia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvitia.Adapter.ShearGeniusAdapter;
import com.lanvitia.Util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so the rows outlive this screen and are shared with the adapter built in init; init
     * clears and refills it, and a removal changes it in place before the adapter is told to
     * redraw.
     */
    public  static final ArrayList<JSONObject> jsonObjUpComingArrayList = new ArrayList<JSONObject>();

    Context appContext;
    ShearGeniusAdapter shearGeniusAdapter;
    /**
     * Passed on unchanged to CustomCalenderActivity when Next is tapped.
     */
    boolean isWalkIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        appContext =this;

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if(b!=null)
        {
            // Missing extras or a missing key leave the flag false.
            isWalkIn = b.getBoolean("walkInAppointment");
        }
        init();
    }

    private void init() {

        findViewById(R.id.txtCartNext).setOnClickListener(this);

        //setadapter to the listview.........
        if(Utility.getSharedPreferences(appContext,"isServiceJSON").length()>0 && Utility.getSharedPreferences(appContext,"isServiceJSON")!=null)
        {
            try {
                // The stored text must be an object whose "service" array holds one JSON object
                // per cart row; each row later needs "key" and "service_id" fields.
                JSONObject jsObj = new JSONObject(Utility.getSharedPreferences(appContext,"isServiceJSON"));

                JSONArray jsonArray = jsObj.getJSONArray("service");
                // Cleared first so reopening the screen does not append the saved rows a second
                // time.
                jsonObjUpComingArrayList.clear();
                for (int i = 0; i <jsonArray.length(); i++) {
                    JSONObject jsonObj= jsonArray.getJSONObject(i);

                    jsonObjUpComingArrayList.add(jsonObj);

                }

            } catch (JSONException e) {
                // On a parse error the list keeps the rows read so far (possibly none), and the
                // adapter below is still attached to it.
                e.printStackTrace();
            }
            // The adapter gets the same list object, so removals in onClick show up after
            // notifyDataSetChanged without a new adapter.
            shearGeniusAdapter = new ShearGeniusAdapter(appContext, 6, jsonObjUpComingArrayList, CartActivity.this);
            ((ListView)findViewById(R.id.lstVwCart)).setAdapter(shearGeniusAdapter);
        }

        final ImageView applicationLogo = ((ImageView)findViewById(R.id.application_logo));

        // The "isLOGO" preference holds a file name that is appended to the logo folder URL; an
        // empty value falls back to the bundled app logo.
        if(!Utility.getSharedPreferences(appContext,"isLOGO").isEmpty())
        {
            Glide.with(appContext).load("https://www.app-host.example/files/businesslogo_mobile/"+Utility.getSharedPreferences(appContext,"isLOGO")).asBitmap().centerCrop().into(new BitmapImageViewTarget(applicationLogo) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Glide hands over the centre-cropped bitmap here; it is wrapped in a
                    // RoundedBitmapDrawable instead of being set directly.
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                    applicationLogo.setImageDrawable(circularBitmapDrawable);
                }
            });

        }
        else
        {
            //no logo found then take the app logo
            applicationLogo.setBackgroundResource(R.drawable.app_logo);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.txtCartNext)
        {
            // Stores "favorites" under "bestperson" before the calendar screen opens.
            Utility.setSharedPreference(appContext, "bestperson", "favorites");

            Intent intent = new Intent(appContext, CustomCalenderActivity.class);
            intent.putExtra("walkInAppointment",isWalkIn);
            startActivity(intent);
            // Closed so that Back from the calendar does not return to the cart.
            finish();

        }
        else if(v.getId() == R.id.imgVwRemoveCart)
        {
            try {
                // The remove button's tag is its row index as text, e.g. "2" removes the third
                // row.
                int pos = Integer.parseInt(v.getTag().toString());
                Log.i("pos ========",""+v.getTag().toString());

                JSONObject jsonObj = jsonObjUpComingArrayList.get(pos);

                // A row's "key" is what the five ServicesActivity maps are keyed by, so the same
                // service is dropped from each of them.
                ServicesActivity.serviceNameHashMap.remove(jsonObj.getString("key"));
                ServicesActivity.servicePriceHashMap.remove(jsonObj.getString("key"));
                ServicesActivity.serviceIdHashMap.remove(jsonObj.getString("key"));
                ServicesActivity.serviceDurationHashMap.remove(jsonObj.getString("key"));
                ServicesActivity.serviceGenderHashMap.remove(jsonObj.getString("key"));

                for(int s=0;s<ServicesActivity.serviceArrayList.size();s++)
                {

                    // A service matches when its position string equals the row key, ignoring
                    // case; its item id then drives the two cleanups below.
                    if(ServicesActivity.serviceArrayList.get(s).getServicePosition().equalsIgnoreCase(jsonObj.getString("key")))
                    {

                        ServicesActivity.serviceArrayList.get(s).setServiceSelected(false);
                        String itemId = ServicesActivity.serviceArrayList.get(s).getItemId();

                        //remove the id from the service id array list........
                        for(int i=0; i<ServicesActivity.serviceIdArrayList.size();i++)
                        {
                            if(ServicesActivity.serviceIdArrayList.get(i).equalsIgnoreCase(itemId))
                            {
                                ServicesActivity.serviceIdArrayList.remove(i);
                            }
                        }

                        // Favourite entries are only unselected, never removed, so they stay in
                        // that list.
                        for(int j=0;j<ServicesActivity.favServicesarrayList.size();j++)
                        {
                            if(itemId.equalsIgnoreCase(ServicesActivity.favServicesarrayList.get(j).getServiceId()))
                            {
                                ServicesActivity.favServicesarrayList.get(j).setSelected(false);
                            }
                        }
                    }
                }


                // Removed only after the key was read, because pos indexes this list.
                jsonObjUpComingArrayList.remove(pos);
                // What is booked follows the cart: the rows left and their ids, comma-joined.
                String serviceIds = "";
                for (int i = 0; i < jsonObjUpComingArrayList.size(); i++) {
                    serviceIds += (i > 0 ? "," : "") + jsonObjUpComingArrayList.get(i).getString("service_id");
                }
                // Example: after removal, rows with service_id 4 and 7 remain, so "isServiceId"
                // becomes "4,7"; with no rows left both values become empty ("" and an empty
                // "service" array).
                Utility.setSharedPreference(appContext, "isServiceJSON", new JSONObject().put("service", new JSONArray(jsonObjUpComingArrayList)).toString());
                Utility.setSharedPreference(appContext, "isServiceId", serviceIds);

                shearGeniusAdapter.notifyDataSetChanged();
                // With the last row gone the screen closes itself.
                if(jsonObjUpComingArrayList.size()==0)
                {
                    finish();
                }
            } catch (JSONException e) {
                // Any earlier removal steps already done stay in effect when a JSON field is
                // missing.
                e.printStackTrace();
            }


        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
