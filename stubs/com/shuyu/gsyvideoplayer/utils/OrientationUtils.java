// Stand-in for GSYVideoPlayer 2.x utils.OrientationUtils (com.shuyu.gsyvideoplayer, not served by any
// registry): turns the player's activity to landscape and back. Sensor-driven rotation is left out; the
// enable flag is kept.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final GSYVideoPlayer mPlayer;
    private boolean mEnable = true;
    private boolean mLand;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mPlayer = player;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** The full-screen button: landscape when upright, upright when landscape. */
    public void resolveByClick() {
        mLand = !mLand;
        mActivity.setRequestedOrientation(mLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void backToProtVideo() {
        if (mLand) {
            mLand = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        mEnable = false;
    }
}
