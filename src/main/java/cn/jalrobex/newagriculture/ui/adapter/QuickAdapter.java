/*
 * Shows CardItem entries in a BaseQuickAdapter list, writing each item's content text into the
 * card row layout.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<CardItem, BaseViewHolder> {

    public QuickAdapter(List<CardItem> data) {
        // The superclass inflates this single layout for every row.
        super(R.layout.cardlist_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final CardItem item) {
        baseViewHolder.setText(R.id.txt_content, item.content);
    }
}
