/*
 * Requests follower pages for a target user on behalf of the logged-in user and appends each page
 * to one list shared with the grid adapter. onCreate sends the first request before the view is
 * created. The page field drives paging: while it is null, page one is requested. Each success
 * stores the returned page, while a failure leaves it as it was, so the same page is asked for
 * again. isFirstPageFailed and the pull-to-refresh switch change together.
 */
package com.braviza.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.FollowRecyclerAdapter;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.FollowModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.models.UserInfo;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.SpacesItemDecoration;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the followers ("trackers") of the user in the "user_id" argument as a three-column grid.
 * Pages load on scroll. Pull-to-refresh is off, except after the first page failed to load.
 */
public class UserFollowersFragement extends Fragment implements IResponseHandler<GeneralResponseData> {

    /**
     * The -1 initializer applies only to login_user_id, and onCreate overwrites it; user_id starts
     * at 0.
     */
    private long user_id, login_user_id = -1;

    private XRecyclerView recyclerView;
    private List<UserInfo> followList;
    private FollowRecyclerAdapter followRecyclerAdapter;
    private Page page;
    private TextView emptyView;
    private boolean isActionbarHide;
    // The first page's request failed: load more can't start on the empty list, so pulling it
    // down asks for that page again.
    private boolean isFirstPageFailed;
    private ChachiApplication chachiApplication;
    private DashboardActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = ((ChachiApplication) getActivity().getApplicationContext());
        // Requires an arguments bundle; a missing "user_id" key reads as 0.
        user_id = getArguments().getLong("user_id");
        login_user_id = FunctionUtils.getLogInUserId(getActivity());
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "UserFollowersFragement => user_id : " + user_id);

        // False when there are no arguments or the flag is absent, in which case onResume sets up
        // the dashboard action bar.
        isActionbarHide = getArguments() != null &&
                getArguments().getBoolean("isActionbarHide");


        followList = new ArrayList<>();
        // Sends the first request without a loader, before onCreateView has run.
        getList(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first.
        if (!isActionbarHide)
            initActionBar();

    }

    private void initActionBar() {
        // The cast requires the host activity to be a DashboardActivity, otherwise a
        // ClassCastException is thrown.
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.FOLLOWERS,
                getActivity().getResources().getString(R.string.followers));
        baseActivity.expandToolbar();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_following_follower_recyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.view_10dp);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The "trackers" label matches the type value that getList sends.
        followRecyclerAdapter = new FollowRecyclerAdapter(getActivity(), followList
                , R.layout.list_item_follow, "trackers");
        recyclerView.setAdapter(followRecyclerAdapter);

        // Pull-to-refresh is enabled only while the first page has failed, so otherwise the list
        // only grows by appended pages.
        recyclerView.setPullRefreshEnabled(isFirstPageFailed);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reachable only while page is still null, so this asks for page 1 again.
                getList(false);
            }

            @Override
            public void onLoadMore() {
                // Uses the same rule as the timeline: with total 4 and current 4 no request is
                // sent and the indicator is stopped.
                if (page != null && page.getTotal() != 0 &&
                        (page.getTotal() != page.getCurrent())) {
                    getList(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Get followers of the user, page by page
     * @param showLoader
     */
    private void getList(boolean showLoader) {
        ContentValues params = new ContentValues();

        // user_id here is the logged-in user; the viewed profile goes in target_user_id.
        params.put("user_id", login_user_id);
        params.put("target_user_id", user_id);
        params.put("type", "trackers");
        if (page == null) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }


        HttpRequestHandler request = new HttpRequestHandler(getActivity(),
                Constants.USER_TRACKING_REQUEST_CODE, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_TRACKING);
    }


    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        FollowModel followModel = JsonParser.getFollowModel(response.getData());
        // When parsing yields null, the list and page are kept, but the indicators are still reset
        // and pull-to-refresh is turned off.
        if (followModel != null) {

            // Only the first page decides between the empty view and the grid; later empty pages
            // leave the visibility as it is.
            if (page == null) {
                recyclerView.resetNoMore();
                if (followModel.getUser_list().size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            // Users are written to the database before they are shown, and an empty page adds
            // nothing.
            if (followModel.getUser_list().size() > 0) {

                //Save user info to db
                Utils.addUsersInDB(getActivity(), followModel.getUser_list());

                followList.addAll(followModel.getUser_list());
                followRecyclerAdapter.notifyDataSetChanged();

            }
            // Stored even when the page is empty, so paging still moves forward.
            page = followModel.getPage();
        }
        isFirstPageFailed = false;
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            // After any success, the list can no longer be refreshed by pulling; it only grows
            // through load-more.
            recyclerView.setPullRefreshEnabled(false);
        }

    }


    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        // True only when no page has ever loaded. A failure on page 2 leaves page set, so the flag
        // is false, pull-to-refresh stays off, and load-more retries page.getNext().
        isFirstPageFailed = page == null;
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
            recyclerView.setPullRefreshEnabled(isFirstPageFailed);
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // Same flag and indicator handling as onFailure, without a toast.
        isFirstPageFailed = page == null;
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
            recyclerView.setPullRefreshEnabled(isFirstPageFailed);
        }
    }

}
