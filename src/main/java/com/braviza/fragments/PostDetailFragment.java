/*
 * Shows the details of one post that is passed in as the "timelineItemModel" argument, together
 * with an optional transition name. onCreate reads the arguments and builds the option rows, and
 * onCreateView hands the rows, the post and the transition name to the adapter. onResume sets the
 * dashboard action bar with the post's title and wires its back button to onClick. A receiver for
 * update_post broadcasts replaces the post when the dish id matches and refreshes the title and
 * the adapter.
 */
package com.braviza.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.PostDetailRecyclerAdapter;
import com.braviza.models.PostDetailOptionsItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.utils.Constants;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Show Feed details
 */
public class PostDetailFragment extends Fragment implements View.OnClickListener {

    private ImageView image_chef;
    private PostDetailRecyclerAdapter postDetailRecyclerAdapter;
    private List<PostDetailOptionsItemModel> postDetailOptionsList;
    /**
     * Replaced by the receiver when an update for the same dish arrives.
     */
    private TimelineItemModel timelineItemModel;
    private List<TimelineItemModel> timelineList;
    /**
     * Never null; it becomes "" when the argument is absent.
     */
    private String transitionName;
    /**
     * Set in onResume. While it is still null, the receiver updates only the stored post.
     */
    private DashboardActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs a "timelineItemModel" argument, because addItems and initActionBar
        // read the post without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            transitionName = bundle.getString("TRANS_NAME") != null ?
                    bundle.getString("TRANS_NAME") : "";
            timelineItemModel = getArguments().getParcelable("timelineItemModel");
        } else {
            transitionName = "";
        }
        // Runs before onCreateView so that the adapter is created with a ready list.
        addItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_detail, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is set on every resume, so the title and back button come back after
        // returning from another screen.
        initActionBar();
    }

    private void initViews(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        postDetailRecyclerAdapter = new PostDetailRecyclerAdapter(getActivity(),
                postDetailOptionsList, R.layout.list_item_post_detail, this, transitionName, timelineItemModel);
        recyclerView.setAdapter(postDetailRecyclerAdapter);

        // Only updates to posts are watched. The receiver is unregistered in onDestroy.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.chachi.update_post");
        getActivity().registerReceiver(updatePostReceiver, intent);
    }

    private void initActionBar() {
        // The cast requires the host activity to be a DashboardActivity.
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.POST_DETAIL, timelineItemModel.getTitle());
        // Routes the action bar's back button to this fragment's onClick.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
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

    @Override
    public void onClick(View v) {
        // Utils.isMultiClicked filters repeated taps, so a double tap does not press back twice.
        if (!Utils.isMultiClicked(getActivity())) {
            switch (v.getId()) {
                case R.id.actionbar_back_btn:
                    baseActivity.onBackPressed();
                    break;
            }
        }
    }

    private void addItems() {
        postDetailOptionsList = new ArrayList<>();
        int lead_no = timelineItemModel.getLead_no();
        String lead_unit = Utils.capFirstLetter(timelineItemModel.getLead_unit());
        String s = lead_no + " " + lead_unit;
        // The option list holds one null entry, while the post itself reaches the adapter through
        // its constructor.
        postDetailOptionsList.add(null);
    }

    // Broadcast action for changes in POST
    private BroadcastReceiver updatePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimelineItemModel timelineItemModel = intent.getParcelableExtra("timelineItemModel");
            // Updates for other dishes are ignored by comparing their dish ids with the one
            // currently shown.
            if (timelineItemModel != null && intent.getAction().equals("com.chachi.update_post")
                    && timelineItemModel.getDish_id() == PostDetailFragment.this.timelineItemModel.getDish_id()) {
                // Stored even when the views cannot be updated yet, so initActionBar later shows
                // the new title.
                PostDetailFragment.this.timelineItemModel = timelineItemModel;
                if (baseActivity != null) {
                    baseActivity.getChachiHMFActionbar().getActionbar_title().setText(timelineItemModel.getTitle());
                    postDetailRecyclerAdapter.setTimelineItemModel(timelineItemModel);
                    postDetailRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case Constants.CONTACT_METHOD_REQUEST_CODE:
                    // On grant, the adapter performs the contact action that asked for the
                    // permission.
                    postDetailRecyclerAdapter.contactAction();
                    break;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && requestCode == Constants.CONTACT_METHOD_REQUEST_CODE) {
            // A false rationale means the denial is permanent, so the user is asked to enable the
            // permission in settings instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                MyToast.showToast(getActivity(), R.string.txt_permission_denied, Toast.LENGTH_SHORT);
            } else {
                MyToast.showToast(getActivity(), R.string.txt_enable_permission, Toast.LENGTH_SHORT);
            }
        }
    }
}
