/*
 * Lets the user type a place name, choose a suggestion, and get that place's coordinates back as a
 * GeoPoint. Choosing a suggestion stores its description in address and starts a place-details GET
 * with this fragment as listener. onRequestComplete reads the latitude and longitude, combines
 * them with the stored address, and hands the result to the callback set through setCallback. The
 * fragment works inside DashboardActivity, where it removes itself when done, or inside
 * SlugActivity, where back finishes the whole activity.
 */
package com.braviza.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.SlugActivity;
import com.braviza.adapters.GooglePlacesAutocompleteAdapter;
import com.braviza.callbacks.AutoLocationCallback;
import com.braviza.dialogs.ChachiProgressDialog;
import com.braviza.httpclients.HttpRequestGet;
import com.braviza.httpclients.IHttpResponseListner;
import com.braviza.httpclients.ResponseData;
import com.braviza.models.GeoPoint;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteLocationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, IHttpResponseListner<ResponseData<String>> {

    private AutoCompleteTextView editText_location;
    /**
     * Assigned in onResume. onClick uses it to tell which host to close.
     */
    private Activity baseActivity;
    private AutoLocationCallback<GeoPoint> callback;
    private ChachiProgressDialog pd;
    /**
     * Carries the chosen suggestion's description from the tap to the asynchronous details
     * response, which has no other source for it.
     */
    private String address;

    /**
     * Must be called before a details response arrives, because onRequestComplete calls the
     * callback without a null check.
     */
    public void setCallback(AutoLocationCallback<GeoPoint> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.EditProfileTheme);
        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = themedInflater.inflate(R.layout.fragment_autocomplete_location, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = getActivity();
        // Only these two hosts get an action bar and a back handler. Under any other activity the
        // back button is not wired to this fragment.
        if (baseActivity instanceof DashboardActivity) {
            ((DashboardActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.CHEF_DETAIL, R.string.actionbar_title_location);
            ((DashboardActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
            ((DashboardActivity) baseActivity).expandToolbar();
        } else if (baseActivity instanceof SlugActivity) {
            ((SlugActivity) baseActivity).initActionBar(Constants.ACTION_BAR_TYPE.SLUG_CHAT, R.string.actionbar_title_location);
            ((SlugActivity) baseActivity).getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        }
    }

    private void initViews(View rootView) {
        // One progress dialog per created view, reused by showLoader and hideLoader for each
        // lookup.
        pd = new ChachiProgressDialog(getActivity());

        editText_location = (AutoCompleteTextView) rootView.findViewById(R.id.editText_location);

        // The adapter supplies suggestions as the user types. Each item is a HashMap that
        // onItemClick and getLatLong read.
        GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(getActivity(), R.layout.list_item_location_autocomplete);
        editText_location.setAdapter(adapter);

        editText_location.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        editText_location.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                // Inside DashboardActivity only this fragment is removed. Inside SlugActivity the
                // activity is finished, because the fragment is the screen there.
                if (baseActivity instanceof DashboardActivity) {
                    FragmentUtils.removeFragment(getActivity(), this);
                } else if (baseActivity instanceof SlugActivity) {
                    baseActivity.finish();
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The unchecked cast relies on the adapter returning HashMap<String, String> items.
        HashMap<String, String> locationMap = (HashMap) adapterView.getItemAtPosition(position);

        // When offline, a toast is shown and no request is made, so the loader never appears.
        if (!Utils.isInternetConnected(getActivity())) {
            MyToast.showToast(getActivity(), getActivity().getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT);
        } else {
            getLatLong(locationMap);
        }
    }

    private void getLatLong(HashMap<String, String> locationMap) {
        showLoader();
        // Takes the first key in the map's iteration order as the place id and its value as the
        // description. A map such as {"abc": "Main St, Town"} gives place_id "abc". The
        // description is shown in the field at once and kept for the GeoPoint.
        String place_id = locationMap.keySet().toArray()[0].toString();
        String description = locationMap.get(place_id);
        editText_location.setText(description);
        address = description;

        String url = Constants.PLACES_BASE_URL + "/details/json?placeid=" + place_id
                + "&key=YOUR_GOOGLE_API_KEY";
        // The body parameters are empty; everything the lookup needs is in the query string.
        ContentValues postParams = new ContentValues();
        HttpRequestGet getRequest = new HttpRequestGet(this);
        getRequest.setBodyParams(postParams);
        getRequest.execute(url);
    }

    private void showLoader() {
        // Skips the dialog when the activity is gone or finishing, because showing a dialog on a
        // dead window would fail.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pd != null && !pd.isShowing()) {
                pd.show();
            }
        }
    }

    private void hideLoader() {
        // Same guard as showLoader. This runs from the asynchronous response, which can arrive
        // after the activity has started finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    @Override
    public void onRequestComplete(ResponseData<String> response) {
        hideLoader();
        try {
            if (response.getHttpReponseCode() == Constants.HTTP_OK) {
                String jsonString = response.getResult();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    if (resultObj != null) {
                        GeoPoint geoPoint = new GeoPoint();
                        geoPoint.setAddress(address);

                        JSONObject geometryObj = resultObj.getJSONObject("geometry");
                        JSONObject locationObj = geometryObj.getJSONObject("location");
                        String lat = locationObj.optString("lat");
                        String lng = locationObj.optString("lng");

                        // The empty provider name is fine, since this Location only carries the
                        // coordinates to the callback.
                        Location location = new Location("");
                        location.setLatitude(Double.parseDouble(lat));
                        location.setLongitude(Double.parseDouble(lng));
                        geoPoint.setLocation(location);

                        // The callback gets the point before the fragment removes itself from
                        // DashboardActivity. Under SlugActivity the fragment stays, and the host
                        // decides what to do next.
                        callback.onSelectLocation(geoPoint);
                        if (getActivity() instanceof DashboardActivity) {
                            FragmentUtils.removeFragment(getActivity(), this);
                        }
                        if (geoPoint.getLocation() != null) {
                            Utils.Log(Log.INFO, "ChachiHomeMadeFood", "geoPoint latitude: " + geoPoint.getLocation().getLatitude());
                            Utils.Log(Log.INFO, "ChachiHomeMadeFood", "geoPoint longitude: " + geoPoint.getLocation().getLongitude());
                            Utils.Log(Log.INFO, "ChachiHomeMadeFood", "geoPoint address: " + geoPoint.getAddress());
                        }
                    } else {
                        editText_location.setText("");
                        MyToast.showToast(getActivity(), R.string.please_select_another_loc_txt, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // The response can arrive after the user has left, so the toast and removal
                    // run only while the fragment is still attached.
                    if (this.isAdded() && getActivity() != null) {
                        MyToast.showToast(getActivity(), R.string.unable_to_get_location_info, Toast.LENGTH_SHORT);
                        if (getActivity() instanceof DashboardActivity) {
                            FragmentUtils.removeFragment(getActivity(), this);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            if (this.isAdded() && getActivity() != null) {
                MyToast.showToast(getActivity(), R.string.unable_to_get_location_info, Toast.LENGTH_SHORT);
                if (getActivity() instanceof DashboardActivity) {
                    FragmentUtils.removeFragment(getActivity(), this);
                }
            }
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
