/*
 * Renders the settings screen as a list of rows, each either a grey header or a tappable option
 * with an icon, plus an arrow or a switch. Binding takes each row's look from its
 * SettingsItemModel. Taps are routed by reading the row's text back from the TextView and
 * comparing it with string resources, so a title that matches none of them does nothing on tap.
 * The "Logout" branch casts the host activity to DashboardActivity, so that row works only when
 * the adapter is hosted there.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.fragments.AboutFragment;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.FollowingFragement;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.models.SettingsItemModel;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.List;

public class SettingsRecyclerAdapter extends RecyclerView.Adapter<SettingsRecyclerAdapter.ViewHolder> {
    private Activity activity;
    private List<SettingsItemModel> settingsList;
    /**
     * Layout resource inflated for every row; it must contain every id the ViewHolder looks up.
     */
    private int resource;
    private ChachiApplication chachiApplication;

    public SettingsRecyclerAdapter(Activity activity, List<SettingsItemModel> settingsList, int resource) {
        this.activity = activity;
        this.settingsList = settingsList;
        this.resource = resource;
        // The cast throws ClassCastException unless the app's Application class is
        // ChachiApplication.
        chachiApplication = (ChachiApplication) activity.getApplication();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row proper layout params while
        // leaving RecyclerView to attach it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final SettingsItemModel settingsItemModel = settingsList.get(position);
        viewHolder.txtview_settings.setText(settingsItemModel.getTitle());

        // Both branches set the arrow, the switch, the drawable, the colour and the size, because
        // holders are recycled: a header bound into a holder last used for an option would
        // otherwise keep that option's icon and arrow.
        if (settingsItemModel.isHeader()) {
            viewHolder.image_right_arrow.setVisibility(View.GONE);
            viewHolder.switch_notification.setVisibility(View.GONE);
            viewHolder.txtview_settings.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.txtview_settings.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
            viewHolder.txtview_settings.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_font_large_regular));
        } else {
            // The notifications row is found by a case-insensitive title match against the
            // localized string, and it shows a switch instead of the arrow. The tap routing below
            // uses case-sensitive equals.
            if (settingsItemModel.getTitle().equalsIgnoreCase(activity.getResources().getString(R.string.notifications))) {
                viewHolder.image_right_arrow.setVisibility(View.GONE);
                viewHolder.switch_notification.setVisibility(View.VISIBLE);

            } else {
                viewHolder.image_right_arrow.setVisibility(View.VISIBLE);
                viewHolder.switch_notification.setVisibility(View.GONE);
            }
            // getImage() is a drawable resource id drawn at the text's start; headers pass 0 to
            // clear it.
            viewHolder.txtview_settings.setCompoundDrawablesWithIntrinsicBounds(settingsItemModel.getImage(), 0, 0, 0);
            viewHolder.txtview_settings.setTextColor(activity.getResources().getColor(R.color.color_black));
            viewHolder.txtview_settings.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_font_regular_large));
        }

        // The separator is controlled per item, so the model decides where groups visually break.
        if (settingsItemModel.isShowSeperator()) {
            viewHolder.view_seperator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_seperator.setVisibility(View.GONE);
        }


        // A new listener replaces the old one on each bind. It reads the TextView's current text
        // at click time, not the model.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The routing runs only when Utils.isMultiClicked returns false.
                if (!Utils.isMultiClicked(activity)) {
                    String selected_option = viewHolder.txtview_settings.getText().toString();

                    // Exact, case-sensitive comparison; a header whose title equals one of these
                    // strings would also react.
                    if (selected_option.equals(activity.getResources().getString(R.string.my_profile))) {
                        MyToast.showToast(activity, "My Profile", Toast.LENGTH_SHORT);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.followers))) {
                        // A new fragment instance is created on each tap.
                        FragmentUtils.switchFragment(activity, new FollowersFragement(), true, true);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.following))) {
                        FragmentUtils.switchFragment(activity, new FollowingFragement(), true, true);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.liked_dishes))) {
                        FragmentUtils.switchFragment(activity, new LikedDishesFragement(), true, true);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.about_us))) {
                        FragmentUtils.switchFragment(activity, new AboutFragment(), true, true);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.privacy_policy))) {
                        FragmentUtils.switchFragment(activity, new PrivacyPolicyFragment(), true, true);

                    } else if (selected_option.equals(activity.getResources().getString(R.string.terms_condition))) {
                        FragmentUtils.switchFragment(activity, new TermsConditionFragment(), true, true);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.logout))) {
                        ((DashboardActivity) activity).logOut();

                    } else if (selected_option.equals(activity.getResources().getString(R.string.reviews))) {
                        MyToast.showToast(activity, "Reviews", Toast.LENGTH_SHORT);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.notifications))) {
                        MyToast.showToast(activity, "Notifications", Toast.LENGTH_SHORT);
                    } else if (selected_option.equals(activity.getResources().getString(R.string.rewards))) {
                        MyToast.showToast(activity, "Rewards", Toast.LENGTH_SHORT);

                    }
                }//end if of multiple clicks

            }
        });

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the owner must notify the adapter after changing it.
        return settingsList.size();
    }

    /**
     * Non-static so it can reach the outer activity for the typeface.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtview_settings;
        private final View view_seperator;
        private final CardView cardView;
        private final ImageView image_right_arrow;
        private final SwitchCompat switch_notification;

        ViewHolder(View v) {
            super(v);
            txtview_settings = (TextView) v.findViewById(R.id.txtview_settings);
            view_seperator = v.findViewById(R.id.view_seperator);
            cardView = (CardView) v.findViewById(R.id.cardView);
            image_right_arrow = (ImageView) v.findViewById(R.id.image_right_arrow);
            switch_notification = (SwitchCompat) v.findViewById(R.id.switch_notification);
            // Font is applied once per holder at creation, not on every bind.
            txtview_settings.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

        }
    }


}
