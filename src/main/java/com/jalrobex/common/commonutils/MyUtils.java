/*
 * The tab helper measures each tab at its natural width and picks TabLayout's mode by comparing
 * the total with the screen width.
 */
package com.jalrobex.common.commonutils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers.
 */
public class MyUtils {

    /**
     * Tabs share the width equally (fixed) when all fit the screen, else they scroll.
     */
    public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        int tabWidth = 0;
        // The first child of TabLayout is the strip holding one view per tab. When it is missing,
        // tabWidth stays 0 and the tabs are set to fixed.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        if (strip != null) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tab = strip.getChildAt(i);
                // Unspecified measure specs let each tab report its content width instead of a
                // width squeezed by the current layout.
                tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                tabWidth += tab.getMeasuredWidth();
            }
        }
        int screenWidth = tabLayout.getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: three 300px tabs on a 1080px screen total 900, so they are fixed and fill the
        // width; four such tabs total 1200 and scroll.
        if (tabWidth <= screenWidth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
