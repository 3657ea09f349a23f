/*
 * Keeps a paged timeline of dish posts in step with a local database, server pages and app-wide
 * broadcasts. onCreate loads the cached timeline rows, turns each item's specifics ids into names,
 * and requests page one with a loader. The adapter shows that same list, so every change is made
 * to it and then followed by an adapter notify. The pair request_type and page decides whether a
 * response replaces the list and its cache or is appended to them. The broadcast receiver is
 * registered in initViews and unregistered in onDestroy.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.R;
import com.braviza.adapters.TimelineRecyclerAdapter;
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

public class TimelineFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private XRecyclerView recyclerView;
    private List<TimelineItemModel> timelineList;
    private TimelineRecyclerAdapter timelineRecyclerAdapter;
    private ChachiApplication chachiApplication;
    /**
     * Null until the first successful response. While null, the next request asks for page 1 and
     * its response replaces the list; after that, getNext gives the page to ask for.
     */
    private Page page;
    private TextView emptyView;
    private UserDishDataSource userDishDataSource;
    private DishDataSource dishPostDataSource;
    private UserDataSource userDataSource;
    private SpecificDataSource specificDataSource;

    /**
     * Read twice: when getTimeLine builds the request and again when onSuccess handles the
     * response, so it must be set before getTimeLine is called.
     */
    private int request_type = Constants.REQUEST_TYPE_LOAD_MORE;//1=onloadmore 2= refresh 3 location change


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chachiApplication = ((ChachiApplication) getActivity().getApplicationContext());
        dishPostDataSource = new DishDataSource(getActivity());
        userDataSource = new UserDataSource(getActivity());
        userDishDataSource = new UserDishDataSource(getActivity());
        specificDataSource = new SpecificDataSource(getActivity());

        // Loaded once and used only as the id-to-name lookup table for the cached items below.
        ArrayList<SpecificsItemModel> specificsItemList = specificDataSource.getSpecificList();

        // This list instance is handed to the adapter in initViews, so it must be mutated in place
        // and never reassigned.
        timelineList = dishPostDataSource.getUserDishListByType(Constants.TYPE_TIME_LINE);
        page = null;
        for (int i = 0; i < timelineList.size(); i++) {

            //Get list  of ids
            TimelineItemModel timelineItemModel = timelineList.get(i);
            // The ids are comma-separated, so "3,,7" splits into three entries. Names are added
            // in id order; empty or unknown ids add none.
            String[] specific_ids_arr = timelineItemModel.getSelectedSpecificsIds().split(",");
            List<String> specific_value_arr = new ArrayList<>();
            for (int j = 0; j < specific_ids_arr.length; j++) {
                if (specific_ids_arr[j] != null && !specific_ids_arr[j].isEmpty()) {
                    // A non-numeric entry makes Integer.valueOf throw NumberFormatException.
                    int specific_id = Integer.valueOf(specific_ids_arr[j]);
                    // Linear scan; the first entry with a matching id supplies the name.
                    for (int k = 0; k < specificsItemList.size(); k++) {
                        if (specific_id == specificsItemList.get(k).getSpecifics_id()) {
                            specific_value_arr.add(specificsItemList.get(k).getSpecifics_name());
                            break;
                        }
                    }
                }
            }
            // Overwrites the display text with the names joined by commas; an item whose ids all
            // fail to match gets an empty string.
            timelineItemModel.setSelectedSpecifics(TextUtils.join(",", specific_value_arr));
        }

        // The page is null here, so this asks for page 1 and the response replaces the cached
        // list.
        getTimeLine(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout_search);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        timelineRecyclerAdapter = new TimelineRecyclerAdapter(getActivity(), timelineList
                , R.layout.list_item_timeline, this);
        recyclerView.setAdapter(timelineRecyclerAdapter);

        // Register to receive messages.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.add_post");
        intent.addAction("com.chachi.update_post");
        intent.addAction("com.chachi.delete_post");
        intent.addAction("com.chachi.update_location");
        // Registered against the activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(updatePostReceiver, intent);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1 without a loader; onSuccess then clears the list
                // and the cached rows.
                request_type = Constants.REQUEST_TYPE_PULL_TO_REFRESH;
                getTimeLine(false);
            }

            @Override
            public void onLoadMore() {
                // A request is sent only when a page is known, its total is nonzero and total
                // differs from current. For example, total 3 and current 2 asks for getNext(),
                // while total 3 and current 3 just stops the indicator.
                if (page != null && page.getTotal() != 0 &&
                        (page.getTotal() != page.getCurrent())) {
                    request_type = Constants.REQUEST_TYPE_LOAD_MORE;
                    getTimeLine(false);
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * Builds the POST body. Guests, and users with no known location, send only user_id and
     * page_no.
     */
    private void getTimeLine(boolean showLoader) {
        if (chachiApplication == null)
            return;

        ContentValues params = new ContentValues();
        params.put("user_id", FunctionUtils.getLogInUserId(getActivity()));
        if (!chachiApplication.isUserGuest()) {
            if (chachiApplication.getCurrentGeoPoint() != null &&
                    chachiApplication.getCurrentGeoPoint().getLocation() != null) {

                params.put("longitude", chachiApplication.getCurrentGeoPoint().getLocation().getLongitude());
                params.put("latitude", chachiApplication.getCurrentGeoPoint().getLocation().getLatitude());
                params.put("address", chachiApplication.getCurrentGeoPoint().getAddress());
            }
        }
        // Page 1 is used for the first load, a refresh or a location change; otherwise the page
        // number comes from the last response.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH || request_type == Constants.REQUEST_TYPE_LOCATION_UPDATE) {
            params.put("page_no", 1);
        } else {
            params.put("page_no", page.getNext());
        }

        // The result comes back to this fragment's onSuccess, onFailure or
        // onInternetConnectionFailure through setCallback.
        HttpRequestHandler request = new HttpRequestHandler(
                getActivity(), Constants.TIMELINE_REQUEST_CODE, Constants.POST_REQUEST,
                showLoader);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_TIMELINE);

    }

    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        TimelineModel timelineModel = JsonParser.getTimeLineModel(response.getData());

        // Save each dish's specifics and images
        Utils.saveDishSpecificsAndImagesInList(timelineModel.getDish());
        // Uses the same test as getTimeLine. A first page, refresh or location response clears the
        // in-memory list and the cached timeline rows. resetNoMore lets load-more run again. The
        // empty view is decided only here, from this page's dishes.
        if (page == null || request_type == Constants.REQUEST_TYPE_PULL_TO_REFRESH || request_type == Constants.REQUEST_TYPE_LOCATION_UPDATE) {
            recyclerView.resetNoMore();
            timelineList.clear();

            userDishDataSource.deleteRecordByType(Constants.TYPE_TIME_LINE);
            setEmptyView(timelineModel.getDish());
        }
        // Stored after clearing, so the next load-more asks for this response's getNext().
        page = timelineModel.getPage();
        // Writes the dishes to the cache under the timeline type, which is what onCreate reads on
        // the next start.
        Utils.addUpdateDishPost(getActivity(), timelineModel.getDish(), Constants.TYPE_TIME_LINE);
        timelineList.addAll(timelineModel.getDish());
        timelineRecyclerAdapter.notifyDataSetChanged();

        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }


    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // page is left unchanged, so the next load-more retries the same page number.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {
        // Same indicator handling as onFailure, without a toast.
        if (recyclerView != null) {
            recyclerView.loadMoreFailure();
            recyclerView.refreshComplete();
        }
    }

    /**
     * Add, update and delete broadcasts carry a TimelineItemModel under "timelineItemModel"; the
     * location broadcast carries an "isEditProfile" flag instead.
     */
    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");
            // For an added post, only the empty view is checked again, against the current list.
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.add_post")) {
                //On add post
                setEmptyView(timelineList);

            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")) {

                //On update Post
                int index = Utils.getItemIndexInList(timelineList, timelineItemModel);
                // Items not present in the list are ignored.
                if (index > -1) {
                    timelineList.set(index, timelineItemModel);
                    timelineRecyclerAdapter.notifyDataSetChanged();
                }

            } else if (timelineItemModel != null && intent.getAction().equals("com.chachi.delete_post")) {

                //On delete Post
                int index = Utils.getItemIndexInList(timelineList, timelineItemModel);
                if (index > -1) {
                    // The list is emptied before setEmptyView runs, so removing the last item
                    // shows the empty view.
                    timelineList.remove(index);
                    timelineRecyclerAdapter.notifyItemRemoved(index);
                    timelineRecyclerAdapter.notifyDataSetChanged();
                    setEmptyView(timelineList);
                }

            } else if (intent.getAction().equals("com.chachi.update_location")) {
                Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Timeline: Constants.BROADCAST_UPDATE_LOCATIO");
                boolean isEditProfile = intent.getBooleanExtra("isEditProfile", false);
                // From a profile edit, a reload happens only when a geo point exists but has no
                // location; any other location broadcast always reloads.
                if (isEditProfile) {
                    if (chachiApplication.getCurrentGeoPoint() != null &&
                            chachiApplication.getCurrentGeoPoint().getLocation() == null) {

                        // LOCATION_UPDATE makes both getTimeLine and onSuccess treat this as a
                        // page-1 replacement.
                        request_type = Constants.REQUEST_TYPE_LOCATION_UPDATE;
                        getTimeLine(false);

                    }
                } else {
                    request_type = Constants.REQUEST_TYPE_LOCATION_UPDATE;
                    getTimeLine(false);

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if initViews never ran; the catch keeps onDestroy from
            // failing.
            getActivity().unregisterReceiver(updatePostReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameter shadows the field; callers pass either the field or the dishes of a fresh
     * first page. An empty list hides the recycler view and shows the text view.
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

    /**
     * call on response we get from requested premisoon
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, and only the contact request code is acted on.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {

                case Constants.CONTACT_METHOD_REQUEST_CODE:
                    timelineRecyclerAdapter.contactAction();
                    break;

            }

        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (requestCode == Constants.CONTACT_METHOD_REQUEST_CODE) {

                // When the user denied the permission but may still be asked again, this call
                // returns true and one message is shown. After a denial with "don't ask again", it
                // returns false and a different string resource is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CALL_PHONE)) {
                    MyToast.showToast(getActivity(), R.string.txt_permission_denied, Toast.LENGTH_SHORT);

                } else {
                    MyToast.showToast(getActivity(), R.string.txt_enable_permission, Toast.LENGTH_SHORT);

                }
            }
        }
    }

}
