/*
 * Robolectric tests for the rules the contact and followers flows depend on: the daily contact
 * limit, the cook's delivery range, a denied call permission, and a followers tab recovering after
 * an offline first load. Each test starts from a fresh backend holding the cook from
 * PeopleJobsTest.cook and a signed-up user. Navigation and list access reuse the static helpers of
 * PeopleJobsTest and DishListsJobsTest, and server messages are read back as toasts.
 */
package com.braviza;

import static com.braviza.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.UserFollowersFragement;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the contact flow rests on: the daily limit, the cook's delivery range, a denied call permission; and
 * a profile's followers tab whose first page failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {

    /**
     * Both ids are set again by setUp for every test, after the backend reset.
     */
    private long cook, me;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        cook = PeopleJobsTest.cook("Rosa Vega", "rosa@mail.example");
        me = AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER).getUserInfo().getUser_id();
    }

    /**
     * Waits until any toast has been shown, then returns the latest toast's text.
     */
    private static String toast() {
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pastTheDailyLimitTheServersMessageShows() {
        // Five requests are made straight to the backend, so the tap below is the sixth of the
        // day.
        for (int i = 0; i < 5; i++) {
            AppTestSupport.post(Constants.HTTP_CONTACT_REQUEST, "user_id", "" + me, "target_user_id", "" + cook);
        }
        DashboardActivity d = PeopleJobsTest.dashboard();
        ChefProfileFragment profile = PeopleJobsTest.profileFromTimeline(d);
        tap(profile.getView().findViewById(R.id.textView_requestContact));
        assertEquals("You have reached your limit of 5 contact requests for today", toast());
        // After the limit message the profile stays current; no chat is opened.
        assertEquals(profile, FragmentUtils.getCurrentFragment(d));
    }

    @Test
    public void aCookOutOfRangeGivesTheServersMessage() {
        // The cook now offers delivery only within 10 km, so the server refuses Lena's contact
        // with a range message.
        AppTestSupport.post(Constants.HTTP_USER_EDIT, "user_id", "" + cook, "is_offer_delivery", "1", "offer_range", "10");
        DashboardActivity d = PeopleJobsTest.dashboard();
        tap(PeopleJobsTest.timelineRow(d).findViewById(R.id.textView_follow_btn));
        assertEquals("Rosa Vega delivers only within 10 km", toast());
    }

    @Test
    public void aFollowersTabWhoseFirstPageFailedLoadsItOnAPull() {
        PeopleJobsTest.follow(PeopleJobsTest.register("Fan One", "fan@mail.example"), cook);
        DashboardActivity d = PeopleJobsTest.dashboard();
        // Loading the timeline first, while online, gives profileFromTimeline a row to tap.
        PeopleJobsTest.timelineRow(d);
        // Takes the device offline. The value returned is kept and handed back to network to
        // restore connectivity.
        NetworkInfo online = DishListsRulesTest.network(null);
        ChefProfileFragment profile = PeopleJobsTest.profileFromTimeline(d);
        // Lets the followers page attempt its first load while offline.
        shadowOf(Looper.getMainLooper()).idle();
        UserFollowersFragement followers = PeopleJobsTest.page(profile, UserFollowersFragement.class);

        DishListsRulesTest.network(online);
        // Once back online, dragging the list down as a pull reloads the first page, and Fan One
        // appears.
        DishListsJobsTest.drag(PeopleJobsTest.list(followers.getView()), 50, 600);
        assertEquals("Fan One", PeopleJobsTest.text(PeopleJobsTest.row(followers, 0), R.id.textview_user_name));
    }

    @Test
    public void aDeniedCallPermissionInTheDetailTellsWhy() {
        PeopleJobsTest.contactMethod(cook, "call");
        DashboardActivity d = PeopleJobsTest.dashboard();
        tap(PeopleJobsTest.detailContactButton(d));
        PeopleJobsTest.waitForCallPermissionRequest(d);
        // With the rationale flag on and the request denied, the detail explains the denial in a
        // toast.
        shadowOf(d.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        d.onRequestPermissionsResult(127, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", toast());
    }
}
