/*
 * Drives the whole app under Robolectric as a user would. start builds the launcher activity from
 * the package manager's launch intent. follow and show then walk each activity started next,
 * idling the main looper, printing its class and visible texts and saving a numbered screenshot.
 * Both launches run in one sandbox, so the second sees the state left by the first login. The
 * screenshot counter and output directory are the only state kept between calls.
 */
package cn.jalrobex.newagriculture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README: mvn -Pstart test), not a test: runs the app in its host as a user starts it.
 * Starts the backend stand-in, launches the manifest's launcher activity, lets its timer run, follows
 * each activity the app starts (logging the seeded user in on the login screen), prints each screen's
 * name and visible texts and writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        // Calling server() first starts the backend and sets the host properties before any
        // activity touches Api.
        System.out.println("backend stand-in at " + TestBackend.server().getBaseUrl());
        // mkdirs does nothing when the directory exists; show writes every screenshot into it.
        screens.mkdirs();
        // The activity launched is whichever the manifest declares as the package's launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // first open: launcher, then the guide, entered by its own button, then the login screen,
        // where the seeded user logs in through its views, then home
        Activity guide = follow(show(Robolectric.buildActivity(activityClass(launch), launch).setup().get()));
        // The click starts the next activity, which follow reads from the guide's shadow.
        guide.findViewById(R.id.btn_enter).performClick();
        Activity login = follow(guide);
        ((TextView) login.findViewById(R.id.username)).setText(BackendServer.SEED_MOBILE);
        ((TextView) login.findViewById(R.id.password)).setText(BackendServer.SEED_PASSWORD);
        // The login request runs asynchronously; follow keeps idling the looper until the login
        // screen starts its successor.
        login.findViewById(R.id.login).performClick();
        Activity home = follow(login);
        // the next start: the launcher's timer opens home
        follow(show(Robolectric.buildActivity(activityClass(launch), launch).setup().get()));
        // Home is the instance from the first run; its tab is switched and it is shown again for
        // the last screenshot.
        home.findViewById(R.id.tab_mine).performClick();
        show(home);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component in the intent; the named class is loaded by reflection and
        // cast without checking.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Waits (up to 5 s, letting timers run) for the activity to start another, then shows that one. */
    private Activity follow(Activity from) throws Exception {
        Intent next = null;
        // 250 rounds with 20 ms sleeps bound the wait near 5 s, plus the time each idle takes.
        for (int i = 0; i < 250 && next == null; i++) {
            // Idling runs posted work and due delayed messages first, so a start scheduled by a
            // timer can fire.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        // setup runs create, start, post-create, resume and visible, so the screen reaches the
        // same state a user would see.
        return show(Robolectric.buildActivity(activityClass(next), next).setup().get());
    }

    private Activity show(Activity activity) throws Exception {
        // Lets pending posts settle, so the texts and the drawing reflect what the screen has
        // loaded.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        // A screen that is already finishing is still recorded and tagged, since it may finish
        // itself as it starts the next.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   " + texts);
        // A fixed 480 x 800 pass gives every screenshot the same size, whatever the sandbox's
        // display is.
        int width = 480;
        int height = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The pre-incremented counter gives prefixes that sort in visiting order; the third screen
        // shown is saved as 03-<simple class name>.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are dropped, so the printed list holds only words a user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
