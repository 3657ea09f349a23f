/*
 * Builds the menu list for the settings screen from string and icon array resources, using the
 * chef arrays when the app is in chef login mode and the user arrays otherwise. onCreate fills
 * settingsList once, onCreateView binds it to a RecyclerView with a header inflated from a layout,
 * and onResume titles the action bar with the user's name. Rows are matched by their text against
 * string resources to decide which ones get a separator and which one is a header.
 */
package com.braviza.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.SettingsRecyclerAdapter;
import com.braviza.models.SettingsItemModel;
import com.braviza.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled in onCreate by addItems; it must exist before initViews hands it to the adapter.
     */
    private List<SettingsItemModel> settingsList;
    private DashboardActivity baseActivity;
    private ChachiApplication chachiApplication;

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplication();
        addItems();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        RecyclerViewHeader headerView = RecyclerViewHeader.fromXml(getActivity(), R.layout.settings_header);
        initViews(rootView, headerView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
        Log.d("activity", "onResume is callled SettingsFragment");
    }

    private void initViews(View rootView, RecyclerViewHeader headerView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerviewSettings);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerView.attachTo(recyclerView);
        SettingsRecyclerAdapter settingsRecyclerAdapter = new SettingsRecyclerAdapter(getActivity(), settingsList, R.layout.list_item_settings);
        recyclerView.setAdapter(settingsRecyclerAdapter);
    }


    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        // Called on every resume, so the title reflects the user's name as stored at that moment.
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.SETTING, chachiApplication.getUserInfo().getName());
        baseActivity.expandToolbar();
    }


    private void addItems() {
        settingsList = new ArrayList<>();
        String[] settings = getActivity().getResources().getStringArray(R.array.user_settings_array);
        // Each TypedArray must be recycled. The user array is recycled before it is replaced by
        // the chef array, and whichever array remains is recycled after the loop.
        TypedArray settings_icons = getResources().obtainTypedArray(R.array.user_settings_icons_array);
        // 1: logged in as chef
        if (chachiApplication.getLoginAs() == Constants.CHEF_LOGIN) {
            settings = getActivity().getResources().getStringArray(R.array.chef_settings_array);
            settings_icons.recycle();
            settings_icons = getResources().obtainTypedArray(R.array.chef_settings_icons_array);
        }

        // Titles and icons are paired by index. getResourceId returns -1 when the icon array has
        // no usable entry at that position.
        for (int i = 0; i < settings.length; i++) {
            SettingsItemModel settingsItemModel = new SettingsItemModel();
            settingsItemModel.setTitle(settings[i]);
            settingsItemModel.setImage(settings_icons.getResourceId(i, -1));
            // && binds tighter than ||, so the row gets no separator when it is Reviews in chef
            // mode, Liked dishes in user mode, Settings, or Logout. Reviews in user mode, for
            // example, keeps its separator.
            if (settings[i].equals(getActivity().getResources().getString(R.string.reviews)) &&
                    chachiApplication.getLoginAs() == Constants.CHEF_LOGIN ||
                    settings[i].equals(getActivity().getResources().getString(R.string.liked_dishes)) &&
                            chachiApplication.getLoginAs() == Constants.USER_LOGIN ||
                    settings[i].equals(getActivity().getResources().getString(R.string.settings)) ||
                    settings[i].equals(getActivity().getResources().getString(R.string.logout))) {
                settingsItemModel.setShowSeperator(false);
            } else {
                settingsItemModel.setShowSeperator(true);
            }
            // Only the row whose text equals the Settings string is flagged as a header.
            if (settings[i].equals(getActivity().getResources().getString(R.string.settings))) {
                settingsItemModel.setIsHeader(true);
            } else {
                settingsItemModel.setIsHeader(false);
            }
            settingsList.add(settingsItemModel);
        }
        settings_icons.recycle();
    }

    @Override
    public void onClick(View v) {

    }
}
