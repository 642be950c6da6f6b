/*
 * Maps each CropTypeBean to a row showing the crop's image and name. If the entry has no image,
 * the row falls back to a shared drawable resolved once in the constructor. The library calls
 * convert for every row, and setItemValues either starts a Glide load or clears the view and sets
 * that drawable.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

/**
 * Binds CropTypeBean rows into item_list_crop, as CropTypeListAdapter does into its own layout, except
 * that a row without an image URL shows the default icon.
 */
public class CropListAdapter extends MultiItemRecycleViewAdapter<CropTypeBean> {

    /**
     * The only view type, returned for every entry and mapped to item_list_crop.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;
    private Drawable defaultIcon;

    public CropListAdapter(Context context, List<CropTypeBean> data) {
        super(context, data, new MultiItemTypeSupport<CropTypeBean>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_crop;
            }


            @Override
            public int getItemViewType(int position, CropTypeBean cropTypeBean) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
        // A single Drawable instance is created here and set on every row that lacks an image,
        // rather than being resolved on each bind.
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
    }

    @Override
    public void convert(ViewHolderHelper holder, CropTypeBean cropTypeBean) {
        // Holders from any other layout are left unbound.
        if (holder.getLayoutId() == R.layout.item_list_crop) {
            setItemValues(holder, cropTypeBean, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CropTypeBean cropTypeBean, int position) {
        // Without a crop image URL, the row's pending or loaded image is cleared and the default
        // icon is shown.
        if (StringUtils.isNotEmpty(cropTypeBean.getCropImg())) {
            Glide.with(mContext).load(cropTypeBean.getCropImg()).into((ImageView) holder.getView(R.id.image_icon));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.image_icon));
            holder.setImageDrawable(R.id.image_icon, defaultIcon);
        }
        // The crop name is set on every bind, whether or not there is an image.
        holder.setText(R.id.txt_title, cropTypeBean.getCropName());
    }

}
