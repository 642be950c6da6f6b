/*
 * Adds no behaviour to StandardGSYVideoPlayer: both constructors only pass their arguments on, one
 * for creation in code and one for layout inflation.
 */
package cn.jalrobex.newagriculture.ui.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player view. Full screen opens a copy of it through the (Context) constructor.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
