// Stand-in for GSYVideoPlayer 2.x listener.StandardVideoAllCallBack (com.shuyu.gsyvideoplayer, not served by
// any registry), holding the callbacks this stand-in's player makes. objects[0] is the title, objects[1] the
// player concerned.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only four callbacks are declared here; the library's interface declares many more.
 */
public interface StandardVideoAllCallBack {
    /** Playback started after the start button (no decoder here: it starts at once). */
    void onPrepared(String url, Object... objects);

    /** The start button was pressed with no url set. */
    void onClickStartError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
