/*
 * Hosts the home screen's tabbed ViewPager of child fragments and keeps the activity's action bar
 * and floating button in step with the selected tab. The pager adapter is built one second after
 * onActivityCreated, and a progress bar is shown until then. Selecting a tab changes the action
 * bar type and title, moves the pager and restyles the custom tab views. The floating button and
 * permission results are passed to whichever page fragment is current.
 */
package com.braviza.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.HomeAdapter;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.Utils;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private DashboardActivity baseActivity;
    private ChachiApplication chachiApplication;
    private ProgressBar progressBar;
    private HomeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        baseActivity = (DashboardActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
        // Before the adapter is attached there is no selected tab, and TabLayout reports -1. That
        // matches no case in changeActionbarTitle, so the timeline bar set by initActionBar stays.
        changeActionbarTitle(tabLayout != null ?
                tabLayout.getSelectedTabPosition() :
                Constants.HOME_PAGER_TIMELINE);
    }

    private void initActionBar() {
        // Runs on every resume, because the host activity's action bar and floating button are
        // shared with other screens.
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.HOME, R.string.home_tab_timeline);
        baseActivity.getChachiHMFActionbar().getActionbar_menu_btn().setOnClickListener(this);
        fab = baseActivity.getFab();
        fab.setOnClickListener(this);
    }

    private void initViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Keeps four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // The Handler is made on the main thread here, so the delayed setup below also runs on it
        // and may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getView() is null once the view is destroyed (the screen was left meanwhile).
                if (getActivity() != null && getView() != null) {
                    adapter = new HomeAdapter(getActivity(), getChildFragmentManager());
                    if (adapter != null) {
                        viewPager.setAdapter(adapter);
                        // setupWithViewPager builds the tabs from the adapter, and the loop then
                        // replaces each tab with the adapter's custom view when it supplies one.
                        tabLayout.setupWithViewPager(viewPager);

                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            View view = adapter.getTabView(i);
                            if (view != null)
                                tab.setCustomView(view);
                        }
                        // The listener is attached only after the tabs exist, so building them
                        // does not trigger title changes.
                        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        if (!Utils.isMultiClicked(baseActivity)) {

            switch (v.getId()) {
                case R.id.fab:
                    // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already
                    // held for that position, which is how the current page is found.
                    FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
                    if (pagerAdapter != null && viewPager != null) {
                        try {
                            Fragment frag = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                            // Posting from the posts or timeline page opens AddPostFragment, but
                            // guests get the guest dialog instead. The reviews page ignores the
                            // button, and the two cooking pages open their filter.
                            if (frag instanceof MyPostsFragment || frag instanceof TimelineFragment) {
                                if (!chachiApplication.isUserGuest()) {
                                    FragmentUtils.switchFragment(getActivity(),
                                            new AddPostFragment(),
                                            true,
                                            true);
                                } else {
                                    FunctionUtils.showGuestUserDialog(getActivity());
                                }
                            } else if (frag instanceof ReviewsFragment) {

                            } else if (frag instanceof WhoIsCookingFragement) {
                                WhoIsCookingFragement whoIsCookingFragment =
                                        ((WhoIsCookingFragement) frag);
                                whoIsCookingFragment.handleFilter();

                            } else if (frag instanceof WhatIsCookingFragement) {
                                WhatIsCookingFragement whatIsCookingFragment =
                                        ((WhatIsCookingFragement) frag);
                                whatIsCookingFragment.handleFilter();
                            }
                        } catch (Exception e) {

                        }

                    }
                    break;
                case R.id.actionbar_menu_btn:
                    baseActivity.openMenuDrawer();
                    break;
            }
        }
    }

    /**
     * Each known page shows the floating button and sets its own action bar type and title; any
     * other position leaves the bar as it is.
     */
    private void changeActionbarTitle(int pos) {

        switch (pos) {

            case Constants.HOME_PAGER_TIMELINE:
                baseActivity.getChachiHMFActionbar().showFab();
                baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.HOME, R.string.home_tab_timeline);
                break;

            case Constants.HOME_PAGER_WHOS_COOKING:
                baseActivity.getChachiHMFActionbar().showFab();
                baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.WHOS, R.string.actionbar_title_whos_cooking);
                break;

            case Constants.HOME_PAGER_WHATS_COOKING:
                baseActivity.getChachiHMFActionbar().showFab();
                baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.WHATS, R.string.actionbar_title_whats_cooking);
                break;

            case Constants.HOME_PAGER_MY_POSTS:
                baseActivity.getChachiHMFActionbar().showFab();
                baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.MY_POST, R.string.home_tab_my_post);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null && viewPager != null) {
            try {
                Fragment frag = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                // Only the timeline page gets the result forwarded, and only for non-guest users.
                if (frag instanceof TimelineFragment) {
                    if (!chachiApplication.isUserGuest()) {
                        frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } else {
                        FunctionUtils.showGuestUserDialog(getActivity());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            changeActionbarTitle(tab.getPosition());

            viewPager.setCurrentItem(tab.getPosition());
            // The true flag styles the selected tab's custom view, and onTabUnselected passes
            // false to undo it.
            adapter.changeTabView(tab.getPosition(), tab.getCustomView(), true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            adapter.changeTabView(tab.getPosition(), tab.getCustomView(), false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
