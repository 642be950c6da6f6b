/*
 * Binds invitation cards into the shared message row layout: the title joins the inviter's
 * nickname, a fixed invitation phrase and the post content, and the time line shows the formatted
 * forum timestamp. All items share one view type and layout, and convert fills a row only when the
 * holder uses that layout.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardItem;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class InviteCardListAdapter extends MultiItemRecycleViewAdapter<CardItem> {
    public static final int TYPE_ITEM = 0;

    public InviteCardListAdapter(Context context, List<CardItem> list) {
        super(context, list, new MultiItemTypeSupport<CardItem>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_message;
            }

            @Override
            public int getItemViewType(int position, CardItem cardItem) {
                return TYPE_ITEM;
            }
        });

    }

    @Override
    public void convert(final ViewHolderHelper holder, CardItem item) {
        if (holder.getLayoutId() == R.layout.item_list_message) {
            setItemValues(holder, item, getPosition(holder));
        }
    }

    private void setItemValues(final ViewHolderHelper holder, final CardItem info, final int position) {
        holder.setText(R.id.txt_title, info.nickName + "邀请您回答ta的帖子:" + info.content);
        // The timestamp arrives as a string, is parsed to a long by StringUtils.parseLong and then
        // formatted by TimeUtil.getDateTime.
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(StringUtils.parseLong(info.forumTimestamp)));
    }

}
