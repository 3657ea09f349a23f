/*
 * Shows a feed of user activity entries as cards, and a tap on a card opens either a user's
 * profile or the detail screen of a dish. For dish entries the adapter is its own network
 * callback: a tap stores the tapped position in a shared field, getDish posts a request, and
 * onSuccess or onFailure handles the reply later. On success the fetched dish is saved locally and
 * opened. On failure the entry at the stored position supplies the dish id to remove from the
 * local store, so that field ties each reply to the last dish tap.
 */
package com.braviza.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.database.DishDataSource;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.ActivityItemModel;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.TimelineItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<ActivityRecyclerAdapter.ViewHolder>
        implements IResponseHandler<GeneralResponseData> {

    private Activity activity;
    private List<ActivityItemModel> activityList;
    private int resource;
    private ChachiApplication chachiApplication;
    /**
     * Position of the last tapped dish entry; set before each getDish call and read only in
     * onFailure.
     */
    private int position;

    public ActivityRecyclerAdapter(Activity activity, List<ActivityItemModel> activityList, int resource) {
        this.activity = activity;
        this.activityList = activityList;
        this.resource = resource;
        // The cast requires the app's Application object to be a ChachiApplication, otherwise it
        // throws ClassCastException.
        this.chachiApplication = (ChachiApplication) activity.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ActivityItemModel activityItemModel = activityList.get(position);
        String datetime = Utils.getChatTime(activityItemModel.getDatetime(), true);

        String imageUrl;
        int default_placeholder;
        // A like entry shows the liked item's image with the dish placeholder; every other entry
        // type shows the acting user's thumbnail with the user placeholder.
        if (activityItemModel.getEntity_type().equals("like")) {
            imageUrl = activityItemModel.getImage();
            default_placeholder = R.drawable.image_dish;
        } else {
            imageUrl = activityItemModel.getUser().getThumb();
            default_placeholder = R.drawable.user_placeholder;
        }
        ImageUtil.setImageFromServer(activity, imageUrl, viewHolder.image_user, default_placeholder);
        viewHolder.textView_message.setText(activityItemModel.getMessage());
        viewHolder.textView_activity_time.setText(datetime);
        // Set in both branches because holders are recycled and may still carry the previous row's
        // visibility.
        if (activityItemModel.getUser().getUser_type().equals("chef")) {
            viewHolder.image_chef_cap.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image_chef_cap.setVisibility(View.GONE);
        }


        // A new listener replaces the old one on each bind, so the captured item and position
        // always match the row now shown.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are filtered out here, so that a quick double tap does not
                // open two screens or send two requests.
                if (!Utils.isMultiClicked(activity)) {
                    if (activityItemModel.getEntity_type().equals("user_follow")) {
                        sendToUserProfile(activityItemModel.getUser().getUser_id());
                    } else if (activityItemModel.getEntity_type().equals("dish_create")) {
                        // Recorded before the request so that onFailure can find this entry's dish
                        // id. The dish_create, review and like entries all take this path, and
                        // entry types other than the five listed do nothing on tap.
                        ActivityRecyclerAdapter.this.position = position;
                        getDish(activityItemModel.getEntity_id());
                    } else if (activityItemModel.getEntity_type().equals("review")) {
                        ActivityRecyclerAdapter.this.position = position;
                        getDish(activityItemModel.getEntity_id());
                    } else if (activityItemModel.getEntity_type().equals("like")) {
                        ActivityRecyclerAdapter.this.position = position;
                        getDish(activityItemModel.getEntity_id());
                    } else if (activityItemModel.getEntity_type().equals("user_request")) {
                        sendToUserProfile(activityItemModel.getUser().getUser_id());
                    }
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return activityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView image_user;
        private final ImageView image_chef_cap;
        private final TextView textView_message;
        private final TextView textView_activity_time;

        ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            image_user = (ImageView) v.findViewById(R.id.image_user);
            image_chef_cap = (ImageView) v.findViewById(R.id.image_chef_cap);
            textView_message = (TextView) v.findViewById(R.id.textView_message);
            textView_activity_time = (TextView) v.findViewById(R.id.textview_activity_time);
            textView_message.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_SEMI_BOLD));
            textView_activity_time.setTypeface(FontUtils.setFontFace(activity, FontUtils.OPENSANS_REGULAR));

        }
    }

    /**
     * Posts the current user's id and the dish id. The reply returns to this adapter's onSuccess
     * or onFailure tagged with GET_DISH_REQUEST_CODE.
     */
    private void getDish(long dish_id) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", dish_id);
        HttpRequestHandler request = new HttpRequestHandler(activity,
                Constants.GET_DISH_REQUEST_CODE, Constants.POST_REQUEST, true);
        // Callback and body are attached before sendRequest so the request carries both and its
        // reply reaches this adapter.
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_GET_DISH);
    }


    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        switch (request_code) {
            case Constants.GET_DISH_REQUEST_CODE:
                DishModel dishModel = JsonParser.getDishModelModel(response.getData());
                TimelineItemModel dishItem = dishModel.getDish();

                // The single dish is wrapped in a list because the Utils save helpers take a list;
                // it is saved before the detail screen opens.
                List<TimelineItemModel> timelineList = new ArrayList<>();
                timelineList.add(dishItem);
                Utils.saveDishSpecificsAndImagesInList(timelineList);
                Utils.addUpdateDishPost(activity, timelineList, -1);

                PostDetailFragment postDetailFragment = new PostDetailFragment();
                Bundle b = new Bundle();
                // The dish is handed to the detail fragment as a Parcelable under the key
                // timelineItemModel.
                b.putParcelable("timelineItemModel", dishItem);
                postDetailFragment.setArguments(b);
                FragmentUtils.switchFragment(activity, postDetailFragment, true, true);
                break;
        }


    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Shows the server's message first; request_code is not checked because getDish is the
        // only request this adapter sends.
        MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_LONG);

        //delete the locally stored dish if it no longer exists
        long dish_id = activityList.get(position).getEntity_id();
        DishDataSource dishDataSource = new DishDataSource(activity);
        // Uses the position stored at tap time, and deletes only when a record with that id exists
        // locally.
        if (dishDataSource.isRecordExist(dish_id)) {
            dishDataSource.deleteRecord(dish_id);
        }

    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }

    /**
     * Opens the profile screen with the user id in the bundle under user_id; follow and request
     * entries both come here.
     */
    private void sendToUserProfile(long user_id) {
        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
        Bundle b = new Bundle();
        b.putLong("user_id", user_id);
        chefProfileFragment.setArguments(b);
        FragmentUtils.switchFragment(activity, chefProfileFragment, true, true);
    }

}
