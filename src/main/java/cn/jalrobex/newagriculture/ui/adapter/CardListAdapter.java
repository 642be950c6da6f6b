/*
 * Binds forum post cards to rows of one layout, showing the post text, the author's avatar,
 * location, up to three thumbnails, counts and address. A tap on any thumbnail opens a full-screen
 * pager. The library calls convert for each visible row, and convert hands the row to
 * setItemValues. That method first resets every recycled view it may hide, then decides what to
 * show, so a row never inherits another card's state. The parsed image list is used both for the
 * thumbnails and by the click listeners built at the end of binding, so the pager receives the
 * same list the row displayed.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CardItem;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.util.List;

public class CardListAdapter extends MultiItemRecycleViewAdapter<CardItem> {

    /**
     * Both type constants map to the same layout in getLayoutId, and getItemViewType returns
     * TYPE_PHOTO_ITEM for every card, so all rows share one view type.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PHOTO_ITEM = 1;
    private Context mContext;
    private Drawable defaultIcon;
    private Drawable collectDrawble;
    private Drawable hasCollectDrawable;

    /**
     * The drawables are resolved once here rather than for each bind. The context must be an
     * Activity, because the thumbnail click listener casts it to one.
     */
    public CardListAdapter(Context context, List<CardItem> data) {
        super(context, data, new MultiItemTypeSupport<CardItem>() {
            @Override
            public int getLayoutId(int itemType) {
                if (itemType == TYPE_ITEM) {
                    return R.layout.item_list_card;
                } else if (itemType == TYPE_PHOTO_ITEM) {
                    return R.layout.item_list_card;
                }
                return R.layout.item_list_card;
            }

            @Override
            public int getItemViewType(int position, CardItem cardItem) {
                return TYPE_PHOTO_ITEM;
            }
        });
        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.usericon_default);
        collectDrawble = mContext.getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable = mContext.getResources().getDrawable(R.mipmap.icon_hascollect);
    }

    @Override
    public void convert(ViewHolderHelper holder, CardItem cardItem) {
        // getLayoutId maps every type to item_list_card, so every holder inflated from it passes
        // this check.
        if (holder.getLayoutId() == R.layout.item_list_card) {
            setItemValues(holder, cardItem, getPosition(holder));
        }
    }

    private void setItemValues(ViewHolderHelper holder, final CardItem cardItem, int position) {

        // Example: cropName Rice, subCropName Early and content Hello give "[Rice Early]Hello".
        holder.setText(R.id.txt_content, "[" + cardItem.cropName + " " + cardItem.subCropName + "]" + cardItem.content);

        holder.setText(R.id.txt_nickname, cardItem.nickName);

        // Rows are recycled, so the else branch cancels a pending load and puts the default avatar
        // back. Without it, a card with no picture would show the previous card's head icon.
        if (StringUtils.isNotEmpty(cardItem.getPicImg())) {
            Glide.with(mContext).load(cardItem.getPicImg()).bitmapTransform(new GlideCircleTransfromUtil(mContext)).into((ImageView) holder.getView(R.id.image_headicon));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.image_headicon));
            ((ImageView) holder.getView(R.id.image_headicon)).setImageResource(R.mipmap.usericon_default);
        }

        // The whole location block is hidden, not just emptied, when locInfo is null or empty.
        if (StringUtils.isNotEmpty(cardItem.locInfo)) {
            holder.getView(R.id.layout_location).setVisibility(View.VISIBLE);
            holder.setText(R.id.txt_location, cardItem.locInfo);
        } else  {
            holder.getView(R.id.layout_location).setVisibility(View.GONE);
        }

        // imageCount stays 0 unless imageUrl parses to a non-empty list. In that case imageUrlList
        // stays null and is still handed to the listeners below.
        int imageCount = 0;
        String imageUrls = cardItem.imageUrl;
        List<String> imageUrlList = null;
        // All image slots start hidden on every bind, so a recycled row that showed three images
        // and now binds a card with one shows only image_1.
        holder.getView(R.id.image_1).setVisibility(View.INVISIBLE);
        holder.getView(R.id.image_2).setVisibility(View.INVISIBLE);

        holder.getView(R.id.rayout_image).setVisibility(View.INVISIBLE);
        holder.setVisible(R.id.layout_images, false);
        if (StringUtils.isNotEmpty(imageUrls)) {
            // imageUrl holds a JSON array of URLs, parsed into a raw List whose elements the loop
            // reads as Strings.
            imageUrlList = JsonUtils.fromJson(imageUrls, List.class);
            if (imageUrlList != null && imageUrlList.size() > 0) {
                imageCount = imageUrlList.size();
                holder.setVisible(R.id.layout_images, true);
                // i counts every entry, empty ones included. An empty first URL therefore leaves
                // image_1 hidden while the second URL still goes to image_2. Entries past the
                // third are counted but not shown.
                int i = 0;
                for (String url : imageUrlList) {
                    if (StringUtils.isNotEmpty(url)) {
                        if (i == 0) {
                            Logger.d("显示第一张图:" + url);
                            holder.setVisible(R.id.image_1,true);
                            Glide.with(mContext).load(url).into((ImageView)holder.getView(R.id.image_1));
                        } else if (i == 1) {
                            holder.setVisible(R.id.image_2, true);
                            Logger.d("显示第二张图:" + url);
                            Glide.with(mContext).load(url).into((ImageView)holder.getView(R.id.image_2));
                        } else if (i == 2) {
                            holder.setVisible(R.id.rayout_image, true);
                            // The third image appears by revealing its container rayout_image, not
                            // image_3 itself.
                            Glide.with(mContext).load(url).into((ImageView)holder.getView(R.id.image_3));
                        }

                    }
                    i++;
                }
            }
        }

        if (imageCount == 0) {
            holder.setVisible(R.id.layout_images, false);
        }
        // The count is the full list size, not the number of slots shown: five URLs fill three
        // slots and the text shows 5.
        holder.setText(R.id.txt_imagecount, "共" + String.valueOf(imageCount) + "张");
        // forumTimestamp is a string, so it is parsed to a long before TimeUtil formats it.
        holder.setText(R.id.txt_time, TimeUtil.getDateTime(StringUtils.parseLong(cardItem.forumTimestamp)));
        holder.setText(R.id.txt_comment, String.valueOf(cardItem.getReplyCount()));


        holder.setText(R.id.txt_collect, String.valueOf(cardItem.getCollectCount()));

        // Province, city and district are joined with no separator, so A, B and C give "ABC". An
        // empty provinceName blanks the field even when city and district are set.
        holder.setText(
                R.id.txt_address, StringUtils.isNotEmpty(cardItem.provinceName) ? cardItem.provinceName + cardItem.cityName + cardItem.districtName : "");

        // Each listener gets the whole list, and the tapped view's id picks the start index in
        // onClick.
        holder.getView(R.id.image_1).setOnClickListener(new ImageOnclickListener(cardItem.imageUrl, imageUrlList));
        holder.getView(R.id.image_2).setOnClickListener(new ImageOnclickListener(cardItem.imageUrl, imageUrlList));
        holder.getView(R.id.image_3).setOnClickListener(new ImageOnclickListener(cardItem.imageUrl, imageUrlList));

    }

    private void setHeadIcon(String url, ImageView imageView) {
        Logger.d("Image:" + url);
        Glide.with(mContext).load(url).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 50)).into(imageView).onLoadFailed(null, defaultIcon);
    }

    /**
     * Holds the image list of the card that was bound when the listener was created.
     */
    class ImageOnclickListener implements View.OnClickListener {

        List<String> imageLst;

        public ImageOnclickListener(String currentImageUrl, List<String> imageLst) {
            this.imageLst = imageLst;
        }

        @Override
        public void onClick(View v) {
            // image_1 maps to index 0, image_2 to 1 and any other view, here image_3, to 2, and
            // the pager opens at that index. The cast requires the adapter's context to be an
            // Activity.
            BigImagePagerActivity.startImagePagerActivity((Activity) mContext, imageLst, v.getId() == R.id.image_1 ? 0 : v.getId() == R.id.image_2 ? 1 : 2);

        }
    }
}
