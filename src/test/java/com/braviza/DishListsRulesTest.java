/*
 * Checks how the dish lists behave at their edges while a real DashboardActivity drives them:
 * paging stops once the server has no more rows, a pull to refresh replaces the list with a fresh
 * first page, rows cached on an earlier run show with no connection, and a failed refresh keeps
 * the old rows. Each test starts from an emptied backend with one signed-up user. Dishes are
 * seeded and lists are scrolled through helpers shared from DishListsJobsTest. The network helper
 * swaps the active network info on the shadowed ConnectivityManager and returns the previous
 * value, so a test can restore it later.
 */
package com.braviza;

import static com.braviza.DishListsJobsTest.dish;
import static com.braviza.DishListsJobsTest.drag;
import static com.braviza.DishListsJobsTest.rows;
import static com.braviza.DishListsJobsTest.showTab;
import static com.braviza.DishListsJobsTest.startDashboard;
import static com.braviza.DishListsJobsTest.tab;
import static com.braviza.DishListsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.braviza.fragments.MyPostsFragment;
import com.braviza.fragments.TimelineFragment;
import com.braviza.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the dish lists rest on: paging, pull to refresh, the local cache, failed requests. */
@RunWith(RobolectricTestRunner.class)
public class DishListsRulesTest {

    /**
     * Id of the user signed up in setUp; dishes posted under it show in that user's own posts tab.
     */
    private long tom;

    @Before
    public void setUp() {
        // The backend is emptied before the sign-up, so each test sees only its own user and
        // dishes.
        AppTestSupport.freshBackend();
        tom = AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user").getUserInfo().getUser_id();
    }

    /** Turns the device's connection off (null) or back on. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The previous info is returned so a caller can pass it back in and go online again, as
        // the failed-request test does.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    @Test
    public void pagingEndsAtTheLastPage() {
        // Eleven dishes: the first page shows ten rows, so exactly one more arrives with the next
        // page.
        for (int i = 1; i <= 11; i++) dish(tom, "Soup " + i, 1, "", 0);
        DashboardActivity activity = startDashboard();
        showTab(activity, 3);
        MyPostsFragment posts = tab(activity, MyPostsFragment.class);
        RecyclerView list = rows(posts, 10);

        // A long upward drag scrolls to the end of the list, which asks for the next page.
        drag(list, 400, -20000);
        rows(posts, 11);
        drag(list, 400, -20000);
        // A fixed second gives any request sent by the second drag time to come back; the count
        // must still be 11, so nothing was appended twice.
        long end = System.currentTimeMillis() + 1000;     // a second for a stray request to come back
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        rows(posts, 11);
        // The last row is the first dish created, so the list runs newest first.
        assertEquals("Soup 1", text(list, 10, R.id.textView_dish_title));
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        dish(1, "Tacos", 2, "", 0);
        dish(1, "Lasagna", 3, "", 0);
        TimelineFragment timeline = tab(startDashboard(), TimelineFragment.class);
        RecyclerView list = rows(timeline, 2);

        // Dish 1 (Tacos) is deleted on the server after the list has loaded, so the refreshed list
        // proves that it was replaced, not extended.
        AppTestSupport.post(Constants.HTTP_DELETE_POST, "user_id", "1", "dish_id", "1");
        dish(2, "Curry", 4, "", 0);
        dish(2, "Dal", 4, "", 0);
        // A downward drag at the top of the list is the pull to refresh.
        drag(list, 50, 600);
        rows(timeline, 3);
        // Three rows after the refresh: Dal, Curry, Lasagna, newest first, with Tacos gone.
        assertEquals("Dal", text(list, 0, R.id.textView_dish_title));
        assertEquals("Lasagna", text(list, 2, R.id.textView_dish_title));
    }

    @Test
    public void theLocalCacheShowsFirst() {
        // The first dashboard loads this dish while online and so stores it in the local cache.
        dish(1, "Tacos", 2, "2", 1);
        rows(tab(startDashboard(), TimelineFragment.class), 1);

        // With no connection, the second dashboard can fill the row only from the cache, including
        // the author and the category texts.
        network(null);
        RecyclerView list = rows(tab(startDashboard(), TimelineFragment.class), 1);
        assertEquals("Tacos", text(list, 0, R.id.textView_dish_title));
        assertEquals("Maria Lopez", text(list, 0, R.id.textView_userName));
        assertEquals(" Mexican", text(list, 0, R.id.textView_category));
        assertEquals(" Vegan", text(list, 0, R.id.textView_specifics));
    }

    @Test
    public void aFailedRequestKeepsTheListAndTheNextPullLoads() {
        dish(1, "Tacos", 2, "", 0);
        TimelineFragment timeline = tab(startDashboard(), TimelineFragment.class);
        RecyclerView list = rows(timeline, 1);

        NetworkInfo online = network(null);
        drag(list, 50, 600);
        // The pull with no connection fails and shows the connection-error toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        // The row loaded before the failure stays in the list.
        rows(timeline, 1);
        assertEquals("Tacos", text(list, 0, R.id.textView_dish_title));

        network(online);
        dish(2, "Curry", 4, "", 0);
        drag(list, 50, 600);
        rows(timeline, 2);
        assertEquals("Curry", text(list, 0, R.id.textView_dish_title));
    }
}
