package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Stand-in for the JPush SDK's JPushInterface (3.x API): only the members the app calls. No push
 * server is reached. init registers the device under a registration id made here and hands it to
 * the app as the service does, with a "cn.jpush.android.intent.REGISTRATION" broadcast to the app's
 * own package. Custom messages and notifications reach the app the same way: broadcasts of the
 * service's actions ("cn.jpush.android.intent.MESSAGE_RECEIVED" with TITLE/MESSAGE extras).
 */
public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REG_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        // Registration completes after init returns, as with the real service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = prefs(app);
                if (sp.getString(KEY_REG_ID, "").length() > 0) {
                    return;
                }
                String regId = Long.toHexString(new SecureRandom().nextLong());
                sp.edit().putString(KEY_REG_ID, regId).apply();
                log("registered: " + regId);
                Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
                intent.putExtra("cn.jpush.android.REGISTRATION_ID", regId);
                intent.setPackage(app.getPackageName());
                app.sendBroadcast(intent);
            }
        });
    }

    /** Crash reports go to the push server, which is not here: nothing is installed. */
    public static void initCrashHandler(Context context) {
        log("crash handler: no report server");
    }

    /** The id of a completed registration, "" before that. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** Keeps the alias the server would route this device's messages by. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        log("setAlias #" + sequence + ": " + alias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
