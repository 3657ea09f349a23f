package com.braviza.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.braviza.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sets up GCM for one activity. It checks Play Services and reuses the stored registration id when
 * it belongs to the current app version. Otherwise it registers in the background.
 */
public class PushNotification {

    /**
     * Project number used as the GCM sender ID.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Chachi - GCM";


    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    SharedPreferences prefs;

    String regid;
    private Activity mActivity;
    private AsyncTask<Void, String, String> mRegisterTask;
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Constructor
     *
     * @param activity Current activity
     */
    public PushNotification(Activity activity) {
        mActivity = activity;
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            // Get existing registration id for this Google account
            regid = getRegistrationId(activity.getApplicationContext());
            // An empty string means either nothing was stored or the app version changed. Both
            // cases trigger a new registration.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            // gcm stays null here and nothing is registered. registerInBackground and unRegister
            // create the instance lazily if they are called later.
            Utils.Log(Log.VERBOSE, TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Get existing gcm registration id for the saved Google Account
     *
     * @param context : Application context
     * @return registration id, or empty string if there is no existing
     * registration ID.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Utils.Log(Log.VERBOSE, TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Utils.Log(Log.VERBOSE, TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * The file name is the simple class name, "PushNotification". Renaming the class would orphan
     * stored ids.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The registration ID is persisted in the activity's shared preferences.
        return mActivity.getSharedPreferences(PushNotification.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * does not, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        // Any result other than SUCCESS returns false. A recoverable error shows the Play Services
        // dialog, and its result reaches the activity's onActivityResult with request code 9000.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Utils.Log(Log.VERBOSE, TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    public void registerInBackground() {

        // doInBackground runs on a worker thread and writes regid and the preferences there.
        // onPostExecute only logs, on the main thread.
        mRegisterTask = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mActivity.getApplicationContext());
                    }
                    // This blocks on the network. On IOException nothing is stored, so the next
                    // PushNotification built finds no id and registers again.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    Utils.Log(Log.INFO, "ChachiHomeMadeFood", ("Device registered, registration ID= : " + regid));

                    // The version code is saved with the id so getRegistrationId can discard the
                    // id after an app update.
                    storeRegistrationId(mActivity.getApplicationContext(), regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // No retry is attempted on error.
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Utils.Log(Log.VERBOSE, TAG, msg + "\n");
            }
        };

        mRegisterTask.execute(null, null, null);
    }


    /**
     * Unregisters the application from GCM servers asynchronously.
     */
    public void unRegister() {

        Utils.Log(1, "activity", "unregister start");
        // This replaces the reference held in mRegisterTask. Once unregistered, the stored
        // registration id is removed, so a later constructor registers again.
        mRegisterTask = new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Utils.Log(1, "activity", "unregister doInBackground");
                String msg = "";
                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mActivity.getApplicationContext());
                    }
                    Utils.Log(1, "activity", "unregister gcm" );

                    gcm.unregister();
                    getGCMPreferences(mActivity).edit().remove(PROPERTY_REG_ID).commit();
                    Utils.Log(1, "ChachiHomeMadeFood", "GCM unregister");


                } catch (IOException ex) {
                    Utils.Log(1, "activity", "unregister IOException");
                    msg = "Error :" + ex.getMessage();
                }
                Utils.Log(1, "activity", "msg:"+msg);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Utils.Log(1, "activity", "onPostExecute");
                Utils.Log(Log.VERBOSE, TAG, msg + "\n");
            }
        };

        mRegisterTask.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Utils.Log(Log.VERBOSE, TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, and this runs on the task's worker thread.
        editor.commit();
    }

}
