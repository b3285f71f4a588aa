/*
 * Feeds cloud messages to the app through its broadcast receiver and message service. It then
 * checks the notifications, where a tap leads, and the appointment counts on open screens. It also
 * checks when the device registration id is kept and when it is renewed.
 */
package com.lanvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvitia.Util.Utility;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A cloud message as GCM broadcasts it; the manifest's receiver hands it to the service. */
	private void push(String uniqueId, int count, String text) {
		// The data extra is JSON holding the count and the text. For example, push("a1", 2,
		// "First") sends {"msg":{"msg":2,"textMessage":"First"}}.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lanvitia")
				.putExtra("uniqueId", uniqueId)
				.putExtra("data", "{\"msg\":{\"msg\":" + count + ",\"textMessage\":\"" + text + "\"}}");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the service start, so the test checks its target and runs
		// onHandleIntent itself with the same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void loginRegistersOnceAndKeepsTheIdWhileTheVersionStays() {
		LoginActivity first = Flow.loginScreen();
		String id = Utility.getSharedPreferences(first, "isDevice");
		Flow.loginScreen();
		assertEquals(id, Utility.getSharedPreferences(first, "isDevice"));
		// The id is kept both in the app preferences and in LoginActivity's own preferences.
		assertEquals(id, app.getSharedPreferences("LoginActivity", 0).getString(LoginActivity.PROPERTY_REG_ID, ""));

		// A stored app version of 0 no longer matches, so the next launch must register again and
		// store a new id.
		app.getSharedPreferences("LoginActivity", 0).edit().putInt("appVersion", 0).commit();
		Flow.loginScreen();
		Flow.waitFor(() -> !id.equals(Utility.getSharedPreferences(first, "isDevice")));
	}

	@Test
	public void aNewMessageIsNotifiedAndOpensTheCalendarWithItsText() {
		push("a1", 2, "First");
		assertEquals(1, shadowOf(notifications()).size());
		push("a2", 3, "Two new appointments");
		assertEquals(2, shadowOf(notifications()).size());
		// Repeating the message id a2 adds no notification.
		push("a2", 3, "Two new appointments");
		assertEquals(2, shadowOf(notifications()).size());

		Notification shown = shadowOf(notifications()).getAllNotifications().stream()
				.filter(n -> "Two new appointments".equals(shadowOf(n).getContentText().toString())).findFirst().get();
		assertNotEquals(null, shown.sound);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ManagerCalenderActivity.class.getName(), tap.getComponent().getClassName());
		// Builds the calendar from the tap intent once the server is up; the calendar shows the
		// message text as a toast.
		Flow.awaitServer();
		Robolectric.buildActivity(ManagerCalenderActivity.class, tap).setup();
		assertEquals("Two new appointments", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOpenCalendarAndAppointmentListCountTheMessages() {
		ManagerCalenderActivity calendar = Flow.login();
		TextView count = calendar.findViewById(R.id.txtViewAppointmentCount);
		push("b1", 4, "First");
		push("b2", 4, "Four new");
		// Advancing the main looper three seconds lets the posted count updates run. The label
		// shows the latest message's 4, not the sum of 8.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("4", count.getText().toString());

		Flow.drawer(calendar, "All Appointment");
		AppointmentListActivity list = Flow.next(calendar, AppointmentListActivity.class);
		TextView listCount = list.findViewById(R.id.txtViewAppointmentCount2);
		// The list screen has its own counter, updated the same way.
		push("b3", 2, "Two more");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("2", listCount.getText().toString());
	}
}
