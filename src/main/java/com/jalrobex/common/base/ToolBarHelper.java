/*
 * Sets up the shared toolbar views found under a root view: whether the back button shows and what
 * it does on click, the title text, and one action. The action goes either to a text button or,
 * when its text equals MORE, to a separate button. Views missing from the layout are skipped, so
 * screens whose toolbar lacks some of them still work.
 */
package com.jalrobex.common.base;

import android.view.View;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;

/**
 * Fills the toolbar of layout common_toolbar inside root (BaseActivity and BaseFragment).
 */
class ToolBarHelper {

    static final String MORE = "更多";

    static void apply(View root, boolean showBack, String title, String actionText,
                      View.OnClickListener listener, View.OnClickListener backListener) {
        if (root == null) {
            return;
        }
        View back = root.findViewById(R.id.iv_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(backListener);
        }
        TextView titleView = (TextView) root.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView second = (TextView) root.findViewById(R.id.action_second);
        TextView third = (TextView) root.findViewById(R.id.action_third);
        boolean empty = actionText == null || actionText.length() == 0;
        boolean more = MORE.equals(actionText);
        // Example: null or "" hides both action views; MORE shows only the third view, with the
        // listener; any other text such as "Save" shows only the second view, with that text and
        // the listener.
        if (second != null) {
            second.setVisibility(!empty && !more ? View.VISIBLE : View.GONE);
            second.setText(more ? "" : actionText);
            // Setting null on the view that is not in use replaces any listener left from an
            // earlier apply call, so a hidden view cannot fire it.
            second.setOnClickListener(more ? null : listener);
        }
        if (third != null) {
            third.setVisibility(more ? View.VISIBLE : View.GONE);
            third.setOnClickListener(more ? listener : null);
        }
    }
}
