/*
 * Binds ProductBean items to product rows that show a picture and a title. Every item maps to type
 * 0 and to the crop row layout. convert checks that layout id and calls setItemValues, which loads
 * the product image with Glide from its URL or falls back to the launcher icon.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.ProductBean;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class ProductListAdapter extends MultiItemRecycleViewAdapter<ProductBean> {
    public static final int TYPE_ITEM = 0;
    /**
     * Own copy of the context, used by Glide in setItemValues.
     */
    private Context mContext;
    /**
     * Launcher icon drawable, loaded once when the adapter is built.
     */
    private Drawable defaultIcon;

    public ProductListAdapter(Context context, List<ProductBean> datas) {
        super(context, datas, new MultiItemTypeSupport<ProductBean>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_crop;
            }

            @Override
            public int getItemViewType(int position, ProductBean productBean) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
    }

    @Override
    public void convert(final ViewHolderHelper helper, final ProductBean item) {
        final int viewType = helper.getLayoutId();
        int position = getPosition(helper);
        // Rows with any other layout id are not filled.
        switch (viewType) {
            case R.layout.item_list_crop:
                setItemValues(helper, item, position);
                break;
        }
    }

    private void setItemValues(ViewHolderHelper helper, final ProductBean item, int position) {
        // With no image URL, the row's pending load is cleared and the launcher icon is set
        // explicitly. A recycled row therefore never keeps the previous product's picture.
        if (StringUtils.isNotEmpty(item.getProImg())) {
            // Glide ties the request to the context's lifecycle and replaces any earlier load
            // aimed at the same ImageView.
            Glide.with(mContext).load(item.getProImg()).into((ImageView) helper.getView(R.id.image_icon));
        } else {
            Glide.clear((ImageView) helper.getView(R.id.image_icon));
            helper.setImageResource(R.id.image_icon, R.mipmap.ic_launcher);
        }
        // The title is set on every bind, whether or not an image URL was present.
        helper.setText(R.id.txt_title, item.getProTitle());
    }

}
