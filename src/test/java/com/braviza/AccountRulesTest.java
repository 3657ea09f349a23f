/*
 * Drives the login, password-reset and sign-up screens under Robolectric, pressing each form's
 * button with the fields filled in one step at a time so that each validation rule in turn
 * produces its own toast. Each test starts from freshBackend, and assertToast pairs a click with a
 * check of the newest toast text. The last test sends a complete sign-up whose e-mail the backend
 * treats as already registered, waits for the reply from the request's real thread, and checks
 * that the server's message is shown, the screen stays open and no user is stored.
 */
package com.braviza;

import static com.braviza.AccountJobsTest.click;
import static com.braviza.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The form checks of the account screens (one toast each, no request) and the server's refusal of a known e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Resets the backend to its seed and stops timers of dashboards earlier tests left open, so no
     * test sees another's accounts or requests.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    /**
     * Only the newest toast is compared, so if a click shows no toast, the check fails unless the
     * previous toast happened to carry the same message.
     */
    private static void assertToast(Activity activity, int button, int message) {
        click(activity, button);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksEmailThenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty the e-mail rule fires first; the steps below show the order:
        // e-mail present, e-mail well formed, then password.
        assertToast(login, R.id.textView_login_btn, R.string.email_required);
        type(login, R.id.editTextEmail, "maria@mail");
        assertToast(login, R.id.textView_login_btn, R.string.invalid_email);
        // Surrounding spaces must not count against the address, since the next toast is about the
        // password; a password of only spaces still counts as missing.
        type(login, R.id.editTextEmail, " maria@mail.example ");
        type(login, R.id.editTextPassword, "   ");
        assertToast(login, R.id.textView_login_btn, R.string.pw_required);
        // A failed check must not move on to another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetChecksEmail() {
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertToast(reset, R.id.textView_post_btn, R.string.email_required);
        type(reset, R.id.editTextEmail, "sam.mail.example");
        assertToast(reset, R.id.textView_post_btn, R.string.invalid_email);
        // Two presses, two toasts: each failing press shows exactly one message.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void signUpChecksEachFieldInTurn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        int button = R.id.textView_signup_btn;
        assertToast(signUp, button, R.string.username_required);
        type(signUp, R.id.editText_userName, "Al");
        // Two characters are below the name length limit; the full name on the next step passes
        // it.
        assertToast(signUp, button, R.string.username_char_limit);
        type(signUp, R.id.editText_userName, "Alma Reyes");
        assertToast(signUp, button, R.string.email_required);
        type(signUp, R.id.editText_email, "alma@mail");
        assertToast(signUp, button, R.string.invalid_email);
        type(signUp, R.id.editText_email, "alma@mail.example");
        assertToast(signUp, button, R.string.location_required);
        // The location is picked rather than typed, so the helper from AccountJobsTest fills it.
        AccountJobsTest.pickLocation(signUp, "Fresno, CA, USA");
        assertToast(signUp, button, R.string.pw_required);
        type(signUp, R.id.editText_password, "abc12");
        // Five characters are refused and six pass, so the shortest accepted password has six
        // characters.
        assertToast(signUp, button, R.string.pw_char_limit);
        type(signUp, R.id.editText_password, "abc123");
        type(signUp, R.id.editText_cpassword, "abc124");
        // Password and confirmation differ in their last character only.
        assertToast(signUp, button, R.string.pw_not_match);
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void signUpWithARegisteredEmailShowsTheServersMessage() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.editText_userName, "Sam Again");
        type(signUp, R.id.editText_email, "SAM@mail.example");
        AccountJobsTest.pickLocation(signUp, "Berkeley, CA, USA");
        type(signUp, R.id.editText_password, "sam12345");
        type(signUp, R.id.editText_cpassword, "sam12345");
        click(signUp, R.id.textView_signup_btn);
        // The sign-up request runs on a real thread, so the main looper is run until a toast
        // appears instead of asserting right after the click.
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        // After the refusal the form stays open and the application holds no user.
        assertFalse(signUp.isFinishing());
        assertNull(((ChachiApplication) RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
