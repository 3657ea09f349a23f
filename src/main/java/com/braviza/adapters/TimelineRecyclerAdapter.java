/*
 * Shows timeline posts as cards and passes each card action (open post or chef detail, options,
 * follow, like, share) to one shared DishActions instance. Server results come back to this
 * adapter through IResponseHandler because the constructor registers it as the DishActions
 * callback. onSuccess routes each result by request code. A contact-method result is also kept, so
 * contactAction can repeat the contact request later. Failed or offline like requests rebind every
 * row from the models. Guests get a dialog instead of the options, follow and like actions.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.database.PredefinedMessagesDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.PredefinedMessageItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.DishActions;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.List;

public class TimelineRecyclerAdapter extends RecyclerView.Adapter<TimelineRecyclerAdapter.ViewHolder>
        implements IResponseHandler<GeneralResponseData> {
    private Activity activity;
    private List<TimelineItemModel> timelineList;
    private List<PredefinedMessageItemModel> predefined_list;
    private int resource;

    private UserDataSource userDataSource;
    private Fragment fragment;
    private ChachiApplication chachiApplication;
    private PredefinedMessagesDataSource predefinedMessageDataSource;
    private DishActions dishActions;
    /**
     * User parsed from the last successful CONTACT_METHOD response; null until one arrives, which
     * makes contactAction a no-op.
     */
    private UserInfoModel targetedUserInfoModel;
/**
 * Set to the bind-time position of the last like tap; -1 before any like tap.
 */
private int index =-1;

    public TimelineRecyclerAdapter(Activity activity, List<TimelineItemModel> timelineList, int resource, Fragment fragment) {
        this.activity = activity;
        this.timelineList = timelineList;
        this.resource = resource;
        this.fragment = fragment;
        userDataSource = new UserDataSource(activity);
        // Throws ClassCastException unless the application context is a ChachiApplication.
        chachiApplication = (ChachiApplication) activity.getApplicationContext();
        predefinedMessageDataSource = new PredefinedMessagesDataSource(this.activity);
        dishActions = new DishActions(this.activity);
        // Registers this adapter for the results of every request the shared DishActions makes,
        // from any row.
        dishActions.setCallback(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final TimelineItemModel timelineItem = timelineList.get(position);
        viewHolder.textView_userName.setText(timelineItem.getUserInfo().getName());

        String datetime = Utils.getChatTime(timelineItem.getDatetime(), false);
        String time_distance_string = datetime;
        // For other users' posts the distance is appended and a follow button is shown. For
        // example, a time "5 min" and distance "2 km" give "5 min - 2 km". The user's own posts
        // show only the time.
        long user_id = FunctionUtils.getLogInUserId(activity);

        if (timelineItem.getUserInfo().getUser_id() != user_id) {
            time_distance_string = time_distance_string + " - " + timelineItem.getUserInfo().getDistance();
            viewHolder.textView_follow_btn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView_follow_btn.setVisibility(View.GONE);
        }


        // Exact, case-sensitive match on "chef"; every other type hides the cap.
        if (timelineItem.getUserInfo().getUser_type().equals("chef")) {
            viewHolder.image_chef_cap.setVisibility(View.VISIBLE);

        } else {
            viewHolder.image_chef_cap.setVisibility(View.GONE);
        }


        // DishActions receives the assembled text and the target view, and fills that TextView
        // itself.
        dishActions.setPostDistanceAndLocation(this.activity, timelineItem.getUserInfo(), time_distance_string, viewHolder.textView_time_distance);

        viewHolder.textView_dish_title.setText(timelineItem.getTitle());
        // A leading space separates the value from its title label; the category must be non-null.
        viewHolder.textView_category.setText(" " + timelineItem.getCategory().getName());
        ImageUtil.setImageFromServer(activity, timelineItem.getUserInfo().getThumb(), viewHolder.image_chef, R.drawable.user_placeholder);

        viewHolder.textView_specifics.setText(" " + timelineItem.getSelectedSpecifics());
        // Concatenation makes a String. Passing the int to setText would select the resource-id
        // overload.
        viewHolder.textView_like.setText("" + timelineItem.getCount_like());

        // Position makes each row's shared-element name unique, e.g. row 3 gets
        // "trans_image_timeline3". The same name goes to the detail fragment so the transition can
        // match, and names are set only on API 21 (Lollipop) and above.
        final String transition_name = "trans_image_timeline" + position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.image_dish.setTransitionName(transition_name);
        }

        final String transition_name_chef_image = "trans_image_timeline_chef_image" + position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.image_chef.setTransitionName(transition_name_chef_image);
        }

        // The thumbnails are one comma-separated string and only the first entry is shown, e.g.
        // "a.jpg,b.jpg" loads "a.jpg". A null or blank value hides the image.
        if (timelineItem.getDish_thumb_images() != null && timelineItem.getDish_thumb_images().trim().length() > 0) {
            String dishImages[] = timelineItem.getDish_thumb_images().split(",");
            viewHolder.image_dish.setVisibility(View.VISIBLE);
            ImageUtil.setImageFromServer(activity, dishImages[0], viewHolder.image_dish, R.drawable.image_dish);
        } else {
            viewHolder.image_dish.setVisibility(View.GONE);
        }

        // Any positive is_liked counts as liked; zero or negative shows the unliked icon.
        if (timelineItem.getIs_liked() > 0)
            viewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_like, 0, 0, 0);
        else
            viewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_unlike, 0, 0, 0);

        viewHolder.image_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isMultiClicked(activity)) {

                    dishActions.postDetailFragment(fragment, timelineItem, transition_name, viewHolder.image_dish);
                }//end if of multiple clicks
            }
        });

        viewHolder.image_chef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isMultiClicked(activity)) {
                    dishActions.chefDetailFragment(fragment, timelineItem, transition_name_chef_image, viewHolder.image_chef);
                }//end if of multiple clicks
            }
        });

        // Tapping anywhere on the card opens the same post detail as the dish image, with the same
        // transition name.
        viewHolder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isMultiClicked(activity)) {
                    dishActions.postDetailFragment(fragment, timelineItem, transition_name, viewHolder.image_dish);
                }//end if of multiple clicks
            }
        });

        viewHolder.imgBtn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isMultiClicked(activity)) {
                    // The options dialog is for signed-in users only; guests get the guest dialog.
                    if (!chachiApplication.isUserGuest()) {

                        dishActions.showOptionDialog(timelineItem);
                    } else {
                        FunctionUtils.showGuestUserDialog(activity);
                    }

                }//end if of multiple clicks
            }
        });

        // Unlike the listeners above, the follow, like and share listeners don't check
        // Utils.isMultiClicked.
        viewHolder.textView_follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!chachiApplication.isUserGuest()) {
                    // The success of this request arrives as CHECK_RADIUS_REQUEST_CODE, which
                    // calls requestAction on the same DishActions.
                    dishActions.sendCheckRadiusRequest(timelineItem.getUserInfo());
                } else {
                    FunctionUtils.showGuestUserDialog(activity);
                }
            }
        });
        viewHolder.textView_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!chachiApplication.isUserGuest()) {
                    // Records the bind-time position captured by this listener.
                    index =position;
                    dishActions.likeDish(timelineItem,viewHolder.textView_like);
                } else {
                    FunctionUtils.showGuestUserDialog(activity);
                }
            }
        });
        viewHolder.imgBtn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dishActions.sharePost(timelineItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        return timelineList.size();
    }


    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        switch (request_code) {
            // Like and delete successes only toast the server's message; the list is not changed
            // here.
            case Constants.POST_LIKED_REQUEST_CODE:
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);
                break;
            case Constants.DELETE_POST_REQUEST_CODE:
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);
                break;
            case Constants.CONTACT_METHOD_REQUEST_CODE:

                // If the response data parses to no user, nothing happens and
                // targetedUserInfoModel is unchanged.
                UserInfoModel userInfoModel = JsonParser.getUserInfo(response.getData());
                if (userInfoModel != null) {
                    targetedUserInfoModel = userInfoModel;
                    FunctionUtils.contactRequest(activity, userInfoModel, fragment);
                }
                break;
            case Constants.CHECK_RADIUS_REQUEST_CODE:
                dishActions.requestAction();
                break;
            default:
                break;
        }//end switch

    }//end onSuccess

    /**
     * Repeats the contact request for the user from the last contact-method response, with the
     * same fragment.
     */
    public void contactAction() {
        if (targetedUserInfoModel != null) {

            FunctionUtils.contactRequest(activity, targetedUserInfoModel, fragment);
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Every failed request shows the server's message, so response must be non-null.
        MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);
        if (request_code == Constants.POST_LIKED_REQUEST_CODE) {
            // A failed like rebinds all rows from timelineList, resetting the like text and icon
            // to the model values.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // With no connection there is no toast; only like requests trigger the rebind.
        if (request_code == Constants.POST_LIKED_REQUEST_CODE) {
            notifyDataSetChanged();
        }
    }





    /**
     * Non-static so it can use the outer activity for typefaces.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_chef;
        private final TextView textView_userName;
        private final TextView textView_time_distance;
        private final ImageView image_dish;
        private final ImageView image_chef_cap;
        private final TextView textView_dish_title;
        private final TextView textView_follow_btn;
        private final TextView textView_category_title;
        private final TextView textView_category;
        private final TextView textView_specifics_title;
        private final TextView textView_specifics;
        private final TextView textView_like;
        private final ImageButton imgBtn_share;
        private final ImageButton imgBtn_more;
        private final LinearLayout layout_main;


        ViewHolder(View v) {
            super(v);
            image_chef = (ImageView) v.findViewById(R.id.image_chef);
            textView_userName = (TextView) v.findViewById(R.id.textView_userName);
            textView_time_distance = (TextView) v.findViewById(R.id.textView_time_distance);
            image_dish = (ImageView) v.findViewById(R.id.image_dish);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textView_dish_title = (TextView) v.findViewById(R.id.textView_dish_title);
            textView_follow_btn = (TextView) v.findViewById(R.id.textView_follow_btn);
            textView_category_title = (TextView) v.findViewById(R.id.textView_category_title);
            textView_category = (TextView) v.findViewById(R.id.textView_category);
            textView_specifics_title = (TextView) v.findViewById(R.id.textView_specifics_title);
            textView_specifics = (TextView) v.findViewById(R.id.textView_specifics);
            textView_like = (TextView) v.findViewById(R.id.textView_like);
            // The share button is looked up by the id textView_share, and that view must be an
            // ImageButton or the cast fails.
            imgBtn_share = (ImageButton) v.findViewById(R.id.textView_share);
            imgBtn_more = (ImageButton) v.findViewById(R.id.imgBtn_more);
            layout_main = (LinearLayout) v.findViewById(R.id.layout_main);
            // Typefaces are applied once when the holder is created; binding never changes them.
            textView_userName.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));
            textView_time_distance.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_dish_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_BOLD));

            textView_follow_btn.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textView_category_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_category.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_specifics_title.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
            textView_specifics.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

            textView_like.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));

        }
    }
}
