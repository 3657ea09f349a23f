/*
 * Shows a paged, filterable list of cooks from the custom search endpoint with cooking_type "who",
 * starting from records stored in the local database so the list has content before any response
 * arrives. onCreate loads those records and sends the first request, and initViews sets up the
 * list and the pull-to-refresh and load-more listener and registers a receiver for post update,
 * post delete and location broadcasts. Every request is built in getWhosCookingData from the
 * filter, the user's location and the page number chosen by the shared request_type and page
 * fields. onSuccess reads the same fields to decide whether to replace or extend the list and the
 * stored records. A chosen filter arrives through onSelectFilter and forces a reload from page
 * one.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.adapters.WhoIsCookingRecyclerAdapter;
import com.braviza.callbacks.FilterRequestHandler;
import com.braviza.database.DishDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.database.UserDishDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.FilterModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.TimelineModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Serves as both the HTTP callback and the filter callback, so responses and filter choices come
 * back to this instance.
 */
public class WhoIsCookingFragement extends Fragment implements IResponseHandler<GeneralResponseData>, FilterRequestHandler<FilterModel> {
    private TextView emptyView;
    /**
     * List given to the adapter in initViews; each later change to it is followed by a notify call
     * on the adapter.
     */
    private List<TimelineItemModel> whoIsCookingList;
    /**
     * Paging info from the newest response; null means the next request asks for page 1 and the
     * next success replaces the list.
     */
    private Page page;
    private XRecyclerView recyclerView;
    // 1 = load more, 2 = refresh, 3 = location changed
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;
    private WhoIsCookingRecyclerAdapter whoIsCookingRecyclerAdapter;
    private DishDataSource dishPostDataSource;
    private UserDataSource userDataSource;
    private UserDishDataSource userDishDataSource;
    /**
     * Changed only by onSelectFilter; while null, the request carries no category, specifics or
     * search_by fields.
     */
    private FilterModel filterModel = null;
    private RelativeLayout layout_search;
    private TextView textView_search_location_title, textView_search_location;
    private ChachiApplication chachiApplication;
    /**
     * 1 after a filter change, telling the next success to reset the no-more state and reattach
     * the listener; any failure sets it back to 0.
     */
    private int isRefresh = 0;

    /**
     * Mirrors changes made on other screens: an updated post replaces its match, a deleted post is
     * removed, and a location change reloads page one.
     */
    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");
            // Only the update and delete branches require the timelineItemModel extra; a location
            // broadcast without it still reaches the last branch.
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")) {
                int index = Utils.getItemIndexInList(whoIsCookingList, timelineItemModel);
                // A result of -1 means the post is not in this list, so the broadcast changes
                // nothing.
                if (index > -1) {
                    whoIsCookingList.set(index, timelineItemModel);
                    whoIsCookingRecyclerAdapter.notifyDataSetChanged();
                }
            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.delete_post")) {
                int index = Utils.getItemIndexInList(whoIsCookingList, timelineItemModel);
                if (index > -1) {
                    whoIsCookingList.remove(index);
                    whoIsCookingRecyclerAdapter.notifyItemRemoved(index);
                    whoIsCookingRecyclerAdapter.notifyDataSetChanged();
                    // Removing the final item switches the screen to the empty view.
                    setEmptyView(whoIsCookingList);

                }
            } else if (intent.getAction().equals("com.chachi.update_location")) {
                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Who's: Constants.BROADCAST_UPDATE_LOCATIO");

                boolean isEditProfile = intent.getBooleanExtra("isEditProfile", false);
                // A broadcast from profile editing reloads only when a current geo point exists
                // but has no location; any other location broadcast always relabels and reloads.
                if (isEditProfile) {
                    if (chachiApplication.getCurrentGeoPoint() != null && chachiApplication.getCurrentGeoPoint().getLocation() == null) {
                        updateLocation();
                        // Set before the call so page_no 1 is sent and onSuccess replaces instead
                        // of appending.
                        request_type = Constants.REQUEST_TYPE_LOCATION_UPDATE;
                        getWhosCookingData(false);
                    }
                } else {
                    updateLocation();
                    request_type = Constants.REQUEST_TYPE_LOCATION_UPDATE;
                    getWhosCookingData(false);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object provides the guest flag, user info and current geo point used for
        // requests and for the location label.
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();

        dishPostDataSource = new DishDataSource(getActivity());
        userDataSource = new UserDataSource(getActivity());
        userDishDataSource = new UserDishDataSource(getActivity());

        // Shows the stored "who's cooking" records immediately; they are deleted and rewritten
        // when the first page arrives.
        whoIsCookingList = dishPostDataSource.getUserDishListByType(Constants.TYPE_WHOS_COOKING);

        page = null;
        // Sent before any view exists; page being null makes it ask for page 1 and be treated as a
        // fresh load in onSuccess.
        getWhosCookingData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_common_recyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        //Get widgets
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        layout_search = (RelativeLayout) rootView.findViewById(R.id.layout_search);
        textView_search_location_title = (TextView) rootView.findViewById(R.id.textView_search_location_title);
        textView_search_location = (TextView) rootView.findViewById(R.id.textView_search_location);

        textView_search_location_title.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_search_location.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        // Fills the location label; onSuccess later decides whether the search bar around it is
        // visible.
        updateLocation();

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        //Setup RecyclerView
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setLisener();

        //Create and setup Adapter for RecyclerView
        whoIsCookingRecyclerAdapter = new WhoIsCookingRecyclerAdapter(getActivity(), whoIsCookingList, R.layout.list_item_who_is_cooking, this);
        recyclerView.setAdapter(whoIsCookingRecyclerAdapter);

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.update_post");
        intent.addAction("com.chachi.delete_post");
        intent.addAction("com.chachi.update_location");
        // Registered on the activity here and unregistered in onDestroy, which catches and prints
        // any exception from that call.
        getActivity().registerReceiver(updatePostReceiver, intent);
    }

    private void updateLocation() {
        String address = Utils.getSearchLocationAddress(getActivity(), chachiApplication);
        textView_search_location.setText(address);
    }

    /**
     * Builds the POST body and sends one request answered in onSuccess, onFailure or
     * onInternetConnectionFailure; showLoader goes to HttpRequestHandler and is true only after a
     * filter change.
     */
    private void getWhosCookingData(boolean showLoader) {
        ContentValues params = new ContentValues();

        if (filterModel != null) {
            // Blank id strings are not sent; search_by goes out whenever any filter is set.
            if (filterModel.getSelectedCategoryIds().trim().length() > 0)
                params.put("category_id", filterModel.getSelectedCategoryIds());
            if (filterModel.getSelectedSpecificsIds().trim().length() > 0)
                params.put("specifics_ids", filterModel.getSelectedSpecificsIds());
            params.put("search_by", filterModel.getSearchType());
        }

        params.put("user_id", FunctionUtils.getLogInUserId(getActivity()));
        params.put("cooking_type", "who");

        // Coordinates and address are added only for a signed-in user whose geo point holds a
        // location; guests never send them.
        if (!chachiApplication.isUserGuest() && chachiApplication.getCurrentGeoPoint() != null && chachiApplication.getCurrentGeoPoint().getLocation() != null) {
            params.put("longitude", chachiApplication.getCurrentGeoPoint().getLocation().getLongitude());
            params.put("latitude", chachiApplication.getCurrentGeoPoint().getLocation().getLatitude());
            params.put("address", chachiApplication.getCurrentGeoPoint().getAddress());
        }

        // Example: if the last response gave next page 2, a load-more sends page_no 2, but a
        // refresh or location change sends page_no 1 regardless of page.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH || request_type == Constants.REQUEST_TYPE_LOCATION_UPDATE) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.WHOS_COOKING_REQUEST_CODE, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_CUSTOM_SEARCH);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {

        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());
        Utils.saveDishSpecificsAndImagesInList(timelineModel.getDish());

        // Same condition as in getWhosCookingData, so only the response to a page-1 request clears
        // the list.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH || request_type == Constants.REQUEST_TYPE_LOCATION_UPDATE) {

            recyclerView.resetNoMore();

            whoIsCookingList.clear();
            // Old records of this type are deleted first, so addUpdateDishPost below stores only
            // the fresh results.
            userDishDataSource.deleteRecordByType(Constants.TYPE_WHOS_COOKING);

            // The empty view follows the new page alone; later appended pages never toggle it.
            setEmptyView(timelineModel.getDish());

            // The location bar appears only for a "near" search by a guest or by a user with a
            // non-empty profile address.
            if (filterModel != null && filterModel.getSearchType().equals("near") &&
                    (chachiApplication.isUserGuest() || (chachiApplication.getUserInfo().getAddress() != null && !chachiApplication.getUserInfo().getAddress().isEmpty()))) {
                layout_search.setVisibility(View.VISIBLE);
            } else {
                layout_search.setVisibility(View.GONE);
            }
        }

        // Replaced on each success, appends too, so the following load-more requests the page
        // after this one.
        page = timelineModel.getPage();
        Utils.addUpdateDishPost(getActivity(), timelineModel.getDish(), Constants.TYPE_WHOS_COOKING);
        whoIsCookingList.addAll(timelineModel.getDish());

        whoIsCookingRecyclerAdapter.notifyDataSetChanged();

        // After a filter change the no-more state is reset and the listener reattached; otherwise
        // both load and refresh states are ended because either gesture may have sent the request.
        if (isRefresh == 1) {
            isRefresh = 0;
            recyclerView.resetNoMore();
            setLisener();
        } else if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    private void setEmptyView(List<TimelineItemModel> timelineList) {
        // An empty list shows the empty message and hides the recycler view; a non-empty one does
        // the opposite.
        if (timelineList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
            isRefresh = 0;
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
            isRefresh = 0;
        }
    }

    /**
     * Opens the filter screen with this fragment as its callback, so the selection returns through
     * onSelectFilter.
     */
    public void handleFilter() {
        FilterFragement filterFragement = new FilterFragement();
        filterFragement.setCallback(this);
        FragmentUtils.switchFragment(getActivity(), filterFragement, true, true);
    }

    private void setLisener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
                getWhosCookingData(false);
            }

            @Override
            public void onLoadMore() {
                // No request when no page is known, the total is 0, or current equals total (for
                // example both 3); loadMoreComplete then ends the loading state.
                if (page == null || page.getTotal() == 0 || page.getTotal() == page.getCurrent()) {
                    recyclerView.loadMoreComplete();
                } else {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;
                    getWhosCookingData(false);
                }
            }
        });
    }

    @Override
    public void onSelectFilter(FilterModel filterModel) {
        this.filterModel = filterModel;
        isRefresh = 1;
        request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
        getWhosCookingData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(updatePostReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
