/*
 * Platforms are collected with addPlatform, and show() then builds the bottom dialog once and
 * reuses it on later calls. createDialog lays the platforms out in rows of COLUMNS equal-weight
 * cells. Each cell from createItem resolves its icon and label by resource name when it is built.
 * The listener is read only when a cell is tapped, so setting it after show() still takes effect.
 */
package cn.jalrobex.share.uitool;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.jalrobex.newagriculture.R;

/**
 * A board at the bottom of the screen with one icon and label per platform, four to a row, and a
 * cancel line. Choosing a platform closes the board and hands the platform to the callback.
 */
public class ShareBoard {

    private static final int COLUMNS = 4;

    private final Activity mActivity;
    /**
     * Kept in insertion order; mIndex plays no part in the layout order.
     */
    private final List<SnsPlatform> mPlatforms = new ArrayList<SnsPlatform>();
    /**
     * May stay null; a tap then only closes the board.
     */
    private ShareBoardlistener mListener;
    /**
     * Cached dialog; null means the next show() must build it.
     */
    private Dialog mDialog;

    public ShareBoard(Activity activity) {
        mActivity = activity;
    }

    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon,
                                                String grayIcon, int index) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        platform.mIndex = index;
        return platform;
    }

    public void addPlatform(SnsPlatform platform) {
        mPlatforms.add(platform);
        // Dropping the cached dialog makes the next show() rebuild it with the new platform
        // included.
        mDialog = null;
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        mListener = listener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    private Dialog createDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View board = mActivity.getLayoutInflater().inflate(R.layout.jiguang_socialize_shareboard, null);
        LinearLayout rows = (LinearLayout) board.findViewById(R.id.jiguang_socialize_shareboard_rows);
        LinearLayout row = null;
        for (int i = 0; i < mPlatforms.size(); i++) {
            // A new row starts at every multiple of COLUMNS. Six platforms, for example, give rows
            // of 4 and 2, and because of the weight sum each of the last two cells is still one
            // quarter wide.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mActivity);
                row.setWeightSum(COLUMNS);
                rows.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 shares the row equally among COLUMNS cells.
            row.addView(createItem(dialog, mPlatforms.get(i)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        board.findViewById(R.id.jiguang_socialize_shareboard_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(board);
        Window window = dialog.getWindow();
        // The white background, bottom gravity and full width place the board as a sheet along the
        // bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private View createItem(final Dialog dialog, final SnsPlatform platform) {
        View item = mActivity.getLayoutInflater().inflate(R.layout.jiguang_socialize_shareboard_item, null);
        String pkg = mActivity.getPackageName();
        // getIdentifier returns 0 when no drawable has this name.
        int icon = mActivity.getResources().getIdentifier(platform.mIcon, "drawable", pkg);
        ((ImageView) item.findViewById(R.id.jiguang_socialize_shareboard_image)).setImageResource(icon);
        // The label is a string resource name; a word without one is shown as it is.
        int word = mActivity.getResources().getIdentifier(platform.mShowWord, "string", pkg);
        ((TextView) item.findViewById(R.id.jiguang_socialize_shareboard_pltform_name))
                .setText(word != 0 ? mActivity.getString(word) : platform.mShowWord);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is dismissed first; then the listener gets the platform and its
                // mKeyword.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onclick(platform, platform.mKeyword);
                }
            }
        });
        return item;
    }
}
