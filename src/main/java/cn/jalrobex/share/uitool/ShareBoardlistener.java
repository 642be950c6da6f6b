/*
 * Implemented by the screen doing the sharing; ShareBoard itself calls only onclick.
 */
package cn.jalrobex.share.uitool;

import android.graphics.Bitmap;

/** Receives the platform chosen on the share board, and the content it is to share. */
public interface ShareBoardlistener {

    void setShareInfo(String title, String content, Bitmap image, String link);

    /**
     * platform carries the same value as snsPlatform.mKeyword.
     */
    void onclick(SnsPlatform snsPlatform, String platform);
}
