/*
 * Handles incoming GCM pushes on a background worker thread and turns them into system
 * notifications. onHandleIntent reads the message type from the received intent. Send-error and
 * deleted-message events become a text, and a regular message contributes its "message" extra.
 * Each text goes to sendNotification, and the wake lock held by GcmBroadcastReceiver is then
 * released. sendNotification posts only when a logged-in user is stored and the app's process is
 * not in the foreground. It parses the text into a NotificationModel and shows it only if the
 * target user is that logged-in user. Tapping the notification broadcasts the model to
 * NotificationReceiver.
 */
package com.braviza.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.braviza.R;
import com.braviza.models.NotificationModel;
import com.braviza.models.UserInfo;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.SharedPreferencesData;
import com.braviza.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GcmIntentService extends IntentService {
    static final String TAG = "Chachi - GCM";
    /**
     * Assigned each time sendNotification posts, and used only there.
     */
    private NotificationManager mNotificationManager;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("activity", "1111 onHandleIntent notification");
        Utils.Log(1, "ChachiHomeMadeFood", "GcmIntentService");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all handling and goes straight to releasing the wake lock.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types not
             * handled here are ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                Utils.Log(Log.VERBOSE, TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                String msg = extras.getString("message");
                // A regular message without a "message" extra posts nothing and is not logged as
                // received.
                if (msg!=null) {
                    sendNotification(extras.getString("message"));
                    Utils.Log(Log.VERBOSE, TAG, "Received: " + extras.toString());
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Scans the running processes for one whose name equals the package name exactly and whose
     * importance is FOREGROUND. A null process list counts as not in the foreground. A process
     * whose name differs from the package name is not matched.
     */
    private boolean isAppOnForeground(Context context) {
        boolean isInForeground = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    isInForeground = true;
                    break;
                }
            }
        }

        return isInForeground;
    }

    // Put the GCM message into a notification and post it.
    private void sendNotification(final String msg) {
        UserInfo loginUserInfo = SharedPreferencesData.getLoginUserInfo(getApplicationContext());
        // With no stored login, or with the app in the foreground, the push is dropped and no
        // notification is posted.
        if (loginUserInfo!=null && !isAppOnForeground(getApplicationContext())) {
            NotificationModel notification = JsonParser.getNotification(msg);
            // A push addressed to another user ID is dropped silently.
            if(notification.getTarget_user_id()==loginUserInfo.getUser_id()) {
                final String message = notification.getAlert();
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder mBuilder;

                Intent notificationIntent = new Intent(this,
                        NotificationReceiver.class);
                Log.d("activity", "msg : " + msg);
                // Overwritten below once the user and type IDs are known.
                int notification_id=0;
                int type_id = notification.getType();
                long user_id = 0;
                // Dish-creation pushes take the dish owner's ID. Other types take the attached
                // user's ID, or keep 0 when there is no user. For example, type 7 with no user
                // gives "07", so the ID is 7.
                if(type_id== Constants.NOTIFICATION_CREATE_DISH){
                    user_id = notification.getDish_user_id();
                }else {
                    if(notification.getUser()!=null) {
                        user_id = notification.getUser().getUser_id();
                    }
                }
                // The id is the digits of user_id followed by type_id. For example, user 42 with
                // type 101 gives "42101", which is 42101. A later push with the same user and type
                // replaces the shown notification. Joined digits past int range are read as a long
                // and keep its low 32 bits.
                String notification_id_string = ""+user_id+type_id;
                notification_id = (int) Long.parseLong(notification_id_string);

                notificationIntent.putExtra("notificationId", notification_id);
                notificationIntent.putExtra("notification", notification);
                notificationIntent.putExtra("msg", msg);

                // Each PendingIntent gets its own request code from the clock. FLAG_UPDATE_CURRENT
                // therefore does not overwrite the extras held by an earlier notification that is
                // still shown.
                int requestId = (int) System.currentTimeMillis();
                PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(
                        this, requestId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The title is the app name and the body is the alert text. BigTextStyle shows the
                // full alert when the notification is expanded. Auto-cancel removes the
                // notification once it is tapped.
                mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.icon_notification)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(message))
                                .setContentText(message)
                                .setAutoCancel(true);

                mBuilder.setContentIntent(notificationPendingIntent);

                // Reusing an ID still on screen replaces that notification instead of adding a new
                // one.
                mNotificationManager.notify(notification_id, mBuilder.build()
                );
            }
        }
    }
}
