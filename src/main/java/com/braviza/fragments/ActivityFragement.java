/*
 * Shows the logged-in user's activity feed, paged from the server, and keeps a copy in the local
 * database. onCreate fills the list from stored rows and requests page 1 with a loader.
 * Pull-to-refresh requests page 1 again, and load-more requests the next page until the last one.
 * Each successful reply does the following, in order: on a first-page load it clears both list and
 * table; it stores the activities and their users, appends them, resets the dashboard's activity
 * counter and ends both list indicators.
 */
package com.braviza.fragments;

import android.content.ContentValues;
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
import com.braviza.adapters.ActivityRecyclerAdapter;
import com.braviza.database.ActivityDataSource;
import com.braviza.database.UserDataSource;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.ActivityItemModel;
import com.braviza.models.ActivityModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.Page;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.MyToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Iterator;
import java.util.List;

public class ActivityFragement extends Fragment implements IResponseHandler<GeneralResponseData> {

    /**
     * The same list object is held by the adapter, so it is changed in place with clear and addAll
     * and then announced with notifyDataSetChanged.
     */
    private List<ActivityItemModel> activityList;
    private ActivityRecyclerAdapter activityRecyclerAdapter;
    private ChachiApplication chachiApplication;
    private XRecyclerView recyclerView;
    private ActivityDataSource activityDataSource;
    private TextView emptyView;
    //request_type = 1 loads the next page, request_type = 2 reloads from the first page
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;
    /**
     * Null until the first reply arrives; while null, both the request and the reply handling
     * treat the load as a first-page load.
     */
    private Page page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        activityDataSource = new ActivityDataSource(getActivity());
        activityList = activityDataSource.getActivityList();
        // Sent before any view exists, and the only request with showLoader true; refresh and
        // load-more rely on the list's own indicators.
        getUserActivities(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_common_recyleview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initActionBar() {
        DashboardActivity baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.ACTIVITY, R.string.actionbar_title_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyView.setText(R.string.activity_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        activityRecyclerAdapter = new ActivityRecyclerAdapter(getActivity(), activityList, R.layout.list_item_activity);
        recyclerView.setAdapter(activityRecyclerAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
                getUserActivities(false);
            }

            @Override
            public void onLoadMore() {
                // No request is made without page data, with a total of 0, or when current equals
                // total. Total 3 with current 3 just ends the indicator; total 3 with current 2
                // requests page.getNext().
                if (page == null || page.getTotal() == 0 || page.getTotal() == page.getCurrent()) {
                    recyclerView.loadMoreComplete();
                } else {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;
                    getUserActivities(false);
                }
            }
        });
    }

    private void getUserActivities(boolean showLoader) {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        // The same test as in onSuccess. Page 1 is asked for on the first load and on refresh, and
        // page.getNext() otherwise.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }

        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.ACTIVITY_REQUEST_CODE,
                Constants.POST_REQUEST, showLoader);
        // The callback is set before sendRequest so the reply reaches onSuccess or onFailure here.
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_ACTIVITY);
    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        ActivityModel activityModel = JsonParser.getActivityModel(response.getData());
        // request_type is read when the reply arrives, so it reflects the most recently started
        // request. First-page replies wipe both the shown list and the stored table before the new
        // items are added.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH) {
            recyclerView.resetNoMore();
            activityList.clear();
            activityDataSource.deleteRecord();
            // The empty view is decided only on first-page loads; load-more replies never change
            // it.
            if (activityModel.getActivityList().size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // The reply's page replaces the old one, so the next load-more uses its next, current and
        // total values.
        page = activityModel.getPage();
        // The screen may have been left before the reply: then there is no dashboard to update.
        if (getActivity() != null) ((DashboardActivity) getActivity()).setActivityCounter(0);
        addActivitiesInDB(activityModel.getActivityList());
        activityList.addAll(activityModel.getActivityList());
        activityRecyclerAdapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // Both indicators are ended because the same handler serves refresh and load-more
            // replies.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Only this path shows a message; the connection-failure path just resets the list
        // indicators.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_LONG);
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
     * Runs before the items are appended to the shown list, so the table holds them as well.
     */
    private void addActivitiesInDB(List<ActivityItemModel> activityList) {
        UserDataSource userDataSource = new UserDataSource(chachiApplication);
        Iterator<ActivityItemModel> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            ActivityItemModel activityItem = iterator.next();
            // Existing activities are left unchanged. A user is inserted if new and updated
            // otherwise, so the stored user details follow the latest reply.
            if (!activityDataSource.isRecordExist(activityItem)) {
                activityDataSource.insertActivity(activityItem);
            }
            if (!userDataSource.isRecordExist(activityItem.getUser())) {
                userDataSource.insertUser(activityItem.getUser());
            } else {
                userDataSource.updateUser(activityItem.getUser());
            }
        }
    }


}
