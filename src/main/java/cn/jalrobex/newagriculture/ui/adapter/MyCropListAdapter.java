/*
 * Shows the user's crops in a RecyclerView, with one row layout for every item. The type support
 * passed to the superclass maps each item to type 0, and maps that type to the crop row layout.
 * convert then checks the holder's layout id and hands the row to setItemValues, which fills in
 * the sort label, crop names, area, address, pattern and batch.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class MyCropListAdapter extends MultiItemRecycleViewAdapter<MyCropInfo> {
    public static final int TYPE_ITEM = 0;

    public MyCropListAdapter(Context context, List<MyCropInfo> datas) {
        super(context, datas, new MultiItemTypeSupport<MyCropInfo>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_mycrop;
            }

            @Override
            public int getItemViewType(int position, MyCropInfo myCropInfo) {
                return TYPE_ITEM;
            }

         });
        // Keeps the context in the inherited mContext field.
        mContext = context;
    }

    @Override
    public void convert(final ViewHolderHelper helper, final MyCropInfo item) {
        final int viewType = helper.getLayoutId();
        int position = getPosition(helper);
        switch (viewType) {

            case R.layout.item_list_mycrop:
                setItemValues(helper, item, position);
                break;
        }
    }

    private void setItemValues(ViewHolderHelper helper, final MyCropInfo item, int position) {
        // The label number is the adapter position minus one: at position 3 it reads 3-2+1 = 2.
        helper.setText(R.id.txt_sort, "作物"+(position-2+1)+":");
        helper.setText(R.id.txt_crop_name, item.getCropTypeName()+"·"+item.getCropName());
        helper.setText(R.id.txt_area, item.getArea()+"");

        String addressDescription = "";
        // Region names go in front only when a province is present; otherwise the row shows just
        // the crop's own address.
        if (StringUtils.isNotEmpty(item.provinceName)){
            addressDescription = item.provinceName+item.cityName+item.districtName;
        }
        helper.setText(R.id.txt_address, addressDescription+item.getCropAddress());

        helper.setText(R.id.txt_crop_pattern, item.getCropPatternName());
        helper.setText(R.id.txt_batch,""+ item.getCropBatch());

    }
}
