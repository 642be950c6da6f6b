/*
 * Binds question cards to the item_list_qa layout. Each card's reply text and like count come from
 * a second list, replyItems, at the same index as the card in datas, so the two lists must be kept
 * aligned.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.CardReplyItem;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class AnswerListAdapter extends CommonRecycleViewAdapter<CardItem> {
    /**
     * Parallel to cardItems: the entry at index i supplies the reply content and like count for
     * card i.
     */
    private List<CardReplyItem> replyItems;
    private List<CardItem> cardItems;

    public AnswerListAdapter(Context context, List<CardItem> datas, List<CardReplyItem> replyItems) {
        super(context, R.layout.item_list_qa, datas);
        this.replyItems = replyItems;
        this.cardItems = datas;
    }

    @Override
    public void convert(ViewHolderHelper helper, CardItem item) {
        if (helper.getLayoutId() == R.layout.item_list_qa) {
            // indexOf matches by equals and returns the first hit, so equal cards share the first
            // card's reply. A card absent from the list gives -1, and replyItems.get then throws.
            setItemValues(helper, item, cardItems.indexOf(item));
        }
    }

    private void setItemValues(ViewHolderHelper holder, CardItem homeItem, int position) {
        holder.setText(R.id.txt_content, replyItems.get(position).getContent());
        holder.setText(R.id.txt_intro, homeItem.content);
        // forumTimestamp is stored as a string and is parsed to a long before TimeUtil formats it.
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(StringUtils.parseLong(homeItem.forumTimestamp)));
        holder.setText(R.id.txt_comment, homeItem.getReplyCount() + "个评论");
        holder.setText(R.id.txt_zan, replyItems.get(position).getPraisedCount() + "个赞");
    }
}
