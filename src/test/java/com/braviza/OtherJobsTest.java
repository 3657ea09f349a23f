/*
 * Tests the rest of the dashboard: the activity feed, the settings list, the drawer's web pages,
 * push notifications and the location permission. Each test starts from an emptied backend and one
 * signed-up user, builds a DashboardActivity with dashboard(), and reads the shown screen through
 * FragmentUtils.getCurrentFragment via current(). drawerItem picks a navigation menu entry and
 * advances the main looper around the pick, because the screen switch is delayed, and row scrolls
 * a position into view before fetching its holder. pushAndTap takes one push message through the
 * broadcast, GcmIntentService, the posted notification and SplashActivity to a new dashboard, then
 * returns the screen that dashboard opens. Reflection reaches the dashboard's location helper to
 * watch its Play services client.
 */
package com.braviza;

import static com.braviza.AppTestSupport.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braviza.database.ActivityDataSource;
import com.braviza.fragments.AboutFragment;
import com.braviza.fragments.ActivityFragement;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.FollowingFragement;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.SettingsFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.gcm.GcmIntentService;
import com.braviza.location.LocationHelper;
import com.braviza.models.TimelineItemModel;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

/** Jobs 37 to 41: activity feed, settings, web pages, push notifications, device location. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    private static final String MARIA = "1"; // a seed user (a chef)
    /**
     * The signed-up user's id as a string, because post takes its parameters as strings.
     */
    private String me;
    /**
     * Replaced by dashboard() and again by pushAndTap, so current() always reads the latest
     * dashboard.
     */
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        me = "" + AppTestSupport.signUp("Ann Lee", "ann@mail.example", "user").getUserInfo().getUser_id();
    }

    private DashboardActivity dashboard() {
        // The assignment both stores the new activity in the field and returns it.
        return dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A drawer item, as the user picks it (the dashboard switches 500 ms later). */
    private Fragment drawerItem(int id) {
        // Advancing 1100 ms first runs any delayed work already queued, so it cannot replace the
        // picked screen afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // 600 ms is more than the 500 ms delay before the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return current();
    }

    private Fragment current() {
        return FragmentUtils.getCurrentFragment(dashboard);
    }

    private static View row(RecyclerView list, int position) {
        // The holder of an off-screen position is null, so the list scrolls first and idles to lay
        // out the row.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void back() {
        dashboard.onBackPressed();
        // Idling lets the back-stack pop finish before the next lookup.
        idle();
    }

    @Test
    public void activityFeedListsTheNetworkAndAnEntryOpensTheDishOrTheUser() {
        // The test user follows user 1, and each later action by user 1 towards the test user or
        // the test user's dish is expected as one of the five feed entries.
        AppTestSupport.post("user/follow", "user_id", me, "target_user_id", MARIA, "switch", "1");
        AppTestSupport.post("dish/create", "user_id", me, "title", "Lentil soup", "category_id", "4"); // dish 1
        AppTestSupport.post("dish/like", "user_id", MARIA, "dish_id", "1", "switch", "1");
        AppTestSupport.post("dish/post_review", "user_id", MARIA, "dish_id", "1", "rating", "5", "review", "Lovely");
        AppTestSupport.post("user/follow", "user_id", MARIA, "target_user_id", me, "switch", "1");
        AppTestSupport.post("user/contact_request", "user_id", MARIA, "target_user_id", me);
        AppTestSupport.post("dish/create", "user_id", MARIA, "title", "Tamales", "category_id", "2");
        dashboard();
        FragmentManager fm = dashboard.getSupportFragmentManager();
        ActivityFragement left = new ActivityFragement();
        fm.beginTransaction().add(R.id.fragment_container, left).commit();
        fm.executePendingTransactions(); // the feed asks for the activities
        fm.beginTransaction().remove(left).commit();
        fm.executePendingTransactions(); // and is left before the reply, which is still kept
        // Reads the local database rather than the screen, so the five entries must have been
        // stored although no feed was showing.
        AppTestSupport.waitUntil(() -> new ActivityDataSource(dashboard).getActivityList().size() == 5);
        // The drawer's navItem2 opens the feed, which fills from the server or the store.
        RecyclerView rows = (RecyclerView) drawerItem(R.id.navItem2).getView().findViewById(R.id.recyclerview);
        AppTestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 5);
        // Expected order is newest first, the reverse of the order the actions were posted in.
        String[] feed = {"Maria Lopez posted a new dish: Tamales", "Maria Lopez wants to contact you",
                "Maria Lopez started following you", "Maria Lopez reviewed your dish Lentil soup",
                "Maria Lopez liked your dish Lentil soup"};
        for (int i = 0; i < feed.length; i++) {
            assertEquals(feed[i], ((TextView) row(rows, i).findViewById(R.id.textView_message)).getText().toString());
        }

        // The dish entry opens the dish detail, with the dish passed as a parcelable argument.
        tap(row(rows, 0).findViewById(R.id.cardView));
        AppTestSupport.waitUntil(() -> current() instanceof PostDetailFragment);
        TimelineItemModel dish = current().getArguments().getParcelable("timelineItemModel");
        assertEquals("Tamales", dish.getTitle());
        back();
        // The follow entry opens the profile of user 1.
        tap(row(rows, 2).findViewById(R.id.cardView));
        assertTrue(current() instanceof ChefProfileFragment);
        assertEquals(1, current().getArguments().getLong("user_id"));
    }

    @Test
    public void settingsListsItsRowsUnderTheHeaderAndEachRowOpensItsScreen() {
        dashboard();
        FragmentUtils.switchFragment(dashboard, new SettingsFragment(), true, false);
        idle();
        RecyclerView rows = (RecyclerView) current().getView().findViewById(R.id.recyclerviewSettings);
        // The action bar title shows the signed-up user's name.
        assertEquals("Ann Lee", dashboard.getChachiHMFActionbar().getActionbar_title().getText().toString());
        // Ten rows follow the header that sits above the list; row 4 is a section heading with its
        // arrow hidden.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(row(rows, 0).getTop() > 0); // the header sits above the first row
        View header = row(rows, 4);
        assertEquals(dashboard.getString(R.string.settings), ((TextView) header.findViewById(R.id.txtview_settings)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.image_right_arrow).getVisibility());
        // One holder of view type 0 is bound to the notifications row and then to the heading, so
        // the assertion checks that binding the heading hides the switch that the earlier bind
        // showed.
        RecyclerView.ViewHolder recycled = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(recycled, 5); // Notifications, with its switch
        rows.getAdapter().bindViewHolder(recycled, 4); // scrolled: the header takes that holder
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.switch_notification).getVisibility());

        // Entry i belongs to row i + 1; the two nulls are the section heading and the
        // notifications row, which open no screen and are skipped.
        Class<?>[] screens = {FollowersFragement.class, FollowingFragement.class, LikedDishesFragement.class, null,
                null, AboutFragment.class, PrivacyPolicyFragment.class, TermsConditionFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            tap(row(rows, i + 1).findViewById(R.id.cardView));
            assertEquals(screens[i], current().getClass());
            back();
        }
        // Logout finishes the dashboard, starts LoginActivity and clears the stored user info.
        tap(row(rows, 9).findViewById(R.id.cardView)); // logout
        AppTestSupport.waitUntil(dashboard::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertNull(((ChachiApplication) dashboard.getApplication()).getUserInfo());
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes next() return the whole stream as one token; an empty body makes
        // next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void aboutPrivacyAndTermsLoadTheirPages() throws Exception {
        dashboard();
        // The three arrays run in parallel: the drawer sub-item, the URL its WebView must load,
        // and the heading the served page contains.
        int[] items = {R.id.navSubItem2, R.id.navSubItem3, R.id.navSubItem4};
        String[] urls = {Constants.HTTP_ABOUT_US_URL, Constants.HTTP_PRIVACY_POLICY_URL, Constants.HTTP_TERMS_OF_USE_URL};
        String[] titles = {"About us", "Privacy policy", "Terms of use"};
        for (int i = 0; i < items.length; i++) {
            WebView web = (WebView) drawerItem(items[i]).getView().findViewById(R.id.webView);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // Fetches the same URL directly to check that the server really serves that page.
            assertTrue(get(urls[i]).contains("<h1>" + titles[i] + "</h1>"));
            back();
        }
    }

    @Test
    public void offlineAPageShowsTheNoConnectionViewAndTryAgainReloadsIt() {
        dashboard();
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Goes offline before the page opens, so its first load attempt fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = drawerItem(R.id.navSubItem2).getView();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_no_internet).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(dashboard.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());

        // Back online, Try again hides the no-connection view and loads the page URL.
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(page.findViewById(R.id.text_view_try_again));
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_internet).getVisibility());
        assertEquals(Constants.HTTP_ABOUT_US_URL, shadowOf(web).getLastLoadedUrl());
    }

    /** The push service delivers a message, the user taps its notification; returns the dashboard's screen. */
    private Fragment pushAndTap(String alert, int type, String more) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager reports no running app processes while the message is
        // handled.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // The payload is JSON built by hand from alert, a numeric type, the target user and the
        // extra members in more, which must be valid JSON members with no leading comma.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                "{\"alert\":\"" + alert + "\",\"type\":" + type + ",\"target_user_id\":" + me + "," + more + "}"));
        idle();
        // The receiver must have started GcmIntentService; handleIntent then runs its work at once
        // on this thread.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the notification just posted, and cancelAll clears it so the next call finds
        // only its own.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(alert, shadowOf(posted).getContentText().toString());
        nm.cancelAll();
        // Sending the content intent starts SplashActivity, which is then built from that intent.
        posted.contentIntent.send();
        idle();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // 2100 ms lets the splash screen's delayed start of the next activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splashActivity).getNextStartedActivity();
        // The field is replaced, so current() reads the screen of this dashboard.
        dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the feed opens as its drawer item
        return current();
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensTheDishTheProfileOrTheFeed() throws Exception {
        AppTestSupport.post("dish/create", "user_id", MARIA, "title", "Tamales", "category_id", "2");
        // The user object for the follow and contact payloads, which carry no dish.
        String maria = "\"user\":{\"user_id\":1,\"name\":\"Maria Lopez\",\"user_type\":\"chef\"}";
        // Type 101 with dish fields must end on the dish detail, which may open only after a load,
        // hence the wait.
        pushAndTap("Maria Lopez posted Tamales", 101, "\"dish_id\":1,\"dish_user_id\":1");
        AppTestSupport.waitUntil(() -> current() instanceof PostDetailFragment);
        assertTrue(pushAndTap("Maria Lopez started following you", 105, maria) instanceof ChefProfileFragment);
        assertTrue(pushAndTap("Maria Lopez wants to contact you", 111, maria) instanceof ActivityFragement);
        String rosa = "\"user\":{\"user_id\":123456789,\"name\":\"Rosa Vega\",\"user_type\":\"user\"}"; // a long id
        // A nine-digit user id still opens a profile.
        assertTrue(pushAndTap("Rosa Vega started following you", 105, rosa) instanceof ChefProfileFragment);
    }

    @Test
    public void dashboardAsksForTheLocationPermissionAndOnTheGrantTheHelperConnects() throws Exception {
        dashboard();
        // On start the dashboard asks for fine location with request code 123.
        assertEquals(123, shadowOf(dashboard).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        // Both fields are private, so setAccessible is needed before reading the Play services
        // client.
        Field helper = DashboardActivity.class.getDeclaredField("locationHelper");
        Field client = LocationHelper.class.getDeclaredField("mGoogleApiClient");
        helper.setAccessible(true);
        client.setAccessible(true);
        GoogleApiClient playServices = (GoogleApiClient) client.get(helper.get(dashboard));
        // The client does not connect before permission is granted.
        assertFalse(playServices.isConnecting());
        // Empty arrays, as for an interrupted request, count as a denial and show the denial
        // toast.
        dashboard.onRequestPermissionsResult(123, new String[0], new int[0]); // the request was interrupted
        assertEquals("LOCATION Permission Denied", ShadowToast.getTextOfLatestToast());

        // Granting the permission first means the grant result that follows leads the helper to
        // start connecting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dashboard.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(playServices.isConnecting()); // here Play services is absent, so the attempt fails next
    }
}
