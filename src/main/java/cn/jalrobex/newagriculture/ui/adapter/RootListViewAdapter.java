/*
 * Gives SelectableListAdapter each crop group's name as the row text; callers set the items and
 * the selected index before showing it.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.bean.CropTypeBean;

/**
 * Crop groups in the left list of the crop pickers, with the selected group highlighted.
 */
public class RootListViewAdapter extends SelectableListAdapter<CropTypeBean> {

    public RootListViewAdapter(Context context) {
        super(context);
    }

    @Override
    String getText(CropTypeBean item) {
        return item.getCropName();
    }
}
