/*
 * A plain holder filled by ShareBoard.createSnsPlatform; its public fields are read directly,
 * without checks.
 */
package cn.jalrobex.share.uitool;

/**
 * One platform on the share board: the label (a string resource name, or the text itself), the
 * platform name passed to the share SDK, the icon and gray icon drawable names, and the order.
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;
}
