/*
 * Shows the logged-in user's own posts in a list that supports pull-to-refresh and load-more.
 * onCreate first fills myPostsList from the local database, turning each post's comma-separated
 * specific ids into names. Unless the user is a guest, it then asks the server for page 1. Server
 * responses arrive in onSuccess and are appended to the same list the adapter draws from. The
 * first page or a refresh clears the list and the cached rows first. The request_type and page
 * fields together decide which page number is sent next. A broadcast receiver keeps the list in
 * step with posts added, updated or deleted elsewhere.
 */
package com.braviza.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.adapters.MyPostsRecyclerAdapter;
import com.braviza.database.DishDataSource;
import com.braviza.database.SpecificDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.database.UserDishDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.models.SpecificsItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.TimelineModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the callback for its own HTTP request, so it receives the results through
 * onSuccess, onFailure and onInternetConnectionFailure.
 */
public class MyPostsFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private ChachiApplication chachiApplication;
    /**
     * The adapter is given this exact list instance, so every change made here must be followed by
     * a notify call on the adapter.
     */
    private List<TimelineItemModel> myPostsList;
    private MyPostsRecyclerAdapter myPostsRecyclerAdapter;
    private XRecyclerView recyclerView;
    private SpecificDataSource specificDataSource;
    private DishDataSource dishPostDataSource;
    private UserDishDataSource userDishDataSource;
    private UserDataSource userDataSource;
    /**
     * Stays null until the first successful response. While it is null, the next request asks for
     * page 1 and onLoadMore does nothing.
     */
    private Page page;
    private TextView emptyView;
    /**
     * Read by getMyPostData to pick the page number, and by onSuccess to decide whether to replace
     * the list or append to it.
     */
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;                          // 1 for loadMore and 2 for refresh

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        dishPostDataSource = new DishDataSource(getActivity());
        userDataSource = new UserDataSource(getActivity());
        userDishDataSource = new UserDishDataSource(getActivity());
        specificDataSource = new SpecificDataSource(getActivity());
        // The specifics table is loaded once and used as a lookup for every cached post below.
        ArrayList<SpecificsItemModel> specificsItemList = specificDataSource.getSpecificList();
        long user_id = FunctionUtils.getLogInUserId(getActivity());
        // Cached posts of the user-post type for the logged-in user, shown before any network
        // reply arrives.
        myPostsList = dishPostDataSource.getUserDishListByTypeAndId(user_id, Constants.TYPE_USER_POST);
        page = null;
        for (int i = 0; i < myPostsList.size(); i++) {
            TimelineItemModel timelineItemModel = myPostsList.get(i);
            // A value such as "3,,7" splits into "3", "" and "7", and the empty piece is skipped.
            // Every non-empty piece must be numeric, because Integer.valueOf throws otherwise.
            String[] specific_ids_arr = timelineItemModel.getSelectedSpecificsIds().split(",");
            List<String> specific_value_arr = new ArrayList<>();
            for (int j = 0; j < specific_ids_arr.length; j++) {
                if (specific_ids_arr[j] != null && !specific_ids_arr[j].isEmpty()) {
                    int specific_id = Integer.valueOf(specific_ids_arr[j]);
                    // This is a linear search that stops at the first match. An id with no entry
                    // in the table is silently dropped, so "3,7" with only id 3 known yields just
                    // the name for 3.
                    for (int k = 0; k < specificsItemList.size(); k++) {
                        if (specific_id == specificsItemList.get(k).getSpecifics_id()) {
                            specific_value_arr.add(specificsItemList.get(k).getSpecifics_name());
                            break;
                        }
                    }
                }
            }
            // The ids string is replaced by the matched names joined with commas, which is the
            // form the list displays.
            timelineItemModel.setSelectedSpecifics(TextUtils.join(",", specific_value_arr));
        }
        // Guests see only the cached posts and never trigger a network call.
        if (!chachiApplication.isUserGuest()) {
            getMyPostData(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        // The views must exist before the broadcast receiver and the loading listener are wired
        // up.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyView.setText(R.string.my_dish_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment as its click listener.
        myPostsRecyclerAdapter = new MyPostsRecyclerAdapter(getActivity(), myPostsList,
                R.layout.list_item_timeline, this);
        recyclerView.setAdapter(myPostsRecyclerAdapter);

        // Registered on the activity here and unregistered in onDestroy.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.add_post");
        intent.addAction("com.chachi.update_post");
        intent.addAction("com.chachi.delete_post");
        getActivity().registerReceiver(updatePostReceiver, intent);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // request_type is set before the call so that getMyPostData sends page 1 and
                // onSuccess replaces the list instead of appending to it.
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
                getMyPostData(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more stops when no page info exists yet, when the total is zero, or when
                // the current page equals the total. For example, total 3 and current 3 stops,
                // while total 3 and current 2 requests page.getNext(). loadMoreComplete ends the
                // footer spinner.
                if (page == null || page.getTotal() == 0 || page.getTotal() == page.getCurrent()) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                request_type = Constants.REQUEST_TYPE_LOAD_MORE;
                getMyPostData(false);
            }
        });
        // Guests never get a server reply, so the empty state is decided here from the cache. For
        // other users it is set in onSuccess.
        if (chachiApplication.isUserGuest()) {
            setEmptyView(myPostsList);
        }
    }

    /**
     * Sends the logged-in user's id as both user_id and target_user_id. Page 1 is requested when
     * no page is known yet or on a refresh, and page.getNext() otherwise. The reply comes back
     * through this fragment's IResponseHandler methods.
     */
    private void getMyPostData(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", chachiApplication.getUserInfo().getUser_id());
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH)
            params.put("page_no", 1);
        else
            params.put("page_no", page.getNext());
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.MY_POST_REQUEST_CODE, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_POST);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in initViews. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the exception is
        // caught and logged.
        try {
            getActivity().unregisterReceiver(updatePostReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Broadcast action for changes in POST
    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no parcelable post is ignored for all three actions.
            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.add_post")) {
                // New posts are inserted at the top, matching the order of the server list.
                myPostsList.add(0, timelineItemModel);
                myPostsRecyclerAdapter.notifyDataSetChanged();
                setEmptyView(myPostsList);
            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")) {
                // Utils.getItemIndexInList returns -1 when the post is not in this list, and such
                // an update is ignored.
                int index = Utils.getItemIndexInList(myPostsList, timelineItemModel);
                if (index > -1) {
                    myPostsList.set(index, timelineItemModel);
                    myPostsRecyclerAdapter.notifyDataSetChanged();
                }
            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.delete_post")) {
                int index = Utils.getItemIndexInList(myPostsList, timelineItemModel);
                if (index > -1) {
                    myPostsList.remove(index);
                    myPostsRecyclerAdapter.notifyItemRemoved(index);
                    myPostsRecyclerAdapter.notifyDataSetChanged();
                    setEmptyView(myPostsList);
                }
            }
        }
    };

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        // The parsed model supplies both the post items and the paging info used below.
        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());
        Utils.saveDishSpecificsAndImagesInList(timelineModel.getDish());
        // This check runs before page is overwritten at the assignment below, so it sees the state
        // from before this response.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            recyclerView.resetNoMore();
            myPostsList.clear();
            // The cached user posts are deleted before the new ones are saved through
            // Utils.addUpdateDishPost. This keeps the database matching the refreshed server list.
            userDishDataSource.deleteRecordByTypeAndUserId(Constants.TYPE_USER_POST, chachiApplication.getUserInfo().getUser_id());
            // The empty state is judged from the new page's items, because the list has just been
            // cleared.
            setEmptyView(timelineModel.getDish());
        }
        page = timelineModel.getPage();
        Utils.addUpdateDishPost(getActivity(), timelineModel.getDish(), Constants.TYPE_USER_POST);
        myPostsList.addAll(timelineModel.getDish());
        myPostsRecyclerAdapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // Both calls are made because the same handler serves refresh and load-more, and each
            // call stops its own indicator.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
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

    /**
     * An empty list shows the emptyView text and hides the list, while any item reverses this. The
     * method needs emptyView and recyclerView to be set by initViews.
     */
    private void setEmptyView(List<TimelineItemModel> timelineList) {
        if (timelineList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // On grant, the adapter carries out the contact action that triggered the request.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case Constants.CONTACT_METHOD_REQUEST_CODE:
                    myPostsRecyclerAdapter.contactAction();
                    break;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && requestCode == Constants.CONTACT_METHOD_REQUEST_CODE) {
            // shouldShowRequestPermissionRationale returns false after a denial with "don't ask
            // again". In that case the toast asks the user to enable the permission in settings,
            // instead of saying it was denied.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                MyToast.showToast(getActivity(), R.string.txt_permission_denied, Toast.LENGTH_SHORT);
            } else {
                MyToast.showToast(getActivity(), R.string.txt_enable_permission, Toast.LENGTH_SHORT);
            }
        }
    }

}
