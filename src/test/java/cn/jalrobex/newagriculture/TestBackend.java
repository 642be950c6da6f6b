package cn.jalrobex.newagriculture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.LoginRequest;

import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.security.Md5Security;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test support: the backend stand-in on this machine, waiting for asynchronous answers on the main
 * looper, and a logged-in user.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the backend once per sandbox and points the app's hosts at it; call before the app uses Api. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            androidRetrofit();
            System.setProperty("agri.main.host", server.getBaseUrl());
            System.setProperty("agri.source.host", server.getBaseUrl());
        }
        resetAppCache();
        return server;
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper, as on a device) by the VM name;
     * the host's JVM gets the plain one, which calls back on OkHttp's threads. Set while its class loads.
     */
    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void waitUntil(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        assertTrue("timed out waiting for: " + what, false);
    }

    /** Logs the seeded user in through ApiService and caches it as LoginActivity does. */
    public static UserBean login() {
        server();
        LoginRequest request = new LoginRequest();
        request.setMobileNumber(BackendServer.SEED_MOBILE);
        request.setPassword(Md5Security.getMD5(BackendServer.SEED_PASSWORD));
        try {
            BaseRespose<UserBean> respose = Api.getHost().login(request.getRequestBody()).execute().body();
            AppCache.getInstance().setCurUserInfo(respose.content);
            return respose.content;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** AppCache is a process-wide singleton: each test starts from an empty one. */
    private static void resetAppCache() {
        try {
            Field field = AppCache.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
