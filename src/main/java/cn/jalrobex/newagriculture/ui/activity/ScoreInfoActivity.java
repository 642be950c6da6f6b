/*
 * Shows the signed-in user's point total and a paged list of point records that grows as the user
 * scrolls. initPresenter reads the user id from AppCache and, only when it is present, sets up the
 * list and sends the first request. Each request sends the user id, the record offset mStartPage
 * and the page size as one JSON string. The callback passes the records and total to
 * returnScoreListData, which appends them and either moves the offset on or turns load-more off.
 * onLoadMore starts the next request, so the list loads one page at a time.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ScoreInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.ScoreResponse;
import cn.jalrobex.newagriculture.ui.adapter.ScoreListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 积分信息
 */
public class ScoreInfoActivity extends BaseActivity implements OnLoadMoreListener {
    @BindView(R.id.txt_score)
    TextView mTxtScore;
    @BindView(R.id.irc)
    IRecyclerView mIrc;

    private ScoreListAdapter scoreListAdapter;
    private List<ScoreInfo> datas = new ArrayList<>();
    /**
     * Offset of the next record to ask for; it starts at 0 and moves on by one page only after a
     * full page arrives, so a short or failed page never skips records.
     */
    private int mStartPage = 0;
    private String userId;

    @Override
    public void initView() {
        setToolBarInfo(true, "我的积分", "积分规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ScoreDetailActivity.class);
            }
        });
    }

    @Override
    public void initPresenter() {
        userId = AppCache.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)) {
            showLongToast("登录信息过期,请重新登录");
            // Returning here skips initScoreInfo, so the list never gets an adapter or a load-more
            // listener and no request is sent.
            return;
        }
        initScoreInfo();
        requestScoreInfo();
    }

    private void initScoreInfo() {
        mIrc.setLayoutManager(new LinearLayoutManager(this));
        scoreListAdapter = new ScoreListAdapter(this, datas);
        mIrc.setAdapter(scoreListAdapter);
        mIrc.setRefreshEnabled(false); //禁止下拉刷新
        // With refresh kept false, returnScoreListData always takes its addAll branch, so each
        // page is appended rather than replacing the list.
        scoreListAdapter.getPageBean().setRefresh(false);
        mIrc.setLoadMoreEnabled(true);//启动加载更多
        mIrc.setOnLoadMoreListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score_info;
    }

    private void requestScoreInfo() {
        // This local shadows the userId field and reads AppCache again on every page request.
        String userId = AppCache.getInstance().getUserId();
        Map requestMap = new HashMap();
        requestMap.put("userID", userId);
        // "start" is the record offset and "nums" the page size. nums must stay equal to the 20
        // that returnScoreListData uses to spot the last page.
        requestMap.put("start", mStartPage + "");
        requestMap.put("nums", AppConstant.PAGE_SIZE + "");
        Logger.d("Param:" + JsonUtils.toJson(requestMap));
        Api.getHost().getScoreInfo(JsonUtils.toJson(requestMap))
                .enqueue(new BaseCallBack<BaseRespose<ScoreResponse>>() {
                    @Override
                    public void onFailure(Call<BaseRespose<ScoreResponse>> call, Throwable e) {
                        super.onFailure(call, e);
                        showLongToast("获取积分信息失败,请重试!");
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose<ScoreResponse>> call, BaseRespose<ScoreResponse> respose) {
                        super.onBaseResponse(call, respose);
                        // A null response or body only shows a toast; the offset, the footer
                        // status and the list stay as they were.
                        if (respose == null || respose.content == null) {
                            showLongToast("获取积分信息失败,请重试!");
                            return;
                        }
                        returnScoreListData(respose.content.records, respose.content.totalIntegral);
                    }
                });
    }


    public void returnScoreListData(final List<ScoreInfo> scoreList, int totalIntegral) {
        // The bound views are nulled on unbind, so a response that arrives after that returns here
        // without touching the list.
        if (mIrc == null) return;//容错处理
        // A total of zero or less leaves the score text as it was.
        if (totalIntegral > 0) {
            mTxtScore.setText("积分:" + totalIntegral);
        }
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (scoreList == null || scoreList.size() == 0) + " cardItemList=" + (scoreList == null ? 0 : scoreList.size()));
        if ((scoreList == null || scoreList.size() == 0) && !scoreListAdapter.getPageBean().isRefresh()) {
            if (mStartPage == 0) {
            } else {
                //没有更多了
            }
        }

        // A null record list changes neither the offset nor the footer.
        if (scoreList != null) {
            // For example, with a page size of 10, ten records move mStartPage from 0 to 10 and
            // hide the footer, while seven records leave it at 0, turn load-more off and show the
            // end footer.
            if (scoreList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage += AppConstant.PAGE_SIZE;
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                //到了最后一页
                //禁止加载更多
                mIrc.setLoadMoreEnabled(false);
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }

            // The replace branch, which also stops the refresh spinner, runs only when the page
            // bean's refresh flag is true; this class always sets it false.
            if (scoreListAdapter.getPageBean().isRefresh()) {
                mIrc.setRefreshing(false);
                scoreListAdapter.replaceAll(scoreList);
            } else {
                scoreListAdapter.addAll(scoreList);
            }
        }
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Clears the refresh flag again before each request so the result is appended.
        scoreListAdapter.getPageBean().setRefresh(false);
        // The loading footer stays until returnScoreListData sets it to GONE or THE_END.
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestScoreInfo();
    }
}
