/*
 * Receives a broadcast and hands its intent unchanged to the static
 * AppointmentListActivity.updateUI method.
 */
package com.lanvitia;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyBroadcastReceiverForAppointmnet extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		AppointmentListActivity.updateUI(intent); // UPDATE UI
	}

}
