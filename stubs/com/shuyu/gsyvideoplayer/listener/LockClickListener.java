// Stand-in for GSYVideoPlayer 2.x listener.LockClickListener (com.shuyu.gsyvideoplayer, not served by any
// registry): told when the full-screen lock button locks or unlocks the controls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
