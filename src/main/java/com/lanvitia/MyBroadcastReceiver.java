/*
 * Receives a broadcast and hands its intent unchanged to the static
 * ManagerCalenderActivity.updateUI method.
 */
package com.lanvitia;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ManagerCalenderActivity.updateUI(intent); // UPDATE UI
	}

}
