/*
 * Backs a pop-up list of PopupItem entries and draws each one as a single text row whose color
 * marks whether it is selected.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.PopupItem;

import java.util.List;

/**
 * 下拉菜单的BaseAdapter
 */

public class PopupListAdapter extends BaseAdapter {
    private Context mContext;

    public List<PopupItem> itemLst;

    public PopupListAdapter(Context context, List<PopupItem> itemLst) {
        this.itemLst = itemLst;
        mContext = context;
    }

    /**
     * Swaps in a new list and asks the attached list view to redraw from it; the old list is no
     * longer referenced.
     */
    public void reloadList(List<PopupItem> itemLst) {
        this.itemLst = itemLst;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemLst.size();
    }

    @Override
    public Object getItem(int position) {
        return itemLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row rather than reusing convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_textview, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        PopupItem popupItem = itemLst.get(position);
        // Selected entries are drawn in the green hex color and the rest in black.
        if (popupItem.isSelected) {
            txt_title.setTextColor(Color.parseColor("#33CC99"));
        } else {
            txt_title.setTextColor(Color.BLACK);
        }
        txt_title.setText(popupItem.title);
        return view;
    }
}
