package com.braviza.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.FollowingFragement;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.UserInfo;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.Utils;

import java.util.List;

/**
 * Class which represents FollowRecyclerAdapter as a Adapter which lists trackers or tracked users.
 * It is used to unfollow a Chef or any specific user with the help of web service as well as delete item from this list.
 */
public class FollowRecyclerAdapter extends RecyclerView.Adapter<FollowRecyclerAdapter.ViewHolder> implements View.OnClickListener, IResponseHandler<GeneralResponseData>{

    private Activity activity;
    private List<UserInfo> followList;
    /**
     * position is one shared slot for the row whose unfollow was last requested. It is set on
     * click and read by sendUnFollowRequest; onSuccess finds the row by the user in the reply.
     */
    private int resource, position;

    /**
     * "trackers" hides the delete icon, and "tracking" shows it and enables unfollow. Other values
     * leave the layout's default visibility.
     */
    private String type;
    // contains chachi application class object
    private ChachiApplication chachiApplication;

    // contains fragment class object
    private Fragment fragment;

    /**
     * Constructor
     * @param activity
     * @param followList
     * @param resource
     * @param type specify if type is trackers than need to hide delete button on this view
     *             otherwise show it.
     *             1:if type is trackers than need to hide delete button on this view
     *             2: if type is tracking than need to show delete button on this view
     */
    public FollowRecyclerAdapter(Activity activity, List<UserInfo> followList, int resource, String type) {
        this.activity = activity;
        this.followList = followList;
        this.resource = resource;
        this.type = type;
        chachiApplication = (ChachiApplication) this.activity.getApplicationContext();
    }

    /**
     * Only this constructor sets fragment. The other leaves it null, so onSuccess then skips the
     * empty-view update.
     */
    public FollowRecyclerAdapter(Activity activity, List<UserInfo> followList, int resource, String type, Fragment fragment) {
        this.activity = activity;
        this.followList = followList;
        this.resource = resource;
        this.type = type;
        this.fragment = fragment;
        chachiApplication = (ChachiApplication) this.activity.getApplicationContext();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon_delete;
        private final ImageView image_follow,image_chef_cap;
        private final TextView textview_user_name;

        ViewHolder(View v) {
            super(v);
            this.icon_delete = (ImageView) v.findViewById(R.id.icon_delete);
            this.image_follow = (ImageView) v.findViewById(R.id.image_follow);
            this.image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            this.textview_user_name = (TextView) v.findViewById(R.id.textview_user_name);

            // Delete-icon visibility is decided once per holder from type, not on each bind.
            if(type == "trackers"){
                icon_delete.setVisibility(View.GONE);
            }else if(type == "tracking"){
                icon_delete.setVisibility(View.VISIBLE);
            }

            textview_user_name.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final UserInfo userItemModel = followList.get(i);

        ImageUtil.setImageFromServer(activity, userItemModel.getThumb(),
                viewHolder.image_follow, R.drawable.user_placeholder);

        viewHolder.textview_user_name.setText(userItemModel.getName());

        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Name : "+ userItemModel.getName());
        // getName() must be non-null here, or length() throws.
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Name Length : "+ userItemModel.getName().length());

        // getUser_type() must be non-null. Both branches set visibility so a recycled row never
        // keeps the previous user's chef cap.
        if(userItemModel.getUser_type().equals("chef")){
            viewHolder.image_chef_cap.setVisibility(View.VISIBLE);
        }else{
            viewHolder.image_chef_cap.setVisibility(View.GONE);
        }

        if(type == "tracking") {
            /**
             * Send un follow request for this user; the item is removed from the list on success.
             */
            viewHolder.icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps so the same row is not sent twice.
                    if (!Utils.isMultiClicked(activity)) {
                        // Copies the bind-time index into the shared field before the request
                        // reads it.
                        position = i;
                        sendUnFollowRequest();
                    }
                }
            });
        }

        viewHolder.image_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isMultiClicked(activity)) {
                    ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                    Bundle b = new Bundle();
                    // The profile screen receives only the tapped user's id.
                    b.putLong("user_id", userItemModel.getUser_id());
                    chefProfileFragment.setArguments(b);
                    FragmentUtils.switchFragment(activity, chefProfileFragment, true, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return followList.size();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // Removes the row of the user the server unfollowed, then redraws the whole list.
        int index = Utils.getUserItemIndexInList(followList, JsonParser.getUserInfo(response.getData()).getUserInfo());
        if (index > -1) followList.remove(index);
        notifyDataSetChanged();

        // The empty view is updated only when the adapter was built with a FollowingFragement.
        if(fragment != null && fragment instanceof FollowingFragement){
            ((FollowingFragement)fragment).showEmptyViewIfListEmpty(followList);
        }
    }

    /**
     * On failure the list is left unchanged.
     */
    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
    }


    /**
     * Send an request to web service to unfollow a specific chef.
     */
    private void sendUnFollowRequest() {
        ContentValues params = new ContentValues();
        UserInfo userItemModel = followList.get(position);
        // user_id is the logged-in user from the application and target_user_id is the tapped
        // row's user.
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id",userItemModel.getUser_id());
        params.put("switch", 0);

        HttpRequestHandler request = new HttpRequestHandler(activity, Constants.FOLLOW_CODE, Constants.POST_REQUEST, true);
        // The outcome arrives in this adapter's onSuccess, onFailure or
        // onInternetConnectionFailure.
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_FOLLOW);
    }

}
