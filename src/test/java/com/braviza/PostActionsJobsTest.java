/*
 * Robolectric tests for a dish's like, share, options menu, add and edit forms, and reviews, all
 * driven through DashboardActivity. Each test resets the backend, signs up its own user, seeds
 * dishes with direct posts, and then calls dashboard(). That call builds the activity, refuses the
 * location permission it asks for, and waits for cached categories. The tests then read the Home
 * tabs' lists through list(), which requires HomeFragment to be the activity's first fragment.
 * Rows come from row(), which lays a list out tall enough to bind several rows. click() idles
 * before and after each tap so guards and posted callbacks behave as they would for a user.
 * Assertions check both the UI lists and the backend's JSON replies.
 */
package com.braviza;

import static com.braviza.AppTestSupport.post;
import static com.braviza.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braviza.database.CategoryDataSource;
import com.braviza.database.DishDataSource;
import com.braviza.fragments.AddPostFragment;
import com.braviza.fragments.AddReviewFragment;
import com.braviza.fragments.HomeFragment;
import com.braviza.fragments.MyPostsFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.ReviewsFragment;
import com.braviza.fragments.TimelineFragment;
import com.braviza.fragments.UserReviewsFragment;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 20-24, 26 and 27 (like, share, post options, add and edit a post, reviews) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsJobsTest {

    /**
     * The signed-up user's id. Dishes owned by it count as own posts; dishes owned by id 1 are
     * treated as another's.
     */
    private long me;
    /**
     * Set by dashboard(). Every helper that touches the activity needs dashboard() to have run
     * first.
     */
    private DashboardActivity a;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        me = AppTestSupport.signUp("Tess Cook", "tess@mail.example", "user").getUserInfo().getUser_id();
    }

    @Test
    public void likeAndUnlikeChangeCountAndIconInEveryList() throws Exception {
        // The dish is the user's own, so it shows in both the timeline and My Posts, and one like
        // must reach both.
        int dish = dish(me, "Tamales");
        dashboard();
        RecyclerView timeline = list(TimelineFragment.class), myPosts = list(MyPostsFragment.class);
        waitUntil(() -> count(timeline) == 1 && count(myPosts) == 1);

        // Liking from the timeline must update the My Posts row as well, to count "1" with the
        // liked icon.
        click(like(timeline));
        waitUntil(() -> "1".equals(like(myPosts).getText().toString()));
        assertLike(like(timeline), "1", R.drawable.icon_dish_like);
        assertLike(like(myPosts), "1", R.drawable.icon_dish_like);

        // The detail is opened from My Posts. Unliking there must set every list back to "0", and
        // the backend count_like to 0.
        click(row(myPosts, 0).findViewById(R.id.layout_main));
        RecyclerView detail = (RecyclerView) current().getView().findViewById(R.id.recyclerview);
        assertLike(like(detail), "1", R.drawable.icon_dish_like);
        click(like(detail));
        waitUntil(() -> "0".equals(like(timeline).getText().toString()));
        assertLike(like(detail), "0", R.drawable.icon_dish_unlike);
        assertLike(like(myPosts), "0", R.drawable.icon_dish_unlike);
        assertEquals(0, dishOnBackend(dish).getInt("count_like"));
    }

    @Test
    public void failedLikeRevertsTheRow() throws Exception {
        int dish = dish(1, "Pozole");
        dashboard();
        RecyclerView timeline = list(TimelineFragment.class);
        waitUntil(() -> count(timeline) == 1);
        // The dish is deleted on the backend after the lists have loaded, so the like request
        // fails.
        post(Constants.HTTP_DELETE_POST, "user_id", "1", "dish_id", "" + dish);

        click(like(timeline));
        waitUntil(() -> "This dish is no longer available".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the row's count and icon return to their state before the tap.
        assertLike(like(timeline), "0", R.drawable.icon_dish_unlike);
    }

    @Test
    public void shareOffersTheDishLinkThatOpensTheDish() throws Exception {
        int dish = dish(1, "Pozole");
        dashboard();
        RecyclerView timeline = list(TimelineFragment.class);
        waitUntil(() -> count(timeline) == 1);

        click(row(timeline, 0).findViewById(R.id.textView_share));
        // Share starts a chooser. Its wrapped intent carries the dish link in EXTRA_TEXT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // The link resolves to SplashActivity, so opening it starts the app at the splash screen.
        assertEquals(SplashActivity.class.getName(), a.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // After 2100 ms the splash starts its next activity with the shared dish's id as
        // "dish_id".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("" + dish, shadowOf(splash).getNextStartedActivity().getStringExtra("dish_id"));
    }

    @Test
    public void optionsDeleteOwnPostAndReportAnothers() throws Exception {
        int mine = dish(me, "Tamales");
        dish(1, "Pozole");
        dashboard();
        RecyclerView timeline = list(TimelineFragment.class), myPosts = list(MyPostsFragment.class);
        waitUntil(() -> count(timeline) == 2 && count(myPosts) == 1);

        // The options dialog on an own post offers Edit and Delete.
        click(row(myPosts, 0).findViewById(R.id.imgBtn_more));
        assertEquals(Arrays.asList("Edit", "Delete"), dialogItems());
        // Delete removes the row from both lists, and the backend then answers a fetch of that
        // dish with error 1.
        clickDialogItem(1);
        waitUntil(() -> count(myPosts) == 0 && count(timeline) == 1);
        assertEquals("Pozole", title(row(timeline, 0)));
        assertEquals(1, new JSONObject(post(Constants.HTTP_GET_DISH, "dish_id", "" + mine)).getInt("error"));

        // another's post can only be reported
        click(row(timeline, 0).findViewById(R.id.imgBtn_more));
        assertEquals(Arrays.asList("Report"), dialogItems());
        clickDialogItem(0);
        waitUntil(() -> "Thank you, the dish has been reported".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a post with one gallery photo and one camera photo, a category, a type and a
     * preparation time, then checks both the backend and My Posts.
     */
    @Test
    public void addPostWithGalleryAndCameraPhotosReachesBackendAndTopOfMyPosts() throws Exception {
        dish(me, "Pozole");
        dashboard();
        RecyclerView myPosts = list(MyPostsFragment.class);
        waitUntil(() -> count(myPosts) == 1);
        click(a.getFab());
        View form = current().getView();
        ImageView slot = (ImageView) form.findViewById(R.id.imageView_dish1);
        click(slot);
        // Position 1 is the gallery choice, which starts ACTION_GET_CONTENT.
        clickDialogItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("dish", ".png");
        photo.deleteOnExit();
        // Writes an 8x8 PNG so the returned URI points at a decodable image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Once the picked file arrives, the form asks for a permission with request code 121.
        // Granting it lets the slot take the photo, marked by tag "1".
        waitUntil(() -> shadowOf(a).getLastRequestedPermission().requestCode == 121);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertEquals("1", slot.getTag());
        ImageView slot2 = (ImageView) form.findViewById(R.id.imageView_dish2);
        click(slot2);
        clickDialogItem(0); // Take photo
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera's part: its picture goes to the capture file, then it answers RESULT_OK
        try (OutputStream out = a.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals("1", slot2.getTag());

        ((EditText) form.findViewById(R.id.editText_name_of_dish)).setText("Tamales");
        ((EditText) form.findViewById(R.id.editText_description)).setText("Corn and pork");
        click(form.findViewById(R.id.layout_category));
        // Category position 1 is saved as category_id 2, and type position 0 as specifics_id 1, as
        // the backend assertions show.
        clickDialogItem(1);
        ok();
        click(form.findViewById(R.id.layout_type));
        clickDialogItem(0);
        ok();
        click(form.findViewById(R.id.layout_prep_time));
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).setValue(1);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dayPicker)).setValue(30);
        ok();
        click(form.findViewById(R.id.textView_post_btn));

        waitUntil(() -> count(myPosts) == 2);
        // The backend lists the user's dishes newest first, so index 0 is the new Tamales post,
        // with both images attached.
        JSONObject dish = new JSONObject(post(Constants.HTTP_USER_POST, "user_id", "" + me)).getJSONObject("data")
                .getJSONArray("dish").getJSONObject(0);
        assertEquals("Tamales", dish.getString("title"));
        assertEquals("Corn and pork", dish.getString("description"));
        assertEquals("01:30:00", dish.getString("preparation_time"));
        assertEquals(2, dish.getJSONObject("category").getInt("category_id"));
        assertEquals(1, dish.getJSONArray("specifics").getJSONObject(0).getInt("specifics_id"));
        assertEquals(2, dish.getJSONArray("images").length());
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Tamales", title(row(myPosts, 0)));
        ImageView image = (ImageView) row(myPosts, 0).findViewById(R.id.image_dish);
        // The new row's photo loads as a BitmapDrawable after the post.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void postFormRequiresNameCategoryAndSpecifics() {
        dashboard();
        click(a.getFab());
        View form = current().getView();
        // Validation checks the name first, then the category, then the specifics. The form stays
        // open while any is missing.
        click(form.findViewById(R.id.textView_post_btn));
        assertEquals(a.getString(R.string.dish_name_required), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText_name_of_dish)).setText("Tamales");
        click(form.findViewById(R.id.textView_post_btn));
        assertEquals(a.getString(R.string.category_required), ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.layout_category));
        clickDialogItem(0);
        ok();
        click(form.findViewById(R.id.textView_post_btn));
        assertEquals(a.getString(R.string.specifics_required), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof AddPostFragment);
    }

    @Test
    public void editPostChangesItOnBackendAndInEveryList() throws Exception {
        int mine = dish(me, "Tamales");
        dashboard();
        RecyclerView timeline = list(TimelineFragment.class), myPosts = list(MyPostsFragment.class);
        waitUntil(() -> count(timeline) == 1 && count(myPosts) == 1);

        // Option 0 on an own post is Edit. It opens the form filled from the dish: description
        // Fresh, category Mexican, type Vegetarian.
        click(row(timeline, 0).findViewById(R.id.imgBtn_more));
        clickDialogItem(0);
        View form = current().getView();
        EditText name = (EditText) form.findViewById(R.id.editText_name_of_dish);
        assertEquals("Tamales", name.getText().toString());
        assertEquals("Fresh", ((EditText) form.findViewById(R.id.editText_description)).getText().toString());
        assertEquals("Mexican", text(form, R.id.textView_category));
        assertEquals("Vegetarian", text(form, R.id.textView_type));
        // Only the title changes. The backend keeps the description, category and specifics, and
        // both lists show the new title.
        name.setText("Green tamales");
        click(form.findViewById(R.id.textView_post_btn));

        waitUntil(() -> "Green tamales".equals(title(row(myPosts, 0))));
        assertEquals("Green tamales", title(row(timeline, 0)));
        JSONObject dish = dishOnBackend(mine);
        assertEquals("Green tamales", dish.getString("title"));
        assertEquals("Fresh", dish.getString("description"));
        assertEquals(2, dish.getJSONObject("category").getInt("category_id"));
        assertEquals(1, dish.getJSONArray("specifics").getJSONObject(0).getInt("specifics_id"));
    }

    @Test
    public void reviewsListThenAddAndEditOwnReview() throws Exception {
        int dish = dish(1, "Pozole");
        // User 2 reviews the dish on the backend before the activity starts. The list shows that
        // review with its author's name.
        post(Constants.HTTP_ADD_REVIEW, "user_id", "2", "dish_id", "" + dish, "rating", "4", "review", "Tasty");
        dashboard();
        waitUntil(() -> count(list(TimelineFragment.class)) == 1);
        Bundle args = new Bundle();
        args.putInt("dish_id", dish);
        RecyclerView reviews = open(new ReviewsFragment(), args);
        waitUntil(() -> count(reviews) == 1);
        assertEquals("Tasty", text(row(reviews, 0), R.id.textView_dish_detail));
        assertEquals("Sam Carter", text(row(reviews, 0), R.id.textView_userName));

        click(a.getFab());
        ((EditText) current().getView().findViewById(R.id.editText_review)).setText("Lovely");
        // Posting without a rating keeps AddReviewFragment open and shows a toast.
        click(current().getView().findViewById(R.id.textView_post_btn)); // no rating yet
        waitUntil(() -> "Please give a rating".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof AddReviewFragment);
        ((RatingBar) current().getView().findViewById(R.id.ratingbar_reviews)).setRating(5);
        click(current().getView().findViewById(R.id.textView_post_btn));
        // After posting, the list returns with two reviews, and the new one is row 0. The locally
        // stored dish also counts 2 reviews.
        waitUntil(() -> current() instanceof ReviewsFragment && count(reviews) == 2);
        assertEquals("Lovely", text(row(reviews, 0), R.id.textView_dish_detail));
        assertEquals(2, new DishDataSource(a).getUserDishListByType(1).get(0).getCount_review());

        // The FAB now opens the user's existing review for editing, prefilled with its text.
        click(a.getFab());
        assertTrue(current() instanceof AddReviewFragment);
        EditText review = (EditText) current().getView().findViewById(R.id.editText_review);
        assertEquals("Lovely", review.getText().toString());
        review.setText("Lovely, again");
        ((RatingBar) current().getView().findViewById(R.id.ratingbar_reviews)).setRating(3);
        click(current().getView().findViewById(R.id.textView_post_btn));
        // Editing replaces the review rather than adding one, so the list, its row-0 rating of 3
        // and the backend count all stay at 2 reviews.
        waitUntil(() -> current() instanceof ReviewsFragment && "Lovely, again".equals(text(row(reviews, 0), R.id.textView_dish_detail)));
        assertEquals(3f, ((RatingBar) row(reviews, 0).findViewById(R.id.ratingbar_reviews)).getRating(), 0);
        assertEquals(2, count(reviews));
        assertEquals(2, dishOnBackend(dish).getInt("count_review"));
    }

    @Test
    public void userReviewsListReviewedDishesAndOpenOne() throws Exception {
        int dish = dish(1, "Pozole");
        post(Constants.HTTP_ADD_REVIEW, "user_id", "2", "dish_id", "" + dish, "rating", "4", "review", "Tasty");
        dashboard();
        Bundle args = new Bundle();
        args.putLong("user_id", 2);
        // The reviewed user's id and the isActionbar flag are passed as the fragment's arguments.
        args.putBoolean("isActionbar", true);
        RecyclerView reviewed = open(new UserReviewsFragment(), args);
        waitUntil(() -> count(reviewed) == 1);
        assertEquals("Pozole", title(row(reviewed, 0)));
        assertEquals("Tasty", text(row(reviewed, 0), R.id.textView_dish_detail));
        assertEquals(4f, ((RatingBar) row(reviewed, 0).findViewById(R.id.ratingbar_reviews)).getRating(), 0);

        // The row's view-post button opens PostDetailFragment for the reviewed dish.
        click(row(reviewed, 0).findViewById(R.id.btn_view_post));
        assertTrue(current() instanceof PostDetailFragment);
        RecyclerView detail = (RecyclerView) current().getView().findViewById(R.id.recyclerview);
        assertEquals("Pozole", title(row(detail, 0)));

        // a row that showed a dish's photo, scrolled to a review of a dish without one
        String withPhoto = AppTestSupport.postWithPhotos(Constants.HTTP_ADD_POST, 1, "user_id", "1", "title", "Tamales", "category_id", "2");
        int tamales = new JSONObject(withPhoto).getJSONObject("data").getJSONObject("dish").getInt("dish_id");
        post(Constants.HTTP_ADD_REVIEW, "user_id", "2", "dish_id", "" + tamales, "rating", "5", "review", "Great");
        RecyclerView both = open(new UserReviewsFragment(), args);
        waitUntil(() -> count(both) == 2);
        // The row order is not assumed; the row whose title is Tamales is the one with the photo.
        int photoRow = "Tamales".equals(title(row(both, 0))) ? 0 : 1;
        // A single holder is bound first to the photo row and then to the other row, as happens
        // when a row is recycled while scrolling.
        RecyclerView.ViewHolder recycled = both.getAdapter().createViewHolder(both, 0);
        ImageView image = (ImageView) recycled.itemView.findViewById(R.id.image_dish);
        both.getAdapter().bindViewHolder(recycled, photoRow);
        waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.image_dish);
        both.getAdapter().bindViewHolder(recycled, 1 - photoRow);
        // Once rebound to the dish without a photo, the holder must show the image_dish
        // placeholder, not the previous photo.
        assertEquals(R.drawable.image_dish, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- helpers

    private static int dish(long owner, String title) throws Exception {
        // Every seeded dish has description Fresh, category 2 and specifics 1. The edit test reads
        // these back as Mexican and Vegetarian.
        String reply = post(Constants.HTTP_ADD_POST, "user_id", "" + owner, "title", title, "description", "Fresh",
                "category_id", "2", "specifics_ids", "1");
        // Returns dish_id from the reply's data.dish object.
        return new JSONObject(reply).getJSONObject("data").getJSONObject("dish").getInt("dish_id");
    }

    private JSONObject dishOnBackend(int dish) throws Exception {
        // Fetches the dish as the test user sees it and returns its data.dish object.
        return new JSONObject(post(Constants.HTTP_GET_DISH, "user_id", "" + me, "dish_id", "" + dish))
                .getJSONObject("data").getJSONObject("dish");
    }

    private void dashboard() {
        a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard asks for the location permission on start. Refusing it consumes that
        // request so later permission checks see only their own.
        answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Waits until the categories are stored locally, because the post form's category dialog
        // lists from that store.
        waitUntil(() -> !new CategoryDataSource(a).getCategoryList().isEmpty());
    }

    // the user answers the permission dialog and Android hands the answer back to the activity
    private void answerPermission(String permission, boolean grant) {
        // Robolectric records the permission request as an activity started for result. It is
        // consumed here and answered with that activity's result extras.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // A grant is also set on the application so that later permission checks agree with the
        // result.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Result code 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return FragmentUtils.getCurrentFragment(a);
    }

    /**
     * Switches to the fragment and idles so its view exists. It returns that view's list.
     */
    private RecyclerView open(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentUtils.switchFragment(a, fragment, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        // Assumes the activity's first fragment is HomeFragment, and looks for the tab among its
        // child fragments.
        for (Fragment f : ((HomeFragment) a.getSupportFragmentManager().getFragments().get(0)).getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab);
    }

    // a user's taps are more than the app's double-tap guard apart
    private static void click(View view) {
        // The 1100 ms idle comes before the tap; the idle after it runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dialogs may be built from either AlertDialog class, so both are handled.
        return d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
    }

    private static List<String> dialogItems() {
        List<String> items = new ArrayList<>();
        // Each item is read as the adapter item's string, as the dialog shows it.
        for (int i = 0; i < dialogList().getCount(); i++) items.add(dialogList().getItemAtPosition(i).toString());
        return items;
    }

    private static void clickDialogItem(int position) {
        ListView list = dialogList();
        // Passes a real item view built by the adapter rather than null, and then idles so the
        // dialog's listener finishes.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(RecyclerView list) {
        // Counts adapter items, including rows that are not laid out.
        return list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // A 480x3200 layout makes the list bind several positions at once. A position outside the
        // laid-out rows has no holder and fails on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(View row) {
        return text(row, R.id.textView_dish_title);
    }

    private static TextView like(RecyclerView list) {
        // The like control of row 0 only; each like test uses a single-dish list or the detail's
        // first row.
        return (TextView) row(list, 0).findViewById(R.id.textView_like);
    }

    private static void assertLike(TextView like, String count, int icon) {
        // Checks the count text and the resource the start drawable was created from.
        assertEquals(count, like.getText().toString());
        assertEquals(icon, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
