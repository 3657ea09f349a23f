/*
 * Hosts the main screen: a navigation drawer whose menu swaps content fragments, plus a header
 * showing the user's name, points and avatar. onCreate builds the drawer and its notification
 * switch, shows HomeFragment, and sends the startup requests. Every request names this activity as
 * its callback, so onSuccess, onFailure and onInternetConnectionFailure handle all responses, told
 * apart by request code. The category-specifics response refreshes five local lookup tables and,
 * for signed-in users, starts a timer that polls the activity counter every 30 seconds. The notify
 * field is shared by the switch listener, the success handler and the revert path, which keeps the
 * switch and the stored setting in step.
 */
package com.braviza;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.actionbar.ChachiHMFActionbar;
import com.braviza.database.CategoryDataSource;
import com.braviza.database.CurrencyDataSource;
import com.braviza.database.DishDataSource;
import com.braviza.database.PredefinedMessagesDataSource;
import com.braviza.database.ReimbursementDataSource;
import com.braviza.database.SpecificDataSource;
import com.braviza.fragments.AboutFragment;
import com.braviza.fragments.ActivityFragement;
import com.braviza.fragments.AddPostFragment;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.EditProfileFragment;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.FollowingFragement;
import com.braviza.fragments.HomeFragment;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.location.LocationHelper;
import com.braviza.models.ActivityUnreadMsgCountModel;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.CategorySpecificModel;
import com.braviza.models.CurrencyModel;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.NotificationModel;
import com.braviza.models.PredefinedMessageItemModel;
import com.braviza.models.ReimbursementModel;
import com.braviza.models.SpecificsItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.UserInfo;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.socialmedia.FacebookHelper;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.FunctionUtils;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.SharedPreferencesData;
import com.braviza.utils.Utils;
import com.splunk.mint.Mint;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each HTTP request built here passes this as its callback, so the class is both the screen and
 * the single response handler for its own requests.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, IResponseHandler<GeneralResponseData> {
    private CoordinatorLayout coordinator;
    private PredefinedMessagesDataSource predefinedMessageDataSource;
    private CategoryDataSource categoryDataSource;
    private SpecificDataSource specificDataSource;
    private CurrencyDataSource currencyDataSource;
    private ReimbursementDataSource reimbursementDataSource;
    private DishDataSource dishDataSource;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private HomeFragment homePagerFragment;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private TextView textView_badge, textView_activity_counter;
    private ChachiHMFActionbar chachiHMFActionbar;
    private ImageView image_user,image_chef_cap;
    private AppBarLayout appbar;
    private ChachiApplication chachiApplication;
    private SwitchCompat switch_notification;
    /**
     * Holds the last is_notify value sent, as 1 or 0; it is set before each request so that
     * onSuccess can store it and revertNotificationSettings can flip it.
     */
    private int notify = 0;
    // set while a failed request's change is put back, so that the switch's listener sends nothing
    private boolean revertingNotification = false;
    /**
     * Created in startCheckActivityMsgCountTimer and stopped by cancelTimers, which onDestroy
     * calls.
     */
    private Timer timerCheckUnreadMsgAndActivityCount;
    private FacebookHelper fbHelper;
    private LocationHelper locationHelper;
    /**
     * Both intervals are 30 * 1000 = 30000 ms: the first poll runs 30 s after the timer starts,
     * then every 30 s after that.
     */
    private final int FIRST_EXECUTION_INTERVAL = 30 * 1000;
    private final int REFRESH_INTERVAL = 30 * 1000;
    /**
     * The first top-level drawer item; guest branches in switchFragment check it again so the
     * highlight returns to it after a blocked choice.
     */
    private MenuItem timeLineItem;

    /**
     * The order matters: chachiApplication must be assigned before anything reads guest state, and
     * the header views and switch must exist before a response can update them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Mint.initAndStartSession(this, "YOUR_MINT_APP_KEY");
        chachiApplication = (ChachiApplication) getApplication();
        // The helper receives savedInstanceState and is stored on the application object, where
        // other code can fetch the same instance.
        fbHelper = new FacebookHelper(this, savedInstanceState);
        chachiApplication.setFacebookSession(fbHelper);
        locationHelper = new LocationHelper(this);
        // The grant or denial arrives in onRequestPermissionsResult under
        // REQUEST_ASK_LOCATION_PERMISSIONS, which connects the location helper on a grant; onStart
        // starts it only when the permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.REQUEST_ASK_LOCATION_PERMISSIONS);
        // A dish_id extra arrives as a string; a missing or blank value skips the fetch, and a
        // non-numeric value makes Long.parseLong throw NumberFormatException. The response comes
        // back through onSuccess under GET_DISH_REQUEST_CODE, which opens the post detail.
        String dish_id=getIntent().getStringExtra("dish_id");
        if(dish_id!=null && !dish_id.trim().isEmpty()){
            getDishData(Long.parseLong(dish_id));
        }
        categoryDataSource = new CategoryDataSource(this);
        predefinedMessageDataSource = new PredefinedMessagesDataSource(this);
        specificDataSource = new SpecificDataSource(this);
        currencyDataSource = new CurrencyDataSource(this);
        reimbursementDataSource = new ReimbursementDataSource(this);
        dishDataSource = new DishDataSource(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        chachiHMFActionbar = new ChachiHMFActionbar(this, Constants.ACTION_BAR_TYPE.HOME);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        View headerLayout = navigationView.getHeaderView(0);
        image_user = (ImageView) headerLayout.findViewById(R.id.image_user);
        image_chef_cap = (ImageView) headerLayout.findViewById(R.id.image_chef_cap);
        TextView textView_userName = (TextView) headerLayout.findViewById(R.id.textView_userName);
        textView_badge = (TextView) headerLayout.findViewById(R.id.textView_badge);
        TextView textView_edit = (TextView) headerLayout.findViewById(R.id.textView_edit);
        // Default header values for a guest; a signed-in user with null user info also keeps them.
        String user_name = getString(R.string.guest_username_txt);
        String pointsValue="0";
        // Points show as "0" when null or empty and verbatim otherwise, so "45" shows as 45 and ""
        // as 0; onSuccess applies the same rule after a user refresh.
        if (!chachiApplication.isUserGuest()) {
            if (chachiApplication.getUserInfo() != null) {
                user_name = chachiApplication.getUserInfo().getName();
                if (chachiApplication.getUserInfo().getPoints() != null) {
                    if (!chachiApplication.getUserInfo().getPoints().isEmpty()) {
                        pointsValue = chachiApplication.getUserInfo().getPoints();
                    } else {
                        pointsValue = String.valueOf(0);
                    }
                } else {
                    pointsValue = String.valueOf(0);
                }
            }
        } else {
            // INVISIBLE hides the edit link but keeps its space in the header layout, unlike GONE.
            textView_edit.setVisibility(View.INVISIBLE);
        }
        textView_userName.setText(user_name);
        textView_badge.setText(pointsValue);
        setUserImage();

        textView_userName.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        textView_badge.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));
        textView_edit.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_REGULAR));

        textView_userName.setOnClickListener(this);
        image_user.setOnClickListener(this);
        textView_edit.setOnClickListener(this);
        // Assumes the second drawer item's action view is a RelativeLayout whose first child is
        // the counter TextView; a different layout makes these casts throw ClassCastException.
        // setActivityCounter and navigateToActivityView also rely on index 1.
        RelativeLayout activityViewLayout = (RelativeLayout) navigationView.getMenu().getItem(1).getActionView();
        textView_activity_counter = (TextView) activityViewLayout.getChildAt(0);
        textView_activity_counter.setVisibility(View.GONE);
        textView_activity_counter.setTypeface(FontUtils.setFontFace(this, FontUtils.OPENSANS_BOLD));

        // Walks each top-level item: it records item 0 as the timeline item, styles every submenu
        // entry, and wires the switch found in the first submenu entry.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            if (i == 0) {
                timeLineItem = m.getItem(i);
            }
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    // For guests the last submenu entry is relabelled as login; switchFragment's
                    // navSubItem5 case then opens login instead of logging out.
                    if (chachiApplication.isUserGuest() && j == subMenu.size() - 1) {
                        subMenuItem.setTitle(R.string.txt_login);
                        subMenuItem.setIcon(R.drawable.icon_login);
                    }
                    FontUtils.applyFontToMenuItem(this, subMenuItem, FontUtils.OPENSANS_SEMI_BOLD);
                    // The first submenu entry's action view holds the notification switch as its
                    // first child; a null child leaves the switch unwired.
                    if (j == 0) {
                        RelativeLayout activityViewNotificationLayout = (RelativeLayout) subMenuItem.getActionView();
                        switch_notification = (SwitchCompat) activityViewNotificationLayout.getChildAt(0);
                        if (switch_notification != null) {

                            // The initial state is set before the listener is attached, so this
                            // setChecked sends no request.
                            if (!chachiApplication.isUserGuest() && chachiApplication.getUserInfo().getIs_notify() == 1) {
                                switch_notification.setChecked(true);
                            } else {
                                switch_notification.setChecked(false);
                            }

                            // Runs synchronously whenever the checked state actually changes,
                            // including changes made by code.
                            switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (revertingNotification) return;
                                    // notify is set before the request so the response handlers
                                    // know which value was asked for: turning the switch on sends
                                    // is_notify 1, off sends 0.
                                    if (!chachiApplication.isUserGuest()) {
                                        if (isChecked) {
                                            notify = 1;
                                            setNotificationSettings(notify);

                                        } else {
                                            notify = 0;
                                            setNotificationSettings(notify);
                                        }
                                    } else {
                                        // A guest cannot turn notifications on, so the switch is
                                        // forced back off and the guest prompt is shown.
                                        switch_notification.setChecked(false);
                                        FunctionUtils.showGuestUserDialog(DashboardActivity.this);
                                    }
                                }
                            });
                        }
                    }

                }
            }
            FontUtils.applyFontToMenuItem(this, mi, FontUtils.OPENSANS_SEMI_BOLD);

        }

        // A drawer tap closes the drawer at once, and the real switch happens 500 ms later in
        // handleFragmentNavigation.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // Returning false drops a rapid repeat tap without marking the item as selected.
                if (Utils.isMultiClickedNavMenu(DashboardActivity.this)) {
                    return false;
                }
                mDrawerLayout.closeDrawers();
                // An item that is already checked is ignored, so tapping the current screen does
                // not rebuild it.
                if (!menuItem.isChecked()) {
                    handleFragmentNavigation(menuItem);
                }
                return true;
            }
        });
        // Registered before the first fragment is added, so every later back-stack change is seen.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        homePagerFragment = new HomeFragment();
        FragmentUtils.switchFragmentReplace(this, homePagerFragment, false, false);
        // The lookup data is requested for guests too; user info is refreshed only for signed-in
        // users because getUserInfo reads the stored user id.
        getCategorySpecifics();
        if (!chachiApplication.isUserGuest())
            getUserInfo();
        // The pending push is read and then cleared on the application object, so it is handled
        // only once. A null push leads to the app-version check instead.
        NotificationModel notification = chachiApplication.getPushNotification();
        chachiApplication.setPushNotification(null);
        handleNavigation(notification);
    }

    /**
     * The model travels as a Parcelable under the key timelineItemModel, which the detail fragment
     * must read with the same key.
     */
    private void handlePostDetailFragment(TimelineItemModel timelineItemModel) {
        Bundle args = new Bundle();
        args.putParcelable("timelineItemModel", timelineItemModel);
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        postDetailFragment.setArguments(args);
        FragmentUtils.switchFragment(this, postDetailFragment, true, true);
    }

    /**
     * Runs the routing on a Handler 500 ms later. An unlisted notification type does nothing, and
     * the version check runs only when there is no notification.
     */
    private void handleNavigation(final NotificationModel notification) {
        if (notification != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new-dish notification fetches the dish by id; the detail screen opens from
                    // onSuccess once the data returns.
                    if (notification.getType() == Constants.NOTIFICATION_CREATE_DISH) {

                        getDishData(notification.getDish_id());
                    } else if (notification.getType() == Constants.NOTIFICATION_SENT_MESSAGE
                            || notification.getType() == Constants.NOTIFICATION_REVIEW_DISH) {
                        // no navigation for these notification types
                    } else if (notification.getType() == Constants.NOTIFICATION_USER_FOLLOWING) {
                        // The notification's user is written to the local store before the profile
                        // opens, and the profile receives only the user_id.
                        Utils.updateUserInDB(DashboardActivity.this, notification.getUser());
                        Bundle args = new Bundle();
                        args.putLong("user_id", notification.getUser().getUser_id());
                        ChefProfileFragment chefProfileFragment = new ChefProfileFragment();
                        chefProfileFragment.setArguments(args);
                        FragmentUtils.switchFragment(DashboardActivity.this, chefProfileFragment, true, true);
                    } else if (notification.getType() == Constants.NOTIFICATION_LIKE_DISH) {
                        Utils.updateUserInDB(DashboardActivity.this, notification.getUser());
                        navigateToActivityView();
                    } else if (notification.getType() == Constants.NOTIFICATION_ADMIN) {
                        navigateToActivityView();
                    } else if (notification.getType() == Constants.NOTIFICATION_CONTACT_REQUEST) {
                        navigateToActivityView();
                    }
                }
            }, 500);

        } else {
            checkAppCurrentVersion();
        }
    }

    /**
     * Reuses the drawer path for the second menu item, so the item is checked as if it had been
     * tapped.
     */
    private void navigateToActivityView() {
        if (navigationView != null) {
            MenuItem activityMenuItem = navigationView.getMenu().getItem(1);
            handleFragmentNavigation(activityMenuItem);
        }
    }

    /**
     * onSuccess has no case for this request code, so only a failure response matters: onFailure
     * shows the upgrade dialog.
     */
    private void checkAppCurrentVersion() {
        String app_version = Utils.getVersion(this);

        ContentValues postParams = new ContentValues();
        postParams.put("user_id", FunctionUtils.getLogInUserId(this));
        postParams.put("app_version", app_version);
        postParams.put("device_type", "android");

        //Http Sending Post Request to get data from API
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.CHECK_APP_VERSION_REQUEST_CODE, Constants.POST_REQUEST, false);
        request.setCallback(this);
        request.setBodyParams(postParams);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_CHECK_APP_VERSION);
    }


    /**
     * A non-cancelable dialog: back and outside taps do nothing, OK opens the store listing, and
     * the remind-later button only dismisses it.
     */
    private void showAppUpgradeDialog() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setCancelable(false);
        builder.setTitle(R.string.txt_upgrade_dialog_title);
        builder.setMessage(R.string.txt_upgrade_dialog_msg);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked OK button
                Utils.openAppOnPlayStore(DashboardActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.txt_upgrade_dialog_remind_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User chose to be reminded later
            }
        });
        AlertDialog ad = builder.create();
        // Button sizes are set in the show listener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_regular));

                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_regular));
            }
        });
        ad.show();
    }

    /**
     * true unlocks the drawer; false locks it closed, so a swipe from the edge cannot open it.
     */
    public void changeDrawerLockMode(boolean isOpen) {
        if (mDrawerLayout != null)
            if (isOpen)
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            else
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    /**
     * On each back-stack change, calls onResume by hand on the fragment whose position in
     * getFragments equals the back-stack entry count.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    int backStackEntryCount = manager.getBackStackEntryCount();
                    if (manager.getFragments().size() > 0) {
                        // With the root fragment at position 0 and two entries on the back stack,
                        // position 2 is read; getFragments can hold null slots, which the next
                        // check skips.
                        Fragment fragment = manager.getFragments().get(backStackEntryCount);
                        if (fragment != null)
                            fragment.onResume();
                    }
                }
            }
        };
    }

    /**
     * A fake nested pre-scroll asks the app bar behavior to expand; the consumed array is required
     * by the signature, and its contents are ignored.
     */
    public void expandToolbar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        int[] consumed = new int[2];
        if (behavior != null)
            // A large negative scroll offset makes the app bar expand fully
            behavior.onNestedPreScroll(coordinator, appbar, null, 0, -1 * 1000, consumed);
    }

    /**
     * Without SCROLL_FLAG_SCROLL the toolbar does not scroll away, so ENTER_ALWAYS alone leaves
     * the header fixed.
     */
    public void fixToolbarHeader() {
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    /**
     * SCROLL lets the toolbar leave the screen with content, and ENTER_ALWAYS brings it back on
     * any downward scroll.
     */
    public void scrollToolbarHeader() {
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    /**
     * The change runs 500 ms after the drawer close began, and it is called both from the drawer
     * listener and from notification routing.
     */
    private void handleFragmentNavigation(final MenuItem menuItem) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For signed-in users, group_main items become checked, while other items are
                // unchecked so info pages and logout do not stay highlighted; guests' check state
                // is handled in switchFragment.
                if (!chachiApplication.isUserGuest()) {
                    if (menuItem.getGroupId() == R.id.group_main) {
                        menuItem.setChecked(true);
                    } else {
                        menuItem.setChecked(false);
                    }
                }

                // itemId is read from the menu item inside the delayed run, just before the
                // switch.
                switchFragment(menuItem.getItemId());
            }
        }, 500);
    }

    /**
     * Main items clear all fragments and replace the content, with no way back through the back
     * stack. Info pages are pushed on top for anyone. The last submenu entry logs out or, for
     * guests, opens login.
     */
    private void switchFragment(int itemId) {
        switch (itemId) {
            case R.id.navItem1:
                if (!chachiApplication.isUserGuest()) {
                    // Removes the current fragments before the new screen replaces the content, so
                    // the old screens do not remain under it.
                    removeAllFragements();
                    FragmentUtils.switchFragmentReplace(this, new HomeFragment(), false, true);
                } else {
                    // A guest tapping the timeline gets no reload; the highlight is simply
                    // returned to the timeline item.
                    timeLineItem.setChecked(true);
                }
                break;
            case R.id.navItem2:
                if (!chachiApplication.isUserGuest()) {
                    removeAllFragements();
                    FragmentUtils.switchFragmentReplace(this, new ActivityFragement(), false, true);
                } else {
                    FunctionUtils.showGuestUserDialog(this);
                    timeLineItem.setChecked(true);
                }
                break;
            case R.id.navItem3:
                if (!chachiApplication.isUserGuest()) {
                    removeAllFragements();
                    FragmentUtils.switchFragmentReplace(this, new FollowingFragement(), false, true);
                } else {
                    FunctionUtils.showGuestUserDialog(this);
                    timeLineItem.setChecked(true);
                }
                break;
            case R.id.navItem4:
                if (!chachiApplication.isUserGuest()) {
                    removeAllFragements();
                    FragmentUtils.switchFragmentReplace(this, new FollowersFragement(), false, true);
                } else {
                    FunctionUtils.showGuestUserDialog(this);
                    timeLineItem.setChecked(true);
                }
                break;
            case R.id.navItem5:
                if (!chachiApplication.isUserGuest()) {
                    removeAllFragements();
                    FragmentUtils.switchFragmentReplace(this, new LikedDishesFragement(), false, true);
                } else {
                    FunctionUtils.showGuestUserDialog(this);
                    timeLineItem.setChecked(true);
                }
                break;
            // About, privacy and terms pages are pushed on top of the current screen for guests
            // and users alike, without clearing anything.
            case R.id.navSubItem2:
                FragmentUtils.switchFragment(this, new AboutFragment(), true, true);
                break;

            case R.id.navSubItem3:
                FragmentUtils.switchFragment(this, new PrivacyPolicyFragment(), true, true);
                break;

            case R.id.navSubItem4:
                FragmentUtils.switchFragment(this, new TermsConditionFragment(), true, true);
                break;

            // Logout waits for the server: the local session is cleared in onSuccess under
            // LOGOUT_REQUEST_CODE.
            case R.id.navSubItem5:
                if (!chachiApplication.isUserGuest()) {
                    logOut();
                } else {
                    timeLineItem.setChecked(true);
                    FunctionUtils.startLoginActivity(this);
                }
                break;
        }
    }

    /**
     * Each fragment is removed in its own transaction. commitAllowingStateLoss lets this run even
     * after the activity state was saved, and null list slots are skipped.
     */
    private void removeAllFragements() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // A null list, which some support library versions return when no fragment was added,
            // skips the loop.
            for (Fragment frag : fragments)
                if (frag != null)
                    getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    public ChachiHMFActionbar getChachiHMFActionbar() {
        return chachiHMFActionbar;
    }

    /**
     * The type is set before setActionbarView so that the view is built for the new type; this
     * overload takes the title as a string resource id.
     */
    public void initActionBar(Constants.ACTION_BAR_TYPE actionBarType, int resourceId) {
        chachiHMFActionbar.setActionBarType(actionBarType);
        chachiHMFActionbar.getActionbar_title().setText(resourceId);
        chachiHMFActionbar.setActionbarView();
    }

    /**
     * Same sequence as the resource-id overload, for a title that is already a string.
     */
    public void initActionBar(Constants.ACTION_BAR_TYPE actionBarType, String text) {
        chachiHMFActionbar.setActionBarType(actionBarType);
        chachiHMFActionbar.getActionbar_title().setText(text);
        chachiHMFActionbar.setActionbarView();
    }

    public void openMenuDrawer() {
        if (mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.openDrawer(Gravity.START);
    }

    public void closeMenuDrawer() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();
    }

    /**
     * Back first closes an open drawer; only a closed drawer lets the default back handling pop
     * fragments or finish.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * The avatar, name and edit link in the header all lead to profile editing; guests get the
     * sign-in prompt, and rapid repeat taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.isMultiClickedNavMenu(this)) {
            switch (v.getId()) {
                case R.id.image_user:
                case R.id.textView_userName:
                case R.id.textView_edit:
                    if (!chachiApplication.isUserGuest()) {
                        navigateToEditProfile();
                    } else {
                        FunctionUtils.showGuestUserDialog(this);
                    }
                    break;
            }
        }
    }

    /**
     * The drawer is closed first, and the edit screen is pushed 500 ms later.
     */
    private void navigateToEditProfile() {
        mDrawerLayout.closeDrawers();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentUtils.switchFragment(DashboardActivity.this, new EditProfileFragment(), true, true);
            }
        }, 500);
    }

    /**
     * The user info must be present here, since the user id is read without a check. On a server
     * failure the default branch of onFailure only shows the message, and the user stays signed
     * in.
     */
    public void logOut() {

        ContentValues postParams = new ContentValues();
        postParams.put("user_id", chachiApplication.getUserInfo().getUser_id());
        // This request uses the three-argument constructor, unlike the startup requests, which
        // pass a fourth argument of false.
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.LOGOUT_REQUEST_CODE, Constants.POST_REQUEST);
        request.setCallback(this);
        request.setBodyParams(postParams);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_LOGOUT);
    }

    /**
     * Repeats the guest check, so a call from elsewhere also sends nothing for a guest.
     */
    private void setNotificationSettings(int is_notify) {
        if (!chachiApplication.isUserGuest()) {
            ContentValues postParams = new ContentValues();
            postParams.put("user_id", chachiApplication.getUserInfo().getUser_id());
            postParams.put("is_notify", is_notify);
            HttpRequestHandler request = new HttpRequestHandler(this, Constants.NOTIFICATION_SETTINGS_CODE, Constants.POST_REQUEST);
            request.setCallback(this);
            request.setBodyParams(postParams);
            request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_NOTIFICATION_SETTINGS);
        }
    }

    /**
     * The user id comes from FunctionUtils rather than the stored user info, so this call also
     * runs in onCreate for guests.
     */
    private void getCategorySpecifics() {
        ContentValues postParams = new ContentValues();
        postParams.put("user_id", FunctionUtils.getLogInUserId(this));
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.CATEGORY_SPECIFIC_REQUEST_CODE, Constants.POST_REQUEST, false);
        request.setCallback(this);
        request.setBodyParams(postParams);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_GET_CATEGORY_SPECIFICS);
    }

    /**
     * Only called for signed-in users; the user id is read from the user info without a null
     * check.
     */
    private void getUserInfo() {
        ContentValues postParams = new ContentValues();
        postParams.put("user_id", chachiApplication.getUserInfo().getUser_id());
        postParams.put("device_type", "android");
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.GET_USER_REQUEST_CODE, Constants.POST_REQUEST, false);
        request.setCallback(this);
        request.setBodyParams(postParams);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_USER_GET);
    }

    /**
     * The result is handled in onSuccess under GET_DISH_REQUEST_CODE; this is called from the
     * intent extra path and from new-dish notifications.
     */
    private void getDishData(long dishId) {
        ContentValues postParams = new ContentValues();
        postParams.put("user_id", FunctionUtils.getLogInUserId(chachiApplication));
        postParams.put("dish_id", dishId);
        HttpRequestHandler request = new HttpRequestHandler(this, Constants.GET_DISH_REQUEST_CODE, Constants.POST_REQUEST, false);
        request.setCallback(this);
        request.setBodyParams(postParams);
        request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_GET_DISH);
    }

    /**
     * Called from the polling timer; with no user info, the tick sends nothing.
     */
    private void getActivityAndUnreadMsgCount() {
        if (chachiApplication.getUserInfo() != null) {
            ContentValues postParams = new ContentValues();
            postParams.put("user_id", chachiApplication.getUserInfo().getUser_id());
            HttpRequestHandler request = new HttpRequestHandler(this, Constants.ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE, Constants.POST_REQUEST, false);
            request.setCallback(this);
            request.setBodyParams(postParams);
            request.sendRequest(Constants.HTTP_BASE_URL + Constants.HTTP_ACTIVITY_MSG_COUNT);
        }
    }

    /**
     * Routes each response by its request code; codes without a case, such as the app-version
     * check, are ignored on success.
     */
    @Override
    public void onSuccess(GeneralResponseData response, int request_code) {
        switch (request_code) {
            case Constants.LOGOUT_REQUEST_CODE:
                Utils.logout(this);
                break;

            case Constants.CATEGORY_SPECIFIC_REQUEST_CODE:
                // The counter is updated first, then each lookup table is refreshed in turn.
                CategorySpecificModel categorySpecificModel = JsonParser.getCategorySpecificInfo(response.getData());
                setActivityCounter(categorySpecificModel.getCount_activity());
                // Each insert helper upserts its items and returns their ids joined by commas, and
                // that list is passed to the matching deleteRecord. For example, categories 3, 7
                // and 9 give "3,7,9".
                String categoryIds = insertCategoryInDB(categorySpecificModel.getCategories());
                categoryDataSource.deleteRecord(categoryIds);
                String specificIds = insertSpecificsInDB(categorySpecificModel.getSpecifics());
                specificDataSource.deleteRecord(specificIds);
                String predefinedMessagesIds = insertPreDefinedMessagesInDB(categorySpecificModel.getPredefined_messages());
                predefinedMessageDataSource.deleteRecord(predefinedMessagesIds);
                String currencyIds = insertCurrencyInDB(categorySpecificModel.getCurrency());
                currencyDataSource.deleteRecord(currencyIds);
                String reimbursementIds = insertReimbursementInDB(categorySpecificModel.getReimbursement_method());
                reimbursementDataSource.deleteRecord(reimbursementIds);
                // The default location is stored for every user, signed in or guest.
                chachiApplication.setGuestDefaultLocation(categorySpecificModel.getDefault_location());
                // Polling starts only after this response and only for signed-in users, so guests
                // never poll the counter.
                if (!chachiApplication.isUserGuest()) {
                    startCheckActivityMsgCountTimer();
                }
                if (chachiApplication != null && chachiApplication.getUserInfo() != null) {
                    UserInfo userInfo = chachiApplication.getUserInfo();
                    chachiApplication.setCurrent_limit(categorySpecificModel.getCurrent_limit());
                    chachiApplication.setDaily_limit(categorySpecificModel.getDaily_limit());
                    chachiApplication.setUserInfo(userInfo);
                }
                break;
            case Constants.ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE:
                ActivityUnreadMsgCountModel activityUnreadMsgCountModel = JsonParser.getActivityUnreadMsgCountModel(response.getData());
                setActivityCounter(activityUnreadMsgCountModel.getActivityUnreadMsgCountItem().getCount_activity());
                if (chachiApplication != null && chachiApplication.getUserInfo() != null) {
                    UserInfo userInfo = chachiApplication.getUserInfo();
                    chachiApplication.setCurrent_limit(activityUnreadMsgCountModel.getActivityUnreadMsgCountItem().getCurrent_limit());
                    chachiApplication.setDaily_limit(activityUnreadMsgCountModel.getActivityUnreadMsgCountItem().getDaily_limit());
                    chachiApplication.setUserInfo(userInfo);
                }
                break;
            case Constants.GET_USER_REQUEST_CODE:
                // A null parse result leaves the stored user, limits and badge unchanged.
                UserInfoModel loginUserInfo = JsonParser.getUserInfo(response.getData());
                if (loginUserInfo != null) {
                    UserInfo userInfo = loginUserInfo.getUserInfo();
                    chachiApplication.setUserInfo(userInfo);
                    chachiApplication.setCurrent_limit(loginUserInfo.getCurrent_limit());
                    chachiApplication.setDaily_limit(loginUserInfo.getDaily_limit());
                    // Same points rule as in onCreate: a null or empty value shows 0, and any
                    // other string is shown as given.
                    String pointsText="0";
                    if (userInfo.getPoints() != null) {
                        if (!userInfo.getPoints().isEmpty()) {
                            pointsText = userInfo.getPoints();
                        } else {
                            pointsText = String.valueOf(0);
                        }
                    } else {
                        pointsText = String.valueOf(0);
                    }
                    textView_badge.setText(pointsText);
                }
                break;
            // Only after the server accepts the change is notify written to the user info and
            // saved to shared preferences; onCreate reads that saved value to set the switch on
            // the next launch.
            case Constants.NOTIFICATION_SETTINGS_CODE:
                MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
                chachiApplication.getUserInfo().setIs_notify(notify);
                SharedPreferencesData.setLoginUserInfo(this, chachiApplication.getUserInfo());
                break;
            // The fetched dish is saved locally, its specifics and images are stored, and then the
            // detail screen is pushed.
            case Constants.GET_DISH_REQUEST_CODE:
                DishModel dishModel = JsonParser.getDishModelModel(response.getData());
                TimelineItemModel timelineItemModel = dishModel.getDish();
                // -1 is passed through to Utils.addUpdateDishPost unchanged.
                Utils.addUpdateDishPost(this, timelineItemModel, -1);
                Utils.saveDishSpecificsAndImagesInList(timelineItemModel);
                handlePostDetailFragment(timelineItemModel);
                break;
        }
    }

    /**
     * A failure response carries a message, which most cases show as a toast.
     */
    @Override
    public void onFailure(GeneralResponseData response, int request_code) {
        switch (request_code) {
            // Failures of the 30-second poll are dropped without a toast; the next tick simply
            // retries.
            case Constants.ACTIVITY_UNREAD_MSG_COUNT_REQUEST_CODE:
                break;
            case Constants.NOTIFICATION_SETTINGS_CODE:
                MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
                revertNotificationSettings();
                break;
            // Any failure of the version check opens the upgrade dialog, and no toast is shown.
            case Constants.CHECK_APP_VERSION_REQUEST_CODE:
                showAppUpgradeDialog();
                break;
            default:
                MyToast.showToast(this, response.getMessage(), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * With no connection, only the notification setting reacts by putting the switch back; other
     * requests are silently dropped.
     */
    @Override
    public void onInternetConnectionFailure(int request_code) {
        switch (request_code) {
            case Constants.NOTIFICATION_SETTINGS_CODE:
                revertNotificationSettings();
                break;
        }
    }

    /**
     * notify still holds the value that was just requested, so notify and the switch go back to
     * the opposite state. The listener ignores that change, so nothing is sent again.
     */
    private void revertNotificationSettings() {
        // The flag must be set before setChecked, because the listener runs inside setChecked;
        // clearing it afterward lets later user taps send requests again.
        revertingNotification = true;
        if (notify == 1) {
            notify = 0;
            switch_notification.setChecked(false);
        } else {
            notify = 1;
            switch_notification.setChecked(true);
        }
        revertingNotification = false;
    }

    /**
     * Upserts each category (update when isRecordExist is true, otherwise insert) and builds the
     * comma-joined id list; a null or empty list yields no ids and writes nothing.
     */
    private String insertCategoryInDB(List<CategoryItemModel> categoryItemList) {
        String categoryIds = "";
        // The separator is added only once the list has content, so three items give "a,b,c" with
        // no leading comma.
        if (categoryItemList != null && categoryItemList.size() > 0) {
            for (int i = 0; i < categoryItemList.size(); i++) {
                if (categoryIds.isEmpty()) {
                    categoryIds = categoryIds + categoryItemList.get(i).getCategory_id();
                } else {
                    categoryIds = categoryIds + "," + categoryItemList.get(i).getCategory_id();
                }
                // Each item is looked up before writing, so an item repeated in the list is
                // inserted once and then updated.
                if (categoryDataSource.isRecordExist(categoryItemList.get(i))) {
                    categoryDataSource.updateCategory(categoryItemList.get(i));
                } else {
                    categoryDataSource.insertCategory(categoryItemList.get(i));
                }
            }
        }
        return categoryIds;
    }

    /**
     * Same upsert and id-list pattern as categories, keyed by the specifics id.
     */
    private String insertSpecificsInDB(List<SpecificsItemModel> specificsItemList) {
        String specificIds = "";
        if (specificsItemList != null && specificsItemList.size() > 0) {
            for (int i = 0; i < specificsItemList.size(); i++) {
                if (specificIds.isEmpty()) {
                    specificIds = specificIds + specificsItemList.get(i).getSpecifics_id();
                } else {
                    specificIds = specificIds + "," + specificsItemList.get(i).getSpecifics_id();
                }
                if (specificDataSource.isRecordExist(specificsItemList.get(i))) {
                    specificDataSource.updateSpecific(specificsItemList.get(i));
                } else {
                    specificDataSource.insertSpecific(specificsItemList.get(i));
                }
            }
        }
        return specificIds;
    }

    /**
     * Same upsert and id-list pattern, keyed by the predefined message id.
     */
    private String insertPreDefinedMessagesInDB(List<PredefinedMessageItemModel> predefinedList) {
        String predefinedMessagesIds = "";
        if (predefinedList != null && predefinedList.size() > 0) {
            for (int i = 0; i < predefinedList.size(); i++) {
                if (predefinedMessagesIds.isEmpty()) {
                    predefinedMessagesIds = predefinedMessagesIds + predefinedList.get(i).getPredefined_id();
                } else {
                    predefinedMessagesIds = predefinedMessagesIds + "," + predefinedList.get(i).getPredefined_id();
                }
                if (predefinedMessageDataSource.isRecordExist(predefinedList.get(i))) {
                    predefinedMessageDataSource.updatePredeinfedMessage(predefinedList.get(i));
                } else {
                    predefinedMessageDataSource.insertPredefinedMessage(predefinedList.get(i));
                }
            }
        }
        return predefinedMessagesIds;
    }

    /**
     * Same upsert and id-list pattern, keyed by the currency id.
     */
    private String insertCurrencyInDB(List<CurrencyModel> currencyList) {
        String currencyIds = "";
        if (currencyList != null && currencyList.size() > 0) {
            for (int i = 0; i < currencyList.size(); i++) {
                if (currencyIds.isEmpty()) {
                    currencyIds = currencyIds + currencyList.get(i).getCurrencyId();
                } else {
                    currencyIds = currencyIds + "," + currencyList.get(i).getCurrencyId();
                }
                if (currencyDataSource.isRecordExist(currencyList.get(i))) {
                    currencyDataSource.updateCurrency(currencyList.get(i));
                } else {
                    currencyDataSource.insertCurrency(currencyList.get(i));
                }
            }
        }
        return currencyIds;
    }

    /**
     * Same upsert and id-list pattern, keyed by the payment method id.
     */
    private String insertReimbursementInDB(List<ReimbursementModel> reimbursementList) {
        String reimbursementIds = "";
        if (reimbursementList != null && reimbursementList.size() > 0) {
            for (int i = 0; i < reimbursementList.size(); i++) {
                if (reimbursementIds.isEmpty()) {
                    reimbursementIds = reimbursementIds + reimbursementList.get(i).getPaymentMethodId();
                } else {
                    reimbursementIds = reimbursementIds + "," + reimbursementList.get(i).getPaymentMethodId();
                }
                if (reimbursementDataSource.isRecordExist(reimbursementList.get(i))) {
                    reimbursementDataSource.updateReimbursement(reimbursementList.get(i));
                } else {
                    reimbursementDataSource.insertReimbursement(reimbursementList.get(i));
                }
            }
        }
        return reimbursementIds;
    }

    /**
     * The count is stored on the application even when zero, so other screens can read it.
     */
    public void setActivityCounter(int activity_count) {
        chachiApplication.setCount_activity(activity_count);
        // A count of 5 shows "5"; zero or a negative count hides the badge entirely.
        if (activity_count > 0) {
            textView_activity_counter.setText("" + activity_count);
            textView_activity_counter.setVisibility(View.VISIBLE);
        } else {
            textView_activity_counter.setVisibility(View.GONE);
        }
    }

    /**
     * Timer runs on its own background thread, so each tick posts to the Handler to send the
     * request on the thread that created the Handler.
     */
    private void startCheckActivityMsgCountTimer() {
        // A Handler built with no arguments binds to the looper of the thread that constructs it.
        final Handler handler = new Handler();

        // A new Timer is created on each call; cancelTimers stops only the one most recently
        // stored.
        timerCheckUnreadMsgAndActivityCount = new Timer();

        //Set the schedule function and rate
        timerCheckUnreadMsgAndActivityCount.scheduleAtFixedRate(new TimerTask() {


                    @Override
                    public void run() {

                        // The posted task rechecks the application reference before polling;
                        // getActivityAndUnreadMsgCount itself skips a missing user.
                        handler.post(new Runnable() {
                            public void run() {
                                if (chachiApplication != null) {
                                    getActivityAndUnreadMsgCount();
                                    Utils.Log(2, "KitchenApp", "refreshed: ");
                                }
                            }
                        });

                    }
                },
//Set how long before to start calling the TimerTask (in milliseconds)
                FIRST_EXECUTION_INTERVAL,
//Set the amount of time between each execution (in milliseconds)
                REFRESH_INTERVAL);
    }

    /**
     * Timer.cancel stops future ticks; a tick already posted to the handler still runs.
     */
    public void cancelTimers() {
        if (timerCheckUnreadMsgAndActivityCount != null)
            timerCheckUnreadMsgAndActivityCount.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without the permission the helper waits for the grant (123).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationHelper.onStart();
    }

    /**
     * The helper is stopped on every stop, whether or not the location permission was granted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();

    }

    /**
     * Reloads the header avatar: guests get the placeholder, and signed-in users get their server
     * thumbnail, with the placeholder shown while it loads or if it fails.
     */
    public void setUserImage() {
        if (chachiApplication.isUserGuest()) {
            image_user.setImageResource(R.drawable.user_placeholder);
        } else {
            ImageUtil.setImageFromServer(this, chachiApplication.getUserInfo().getThumb(), image_user, R.drawable.user_placeholder);
        }
        // The chef cap is hidden in every case.
        image_chef_cap.setVisibility(View.GONE);
    }

    /**
     * Each case checks the first grant result; an empty result array counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // On a gallery grant, only an EditProfileFragment or AddPostFragment on screen
            // continues by loading its bitmap; other fragments ignore it.
            case Constants.REQUEST_ASK_MEDIA_GALLERY_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Fragment currentFragment = FragmentUtils.getCurrentFragment(this);
                    if (currentFragment instanceof EditProfileFragment) {
                        ((EditProfileFragment) currentFragment).setBitmap();
                    } else if (currentFragment instanceof AddPostFragment) {
                        ((AddPostFragment) currentFragment).setBitmap();
                    }
                } else {
                    MyToast.showToast(this, R.string.txt_permission_denied, Toast.LENGTH_SHORT);
                }
                break;

            // On a camera grant, the matching fragment's image picker takes the photo; denial
            // shows the same toast as the gallery case.
            case Constants.REQUEST_ASK_MEDIA_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Fragment currentFragment = FragmentUtils.getCurrentFragment(this);
                    if (currentFragment instanceof EditProfileFragment) {
                        ((EditProfileFragment) currentFragment).getImagePicker().takePhoto();
                    } else if (currentFragment instanceof AddPostFragment) {
                        ((AddPostFragment) currentFragment).getImagePicker().takePhoto();
                    }
                } else {
                    MyToast.showToast(this, R.string.txt_permission_denied, Toast.LENGTH_SHORT);
                }
                break;

            // Denial shows a toast; a grant connects the location helper, which onStart could not
            // start earlier.
            case Constants.REQUEST_ASK_LOCATION_PERMISSIONS:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast.showToast(this, "LOCATION Permission Denied", Toast.LENGTH_SHORT);
                } else {
                    locationHelper.onConnect();
                }
                break;

            // The result is passed to whatever fragment is current, which must not be null.
            case Constants.CONTACT_METHOD_REQUEST_CODE:
                Fragment currentFragment = FragmentUtils.getCurrentFragment(this);
                currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            // Other codes go to the superclass, which dispatches permission results requested by
            // fragments.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * super runs first, so results for requests started by fragments reach them before the codes
     * below are checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.INTENT_CLOSE_KEYBOARD_CODE:
                Log.e("Dashboard","555");
                Utils.closeKeyboardView(this);
                break;
            // Location results are passed on to the helper with their original codes and data.
            case Constants.USER_LOCATION_CODE:
                locationHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
