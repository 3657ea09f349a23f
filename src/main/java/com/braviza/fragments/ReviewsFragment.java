/*
 * Shows the paged list of reviews for one dish, fetched over HTTP using the dish id from the
 * fragment arguments and the current user's id. onCreate checks a local record to decide whether
 * the dish is the user's own post, then starts the first request. onSuccess either replaces the
 * list (first load or pull-to-refresh) or appends the next page, and keeps the returned Page to
 * drive later load-more calls. The field request_type is set by the recycler's loading listener
 * before each request, and both getReviews and onSuccess read it to choose between page 1 and the
 * next page. The floating button opens AddReviewFragment, passing the user's own review when the
 * server returned one.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.MyReviewRecyclerAdapter;
import com.braviza.database.UserDataSource;
import com.braviza.database.UserDishDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.models.ReviewItemModel;
import com.braviza.models.ReviewModel;
import com.braviza.models.UserDish;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReviewsFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private TextView emptyView;
    private DashboardActivity baseActivity;
    private XRecyclerView recyclerView;
    private MyReviewRecyclerAdapter reviewRecyclerAdapter;
    private List<ReviewItemModel> reviewsList;
    /**
     * Last Page returned by the server. It is null until the first success and is reset to null in
     * onResume after a review change, which makes the next response replace the list instead of
     * appending to it.
     */
    private Page page;
    // 1: load next page, 2: refresh from the first page
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE, dish_id;
    private ReviewItemModel myReviewItem = null;
    private FloatingActionButton fab;
    private ChachiApplication chachiApplication;
    /**
     * Set in onCreate when a local TYPE_USER_POST record links this user to this dish; it makes
     * initActionBar hide the floating button.
     */
    private boolean isMyDish = false; // true: viewing user own post,


    public ReviewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "dish_id" key yields 0 from getInt; a null arguments bundle would throw here.
        dish_id = getArguments().getInt("dish_id");
        reviewsList = new ArrayList<>();
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        UserDishDataSource userDishDataSource = new UserDishDataSource(getActivity());
        UserDish userDish = new UserDish();
        userDish.setUser_id(chachiApplication.getUserInfo().getUser_id());
        userDish.setDish_id(dish_id);
        userDish.setType(Constants.TYPE_USER_POST);
        if (userDishDataSource.isRecordExist(userDish)) {
            isMyDish = true;
        }
        // The loader is shown for this first request; page is still null, so page 1 is requested
        // even though request_type starts as LOAD_MORE.
        getReviews(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_reviews, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
        // The application flag is cleared before reloading, so one add or update triggers exactly
        // one reload; nulling page forces page 1 and a full list replacement.
        if (chachiApplication.isReviewAddedOrUpdated()) {
            chachiApplication.setIsReviewAddedOrUpdated(false);
            page = null;
            getReviews(true);
        }
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.RIVIEWS_LIST, R.string.reviews);
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
        fab = baseActivity.getFab();
        if (isMyDish) {
            baseActivity.getChachiHMFActionbar().hideFab();
        } else {
            baseActivity.getChachiHMFActionbar().showFab();
            fab.setOnClickListener(this);
            // When the user's own review is already known from an earlier response, the button
            // shows the edit icon.
            if (myReviewItem != null && fab.getVisibility() == View.VISIBLE) {
                fab.setImageResource(R.drawable.icon_fab_edit);
            }
        }
    }


    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyView.setText(R.string.reviews_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        reviewRecyclerAdapter = new MyReviewRecyclerAdapter(getActivity(), reviewsList,
                R.layout.list_item_my_review);
        recyclerView.setAdapter(reviewRecyclerAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // PULL_TO_REFRESH makes getReviews ask for page 1 and makes onSuccess clear the
                // list before adding the results.
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
                getReviews(false);
            }

            @Override
            public void onLoadMore() {
                // Loads only after a page is known, with a nonzero total and current below total.
                // For example, current 2 of total 3 requests page.getNext(); current 3 of total 3
                // just stops the load-more spinner.
                if (page != null && page.getTotal() != 0
                        && page.getTotal() != page.getCurrent()) {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;
                    getReviews(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (!Utils.isMultiClicked(getActivity())) {
            switch (view.getId()) {
                case R.id.fab:
                    AddReviewFragment addReviewFragment = new AddReviewFragment();
                    Bundle b = new Bundle();
                    // myReviewItem is null when the user has no review of this dish yet.
                    b.putParcelable("myReviewItem", myReviewItem);
                    b.putInt("dish_id", dish_id);
                    addReviewFragment.setArguments(b);
                    FragmentUtils.switchFragment(getActivity(), addReviewFragment, true, true);
                    break;

                case R.id.actionbar_back_btn:
                    baseActivity.onBackPressed();
                    break;
            }
        }
    }

    /**
     * Making the get reviews request
     */
    private void getReviews(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("dish_id", dish_id);
        // Page choice: with page current 2 and next 3, a load-more asks for page_no 3, while a
        // refresh, or no page yet, asks for page_no 1.
        if (page != null && request_type != Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            params.put("page_no", page.getNext());
        } else {
            params.put("page_no", 1);
        }

        HttpRequestHandler request = new HttpRequestHandler(getActivity(),
                Constants.REVIEWS_LIST_REQUEST_CODE,
                Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        // The reply arrives in onSuccess, onFailure or onInternetConnectionFailure, because this
        // fragment is the callback.
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_REVIEWS_LIST);
    }


    /**
     * Called whenever request is successfully completed
     */
    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        ReviewModel reviewModel = JsonParser.getReviewModel(response.getData());
        // The stored own review is replaced only when the response carries one; a response without
        // it keeps the earlier value.
        if (reviewModel.getMyreview() != null) {
            myReviewItem = reviewModel.getMyreview();
            if (!isMyDish && fab.getVisibility() == View.VISIBLE) {
                fab.setImageResource(R.drawable.icon_fab_edit);
            }
        }
        // Replace path: no-more state is reset and the list is cleared. The empty view is toggled
        // only here, so appended pages never change which view is visible.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            recyclerView.resetNoMore();
            reviewsList.clear();
            if (reviewModel.getDish_review().size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // Stored after every success; onLoadMore and the next getReviews both read it.
        page = reviewModel.getPage();
        reviewsList.addAll(reviewModel.getDish_review());
        // Each reviewer not yet in the local user table is inserted; users already present are
        // skipped.
        addUserInDB(reviewModel.getDish_review());
        reviewRecyclerAdapter.notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }


    /**
     * Called whenever request is failed
     */
    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null) {
            // Both recycler indicators are ended, while page and the list stay unchanged, so the
            // next load-more asks for the same page again.
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }

    /**
     * Called whenever there is no internet connection
     */
    @Override
    public void onInternetConnectionFailure(int request_code) {
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }

    /**
     * The parameter shadows the field of the same name and holds only the newly received reviews.
     */
    private void addUserInDB(List<ReviewItemModel> reviewsList) {
        UserDataSource userDataSource = new UserDataSource(getActivity());
        for (ReviewItemModel reviewItem : reviewsList) {
            if (!userDataSource.isRecordExist(reviewItem.getUser())) {
                userDataSource.insertUser(reviewItem.getUser());
            }
        }
    }

}
