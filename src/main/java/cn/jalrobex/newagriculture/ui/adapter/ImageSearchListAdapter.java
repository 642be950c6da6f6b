/*
 * Binds image-search matches into a single row layout, each row showing the matched picture loaded
 * with Glide and a title combining the match name with its similarity as a percentage. Every item
 * uses the same view type, so rows are recycled freely between matches, and convert fills a row
 * only when the holder uses that layout.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.ImageMatchInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class ImageSearchListAdapter extends MultiItemRecycleViewAdapter<ImageMatchInfo> {
    public static final int TYPE_ITEM = 0;

    private Context mContext;

    public ImageSearchListAdapter(Context context, List<ImageMatchInfo> list) {
        super(context, list, new MultiItemTypeSupport<ImageMatchInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_image_search;
            }

            @Override
            public int getItemViewType(int position, ImageMatchInfo imageMatchInfo) {
                return TYPE_ITEM;
            }
        });

        mContext = context;
    }

    @Override
    public void convert(final ViewHolderHelper holder, ImageMatchInfo item) {
        if (holder.getLayoutId() == R.layout.item_list_image_search) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(final ViewHolderHelper holder, final ImageMatchInfo info, final int position) {
        // Only a non-empty picPath is loaded; an empty or missing path takes the fallback branch.
        if (StringUtils.isNotEmpty(info.picPath)) {
            Glide.with(mContext).load(info.picPath).into((ImageView) holder.getView(R.id.image_icon));
        } else {
            // A recycled row drops the previous item's picture and any load still pending for it.
            Glide.clear((ImageView) holder.getView(R.id.image_icon));
            ((ImageView) holder.getView(R.id.image_icon)).setBackgroundResource(R.mipmap.ic_launcher);
        }

        // The similarity is multiplied by 100.0 and joined without rounding, so 0.5 shows as
        // "50.0%".
        holder.setText(R.id.txt_title, "名称:" + info.picInfo + " 相似度:" + info.simlerPercent * 100.0 + "%");
    }

}
