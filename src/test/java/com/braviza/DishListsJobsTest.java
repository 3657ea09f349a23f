/*
 * Covers the Home tabs (timeline, who's cooking, what's cooking, my posts), the filter screen, the
 * dish detail with its photo pager and the liked-dishes list. Each test seeds the backend with
 * HTTP posts as other devices would send them, registering cooks at a place with cook() and dishes
 * with photos with dish(), then signs a user in and opens the dashboard. Replies arrive on real
 * threads, so rows() polls until an adapter holds the expected count before any view is read, and
 * text() scrolls a position into view so its row exists. drag() and choose() reproduce a finger
 * scroll and a multi-choice dialog.
 */
package com.braviza;

import static com.braviza.AppTestSupport.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braviza.dialogs.DishImageDialog;
import com.braviza.fragments.HomeFragment;
import com.braviza.fragments.LikedDishesFragement;
import com.braviza.fragments.MyPostsFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.TimelineFragment;
import com.braviza.fragments.WhatIsCookingFragement;
import com.braviza.fragments.WhoIsCookingFragement;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 14-19 and 25: the dish lists, the filter and the dish detail, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DishListsJobsTest {

    /**
     * Assigned in each test; the my-posts test replaces the guest's dashboard with a second one
     * after signing up.
     */
    private DashboardActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    /** Another user's device posts a dish: category, specifics ids, photos. */
    static void dish(long cook, String title, int category, String specifics, int photos) {
        // specifics is one comma-separated field of ids, and an empty string sends the field
        // empty.
        AppTestSupport.postWithPhotos(Constants.HTTP_ADD_POST, photos, "user_id", "" + cook, "title", title,
                "category_id", "" + category, "specifics_ids", specifics, "description", "Made at home");
    }

    static DashboardActivity startDashboard() {
        // Unlike DashboardJobsTest.start, this does not wait for requests; callers wait through
        // rows().
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle(1100);     // HomeFragment builds its tabs after 1 s
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Fragment> T tab(DashboardActivity activity, Class<T> type) {
        // Tabs live in HomeFragment's child fragment manager, not the activity's, so the search
        // goes one level down and returns the first fragment of the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment fragment) {
        // Each list screen uses the same recyclerview id inside its own view.
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
    }

    /** Waits until the list holds this many rows, then lays them out. */
    static RecyclerView rows(Fragment fragment, int count) {
        RecyclerView list = list(fragment);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        // The short idle lets the list lay out the rows the adapter now holds.
        idle(100);
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a row that is not laid out, so the list scrolls to
        // the position and idles first.
        list.scrollToPosition(position);
        idle(100);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** Registers another user at the given place; returns his id. */
    static long cook(String name, double latitude, double longitude) {
        String reply = AppTestSupport.post(Constants.HTTP_CUSTOMER_CREATE, "name", name, "email", name.replace(' ', '.') + "@mail.example",
                "password", "secret12", "type", "email", "user_type", "chef", "latitude", "" + latitude, "longitude", "" + longitude);
        return JsonParser.getUserInfo(JsonParser.getGeneralResponse(reply).getData()).getUserInfo().getUser_id();
    }

    /** A tap, after the app's 1 s guard against double taps. */
    static void showTab(DashboardActivity activity, int position) {
        ((TabLayout) FragmentUtils.getCurrentFragment(activity).getView().findViewById(R.id.tablayout)).getTabAt(position).select();
        // 100 ms on the looper lets the selected tab's page attach before the test reads it.
        idle(100);
    }

    /** Ticks the named rows of the multi-choice dialog the view opens, then OK. */
    static void choose(View view, String... names) {
        tap(view);
        // The newest dialog is taken as the one this tap opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // performItemClick toggles a row, so a name that is already ticked would be unticked.
            if (Arrays.asList(names).contains(items.getAdapter().getItem(i).toString())) items.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** A finger drag from fromY to toY, slow enough to end without a fling. */
    static void drag(View view, float fromY, float toY) {
        // One start time t ties all events of the gesture together.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart split the distance evenly: from 400 to -20000 each step moves
            // -2040 px, ending at t+500.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger lifts 500 ms after the last move at the same y, so the speed at release is
        // near zero and no fling follows.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, toY, 0));
        idle(100);
    }

    @Test
    public void timelineShowsDishesNewestFirstWithTheirDetailsAndLoadsMoreAtTheEnd() {
        // Eleven dishes from user 1 fill a first page of ten and leave one for the load-more call.
        for (int i = 1; i <= 11; i++) dish(1, "Tacos " + i, 2, "2,4", 2);
        // Dish 11 is the newest, so its one like shows on the top row.
        AppTestSupport.post(Constants.HTTP_POST_LIKE, "user_id", "2", "dish_id", "11", "switch", "1");
        AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user");
        // Built without startDashboard so the progress bar can be seen before the one-second tab
        // delay and gone after it.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View progress = FragmentUtils.getCurrentFragment(activity).getView().findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(1100);
        assertEquals(View.GONE, progress.getVisibility());

        TimelineFragment timeline = tab(activity, TimelineFragment.class);
        RecyclerView list = rows(timeline, 10);
        assertEquals("Tacos 11", text(list, 0, R.id.textView_dish_title));
        assertEquals("Maria Lopez", text(list, 0, R.id.textView_userName));
        // A dish just posted shows "0 min", and distance has one decimal.
        assertTrue(text(list, 0, R.id.textView_time_distance).matches("0 min - \\d+\\.\\d km"));
        // Category 2 and specifics 2 and 4 are shown by name with a leading space.
        assertEquals(" Mexican", text(list, 0, R.id.textView_category));
        assertEquals(" Vegan, Spicy", text(list, 0, R.id.textView_specifics));
        assertEquals("1", text(list, 0, R.id.textView_like));
        ImageView photo = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.image_dish);
        // The posted photo is 1 px wide, so a width of 1 proves the placeholder was replaced.
        AppTestSupport.waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1);  // not the placeholder
        assertEquals("Tacos 10", text(list, 1, R.id.textView_dish_title));

        list.scrollToPosition(0);
        // Dragging far upwards reaches the end of the list, which loads the second page.
        drag(list, 400, -20000);
        rows(timeline, 11);
        assertEquals("Tacos 1", text(list, 10, R.id.textView_dish_title));
    }

    @Test
    public void whosCookingListsEachCookOnceAndNarrowsToCooksNearby() {
        // signUp places users at 40.0, -75.0; 0.01° north and west is about 1.11 km and 0.85 km,
        // roughly 1.4 km away.
        long nina = cook("Nina Park", 40.01, -75.01);
        dish(1, "Tacos", 2, "", 1);
        dish(2, "Curry", 4, "", 1);
        dish(1, "Lasagna", 3, "", 1);
        dish(nina, "Pierogi", 1, "", 1);
        AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user");
        activity = startDashboard();
        showTab(activity, 1);

        WhoIsCookingFragement whos = tab(activity, WhoIsCookingFragement.class);
        // Four dishes from three cooks give three rows, as user 1's two dishes share one row.
        RecyclerView list = rows(whos, 3);
        assertEquals("Nina Park", text(list, 0, R.id.textview_chef_name));
        assertTrue(text(list, 0, R.id.textview_distance).matches("1\\.\\d km"));
        // The cook registered here has no followers yet, so the badge reads 0.
        assertEquals("0", text(list, 0, R.id.textview_badget));
        assertEquals("Maria Lopez", text(list, 1, R.id.textview_chef_name));
        assertEquals("Sam Carter", text(list, 2, R.id.textview_chef_name));

        tap(activity.getFab());
        View filter = FragmentUtils.getCurrentFragment(activity).getView();
        tap(filter.findViewById(R.id.radioNear));
        // The Near filter keeps only the cook close to the user; the location label shows the
        // address signUp sent.
        tap(filter.findViewById(R.id.textView_search_now_btn));
        rows(whos, 1);
        assertEquals("Nina Park", text(list, 0, R.id.textview_chef_name));
        assertEquals("Springfield", ((TextView) whos.getView().findViewById(R.id.textView_search_location)).getText().toString());
    }

    @Test
    public void whatsCookingListsDishCardsWithTheirCook() {
        dish(1, "Tacos", 2, "", 1);
        dish(2, "Curry", 4, "", 1);
        AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user");
        activity = startDashboard();
        showTab(activity, 2);

        RecyclerView list = rows(tab(activity, WhatIsCookingFragement.class), 2);
        // The dish posted later is listed first.
        assertEquals("Curry", text(list, 0, R.id.textview_dish_name));
        assertTrue(text(list, 0, R.id.textview_chef_name).matches("Sam Carter - \\d+\\.\\d km"));
        assertEquals("Tacos", text(list, 1, R.id.textview_dish_name));
    }

    @Test
    public void filterNarrowsWhatsCookingByCategorySpecificsAndNearby() {
        long nina = cook("Nina Park", 40.01, -75.01);
        // Only this dish is Italian, Vegan and nearby: the tacos have another category, the penne
        // another specific, and the risotto's cook is far away.
        dish(nina, "Vegan lasagna", 3, "2", 1);
        dish(nina, "Vegan tacos", 2, "2", 1);
        dish(nina, "Spicy penne", 3, "4", 1);
        dish(1, "Vegan risotto", 3, "1,2", 1);
        AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user");
        activity = startDashboard();
        showTab(activity, 2);
        WhatIsCookingFragement whats = tab(activity, WhatIsCookingFragement.class);
        rows(whats, 4);

        tap(activity.getFab());
        View filter = FragmentUtils.getCurrentFragment(activity).getView();
        choose(filter.findViewById(R.id.textView_category), "Italian");
        choose(filter.findViewById(R.id.textView_type), "Vegan");
        tap(filter.findViewById(R.id.radioNear));
        tap(filter.findViewById(R.id.textView_search_now_btn));
        RecyclerView list = rows(whats, 1);
        assertEquals("Vegan lasagna", text(list, 0, R.id.textview_dish_name));
        // Searching closes the filter and returns to Home.
        assertTrue(FragmentUtils.getCurrentFragment(activity) instanceof HomeFragment);
    }

    @Test
    public void myPostsListOnesOwnDishesAndAGuestSeesTheEmptyView() {
        ((ChachiApplication) RuntimeEnvironment.getApplication()).setUserGuest(true);
        activity = startDashboard();
        MyPostsFragment guestPosts = tab(activity, MyPostsFragment.class);
        assertEquals(View.VISIBLE, guestPosts.getView().findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list(guestPosts).getVisibility());

        long tom = AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user").getUserInfo().getUser_id();
        dish(tom, "Pancakes", 1, "", 1);
        dish(1, "Tacos", 2, "", 1);
        dish(tom, "Waffles", 1, "", 1);
        activity = startDashboard();
        showTab(activity, 3);
        // Only the user's own two dishes appear, the later one first.
        RecyclerView list = rows(tab(activity, MyPostsFragment.class), 2);
        assertEquals("Waffles", text(list, 0, R.id.textView_dish_title));
        assertEquals("Pancakes", text(list, 1, R.id.textView_dish_title));
    }

    @Test
    public void aDishOpensItsDetailAndAPhotoOpensTheFullScreenPagerAtThatPhoto() {
        // Three photos give the detail slider and the full-screen pager three pages each.
        dish(1, "Tacos", 2, "2", 3);
        AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user");
        activity = startDashboard();
        RecyclerView list = rows(tab(activity, TimelineFragment.class), 1);
        tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.image_dish));

        PostDetailFragment detail = (PostDetailFragment) FragmentUtils.getCurrentFragment(activity);
        RecyclerView header = (RecyclerView) detail.getView().findViewById(R.id.recyclerview);
        idle(100);
        assertEquals("Tacos", text(header, 0, R.id.textView_dish_title));
        assertEquals("Maria Lopez", text(header, 0, R.id.textView_userName));
        assertEquals("Made at home", text(header, 0, R.id.textView_dish_detail));
        ViewPager slider = (ViewPager) header.getLayoutManager().findViewByPosition(0).findViewById(R.id.pager);
        assertEquals(3, slider.getAdapter().getCount());

        // Moving to photo 1 without animation leaves it at scrollX at once.
        slider.setCurrentItem(1, false);
        idle(100);
        for (int i = 0; i < slider.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; only the child whose left edge
            // equals scrollX is on screen and gets the tap.
            if (slider.getChildAt(i).getLeft() == slider.getScrollX()) tap(slider.getChildAt(i).findViewById(R.id.image_dish));
        }
        DishImageDialog dialog = (DishImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The full-screen pager opens at the photo that was tapped.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void likedDishesListWhatOneLikedAndUnlikingThereRemovesTheDish() {
        dish(1, "Tacos", 2, "", 1);
        dish(2, "Curry", 4, "", 1);
        dish(1, "Lasagna", 3, "", 1);
        long tom = AppTestSupport.signUp("Tom Reed", "tom@mail.example", "user").getUserInfo().getUser_id();
        // The user likes dishes 1 and 2, so the liked list holds two dishes and not the third.
        AppTestSupport.post(Constants.HTTP_POST_LIKE, "user_id", "" + tom, "dish_id", "1", "switch", "1");
        AppTestSupport.post(Constants.HTTP_POST_LIKE, "user_id", "" + tom, "dish_id", "2", "switch", "1");
        activity = startDashboard();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navItem5, 0);
        idle(600);

        LikedDishesFragement liked = (LikedDishesFragement) FragmentUtils.getCurrentFragment(activity);
        RecyclerView list = rows(liked, 2);
        // The dish liked later comes first.
        assertEquals("Curry", text(list, 0, R.id.textview_dish_name));
        assertEquals("Tacos", text(list, 1, R.id.textview_dish_name));

        // The right-hand icon unlikes the dish: the list drops it and the backend's liked list no
        // longer contains it.
        tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.icon_right));
        rows(liked, 1);
        assertEquals("Tacos", text(list, 0, R.id.textview_dish_name));
        assertFalse(AppTestSupport.post(Constants.HTTP_LIKED_DISHES, "user_id", "" + tom).contains("Curry"));
    }
}
