/*
 * Sends a manager logout request to the server and, on a success reply, clears the cached service
 * collections in ServicesActivity, clears the stored login marker and restarts at LoginActivity.
 * Creating a LogOutManager starts the whole flow. callingWebservice builds the form fields from
 * shared preferences, checks connectivity and runs UserLogoutAsyncTask, whose onPostExecute hands
 * any non-null body to parseServerResponse. The Context passed in is used for toasts, preferences
 * and the progress dialog, and must be an Activity, because a successful logout casts it in order
 * to finish it.
 */
package com.lanvitia.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.health.android.libprogressbar.CustomProgress;
import com.lanvitia.LoginActivity;
import com.lanvitia.ServicesActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogOutManager {
	/**
	 * Shared by the nested task and by parseServerResponse, which casts it to Activity when the
	 * logout succeeds.
	 */
	Context apContext ;

	public LogOutManager(Context apContext) {
		this.apContext = apContext ;
		// The request starts from the constructor, so creating an instance is enough to log out
		// and nothing else needs to be called.
		callingWebservice() ;
	}
	public void callingWebservice() 
	{
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>() ;
		// Field values come from the saved isID, isUserId and isDevice preferences, and
		// inputDeviceType is always sent as "1".
		nameValuePair.add(new BasicNameValuePair("id", Utility.getSharedPreferences(apContext, "isID")));
		nameValuePair.add(new BasicNameValuePair("inputManagerUserId", Utility.getSharedPreferences(apContext, "isUserId")));
		nameValuePair.add(new BasicNameValuePair("inputDeviceType", "1"));
		nameValuePair.add(new BasicNameValuePair("deviceToken", Utility.getSharedPreferences(apContext, "isDevice")));
		ConnectionDetector cd = new ConnectionDetector(apContext);
		// Without a connection no request is made and only a toast is shown, so the user stays
		// logged in.
		if (cd.isConnectingToInternet()) 
		{
			new UserLogoutAsyncTask(apContext, "https://www.salonservice.example/api_v6/manager_logout", nameValuePair).execute("");
		} 
		else
		{
			Toast.makeText(apContext, "Internet Connection not available.",
					Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the POST off
	 * the main thread.
	 */
	class UserLogoutAsyncTask extends AsyncTask<String, Void, String> {
		private String TAG = "UserLoginAsyncTask";
		private Context context;
		private String URL;
		ArrayList<NameValuePair> nameValuePair ;
		private CustomProgress customProgress;

		public UserLogoutAsyncTask(Context context , String url,ArrayList<NameValuePair> nameValuePair) {
			this.context = context;
			this.URL = url ;
			this.nameValuePair = nameValuePair ;
			Log.i(TAG,"URL :Request  " + nameValuePair.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up for the whole request, and onPostExecute dismisses it
			// before handling the result.
			customProgress = CustomProgress.show(context, "", false, false, null);
		}

		@Override
		protected String doInBackground(String... params) {

			String res = null;
			// Any exception from the POST is printed and leaves res null, which onPostExecute
			// turns into the generic error toast.
			try {
				ServerConnection sc = new ServerConnection(context);
				res = sc.makePostRequest(URL,nameValuePair);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return res;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			customProgress.dismiss();
			Log.i(TAG, "URL :Response  " + result);
			if (result != null)
			{
				parseServerResponse(result);

			}
			else
			{
				Toast.makeText(apContext, "Something went wrong. Please try again.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Only a "Success" status logs the user out. For "Failed", the server's msg is shown only for
	 * the INVALID_METHOD and EMPTY_PARAMETER keys, and any other key shows nothing. A body that is
	 * not JSON, or lacks status, key or msg, shows the generic error.
	 */
	private void parseServerResponse(String result)
	{
		Log.e("Log out", "Got server response " + result);
		try
		{
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("Success"))
				{
					// Empties the static service collections in ServicesActivity so no cached
					// service data carries over into the next login.
					ServicesActivity.serviceIdHashMap.clear();
					ServicesActivity.serviceIdArrayList.clear();
					ServicesActivity.serviceArrayList.clear();
					ServicesActivity.favServicesarrayList.clear();
					ServicesActivity.serviceNameHashMap.clear();
					ServicesActivity.servicePriceHashMap.clear();
					ServicesActivity.serviceDurationHashMap.clear();
					ServicesActivity.serviceGenderHashMap.clear();
					
					// The login marker is cleared before LoginActivity starts, so that screen
					// finds no stored login.
					UserPreference.logoutDone();
					Intent in = new Intent(apContext, LoginActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// CLEAR_TASK together with NEW_TASK drops every activity in the current task,
					// so LoginActivity becomes the only screen and Back cannot return to logged-in
					// screens.
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					apContext.startActivity(in);
					((Activity)apContext).finish();

				}
				else if (status.equalsIgnoreCase("Failed"))
				{
					// The key is read only in the Failed branch, and a missing key throws
					// JSONException, which shows the generic toast.
					if (jsonObject.getString("key").equalsIgnoreCase(
							"INVALID_METHOD"))
					{
						Toast.makeText(apContext,
								jsonObject.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
					else if (jsonObject.getString("key").equalsIgnoreCase(
							"EMPTY_PARAMETER"))
					{
						Toast.makeText(apContext,
								jsonObject.getString("msg"),
								Toast.LENGTH_LONG).show();

					}
				}
				else
				{
					Toast.makeText(apContext, "Something went wrong. Please try again.",
							Toast.LENGTH_LONG).show();
				}

			}
		}
		catch (JSONException e)
		{
			Toast.makeText(apContext, "Something went wrong. Please try again.",
					Toast.LENGTH_LONG).show();
		}
	}

}
