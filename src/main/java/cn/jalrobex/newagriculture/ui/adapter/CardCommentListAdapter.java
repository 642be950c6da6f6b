/*
 * Binds post comments to item_list_card_comment. Each row shows the author's avatar, nickname,
 * time, likes, dislikes, location and reply counts. Tapping the avatar opens UserDetailActivity
 * for any author other than the current user. The like icon is checked against both the comment's
 * own flag and the AppCache records.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CommentInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.ui.activity.UserDetailActivity;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class CardCommentListAdapter extends MultiItemRecycleViewAdapter<CommentInfo> {
    /**
     * item type
     */
    public static final int TYPE_ITEM = 0;
    /**
     * getItemViewType always returns this type, and both branches of getLayoutId give the same
     * layout, so every row uses item_list_card_comment.
     */
    public static final int TYPE_PHOTO_ITEM = 1;
    private Context mContext;
    private Drawable defaultIcon;

    public CardCommentListAdapter(Context context, List<CommentInfo> datas) {
        super(context, datas, new MultiItemTypeSupport<CommentInfo>() {
            @Override
            public int getLayoutId(int itemType) {

                if (itemType == TYPE_PHOTO_ITEM)
                    return R.layout.item_list_card_comment;
                else
                    return R.layout.item_list_card_comment;

            }

            @Override
            public int getItemViewType(int position, CommentInfo comment) {
                return TYPE_PHOTO_ITEM;
            }
        });
        mContext = context;
        // Loaded once and reused for every row that has no avatar URL.
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.usericon_default);
    }

    @Override
    public void convert(ViewHolderHelper holder, CommentInfo comment) {
        if (holder.getLayoutId() == R.layout.item_list_card_comment) {
            setItemValues(holder, comment, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CommentInfo comment, int position) {
        holder.setText(R.id.txt_content, comment.getContent());
        holder.setText(R.id.txt_nickname, comment.getNickName());

        // Glide loads the avatar through a circular transform. The else branch resets the image,
        // so a recycled row never keeps a previous author's avatar.
        if (StringUtils.isNotEmpty(comment.getPicImg())) {
            Glide.with(mContext).load(comment.getPicImg())
                    .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                    .into((ImageView) holder.getView(R.id.image_headicon));
        } else {
            holder.setImageDrawable(R.id.image_headicon, defaultIcon);
        }

        // The listener is set again on each bind, so a recycled row always refers to the comment
        // it now shows.
        holder.getView(R.id.image_headicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses equals on getUserId, so the cached user id must be non-null here.
                if (AppCache.getInstance().getUserId().equals(comment.getFloorUser())) {//相同ID,不跳转
                    return;
                }

                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra("USER_ID", comment.getFloorUser());
                mContext.startActivity(intent);
            }
        });
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(comment.getReplyTimestamp()));
        holder.setText(R.id.txt_zan, String.valueOf(comment.getPraisedCount()));
        holder.setText(R.id.txt_cai, String.valueOf(comment.getTrampleCount()));
        // The liked icon shows if the comment carries hasZan or if AppCache finds its id, where -1
        // means not found.
        if (comment.hasZan || AppCache.getInstance().checkHasContains(comment.getId()) != -1) {
            holder.setImageResource(R.id.image_zan, R.mipmap.icon_haszan);
        } else {
            holder.setImageResource(R.id.image_zan, R.mipmap.icon_zan);
        }

        // Each clickable view gets a fresh listener that carries this comment and its position.
        holder.setOnClickListener(R.id.layout_zan, new OnViewClickListener(comment, position));
        holder.setOnClickListener(R.id.txt_cai, new OnViewClickListener(comment, position));


        // A null sub-list counts as zero. For example, 3 floor replies give "回复(3)" and a visible
        // "查看3条评论", while 0 hides the second line.
        int floorComments = comment.getSubList() != null ? comment.getSubList().size() : 0;
        if (floorComments > 0) {
            holder.setText(R.id.txt_reply, "回复(" + floorComments + ")");
            holder.setVisible(R.id.txt_reply_second, true);
            holder.setText(R.id.txt_reply_second, "查看" + floorComments + "条评论");
        } else {
            holder.setVisible(R.id.txt_reply_second, false);
            holder.setText(R.id.txt_reply, "回复");
        }

        holder.setOnClickListener(R.id.txt_reply, new OnViewClickListener(comment, position));
        holder.setOnClickListener(R.id.txt_reply_second, new OnViewClickListener(comment, position));

        // Province, city and district are joined with no separator, and only when the province is
        // non-empty; otherwise the text is blank.
        holder.setText(R.id.txt_address, StringUtils.isNotEmpty(comment.getProvinceName()) ? comment.getProvinceName() +
                comment.getCityName() + comment.getDistrictName() : "");

    }
}
