// Stand-in for GSYVideoPlayer 2.x video.base.GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any
// registry). A video decoder is a device, so this is a plain player view: title, back, start, full-screen
// and (in full screen) lock buttons; it keeps the play / pause / release state and makes the app's
// callbacks in their order. Full screen is a copy of the player laid over the activity's content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private static final int FULLSCREEN_ID = View.generateViewId();

    private final TextView mTitleTextView;
    private final ImageView mBackButton;
    private final ImageView mStartButton;
    private final ImageView mFullscreenButton;
    private final ImageView mLockButton;

    private String mUrl;
    private String mTitle;
    private boolean mCacheWithPlay;
    private boolean mNeedLockFull;
    private boolean mLocked;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private StandardVideoAllCallBack mCallBack;
    private LockClickListener mLockClickListener;
    /** Set on the full-screen copy: the player it was opened from, and what it hid. */
    private GSYVideoPlayer mSmallPlayer;
    private boolean mHidActionBar, mHidStatusBar;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = button(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mStartButton = button(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFullscreenButton = button(android.R.drawable.ic_menu_crop);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        mLockButton = button(android.R.drawable.ic_lock_idle_lock);
        mLockButton.setVisibility(GONE);
        addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLocked) clickStart();
            }
        });
        mLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocked = !mLocked;
                mLockButton.setImageResource(mLocked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                if (mLockClickListener != null) mLockClickListener.onClick(v, mLocked);
            }
        });
    }

    private ImageView button(int drawable) {
        ImageView view = new ImageView(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setImageResource(drawable);
        return view;
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Start when idle (no url: onClickStartError), pause when playing, resume when paused. */
    private void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (TextUtils.isEmpty(mUrl)) {
            if (mCallBack != null) mCallBack.onClickStartError(mUrl, mTitle, this);
        } else {
            setState(CURRENT_STATE_PLAYING);
            if (mCallBack != null) mCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING);
    }

    public void release() {
        setState(CURRENT_STATE_NORMAL);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** The full-screen copy of this player while one is shown, else null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        View full = activityOf(getContext()).findViewById(FULLSCREEN_ID);
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
    }

    /** Lays a copy of this player (same class, built with its (Context) constructor) over the whole activity. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        final Activity activity = activityOf(context);
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            full = new StandardGSYVideoPlayer(activity);
        }
        full.setId(FULLSCREEN_ID);
        full.setUp(mUrl, mCacheWithPlay, mTitle);
        full.mCallBack = mCallBack;
        full.mLockClickListener = mLockClickListener;
        full.mNeedLockFull = mNeedLockFull;
        full.setState(mCurrentState);
        full.mSmallPlayer = this;
        full.mLockButton.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                backFromWindowFull(activity);
            }
        };
        full.mBackButton.setOnClickListener(back);
        full.mFullscreenButton.setOnClickListener(back);
        if (actionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            full.mHidActionBar = true;
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCallBack != null) mCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Closes the full-screen copy, handing its state back to the player it came from; false when none is shown. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        View view = activity.findViewById(FULLSCREEN_ID);
        if (!(view instanceof GSYVideoPlayer)) return false;
        GSYVideoPlayer full = (GSYVideoPlayer) view;
        ((ViewGroup) full.getParent()).removeView(full);
        if (full.mHidActionBar && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        if (full.mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GSYVideoPlayer small = full.mSmallPlayer;
        if (small != null) {
            small.setState(full.mCurrentState);
            if (small.mCallBack != null) small.mCallBack.onQuitFullscreen(small.mUrl, small.mTitle, small);
        }
        return true;
    }

    /** Turned to landscape: full screen; turned back upright: leave it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        // The OrientationUtils argument is ignored in this stub, unlike the library, which uses it
        // to re-enable its rotation listener after the screen turns back upright.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getFullWindowPlayer() == null) startWindowFullscreen(activity, true, true);
        } else if (getFullWindowPlayer() != null) {
            backFromWindowFull(activity);
        }
    }
}
