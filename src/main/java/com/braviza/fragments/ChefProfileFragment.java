/*
 * Shows a user's profile screen: a header with photo, location, points and chef badge, tabbed
 * pages supplied by ChefProfileAdapter, and actions to follow or unfollow, request contact, view
 * the full photo or open the detail screen. onCreate resolves userInfo from the arguments,
 * initViews fills the header, onActivityCreated wires the tabs, and onResume configures the host
 * DashboardActivity's action bar and floating button. Clicks start network work through
 * HttpRequestHandler or DishActions, and their results come back to onSuccess or onFailure, routed
 * by request code. The contact flow can resume in onRequestPermissionsResult using the
 * userInfoModel that onSuccess stored earlier.
 */
package com.braviza.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.ChefProfileAdapter;
import com.braviza.database.UserDataSource;
import com.braviza.dialogs.DishImageDialog;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.DishActions;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

public class ChefProfileFragment extends Fragment implements View.OnClickListener, IResponseHandler<GeneralResponseData> {

    private DashboardActivity baseActivity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView textView_badge;
    private ChefProfileAdapter adapter;
    /**
     * Shared-element transition name taken from the arguments; an empty string means initViews
     * applies none.
     */
    private String transitionName;
    private ChachiApplication chachiApplication;
    private UserInfo userInfo;
    /**
     * Stays -1 until onCreate reads the logged-in id, then decides own-profile versus
     * other-profile behaviour throughout the class.
     */
    private long login_user_id = -1;
    private UserDataSource userDataSource;
    private DishActions dishActions;
    /**
     * Set by the contact-method response and read again when the call permission result arrives,
     * so the contact request can continue after the permission prompt.
     */
    private UserInfoModel userInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be ChachiApplication.
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
        userDataSource = new UserDataSource(getActivity());
        dishActions = new DishActions(getActivity());
        // Registers this fragment so the results of DishActions' requests come back here.
        dishActions.setCallback(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing TRANS_NAME becomes "" so initViews can call equals on it without a null
            // check.
            this.transitionName = bundle.getString("TRANS_NAME") != null ? bundle.getString("TRANS_NAME") : "";
            // Bundle.getLong returns 0 when the key is absent.
            long user_id = bundle.getLong("user_id");
            login_user_id = FunctionUtils.getLogInUserId(getActivity());
            // The user's own profile comes from the application's in-memory user; another user is
            // loaded only if a local database record exists, otherwise userInfo stays null.
            if (login_user_id == user_id) {
                userInfo = chachiApplication.getUserInfo();
            } else {
                if (userDataSource.isRecordExist(user_id)) {
                    userInfo = userDataSource.getUserById(user_id);
                }
            }
        } else {
            this.transitionName = "";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_chef_profile, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        Utils.Log(Log.INFO, "ChefProfile", "onResume");

        //Expands ToolBar
        initActionBar();
    }

    private void initActionBar() {
        Constants.ACTION_BAR_TYPE actionbar_type = Constants.ACTION_BAR_TYPE.CHEF_PROFILE;
        // The action bar shows the own-profile variant when the displayed user is the logged-in
        // user.
        if (userInfo.getUser_id() == login_user_id) {
            actionbar_type = Constants.ACTION_BAR_TYPE.MY_PROFILE;
        }
        // baseActivity is first assigned here, so the back button and follow handling that use it
        // depend on onResume having run.
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(actionbar_type, userInfo.getName());
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.getChachiHMFActionbar().getTextView_more().setOnClickListener(this);
        baseActivity.expandToolbar();

        // The follow button is wired only for other users; is_following 1 shows the unfollow icon,
        // any other value shows the follow icon.
        if (userInfo.getUser_id() != login_user_id) {
            if (userInfo.getIs_following() == 1) {
                baseActivity.getFab().setImageResource(R.drawable.icon_fab_unfollow);
            } else {
                baseActivity.getFab().setImageResource(R.drawable.icon_fab_follow);
            }
            baseActivity.getFab().setOnClickListener(this);
        }
    }

    private void initViews(View rootView) {

        TextView textView_location = (TextView) rootView.findViewById(R.id.textView_location);
        textView_badge = (TextView) rootView.findViewById(R.id.textView_badge);
        TextView textView_requestContact = (TextView) rootView.findViewById(R.id.textView_requestContact);
        ImageView image_chef = (ImageView) rootView.findViewById(R.id.image_chef);
        ImageView image_chef_cap = (ImageView) rootView.findViewById(R.id.image_chef_cap);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // View.setTransitionName exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!transitionName.equals("")) {
                image_chef.setTransitionName(transitionName);
            }
        }

        textView_location.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_badge.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_requestContact.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));

        if (userInfo != null) {
            Log.e("Thumb", "" + userInfo.getThumb());
            Log.e("Image", "" + userInfo.getImage());
            textView_location.setText(userInfo.getAddress());
            ImageUtil.setImageFromServer(getActivity(), userInfo.getThumb(), image_chef, R.drawable.user_placeholder);
            // Falls back to the default points when the stored value is null or empty, e.g. ""
            // shows the default while "120" shows 120.
            String pointsValue = String.valueOf(Constants.USER_POINTS_DEFAULT);
            if (userInfo.getPoints() != null) {
                if (!userInfo.getPoints().isEmpty()) {
                    pointsValue = userInfo.getPoints();
                }
            }
            textView_badge.setText(pointsValue);

            // The chef cap overlay appears only when user_type is exactly "chef".
            if (userInfo.getUser_type().equals("chef")) {
                image_chef_cap.setVisibility(View.VISIBLE);
            } else {
                image_chef_cap.setVisibility(View.GONE);
            }
        }
        // Users cannot request contact with themselves, so the button is hidden on their own
        // profile.
        if (userInfo.getUser_id() == login_user_id) {
            textView_requestContact.setVisibility(View.GONE);
        }

        textView_requestContact.setOnClickListener(this);
        image_chef.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, after initViews has found viewPager and
        // tabLayout.
        adapter = new ChefProfileAdapter(getActivity(), getChildFragmentManager(), userInfo);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the adapter's custom view; changeTabView later switches that view between
        // its selected and unselected looks.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager explicitly and then restyles the tab's custom
                // view as selected.
                viewPager.setCurrentItem(tab.getPosition());
                adapter.changeTabView(tab.getPosition(), tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                adapter.changeTabView(tab.getPosition(), tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onClick(View v) {

        // Clicks are ignored while Utils.isMultiClicked reports true.
        if (!Utils.isMultiClicked(getActivity())) {

            switch (v.getId()) {

                case R.id.fab:
                    // Guest users get a dialog instead of a follow request.
                    if(!(chachiApplication.isUserGuest())) {
                        sendFollowRequest();
                    }else{
                        FunctionUtils.showGuestUserDialog(getActivity());
                    }
                    break;
                case R.id.actionbar_back_btn:
                    baseActivity.onBackPressed();
                    break;
                case R.id.textView_more:
                    //Send Data to Chef Profile Detail Fragment
                    Bundle chefArgs = new Bundle();
                    // The user is passed under the key "userInfoModel", which the detail fragment
                    // must read.
                    chefArgs.putParcelable("userInfoModel", userInfo);
                    ChefProfileDetailFragment chefProfileDetailFragment = new ChefProfileDetailFragment();
                    chefProfileDetailFragment.setArguments(chefArgs);
                    FragmentUtils.switchFragment(getActivity(), chefProfileDetailFragment, true, true);
                    break;
                case R.id.image_chef:
                    // The header shows the thumbnail; the full image dialog opens only when a
                    // non-empty image URL exists.
                    if(userInfo.getImage() != null && !userInfo.getImage().isEmpty()){
                        DishImageDialog dishImageDialog = new DishImageDialog(getActivity(), userInfo.getImage());
                        dishImageDialog.show();
                    }
                    break;
                case R.id.textView_requestContact:
                    if(!(chachiApplication.isUserGuest())) {
                        if (userInfo != null) {
                            // Starts with a radius check; when it succeeds, onSuccess continues
                            // with dishActions.requestAction.
                            dishActions.sendCheckRadiusRequest(userInfo);
                        }
                    }else{
                        FunctionUtils.showGuestUserDialog(getActivity());
                    }
                    break;
            }
        }
    }

    private void sendFollowRequest() {
        ContentValues params = new ContentValues();
        params.put("user_id", chachiApplication.getUserInfo().getUser_id());
        params.put("target_user_id", userInfo.getUser_id());
        // Sends the opposite of the current state: is_following 1 gives switch 0 (unfollow),
        // anything else gives switch 1 (follow).
        params.put("switch",
                ((userInfo.getIs_following() == 1) ? 0 : 1));

        // The request code lets onSuccess tell this follow response apart from the DishActions
        // responses.
        HttpRequestHandler request = new HttpRequestHandler(getActivity(), Constants.USER_FOLLOW_REQUEST_CODE, Constants.POST_REQUEST, true);
        request.setCallback(this);
        request.setBodyParams(params);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_FOLLOW);
    }


    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        switch (request_code) {

            case Constants.USER_FOLLOW_REQUEST_CODE:
                // The server returns the updated user, which replaces userInfo, is saved to the
                // database and drives the button icon, so the next click toggles from the new
                // state.
                UserInfoModel userInfoModel = JsonParser.getUserInfo(response.getData());
                userInfo = userInfoModel.getUserInfo();
                Utils.updateUserInDB(getActivity(), userInfo);
                if (userInfo.getIs_following() == 1) {
                    baseActivity.getFab().setImageResource(R.drawable.icon_fab_unfollow);
                } else {
                    baseActivity.getFab().setImageResource(R.drawable.icon_fab_follow);
                }

                // Any receiver registered for this action gets the updated user.
                Intent intent = new Intent("com.chachi.update_followers");
                intent.putExtra("userInfo", userInfo);
                getActivity().sendBroadcast(intent);

                MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
                break;

            case Constants.CONTACT_METHOD_REQUEST_CODE:
                // Kept in the field so a later permission grant can repeat the contact request
                // with the same data.
                this.userInfoModel = JsonParser.getUserInfo(response.getData());
                if (this.userInfoModel != null) {
                    FunctionUtils.contactRequest(getActivity(), this.userInfoModel, this);
                }
                break;

            case Constants.CHECK_RADIUS_REQUEST_CODE:
                // The radius check passed, so DishActions moves on to its next step.
                dishActions.requestAction();
                break;
        }
    }

    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        // Every request code shares one failure path that shows the server's message.
        MyToast.showToast(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onInternetConnectionFailure(int request_code) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is inspected, and only the contact request code is acted on.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case Constants.CONTACT_METHOD_REQUEST_CODE:
                    FunctionUtils.contactRequest(getActivity(), userInfoModel, this);
                    break;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (requestCode == Constants.CONTACT_METHOD_REQUEST_CODE) {
                // A rationale flag of true means the user denied the prompt but it may ask again,
                // so a plain denial message is shown; false means it will not ask again, so the
                // user is told to enable the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                    MyToast.showToast(getActivity(), R.string.txt_permission_denied, Toast.LENGTH_SHORT);
                } else {
                    MyToast.showToast(getActivity(), R.string.txt_enable_permission, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
