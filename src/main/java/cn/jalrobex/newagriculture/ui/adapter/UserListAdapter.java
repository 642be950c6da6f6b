/*
 * Shows a list of users in a single row layout, filling each row's name, region, round head icon
 * and intro from the item's user data. The constructor loads the placeholder and follow-state
 * drawables once, and every row reuses them. Helpers in this class send a follow or unfollow
 * request, show a row's follow state, load a rounded head icon, and open a full-screen image
 * pager. They share the single request object and the context, which the follow code and the image
 * listener cast to BaseActivity and Activity.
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

public class UserListAdapter extends MultiItemRecycleViewAdapter<UserInfo> {
    /**
     * Used both as the Glide context and, by the follow and image-click code, cast to BaseActivity
     * or Activity, so those paths need the adapter built with an activity of that type.
     */
    private Context mContext;
    private Drawable defaultIcon;
    private Drawable collectDrawble;
    private Drawable hasCollectDrawable;
    /**
     * One request object is reused by every follow call; each call overwrites its user id,
     * operation type and expert id before sending.
     */
    FollowExpertRequest followExpertRequest = new FollowExpertRequest();

    public UserListAdapter(Context context, List<UserInfo> datas) {
        super(context, datas, new MultiItemTypeSupport<UserInfo>() {
            @Override
            public int getLayoutId(int itemType) {
                // Every view type maps to the same row layout, so convert's layout check always
                // passes.
                return R.layout.item_list_user;
            }

            @Override
            public int getItemViewType(int position, UserInfo userInfo) {
                // Returning the position makes each row its own view type, so RecyclerView only
                // reuses a holder for the same position.
                return position;
            }
        });
        mContext = context;
        defaultIcon = mContext.getResources().getDrawable(R.mipmap.usericon_default);
        collectDrawble =  mContext.getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable =  mContext.getResources().getDrawable(R.mipmap.icon_hascollect);
    }

    @Override
    public void convert(ViewHolderHelper helper, UserInfo item) {

        if(helper.getLayoutId() == R.layout.item_list_user){
            // The position is passed to setItemValues, which does not read it.
            setItemValues(helper,item,getPosition(helper));
        }
    }

    private void setItemValues(ViewHolderHelper helper, final UserInfo userInfo, int postion) {
        String headIcon = userInfo.getUser().getPicImg();

        // An attached expert record takes priority: its real name plus the expert marker is shown;
        // without one, the plain nickname is shown.
        helper.setText(R.id.txt_nickname, (userInfo.getUser().expert != null ? userInfo.getUser().expert.getRealName() + "(专家)" : userInfo.getUser().getNickName()));
        // Region text is province, city and district joined with no separator, for example "A",
        // "B", "C" gives "ABC". Only the province is checked, and the region is blank when the
        // province is empty.
        helper.setText(R.id.txt_crops, StringUtils.isNotEmpty(userInfo.getUser().getProvinceName()) ? userInfo.getUser().getProvinceName()+userInfo.getUser().getCityName()+userInfo.getUser().getDistrictName(): "");
        if (StringUtils.isNotEmpty(headIcon)) {
            //有头像时显示圆形头像
            Glide.with(mContext).load(headIcon)
                    .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                    .into(helper.<ImageView>getView(R.id.image_headicon));
        } else {
            // Without a head icon URL the placeholder is set directly, replacing any image from an
            // earlier bind of this view.
            helper.<ImageView>getView(R.id.image_headicon).setImageResource(R.mipmap.usericon_default);
        }
        String intro = userInfo.getUser().getIntro();
        // An empty intro is replaced by the fixed placeholder sentence, so the row never shows a
        // blank intro.
        helper.setText(R.id.txt_org, StringUtils.isEmpty(intro)?"此人很懒,什么都没留下":intro);

    }

    private void focusExpert(UserInfo info,int postion,ViewHolderHelper helper){
        // Following needs a logged-in user; otherwise a toast is shown and no request is sent.
        if(!AppCache.getInstance().hasLogin()){
            ((BaseActivity)mContext).showLongToast("请先登录");
            return;
        }
       // The operation toggles the current state: an item already followed sends DELETE, otherwise
       // CREATE.
       String operationType = info.isIsFollow() ? "DELETE" : "CREATE";
        followExpertRequest.setUserId(AppCache.getInstance().getUserId());
        followExpertRequest.setOperationType(operationType);
        followExpertRequest.setExpertId(info.getId());
        // Compares the request's source and target ids after the setters run, and refuses with a
        // toast when they are equal.
        if(followExpertRequest.sourceUserId.equals(followExpertRequest.targetUserId)){
            ((BaseActivity)mContext).showLongToast("不能关注自己!");
            return;
        }
        ((BaseActivity)mContext).showLoadingDialog();
        // The loading dialog opened just above is dismissed in both callbacks, so neither network
        // failure nor a reply leaves it showing.
        Api.getHost().followUser(followExpertRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>(){
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                ((BaseActivity)mContext).dismissLoadingDialog();
                ((BaseActivity)mContext).showLongToast("网络异常,请稍后重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose baseRespose) {
                super.onBaseResponse(call, baseRespose);
                ((BaseActivity)mContext).dismissLoadingDialog();
                // A null reply is treated like a network failure; a non-null one shows either the
                // success toast or the server's message.
                if(baseRespose == null){
                    ((BaseActivity)mContext).showLongToast("网络异常,请稍后重试!");
                    return;
                }
                if(baseRespose.success()){
                    ((BaseActivity)mContext).showLongToast("操作成功");

                }else{
                    ((BaseActivity)mContext).showLongToast(baseRespose.message);
                }
            }
        });
    }

    private void setIsFocusInfo(UserInfo info,ViewHolderHelper helper){
        if(info.isIsFollow()){
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have zero size.
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(), hasCollectDrawable.getMinimumHeight());
            ((TextView)helper.getView(R.id.txt_flow)).setCompoundDrawables( hasCollectDrawable, null, null, null);
            helper.setText(R.id.txt_flow,"取消");
        }else{
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(), collectDrawble.getMinimumHeight());
            ((TextView)helper.getView(R.id.txt_flow)).setCompoundDrawables( collectDrawble, null, null, null);
            helper.setText(R.id.txt_flow,"关注");
        }
    }

    /***
     * 显示头像
     **/
    private void setHeadIcon(String img, ImageView mIcon) {

        Logger.d("Image:" + img);
        // Center-crops first and then rounds the corners with radius 50; defaultIcon is the image
        // used when loading fails.
        Glide.with(mContext).load(img).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 50))
                .into(mIcon).onLoadFailed(null, defaultIcon);

    }

    /***
     * 图片点击事件
     **/
    class ImageOnclickListener implements View.OnClickListener {
        private String imageUrl;
        List<String> imageLst;

        public ImageOnclickListener(String imageUrl, List<String> imageLst) {
            this.imageUrl = imageUrl;
            this.imageLst = imageLst;
        }

        @Override
        public void onClick(View view) {
            // Opens the pager over the whole list at the clicked URL's index; indexOf gives -1
            // when the URL is not in the list.
            BigImagePagerActivity.startImagePagerActivity(((Activity) mContext), imageLst, imageLst.indexOf(imageUrl));
        }
    }
}
