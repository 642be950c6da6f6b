/*
 * Binds crop, disease and pest entries to rows of item_list_crop_bugs, each showing an image and a
 * title tagged with its category. The library calls convert for each row, and convert hands the
 * holder to setItemValues.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropBugs;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class CropBugsListAdapter extends MultiItemRecycleViewAdapter<CropBugs> {

    /**
     * The single view type, returned for every entry.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;

    public CropBugsListAdapter(Context context, List<CropBugs> data) {
        super(context, data, new MultiItemTypeSupport<CropBugs>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_crop_bugs;
            }

            @Override
            public int getItemViewType(int position, CropBugs cropBugs) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
    }

    @Override
    public void convert(ViewHolderHelper holder, CropBugs item) {
        // Holders from any other layout are skipped.
        if (holder.getLayoutId() == R.layout.item_list_crop_bugs) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CropBugs item, int position) {
        // With no image URL, the row's pending or loaded image is cleared and the launcher icon is
        // set as the view's background.
        if (StringUtils.isNotEmpty(item.getImage())) {
            Glide.with(mContext).load(item.getImage()).into((ImageView) holder.getView(R.id.image_icon));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.image_icon));
            ((ImageView) holder.getView(R.id.image_icon)).setBackgroundResource(R.mipmap.ic_launcher);
        }
        // Type "1", "2" and "3" each pick a label. Any other value leaves the label empty, so
        // title X with type 9 shows as "X()".
        String category = "";
        // getType must not be null, since equals is called on its result.
        if (item.getType().equals("1")) {
            category = "二级作物";
        } else if (item.getType().equals("2")) {
            category = "病害";
        } else if (item.getType().equals("3")) {
            category = "虫害";
        }
        // The parentheses are always added, with or without a label.
        holder.setText(R.id.txt_title, item.getTitle() + "(" + category + ")" );
    }

}
