/*
 * Shows a full-screen page titled "Dish Images" for the string array passed in as "images" and
 * gives it a back button. onResume sets up the shared action bar, and tapping its back button
 * removes this fragment.
 */
package com.braviza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.Utils;

public class ImageSliderFragment extends Fragment implements View.OnClickListener {

    private DashboardActivity baseActivity;
    private String[] images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding an "images" string array, because a
        // missing Bundle makes getArguments() return null here.
        images = getArguments().getStringArray("images");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_slider, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        // Reuses the ABOUT bar type with a fixed literal title rather than a string resource.
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.ABOUT, "Dish Images");
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    private void initViews(View rootView) {
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored, so one tap removes the fragment only once.
        if (!Utils.isMultiClicked(getActivity())) {
            switch (view.getId()) {
                case R.id.actionbar_back_btn:
                    FragmentUtils.removeFragment(getActivity(), this);
                    break;
            }
        }
    }
}
