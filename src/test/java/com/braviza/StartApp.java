/*
 * Boots the app under Robolectric as a launcher tap would. The class initialiser starts the
 * backend, and start() builds the launcher activity by reflection and runs the main looper past
 * the splash wait. It then builds whatever activity the splash started, lets replies arrive,
 * prints the visible texts and renders the window to a PNG.
 */
package com.braviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.backend.StubBackend;

/**
 * The app's start on its Android host: the stand-in backend on a free port, the launcher activity
 * from the manifest, the splash delay, then the screen on show, printed and drawn to
 * target/start-screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static {
        // Runs once, when the class is initialised, so the backend is up before start() launches
        // anything; the value startForApp returns is only printed.
        System.out.println("Backend: " + StubBackend.startForApp());
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched: " + splash.getClass().getName());
        // Robolectric's main looper is paused, so delayed posts run only when its clock is moved;
        // 2100 ms lets a splash delay of up to 2.1 s fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Robolectric only records startActivity calls, so the next activity has to be built here;
        // null means the splash started nothing and itself stays on screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = next == null ? splash : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 100; i++) {      // 5 s of the app's time, while its first requests come back
            // idleFor moves only the fake clock; the real sleep gives background threads wall time
            // to finish requests and post results, 100 × 30 ms ≈ 3 s.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("On screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Sizes come from the last layout; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or fully off-screen view ends the walk for its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
