/*
 * Binds classroom entries to rows of item_list_class_room, each showing a thumbnail, title,
 * creation date, like count and collection count. The library calls convert for every row, and
 * convert passes the holder on to setItemValues.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.StringUtils;

import java.util.List;

public class ClassRoomListAdapter extends MultiItemRecycleViewAdapter<ClassRoomInfo> {

    /**
     * The single view type, returned for every entry and mapped to the one layout.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;

    public ClassRoomListAdapter(Context context, List<ClassRoomInfo> data) {
        super(context, data, new MultiItemTypeSupport<ClassRoomInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_class_room;
            }

            @Override
            public int getItemViewType(int position, ClassRoomInfo classRoomInfo) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
    }

    @Override
    public void convert(ViewHolderHelper holder, ClassRoomInfo item) {
        // Only holders inflated from item_list_class_room are bound; any other holder is left
        // untouched.
        if (holder.getLayoutId() == R.layout.item_list_class_room) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final ClassRoomInfo item, int position) {
        // image_icon is only loaded when a thumbnail URL exists. Otherwise the row's pending load
        // is cleared and the launcher icon of the layout is set again.
        if (StringUtils.isNotEmpty(item.getThumbnailImg())) {
            Glide.with(mContext).load(item.getThumbnailImg()).into((ImageView) holder.getView(R.id.image_icon));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.image_icon));
            holder.setImageResource(R.id.image_icon, R.mipmap.ic_launcher);
        }
        holder.setText(R.id.txt_title,item.getTitle());
        // Any exception thrown while setting the creation date is caught here, so the counts below
        // are still bound for that row.
        try {
            holder.setText(R.id.txt_time,item.getCreateDate());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Prefixing an empty string turns each count into text. txt_share shows the like count and
        // txt_collect shows the collection count.
        holder.setText(R.id.txt_share,""+item.getLikeCount());
        holder.setText(R.id.txt_collect,""+item.getCollectionCount());
    }

}
