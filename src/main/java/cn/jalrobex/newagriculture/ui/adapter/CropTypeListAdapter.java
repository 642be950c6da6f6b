/*
 * Binds crop types to rows of item_list_crop_type, each with an image and a name. The library
 * calls convert for each row, and setItemValues loads the image through Glide only when the entry
 * has a URL.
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

public class CropTypeListAdapter extends MultiItemRecycleViewAdapter<CropTypeBean> {

    /**
     * The only view type, returned for every entry.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;
    private Drawable defaultIcon;

    public CropTypeListAdapter(Context context, List<CropTypeBean> data) {
        super(context, data, new MultiItemTypeSupport<CropTypeBean>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_crop_type;
            }


            @Override
            public int getItemViewType(int position, CropTypeBean cropTypeBean) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
    }


    @Override
    public void convert(ViewHolderHelper holder, CropTypeBean cropTypeBean) {
        // Holders inflated from other layouts are skipped.
        if (holder.getLayoutId() == R.layout.item_list_crop_type) {
            setItemValues(holder, cropTypeBean, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CropTypeBean cropTypeBean, int position) {
        // With an empty or null URL nothing is done to image_icon, so the view keeps whatever
        // image it already holds.
        if (StringUtils.isNotEmpty(cropTypeBean.getCropImg())) {
            Glide.with(mContext).load(cropTypeBean.getCropImg()).into((ImageView) holder.getView(R.id.image_icon));
        }
        // The name is set on every bind, whether or not there is an image.
        holder.setText(R.id.txt_title, cropTypeBean.getCropName());
    }

}
