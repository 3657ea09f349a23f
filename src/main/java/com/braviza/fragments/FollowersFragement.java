/*
 * Shows the current user's followers in a three-column list that loads page by page, requesting
 * each page with type "trackers" from the my-track endpoint. The first page is requested from
 * onCreate; later pages load from onLoadMore when the list reaches its end. page holds the last
 * paging info from the server, and null means nothing has loaded yet, which also selects the
 * first-page handling in onSuccess. Each received batch of users is stored in the local database
 * and appended to followList, the same list the adapter shows.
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
import com.braviza.utils.MyToast;
import com.braviza.utils.SpacesItemDecoration;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FollowersFragement extends Fragment implements IResponseHandler<GeneralResponseData> {
    private DashboardActivity baseActivity;
    private boolean isActionbarHide;
    private ChachiApplication chachiApplication;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private FollowRecyclerAdapter followRecyclerAdapter;
    private List<UserInfo> followList;
    private Page page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        // False when there are no arguments; when true, onResume leaves the host's action bar
        // untouched.
        isActionbarHide = getArguments() != null && getArguments().getBoolean("isActionbarHide");
        followList = new ArrayList<>();
        getList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isActionbarHide) {
            initActionBar();
        }
        Utils.Log(Log.INFO, "FollowingFragement", "onResume");
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.FOLLOWERS, getActivity().getResources().getString(R.string.followers));
        baseActivity.expandToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_following_follower_recyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyView.setText(R.string.followers_empty);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.view_10dp);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // The adapter shares followList, so appending to it and notifying the adapter is enough to
        // show new rows.
        followRecyclerAdapter = new FollowRecyclerAdapter(getActivity(), followList, R.layout.list_item_follow, "trackers");
        recyclerView.setAdapter(followRecyclerAdapter);
        // Pull-to-refresh is off, so the empty onRefresh is never used and only onLoadMore fetches
        // data.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Loads the next page only when paging info exists, has a non-zero total and
                // current has not reached total; for example total 5, current 2 loads
                // page.getNext(), while total 5, current 5 only ends the loading state.
                if (page != null && page.getTotal() != 0 && page.getTotal() != page.getCurrent()) {
                    getList(false);
                } else {
                    recyclerView.loadMoreComplete();
                }

            }
        });
    }

    private void getList(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        // No paging info yet means the first request, so page 1 is asked for; otherwise the
        // server's next page number is used.
        if (page == null) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }
        params.put("type", "trackers");
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.MY_TRACK_CODE, Constants.POST_REQUEST, true);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_MY_TRACK);
    }

    @Override
    public void onSuccess(GeneralResponseData generalResponseData, int request_code) {
        FollowModel followersModel = JsonParser.getFollowModel(generalResponseData.getData());
        if (followersModel != null) {
            // A null page marks the first response, so the list is cleared and the empty view is
            // chosen by whether that first page has any users.
            if (page == null) {
                followList.clear();
                if (followersModel.getUser_list().size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            if (followersModel.getUser_list().size() > 0) {
                Utils.addUsersInDB(getActivity(), followersModel.getUser_list());
                followList.addAll(followersModel.getUser_list());
                followRecyclerAdapter.notifyDataSetChanged();
            }
            // Paging info is stored even for an empty batch, so the next onLoadMore check uses the
            // server's latest values.
            page = followersModel.getPage();
        }
        // Ends the loading state even when parsing returned null, so the list can try loading
        // again.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onFailure(GeneralResponseData generalResponseData, int request_code) {
        MyToast.showToast(getActivity(), generalResponseData.getMessage(), Toast.LENGTH_SHORT);
        // The first request is sent from onCreate, before onCreateView assigns recyclerView, hence
        // the null check.
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }
}
