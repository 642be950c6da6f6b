/*
 * Binds comment notifications to rows of item_list_message, with one line of text and a timestamp
 * per row. The library calls convert for each row, and convert forwards it to setItemValues. The
 * adapter has no instance fields; it works only from the list given to its constructor.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CommentMsgInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class CommentListAdapter extends MultiItemRecycleViewAdapter<CommentMsgInfo> {

    /**
     * The only view type, returned for every message.
     */
    public static final int TYPE_ITEM = 0;

    public CommentListAdapter(Context context, List<CommentMsgInfo> data) {
        super(context, data, new MultiItemTypeSupport<CommentMsgInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_message;
            }


            @Override
            public int getItemViewType(int position, CommentMsgInfo commentMsgInfo) {
                return TYPE_ITEM;
            }
        });
    }

    @Override
    public void convert(ViewHolderHelper holder, CommentMsgInfo commentMsgInfo) {
        if (holder.getLayoutId() == R.layout.item_list_message) {
            setItemValues(holder, commentMsgInfo, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CommentMsgInfo commentMsgInfo, int position) {
        // The title joins the sender's nickname, a fixed reply phrase and the comment text with no
        // spaces between them.
        holder.setText(R.id.txt_title,  commentMsgInfo.getNickName() + "回复了你的帖子:" + commentMsgInfo.content);
        // getReplyTimestamp goes straight to TimeUtil, with no string parsing step.
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(commentMsgInfo.getReplyTimestamp()));
    }

}
