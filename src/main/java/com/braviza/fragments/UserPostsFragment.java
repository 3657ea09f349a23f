/*
 * Shows one target user's posts in a paging, pull-to-refresh list. It first fills the list from
 * posts stored on the device, then replaces or extends it from a paged POST request. onCreate
 * loads the stored posts, turns each post's comma-separated specific ids into names from the
 * master specifics list, and sends the first-page request. initViews binds the shared
 * userPostsList to the adapter and wires both refresh and load-more to the same request method.
 * The page and request_type fields carry state into onSuccess, where a null page or a refresh
 * clears the list and stored rows before new items are appended. A broadcast receiver swaps an
 * edited post in place.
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

public class UserPostsFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private ChachiApplication chachiApplication;
    private TextView emptyView;
    private MyPostsRecyclerAdapter myPostsRecyclerAdapter;
    private XRecyclerView recyclerView;
    private List<TimelineItemModel> userPostsList;
    /**
     * Only login_user_id gets the -1 initialiser; user_id stays 0 until onCreate reads the
     * fragment argument.
     */
    private long user_id, login_user_id = -1L;
    /**
     * Null until the first successful response, and set back to null in onCreate; while null,
     * load-more sends no request and the next success is handled as a first page.
     */
    private Page page;
    /**
     * This is a field read again in onSuccess, so a response is classified by the value set most
     * recently by the loading listener.
     */
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;//1 for pagination, 2 for pull to refresh
    private DishDataSource dishPostDataSource;
    private UserDataSource userDataSource;
    private UserDishDataSource userDishDataSource;
    private SpecificDataSource specificDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();

        // getArguments() must be non-null here; Bundle.getLong returns 0 if the "user_id" key is
        // absent.
        user_id = getArguments().getLong("user_id");
        login_user_id = FunctionUtils.getLogInUserId(getActivity());

        dishPostDataSource = new DishDataSource(getActivity());
        userDataSource = new UserDataSource(getActivity());
        userDishDataSource = new UserDishDataSource(getActivity());
        specificDataSource = new SpecificDataSource(getActivity());
        //Fetching master specifics data
        ArrayList<SpecificsItemModel> specificsItemList = specificDataSource.getSpecificList();

        //Fetching the user's stored posts
        userPostsList = dishPostDataSource.getUserDishListByTypeAndId(user_id, Constants.TYPE_USER_POST);
        // A null page makes the first request ask for page 1 and makes its response clear the list
        // loaded from storage.
        page = null;

        for (int i = 0; i < userPostsList.size(); i++) {
            TimelineItemModel dishPostItem = userPostsList.get(i);
            // For example, "3,7" splits into "3" and "7"; an empty id string splits into one empty
            // entry, which the check below skips.
            String[] specific_ids_arr = dishPostItem.getSelectedSpecificsIds().split(",");
            List<String> specific_value_arr = new ArrayList<>();
            //fetching specifics arr from the master specifics list
            for (int j = 0; j < specific_ids_arr.length; j++) {

                if (specific_ids_arr[j] != null && !specific_ids_arr[j].isEmpty()) {
                    int specific_id = Integer.valueOf(specific_ids_arr[j]);

                    // Linear search in which the first match wins; with ids "3,7" and only 3 in
                    // the master list, one name is kept and 7 is dropped.
                    for (int k = 0; k < specificsItemList.size(); k++) {
                        if (specific_id == specificsItemList.get(k).getSpecifics_id()) {
                            specific_value_arr.add(specificsItemList.get(k).getSpecifics_name());
                            break;
                        }
                    }
                }

            }
            // Overwrites the item's specifics with the matched names joined by commas; no matches
            // gives an empty string.
            dishPostItem.setSelectedSpecifics(TextUtils.join(",", specific_value_arr));
        }

        // Only this first request shows the loader; refresh and load-more pass false.
        getUserPostData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered in initViews, so if no view was ever created the
            // unregister throws, and the exception is caught here.
            getActivity().unregisterReceiver(updatePostReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        // The adapter holds this same list instance, so the later clear, addAll and set calls
        // followed by notifyDataSetChanged are what update the rows.
        myPostsRecyclerAdapter = new MyPostsRecyclerAdapter(getActivity(), userPostsList, R.layout.list_item_timeline, this);
        recyclerView.setAdapter(myPostsRecyclerAdapter);

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.update_post");
        getActivity().registerReceiver(updatePostReceiver, intent);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;//request type for pull to refresh
                getUserPostData(false);
            }

            @Override
            public void onLoadMore() {

                // No request is made before any page has arrived, when the total is 0, or on the
                // last page; with total 3 and current 3 this only ends the footer, while with
                // current 2 it requests page.getNext().
                if (page == null || page.getTotal() == 0 || page.getTotal() == page.getCurrent()) {
                    recyclerView.loadMoreComplete();
                } else {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;//own pagination
                    getUserPostData(false);
                }

            }
        });


    }

    /**
     * Api get user post data
     */
    private void getUserPostData(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", login_user_id);
        params.put("target_user_id", user_id);

        // A refresh or a missing page always asks for page 1; otherwise the next page number
        // reported by the last response is used.
        if (page != null && request_type != Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            params.put("page_no", page.getNext());
        } else {
            params.put("page_no", 1);
        }

        // Passing this fragment as the callback routes the result to onSuccess, onFailure or
        // onInternetConnectionFailure below.
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.MY_POST_REQUEST_CODE, Constants.POST_REQUEST, showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_POST);

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {

        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());

        Utils.saveDishSpecificsAndImagesInList(timelineModel.getDish());

        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            //First page or pull to refresh
            recyclerView.resetNoMore();
            userPostsList.clear();
            // Stored user-post rows for this user are deleted before addUpdateDishPost saves the
            // new page, so after a first load or a refresh storage holds only what the server
            // returned.
            userDishDataSource.deleteRecordByTypeAndUserId(Constants.TYPE_USER_POST, user_id);

            // The empty view is decided only on a first page or a refresh; an empty later page
            // leaves the visibility unchanged.
            if (timelineModel.getDish().size() <= 0) {
                //Empty list
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        // The server's paging info replaces the old one; it drives the next page_no and the
        // load-more stop check.
        page = timelineModel.getPage();

        Utils.addUpdateDishPost(getActivity(), timelineModel.getDish(), Constants.TYPE_USER_POST);

        userPostsList.addAll(timelineModel.getDish());
        myPostsRecyclerAdapter.notifyDataSetChanged();

        // Both completions are called whichever gesture started the request, so either spinner is
        // closed.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }

    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // The list and page are left unchanged on failure, so a retried load-more asks for the
        // same page again.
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

    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");

            // Only the update action carrying a parcelable item is handled; the item is matched
            // through Utils.getItemIndexInList.
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")) {
                int index = Utils.getItemIndexInList(userPostsList, timelineItemModel);
                // A negative index means the post is not in this list, so the broadcast is
                // ignored.
                if (index >= 0) {
                    userPostsList.set(index, timelineItemModel);
                    myPostsRecyclerAdapter.notifyDataSetChanged();
                }
            }

        }
    };
}
