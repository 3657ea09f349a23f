/*
 * Tracks the device location through Google Play services and pushes changes into the shared
 * ChachiApplication state. The host must call onStart or onConnect to connect the client, onStop
 * to disconnect it, and pass its activity results to onActivityResult. Once connected, the helper
 * asks for balanced-power updates and reads the last known location. If no last location is
 * available, it shows a toast and opens the system location settings. Each later update is stored
 * and, if it differs from the application's current GeoPoint, converted to a GeoPoint, saved on
 * the application and announced by broadcast.
 */
package com.braviza.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.models.GeoPoint;
import com.braviza.utils.Constants;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * This object is registered as its own connection callback, failure listener and location
 * listener, so all three kinds of callback arrive here.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built in initLocation; onStart and onConnect connect it, and onStop disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    /**
     * Null until onConnected reads the last location, then overwritten by each non-null update in
     * onLocationChanged.
     */
    private Location mCurrentLocation;
    /**
     * Shared application object whose current GeoPoint is both compared against and replaced in
     * onLocationChanged.
     */
    private ChachiApplication chachiApplication;
    private Activity activity;
    /**
     * Null when built with the one-argument constructor; when set, the settings screen is launched
     * from the fragment, so the result goes to the fragment.
     */
    private Fragment fragment;
    /**
     * Stays false until onActivityResult runs; after that handleLocationIntent no longer opens the
     * settings screen, even if the last location is still null.
     */
    private boolean isLocationIntent=false;

    /**
     * The Activity's Application must be a ChachiApplication, or the cast throws
     * ClassCastException.
     */
    public LocationHelper(Activity context) {
        this.activity = context;
        chachiApplication = (ChachiApplication) context.getApplication();
        initLocation();
    }

    public LocationHelper(Activity context,Fragment fragment) {
        this.activity = context;
        this.fragment = fragment;
        chachiApplication = (ChachiApplication) context.getApplication();
        initLocation();
    }

    /**
     * Only builds the client and the request; nothing connects until onStart or onConnect is
     * called. No update interval is set here, so the LocationRequest defaults apply.
     */
    private void initLocation() {
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mLocationRequest = LocationRequest.create();
        mLocationRequest
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    /**
     * May return null before the first fix, or when no last location was available.
     */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * connect() is asynchronous; location work starts later in onConnected.
     */
    public void onStart() {

        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "onStart : ");

        if (mGoogleApiClient != null) {
            Utils.Log(Log.INFO, "ChachiHomeMadeFood",
                    "mGoogleApiClient != null");

            mGoogleApiClient.connect();
        }
    }

    /**
     * Does the same as onStart and gives callers a second entry point for connecting.
     */
    public void onConnect() {

        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "onConnect : ");

        if (mGoogleApiClient != null) {
            Utils.Log(Log.INFO, "ChachiHomeMadeFood",
                    "mGoogleApiClient != null");

            mGoogleApiClient.connect();
        }
    }

    public void onStop() {

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * No handling is done; a failed connection leaves mCurrentLocation unchanged and shows no
     * settings prompt.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Updates are requested before the last location is read, so a missing cached fix can still be
     * filled in later by onLocationChanged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "location: connected");

        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates
                    (mGoogleApiClient, mLocationRequest, this);

            // Returns null when no cached fix exists, which leads to the settings prompt below.
            mCurrentLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            // A NullPointerException raised while reading or logging the coordinates is routed to
            // the same settings prompt as a null location.
            try {
                if (mCurrentLocation != null) {
                    Utils.Log(Log.INFO, "ChachiHomeMadeFood",
                            "latitude : " + mCurrentLocation.getLatitude());
                    Utils.Log(Log.INFO, "ChachiHomeMadeFood",
                            "longitude : " + mCurrentLocation.getLongitude());
                } else {
                    handleLocationIntent();
                }
            }
            catch(NullPointerException e)
            {
                handleLocationIntent();
            }

        }

    }

    /**
     * Shows a toast, then opens the system location settings with request code USER_LOCATION_CODE.
     * The host must pass that result to onActivityResult, or the settings screen can open again on
     * the next connection.
     */
    private void handleLocationIntent() {

        if(!isLocationIntent) {
            MyToast.showToast(activity, R.string.check_loc_setting_txt, Toast.LENGTH_SHORT);
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Starting from the fragment delivers the result to the fragment's onActivityResult
            // instead of the activity's.
            if(fragment!=null)
            {
                fragment.startActivityForResult(intent, Constants.USER_LOCATION_CODE);
            }
            else
                activity.startActivityForResult(intent, Constants.USER_LOCATION_CODE);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Null locations are ignored entirely, so mCurrentLocation keeps its previous value.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            mCurrentLocation = location;

            // Starts as true, so when the application has no GeoPoint yet, the first update is
            // always stored and broadcast.
            boolean isChange = true;

            if(chachiApplication.getCurrentGeoPoint()!=null)
            {
                // Uses exact double equality: a stored 12.5/77.6 and a new 12.5/77.6 suppress the
                // broadcast, but any difference in either coordinate, however small, counts as a
                // change.
                if(mCurrentLocation.getLatitude()== chachiApplication.getCurrentGeoPoint().getLocation().getLatitude()
                        && mCurrentLocation.getLongitude()== chachiApplication.getCurrentGeoPoint().getLocation().getLongitude())
                {
                    isChange = false;
                }
            }

            if(isChange) {
                // The GeoPoint is stored on the application before the broadcast is sent. The
                // broadcast carries no extras; only its action marks the change.
                GeoPoint geoPoint = Utils.getGeoLocation(activity, mCurrentLocation);
                chachiApplication.setCurrentGeoPoint(geoPoint);

                Intent intent = new Intent(Constants.BROADCAST_UPDATE_LOCATION);
                activity.sendBroadcast(intent);
            }

            // These log lines run for every non-null update, whether or not it counted as a
            // change.
            Utils.Log(1, "ChachiHomeMadeFood",
                    "updated latitude: "
                            + mCurrentLocation.getLatitude());
            Utils.Log(1, "ChachiHomeMadeFood",
                    "updated longitude: "
                            + mCurrentLocation.getLongitude());
        }

    }

    /**
     * The request code, result code and data are all ignored; any result at all sets the flag.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isLocationIntent = true;
    }
}
