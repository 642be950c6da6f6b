/*
 * Lets a screen handle only some player events by subclassing this adapter and overriding those
 * methods; every callback here does nothing, so an event a subclass ignores simply has no effect.
 */
package cn.jalrobex.newagriculture.listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * The player's callbacks with empty bodies, so a screen overrides only those it needs.
 * objects[0] is the title, objects[1] the player concerned.
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }
}
