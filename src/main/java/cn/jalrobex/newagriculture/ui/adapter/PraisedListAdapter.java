/*
 * Lists notices that another user praised one of the current user's comments, one row per
 * ReplyUserListBean. Every item maps to type 0 and to the message row layout. convert confirms
 * that layout id before setItemValues writes the text and the time.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardCommentRec;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class PraisedListAdapter extends MultiItemRecycleViewAdapter<CardCommentRec.ReplyUserListBean> {
    public static final int TYPE_ITEM = 0;

    public PraisedListAdapter(Context context, List<CardCommentRec.ReplyUserListBean> datas) {
        super(context, datas, new MultiItemTypeSupport<CardCommentRec.ReplyUserListBean>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_message;
            }

            @Override
            public int getItemViewType(int position, CardCommentRec.ReplyUserListBean replyUser) {
                return TYPE_ITEM;
            }
        });

    }

    @Override
    public void convert(final ViewHolderHelper helper, final CardCommentRec.ReplyUserListBean item) {
        final int viewType = helper.getLayoutId();
        int position = getPosition(helper);
        // A holder with any other layout id is left as it is.
        switch (viewType) {
            case R.layout.item_list_message:
                setItemValues(helper, item, position);
                break;
        }
    }

    private void setItemValues(ViewHolderHelper helper, final CardCommentRec.ReplyUserListBean item, int position) {
        // The title joins the praising user's nickname, a fixed label and the praised comment text
        // into one string.
        helper.setText(R.id.txt_title, item.getNickName() + "点赞了你的评论:"+item.content);
        // The praise timestamp is turned into display text by TimeUtil.getDateTime.
        helper.setText(R.id.txt_time, TimeUtil.getDateTime(item.getPraizsedTime()));
    }
}
