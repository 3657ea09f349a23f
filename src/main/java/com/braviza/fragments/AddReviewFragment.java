/*
 * Lets the user post a new review for a dish or edit their existing one. The arguments read in
 * onCreate decide the mode: a passed-in review switches the title, button label, prefilled text
 * and rating, and the endpoint to edit mode. A tap on the post button sends the form as a POST,
 * with this fragment as the response callback. On success the returned dish is stored and
 * broadcast, an application flag is set, and the screen closes. baseActivity is only assigned in
 * onResume, so the back button and onSuccess depend on onResume having run first.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.DishReviewModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.ReviewItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

public class AddReviewFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private EditText editText_review;
    private RatingBar ratingbar_reviews;
    private ChachiApplication chachiApplication;
    private DashboardActivity baseActivity;

    private int dish_id;
    private ReviewItemModel myReviewItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();

        dish_id = getArguments().getInt("dish_id");

        if (getArguments().getParcelable("myReviewItem") != null) {
            myReviewItem = getArguments().getParcelable("myReviewItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a cloned inflater applies EditProfileTheme to this layout only,
        // leaving the host activity's theme unchanged.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.EditProfileTheme);
        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = themedInflater.inflate(R.layout.fragment_add_review, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        int string_res_id = myReviewItem == null ? R.string.add_review : R.string.edit_review;
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.ADD_REVIEW, string_res_id);
        // Routes the shared back button to this fragment's onClick while it is showing.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    private void initViews(View rootView) {
        editText_review = (EditText) rootView.findViewById(R.id.editText_review);
        TextView textView_post_btn = (TextView) rootView.findViewById(R.id.textView_post_btn);
        ratingbar_reviews = (RatingBar) rootView.findViewById(R.id.ratingbar_reviews);

        // In edit mode the form starts from the saved review, so submitting without changes
        // resends the same text and rating.
        if (myReviewItem != null) {
            editText_review.setText(myReviewItem.getReview());
            textView_post_btn.setText(R.string.edit_review);
            ratingbar_reviews.setRating(myReviewItem.getRating());
        }

        editText_review.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_post_btn.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_SEMI_BOLD));

        ratingbar_reviews.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        textView_post_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isMultiClicked(getActivity())) {
            switch (view.getId()) {
                case R.id.textView_post_btn:
                    if (myReviewItem == null) {
                        addReviews();
                    } else {
                        editReviews();
                    }
                    break;
                case R.id.actionbar_back_btn:
                    // The keyboard is closed before going back so it does not stay open over the
                    // previous screen.
                    Utils.closeKeyboardView(getActivity());
                    baseActivity.onBackPressed();
                    break;

                default:
                    break;
            }
        }
    }

    private void addReviews() {
        // Builds the form body from the signed-in user, the dish, the typed text and the bar's
        // float rating, which sends values such as 3.5 when the bar allows half steps. The request
        // code is the only difference from the edit call in the shared callbacks.
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", dish_id);
        params.put("review", editText_review.getText().toString());
        params.put("rating", ratingbar_reviews.getRating());

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.ADD_REVIEW_REQUEST_CODE, Constants.POST_REQUEST, true);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_ADD_REVIEW);
    }

    private void editReviews() {
        // Sends the same fields as addReviews plus dish_review_id, which names the saved review to
        // replace. myReviewItem must not be null here, which onClick guarantees.
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", dish_id);
        params.put("dish_review_id", myReviewItem.getDish_review_id());
        params.put("review", editText_review.getText().toString());
        params.put("rating", ratingbar_reviews.getRating());

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.EDIT_REVIEW_REQUEST_CODE, Constants.POST_REQUEST, true);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_EDIT_REVIEW);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        DishReviewModel dishReviewModel = JsonParser.getDishReviewModel(response.getData());
        if (dishReviewModel != null) {
            TimelineItemModel timelineItemModel = dishReviewModel.getDish();

            if (timelineItemModel != null) {
                Utils.addUpdateDishPost(getActivity(), dishReviewModel.getDish(), -1);
                Utils.saveDishSpecificsAndImagesInList(dishReviewModel.getDish());
                Intent intent = new Intent("com.chachi.update_post");
                intent.putExtra("timelineItemModel", timelineItemModel);
                getActivity().sendBroadcast(intent);
            }
        }

        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_LONG);
        // Marks that a review changed, so screens returned to can see it after this one is popped.
        chachiApplication.setIsReviewAddedOrUpdated(true);
        baseActivity.onBackPressed();
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_LONG);
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }
}
