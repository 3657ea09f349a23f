/*
 * Robolectric tests that drive DashboardActivity through a cook's profile, following, contacting a
 * cook, editing the user's own profile and picking a location. Each test starts from a backend
 * reset by AppTestSupport.freshBackend. It seeds data with direct posts, as if from another
 * device, through cook, register, follow and contactMethod. Only then does it build the activity,
 * signed in as the test's own user, and tap through the screens. The waiting helpers poll
 * FragmentUtils.getCurrentFragment until the expected screen is current. The list and row helpers
 * force a layout so that RecyclerView rows exist as views. The static helpers are package-visible
 * so PeopleRulesTest can reuse them.
 */
package com.braviza;

import static com.braviza.AppTestSupport.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braviza.database.ReimbursementDataSource;
import com.braviza.dialogs.DishImageDialog;
import com.braviza.fragments.AboutMeFragment;
import com.braviza.fragments.AutoCompleteLocationFragment;
import com.braviza.fragments.ChatFragment;
import com.braviza.fragments.ChefProfileDetailFragment;
import com.braviza.fragments.ChefProfileFragment;
import com.braviza.fragments.EditProfileFragment;
import com.braviza.fragments.FollowersFragement;
import com.braviza.fragments.FollowingFragement;
import com.braviza.fragments.HomeFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.TimelineFragment;
import com.braviza.fragments.UserFollowersFragement;
import com.braviza.fragments.UserPostsFragment;
import com.braviza.models.GeoPoint;
import com.braviza.models.UserInfo;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;

/** Jobs 28-34: a cook's profile, follow, contact, edit profile, location autocomplete, followers and following. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Resets the backend before every test, so user ids, follower counts and post counts start
     * from nothing. The profile tabs reading "1" depend on this reset.
     */
    @Before
    public void setUp() {
        // Must run before any seeding call, because the helpers below post straight to this
        // backend.
        AppTestSupport.freshBackend();
    }

    // another device registers a cook with a photo, who posts a dish
    static long cook(String name, String email) {
        // Registers a chef with a phone number, an address, coordinates and the PNG image. Later
        // assertions read back the address ("Oakland, CA, USA") and the phone ("tel:5550199").
        String reply = AppTestSupport.post(Constants.HTTP_CUSTOMER_CREATE, "name", name, "email", email,
                "password", "secret12", "type", "email", "user_type", "chef", "phone_no", "5550199",
                "address", "Oakland, CA, USA", "latitude", "37.8044", "longitude", "-122.2712", "image", PNG);
        // The new user's id is read from the reply's general response data, parsed as user info.
        long id = JsonParser.getUserInfo(JsonParser.getGeneralResponse(reply).getData()).getUserInfo().getUser_id();
        // Gives the cook one post titled Tacos in category 2. That post puts the cook in the first
        // timeline row, through which the tests reach the profile and the contact buttons.
        AppTestSupport.post(Constants.HTTP_ADD_POST, "user_id", "" + id, "title", "Tacos", "category_id", "2");
        return id;
    }

    /**
     * Registers a plain email user with no user_type. Tests use such users as followers or as
     * people being followed.
     */
    static long register(String name, String email) {
        return JsonParser.getUserInfo(JsonParser.getGeneralResponse(AppTestSupport.post(Constants.HTTP_CUSTOMER_CREATE,
                "name", name, "email", email, "password", "secret12", "type", "email")).getData()).getUserInfo().getUser_id();
    }

    /**
     * Posts switch "1". The tests then expect whom to appear in who's following list and who in
     * whom's followers list.
     */
    static void follow(long who, long whom) {
        AppTestSupport.post(Constants.HTTP_USER_FOLLOW, "user_id", "" + who, "target_user_id", "" + whom, "switch", "1");
    }

    /**
     * A base64 image string. It is sent as the cook's photo and decoded into photo.png in the
     * edit-profile test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * setup() runs the activity through create, start and resume, so its first loads begin here.
     * Backend data must already exist by then.
     */
    static DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Polls until the current fragment has the asked type. The cast then uses the same type the
     * wait checked.
     */
    static <T extends Fragment> T waitFor(DashboardActivity d, Class<T> screen) {
        AppTestSupport.waitUntil(() -> screen.isInstance(FragmentUtils.getCurrentFragment(d)));
        return screen.cast(FragmentUtils.getCurrentFragment(d));
    }

    /**
     * Lays the list out at a fixed 1080x1920 so the RecyclerView attaches views for its visible
     * rows. getChildCount and getChildAt only see those attached rows.
     */
    static RecyclerView list(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Fails with a cast exception if the id is not a TextView, and with a null pointer exception
     * if the id is absent from the row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for HomeFragment, then lets 1100 ms of main-looper time pass so delayed work runs. It
     * returns row 0 of the first TimelineFragment child, or fails if none is attached.
     */
    static View timelineRow(DashboardActivity d) {
        HomeFragment home = waitFor(d, HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (f instanceof TimelineFragment) return row(f, 0);
        throw new AssertionError("no timeline");
    }

    /**
     * The chef image in the first timeline row belongs to the cook seeded by cook(), so the tap
     * opens that cook's profile.
     */
    static ChefProfileFragment profileFromTimeline(DashboardActivity d) {
        tap(timelineRow(d).findViewById(R.id.image_chef));
        return waitFor(d, ChefProfileFragment.class);
    }

    /**
     * Returns the first child fragment of the given type among the parent's attached pages. It
     * fails with the type's simple name when none matches.
     */
    static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits until more than index rows are attached, then lays the list out again and returns that
     * child. For example, index 1 needs at least two attached rows.
     */
    static View row(Fragment screen, int index) {
        AppTestSupport.waitUntil(() -> list(screen.getView()).getChildCount() > index);
        return list(screen.getView()).getChildAt(index);
    }

    /**
     * Reads the start compound drawable of the tab's custom TextView and returns the resource it
     * was created from. This lets the test tell selected icons from unselected ones.
     */
    private static int icon(TabLayout tabs, int i) {
        TextView tab = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView_tab);
        return shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void cooksProfileShowsTabsPhotoAndDetails() {
        // The cook gets about text, a like_cook flag, category 2, delivery within range 10 and
        // payment method 1. The assertions on the About tab and the details screen read these
        // back.
        long cook = cook("Rosa Vega", "rosa@mail.example");
        AppTestSupport.post(Constants.HTTP_USER_EDIT, "user_id", "" + cook, "about_me", "I cook tacos.", "like_cook", "1",
                "category_id", "2", "is_offer_delivery", "1", "offer_range", "10", "payment_method_ids", "1");
        follow(register("Fan One", "fan@mail.example"), cook);
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity d = dashboard();
        ChefProfileFragment profile = profileFromTimeline(d);

        TabLayout tabs = (TabLayout) profile.getView().findViewById(R.id.tablayout);
        // Tab 0 (About) carries no count text, while tabs 1 and 2 show the cook's single post and
        // single follower.
        assertEquals(3, tabs.getTabCount());
        assertEquals("", text(tabs.getTabAt(0).getCustomView(), R.id.textView_tab));
        assertEquals("1", text(tabs.getTabAt(1).getCustomView(), R.id.textView_tab));
        assertEquals("1", text(tabs.getTabAt(2).getCustomView(), R.id.textView_tab));
        assertEquals(R.drawable.icon_chef_tab_about_me_selected, icon(tabs, 0));
        assertEquals(R.drawable.icon_chef_tab_post, icon(tabs, 1));
        assertEquals(R.drawable.icon_chef_tab_follower, icon(tabs, 2));
        // Selecting tab 2 must swap both icons: tab 0 falls back to its plain icon and tab 2 takes
        // its selected one.
        tabs.getTabAt(2).select();
        assertEquals(R.drawable.icon_chef_tab_about_me, icon(tabs, 0));
        assertEquals(R.drawable.icon_chef_tab_follower_selected, icon(tabs, 2));
        assertEquals("Oakland, CA, USA", text(profile.getView(), R.id.textView_location));

        // Row 0 of the About page is the about text. Row 1 shows category 2 by its name, Mexican.
        assertEquals("I cook tacos.", text(row(page(profile, AboutMeFragment.class), 0), R.id.textView_aboutMe));
        assertEquals("Mexican", text(row(page(profile, AboutMeFragment.class), 1), R.id.textView_dish_title));
        assertEquals("Tacos", text(row(page(profile, UserPostsFragment.class), 0), R.id.textView_dish_title));
        // The follower row is kept so it can be tapped after returning from the details screen.
        View follower = row(page(profile, UserFollowersFragement.class), 0);
        assertEquals("Fan One", text(follower, R.id.textview_user_name));

        // Tapping the profile photo opens a DishImageDialog. It is dismissed so the later taps
        // reach the activity.
        tap(profile.getView().findViewById(R.id.image_chef));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DishImageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The details screen is opened from the activity's textView_more. Row 0 reads "Text" while
        // the cook has no contact_method set. Row 1 shows offer_range 10 as "10.0", row 4 shows
        // "USD", and row 5 shows payment id 1 as "Cash".
        tap(d.findViewById(R.id.textView_more));
        ChefProfileDetailFragment details = waitFor(d, ChefProfileDetailFragment.class);
        assertEquals("Text", text(row(details, 0), R.id.item_chef_detail_value));
        assertEquals("10.0", text(row(details, 1), R.id.item_chef_detail_value));
        assertEquals("USD", text(row(details, 4), R.id.item_chef_detail_value));
        assertEquals("Cash", text(row(details, 5), R.id.item_chef_detail_value));

        // Back returns to the profile. Tapping the saved follower's image then opens another
        // screen, whose action-bar title is the follower's name.
        d.onBackPressed();
        tap(follower.findViewById(R.id.image_follow));
        AppTestSupport.waitUntil(() -> FragmentUtils.getCurrentFragment(d) != profile);
        assertEquals("Fan One", ((TextView) d.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /**
     * Opens the drawer without animation and waits 1100 ms. It then fires the menu item and waits
     * 600 ms for the fragment switch. navItem3 leads to the following list and navItem4 to the
     * followers list.
     */
    static void drawer(DashboardActivity d, int item) {
        ((DrawerLayout) d.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Returns the resource the FAB's current drawable came from. The follow-state tests compare it
     * with icon_fab_follow and icon_fab_unfollow.
     */
    private static int fabIcon(DashboardActivity d) {
        return shadowOf(d.getFab().getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileFabFollowsAndUnfollowsAndTheFollowingListFollows() {
        long cook = cook("Rosa Vega", "rosa@mail.example");
        // Lena's id is kept so the backend follow and the later tracking query use her account.
        long me = AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER).getUserInfo().getUser_id();
        follow(me, cook);
        DashboardActivity d = dashboard();
        drawer(d, R.id.navItem3);
        // The Following screen stays on the back stack while the profile is open. Its list is
        // checked again after each FAB tap.
        FollowingFragement following = waitFor(d, FollowingFragement.class);
        tap(row(following, 0).findViewById(R.id.image_follow));
        waitFor(d, ChefProfileFragment.class);
        // Lena already follows the cook, so the profile's FAB starts on the unfollow icon.
        assertEquals(R.drawable.icon_fab_unfollow, fabIcon(d));

        // The first tap unfollows: the icon flips, a toast names the cook, and the Following list
        // below drops to zero rows.
        tap(d.getFab());
        AppTestSupport.waitUntil(() -> fabIcon(d) == R.drawable.icon_fab_follow);
        assertEquals("You have unfollowed Rosa Vega", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(following.getView()).getAdapter().getItemCount());

        // The second tap follows again. The row comes back in the Following list, and the backend
        // tracking list names the cook again.
        tap(d.getFab());
        AppTestSupport.waitUntil(() -> fabIcon(d) == R.drawable.icon_fab_unfollow);
        assertEquals("Rosa Vega", text(row(following, 0), R.id.textview_user_name));
        assertTrue(AppTestSupport.post(Constants.HTTP_MY_TRACK, "user_id", "" + me, "type", "tracking").contains("Rosa Vega"));
    }

    @Test
    public void drawerListsMyFollowers() {
        long me = AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER).getUserInfo().getUser_id();
        // Fan One follows before Fan Two, and the list shows Fan Two first, so the newest follower
        // leads.
        follow(register("Fan One", "fan@mail.example"), me);
        follow(register("Fan Two", "two@mail.example"), me);
        DashboardActivity d = dashboard();
        drawer(d, R.id.navItem4);
        FollowersFragement followers = waitFor(d, FollowersFragement.class);
        assertEquals("Fan Two", text(row(followers, 0), R.id.textview_user_name));
        assertEquals("Fan One", text(row(followers, 1), R.id.textview_user_name));
        // A followers row hides its delete icon; only the Following list offers removal.
        assertEquals(View.GONE, row(followers, 0).findViewById(R.id.icon_delete).getVisibility());
        assertEquals("Followers", ((TextView) d.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void drawerListsWhomIFollowAndUnfollowRemovesTheRow() {
        long me = AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER).getUserInfo().getUser_id();
        // Sam is followed after Rosa and appears first, matching the newest-first order of the
        // followers list.
        follow(me, register("Rosa Vega", "rosa@mail.example"));
        follow(me, register("Sam Okafor", "sam2@mail.example"));
        DashboardActivity d = dashboard();
        drawer(d, R.id.navItem3);
        FollowingFragement following = waitFor(d, FollowingFragement.class);
        assertEquals("Sam Okafor", text(row(following, 0), R.id.textview_user_name));
        // The delete icon unfollows. The test waits for the adapter to hold one row, then checks
        // both the remaining row and the backend tracking list.
        tap(row(following, 0).findViewById(R.id.icon_delete));
        AppTestSupport.waitUntil(() -> list(following.getView()).getAdapter().getItemCount() == 1);
        assertEquals("Rosa Vega", text(row(following, 0), R.id.textview_user_name));
        String tracking = AppTestSupport.post(Constants.HTTP_MY_TRACK, "user_id", "" + me, "type", "tracking");
        assertTrue(tracking.contains("Rosa Vega") && !tracking.contains("Sam Okafor"));
    }

    /**
     * Sets the cook's contact_method on the backend. Values used here are "email" and "call".
     */
    static void contactMethod(long user, String method) {
        AppTestSupport.post(Constants.HTTP_USER_EDIT, "user_id", "" + user, "contact_method", method);
    }

    /**
     * Polls the activity's started intents until one has the given action. Each poll consumes one
     * intent, so started intents with other actions are dropped. The one-element array lets the
     * lambda hand its match back.
     */
    static Intent started(DashboardActivity d, String action) {
        Intent[] found = new Intent[1];
        AppTestSupport.waitUntil(() -> {
            Intent next = shadowOf(d).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the activity requests a permission with request code 127, then checks that the
     * permission asked for first is CALL_PHONE.
     */
    static void waitForCallPermissionRequest(DashboardActivity d) {
        AppTestSupport.waitUntil(() -> shadowOf(d).getLastRequestedPermission() != null
                && shadowOf(d).getLastRequestedPermission().requestCode == 127);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
    }

    // the contact button of the detail opened from the first timeline row
    static View detailContactButton(DashboardActivity d) {
        // Opens the post detail from the first timeline row's dish image and returns the button
        // from the detail's first row.
        tap(timelineRow(d).findViewById(R.id.image_dish));
        return row(waitFor(d, PostDetailFragment.class), 0).findViewById(R.id.textView_follow_btn);
    }

    @Test
    public void contactButtonTextsMailsOrCallsByTheCooksMethod() {
        long cook = cook("Rosa Vega", "rosa@mail.example");
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity d = dashboard();
        ChefProfileFragment profile = profileFromTimeline(d);
        // With no contact method set, the profile's request-contact tap opens a chat prefilled
        // with an order message.
        tap(profile.getView().findViewById(R.id.textView_requestContact));
        ChatFragment chat = waitFor(d, ChatFragment.class);
        assertEquals("Hi, I would like to order this dish.", text(chat.getView(), R.id.editTextComment));

        // Two backs leave the chat and then the profile, returning to the timeline.
        d.onBackPressed();
        d.onBackPressed();
        contactMethod(cook, "email");
        tap(timelineRow(d).findViewById(R.id.textView_follow_btn));
        // With method "email", the timeline row's button starts ACTION_SENDTO to the cook's
        // registered address.
        assertEquals(Uri.parse("mailto:rosa@mail.example"), started(d, Intent.ACTION_SENDTO).getData());

        contactMethod(cook, "call");
        tap(detailContactButton(d));
        // With method "call", the detail button first asks for CALL_PHONE. The grant is set on the
        // application before the result arrives, so a permission check and the result agree.
        waitForCallPermissionRequest(d);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.onRequestPermissionsResult(127, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call goes to the phone number registered in cook(). The application's current_limit
        // then reads 3.
        assertEquals(Uri.parse("tel:5550199"), started(d, Intent.ACTION_CALL).getData());
        assertEquals(3, ((ChachiApplication) d.getApplication()).getCurrent_limit());
    }

    /**
     * Returns the list of the newest dialog, whether it is a support or a framework AlertDialog.
     */
    static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
    }

    /**
     * Clicks each position in turn, passing a null view. It presses the positive button only when
     * ok is true, and that path requires a support AlertDialog. The final idle lets the dialog's
     * callbacks run.
     */
    static void choose(boolean ok, int... items) {
        for (int i : items) dialogList().performItemClick(null, i, i);
        if (ok) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the drawer without animation and taps the header's edit link. It waits 600 ms for the
     * switch, then for EditProfileFragment.
     */
    static EditProfileFragment editProfile(DashboardActivity d) {
        ((DrawerLayout) d.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        tap(((NavigationView) d.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.textView_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return waitFor(d, EditProfileFragment.class);
    }

    @Test
    public void editedProfileIsSavedAndShowsOnTheHeaderAndTheProfile() throws Exception {
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity d = dashboard();
        // Waits until the three stored reimbursement methods have loaded, because the
        // reimbursement dialog lists from that store.
        AppTestSupport.waitUntil(() -> new ReimbursementDataSource(d).getReimbursementList().size() == 3);
        EditProfileFragment edit = editProfile(d);
        View form = edit.getView();
        ImageView header = (ImageView) ((NavigationView) d.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.image_user);

        // Writes the decoded PNG into the cache directory so the gallery result can point at a
        // real file.
        File photo = new File(d.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        // The storage permission is granted up front, so picking the photo does not stop for a
        // permission request.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.image_user));
        // Position 1 in the photo-source dialog starts an ACTION_GET_CONTENT pick, as the next
        // line checks.
        choose(false, 1);
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The form marks a loaded photo by setting the image view's tag to "1". The test waits on
        // that tag before filling the other fields.
        AppTestSupport.waitUntil(() -> "1".equals(form.findViewById(R.id.image_user).getTag()));

        ((EditText) form.findViewById(R.id.editText_userName)).setText("Lena Parker");
        ((EditText) form.findViewById(R.id.editText_phone)).setText("5550111");
        // Contact-method position 0 is saved as "call", as the final assertion shows.
        tap(form.findViewById(R.id.layout_preferred_contact_method));
        choose(false, 0);
        ((SwitchCompat) form.findViewById(R.id.switch_offer_delivery)).setChecked(true);
        ((EditText) form.findViewById(R.id.editText_offer_delivery)).setText("15");
        ((SwitchCompat) form.findViewById(R.id.switch_cook_request)).setChecked(true);
        ((EditText) form.findViewById(R.id.editText_cook_request)).setText("3");
        ((SwitchCompat) form.findViewById(R.id.switch_private_chef)).setChecked(true);
        // Reimbursement positions 0 and 2 are saved as payment ids "1,3". The details screen later
        // shows these as "Cash,Card".
        tap(form.findViewById(R.id.layout_reimbursement_method));
        choose(true, 0, 2);
        ((EditText) form.findViewById(R.id.editText_about)).setText("Soups on Sundays.");
        ((SwitchCompat) form.findViewById(R.id.do_you_like_to_cook)).setChecked(true);
        // Category position 1 is saved as category_id 2.
        tap(form.findViewById(R.id.textView_category));
        choose(true, 1);
        ((SwitchCompat) form.findViewById(R.id.switch_viewContact)).setChecked(false);
        // Saving returns to HomeFragment with a toast. The application's UserInfo then holds every
        // edited field.
        tap(form.findViewById(R.id.textView_signup_btn));

        AppTestSupport.waitUntil(() -> FragmentUtils.getCurrentFragment(d) instanceof HomeFragment);
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        UserInfo me = ((ChachiApplication) d.getApplication()).getUserInfo();
        // Traced in order: name, phone, "call", delivery 1 with range 15.0, make-to-order 1 with 3
        // days, private chef 1, payments "1,3", about text, like_cook 1, category 2, and
        // view-contact 0.
        assertEquals("Lena Parker 5550111 call 1 15.0 1 3 1 1,3 Soups on Sundays. 1 2 0", me.getName() + " " + me.getPhone_no()
                + " " + me.getContact_method() + " " + me.getIs_offer_delivery() + " " + me.getOffer_range() + " "
                + me.getIs_make_to_order() + " " + me.getOrder_adv_days() + " " + me.getPrivate_chef() + " "
                + me.getPayment_method() + " " + me.getAbout_me() + " " + me.getLike_cook() + " " + me.getCategory_id()
                + " " + me.getIs_view_contact());
        assertTrue(me.getThumb().endsWith(".png"));
        // The navigation header swaps its placeholder for the uploaded photo once that photo
        // loads.
        AppTestSupport.waitUntil(() -> shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.user_placeholder);

        // The profile is opened directly with the user's own id in its arguments, rather than
        // through the timeline.
        ChefProfileFragment profile = new ChefProfileFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", me.getUser_id());
        profile.setArguments(args);
        FragmentUtils.switchFragment(d, profile, true, true);
        // The first child fragment is taken as the About page, whose row 0 holds the saved about
        // text.
        assertEquals("Soups on Sundays.", text(row(waitFor(d, ChefProfileFragment.class).getChildFragmentManager()
                .getFragments().get(0), 0), R.id.textView_aboutMe));
        tap(d.findViewById(R.id.textView_more));
        assertEquals("Cash,Card", text(row(waitFor(d, ChefProfileDetailFragment.class), 5), R.id.item_chef_detail_value));
    }

    @Test
    public void withNoStoredReimbursementMethodsTheirChoiceOpensEmpty() {
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity d = dashboard();
        ReimbursementDataSource stored = new ReimbursementDataSource(d);
        // Waits for the initial three entries so the delete below does not race the loading.
        AppTestSupport.waitUntil(() -> stored.getReimbursementList().size() == 3);
        stored.deleteRecord("0"); // keeps only id 0, which there is not
        tap(editProfile(d).getView().findViewById(R.id.layout_reimbursement_method));
        // The reimbursement dialog still opens with an empty store, and its list has zero items.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, dialogList().getCount());
    }

    // types into the location field and chooses the first suggestion, as a tap on the drop-down does
    static String pickFirstPlace(View form, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) form.findViewById(R.id.editText_location);
        field.setText(typed);
        AppTestSupport.waitUntil(() -> field.getAdapter().getCount() > 0);
        // Each suggestion is a HashMap. The string of the first value it iterates is returned and
        // compared with the expected place name.
        String first = ((HashMap<?, ?>) field.getAdapter().getItem(0)).values().iterator().next().toString();
        // The drop-down must be showing for setListSelection and performCompletion to act on it.
        // The 100 ms idle lets the popup appear.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        field.setListSelection(0);
        // Completes with the selected row 0, which fires the same item-click path a tap on the
        // suggestion would.
        field.performCompletion();
        return first;
    }

    @Test
    public void locationFieldListsPlacesAndGivesTheChosenCoordinatesBack() {
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity d = dashboard();
        EditProfileFragment edit = editProfile(d);
        // Tapping the location field opens AutoCompleteLocationFragment. Choosing a place brings
        // the user back to the same EditProfileFragment instance.
        tap(edit.getView().findViewById(R.id.editText_location));
        assertEquals("Oakland, CA, USA", pickFirstPlace(waitFor(d, AutoCompleteLocationFragment.class).getView(), "oak"));
        AppTestSupport.waitUntil(() -> FragmentUtils.getCurrentFragment(d) == edit);
        assertEquals("Oakland, CA, USA", text(edit.getView(), R.id.editText_location));
        tap(edit.getView().findViewById(R.id.textView_signup_btn));
        // Saving stores the chosen place's coordinates. They are the same Oakland values that
        // cook() sends.
        AppTestSupport.waitUntil(() -> "37.8044".equals(((ChachiApplication) d.getApplication()).getUserInfo().getLatitude()));
        assertEquals("-122.2712", ((ChachiApplication) d.getApplication()).getUserInfo().getLongitude());

        // Started with isPrivacy 3, SlugActivity's current fragment holds the location field.
        // After a pick, the activity finishes with a result.
        SlugActivity signUpPicker = Robolectric.buildActivity(SlugActivity.class, new Intent().putExtra("isPrivacy", 3)).setup().get();
        assertEquals("San Jose, CA, USA", pickFirstPlace(FragmentUtils.getCurrentFragment(signUpPicker).getView(), "jose"));
        AppTestSupport.waitUntil(signUpPicker::isFinishing);
        // The result carries a GeoPoint under "location_address". It holds the address and the
        // picked place's coordinates.
        GeoPoint place = shadowOf(signUpPicker).getResultIntent().getParcelableExtra("location_address");
        assertEquals("San Jose, CA, USA 37.3382 -121.8863", place.getAddress() + " " + place.getLocation().getLatitude()
                + " " + place.getLocation().getLongitude());
    }
}
