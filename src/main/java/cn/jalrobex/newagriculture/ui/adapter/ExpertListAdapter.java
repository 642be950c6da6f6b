/*
 * Binds a list of expert UserInfo rows into one row layout, showing the name, a crop summary
 * parsed from a JSON string, a circular avatar and a follow button. A tap on the send button
 * starts SendCardActivity with the expert's user id. A tap on the follow button runs focusExpert,
 * which checks login and self-follow, posts a CREATE or DELETE request through Api, and on success
 * updates the row's data and redraws the button through setIsFocusInfo. The context passed in is
 * cast to BaseActivity for toasts, dialogs and starting activities, so it must be one.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.activity.SendCardActivity;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;

public class ExpertListAdapter extends MultiItemRecycleViewAdapter<UserInfo> {
    private Context mContext;
    private Drawable defaultIcon;
    /**
     * The two follow-button icons are loaded once in the constructor and shared by every row;
     * their bounds are set again before each use.
     */
    private Drawable collectDrawble;
    private Drawable hasCollectDrawable;

    /**
     * One request object is reused for every click, and each call to focusExpert overwrites its
     * source id, operation type and target id before sending.
     */
    FollowExpertRequest followExpertRequest = new FollowExpertRequest();

    public ExpertListAdapter(Context context, List<UserInfo> list) {
        super(context, list, new MultiItemTypeSupport<UserInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_expter;
            }

            @Override
            public int getItemViewType(int position, UserInfo userInfo) {
                // Returning the position makes every row its own view type, so a RecyclerView
                // holder is reused only for the same position; getLayoutId ignores the type, so
                // all rows still use the same layout.
                return position;
            }
        });

        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.usericon_default);
        collectDrawble = mContext.getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable = mContext.getResources().getDrawable(R.mipmap.icon_hascollect);
    }


    @Override
    public void convert(final ViewHolderHelper holder, UserInfo item) {
        if (holder.getLayoutId() == R.layout.item_list_expter) {
            // getPosition gives the holder's adapter position, which setItemValues captures for
            // the follow click.
            setItemValues(holder, item, getPosition(holder));
        }
    }


    private void setItemValues(final ViewHolderHelper holder, final UserInfo userInfo, final int position) {
        holder.setText(R.id.txt_nickname, userInfo.getRealName());

        String crops = userInfo.getCrops();

        try {
            // If parsing throws before the reset below, crops keeps the raw server string and it
            // is shown as is; on success each name is followed by a space, so crops named A and B
            // give "A B ".
            List<CropTypeBean> lstCrops = JsonUtils.fromJson(crops, new TypeToken<List<CropTypeBean>>() {
            }.getType());
            crops = "";
            for (CropTypeBean cropTypeBean : lstCrops) {
                crops += (cropTypeBean.getCropName() + " ");
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // An empty result, such as from an empty crop list, shows the placeholder text instead.
        holder.setText(R.id.txt_crops, StringUtils.isEmpty(crops) ? "暂无作物" : crops);

        // The avatar is loaded only when a picture path is set; otherwise the ImageView keeps
        // whatever the layout gave it.
        if (StringUtils.isNotEmpty(userInfo.getUser().getPicImg())) {
            Glide.with(mContext).load(userInfo.getUser().getPicImg()).bitmapTransform(new GlideCircleTransfromUtil(mContext)).into((ImageView) holder.getView(R.id.image_headicon));
        }

        if (userInfo.isIsFollow()) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first; this block matches setIsFocusInfo.
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(), hasCollectDrawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.txt_flow)).setCompoundDrawables(hasCollectDrawable, null, null, null);
            holder.setText(R.id.txt_flow, "取消");
        } else {
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(), collectDrawble.getMinimumHeight());
            ((TextView) holder.getView(R.id.txt_flow)).setCompoundDrawables(collectDrawble, null, null, null);
            holder.setText(R.id.txt_flow, "关注");
        }

        holder.setOnClickListener(R.id.txt_send, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SendCardActivity.class);
                // The send screen receives the nested user's id from getUser().getId(), while
                // focusExpert targets userInfo.getId().
                intent.putExtra("EXPERT_ID", userInfo.getUser().getId());
                ((BaseActivity) mContext).startActivity(intent);
            }
        });


        holder.setOnClickListener(R.id.txt_flow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed on is the holder's position minus 2; focusExpert uses it to
                // look up the row in mDatas after a successful response.
                focusExpert(userInfo, position-2, holder);
            }
        });

    }

    private void focusExpert(final UserInfo userInfo, final int position, final ViewHolderHelper holder) {
        if (!AppCache.getInstance().hasLogin()) {
            ((BaseActivity) mContext).showLongToast("请先登录");
            return;
        }
        // The operation follows the current state: a followed expert gets DELETE, any other gets
        // CREATE.
        String operationType = "";
        if (userInfo.isIsFollow()) {
            operationType = "DELETE";
        } else {
            operationType = "CREATE";
        }

        followExpertRequest.sourceUserId = AppCache.getInstance().getUserId();

        followExpertRequest.setOperationType(operationType);
        followExpertRequest.targetUserId = userInfo.getId();

        // Following oneself is rejected locally before any network call, comparing against the
        // logged-in user id from AppCache.
        if (followExpertRequest.sourceUserId.equals(followExpertRequest.targetUserId)) {
            ((BaseActivity) mContext).showLongToast("不能关注自己!");
            return;
        }

        ((BaseActivity) mContext).showLoadingDialog();
        Api.getHost().followUser(followExpertRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                ((BaseActivity) mContext).dismissLoadingDialog();
                ((BaseActivity) mContext).showLongToast("网络异常,请稍后重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose response) {
                super.onBaseResponse(call, response);
                ((BaseActivity) mContext).dismissLoadingDialog();
                // A null response is reported with the same message as a network failure.
                if (response == null) {
                    ((BaseActivity) mContext).showLongToast("网络异常,请稍后重试!");
                    return;
                }

                if (response.success()) {
                    ((BaseActivity) mContext).showLongToast("操作成功");
                    //界面设置
                    if (userInfo.isIsFollow()) {
                        // The follow count is adjusted before the flag is flipped because both
                        // steps branch on the current follow state: a followed expert with 10
                        // followers becomes 9 and unfollowed.
                        mDatas.get(position).setFollowCount(userInfo.getFollowCount() - 1);
                    } else {
                        mDatas.get(position).setFollowCount(userInfo.getFollowCount() + 1);
                    }

                    mDatas.get(position).setIsFollow(!userInfo.isIsFollow());

                    // Only the follow button of the captured holder is redrawn; the adapter is not
                    // notified, so the row is otherwise refreshed only on its next bind.
                    setIsFocusInfo(mDatas.get(position), holder);

                } else {
                    ((BaseActivity) mContext).showLongToast(response.message);
                }
            }
        });

    }

    /**
     * Redraws the follow button from the row's current flag, using the same bounds-then-drawable
     * steps as setItemValues.
     */
    private void setIsFocusInfo(final UserInfo userInfo, final ViewHolderHelper holder) {
        if (userInfo.isIsFollow()) {
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(), hasCollectDrawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.txt_flow)).setCompoundDrawables(hasCollectDrawable, null, null, null);
            holder.setText(R.id.txt_flow, "取消");
        } else {
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(), collectDrawble.getMinimumHeight());
            ((TextView) holder.getView(R.id.txt_flow)).setCompoundDrawables(collectDrawble, null, null, null);
            holder.setText(R.id.txt_flow, "关注");
        }
    }


    /**
     * Loads an image center-cropped and then rounded with radius 50, showing defaultIcon if the
     * load fails; the URL is logged first.
     */
    private void setHeadIcon(String imgUrl, ImageView v) {
        Logger.d("Image:" + imgUrl);

        Glide.with(mContext)
                .load(imgUrl)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 50))
                .into(v)
                .onLoadFailed(null, defaultIcon);
    }

    /**
     * Opens the full-screen image pager on imageLst starting at the index of imageUrl; indexOf
     * gives -1 when the URL is not in the list, and the context must be an Activity.
     */
    class ImageOnclickListener implements View.OnClickListener {
        private String imageUrl;

        List<String> imageLst;

        public ImageOnclickListener(String imageUrl, List<String> lst) {
            this.imageUrl = imageUrl;
            this.imageLst = lst;
        }

        @Override
        public void onClick(View v) {
            BigImagePagerActivity.startImagePagerActivity((Activity) mContext, imageLst, imageLst.indexOf(imageUrl));
        }
    }
}
