/*
 * Shows a paged list of posts for the current user, with pull-to-refresh, and opens a post's
 * detail screen when a row is tapped. initView sets up the list and adapter and sends the first
 * request. onRefresh and onLoadMore set the adapter's page-bean refresh flag and then call
 * requestCardList, whose callback passes the data to updateListView. mStartPage is the shared
 * offset: refresh resets it to 0, and only a full page moves it forward. The refresh flag decides
 * whether results replace or extend the list, and which indicator to stop after an error.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.InviteCardListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.aspsine.irecyclerview.widget.RecycleViewDivider;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteCardListActivity extends BaseActivity implements  OnRefreshListener ,OnLoadMoreListener {

    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.loadedTip)
    LoadingTip mLoadedTip;
    private InviteCardListAdapter cardListAdapter;
    /**
     * Backing list given to the adapter; initView clears it before building the adapter.
     */
    private List<CardItem> datas = new ArrayList<>();
    /**
     * Offset sent as "start" in the next request; it grows by PAGE_SIZE for each full page
     * received.
     */
    private int mStartPage = 0;
    Map<String,String> requestMap = new HashMap<>();

    /**
     * Builds the query as a JSON string from the current user id, a fixed count, a type and
     * mStartPage, then sends it asynchronously. Call it only after initView, because the callbacks
     * read cardListAdapter.
     */
    private void requestCardList() {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userid", AppCache.getInstance().getUserId());
        map.put("nums","20");
        map.put("type","7");
        map.put("start", String.valueOf(mStartPage));
        map.put("expertUserId", AppCache.getInstance().getUserId());
        String param = JsonUtils.toJson(map);
        Logger.d("param=" + param);
        Api.getHost().getCardList(param).enqueue(new Callback<BaseRespose<List<CardItem>>>() {
            @Override
            public void onResponse(Call<BaseRespose<List<CardItem>>> call, Response<BaseRespose<List<CardItem>>> response) {
                dismissLoadingDialog();
                // A missing body or content is handled like a failure. It stops the indicator that
                // matches the refresh flag and shows a toast. The list is left as it was.
                if (response == null || response.body() == null || response.body().content == null) {
                    if (cardListAdapter.getPageBean().isRefresh()) {
                        mIrc.setRefreshing(false);
                    } else {
                        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                    }
                    showLongToast("暂无数据!");
                } else {
                    List<CardItem> cardList = response.body().content;
                    updateListView(cardList);
                }
            }

            @Override
            public void onFailure(Call<BaseRespose<List<CardItem>>> call, Throwable t) {
                dismissLoadingDialog();
                if (cardListAdapter.getPageBean().isRefresh()) {
                    mIrc.setRefreshing(false);
                } else {
                    mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                }
                showLongToast("网络异常,请稍后再试!");
            }
        });
    }

    public void updateListView(List<CardItem> cardList) {
        // The callback can arrive after the views are unbound, when mIrc is null; in that case the
        // result is dropped.
        if (mIrc == null)
            return;

        Logger.d("returnCardListData:mStartPage=" + mStartPage  + " " + (cardList == null || cardList.size() == 0) + " userList=" + cardList);
        if (cardList == null || cardList.size() == 0) {
            // An empty result shows the empty tip only on a refresh or on the first page. An empty
            // later page keeps the rows already shown.
            if (cardListAdapter.getPageBean().isRefresh() || mStartPage == 0) {
                mLoadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
            }
        }
        if (cardList != null) {
            // A full page means more may follow. For example, start 0 returning PAGE_SIZE items
            // moves start to PAGE_SIZE for the next load. A shorter page turns load-more off and
            // shows the end footer.
            if (cardList.size() >= AppConstant.PAGE_SIZE) {
                mStartPage = mStartPage + AppConstant.PAGE_SIZE;
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                mIrc.setLoadMoreEnabled(false);
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // A refresh replaces the adapter's contents; a load-more appends to them.
            if (cardListAdapter.getPageBean().isRefresh()) {
                mIrc.setRefreshing(false);
                cardListAdapter.replaceAll(cardList);
            } else {
                cardListAdapter.addAll(cardList);
            }
        }
    }
    private void setItemDecoration() {
        mIrc.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 0, 0));
    }
    @Override
    public void initView() {
        setToolBarInfo(true, "邀请我的帖子",null,null);
        mIrc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        datas.clear();
        setItemDecoration();
        cardListAdapter = new InviteCardListAdapter(this, datas);
        mIrc.setAdapter(cardListAdapter);
        mIrc.setOnRefreshListener(this);
        mIrc.setOnLoadMoreListener(this);
        // Fetches the first page from offset 0 when the adapter holds no rows.
        if (cardListAdapter.getSize() <= 0) {
            mStartPage = 0;
            requestCardList();
        }

        cardListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object obj, int position) {
                Intent intent = new Intent(InviteCardListActivity.this, CardDetailActivity.class);
                // Passes the tapped row's item to the detail screen under the key CARD_INFO.
                intent.putExtra("CARD_INFO",cardListAdapter.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object obj, int position) {
                return false;
            }});
    }

    /**
     * Fetches one post by forum id and opens the detail screen with it under CARD_INFO. A failed
     * call or a null response or content shows a toast instead. A response whose success() is
     * false shows its own message.
     */
    private void requestCardDetail(String forumId) {
        showLoadingDialog();
        String userID = AppCache.getInstance().getUserId();
        Map<String,String> map = new HashMap<>();
        map.put("userID",userID);
        map.put("forumID",forumId);
        Api.getHost().getCardDetail(JsonUtils.toJson(map)).enqueue(new BaseCallBack<BaseRespose<CardItem>>() {
            @Override
            public void onFailure(Call<BaseRespose<CardItem>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("获取帖子信息失败,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<CardItem>> call, BaseRespose<CardItem> respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null || respose.content == null) {
                    showLongToast("获取帖子信息失败,请重试!");
                } else {
                    if (respose.success()) {
                        Intent intent = new Intent(InviteCardListActivity.this, CardDetailActivity.class);
                        intent.putExtra("CARD_INFO",respose.content);
                        startActivity(intent);
                    } else {
                        showLongToast(respose.message);
                    }
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void onRefresh() {
        cardListAdapter.getPageBean().setRefresh(true);
        // Resets paging and turns load-more back on, since an earlier short page may have turned
        // it off.
        mStartPage = 0;
        mIrc.setRefreshing(true);
        mIrc.setLoadMoreEnabled(true);
        requestCardList();
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        cardListAdapter.getPageBean().setRefresh(false);
        // Leaves mStartPage unchanged, so the request asks for the page after the last full one.
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        requestCardList();
    }
}
