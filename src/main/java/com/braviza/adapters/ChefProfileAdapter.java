package com.braviza.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.fragments.AboutMeFragment;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.MyPostsFragment;
import com.braviza.fragments.UserFollowersFragement;
import com.braviza.fragments.UserPostsFragment;
import com.braviza.models.UserInfo;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FunctionUtils;

/**
 * Class which represents Tab Page Adapter of a Chef Profile Screen
 */
public class ChefProfileAdapter extends FragmentStatePagerAdapter {

	private Activity activity;
	// variable which contains chachi application class object
	private ChachiApplication chachiApplication;

	// Counts shown on the tabs after the first one (posts, followers)
	private int tab_count = 3;
	/**
	 * Holds counts, not string ids. Slot 0 is the post count and slot 1 the follower count.
	 * getTabView reads slot position-1, so slot 2 is never read for tabs 0 to 2.
	 */
	private int[] tabCounts = new int[tab_count];

	/**
	 * Both icon arrays are indexed by tab position, so each needs at least tab_count entries.
	 */
	private int[] imageResId = {R.drawable.icon_chef_tab_about_me, R.drawable.icon_chef_tab_post, R.drawable.icon_chef_tab_follower};
	private int[] selectedImageResId = {R.drawable.icon_chef_tab_about_me_selected, R.drawable.icon_chef_tab_post_selected,
			R.drawable.icon_chef_tab_follower_selected};

	private UserInfo userInfo;
	/**
	 * Compared in getItem to choose own-profile or other-user fragments. The -1 only lasts until
	 * the constructor sets the logged-in id.
	 */
	private long user_id, login_user_id = -1;

	/**
	 * userInfo must be non-null. The counts are copied once here, so later changes to userInfo do
	 * not reach the tab labels unless a new adapter is built.
	 */
	public ChefProfileAdapter(Activity activity, FragmentManager fm, UserInfo userInfo) {
		super(fm);

		this.chachiApplication = (ChachiApplication) activity.getApplication();
		this.activity = activity;

		this.userInfo = userInfo;
		this.user_id = userInfo.getUser_id();
		tabCounts[0] = userInfo.getCount_posts();
		tabCounts[1] = userInfo.getCount_being_followed();
		this.login_user_id = FunctionUtils.getLogInUserId(activity);
	}

	/**
	 * Tab 1 --> About Me Fragment
	 * Tab 2 --> Posts Fragment
	 * Tab 3 --> Followers Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		// Stays null for positions outside 0 to 2; getCount keeps the pager within that range.
		Fragment fragment = null;
		switch (position) {
			case Constants.CHEF_PROFILE_PAGER_ABOUT_ME:
				AboutMeFragment aboutMeFragment = new AboutMeFragment();
				fragment = aboutMeFragment;

				Bundle bundle = new Bundle();
				bundle.putParcelable("userInfo", userInfo);
				aboutMeFragment.setArguments(bundle);
				break;

			case Constants.CHEF_PROFILE_PAGER_POSTS:
				// The viewed profile is the logged-in user's own, so MyPostsFragment is used and
				// gets no arguments.
				if(user_id == login_user_id){
					fragment = new MyPostsFragment();
				}else {
					UserPostsFragment userPostsFragment = new UserPostsFragment();
					Bundle b = new Bundle();
					b.putLong("user_id", user_id);
					userPostsFragment.setArguments(b);
					fragment = userPostsFragment;
				}
				break;

			case Constants.CHEF_PROFILE_PAGER_FOLLOWERS:
				/**
				 * If the profile belongs to the logged in user show his followers,
				 * otherwise show the followers of the viewed chef
				 */
				if(user_id == login_user_id){
					FollowersFragement followersFragement = new FollowersFragement();
					Bundle b = new Bundle();
					b.putBoolean("isActionbarHide", true);
					b.putLong("user_id", user_id);
					followersFragement.setArguments(b);
					fragment = followersFragement;
				}else {
					UserFollowersFragement userFollowersFragement = new UserFollowersFragement();
					Bundle b = new Bundle();
					b.putBoolean("isActionbarHide", true);
					b.putLong("user_id", user_id);
					userFollowersFragement.setArguments(b);
					fragment = userFollowersFragement;
				}
				break;

			default:
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return tab_count;
	}

	@Override
	public int getItemPosition(Object object) {
		// The base implementation returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the
		// existing fragments.
		return super.getItemPosition(object);
	}


	/**
	 * Getter Method for getting specific tab view based on its position
	 * @param position
	 * @return view
	 */
	public View getTabView(final int position) {
		View v;

		// Inflated with a null parent, so the layout params of the XML root are not applied.
		v=LayoutInflater.from(activity).inflate(R.layout.custom_tab_chef, null);

		TextView tv=(TextView)v.findViewById(R.id.textView_tab);
		if(position  == 0){
			tv.setCompoundDrawablesWithIntrinsicBounds(selectedImageResId[position], 0, 0, 0);
			tv.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
			// The first tab shows only its icon, with no count.
			tv.setText("");
		}else {
			tv.setCompoundDrawablesWithIntrinsicBounds(imageResId[position], 0, 0, 0);
			tv.setTextColor(ContextCompat.getColor(activity, R.color.color_393939));
			tv.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
			// Concatenating with "" makes the count text; setText(int) would treat it as a
			// resource id. For example, position 1 shows tabCounts[0] (posts) and position 2 shows
			// tabCounts[1] (followers).
			tv.setText(""+tabCounts[position-1]);
		}
		return v;
	}

	/**
	 * Method called when tab view changed
	 * @param position
	 * @param v
	 */
	public void changeTabView(final int position, View v, boolean isSelected){
		// Assumes the tab root is a RelativeLayout whose first child is the TextView, so
		// custom_tab_chef must keep that order.
		TextView tv = (TextView) ((RelativeLayout) v).getChildAt(0);
		if(isSelected){
			// Only the icon and colour change here; the count text and typeface set in getTabView
			// stay.
			tv.setCompoundDrawablesWithIntrinsicBounds(selectedImageResId[position], 0, 0, 0);
			tv.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
		}else{
			tv.setCompoundDrawablesWithIntrinsicBounds(imageResId[position], 0, 0, 0);
			tv.setTextColor(ContextCompat.getColor(activity, R.color.color_393939));
		}
	}
}
