/*
 * Supplies the four home screen pages to a view pager and builds the matching tab views. getItem
 * creates a new fragment for each position by the HOME_PAGER constants. getTabView and
 * changeTabView style a tab by using the same position as an index into three parallel arrays of
 * titles, icons and selected icons. changeTabView only restyles a view that getTabView made, and
 * getTabView starts position 0 as the selected tab.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.fragments.MyPostsFragment;
import com.braviza.fragments.TimelineFragment;
import com.braviza.fragments.WhatIsCookingFragement;
import com.braviza.fragments.WhoIsCookingFragement;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;

/**
 * Class which represents Home Tab Page Adapter of a HomeActivity Class
 */
public class HomeAdapter extends FragmentStatePagerAdapter {

	/**
	 * The three arrays are indexed by tab position, so they must keep the same order and a length
	 * of four to match getCount.
	 */
	private int[] tabTitles = new int[]{R.string.home_tab_timeline,
			R.string.home_tab_whos_cooking, R.string.home_tab_whats_cooking, 
			R.string.home_tab_my_post};

	private int[] imageResId = {R.drawable.icon_tab_time_line,
			R.drawable.icon_tab_whos_cocking, R.drawable.icon_tab_whats_cocking,
			R.drawable.icon_tab_my_post};

	private int[] selectedImageResId = {R.drawable.icon_tab_time_line_selected,
			R.drawable.icon_tab_whos_cocking_selected, R.drawable.icon_tab_whats_cocking_selected,
			R.drawable.icon_tab_my_post_selected};

	private Activity activity;
	// variable which contains chachi application class object
	private ChachiApplication chachiApplication;


	public HomeAdapter(Activity activity, FragmentManager fm) {
		super(fm);

		// With a null activity both fields stay null and getTabView returns null; changeTabView
		// then skips that null view.
		if(activity != null) {
			this.chachiApplication = (ChachiApplication) activity.getApplication();
			this.activity = activity;
		}
	}

	/**
	 * Tab 1 --> Time Line Fragment
	 * Tab 2 --> Who's Cooking Fragment
	 * Tab 3 --> What's Cooking Fragment
	 * Tab 4 --> My Posts Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		// A position that matches none of the four constants leaves fragment null.
		Fragment fragment = null;
		switch (position) {
			case Constants.HOME_PAGER_TIMELINE:
				fragment = new TimelineFragment();
				break;
			case Constants.HOME_PAGER_WHOS_COOKING:
				WhoIsCookingFragement whoIsCookingFragement = new WhoIsCookingFragement();
				fragment = whoIsCookingFragement;
				break;
			case Constants.HOME_PAGER_WHATS_COOKING:
				WhatIsCookingFragement whatIsCookingFragement = new  WhatIsCookingFragement();
				fragment = whatIsCookingFragement;
				break;
			case Constants.HOME_PAGER_MY_POSTS:
				MyPostsFragment myPostsFragment = new MyPostsFragment();
				fragment = myPostsFragment;
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_UNCHANGED tells the pager to keep its existing pages even after
		// notifyDataSetChanged, so the fragments are not recreated.
		return POSITION_UNCHANGED;
	}


	public View getTabView(final int position) {
		TextView tv = null;

		if(activity != null) {
			// The root of custom_tab must itself be a TextView, since the inflated view is cast
			// directly.
			tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
			tv.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
			tv.setText(activity.getString(tabTitles[position]));

			if (position == 0) {
				// The icon goes in the top slot, the second argument, so it sits above the title
				// text.
				tv.setCompoundDrawablesWithIntrinsicBounds(0, selectedImageResId[position], 0, 0);
				tv.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, imageResId[position], 0, 0);
				tv.setTextColor(ContextCompat.getColor(activity, R.color.color_393939));
			}
		}

		return tv;
	}

	public void changeTabView(final int position, View v, boolean isSelected){
		if(v != null) {
			// v is expected to be the TextView returned by getTabView; any other view type fails
			// this cast.
			TextView tv = (TextView) v;
			if (isSelected) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, selectedImageResId[position], 0, 0);
				tv.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, imageResId[position], 0, 0);
				tv.setTextColor(ContextCompat.getColor(activity, R.color.color_393939));
			}
		}
	}
}
