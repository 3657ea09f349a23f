package com.braviza.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.database.DishDataSource;
import com.braviza.database.UserDishDataSource;
import com.braviza.fragments.AddPostFragment;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.GeoPoint;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserInfo;
import com.braviza.parser.JsonParser;

/**
 * The actions on a dish post shared by the post lists and the detail: open the detail or the
 * cook's profile, like, share, edit/delete/report, and the contact flow. It receives its own
 * responses first (like 112, delete 116, report 118, contact 127, distance check 128) to update
 * the local data, then hands each one on to the callback.
 */
public class DishActions implements IResponseHandler<GeneralResponseData> {

    private Activity activity;
    private ChachiApplication chachiApplication;
    private IResponseHandler<GeneralResponseData> callback;
    // the dish of the last delete request, sent with the delete broadcast
    private TimelineItemModel deleteItem;
    // the cook of the last distance check, contacted by requestAction
    private UserInfo targetUser;

    public DishActions(Activity activity) {
        this.activity = activity;
        this.chachiApplication = (ChachiApplication) activity.getApplicationContext();
    }

    public void setCallback(IResponseHandler<GeneralResponseData> callback) {
        this.callback = callback;
    }

    // the caller has already joined the time and the distance
    public void setPostDistanceAndLocation(Activity activity, UserInfo userInfo, String timeDistance, TextView textView) {
        textView.setText(timeDistance);
    }

    public void postDetailFragment(Fragment fragment, TimelineItemModel timelineItemModel, String transitionName, ImageView imageView) {
        Bundle args = new Bundle();
        args.putParcelable("timelineItemModel", timelineItemModel);
        args.putString(Constants.TRANSITION_NAME, transitionName);
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        postDetailFragment.setArguments(args);
        FragmentUtils.switchFragmentTransition(activity, fragment, postDetailFragment, imageView, transitionName, true, false);
    }

    public void chefDetailFragment(Fragment fragment, TimelineItemModel timelineItemModel, String transitionName, ImageView imageView) {
        Bundle args = new Bundle();
        args.putString(Constants.TRANSITION_NAME, transitionName);
        args.putLong("user_id", timelineItemModel.getUserInfo().getUser_id());
        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
        chefProfileFragment.setArguments(args);
        FragmentUtils.switchFragmentTransition(activity, fragment, chefProfileFragment, imageView, transitionName, true, false);
    }

    /**
     * Own posts can be edited or deleted, other users' posts reported.
     */
    public void showOptionDialog(final TimelineItemModel timelineItemModel) {
        final boolean isOwnPost = timelineItemModel.getUserInfo().getUser_id() == FunctionUtils.getLogInUserId(activity);
        String[] options = isOwnPost
                ? new String[]{activity.getString(R.string.txt_edit), activity.getString(R.string.txt_delete)}
                : new String[]{activity.getString(R.string.txt_report)};
        new AlertDialog.Builder(activity)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isOwnPost) {
                            sendDishRequest(timelineItemModel, Constants.POST_REPORT_REQUEST_CODE, Constants.HTTP_REPORT_POST);
                        } else if (which == 0) {
                            Bundle args = new Bundle();
                            args.putParcelable("dishPostItem", timelineItemModel);
                            AddPostFragment addPostFragment = new AddPostFragment();
                            addPostFragment.setArguments(args);
                            FragmentUtils.switchFragment(activity, addPostFragment, true, true);
                        } else {
                            deleteItem = timelineItemModel;
                            sendDishRequest(timelineItemModel, Constants.DELETE_POST_REQUEST_CODE, Constants.HTTP_DELETE_POST);
                        }
                    }
                })
                .show();
    }

    private void sendDishRequest(TimelineItemModel timelineItemModel, int requestCode, String serverMethod) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", timelineItemModel.getDish_id());
        sendRequest(params, requestCode, serverMethod, true);
    }

    private void sendRequest(ContentValues params, int requestCode, String serverMethod, boolean showLoader) {
        HttpRequestHandler request = new HttpRequestHandler(activity, requestCode, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + serverMethod);
    }

    /**
     * Likes an unliked dish and unlikes a liked one. The view shows the new state at once; the
     * model changes only with the server's dish, so a failed request rebinds the old state.
     */
    public void likeDish(TimelineItemModel timelineItemModel, TextView likeView) {
        int isLike = timelineItemModel.getIs_liked() > 0 ? 0 : 1;
        likeView.setCompoundDrawablesWithIntrinsicBounds(isLike == 1 ? R.drawable.icon_dish_like : R.drawable.icon_dish_unlike, 0, 0, 0);
        likeView.setText("" + (timelineItemModel.getCount_like() + (isLike == 1 ? 1 : -1)));

        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", timelineItemModel.getDish_id());
        params.put("switch", isLike);
        sendRequest(params, Constants.POST_LIKED_REQUEST_CODE, Constants.HTTP_POST_LIKE, false);
    }

    // shares the dish link, which opens the dish in the app
    public void sharePost(TimelineItemModel timelineItemModel) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, timelineItemModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, Constants.HTTP_BASE_URL_SHARE + timelineItemModel.getDish_id());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.txt_share)));
    }

    /**
     * First step of contacting a cook: the server checks the distance to the cook (128). On
     * success the owner calls requestAction.
     */
    public void sendCheckRadiusRequest(UserInfo userInfo) {
        targetUser = userInfo;
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", userInfo.getUser_id());
        GeoPoint geoPoint = chachiApplication.getCurrentGeoPoint();
        if (geoPoint != null && geoPoint.getLocation() != null) {
            params.put("longitude", geoPoint.getLocation().getLongitude());
            params.put("latitude", geoPoint.getLocation().getLatitude());
        }
        sendRequest(params, Constants.CHECK_RADIUS_REQUEST_CODE, Constants.HTTP_CHECK_RADIUS_REQUEST, true);
    }

    // asks for the checked cook's contact details (127); the owner then calls FunctionUtils.contactRequest
    public void requestAction() {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", targetUser.getUser_id());
        sendRequest(params, Constants.CONTACT_METHOD_REQUEST_CODE, Constants.HTTP_CONTACT_REQUEST, true);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int requestCode) {
        switch (requestCode) {
            case Constants.POST_LIKED_REQUEST_CODE:
                // the server's dish replaces the cached one and the one in the lists
                DishModel dishModel = JsonParser.getDishModelModel(response.getData());
                TimelineItemModel dish = dishModel.getDish();
                Utils.saveDishSpecificsAndImagesInList(dish);
                Utils.addUpdateDishPost(activity, dish, -1);
                Intent updateIntent = new Intent(Constants.BROADCAST_POST_UPDATE);
                updateIntent.putExtra("timelineItemModel", dish);
                activity.sendBroadcast(updateIntent);
                break;
            case Constants.DELETE_POST_REQUEST_CODE:
                // the dish leaves the local lists and every screen that shows it
                new DishDataSource(activity).deleteRecord(deleteItem.getDish_id());
                new UserDishDataSource(activity).deleteRecordById(deleteItem.getDish_id());
                Intent deleteIntent = new Intent(Constants.BROADCAST_POST_DELETE);
                deleteIntent.putExtra("timelineItemModel", deleteItem);
                activity.sendBroadcast(deleteIntent);
                break;
            case Constants.POST_REPORT_REQUEST_CODE:
                // no owner shows the report result
                MyToast.showToast(activity, response.getMessage(), Toast.LENGTH_SHORT);
                break;
        }
        callback.onSuccess(response, requestCode);
    }

    @Override
    public void onFailure(GeneralResponseData response, int requestCode) {
        callback.onFailure(response, requestCode);
    }

    @Override
    public void onInternetConnectionFailure(int requestCode) {
        callback.onInternetConnectionFailure(requestCode);
    }
}
