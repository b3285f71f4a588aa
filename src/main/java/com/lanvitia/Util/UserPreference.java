/*
 * Wraps the MCOMAP_APP_AUTH shared preferences to store a login marker and the user's first name,
 * last name and email. Each setter commits its change at once. A login counts as present whenever
 * any string is stored under isLoginDone, and logoutDone clears that entry.
 */
package com.lanvitia.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {

	private static final String PREF_NAME = "MCOMAP_APP_AUTH";

	private static final String IS_LOGIN_DONE = "isLoginDone";
	private static final String USER_EMAIL_NAME = "email";
	private static final String USER_FIRST_NAME = "firstName";
	private static final String USER_LAST_NAME = "lastName";



	private SharedPreferences pref;
	/**
	 * Static, so all instances share it and each new constructor call replaces it. The static
	 * logoutDone can only use it after at least one instance has been created.
	 */
	private static SharedPreferences.Editor editor;

	public UserPreference(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	
	public void saveLoginDone(String auth){
		editor.putString(IS_LOGIN_DONE, auth);
		editor.commit();
	}
	public boolean isLoginDone() {
		boolean auth = false;
		// Any stored value counts as logged in, and only a missing key returns false.
		String value = pref.getString(IS_LOGIN_DONE, null);
		if (value != null) {
			auth = true;
		}
		return auth;
	}
	public String getLoginAuth() {
		// When nothing is stored, this returns "abc" instead of null.
		return pref.getString(IS_LOGIN_DONE, "abc");
	}

	public static void logoutDone()
	{
		try 
		{
		// Passing null to putString removes the key, so isLoginDone returns false afterwards. Any
		// exception, such as the one thrown when editor has not been set yet, is ignored.
		editor.putString(IS_LOGIN_DONE, null);
		editor.commit();
		}
		catch (Exception e) {
		}
	}

	public String getUserFirstName() {
		return pref.getString(USER_FIRST_NAME, "");
	}

	public void setUserFirstName(String firstName){
		editor.putString(USER_FIRST_NAME, firstName);
		editor.commit();
	}
	public String getUserLastName() {
		return pref.getString(USER_LAST_NAME, "");
	}
	public void setUserLastName(String lastName){
		editor.putString(USER_LAST_NAME, lastName);
		editor.commit();
	}

	public String getUserEmailName() {
		return pref.getString(USER_EMAIL_NAME, "");
	}
	public void setUserEmailName(String email){
		editor.putString(USER_EMAIL_NAME, email);
		editor.commit();
	}
}
