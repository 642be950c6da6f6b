/*
 * Lists image-recognition result names, using one view type and one layout. An item is highlighted
 * when its name equals the name of the entry at selectIndex, so changing selectIndex and then
 * refreshing the list moves the highlight.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.BaiduImageInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;

import java.util.List;

public class BaiduImageListAdapter extends MultiItemRecycleViewAdapter<BaiduImageInfo> {
    /**
     * item type
     */
    public static final int TYPE_ITEM = 0;
    /**
     * Index into mDatas of the chosen result. It must be a valid index whenever any row is bound,
     * because the comparison reads mDatas.get(selectIndex).
     */
    public int selectIndex = 0;

    public BaiduImageListAdapter(Context context, List<BaiduImageInfo> datas) {
        super(context, datas, new MultiItemTypeSupport<BaiduImageInfo>() {
            @Override
            public int getLayoutId(int itemType) {

                return R.layout.item_list_baiduimage_text;
            }

            @Override
            public int getItemViewType(int position, BaiduImageInfo baiduImageInfo) {
                return TYPE_ITEM;
            }
        });
    }

    @Override
    public void convert(ViewHolderHelper holder, BaiduImageInfo baiduImageInfo) {
        if (holder.getLayoutId() == R.layout.item_list_baiduimage_text) {
            setItemValues(holder, baiduImageInfo, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, BaiduImageInfo baiduImageInfo, int position) {
        holder.setText(R.id.txt_resultname, baiduImageInfo.name);
        // The rows are matched by name, not by position. For example, if items 0 and 3 are both
        // named "X" and selectIndex is 0, both rows get the selected background.
        if (mDatas.get(selectIndex).name.equals(baiduImageInfo.name)) {
            holder.setBackgroundRes(R.id.txt_resultname, R.drawable.btn_text_result_bg);
        } else {
            holder.setBackgroundRes(R.id.txt_resultname, R.drawable.btn_text_result);
        }
    }
}
