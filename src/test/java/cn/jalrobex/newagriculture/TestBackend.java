/*
 * Static helpers shared by the app tests around one BackendServer per sandbox. server starts it,
 * sends the app's hosts to it through system properties and resets AppCache. waitUntil pumps the
 * main looper so Retrofit callbacks delivered there can run. The other helpers open activities,
 * read laid-out views and reach into the server's in-memory state by reflection. Tests call
 * server, or login, which calls it, before touching Api; failing(true) lasts until the next server
 * call.
 */
package cn.jalrobex.newagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.LoginRequest;
import cn.jalrobex.newagriculture.service.LoaderService;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.JsonObject;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.security.Md5Security;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test support: the backend stand-in on this machine, waiting for asynchronous answers on the main
 * looper, a logged-in user, and the screen helpers the tests share.
 */
public final class TestBackend {
    /**
     * Null until the first server call; failing and stored read it directly, so they need server
     * to have run first.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Starts the backend once per sandbox and points the app's hosts at it, with the recognition token
     * the stand-in accepts; call before the app uses Api.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; getBaseUrl reports the URL that results.
            server = BackendServer.start(0);
            // Runs before anything else loads retrofit2.Platform, because Retrofit fixes its
            // platform when that class initialises.
            androidRetrofit();
            // Set only on the first start, since the URL stays the same for the sandbox; both
            // hosts point at the one server.
            System.setProperty("agri.main.host", server.getBaseUrl());
            System.setProperty("agri.source.host", server.getBaseUrl());
        }
        // Unlike the hosts, this is reset on every call, so a test that changed the token gets the
        // accepted one back.
        System.setProperty("agri.recognition.token", BackendServer.RECOGNITION_TOKEN);
        // Every test starts with a working server, even if the previous test left it failing.
        server.failing = false;
        // Clears any user or catalogue an earlier test cached.
        resetAppCache();
        return server;
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper, as on a device) by the VM name;
     * the host's JVM gets the plain one, which calls back on OkHttp's threads. Set while its class loads.
     */
    private static void androidRetrofit() {
        // Saved so the real VM name is restored in finally, even when loading the class fails.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true runs Platform's static initialiser now, while the property reads
            // Dalvik.
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void waitUntil(String what, Callable<Boolean> cond) {
        // Wall-clock deadline. Each round idles the looper, checks the condition, then sleeps 20
        // ms so OkHttp's threads can finish a request and post the answer.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null answer as not yet.
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from cond, or an interrupt while sleeping, fails at once rather than
            // being retried until the deadline.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes without the condition holding.
        assertTrue("timed out waiting for: " + what, false);
    }

    /** Logs the seeded user in through ApiService and caches it as LoginActivity does. */
    public static UserBean login() {
        server();
        LoginRequest request = new LoginRequest();
        request.setMobileNumber(BackendServer.SEED_MOBILE);
        // The password is hashed before sending, so the request body carries the MD5 hex text
        // rather than the plain password.
        request.setPassword(Md5Security.getMD5(BackendServer.SEED_PASSWORD));
        try {
            // execute runs synchronously on this thread, so no looper idling is needed for the
            // answer.
            BaseRespose<UserBean> respose = Api.getHost().login(request.getRequestBody()).execute().body();
            AppCache.getInstance().setCurUserInfo(respose.content);
            return respose.content;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the catalogue loader the way Home starts it and waits for the crop groups in AppCache. */
    public static void loadCatalogue() {
        // create alone runs the service's onCreate; the catalogue arrives asynchronously, hence
        // the wait below.
        Robolectric.buildService(LoaderService.class).create();
        waitUntil("crop catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready means a non-empty list; an empty answer keeps the wait going until its 10
                // s limit.
                return AppCache.getInstance().getCropTypeList() != null
                        && AppCache.getInstance().getCropTypeList().size() > 0;
            }
        });
    }

    /** Builds and sets up the activity of class cls for the intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that from started last, which must be of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the recorded start, so a second call returns the one
        // after it; the class check fails the test when a different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Lays the activity's window out at 1080 x 4000. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The 4000 px height lays out many rows at once, so rows far down the list get view
        // holders.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
    }

    /** The activity's list (R.id.irc). */
    public static IRecyclerView irc(Activity activity) {
        return (IRecyclerView) activity.findViewById(R.id.irc);
    }

    /** The list (R.id.irc) under root. */
    public static IRecyclerView irc(View root) {
        return (IRecyclerView) root.findViewById(R.id.irc);
    }

    /** The laid-out row of a data index (IRecyclerView's two header positions come first). */
    public static View row(Activity activity, int dataIndex) {
        layout(activity);
        // Adapter position equals data index + 2, so data index 0 is position 2; only rows that
        // fit the 4000 px pass have a holder.
        return irc(activity).findViewHolderForAdapterPosition(dataIndex + 2).itemView;
    }

    /** The text of view id in the row of a data index. */
    public static String rowText(Activity activity, int dataIndex, int id) {
        return ((TextView) row(activity, dataIndex).findViewById(id)).getText().toString();
    }

    /** The row titles an IRecyclerView shows (its laid-out txt_title views). */
    public static List<String> titles(Activity activity, IRecyclerView irc) {
        layout(activity);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < irc.getChildCount(); i++) {
            // Only attached children are visited, so rows outside the laid-out area are not
            // listed; header and footer rows without txt_title are skipped.
            TextView title = (TextView) irc.getChildAt(i).findViewById(R.id.txt_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** The text of the activity's TextView id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under view (itself included) that shows the text, or null. */
    public static View find(View view, String text) {
        // Depth-first in child order, comparing the whole text exactly; a partial match doesn't
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a toast with the text, and takes it, so the next wait needs a new one. */
    public static void waitToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast already replaced by a
                // newer one is not found.
                if (!text.equals(ShadowToast.getTextOfLatestToast())) {
                    return false;
                }
                ShadowToast.reset();    // the next wait needs a toast of its own
                return true;
            }
        });
    }

    /** A PNG of one colour in the app's cache dir. */
    public static File photo(String name, int width, int height, int color) throws Exception {
        // Written under the app's cache dir; an existing file of that name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the one colour before the lossless PNG encode.
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * A field of the stand-in's in-memory state (its Backend), reached by reflection: tests put there
     * what no call of the app sets (a review's outcome, classroom items, a dictionary entry).
     */
    public static Object stored(String name) {
        try {
            // Reads the private field named backend of the running server, so the names used here
            // must match BackendServer's.
            Field backend = BackendServer.class.getDeclaredField("backend");
            backend.setAccessible(true);
            // With server still null, this instance-field read fails, so server() must have run
            // first.
            Object state = backend.get(server);
            Field field = state.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The object returned is the live one held by the server, so a change a test makes to
            // it is seen by the next request.
            return field.get(state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The live rows of a table of the stand-in's store. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> table(String name) {
        Object store = stored("db");
        try {
            // Looks up the store's all(String) method by reflection; tests add rows to and remove
            // rows from the list it returns and expect the server to see them.
            Method all = store.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);
            return (List<JsonObject>) all.invoke(store, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** While on, the stand-in answers every request with HTTP 500 (a failing server); server() turns it off. */
    public static void failing(boolean on) {
        // A plain field write on the running server; the flag holds until set again or until
        // server() is next called.
        server.failing = on;
    }

    /** AppCache is a process-wide singleton: each test starts from an empty one. */
    private static void resetAppCache() {
        try {
            // Works by nulling AppCache's private static field named instance, so the field name
            // must match AppCache's.
            Field field = AppCache.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
