/*
 * Single-purpose host for sign-up side pages, reusing the dashboard layout with navigation, FAB
 * and drawer turned off. onCreate reads the "isPrivacy" int extra and shows terms, privacy policy
 * or location search. For location search, this activity receives the chosen GeoPoint through
 * onSelectLocation and hands it back to its caller as an activity result. Fragments call
 * initActionBar to retitle the shared action bar.
 */
package com.braviza;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.braviza.actionbar.ChachiHMFActionbar;
import com.braviza.callbacks.AutoLocationCallback;
import com.braviza.fragments.AutoCompleteLocationFragment;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.models.GeoPoint;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;

public class SlugActivity extends AppCompatActivity implements AutoLocationCallback<GeoPoint> {

    private ChachiHMFActionbar chachiHMFActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // If the extra is missing, the privacy policy page is shown by default.
        int page = getIntent().getIntExtra("isPrivacy", Constants.SIGNUP_PRIVACY_POLICY);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        chachiHMFActionbar = new ChachiHMFActionbar(this, Constants.ACTION_BAR_TYPE.SLUG);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        // Locking the drawer closed, together with hiding the navigation view, stops a swipe from
        // opening dashboard navigation on these pages.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Fragment fragment = null;
        // 1: terms and conditions, 2: privacy policy, 3: location search
        switch (page) {
            case Constants.SIGNUP_TERMS_CONDITION:
                fragment = new TermsConditionFragment();
                break;
            case Constants.SIGNUP_PRIVACY_POLICY:
                fragment = new PrivacyPolicyFragment();
                break;
            case Constants.SIGNUP_AUTOCOMPLETE_LOCATION:
                fragment = new AutoCompleteLocationFragment();
                ((AutoCompleteLocationFragment) fragment).setCallback(this);
                break;
        }
        // An extra value that matches no case leaves the content area empty instead of failing.
        if (fragment != null) {
            FragmentUtils.switchFragmentReplace(this, fragment, false,false);
        }
    }

    public ChachiHMFActionbar getChachiHMFActionbar() {
        return chachiHMFActionbar;
    }

    /**
     * Order matters here: the type is set first, then the title, and setActionbarView applies both
     * to the bar.
     */
    public void initActionBar(Constants.ACTION_BAR_TYPE actionBarType, int resourceId) {
        chachiHMFActionbar.setActionBarType(actionBarType);
        chachiHMFActionbar.getActionbar_title().setText(resourceId);
        chachiHMFActionbar.setActionbarView();
    }

    public void initActionBar(Constants.ACTION_BAR_TYPE actionBarType, String txt) {
        chachiHMFActionbar.setActionBarType(actionBarType);
        chachiHMFActionbar.getActionbar_title().setText(txt);
        chachiHMFActionbar.setActionbarView();
    }

    @Override
    public void onSelectLocation(GeoPoint data) {
        Intent intentData = new Intent();
        // The caller reads the pick from the "location_address" key; putExtra accepts a GeoPoint
        // only if it is Parcelable or Serializable.
        intentData.putExtra("location_address", data);
        setResult(RESULT_OK, intentData);
        finish();
    }
}
