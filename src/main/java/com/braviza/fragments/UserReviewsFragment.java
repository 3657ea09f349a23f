/*
 * Shows a target user's reviews in the same paging, pull-to-refresh list pattern as the posts
 * screen, but with nothing loaded from storage first. The list starts empty and fills only from a
 * paged POST request. The isActionbar argument decides both whether the first request shows a
 * loader and whether each resume sets up the hosting activity's action bar. The page and
 * request_type fields decide in onSuccess whether a response replaces the list or is appended to
 * it. Received items are also saved through Utils.addUpdateDishPost.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.UserReviewRecyclerAdapter;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.TimelineModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserReviewsFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private ChachiApplication chachiApplication;
    private TextView emptyView;
    /**
     * Read from the arguments and used twice: as showLoader for the first request and to gate the
     * action bar setup in onResume.
     */
    private boolean isActionbar;
    private UserReviewRecyclerAdapter userReviewRecyclerAdapter;
    private XRecyclerView recyclerView;
    private List<TimelineItemModel> reviewList;
    private long user_id;
    private Page page;
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;//1 for pagination, 2 for pull to refresh

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActionbar = getArguments().getBoolean("isActionbar");
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();

        reviewList = new ArrayList<>();
        user_id = getArguments().getLong("user_id");
        Utils.Log(Log.INFO, "DishPortalApp", "UserReviewsFragment => user_id : " + user_id);

        // A null page makes the first request ask for page 1 and makes its response be handled as
        // a first page.
        page = null;
        // Sent from onCreate, before the view exists; the response handlers therefore depend on
        // recyclerView and emptyView having been set by initViews.
        getUserReviews(isActionbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_reviews, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is set up on every resume, not only once, whenever isActionbar is true.
        if (isActionbar) {
            initActionBar();
        }

    }

    private void initActionBar() {
        // isActionbar may only be true when the host is a DashboardActivity, or this cast throws
        // ClassCastException.
        DashboardActivity baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.LIKED_DISHES, R.string.actionbar_title_reviewed_dishes);
        baseActivity.expandToolbar();
    }

    private void initViews(View rootView) {

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        // The own-profile empty message is set only when the target is the logged-in user; for
        // anyone else the layout's own text stays.
        if (user_id == chachiApplication.getUserInfo().getUser_id()) {
            emptyView.setText(R.string.reviewed_empty);
        }

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        userReviewRecyclerAdapter = new UserReviewRecyclerAdapter(getActivity(), reviewList, R.layout.list_item_user_review);
        recyclerView.setAdapter(userReviewRecyclerAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;//request type for pull to refresh
                getUserReviews(false);
            }

            @Override
            public void onLoadMore() {

                // No request is made before any page has arrived, when the total is 0, or when
                // current equals total; for example, total 4 with current 2 requests
                // page.getNext().
                if (page == null || page.getTotal() == 0 || page.getTotal() == page.getCurrent()) {
                    recyclerView.loadMoreComplete();
                } else {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;//own pagination
                    getUserReviews(false);
                }

            }
        });
    }

    /**
     * Api get user reviewed data
     */
    private void getUserReviews(boolean showLoader) {
        ContentValues params = new ContentValues();
        // The logged-in id is read from the application's user info on each request, not cached in
        // a field.
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", user_id);


        // A refresh or a missing page always asks for page 1; otherwise the next page from the
        // last response is requested.
        if (page != null && request_type != Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            params.put("page_no", page.getNext());
        } else {
            params.put("page_no", 1);
        }

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.USER_REVIEWS_REQUEST_CODE, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_REVIEWS);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {


        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());

        Utils.saveDishSpecificsAndImagesInList(timelineModel.getDish());

        // On a first page or a refresh the list is cleared before appending, and the empty view is
        // decided only in this branch.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            //First page or Pull to refresh request
            recyclerView.resetNoMore();
            reviewList.clear();

            if (timelineModel.getDish().size() <= 0) {
                //Empty list
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        // The new paging info drives the next page_no and the load-more stop check.
        page = timelineModel.getPage();

        // Reviews are stored under the same TYPE_USER_POST constant the posts screen uses, and no
        // stored rows are deleted here first.
        Utils.addUpdateDishPost(getActivity(), timelineModel.getDish(), Constants.TYPE_USER_POST);

        reviewList.addAll(timelineModel.getDish());
        userReviewRecyclerAdapter.notifyDataSetChanged();

        // Both completions are called whichever gesture started the request, so either spinner is
        // closed.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // The list and page stay as they were, so the next load-more retries the same page.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);

        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }
}
