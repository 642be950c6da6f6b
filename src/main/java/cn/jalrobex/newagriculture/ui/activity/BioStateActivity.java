/*
 * Shows a screen with an image banner loaded from the server and three entries that lead to
 * further content. initPresenter requests the banner items, and on success initBanner fills the
 * lists and starts the banner; onStart and onStop then resume and pause its auto-play. The first
 * entry opens a product list. The other two entries call openWebPage with a type string; it
 * fetches the first matching item and opens its title and content in a web view screen. Every
 * request shows the loading dialog first and dismisses it on both success and failure.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.WebInfo;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BannerBean;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.weight.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class BioStateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.banner_layout)
    RelativeLayout mBannerLayout;
    /**
     * bannerBeanList and titleList are filled together in initBanner, one entry per banner item
     * and in the same order. Only bannerBeanList is handed to the banner.
     */
    private List<BannerBean> bannerBeanList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    @BindView(R.id.banner)
    Banner bannerPagers;
    @BindView(R.id.relay_kycg)
    RelativeLayout mRelayKycg;
    @BindView(R.id.relay_sccs)
    RelativeLayout mRelaySccs;
    @BindView(R.id.relay_zhyy)
    RelativeLayout mRelayZhyy;

    @BindView(R.id.login_mycollect_image)
    ImageView mLoginMycollectImage;

    @Override
    public void initPresenter() {
        showLoadingDialog();
        Api.getHost().findLoopPlay().enqueue(new BaseCallBack<BaseRespose<List<BannerBean>>>() {
            @Override
            public void onFailure(Call<BaseRespose<List<BannerBean>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<List<BannerBean>>> call, BaseRespose<List<BannerBean>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A null response or null content is shown as a network error. initBanner is then
                // never called, so the banner never starts; the three entries work all the same.
                if (null == response || null == response.content) {
                    showLongToast(R.string.net_error);
                    return;
                }
                initBanner(response.content);
            }
        });
    }

    /**
     * The request sends an empty title, the given applicationType, pageNumber "1" and pageSize
     * "1". Only the first item of the result list is used below.
     */
    private void openWebPage(String type) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("title", "");
        params.put("applicationType", type);
        params.put("pageNumber", "1");
        params.put("pageSize", "1");
        // The parameter map is serialized to one JSON string, and that string is the only argument
        // of the request.
        Api.getHost().findApplication(JsonUtils.toJson(params)).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<WebInfo>>>() {
            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<WebInfo>>> call, BaseRespose<BaseListResponse<WebInfo>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A missing response, missing content, missing list or empty list all end in the
                // network-error toast. As a result, get(0) below only runs on a list with at least
                // one item.
                if (null == response || null == response.content || null == response.content.resultlist || response.content.resultlist.size() == 0) {
                    showLongToast(R.string.net_error);
                    return;
                }
                WebInfo webInfo = response.content.resultlist.get(0);
                // The web view screen receives the item's title and content as the "title" and
                // "content" extras.
                Intent intent = new Intent(BioStateActivity.this, WebViewActiviy.class);
                intent.putExtra("title", webInfo.title);
                intent.putExtra("content", webInfo.content);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<WebInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }
        });
    }

    /**
     * Items are appended to lists that start empty, so after the first call both lists follow the
     * order of bannerBeans.
     */
    private void initBanner(List<BannerBean> bannerBeans) {
        bannerPagers.setBannerStyle(2);
        bannerPagers.setImageLoader(new GlideImageLoader());
        for (BannerBean bean : bannerBeans) {
            bannerBeanList.add(bean);
            titleList.add(bean.getTitle());
        }
        // The banner receives the BannerBean objects themselves, and the GlideImageLoader set
        // above loads the image for each one.
        bannerPagers.setImages(bannerBeanList);
        bannerPagers.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        bannerPagers.isAutoPlay(true);
        //设置轮播时间
        bannerPagers.setDelayTime(3000);
        bannerPagers.setIndicatorGravity(6);
        bannerPagers.start();
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "生防现状", null, null);
        // The entries do not depend on the banner, so they get their click listeners at once.
        mRelayKycg.setOnClickListener(this);
        mRelaySccs.setOnClickListener(this);
        mRelayZhyy.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Auto-play restarts each time the screen becomes visible, and onStop pauses it while the
        // screen is hidden.
        super.onStart();
        //开始轮播
        bannerPagers.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        bannerPagers.stopAutoPlay();
    }

    @Override
    public void onClick(View view) {
        // Only the three entries register this listener in initView, so the view id alone tells
        // which one was tapped.
        if (view.getId() == R.id.relay_kycg) {
            startActivity(new Intent(BioStateActivity.this, ProductListActivity.class));

        } else if (view.getId() == R.id.relay_sccs) {//生产厂商
            // "FACTORY" and "APPLICATION" are sent as the applicationType of the request.
            openWebPage("FACTORY");

        } else if (view.getId() == R.id.relay_zhyy) {//综合应用
            openWebPage("APPLICATION");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bio_state;
    }

}
