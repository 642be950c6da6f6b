/*
 * Binds second-level replies to rows of item_list_card_comment, showing the text, author nickname,
 * time, avatar and address, and hiding the voting and reply controls in that layout. The library
 * calls convert for each row, and convert forwards it to setItemValues. A tap on the avatar opens
 * the author's profile unless the author is the signed-in user.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.SubCommentInfo;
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

public class CardSecondCommentListAdapter extends MultiItemRecycleViewAdapter<SubCommentInfo> {

    /**
     * The only view type. getItemViewType returns it for every reply, and it maps to one layout.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;
    private Drawable defaultIcon;

    public CardSecondCommentListAdapter(Context context, List<SubCommentInfo> data) {
        super(context, data, new MultiItemTypeSupport<SubCommentInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_card_comment;
            }

            @Override
            public int getItemViewType(int position, SubCommentInfo reply) {
                return TYPE_ITEM;
            }
        });
        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.usericon_default);
    }

    @Override
    public void convert(ViewHolderHelper holder, SubCommentInfo reply) {
        if (holder.getLayoutId() == R.layout.item_list_card_comment) {
            setItemValues(holder, reply, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final SubCommentInfo reply, int position) {
        holder.setText(R.id.txt_content, reply.getContent());
        holder.setText(R.id.txt_nickname, reply.getFromNickName());
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(reply.getReplyTimestamp()));
        holder.setVisible(R.id.layout_zan, false); //回复列表不显示点赞和踩
        // Both reply controls are also hidden on every bind, so a recycled row never shows them.
        holder.setVisible(R.id.txt_reply_second, false);
        holder.setVisible(R.id.txt_cai, false);
        holder.setVisible(R.id.txt_reply, false);
        // With no avatar URL the row gets the default avatar resource instead of a Glide load.
        if (StringUtils.isNotEmpty(reply.getFromPicImg())) {
            Glide.with(mContext).load(reply.getFromPicImg()).bitmapTransform(new GlideCircleTransfromUtil(mContext)).into((ImageView) holder.getView(R.id.image_headicon));
        } else {
            holder.setImageResource(R.id.image_headicon,R.mipmap.usericon_default);
        }

        holder.getView(R.id.image_headicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the cached user id with the reply's author id; on a match the tap ends
                // without opening a profile.
                if (AppCache.getInstance().getUserId().equals(reply.getReplyFromUser())) return;

                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // The author's id travels under the USER_ID extra key.
                intent.putExtra("USER_ID",reply.getReplyFromUser());
                mContext.startActivity(intent);
            }
        });

        // Address parts are joined with no separator, and the field is blank whenever the province
        // name is empty.
        holder.setText(
                R.id.txt_address, StringUtils.isNotEmpty(reply.getFromProvinceName()) ? reply.getFromProvinceName() + reply.getFromCityName() + reply.getFromDistrictName() : "");


    }

}
