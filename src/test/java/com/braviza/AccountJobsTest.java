/*
 * Runs the account flows end to end on Robolectric against the shared ChachiApplication, after
 * AppTestSupport.freshBackend is called before each test. A test builds one screen, taps or types
 * into its views, takes the intent that screen started with next or waitForNext, and hands it to
 * start to build the following screen, so control moves from screen to screen as in the app. Every
 * tap goes through click, which first moves the main looper clock past the one-second double-tap
 * guard. Replies that arrive later are awaited with AppTestSupport.waitUntil before the stored
 * user, toasts, dialogs and preferences are checked.
 */
package com.braviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.braviza.fragments.AutoCompleteLocationFragment;
import com.braviza.fragments.PostDetailFragment;
import com.braviza.fragments.PrivacyPolicyFragment;
import com.braviza.fragments.TermsConditionFragment;
import com.braviza.gcm.PushNotification;
import com.braviza.models.GeoPoint;
import com.braviza.models.TimelineItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.SharedPreferencesData;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;

/** Jobs 1-8: launch, a shared dish link, sign-up, email and Facebook login, guest, password reset, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The application object all screens share; assertions read the logged-in user, the guest flag
     * and the login kind from it.
     */
    private ChachiApplication app;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        app = (ChachiApplication) RuntimeEnvironment.getApplication();
    }

    // screens ignore a second tap within a second: let the clock pass before each tap
    static void click(Activity activity, int id) {
        // Utils.isMultiClicked ignores a tap within 1000 ms of the last accepted one, measured on
        // SystemClock.elapsedRealtime. Idling the paused main looper for 1100 ms moves that clock
        // past the window, so a tap at 0 ms and one at 1100 ms are both accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent next(Activity activity) {
        // Pops the oldest intent the activity started that no call has taken yet, so each call
        // moves one step along that queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    // the next screen of the app, past system screens (the dashboard asks for the location permission)
    static Intent waitForNext(final Activity activity) {
        // Polls until the head of the started-intent queue is an explicit intent naming a class.
        AppTestSupport.waitUntil(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            // An intent without a component is a system screen's, so it is dropped and the next
            // poll sees whatever follows it.
            if (intent != null && intent.getComponent() == null) shadowOf(activity).getNextStartedActivity();
            return intent != null && intent.getComponent() != null;
        });
        // peekNextStartedActivity left the wanted intent queued, so next pops it and returns it.
        return next(activity);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails at once if the previous screen opened a class other than the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String headerName(DashboardActivity dashboard) {
        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.navigation_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.textView_userName)).getText().toString();
    }

    private static Intent splashToDashboard(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs all main-looper work due within the next 2100 ms, so a move the splash screen posts
        // with a delay up to that has happened before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void launchOpensDashboardAsGuestThenAsStoredUser() {
        // With no stored login the splash still opens the dashboard, and the app then treats the
        // user as a guest.
        DashboardActivity guest = start(DashboardActivity.class, splashToDashboard(new Intent()));
        assertTrue(app.isUserGuest());
        assertEquals("Guest", headerName(guest));

        // Storing a signed-up user makes the next launch of the same application leave guest mode
        // and show that name.
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        DashboardActivity user = start(DashboardActivity.class, splashToDashboard(new Intent()));
        assertFalse(app.isUserGuest());
        assertEquals("Lena Park", headerName(user));
    }

    @Test
    public void sharedDishLinkOpensThatDishsDetail() {
        // Creates a dish through the add-post endpoint, so the link points at a dish the backend
        // knows.
        String reply = AppTestSupport.post(Constants.HTTP_ADD_POST, "user_id", "1", "title", "Tamales", "category_id", "1");
        // The new dish_id comes from the data of the general response; an id of 7 gives the share
        // base URL followed by 7.
        int dishId = JsonParser.getDishModelModel(JsonParser.getGeneralResponse(reply).getData()).getDish().getDish_id();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.HTTP_BASE_URL_SHARE + dishId));
        // The manifest must route the share URL to the splash screen for the rest of the test to
        // follow the link.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        final DashboardActivity dashboard = start(DashboardActivity.class, splashToDashboard(link));
        // The detail page opens only after the dashboard has handled the link, so the test waits
        // for it.
        AppTestSupport.waitUntil(() -> FragmentUtils.getCurrentFragment(dashboard) instanceof PostDetailFragment);
        // The detail page receives the dish as the parcelable "timelineItemModel" argument; its
        // title shows the right dish was loaded.
        TimelineItemModel dish = FragmentUtils.getCurrentFragment(dashboard).getArguments().getParcelable("timelineItemModel");
        assertEquals("Tamales", dish.getTitle());
    }

    private static Class<?> slugPage(Intent intent) {
        // Returns the class of the page SlugActivity picked for this intent, which tells the terms
        // link apart from the privacy link.
        SlugActivity slug = start(SlugActivity.class, intent);
        return FragmentUtils.getCurrentFragment(slug).getClass();
    }

    // the location field opens SlugActivity 3; a place picked in its search (job 32) arrives in onSelectLocation
    static void pickLocation(SignUpActivity signUp, String address) {
        click(signUp, R.id.editText_location);
        Intent toPicker = next(signUp);
        SlugActivity picker = start(SlugActivity.class, toPicker);
        assertTrue(FragmentUtils.getCurrentFragment(picker) instanceof AutoCompleteLocationFragment);
        GeoPoint place = new GeoPoint();
        place.setAddress(address);
        place.setLocation(new Location(""));
        place.getLocation().setLatitude(37.8);
        place.getLocation().setLongitude(-122.27);
        // Hands the place over as the search page would when a result is picked; the picker then
        // sets its result intent.
        picker.onSelectLocation(place);
        // Delivers the picker's result to the sign-up screen's onActivityResult, which fills the
        // location field.
        shadowOf(signUp).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void signUpFromLoginScreenLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_signup_using_email);
        Intent toSignUp = next(login);
        SignUpActivity signUp = start(SignUpActivity.class, toSignUp);

        TextView terms = (TextView) signUp.findViewById(R.id.text_view_terms_privacy);
        Spanned links = (Spanned) terms.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // The terms line holds exactly two links: the first opens the terms page, the second the
        // privacy policy.
        assertEquals(2, spans.length);
        spans[0].onClick(terms);
        assertEquals(TermsConditionFragment.class, slugPage(next(signUp)));
        spans[1].onClick(terms);
        assertEquals(PrivacyPolicyFragment.class, slugPage(next(signUp)));

        pickLocation(signUp, "Oakland, CA, USA");
        assertEquals("Oakland, CA, USA", ((EditText) signUp.findViewById(R.id.editText_location)).getText().toString());
        type(signUp, R.id.editText_userName, "Nora Diaz");
        type(signUp, R.id.editText_email, "nora@mail.example");
        type(signUp, R.id.editText_password, "nora1234");
        type(signUp, R.id.editText_cpassword, "nora1234");
        click(signUp, R.id.textView_signup_btn);
        // The sign-up reply arrives later, so waitForNext polls for the dashboard intent.
        Intent dashboard = waitForNext(signUp);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The new user is saved in shared preferences and also held by the application with the
        // picked address.
        assertEquals("Nora Diaz", SharedPreferencesData.getLoginUserInfo(app).getName());
        assertEquals("Oakland, CA, USA", app.getUserInfo().getAddress());
        assertEquals(Constants.USER_LOGIN, app.getLoginAs());
        // Passes the sign-up screen's result code back to the login screen, which finishes on it.
        shadowOf(login).receiveResult(toSignUp, shadowOf(signUp).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emailLoginWrongPasswordThenRightOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmail, "maria@mail.example");
        type(login, R.id.editTextPassword, "wrong-one");
        click(login, R.id.textView_login_btn);
        // The login reply arrives later, so the test waits for the first toast before reading it.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A failed login empties only the password field, so the email is kept and just the
        // password is typed again.
        assertEquals("", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
        assertNull(app.getUserInfo());

        type(login, R.id.editTextPassword, "maria123");
        click(login, R.id.textView_login_btn);
        Intent dashboard = waitForNext(login);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Maria Lopez", SharedPreferencesData.getLoginUserInfo(app).getName());
        assertFalse(app.isUserGuest());
        assertEquals(Constants.CHEF_LOGIN, app.getLoginAs());
    }

    // what the SDK hands over once Facebook answered the "me" request
    private static void facebookUser(LoginActivity login, String id, String first, String email) throws Exception {
        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setId(id);
        user.setFirstName(first);
        user.setLastName("Fox");
        user.setProperty("email", email);
        // Response's constructor is not public, so reflection builds one with no request or
        // connection, the user's JSON as raw text, the user itself and false for the last flag.
        Constructor<Response> c = Response.class.getDeclaredConstructor(com.facebook.Request.class,
                java.net.HttpURLConnection.class, String.class, GraphObject.class, boolean.class);
        c.setAccessible(true);
        // Calls the login screen's handler directly, as the SDK would after the "me" request, with
        // no network call to Facebook.
        login.onFbRequestComplete(user, c.newInstance(null, null, user.getInnerJSONObject().toString(), user, false));
    }

    @Test
    public void facebookLoginRegisteredGoesToDashboardNewOneToPrefilledSignUp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.layout_login_with_fb);
        // Tapping the Facebook row opens the SDK's own login screen; the test does not run it and
        // supplies the user itself.
        assertEquals(com.facebook.LoginActivity.class.getName(),
                next(login).getComponent().getClassName());

        facebookUser(login, "9001", "Ada", "ada@mail.example");
        // An unknown Facebook id leads to a prefilled sign-up rather than the dashboard; first
        // name "Ada" and last name "Fox" give "Ada Fox".
        SignUpActivity signUp = start(SignUpActivity.class, waitForNext(login));
        assertEquals("Ada Fox", ((EditText) signUp.findViewById(R.id.editText_userName)).getText().toString());
        assertEquals("ada@mail.example", ((EditText) signUp.findViewById(R.id.editText_email)).getText().toString());
        pickLocation(signUp, "Reno, NV, USA");
        click(signUp, R.id.textView_signup_btn);
        waitForNext(signUp);
        assertEquals("9001", app.getUserInfo().getUid());

        // Drops the logged-in user, so the second login shows that the now registered id alone
        // leads straight to the dashboard.
        app.clearAppData();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookUser(again, "9001", "Ada", "ada@mail.example");
        Intent dashboard = waitForNext(again);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Ada Fox", app.getUserInfo().getName());
    }

    @Test
    public void guestGetsTheLoginDialogForWhatNeedsAnAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_login_as_guest);
        assertTrue(app.isUserGuest());
        DashboardActivity dashboard = start(DashboardActivity.class, next(login));

        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.navigation_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        nav.getHeaderView(0).findViewById(R.id.textView_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Editing needs an account, so a guest gets this dialog instead of the edit screen, and
        // its positive button leads to login.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), waitForNext(dashboard).getComponent().getClassName());
    }

    @Test
    public void passwordResetShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_forgot_detail);
        ForgetPasswordActivity reset = start(ForgetPasswordActivity.class, next(login));
        type(reset, R.id.editTextEmail, "sam@mail.example");
        click(reset, R.id.textView_post_btn);
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("We have sent a link to reset your password to sam@mail.example", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.editTextEmail, "nobody@mail.example");
        click(reset, R.id.textView_post_btn);
        // The latest toast text is already set by the first reply, so the wait counts toasts until
        // the second one is shown.
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No account is registered with this email", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void logoutFromDrawerClearsTheUserAndOpensLogin() {
        AppTestSupport.signUp("Lena Park", "lena@mail.example", Constants.TYPE_USER);
        SharedPreferences push = app.getSharedPreferences(PushNotification.class.getSimpleName(), Context.MODE_PRIVATE);
        // Seeds a push registration id in the preferences file named after PushNotification, so
        // the test can see logout remove it.
        push.edit().putString(PushNotification.PROPERTY_REG_ID, "device-1").commit(); // registered earlier
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) dashboard.findViewById(R.id.navigation_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Selects the drawer's logout item as a tap would, once the nav-menu guard's one-second
        // window has passed.
        nav.getMenu().performIdentifierAction(R.id.navSubItem5, 0);
        // Runs main-looper tasks due within 600 ms, so work the item posts with a delay up to that
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent login = waitForNext(dashboard);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Utils.logout clears the application data, so both the in-memory user and the one in
        // shared preferences are gone.
        assertNull(app.getUserInfo());
        assertNull(SharedPreferencesData.getLoginUserInfo(app));
        // Polls rather than checking once, so the check still passes if the removal happens after
        // the login intent was started.
        AppTestSupport.waitUntil(() -> !push.contains(PushNotification.PROPERTY_REG_ID)); // the next login registers anew
    }
}
