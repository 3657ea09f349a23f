package com.braviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.braviza.fragments.ChatFragment;
import com.braviza.models.UserInfoModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.backend.StubBackend;
import stubs.media.MediaStoreProvider;

/** Shared by the job tests: the stand-in backend, a user signed in as LoginActivity does it, waiting for replies. */
public final class AppTestSupport {

    static {
        StubBackend.startForApp();
        // Play services reads the app's meta-data once per class loader and keeps what it read: read
        // it here, in a running test's application, not from a thread that a finished test left behind.
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
    }

    private AppTestSupport() {
    }

    /** Dashboards that earlier tests left open: their timers run on real threads. */
    private static final List<DashboardActivity> LEFT_OPEN = new ArrayList<>();

    /** A fresh backend (its seed only) and a fresh install are what every job test starts from. */
    public static void freshBackend() {
        // Stop the timers of the screens earlier tests left open (the 30 s counter, the 15 s chat
        // poll), or their ticks would send requests for users of those tests into this one.
        for (DashboardActivity dashboard : LEFT_OPEN) {
            dashboard.cancelTimers();
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments())
                if (fragment instanceof ChatFragment) ((ChatFragment) fragment).cancelTimers();
        }
        LEFT_OPEN.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new OnCreated());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);   // for "Take photo"
        StubBackend.reset();
    }

    private static class OnCreated implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
            if (activity instanceof DashboardActivity) LEFT_OPEN.add((DashboardActivity) activity);
        }
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        public void onActivityDestroyed(Activity activity) {}
    }

    /** The app's requests run on real threads: runs the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap, after the double-tap guard's interval (1 s of the app's clock). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A form POST to the backend, as another device would send it; returns the reply's JSON text. */
    public static String post(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A multipart POST as the app's post form sends it: the fields, and image_1..image_N as small PNG files. */
    public static String postWithPhotos(String path, int photos, String... keysAndValues) {
        try {
            String boundary = "stub-boundary", dash = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.write((dash + keysAndValues[i] + "\"\r\n\r\n" + keysAndValues[i + 1] + "\r\n").getBytes("UTF-8"));
            }
            for (int n = 1; n <= photos; n++) {
                body.write((dash + "image_" + n + "\"; filename=\"dish" + n + ".png\"\r\nContent-Type: image/png\r\n\r\n")
                        .getBytes("UTF-8"));
                body.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String send(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.HTTP_BASE_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        c.setRequestProperty("api_email", Constants.API_EMAIL);
        c.setRequestProperty("api_password", Constants.API_PASSWORD);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Registers a user on the backend and stores it in the app as a login does; returns the stored user. */
    public static UserInfoModel signUp(String name, String email, String userType) {
        String reply = post(Constants.HTTP_CUSTOMER_CREATE, "name", name, "email", email, "password", "secret12",
                "type", "email", "user_type", userType, "phone_no", "5550100", "address", "Springfield",
                "latitude", "40.0", "longitude", "-75.0");
        UserInfoModel user = JsonParser.getUserInfo(JsonParser.getGeneralResponse(reply).getData());
        ChachiApplication app = (ChachiApplication) RuntimeEnvironment.getApplication();
        app.setCurrent_limit(user.getCurrent_limit());
        app.setDaily_limit(user.getDaily_limit());
        app.setUserInfo(user.getUserInfo());
        app.setUserGuest(false);
        return user;
    }
}
