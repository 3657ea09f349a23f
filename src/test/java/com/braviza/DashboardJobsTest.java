/*
 * Exercises the dashboard's start-up work and drawer for a signed-up user or a guest: the
 * lookup-table sync and points refresh, the real-timer activity counter behind the drawer badge,
 * the version check's upgrade dialog, the notification switch and each drawer row. start() marks a
 * guest when no user is stored, launches the activity, advances the looper past Home's one-second
 * tab delay and then settles every pending request. Because the app's requests run one after
 * another on AsyncTask's serial executor, settle() queues a marker task behind them and waits for
 * it to run. tearDown destroys the controller so the counter timer does not outlive the test.
 */
package com.braviza;

import static com.braviza.AppTestSupport.post;
import static com.braviza.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.database.CategoryDataSource;
import com.braviza.database.CurrencyDataSource;
import com.braviza.database.PredefinedMessagesDataSource;
import com.braviza.database.ReimbursementDataSource;
import com.braviza.database.SpecificDataSource;
import com.braviza.fragments.AboutFragment;
import com.braviza.fragments.ActivityFragement;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.FollowingFragement;
import com.braviza.fragments.HomeFragment;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.UserInfo;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.SharedPreferencesData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Dashboard jobs 9-13: start-up sync, activity counter, version check, notification switch, drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DashboardJobsTest {

    private ChachiApplication app;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; stays null in tests
     * that never call start().
     */
    private ActivityController<DashboardActivity> controller;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        app = (ChachiApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();   // stops the 30 s counter timer
    }

    /** Starts the dashboard as the splash does: a guest unless a user is stored. */
    private DashboardActivity start() {
        app.setUserGuest(app.getUserInfo() == null);
        controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class).putExtra("dish_id", (String) null)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // Home builds its tabs after 1 s
        // Settling after the looper advance also covers the requests Home sent when it built its
        // tabs.
        settle();
        return controller.get();
    }

    /** Waits for the replies of every request sent so far (the app's requests run one after another). */
    private static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in submission order, so this marker only runs after every
        // request task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        // waitUntil keeps running the main looper meanwhile, so the finished requests deliver
        // their results to the screen.
        waitUntil(done::get);
    }

    /** The counter runs on a real timer: lets real time pass while the main looper runs. */
    private static void idleRealTime(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the main looper each time, so callbacks the real timer
        // thread posts get run; idleFor alone would only move the looper's own clock.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The alert dialog on show (progress dialogs come and go beside it); asserts its title. */
    private AlertDialog alert(int title) {
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing AlertDialog in the shown list, skipping progress dialogs and
            // alerts already dismissed.
            if (shown instanceof AlertDialog && shown.isShowing()) dialog = (AlertDialog) shown;
        }
        assertNotNull(dialog);
        // The title is read from appcompat's alertTitle view, so the assertion fails when some
        // other alert is on show.
        assertEquals(app.getString(title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static NavigationView drawer(DashboardActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return (NavigationView) activity.findViewById(R.id.navigation_view);
    }

    /** Taps the drawer row with this title, then lets the 500 ms navigation delay pass. */
    private static void tap(DashboardActivity activity, int title) {
        View row = find(drawer(activity), activity.getString(title));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // 1100 ms covers the 500 ms navigation delay and the app's one-second guard against double
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static View find(View view, String text) {
        // Depth-first search returning the first TextView whose text equals the string;
        // contentEquals compares any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView activityBadge(DashboardActivity activity) {
        // The counter badge is the first child of the action view attached to the Activity menu
        // item.
        return (TextView) ((ViewGroup) drawer(activity).getMenu().findItem(R.id.navItem2).getActionView()).getChildAt(0);
    }

    private static SwitchCompat notificationSwitch(DashboardActivity activity) {
        // The switch is the first child of the action view on the notifications menu item.
        return (SwitchCompat) ((ViewGroup) drawer(activity).getMenu().findItem(R.id.navSubItem1).getActionView()).getChildAt(0);
    }

    @Test
    public void startUpSyncFillsLookupTablesAndRefreshesPoints() {
        UserInfo user = AppTestSupport.signUp("Ann Cook", "ann@mail.example", "user").getUserInfo();
        // Seeding 12 points and a stale category id 99 lets the test see the sync overwrite both.
        user.setPoints("12");
        app.setUserInfo(user);
        CategoryItemModel stale = new CategoryItemModel();
        stale.setCategory_id(99);
        stale.setCategory_name("Gone");
        CategoryDataSource categories = new CategoryDataSource(app);
        categories.insertCategory(stale);

        DashboardActivity activity = start();
        TextView points = (TextView) drawer(activity).getHeaderView(0).findViewById(R.id.textView_badge);
        // Points and the guest default location arrive in separate replies, so the wait holds
        // until both have landed.
        waitUntil(() -> "0".equals(points.getText().toString()) && app.getGuestDefaultLocation() != null);

        // The sync replaces the table rather than adding to it: six categories from the backend,
        // and the stale one is gone.
        assertEquals(6, categories.getCategoryList().size());
        assertFalse(categories.isRecordExist(stale));
        assertEquals("Mexican", categories.getCategoryById(2).getCategory_name());
        assertEquals(6, new SpecificDataSource(app).getSpecificList().size());
        assertEquals(3, new PredefinedMessagesDataSource(app).getPredefinedList().size());
        assertEquals(3, new CurrencyDataSource(app).getCurrencyList().size());
        assertEquals(3, new ReimbursementDataSource(app).getReimbursementList().size());
        assertEquals("Mission District, San Francisco, CA, USA", app.getGuestDefaultLocation());
        // The refreshed points reach shared preferences as well as the drawer header.
        assertEquals("0", SharedPreferencesData.getLoginUserInfo(app).getPoints());
        // the version check found 1.0 current: no upgrade dialog
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof AlertDialog));
    }

    @Test
    public void counterTimerShowsAndHidesActivityBadge() throws InterruptedException {
        long ann = AppTestSupport.signUp("Ann Cook", "ann@mail.example", "user").getUserInfo().getUser_id();
        TextView badge = activityBadge(start());
        // A new user has no unread activity, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // User 1 follows the new user from another device, giving one unread activity item.
        post("user/follow", "user_id", "1", "target_user_id", "" + ann, "switch", "1");
        // Thirty seconds of real time let the counter timer tick at least once.
        idleRealTime(30000);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        post("user/activity", "user_id", "" + ann, "page_no", "1");   // the feed read on another device
        // After the feed is read elsewhere, a later tick finds no unread items; 25 s plus
        // waitUntil's 15 s limit covers the next tick.
        idleRealTime(25000);
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void outdatedVersionGetsUpgradeDialog() {
        // Lowering the installed versionName to 0.9 makes the start-up version check treat the app
        // as outdated.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        DashboardActivity activity = start();
        AlertDialog dialog = alert(R.string.txt_upgrade_dialog_title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package; the looper idle lets the
        // click's work run first.
        assertEquals("market://details?id=com.braviza", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationSwitchSendsSettingAndRevertsOnFailure() {
        long ann = AppTestSupport.signUp("Ann Cook", "ann@mail.example", "user").getUserInfo().getUser_id();
        DashboardActivity activity = start();
        SwitchCompat notifications = notificationSwitch(activity);
        // A newly signed-up user starts with notifications on.
        assertTrue(notifications.isChecked());

        notifications.performClick();
        waitUntil(() -> SharedPreferencesData.getLoginUserInfo(app).getIs_notify() == 0);
        assertEquals("Notifications are off", ShadowToast.getTextOfLatestToast());
        // The backend's own record confirms the setting was sent, not only stored locally.
        assertTrue(post("user/get", "user_id", "" + ann).contains("\"is_notify\":0"));

        app.getUserInfo().setUser_id(Constants.GUEST_USER_ID);   // the stand-in answers a guest's id with an error reply
        // Counting toasts first lets the check below prove the failing click produced exactly one.
        int toasts = ShadowToast.shownToastCount();
        notifications.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // settle catches any second request a retry might queue after the first error toast.
        settle();
        // The click turned the switch on; the error reply puts it back off.
        assertFalse(notifications.isChecked());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());   // one request, one error reply, nothing resent

        // With no active network the click is expected to revert at once, since the assertions
        // follow with no waiting, and the stored setting stays 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        notifications.performClick();
        assertFalse(notifications.isChecked());
        assertEquals(0, SharedPreferencesData.getLoginUserInfo(app).getIs_notify());
    }

    @Test
    public void guestSwitchShowsGuestDialogAndStaysOff() {
        SwitchCompat notifications = notificationSwitch(start());
        notifications.performClick();
        // For a guest the switch does not stay on, and the guest dialog appears instead.
        assertFalse(notifications.isChecked());
        alert(R.string.guest_dialog_title).dismiss();
    }

    @Test
    public void drawerOpensEveryScreenAndLogsOut() {
        AppTestSupport.signUp("Ann Cook", "ann@mail.example", "user");
        DashboardActivity activity = start();
        // Parallel arrays: tapping titles[i] must show screens[i], so their orders must match.
        int[] titles = {R.string.menu_activity, R.string.following, R.string.followers, R.string.liked_dishes,
                R.string.menu_home, R.string.about_us, R.string.privacy_policy, R.string.terms_condition};
        Class<?>[] screens = {ActivityFragement.class, FollowingFragement.class, FollowersFragement.class,
                LikedDishesFragement.class, HomeFragment.class, AboutFragment.class, PrivacyPolicyFragment.class,
                TermsConditionFragment.class};
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < titles.length; i++) {
            tap(activity, titles[i]);
            assertEquals(screens[i], FragmentUtils.getCurrentFragment(activity).getClass());
            // Only the first four screens are checked for the actionbar menu button.
            if (i < 4) {   // ☰ on the screens that replace Home; the drawer slides on draws, which run here by hand
                drawerLayout.closeDrawer(GravityCompat.START, false);
                // AppTestSupport.tap waits out the double-tap guard before clicking.
                AppTestSupport.tap(activity.getChachiHMFActionbar().getActionbar_menu_btn());
                // Twenty 50 ms steps with computeScroll called each time advance the drawer's
                // slide by hand over one second.
                for (int frame = 0; frame < 20; frame++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    drawerLayout.computeScroll();
                }
                assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
            }
        }
        tap(activity, R.string.logout);
        // Logging out finishes the dashboard, opens LoginActivity and clears the stored user.
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getUserInfo());
    }

    @Test
    public void guestDrawerShowsGuestDialogForAccountScreensAndOpensLogin() {
        DashboardActivity activity = start();
        MenuItem home = drawer(activity).getMenu().findItem(R.id.navItem1);
        // The four account rows need a signed-in user.
        for (int title : new int[]{R.string.menu_activity, R.string.following, R.string.followers, R.string.liked_dishes}) {
            tap(activity, title);
            alert(R.string.guest_dialog_title).dismiss();
            // After each refused row, Home stays checked and remains the current screen.
            assertTrue(home.isChecked());
            assertEquals(HomeFragment.class, FragmentUtils.getCurrentFragment(activity).getClass());
        }
        // About needs no account, so a guest can open it.
        tap(activity, R.string.about_us);
        assertEquals(AboutFragment.class, FragmentUtils.getCurrentFragment(activity).getClass());
        tap(activity, R.string.txt_login);
        // The guest drawer's login row opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
