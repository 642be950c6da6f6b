/*
 * Shows the signed-in user's profile page: nickname, avatar, crop names, collect/follow/fans
 * counts and the expert application status, read from the AppCache user and crop cache. initView
 * reads the cached user, registers with EventBus, requests the crop list over the network and
 * wires the tappable rows to onClick; nothing of this happens when no user is cached. Later
 * changes arrive as EventBus messages that re-read the cache and redraw one section, while
 * onResume redraws the expert row. Tapping the level-up row fetches certificates, writes them back
 * into the cached user and routes to ApplyExpertActivity or a toast depending on their statuses.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.RoleBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.activity.ApplyExpertActivity;
import cn.jalrobex.newagriculture.ui.activity.CardCollectListActivity;
import cn.jalrobex.newagriculture.ui.activity.CollectActivity;
import cn.jalrobex.newagriculture.ui.activity.FansUserListActivity;
import cn.jalrobex.newagriculture.ui.activity.FollowUserListActivity;
import cn.jalrobex.newagriculture.ui.activity.LoginActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCardListActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCropListActivity;
import cn.jalrobex.newagriculture.ui.activity.ScoreInfoActivity;
import cn.jalrobex.newagriculture.ui.activity.SettingActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragment;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.weight.GlideRoundTransform;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.login_image_head)
    ImageView mLoginImageHead;
    @BindView(R.id.txt_nickname)
    TextView mTxtNickname;
    @BindView(R.id.txt_crop)
    TextView mTxtCrop;
    @BindView(R.id.btn_cangku)
    Button mBtnCangku;
    @BindView(R.id.ralyout_user)
    RelativeLayout mRalyoutUser;
    @BindView(R.id.txt_collect)
    TextView mTxtCollect;
    @BindView(R.id.linear_collect)
    LinearLayout mLinearCollect;
    @BindView(R.id.txt_focus)
    TextView mTxtFocus;
    @BindView(R.id.linear_focus)
    LinearLayout mLinearFocus;
    @BindView(R.id.txt_fans)
    TextView mTxtFans;
    @BindView(R.id.linear_fans)
    LinearLayout mLinearFans;
    @BindView(R.id.icon_focus)
    ImageView mIconFocus;
    @BindView(R.id.relay_focus)
    RelativeLayout mRelayFocus;
    @BindView(R.id.icon_crop)
    ImageView mIconCrop;
    @BindView(R.id.relay_crop)
    RelativeLayout mRelayCrop;
    @BindView(R.id.icon_score)
    ImageView mIconScore;
    @BindView(R.id.relay_score)
    RelativeLayout mRelayScore;
    @BindView(R.id.icon_levelup)
    ImageView mIconLevelup;
    @BindView(R.id.relay_levelup)
    RelativeLayout mRelayLevelup;
    @BindView(R.id.icon_settting)
    ImageView mIconSettting;
    @BindView(R.id.relay_setting)
    RelativeLayout mRelaySetting;
    @BindView(R.id.btn_logout)
    Button mBtnLogout;
    @BindView(R.id.txt_expert)
    TextView txtExpertItem;

    /**
     * Host activity, cast in initView and used as the Intent context for logout, so the host must
     * be a BaseActivity.
     */
    private BaseActivity baseActivity;

    /**
     * Cached user captured in initView and replaced on head-icon and relation-count events;
     * loadUserInfo assumes it is non-null.
     */
    private UserBean curUserInfo;
    /**
     * Drawable handed to the avatar target's onLoadFailed in setHeadIcon.
     */
    private Drawable defaultIcon;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {

        curUserInfo = AppCache.getInstance().getCurUserInfo();

        // Without a cached user the fragment stops here: no EventBus subscription, no click
        // listeners and no crop request, so the layout keeps its default content.
        if (curUserInfo == null) {
            return;
        }

        // Registration errors, such as registering the same subscriber twice, are swallowed so the
        // rest of setup still runs.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The crop request completes asynchronously and may even return after unbind has cleared
        // mTxtCrop, which updateMyCropInfo checks for.
        requestCropList(curUserInfo.getId());

        defaultIcon = getResources().getDrawable(R.mipmap.usericon_default);
        baseActivity = (BaseActivity) getActivity();

        setToolBarInfo(false, "我的", "", null);

        mLoginImageHead.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mLinearCollect.setOnClickListener(this);
        mLinearFocus.setOnClickListener(this);
        mLinearFans.setOnClickListener(this);
        mRelayFocus.setOnClickListener(this);
        mRelayCrop.setOnClickListener(this);
        mRelayScore.setOnClickListener(this);
        mRelayLevelup.setOnClickListener(this);
        mRelaySetting.setOnClickListener(this);
        mRalyoutUser.setOnClickListener(this);

        // Filled from the cached user only; the counts come from the cache, not from a request.
        loadUserInfo();
        updateExpertView();
    }

    /**
     * The expert row shows the application's state from the cached user's certificates, read as
     * checkExpertState reads them, in ApplyExpertActivity's titles: any status 3 is refused, all 2
     * passed, anything else under review. Without an application the row keeps its text.
     */
    public void updateExpertView() {
        UserBean user = AppCache.getInstance().getCurUserInfo();
        // txtExpertItem is null after unbind, so this guard lets calls from onResume or the
        // certificate callback return quietly then.
        if (txtExpertItem == null || user == null || user.expert == null
                || user.expert.getCertificates() == null || user.expert.getCertificates().isEmpty()) {
            return;
        }
        String state = "审核通过";
        // Example: statuses SUC, pending, FAILD give 正在验证中 after the second and then 审核失败 with a
        // break at the third; any FAILD wins wherever it sits in the list.
        for (ExpertInfo.CertificatesBean certificate : user.expert.getCertificates()) {
            if (certificate.getCertificateStatus() == AppConstant.CERTIFCATE_STATE_FAILD) {
                state = "审核失败";
                break;
            }
            if (certificate.getCertificateStatus() != AppConstant.CERTIFCATE_STATE_SUC) {
                state = "正在验证中";
            }
        }
        txtExpertItem.setText(state);
    }

    private void loadUserInfo() {

        mTxtNickname.setText(curUserInfo.getNickName());

        RoleBean role = curUserInfo.getRole();
        // Only a role whose code is exactly "USER" gets the label appended after three spaces;
        // other or missing roles show the plain nickname.
        if (role != null && "USER".equals(role.getCode())) {
            mTxtNickname.setText(mTxtNickname.getText() + "   普通用户");
        }

        // With no picture URL the ImageView keeps whatever the layout set.
        if (StringUtils.isNotEmpty(curUserInfo.getPicImg())) {
            setHeadIcon(curUserInfo.getPicImg());
        }

        // Appending "" turns each count into a String so the CharSequence overload of setText is
        // used; a numeric value passed directly would be read as a string resource id.
        mTxtCollect.setText(curUserInfo.collectCount + "");
        mTxtFocus.setText(curUserInfo.followCount + "");
        mTxtFans.setText(curUserInfo.fansCount + "");
    }

    /**
     * Runs on the main thread because each branch touches views; each known code refreshes one
     * section from AppCache, and other codes are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.d("onMessageEvent:" + event.code);
        if (event.code == MessageEvent.EVENT_UPDATE_HEADICON) {
            // Reads the cache again rather than the held reference, so a replaced cached instance
            // is picked up.
            curUserInfo = AppCache.getInstance().getCurUserInfo();
            if (StringUtils.isNotEmpty(curUserInfo.getPicImg())) {
                setHeadIcon(curUserInfo.getPicImg());
            }
            mTxtNickname.setText(curUserInfo.getNickName());
        } else if (event.code == MessageEvent.EVENT_UPDATE_MYCROP) {
            updateMyCropInfo();
        } else if (event.code == MessageEvent.EVENT_UPDATE_USER_RELATIONCOUNT) {
            updateUserRelation();
        }
    }

    private void updateUserRelation() {
        curUserInfo = AppCache.getInstance().getCurUserInfo();
        // The cache can be emptied while this fragment lives; then the user is asked to log in
        // again and the counts keep their old values.
        if (curUserInfo == null) {
            showLongToast("登录信息过期,请重新登录!");
            return;
        }

        mTxtCollect.setText(curUserInfo.collectCount + "");
        mTxtFocus.setText(curUserInfo.followCount + "");
        mTxtFans.setText(curUserInfo.fansCount + "");
    }

    private void setHeadIcon(String url) {
        // Center-crops first, then rounds with GlideRoundTransform at 50; the target returned by
        // into is then given defaultIcon through onLoadFailed.
        Glide.with(this).load(url)
                .transform(new CenterCrop(getContext()), new GlideRoundTransform(getContext(), 50))
                .into(mLoginImageHead).onLoadFailed(null, defaultIcon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters unconditionally, even when initView returned before registering; any
        // exception is swallowed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one branch fires per click; the avatar and the whole
        // user block both open the card list.
        if (v.getId() == R.id.login_image_head || v.getId() == R.id.ralyout_user) {
            // 跳转到我的名片界面
            startActivity(MyCardListActivity.class);
        }
        if (v.getId() == R.id.btn_logout) {
            // Opens LoginActivity with AUTO_LOGIN false; this fragment clears no cached data
            // itself.
            Intent intent = new Intent(baseActivity, LoginActivity.class);
            intent.putExtra("AUTO_LOGIN", false);
            startActivity(intent);
        }
        if (v.getId() == R.id.linear_collect) {
            startActivity(CollectActivity.class);
        }
        if (v.getId() == R.id.linear_focus) {
            startActivity(FollowUserListActivity.class);
        }
        if (v.getId() == R.id.linear_fans) {
            startActivity(FansUserListActivity.class);
        }
        if (v.getId() == R.id.relay_focus) {
            startActivity(CardCollectListActivity.class);
        }

        if (v.getId() == R.id.relay_crop) {
            startActivity(MyCropListActivity.class);
        }

        if (v.getId() == R.id.relay_score) {
            startActivity(ScoreInfoActivity.class);
        }

        if (v.getId() == R.id.relay_levelup) {
            // Expert routing needs a server round trip, so it goes through checkExpertState rather
            // than straight to an activity.
            checkExpertState();
        }

        if (v.getId() == R.id.relay_setting) {
            startActivity(SettingActivity.class);
        }
    }

    private void checkExpertState() {
        // The dialog is dismissed in both the failure and the response callback, so each
        // completion closes it.
        showLoadingDialog();
        Api.getHost().detailCertificate(AppCache.getInstance().getUserId()).enqueue(new BaseCallBack<BaseRespose<List<ExpertInfo.CertificatesBean>>>() {

            @Override
            public void onFailure(Call<BaseRespose<List<ExpertInfo.CertificatesBean>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<List<ExpertInfo.CertificatesBean>>> call, BaseRespose<List<ExpertInfo.CertificatesBean>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();

                // Checked before success(): a null response or an empty list, even from a failed
                // call, opens ApplyExpertActivity with no extras as a new application.
                if (response == null || response.content == null || response.content.size() == 0) {
                    startActivity(ApplyExpertActivity.class);
                    return;
                }

                if (response.success()) {
                    List<ExpertInfo.CertificatesBean> certificatesBeans = response.content;

                    if (certificatesBeans == null || certificatesBeans.size() <= 0) {
                        return;
                    }

                    // 更新缓存
                    UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
                    // Only an existing expert object is updated; updateExpertView then reads this
                    // cache write back to redraw the row.
                    ExpertInfo expert = curUserInfo.expert;
                    if (expert != null) {
                        expert.setCertificates(certificatesBeans);
                        curUserInfo.expert = expert;
                        AppCache.getInstance().setCurUserInfo(curUserInfo);
                        updateExpertView();
                    }

                    // isAllAgress drops on any status other than CERTIFCATE_STATE_SUC, isApplying
                    // on any CERTIFCATE_STATE_FAILD. Examples: SUC, SUC opens ApplyExpertActivity
                    // with the list; SUC, pending shows the review toast; SUC, FAILD shows the
                    // failure toast and opens the activity with the list.
                    boolean isAllAgress = true;
                    boolean isApplying = true;

                    // 状态3: 未通过; 状态2: 已通过
                    for (ExpertInfo.CertificatesBean certificatesBean : certificatesBeans) {
                        if (certificatesBean.getCertificateStatus() == AppConstant.CERTIFCATE_STATE_FAILD) {
                            isApplying = false;
                        }
                        if (certificatesBean.getCertificateStatus() != AppConstant.CERTIFCATE_STATE_SUC) {
                            isAllAgress = false;
                        }
                    }

                    // 所有证书均已通过审核
                    if (isAllAgress) {
                        Intent intent = new Intent(getContext(), ApplyExpertActivity.class);
                        // The list goes under the key "certificatesBeens"; the cast assumes the
                        // list implementation is Serializable.
                        intent.putExtra("certificatesBeens", (Serializable) certificatesBeans);
                        startActivity(intent);
                        return;
                    }

                    if (isApplying) {
                        showLongToast("专家信息正在审核中,请稍候...");
                        return;
                    }

                    showLongToast("审核未通过,请查看详细信息!");
                    Intent intent = new Intent(getContext(), ApplyExpertActivity.class);
                    intent.putExtra("certificatesBeens", (Serializable) certificatesBeans);
                    startActivity(intent);
                }
            }
        });
    }

    private void updateMyCropInfo() {
        List<MyCropInfo> myCropList = AppCache.getInstance().getMyCropList();

        // A null or empty cache shows 暂未添加作物; mTxtCrop can be null here because the network
        // callback may arrive after unbind.
        if (myCropList == null || myCropList.size() == 0) {
            if (mTxtCrop != null) {
                mTxtCrop.setText("暂未添加作物");
            }
            return;
        }

        int index = 0;
        String content = "";
        // Names are joined with commas and the index check skips the comma after the last one,
        // e.g. A, B, C gives "A,B,C".
        for (MyCropInfo cropInfo : myCropList) {
            content += cropInfo.getCropTypeName();
            if (index != myCropList.size() - 1) {
                content += ",";
            }
            index++;
        }

        if (mTxtCrop != null) {
            mTxtCrop.setText(content);
        }
    }

    private void requestCropList(String userID) {
        // The failure override only delegates, so a failed request leaves the crop text as it was.
        Api.getHost().getCropList(userID).enqueue(new BaseCallBack<BaseRespose<List<MyCropInfo>>>() {

            @Override
            public void onFailure(Call<BaseRespose<List<MyCropInfo>>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<List<MyCropInfo>>> call, BaseRespose<List<MyCropInfo>> response) {
                super.onBaseResponse(call, response);
                // A null response leaves the cache untouched; otherwise the content, even when
                // null, replaces the cached list and the text view is redrawn from it.
                if (response == null) {
                    return;
                }
                AppCache.getInstance().setMyCropList((ArrayList<MyCropInfo>) response.content);
                updateMyCropInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the expert row from the cache each time the fragment returns, picking up
        // certificate changes written while it was paused.
        updateExpertView();
    }
}
