/*
 * Turns incoming Google Cloud Messaging intents into system notifications that open
 * ManagerCalenderActivity. onHandleIntent passes only regular messages to sendNotification and
 * then releases the wake lock held by GcmBroadcastReceiver. sendNotification skips a message whose
 * uniqueId equals the one saved in default SharedPreferences, saves the new uniqueId, parses the
 * "data" extra as JSON and stores its message count. It then posts a notification whose id comes
 * from a static counter, so earlier notifications are not replaced.
 */
package com.lanvitia;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public static final String TAG = "GcmIntentService";
    /**
     * Static, so it counts across all messages handled while the process lives and restarts at 1
     * in a new process.
     */
    public static int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        Log.i(TAG, "============$"+extras.toString());
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Only MESSAGE_TYPE_MESSAGE reaches sendNotification; send errors, deleted-message notices
        // and any other type are logged nowhere and dropped.
        if (!extras.isEmpty() // has effect of unparcelling Bundle
                && !GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            sendNotification(extras);

            Log.i(TAG, "Received: " + extras.toString());
        }


        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle bundle){

        // Stays null when the message repeats the saved uniqueId, which skips the whole
        // notification step below.
        String notificationobject = null;

        Log.i(TAG," Notification Bundle "+bundle.toString());
        if (bundle != null){
                String uniqueId = bundle.getString("uniqueId");
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(this);

                // A message is shown when its uniqueId differs from the saved one. On the very
                // first message nothing is saved yet, so it is shown too.
                if (sp.getString("uniqueId", "") != null) {
                    Log.i("uniqueId", "first if");
                    // Example: saved "ab12" and incoming "AB12" count as the same message, because
                    // the comparison ignores case.
                    final String savedUniqueId = sp.getString("uniqueId", "");

                    Log.i("message", " " + savedUniqueId);

                    Log.i("message", " " + uniqueId);
                    // only show messages whose id differs from the last one received
                    if (!savedUniqueId.equalsIgnoreCase(uniqueId)) {
                        Log.i("message", "third  if");
                        notificationobject = bundle.getString("data");
                    }
                }
                SharedPreferences.Editor ed = sp.edit();
                // Always saved, so the next message is compared with this one. A missing uniqueId
                // stores null, which removes the key, so the following message is compared with
                // nothing saved and shown.
                ed.putString("uniqueId", uniqueId);
                ed.commit();

        }


        try {

                if (notificationobject != null){
                    Log.i("message", "++++" + notificationobject);

                // "data" must be a JSON string holding a "msg" object with an integer "msg" and a
                // "textMessage" string.
                JSONObject js = new JSONObject(notificationobject);
                Log.i("message json","===="+ js.toString());
                JSONObject msg = js.getJSONObject("msg");

                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(this);
                SharedPreferences.Editor ed = sp.edit();
                // The same count is written under both "msg" and "message", so readers of either
                // key see it.
                ed.putInt("msg", msg.getInt("msg"));
                ed.putInt("message", msg.getInt("msg"));
                ed.commit();

                mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(getApplicationContext(), ManagerCalenderActivity.class);
                try {
                    notificationIntent.putExtra("notification", "" + msg.getString("textMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // SINGLE_TOP with CLEAR_TOP reuses a ManagerCalenderActivity already on the stack,
                // clearing the screens above it, instead of stacking a new copy.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The notification's id is the request code, so each shown notification keeps its
                // own PendingIntent and opens with its own message's text.
                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Log.i(TAG,"=== msg "+msg);


                NotificationCompat.Builder mBuilder = null;
                try {
                    // The text is read as HTML for both the collapsed and the expanded views; the
                    // vibration pattern alternates a 1 s pause and 1 s of vibration, and the red
                    // light blinks 3 s on, 3 s off.
                    mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_logo,2).setContentTitle("Mcom Manager")
                            .setStyle(new NotificationCompat.BigTextStyle().
                                    bigText(Html.fromHtml(msg.getString("textMessage"))))
                            .setContentText(Html.fromHtml(msg.getString("textMessage")))
                            .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                            .setLights(Color.RED, 3000, 3000)
                            .setSound(
                                    RingtoneManager
                                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBuilder.setContentIntent(pendingNotificationIntent);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                // Example: after id 101 is posted the counter is reset to 1 and then raised to 2,
                // so later ids cycle from 2 to 101.
                if (NOTIFICATION_ID > 100) {
                    NOTIFICATION_ID = 1;
                }
                NOTIFICATION_ID++;
            }

            } catch (JSONException e) {
                 // A malformed "data" value ends here, with the uniqueId already saved, so a
                 // resend of the same message is not shown either.
                 e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
