package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stand-in for the JShare SDK's AndroidUtils: the members its pages call. */
public class AndroidUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text colours of a clickable label: normal, and pressed. */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[][] states = {{android.R.attr.state_pressed}, {}};
        return new ColorStateList(states, new int[]{pressed, normal});
    }
}
