/*
 * Lists timeline posts in one layout. Each row shows the title, category, specifics, like count
 * and state, and the first thumbnail, plus a time text that has the distance added for other
 * users' posts. Clicks go through a DishActions helper, and most of them first store the row's
 * position in index. Guest users get the guest dialog in place of the more, like and follow
 * actions. DishActions reports network results back to this adapter, which shows toasts, starts
 * the contact flow, continues after a radius check, or redraws after a failed like.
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
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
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

public class MyPostsRecyclerAdapter extends RecyclerView.Adapter<MyPostsRecyclerAdapter.ViewHolder> implements IResponseHandler<GeneralResponseData>{
    private Activity activity;
    private Fragment fragment;
    private ChachiApplication chachiApplication;
    private List<TimelineItemModel> myPostsList;
    private int resource;

    private DishActions dishActions;
    /**
     * Starts at -1 and is set to the clicked row's position by the more, like, share and image
     * listeners; the layout and follow clicks leave it unchanged.
     */
    private int index =-1;
    /**
     * Holds the last user parsed from a contact response, so contactAction can repeat the request
     * without another network call.
     */
    private UserInfoModel targetedUserInfoModel;

    public MyPostsRecyclerAdapter(Activity activity, List<TimelineItemModel> myPostsList, int resource, Fragment fragment) {
        this.activity = activity;
        this.myPostsList = myPostsList;
        this.resource = resource;
        this.fragment = fragment;
        // The cast needs the application object to be ChachiApplication; any other class throws
        // ClassCastException here.
        chachiApplication=(ChachiApplication)activity.getApplicationContext();
        dishActions=new DishActions(this.activity);
        // Must run before any action is triggered, so that onSuccess and onFailure receive the
        // results.
        dishActions.setCallback(this); // responses of the dish actions come back to this adapter
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final TimelineItemModel timelineItem=myPostsList.get(position);
        // Position 4 gives "trans_image_my_post4". Each row gets a unique name, so the detail
        // transition targets the tapped image.
        final String transition_name="trans_image_my_post"+position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //transition name is to perform CustomTransition to post detail fragment.
            viewHolder.image_dish.setTransitionName(transition_name);
        }

        //// time text, with the distance for posts of other users

        String datetime = timelineItem.getDatetime();
        datetime = Utils.getChatTime(datetime,false);
        String time_distance_string = datetime;

        long user_id = FunctionUtils.getLogInUserId(activity);
        // The distance and the follow button appear only when the post's owner is not the
        // logged-in user; for time T and distance D the text becomes "T - D".
        if(timelineItem.getUserInfo().getUser_id() != user_id){
            time_distance_string += " - " + timelineItem.getUserInfo().getDistance();
            viewHolder.textView_follow_btn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView_follow_btn.setVisibility(View.GONE);
        }
        // DishActions receives the finished time and distance string and the target view, and
        // fills in the view itself.
        dishActions.setPostDistanceAndLocation(activity,timelineItem.getUserInfo(),time_distance_string,viewHolder.textView_time_distance);


        viewHolder.textView_dish_title.setText(timelineItem.getTitle());
        // The leading space separates the value from the title label that sits next to it.
        viewHolder.textView_category.setText(" " +timelineItem.getCategory().getName());
        viewHolder.textView_specifics.setText(" " +timelineItem.getSelectedSpecifics());
        // Concatenating with "" turns the int into text, so setText does not treat it as a
        // resource id.
        viewHolder.textView_like.setText("" + timelineItem.getCount_like());


        // Any positive is_liked value shows the liked icon; zero or below shows the unliked one.
        if(timelineItem.getIs_liked() >0) {
            viewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_like, 0, 0, 0);
        } else {
            viewHolder.textView_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dish_unlike, 0, 0, 0);
        }

        // A null or blank list hides the image; "a.jpg,b.jpg" shows a.jpg only.
        if(timelineItem.getDish_thumb_images()!=null && timelineItem.getDish_thumb_images().trim().length()>0) {
            String[] dishImages = timelineItem.getDish_thumb_images().split(",");
            viewHolder.image_dish.setVisibility(View.VISIBLE);
            ImageUtil.setImageFromServer(activity, dishImages[0],viewHolder.image_dish,R.drawable.image_dish);
        }else {
            viewHolder.image_dish.setVisibility(View.GONE);
        }


        viewHolder.imgBtn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest check runs before the multi-click check, so a guest gets the dialog
                // even on rapid taps.
                if(!chachiApplication.isUserGuest()) {
                    if (!Utils.isMultiClicked(activity)) {
                        index = position; // setting the index from where the action called.
                        dishActions.showOptionDialog(timelineItem);
                    }
                }else {
                    FunctionUtils.showGuestUserDialog(activity);
                }
            }
        });

        viewHolder.textView_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!chachiApplication.isUserGuest()) {
                    if (!Utils.isMultiClicked(activity)) {
                        index = position; // setting the index from where the action called.
                        dishActions.likeDish(timelineItem, viewHolder.textView_like);
                    }
                }else {
                    FunctionUtils.showGuestUserDialog(activity);
                }
            }
        });


        // Sharing has no guest check, so guests can share too.
        viewHolder.imgBtn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isMultiClicked(activity)) {
                    index = position; // setting the index from where the action called.
                    dishActions.sharePost(timelineItem);
                }
            }
        });

        // The follow click only checks for guests. It skips the multi-click check and does not set
        // index, and it starts the radius check whose success reaches onSuccess.
        viewHolder.textView_follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!chachiApplication.isUserGuest()) {
                    dishActions.sendCheckRadiusRequest(timelineItem.getUserInfo());
                }else {
                    FunctionUtils.showGuestUserDialog(activity);
                }

            }
        });
        /// a click on image_dish or on the layout opens the post detail, with the transition on image_dish
        viewHolder.image_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isMultiClicked(activity)) {
                    index = position; // setting the index from where the action called.
                    dishActions.postDetailFragment(fragment,timelineItem,transition_name,viewHolder.image_dish);
                }
            }
        });

        // Opens the same detail as an image tap but leaves index unchanged.
        viewHolder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isMultiClicked(activity)) {
                    dishActions.postDetailFragment(fragment,timelineItem,transition_name,viewHolder.image_dish);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return myPostsList.size();
    }

    // viewholder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_chef,image_dish;
        private final TextView textView_userName,textView_time_distance,textView_dish_title,textView_follow_btn,textView_category_title,textView_category,textView_specifics_title,textView_specifics;
        private final TextView textView_like;
        private final ImageButton imgBtn_share,imgBtn_more;
        private final LinearLayout layout_main;


        /**
         * Fonts are set once per holder. The chef image and user name are hidden for every row,
         * because the poster is not shown in this list.
         */
        ViewHolder(View v) {
            super(v);
            image_chef = (ImageView) v.findViewById(R.id.image_chef);
            textView_userName = (TextView) v.findViewById(R.id.textView_userName);
            textView_time_distance = (TextView) v.findViewById(R.id.textView_time_distance);
            image_dish= (ImageView) v.findViewById(R.id.image_dish);
            textView_dish_title = (TextView) v.findViewById(R.id.textView_dish_title);
            textView_follow_btn = (TextView) v.findViewById(R.id.textView_follow_btn);
            textView_category_title = (TextView) v.findViewById(R.id.textView_category_title);
            textView_category = (TextView) v.findViewById(R.id.textView_category);
            textView_specifics_title = (TextView) v.findViewById(R.id.textView_specifics_title);
            textView_specifics = (TextView) v.findViewById(R.id.textView_specifics);
            textView_like = (TextView) v.findViewById(R.id.textView_like);
            // The share button is looked up by the id textView_share.
            imgBtn_share = (ImageButton) v.findViewById(R.id.textView_share);
            imgBtn_more = (ImageButton) v.findViewById(R.id.imgBtn_more);
            layout_main = (LinearLayout) v.findViewById(R.id.layout_main);

            textView_time_distance.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textView_dish_title.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_BOLD));
            textView_category_title.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textView_category.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textView_specifics_title.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textView_specifics.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_REGULAR));
            textView_like.setTypeface(FontUtils.setFontFace(activity,FontUtils.OPENSANS_SEMI_BOLD));

            image_chef.setVisibility(View.GONE);
            textView_userName.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Results are told apart by the request code passed back by DishActions; other codes are
        // ignored.
        switch (request_code) {
            case Constants.POST_LIKED_REQUEST_CODE:
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);

                break;
            case Constants.DELETE_POST_REQUEST_CODE:
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);

                break;
            case Constants.CONTACT_METHOD_REQUEST_CODE:
                // If parsing returns null, the stored target stays as it was and no contact
                // request is made.
                UserInfoModel userInfoModel = JsonParser.getUserInfo(response.getData());
                if (userInfoModel != null) {
                    this.targetedUserInfoModel = userInfoModel;
                    FunctionUtils.contactRequest(activity, userInfoModel,fragment);

                }
                break;
            case Constants.CHECK_RADIUS_REQUEST_CODE:
                // Once the radius check succeeds, control goes back to DishActions to run its
                // pending action.
                this.dishActions.requestAction();
                break;

        }
    }

    // repeats the contact request for the last user returned by the radius check.
    public void contactAction(){
        // Does nothing until a contact response has stored a user.
        if(this.targetedUserInfoModel != null)
            FunctionUtils.contactRequest(activity, targetedUserInfoModel,fragment);

    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Every failure shows the server message. For a like, the redraw resets the like text and
        // icon from the model values.
        MyToast.showToast(activity,response.getMessage(),Toast.LENGTH_LONG);
        if(request_code == Constants.POST_LIKED_REQUEST_CODE){
            notifyDataSetChanged();
        }

    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // A connection failure shows no toast; only a like failure triggers a redraw, which resets
        // the like view.
        if(request_code == Constants.POST_LIKED_REQUEST_CODE){
            notifyDataSetChanged();
        }
    }

}
