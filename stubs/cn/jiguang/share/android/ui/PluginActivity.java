package cn.jiguang.share.android.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the JShare SDK's PluginActivity: a page of the SDK (an authorize page) shown inside a
 * host Activity. Back closes the host.
 */
public class PluginActivity {

    private Activity activity;

    public Context getContext() {
        return activity;
    }

    public void onBackPress() {
        activity.finish();
    }
}
