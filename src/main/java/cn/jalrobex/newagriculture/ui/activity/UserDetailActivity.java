/*
 * Shows another user's public profile and that user's list of posts, and lets the logged-in user
 * follow or unfollow them. initPresenter reads the target user id from the launching Intent,
 * fetches the profile, then asks for the follow relation and fills the header views. initView
 * wires the back button, the follow button and the paged post list, which the presenter feeds
 * through returnCardListData, and load-more requests use the shared mStartPage offset. userBean,
 * isChange and position are shared across callbacks: follow results change the counters and flags,
 * and the back paths hand position back to the caller when isChange is set.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.contract.CardListContract;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.model.CardListModel;
import cn.jalrobex.newagriculture.presenter.CardListPresenter;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.CardListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.lljjcoder.citypickerview.model.CityInfo;
import com.lljjcoder.citypickerview.model.DistrictInfo;
import com.lljjcoder.citypickerview.model.ProvinceInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserDetailActivity extends BaseActivity<CardListPresenter, CardListModel> implements
        OnRefreshListener, OnLoadMoreListener, CardListContract.View, View.OnClickListener {

    @BindView(R.id.image_headicon)
    ImageView mImageHeadicon;
    private Drawable collectDrawble;
    private Drawable hasCollectDrawable;
    /**
     * Index of this user in the caller's list, read from the USER_POSITION extra; it stays -1 when
     * the caller did not supply one, and then no result is returned on back.
     */
    int position = -1;

    @BindView(R.id.txt_nickname)
    TextView mTxtNickname;

    @BindView(R.id.txt_focus)
    TextView txtFocus;

    @BindView(R.id.txt_fans)
    TextView txtFans;

    @BindView(R.id.txt_crops)
    TextView txtCrops;

    @BindView(R.id.image_sex)
    ImageView mImageSex;                          // 性别

    @BindView(R.id.txt_location)
    TextView mTxtLocation;                     // 地址

    @BindView(R.id.image_renzheng)
    ImageView mImageRenzheng;
    private Drawable defaultIcon;

    @BindView(R.id.irc)
    IRecyclerView irc;
    /**
     * Stays null until the profile request succeeds, which is why the head-icon and follow click
     * handlers check it before use.
     */
    UserBean userBean;
    private ProvinceInfo provinceInfo;
    private CityInfo cityInfo;
    private DistrictInfo districtInfo;
    private String cardType;
    private List<CardItem> datas = new ArrayList<>();
    private CardListAdapter cardListAdapter;
    /**
     * Item offset of the next page to request, not a page number; it is reset to 0 for the first
     * load and on refresh.
     */
    private int mStartPage = 0;
    private String userId;
    /**
     * A single request object reused for every follow click; focusRequest overwrites all three
     * fields each time before sending.
     */
    FollowExpertRequest followExpertRequest = new FollowExpertRequest();
    public static final int REQUEST_CARD_DETAIL = 101;
    /**
     * Set to true only after a successful unfollow and back to false after a successful follow, so
     * it reflects the last completed operation.
     */
    private boolean isChange = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initPresenter() {
        // Two icons for the follow button: the plain one for "not followed" and the filled one for
        // "followed", swapped by updateFocusView.
        collectDrawble = getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable = getResources().getDrawable(R.mipmap.icon_hascollect);
        mPresenter.setVM(this, mModel);
        position = getIntent().getIntExtra("USER_POSITION", -1);
        defaultIcon = getResources().getDrawable(R.mipmap.usericon_default);
        userId = getIntent().getStringExtra("USER_ID");
        // Without a user id, nothing is requested and userBean stays null, so the header stays
        // empty and the follow and head-icon clicks do nothing.
        if (StringUtils.isEmpty(userId)) {
            showLongToast("数据异常,请重试!");
            return;
        }

        showLoadingDialog();
        Api.getHost().getUserInfo(userId).enqueue(new BaseCallBack<BaseRespose<UserBean>>() {
            @Override
            public void onFailure(Call<BaseRespose<UserBean>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<UserBean>> call, BaseRespose<UserBean> respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast(R.string.net_error);
                    return;
                }

                // loadUserRelation is started only after userBean is assigned, because its
                // response handler writes userBean.isFollow.
                if (respose.success()) {
                    userBean = respose.content;
                    if (userBean == null) {
                        showLongToast("获取用户信息失败,请重试!");
                        return;
                    }
                    loadUserRelation();
                    updateUserInfo();
                } else {
                    showLongToast(respose.message);
                }
            }
        });
    }

    /**
     * 加载相互关注关系
     */
    void loadUserRelation() {
        showLoadingDialog();
        // The body names the logged-in user as source and the viewed user as target, serialized as
        // JSON, for example {"sourceUserId": <own id>, "targetUserId": <viewed id>}.
        Map map = new HashMap<>();
        map.put("sourceUserId", AppCache.getInstance().getUserId());
        map.put("targetUserId", userId);
        String json = JsonUtils.toJson(map);

        Api.getHost().findRelation(json).enqueue(new BaseCallBack<BaseRespose<Boolean>>() {
            @Override
            public void onFailure(Call<BaseRespose<Boolean>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<Boolean>> call, BaseRespose<Boolean> respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();

                // On a null or unsuccessful response, isFollow keeps whatever value the profile
                // bean arrived with and the follow button is not redrawn.
                if (respose == null)
                    return;
                if (respose.success()) {
                    if (respose.content) {
                        userBean.isFollow = true;
                    }else {
                        userBean.isFollow = false;
                    }

                    updateFocusView();
                }
            }
        });
    }

    @Override
    public void initView() {
        // Starts with no right-hand toolbar action; updateUserInfo replaces this with an "expert
        // page" action when the user is an expert.
        setToolBarInfo(true, "他的社区", null, null);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK with its list position only when a relation change was
                // recorded and a position was supplied; otherwise the activity just finishes with
                // no result set.
                if (isChange && position > -1) {
                    Intent intent = new Intent();
                    intent.putExtra("USER_POSITION", position);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        txtFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusRequest();
            }
        });

        // initCardType keeps this starting type so onRefresh can restore it before reloading.
        cardType = "6";
        initCardType = cardType;

        //////////////////////        配置信息列表        /////////////////////

        irc.setLayoutManager(new LinearLayoutManager(this));
        datas.clear();
        cardListAdapter = new CardListAdapter(this, datas);
        irc.setAdapter(cardListAdapter);
        irc.setLoadMoreEnabled(true);
        // Pull-to-refresh is turned off and only the load-more listener is registered, so paging
        // happens by scrolling to the footer.
        irc.setRefreshEnabled(false);
        irc.setOnLoadMoreListener(this);

        // The backing list was just cleared, so this normally requests the first page at offset 0.
        if (cardListAdapter.getSize() <= 0) {
            mStartPage = 0;
            mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
        }

        cardListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // The card and its row index go to the detail screen so onActivityResult can
                // replace exactly that row when it comes back.
                Intent intent = new Intent(UserDetailActivity.this, CardDetailActivity.class);
                intent.putExtra("CARD_INFO", cardListAdapter.get(position));
                intent.putExtra("CARD_POSITION", position);

                startActivityForResult(intent, REQUEST_CARD_DETAIL);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });


        mImageHeadicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean == null) {
                    return;
                }
                // The viewer is given a one-element list and opened at index 0, showing just the
                // head image.
                List<String> urlList = new ArrayList<String>();
                urlList.add(userBean.getPicImg());
                BigImagePagerActivity.startImagePagerActivity(UserDetailActivity.this, urlList, 0);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult:onActivityResult=" + requestCode + " resultCode=" + resultCode);
        // Only results from the card detail screen that finished with RESULT_OK update the list.
        if (requestCode == REQUEST_CARD_DETAIL && resultCode == RESULT_OK) {
            CardItem item = (CardItem) data.getSerializableExtra("CARD_INFO");
            int position = data.getIntExtra("CARD_POSITION", -1);
            // -1 means the detail screen returned no row index, so there is no row to replace.
            if (-1 == position)
                return;
            // The edited card from the detail screen overwrites the old item at the same index,
            // then the adapter is told to redraw.
            cardListAdapter.replaceAt(position, item);
            cardListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a follow or unfollow request, depending on the current state. It stops early when no
     * profile is loaded, when nobody is logged in, or when the viewed user is the logged-in user.
     */
    private void focusRequest() {
        if (userBean == null) {
            return;
        }

        if (!AppCache.getInstance().hasLogin()) {
            showLongToast("请先登录");
            return;
        }

        // The operation comes from the state before the click: already following sends DELETE,
        // otherwise CREATE.
        String operationType = userBean.isFollow ? "DELETE" : "CREATE";
        followExpertRequest.sourceUserId = AppCache.getInstance().getUserId();
        followExpertRequest.setOperationType(operationType);
        followExpertRequest.targetUserId = userId;
        if (followExpertRequest.sourceUserId.equals(followExpertRequest.targetUserId)) {
            ((BaseActivity) mContext).showLongToast("不能关注自己!");
            return;
        }
        showLoadingDialog();
        Api.getHost().followUser(followExpertRequest.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("网络异常,请稍后重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();

                if (respose == null) {
                    showLongToast("网络异常,请稍后重试!");
                    return;
                }

                if (respose.success()) {
                    showLongToast("操作成功");
                    UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
                    // isFollow still holds the pre-request state here; it is flipped only after
                    // the counters. Example: following with fansCount 10, a successful DELETE
                    // gives fansCount 9, lowers the logged-in user's followCount by one, and sets
                    // isChange to true.
                    if(userBean.isFollow){
                        curUserInfo.followCount--;
                        userBean.fansCount--;
                        isChange = true;
                    }else{
                        userBean.fansCount++;
                        isChange = false;
                        curUserInfo.followCount++;
                    }
                    // Writes the adjusted counters back to the cache and posts an event so other
                    // screens listening for relation-count changes can refresh.
                    AppCache.getInstance().setCurUserInfo(curUserInfo);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_UPDATE_USER_RELATIONCOUNT,""));
                    userBean.isFollow = !userBean.isFollow;
                    updateFocusView();

                } else {
                    showLongToast(respose.message);
                }
            }
        });
    }

    private void updateFocusView() {
        // The field is null once the view binding has been released, so a response arriving after
        // that is ignored.
        if (txtFocus == null)
            return;

        if (userBean.isFollow) {
            txtFocus.setText("已关注");
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its natural size first; the icon is placed above the text.
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(), hasCollectDrawable.getMinimumHeight());
            txtFocus.setCompoundDrawables(null, hasCollectDrawable, null, null);
        } else {
            txtFocus.setText("关注");
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(), collectDrawble.getMinimumHeight());

            txtFocus.setCompoundDrawables(null, collectDrawble, null, null);

        }


        // Prefixing with "" passes a String; TextView.setText(int) would treat the number as a
        // string resource id.
        txtFans.setText("" + userBean.fansCount);
    }

    /**
     * Fills the header from userBean. The location line starts as province, city and district
     * joined with no separator, for example "A"+"B"+"C" gives "ABC". For non-experts it is then
     * replaced by the address or hidden, and for experts by the work unit.
     */
    private void updateUserInfo() {
        provinceInfo = new ProvinceInfo();                  // 省名
        provinceInfo.provinceName = userBean.getProvinceName();

        cityInfo = new CityInfo();
        cityInfo.cityName = userBean.getCityName();                                // 市名

        districtInfo = new DistrictInfo();
        districtInfo.districtName = userBean.getDistrictName();                    // 区名

        mTxtNickname.setText(userBean.getNickName());

        // Only the exact value "MALE" selects the male icon; any other value, including null,
        // shows the female one.
        if ("MALE".equals(userBean.getSex())) {
            mImageSex.setImageResource(R.mipmap.nan);
        } else {
            mImageSex.setImageResource(R.mipmap.nv);
        }


        if (StringUtils.isNotEmpty(userBean.getPicImg())) {
            setHeadIcon(userBean.getPicImg());
        }

        if (provinceInfo != null && StringUtils.isNotEmpty(provinceInfo.provinceName)) {
            mTxtLocation.setText(provinceInfo.provinceName + cityInfo.cityName + districtInfo.districtName);
        } else {
            mTxtLocation.setVisibility(View.GONE);
        }

        // Non-expert profile: the certification badge is hidden, the intro text takes the crops
        // line or hides it when empty, and the address overrides or hides the location line.
        if (userBean.expert == null) {
            mImageRenzheng.setVisibility(View.INVISIBLE);
            if (StringUtils.isEmpty(userBean.getIntro())) {
                txtCrops.setVisibility(View.GONE);
            } else {
                txtCrops.setText(userBean.getIntro());
            }

            if (StringUtils.isNotEmpty(userBean.getAddress())) {
                mTxtLocation.setText(userBean.getAddress());
                mTxtLocation.setVisibility(View.VISIBLE);
            } else {
                mTxtLocation.setVisibility(View.GONE);
            }
        } else {

            // Expert profile: the toolbar gains a right-hand action that opens the expert detail
            // screen with the expert's id.
            setToolBarInfo(true, "他的社区", "专家主页", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserDetailActivity.this, ExpertDetailActivity.class);
                    intent.putExtra("EXPERT_ID", userBean.expert.getId());

                    startActivity(intent);
                }
            });

            // Clears the location line's icons before it shows the expert's work unit in place of
            // the region text.
            mTxtLocation.setCompoundDrawables(null, null, null, null);
            mTxtLocation.setText(userBean.expert.getWorkUnit());
            mImageRenzheng.setVisibility(View.VISIBLE);

            // The expert's crops are stored as a JSON array string and parsed into a list of crop
            // beans.
            ArrayList<CropTypeBean> cropTypeBeanList = JsonUtils.fromJson(userBean.expert.getCrops(),
                    new TypeToken<List<CropTypeBean>>() {
                    }.getType());

            if (cropTypeBeanList != null && cropTypeBeanList.size() > 0) {
                String crops = "";
                // size counts the items still to come after the current one, so only the last item
                // gets no trailing comma; three crops "X", "Y", "Z" produce "X,Y,Z".
                int size = cropTypeBeanList.size() - 1;
                for (CropTypeBean cropTypeBean : cropTypeBeanList) {
                    if (size == 0) {
                        crops += cropTypeBean.getCropName();
                    } else {
                        crops += cropTypeBean.getCropName() + ",";
                    }
                    size--;
                }

                txtCrops.setText(crops);
            } else {
                // A null or empty parsed list shows the "no specialty crops" placeholder.
                txtCrops.setText("暂无擅长作物");
            }
        }
    }

    private void setHeadIcon(String imageUrl) {
        Logger.d("setHeadIcon:" + imageUrl);
        // Loads the image from the URL with a circular crop transform into the head icon view.
        Glide.with(mContext).load(imageUrl).bitmapTransform(new GlideCircleTransfromUtil(mContext)).into(mImageHeadicon);
    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the back icon: when a change was recorded and a position exists, it
        // sets the result before finishing.
        if (isChange && keyCode == KeyEvent.KEYCODE_BACK && position > -1) {
            Intent intent = new Intent();
            intent.putExtra("USER_POSITION", position);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void scrolltoTop() {

    }

    @Override
    public void returnCardListData(List<CardItem> cardItemList) {
        // irc is null once the binding is released, so a page arriving after the screen is torn
        // down is dropped.
        if (irc == null) {
            return;
        }
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (cardItemList == null || cardItemList.size() == 0) +
                " cardItemList=" + cardItemList);

        // An empty result on the first load or during a refresh changes nothing. An empty later
        // page falls through, where its size is below PAGE_SIZE, so load-more is disabled and the
        // end footer is shown.
        if ((cardItemList == null || cardItemList.size() == 0)) {
            if (cardListAdapter.getPageBean().isRefresh() || mStartPage == 0) {
                //首次加载数据就为空
                return;
            }
        }

        if (cardItemList != null) {
            // A full page of 20 or more means more may exist. The offset advances by 20 each time:
            // 0, 20, 40.
            if (cardItemList.size() >= AppConstant.PAGE_SIZE) {
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                mStartPage += AppConstant.PAGE_SIZE;

            } else {
                // A short page is the last one: load-more is switched off and the footer shows the
                // end state, and mStartPage is not advanced.
                irc.setLoadMoreEnabled(false);
                irc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // The page bean's refresh flag decides the mode: refresh replaces the whole list and
            // stops the spinner, load-more appends.
            if (cardListAdapter.getPageBean().isRefresh()) {
                irc.setRefreshing(false);
                cardListAdapter.replaceAll(cardItemList);
            } else {
                cardListAdapter.addAll(cardItemList);
            }
        }
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Clearing the refresh flag makes returnCardListData append the next page instead of
        // replacing the list.
        cardListAdapter.getPageBean().setRefresh(false);
        irc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        // Requests the page starting at mStartPage, which returnCardListData advanced after the
        // last full page.
        mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
    }

    /**
     * Filled in initView with the starting card type and read back by onRefresh.
     */
    private String initCardType;

    @Override
    public void onRefresh() {
        // Restores the starting type, resets the offset to 0 and sets refresh mode, so the answer
        // replaces the list from the first page.
        cardType = initCardType;
        cardListAdapter.getPageBean().setRefresh(true);
        mStartPage = 0;
        irc.setRefreshing(true);
        mPresenter.getCardListDataRequest(cardType, mStartPage, "", userId);
    }
}
