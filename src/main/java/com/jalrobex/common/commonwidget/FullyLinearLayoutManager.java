/*
 * Turns on auto-measure in both constructors. A RecyclerView with wrap_content then sizes itself
 * to all its rows instead of scrolling inside its parent.
 */
package com.jalrobex.common.commonwidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a list inside a scrolling parent: with wrap_content the list measures all
 * its rows (auto-measure), so the parent scrolls the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
