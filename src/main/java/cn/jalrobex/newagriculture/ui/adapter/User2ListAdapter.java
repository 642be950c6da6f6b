/*
 * Binds UserBean items to user rows showing a display name, region, round head icon and intro
 * text. Each item's view type is its position, but getLayoutId ignores the type, so every row uses
 * the same user layout, and convert passes it to setItemValues. The class also holds helpers that
 * follow an expert through a shared request object, draw the follow button, load a rounded head
 * icon and open a tapped image in a pager.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;

public class User2ListAdapter extends MultiItemRecycleViewAdapter<UserBean> {
    private Context mContext;
    /**
     * Default user icon drawable, loaded once in the constructor.
     */
    private Drawable defaultIcon;
    /**
     * Follow-button icons; setIsFocusInfo uses the same two instances for every row.
     */
    private Drawable hasCollectDrawable;
    private Drawable collectDrawble;
    /**
     * One request object reused by every focusExpert call; its fields are overwritten before each
     * send.
     */
    FollowExpertRequest followExpertRequest = new FollowExpertRequest();

    public User2ListAdapter(Context mContext, List<UserBean> userLst) {
        super(mContext, userLst, new MultiItemTypeSupport<UserBean>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_user;
            }

            @Override
            public int getItemViewType(int position, UserBean userBean) {
                return position;
            }
        });
        this.mContext = mContext;
        defaultIcon = this.mContext.getResources().getDrawable(R.mipmap.usericon_default);
        collectDrawble = mContext.getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable = mContext.getResources().getDrawable(R.mipmap.icon_hascollect);
    }

    @Override
    public void convert(ViewHolderHelper helper, final UserBean item) {
        final int viewType = helper.getLayoutId();

        int position = getPosition(helper);

        switch (viewType) {
            case R.layout.item_list_user:
                setItemValues(helper, item, position);
                break;
        }
    }

    private void setItemValues(final ViewHolderHelper helper, final UserBean item, int position) {
        final String nickname = item.getNickName();
        final String headIconUrl = item.getPicImg();
        String realName = nickname;

        // An expert is named by real name plus a fixed suffix instead of the nickname.
        if (item.expert != null) {
            realName = item.expert.getRealName();
            realName += "(专家)";
        }

        helper.setText(R.id.txt_nickname, realName);
        String addressDescription = item.getProvinceName();
        // Province, city and district are joined only when a province is present; without one the
        // region text is empty.
        if (StringUtils.isNotEmpty(item.getProvinceName())) {
            addressDescription += item.getCityName() + item.getDistrictName();
        } else {
            addressDescription = "";
        }

        helper.setText(R.id.txt_crops, addressDescription);
        if (StringUtils.isNotEmpty(headIconUrl)) {
            // A URL is loaded through Glide with a circle transform; with no URL, the default user
            // icon resource is set directly.
            Glide.with(mContext).load(headIconUrl).bitmapTransform(new GlideCircleTransfromUtil(mContext)).into((ImageView) helper.getView(R.id.image_headicon));
        } else {
            helper.setImageResource(R.id.image_headicon, R.mipmap.usericon_default);
        }

        String intro = item.getIntro();
        // Empty intros are replaced by a fixed placeholder sentence before being shown.
        if (StringUtils.isEmpty(intro)) {
            intro = "此人很懒,什么都没留下";
        }

        //机构
        helper.setText(R.id.txt_org, intro);
    }

    /**
     * 关注专家
     */
    private void focusExpert(UserInfo item, int position, ViewHolderHelper helper) {
        // When the user is not logged in, a toast is shown and nothing is sent.
        if (!AppCache.getInstance().hasLogin()) {
            ((BaseActivity) mContext).showLongToast("请先登录");
            return;
        }
        // Following is toggled: an expert already followed gets DELETE, otherwise CREATE.
        final String operateType = item.isIsFollow() ? "DELETE" : "CREATE";

        followExpertRequest.setUserId(AppCache.getInstance().getUserId());
        followExpertRequest.setOperationType(operateType);
        followExpertRequest.setExpertId(item.getId());

        // A request whose source and target user ids match is refused with a toast before any
        // loading dialog appears.
        if (followExpertRequest.sourceUserId.equals(followExpertRequest.targetUserId)) {
            ((BaseActivity) mContext).showLongToast("不能关注自己!");
            return;
        }

        ((BaseActivity) mContext).showLoadingDialog();
        // The call is asynchronous, and both callbacks dismiss the loading dialog shown just
        // before it. The casts require mContext to be a BaseActivity; otherwise a
        // ClassCastException is thrown.
        Api.getHost().followUser(followExpertRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                ((BaseActivity) mContext).dismissLoadingDialog();
                ((BaseActivity) mContext).showLongToast("网络异常,请稍后重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose baseResponse) {
                super.onBaseResponse(call, baseResponse);
                ((BaseActivity) mContext).dismissLoadingDialog();
                // A null body is reported like a network failure; otherwise success shows a
                // confirmation and failure shows the server's message.
                if (baseResponse == null) {
                    ((BaseActivity) mContext).showLongToast("网络异常,请稍后重试!");
                    return;
                }

                if (baseResponse.success()) {
                    ((BaseActivity) mContext).showLongToast("操作成功");
                } else {
                    ((BaseActivity) mContext).showLongToast(baseResponse.message);
                }
            }
        });
    }

    private void setIsFocusInfo(UserInfo item, ViewHolderHelper helper) {
        if (item.isIsFollow()) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; with no bounds the icon would not appear.
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(), hasCollectDrawable.getMinimumHeight());
            ((TextView) helper.getView(R.id.txt_flow)).setCompoundDrawables(hasCollectDrawable, null, null, null);
            helper.setText(R.id.txt_flow, "取消");
        } else {
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(), collectDrawble.getMinimumHeight());
            ((TextView) helper.getView(R.id.txt_flow)).setCompoundDrawables(collectDrawble, null, null, null);
            helper.setText(R.id.txt_flow, "关注");
        }
    }


    private void setHeadIcon(String headIconUrl, ImageView imageView) {
        Logger.d("Image:" + headIconUrl);
        // The image is center-cropped, then rounded with a radius of 50 by GlideRoundTransform.
        Glide.with(mContext).load(headIconUrl)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 50))
                .into(imageView)
                .onLoadFailed(null, defaultIcon);
    }

    class ImageOnclickListener implements View.OnClickListener {
        private String imageUrl;
        List<String> imageLst;

        public ImageOnclickListener(String imageUrl, List<String> imageLst) {
            this.imageUrl = imageUrl;
            this.imageLst = imageLst;
        }

        @Override
        public void onClick(View v) {
            // The pager starts at imageUrl's index in imageLst; a URL not in the list makes
            // indexOf return -1.
            BigImagePagerActivity.startImagePagerActivity((Activity) mContext, imageLst, imageLst.indexOf(imageUrl));
        }
    }
}
