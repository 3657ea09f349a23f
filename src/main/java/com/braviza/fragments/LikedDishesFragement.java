/*
 * Shows the signed-in user's liked dishes as a paged list. It first shows rows cached in the local
 * database, then replaces them with pages fetched from the server. onCreate loads the cached list
 * and requests page 1. onSuccess treats a response that arrives while page is null as a fresh
 * load: it clears both the list and the stored liked records, then appends and saves each page and
 * keeps the returned Page for the next load-more call. A broadcast receiver, registered when the
 * view is built, patches the same list when a post is updated or deleted elsewhere. setEmptyView
 * switches between the empty message and the list after a first page and after every broadcast.
 */
package com.braviza.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.braviza.adapters.WhatIsCookingAdapter;
import com.braviza.database.DishDataSource;
import com.braviza.database.UserDishDataSource;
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

import java.util.List;

public class LikedDishesFragement extends Fragment implements IResponseHandler<GeneralResponseData>, View.OnClickListener {

    private XRecyclerView recyclerView;
    private WhatIsCookingAdapter likedDisahesAdapter;
    /**
     * Null means nothing has been fetched yet, so the next request asks for page 1 and its
     * response replaces the cached data; otherwise it holds the server's last paging info, whose
     * next value is requested.
     */
    private Page page;
    /**
     * Shared by the adapter, onSuccess and the receiver, and only changed in place (clear, addAll,
     * add, set, remove), because the adapter was given this reference when it was built.
     */
    private List<TimelineItemModel> likeDishesList;
    private ChachiApplication chachiApplication;
    private UserDishDataSource userDishDataSource;
    private TextView emptyView;
    private DashboardActivity baseActivity;
    private DishDataSource dishPostDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        userDishDataSource = new UserDishDataSource(getActivity());
        dishPostDataSource = new DishDataSource(getActivity());
        // Seeding from the database lets the list show stored liked dishes before the network
        // reply arrives.
        likeDishesList = dishPostDataSource.getUserLikedDishes();
        page = null;
        // The request starts before onCreateView, with the loader shown; emptyView is only touched
        // in onSuccess, after a response comes back.
        getLikedDishesData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_common_recyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyView.setText(R.string.liked_dishes_empty);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is off, so onRefresh is never needed; only the load-more footer drives
        // further requests.
        recyclerView.setPullRefreshEnabled(false);
        setLisener();
        likedDisahesAdapter = new WhatIsCookingAdapter(getActivity(), likeDishesList, R.layout.list_item_dish, Constants.LIKE_DISHES_ADAPTER, this);

        recyclerView.setAdapter(likedDisahesAdapter);

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.update_post");
        intent.addAction("com.chachi.delete_post");
        // Registered on the activity each time the view is built and unregistered in onDestroy.
        getActivity().registerReceiver(updatePostReceiver, intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the catch keeps onDestroy from failing in that case.
        try {
            getActivity().unregisterReceiver(updatePostReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLikedDishesData(boolean showloader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        // The first request, and any request while page is null, asks for page 1; later ones ask
        // for the page number the server reported as next.
        if (page == null) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }

        // request code 507, method 1
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.LIKED_DISHES_REQUEST_CODE, Constants.POST_REQUEST, showloader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_LIKED_DISHES);
    }

    private void setLisener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // More is requested only after a page is known, its total is non-zero and current
                // has not reached total; for example, total 4 and current 2 fetches the next page,
                // while total 4 and current 4 just stops the footer spinner.
                if (page != null && page.getTotal() != 0 && page.getTotal() != page.getCurrent()) {
                    getLikedDishesData(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    public void setEmptyView(List<TimelineItemModel> timelineList) {


        // An empty list hides the recycler and shows the liked_dishes_empty text instead.
        if (timelineList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());
        List<TimelineItemModel> timelineList = timelineModel.getDish();
        Utils.saveDishSpecificsAndImagesInList(timelineList);
        // A null page marks this as the first page, so old items and stored liked records are
        // dropped before the new ones are added, and the empty view is decided from this page
        // alone.
        if (page == null) {
            recyclerView.resetNoMore();
            likeDishesList.clear();
            userDishDataSource.deleteRecordByType(Constants.TYPE_USER_LIKED);
            setEmptyView(timelineList);
        }
        // Must come after the null check above; otherwise the first response would never be
        // recognised as a fresh load.
        page = timelineModel.getPage();

        // Stored under TYPE_USER_LIKED, the same type whose records were deleted on the first
        // page, so the cache tracks the pages fetched so far.
        Utils.addUpdateDishPost(getActivity(), timelineList, Constants.TYPE_USER_LIKED);
        likeDishesList.addAll(timelineList);
        likedDisahesAdapter.notifyDataSetChanged();
        // Ends the load-more footer for both the first page and later pages.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Shows the server's message and marks the load-more attempt as failed so the footer
        // stops.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // No toast for a connection failure; only the load-more footer is marked failed.
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initActionBar() {
        // The cast requires the fragment to be hosted by DashboardActivity; any other host throws
        // ClassCastException here.
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.LIKED_DISHES, R.string.actionbar_title_liked_dishes);
        // Back button clicks go to this fragment's onClick, and this is reset on every resume.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    @Override
    public void onClick(View v) {
    }

    // Keeps the liked list in sync when a post is liked, unliked or deleted elsewhere
    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra skips both branches, but the empty view is still re-evaluated at the
            // end.
            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")) {
                int index = Utils.getItemIndexInList(likeDishesList, timelineItemModel);
                if (index >= 0) {
                    // For an update of a dish already in the list, is_liked 0 removes it and any
                    // other value replaces it in place; a dish not in the list is added at the top
                    // only when is_liked is 1.
                    if (timelineItemModel.getIs_liked() == 0) {
                        likeDishesList.remove(index);
                        likedDisahesAdapter.notifyItemRemoved(index);
                        likedDisahesAdapter.notifyDataSetChanged();
                    } else {
                        likeDishesList.set(index, timelineItemModel);

                        likedDisahesAdapter.notifyDataSetChanged();
                    }
                } else if (timelineItemModel.getIs_liked() == 1) {
                    likeDishesList.add(0, timelineItemModel);
                    likedDisahesAdapter.notifyDataSetChanged();
                }
            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.delete_post")) {
                // A deleted post is removed only if it is present; an index of -1 leaves the list
                // unchanged.
                int index = Utils.getItemIndexInList(likeDishesList, timelineItemModel);
                if (index >= 0) {
                    likeDishesList.remove(index);
                    likedDisahesAdapter.notifyItemRemoved(index);
                    likedDisahesAdapter.notifyDataSetChanged();
                }
            }
            // Runs for every broadcast, so removing the last item shows the empty text and adding
            // the first one shows the list.
            setEmptyView(likeDishesList);

        }
    };
}
