/*
 * Runs when a posted push notification is tapped. It stores the attached NotificationModel on the
 * application object, then starts SplashActivity as the root of a fresh task, leaving the stored
 * push for other code to read.
 */
package com.braviza.gcm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braviza.ChachiApplication;
import com.braviza.SplashActivity;
import com.braviza.models.NotificationModel;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("NewApi")
    public void onReceive(final Context context, Intent intent) {
        // The cast requires the app's Application class to be ChachiApplication.
        ChachiApplication chachiApplication = (ChachiApplication) context.getApplicationContext();

        NotificationModel notificationModel = intent.getParcelableExtra("notification");
        chachiApplication.setPushNotification(notificationModel);

        // Start your application's main activity
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is required to start an activity from a receiver context. Combined with
        // CLEAR_TASK, it discards any existing task of the app first.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(notificationIntent);
    }
}
