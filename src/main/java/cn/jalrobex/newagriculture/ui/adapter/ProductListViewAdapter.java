/*
 * Supplies each category's value as the row text; layout, recycling, selection and colours all
 * come from SelectableListAdapter.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.bean.ProductTypeBean;

/**
 * Product categories in the left list of the product screen, with the shown category highlighted.
 */
public class ProductListViewAdapter extends SelectableListAdapter<ProductTypeBean> {

    public ProductListViewAdapter(Context context) {
        super(context);
    }

    @Override
    String getText(ProductTypeBean item) {
        return item.value;
    }
}
