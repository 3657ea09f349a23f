/*
 * Shows the current user's "tracking" list in a three-column grid and loads it page by page from
 * the server. onCreate asks for the first page, and each later page is asked for only when the
 * list is scrolled to the end and the stored Page says more pages remain. onSuccess appends each
 * page to followList, which the adapter displays. A broadcast receiver keeps the same list in step
 * with follow and unfollow changes made elsewhere. The receiver is registered in initViews and
 * unregistered in onDestroy.
 */
package com.braviza.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.SpacesItemDecoration;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FollowingFragement extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private XRecyclerView recyclerView;
    private FollowRecyclerAdapter followRecyclerAdapter;
    private ChachiApplication chachiApplication;
    /**
     * When true, onResume leaves the host activity's action bar untouched.
     */
    private boolean isActionbarHide;
    private DashboardActivity baseActivity;
    private List<UserInfo> followList;
    /**
     * Stays null until the first successful response, so null means the first page is still to be
     * fetched.
     */
    private Page page;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        isActionbarHide = getArguments() != null &&
                getArguments().getBoolean("isActionbarHide");

        followList = new ArrayList<>();
        // The result lands in onSuccess, which uses recyclerView and emptyView from initViews, so
        // this early request relies on its response arriving after onCreateView has run.
        getList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isActionbarHide) initActionBar();
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.FOLLOWERS,
                getActivity().getResources().getString(R.string.following));
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_following_follower_recyleview,
                container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        // Grid of three columns, with the empty text shown instead of the grid when the first page
        // has no users.
        emptyView.setText(R.string.following_empty);
        //recycler item spacing
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.view_10dp);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The "tracking" type passed here matches the type value sent by getList.
        followRecyclerAdapter = new FollowRecyclerAdapter(getActivity(),
                followList,
                R.layout.list_item_follow,
                "tracking",
                this);
        recyclerView.setAdapter(followRecyclerAdapter);
        // Only load-more paging is used, so onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // Fetches again only while the known total differs from the current page; with
                // total 3 and current 2 it requests, with current 3 it just ends the loading
                // footer.
                if (page != null && page.getTotal() != 0 && page.getTotal() != page.getCurrent()) {
                    getList(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.update_followers");
        getActivity().registerReceiver(updateFollowReceiver, intent);
    }

    /**
     * Listens for "com.chachi.update_followers" with a UserInfo extra; is_following of 1 puts the
     * user at the top if absent, and any other value removes the user if present.
     */
    private BroadcastReceiver updateFollowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            UserInfo userInfo = intent.getParcelableExtra("userInfo");
            if (userInfo != null) {
                if (intent.getAction().equals("com.chachi.update_followers")) {

                    // -1 means the user is not yet in followList, which is how the branches below
                    // avoid duplicate inserts and missed removals.
                    int index = Utils.getUserItemIndexInList(followList, userInfo);

                    // if follow than add in list
                    if (userInfo.getIs_following() == 1) {
                        // add user in list if not in
                        if (index == -1) {
                            followList.add(0, userInfo);
                            followRecyclerAdapter.notifyDataSetChanged();
                            showEmptyViewIfListEmpty(followList);
                        }
                    }

                    // if un-follow than remove in list
                    else {

                        if (index > -1) {
                            followList.remove(index);
                            followRecyclerAdapter.notifyItemRemoved(index);
                            followRecyclerAdapter.notifyDataSetChanged();
                            showEmptyViewIfListEmpty(followList);
                        }
                    }
                }
            }
        }

    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in initViews, and unregisterReceiver throws for a receiver
        // that was never registered, so the failure is caught.
        try {
            getActivity().unregisterReceiver(updateFollowReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The isMultiClicked check drops rapid repeat taps.
        if (!Utils.isMultiClicked(getActivity())) {
            switch (v.getId()) {

                case R.id.actionbar_back_btn:
                    FragmentUtils.removeFragment(getActivity(), this);
                    break;


            }
        }
    }

    private void getList(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        // The first call sends page 1; later calls send the next page reported by the server.
        if (page == null) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }
        params.put("type", "tracking");
        HttpRequestHandler request = new HttpRequestHandler(getActivity(),
                Constants.MY_TRACK_CODE, Constants.POST_REQUEST, true);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_MY_TRACK);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        FollowModel followModel = JsonParser.getFollowModel(response.getData());
        if (followModel != null) {
            // The empty view is decided only on the first page, because later pages are appended
            // to a list that already has users.
            if (page == null) {
                showEmptyViewIfListEmpty(followModel.getUser_list());
            }
            if (followModel.getUser_list().size() > 0) {
                Utils.addUsersInDB(getActivity(), followModel.getUser_list());
                followList.addAll(followModel.getUser_list());
                followRecyclerAdapter.notifyDataSetChanged();
            }
            // Stored after the data so that the next onLoadMore checks the new current and total.
            page = followModel.getPage();
        }
        // Called on every success, even an unparsable one, so the loading footer never stays
        // stuck.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null)
            recyclerView.loadMoreFailure();
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        if (recyclerView != null)
            recyclerView.loadMoreFailure();
    }

    /**
     * Swaps the visibility of the grid and the empty text, so exactly one of them is shown.
     */
    public void showEmptyViewIfListEmpty(List<UserInfo> userList) {
        if (userList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
