/*
 * Binds pest and disease entries to rows of item_list_crop_pest, each with one picture and a
 * title. The library calls convert for every row, and convert forwards it to setItemValues, where
 * the picture is chosen from the entry's two image fields.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropPestBean;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class CropPestListAdapter extends MultiItemRecycleViewAdapter<CropPestBean> {

    /**
     * The only view type, returned for every entry.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;
    private Drawable defaultIcon;

    public CropPestListAdapter(Context context, List<CropPestBean> data) {
        super(context, data, new MultiItemTypeSupport<CropPestBean>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_crop_pest;
            }


            @Override
            public int getItemViewType(int position, CropPestBean bean) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
        // The fallback drawable is resolved once here and reused by every row without a picture.
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
    }

    @Override
    public void convert(ViewHolderHelper holder, CropPestBean bean) {
        // Only holders inflated from item_list_crop_pest reach setItemValues.
        if (holder.getLayoutId() == R.layout.item_list_crop_pest) {
            setItemValues(holder, bean, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CropPestBean bean, int position) {
        // The bug image is preferred and the disease image is the fallback. When both are empty,
        // the row's pending or loaded image is cleared and the default icon is shown.
        String bugImg = bean.bugImg;
        // Example: an empty bugImg with diseaseImg set loads the disease image, and when bugImg is
        // set, diseaseImg is never read.
        if (StringUtils.isEmpty(bugImg)) {
            bugImg = bean.getDiseaseImg();
        }
        if (StringUtils.isNotEmpty(bugImg)) {
            Glide.with(mContext).load(bugImg).into((ImageView) holder.getView(R.id.image_icon));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.image_icon));
            holder.setImageDrawable(R.id.image_icon, defaultIcon);
        }
        // The title is set on every bind, whichever image was chosen.
        holder.setText(R.id.txt_title, bean.getTitle());
    }

}
