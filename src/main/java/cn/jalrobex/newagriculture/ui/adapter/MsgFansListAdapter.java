/*
 * Binds follower notices into the shared message row layout, each row showing the follower's
 * nickname followed by a fixed "followed you" phrase, plus the raw creation date. One view type
 * and one layout serve all items.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.UserInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;

import java.util.List;

public class MsgFansListAdapter extends MultiItemRecycleViewAdapter<UserInfo> {
    public static final int TYPE_ITEM = 0;

    public MsgFansListAdapter(Context context, List<UserInfo> list) {
        super(context, list, new MultiItemTypeSupport<UserInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_message;
            }

            @Override
            public int getItemViewType(int position, UserInfo userInfo) {
                return TYPE_ITEM;
            }
        });

    }

    @Override
    public void convert(final ViewHolderHelper holder, UserInfo item) {
        if (holder.getLayoutId() == R.layout.item_list_message) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(final ViewHolderHelper holder, final UserInfo info, final int position) {
        // The name comes from the nested user returned by getUser, not from the outer UserInfo, so
        // that nested object must be present.
        holder.setText(R.id.txt_title, info.getUser().getNickName() + "关注了你");
        holder.setText(R.id.txt_time, info.createDate);
    }

}
