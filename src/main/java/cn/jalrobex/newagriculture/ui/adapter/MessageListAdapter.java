/*
 * Binds message items into the shared message row layout, writing the title and the creation date
 * as they arrive. One view type and one layout serve all items, and convert fills a row only when
 * the holder uses that layout.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.MessageInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;

import java.util.List;

public class MessageListAdapter extends MultiItemRecycleViewAdapter<MessageInfo> {
    public static final int TYPE_ITEM = 0;

    public MessageListAdapter(Context context, List<MessageInfo> list) {
        super(context, list, new MultiItemTypeSupport<MessageInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_message;
            }

            @Override
            public int getItemViewType(int position, MessageInfo messageInfo) {
                return TYPE_ITEM;
            }
        });

    }

    @Override
    public void convert(final ViewHolderHelper holder, MessageInfo item) {
        if (holder.getLayoutId() == R.layout.item_list_message) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(final ViewHolderHelper holder, final MessageInfo info, final int position) {
        // Both fields are set as plain strings; unlike the invite list, the date is shown without
        // parsing or formatting.
        holder.setText(R.id.txt_title, info.title);
        holder.setText(R.id.txt_time, info.createDate);
    }

}
