/*
 * Both public methods build the same list popup through create() and differ only in width and drop
 * position. create() supplies the colours, a one-pixel divider and a focusable, outside-touchable
 * window. Its wrapper listener calls the caller's listener first and only then dismisses. Callers
 * get the PopupWindow back, so they can also close it themselves.
 */
package cn.jalrobex.newagriculture.ui.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.ui.adapter.PopupListAdapter;

import java.util.List;

/**
 * Drop-down menus under an anchor view: a ListView of PopupItems over a PopupListAdapter. A tap
 * hands the item to the listener (whose parent.getAdapter() is the PopupListAdapter) and closes the
 * menu.
 */
public class PopupWindows {

    /**
     * A narrow menu under the anchor, aligned to its right edge (e.g. a toolbar's "more" button).
     */
    public static PopupWindow showPopupWindow(Activity activity, View anchor, List<PopupItem> items,
                                              AdapterView.OnItemClickListener listener) {
        // Example: an anchor 200 px wide and a menu 150 px wide give an x offset of 50, so the
        // menu's right edge lines up with the anchor's.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_width);
        PopupWindow popupWindow = create(activity, items, listener, width);
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - width, 0);
        return popupWindow;
    }

    /**
     * A menu as wide as the anchor, under it (e.g. a sort selector).
     */
    public static PopupWindow showPopupWidthWindow(Context context, View anchor, List<PopupItem> items,
                                                   AdapterView.OnItemClickListener listener) {
        // An anchor that is not yet laid out reports width 0; the list then wraps its content
        // instead of becoming zero wide.
        PopupWindow popupWindow = create(context, items, listener, anchor.getWidth() > 0 ? anchor.getWidth()
                : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    private static PopupWindow create(Context context, List<PopupItem> items,
                                      final AdapterView.OnItemClickListener listener, int width) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.popup_bg));
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.popup_divider)));
        listView.setDividerHeight(1);
        listView.setAdapter(new PopupListAdapter(context, items));
        // The last argument makes the window focusable, so it takes key and touch focus while
        // open.
        final PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow needs a background drawable for the outside-touch setting below to dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                // Dismissal follows the callback, so a listener that throws leaves the popup open.
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
}
