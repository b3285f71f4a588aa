/*
 * On launch, loads the country list into the shared static list. It then starts the calendar if
 * the saved login flag is set, or the login screen otherwise, and finishes itself so Back does not
 * return here.
 */
package com.lanvitia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.Bean.CountryCodeBean;
import com.lanvitia.Util.UserPreference;
import com.lanvitia.Util.Utility;

import java.util.ArrayList;

/** Launcher: loads the country codes, then opens the calendar or the login screen. */
public class SplashActivity extends Activity {

	/**
	 * Shared with other screens; Utility.parseJsonData clears and refills it on every launch.
	 */
	public static ArrayList<CountryCodeBean> countryCodeBeanArrayList = new ArrayList<CountryCodeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.parseJsonData(this);
		if (new UserPreference(this).isLoginDone()) {
			startActivity(new Intent(this, ManagerCalenderActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
