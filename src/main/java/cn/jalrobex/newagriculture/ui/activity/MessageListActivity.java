/*
 * Shows the current user's system messages as a paged list with pull-to-refresh, and opens a
 * tapped message in a web view. initView builds the list and asks for the first page. onRefresh
 * and onLoadMore set the adapter's page-bean refresh flag and then call requestMessageList, whose
 * asynchronous callback hands the returned page to updateListView. That flag decides whether
 * results replace the list or extend it, and which indicator is reset when a request fails.
 * mStartPage holds the page number sent next.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.MessageInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.ui.adapter.MessageListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.aspsine.irecyclerview.widget.RecycleViewDivider;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.FullyLinearLayoutManager;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MessageListActivity extends BaseActivity implements
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.loadedTip)
    LoadingTip mLoadedTip;

    private MessageListAdapter messageListAdapter;
    private List<MessageInfo> datas = new ArrayList<MessageInfo>();
    /**
     * A 1-based page index, sent as pageNumber. onRefresh resets it to 1, and updateListView
     * raises it only after a full page arrives.
     */
    private int mStartPage = 1;

    @Override
    public void initPresenter() {

    }

    /**
     * This map is reused for every request. Each call overwrites the same three keys, so no value
     * from an earlier page is left behind.
     */
    Map<String, String> requestMap = new HashMap<String, String>();

    private void requestMessageList() {
        // The reply arrives in the callback, and every path there dismisses the dialog opened
        // here.
        showLoadingDialog();
        requestMap.put("userId", AppCache.getInstance().getUserId());
        requestMap.put("pageNumber", String.valueOf(mStartPage));
        requestMap.put("pageSize", "20");

        String json = JsonUtils.toJson(requestMap);
        Logger.d("JSON=" + json);
        // The refresh flag read in both callbacks was set by onRefresh or onLoadMore before this
        // call. A failure therefore stops the pull spinner after a refresh, or marks the footer as
        // ERROR after a load-more.
        Api.getHost().getSystemMessage(json).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<MessageInfo>>>() {
            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<MessageInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                if (messageListAdapter.getPageBean().isRefresh()) {
                    mIrc.setRefreshing(false);
                } else {
                    mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                }
                showLongToast("网络异常,请稍后再试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<MessageInfo>>> call, BaseRespose<BaseListResponse<MessageInfo>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A reply with no body or no content is handled exactly like a network failure.
                if (response == null || response.content == null) {
                    if (messageListAdapter.getPageBean().isRefresh()) {
                        mIrc.setRefreshing(false);
                    } else {
                        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                    }
                    showLongToast("网络异常,请稍后再试!");
                    return;
                }
                updateListView(response.content.resultlist);
            }
        });
    }

    /**
     * The parameter hides the datas field, so inside this method datas means the page just
     * received, not the list given to the adapter.
     */
    public void updateListView(List<MessageInfo> datas) {
        // The ViewBinding nulls mIrc on unbind, so a reply that arrives after the views are
        // released is dropped here.
        if (mIrc == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<MessageInfo>();
        }
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (datas == null || datas.size() == 0)
                + " userList=" + datas);
        // The empty tip appears only when a first or refreshed page comes back empty. An empty
        // later page only ends paging.
        if ((datas == null || datas.size() == 0)
                && (messageListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            mLoadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        }
        if (datas != null) {
            // Worked example: if page 1 returns exactly PAGE_SIZE items, mStartPage becomes 2 and
            // the footer is hidden. Any shorter page, including an empty one, turns off load-more
            // and shows the end footer.
            if (datas.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                mIrc.setLoadMoreEnabled(false);
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }

            // A refresh replaces the adapter's contents and stops the pull spinner, while a
            // load-more appends the new items.
            if (messageListAdapter.getPageBean().isRefresh()) {
                mIrc.setRefreshing(false);
                messageListAdapter.replaceAll(datas);
            } else {
                messageListAdapter.addAll(datas);
            }
        }
    }


    @Override
    public void initView() {
        setToolBarInfo(true, "我的消息", null, null);

        mIrc.setLayoutManager(new FullyLinearLayoutManager(this));
        datas.clear();

        messageListAdapter = new MessageListAdapter(MessageListActivity.this, datas);
        mIrc.setAdapter(messageListAdapter);

        mIrc.setOnRefreshListener(this);
        mIrc.setOnLoadMoreListener(this);
        mIrc.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        // The new adapter was built over the list cleared just above, so when it reports no items
        // the first request goes out with page 1.
        if (messageListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestMessageList();
        }

        messageListAdapter.setOnItemClickListener(new OnItemClickListener<MessageInfo>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, MessageInfo message, int position) {
                // The message id and title are read from the datas field at the tapped position,
                // and are then used to fetch the message body.
                loadMessageDetail(datas.get(position).id, datas.get(position).title);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View itemView, MessageInfo message, int position) {
                return false;
            }
        });
    }

    /**
     * title is final so that the anonymous callback can pass it on to the detail screen.
     */
    private void loadMessageDetail(String messageId, final String title) {
        showLoadingDialog();
        Map map = new HashMap<String, String>();
        map.put("userId", AppCache.getInstance().getUserId());
        map.put("messageId", messageId);
        String json = JsonUtils.toJson(map);
        Api.getHost().getMessageDetail(json).enqueue(new BaseCallBack<BaseRespose<MessageInfo>>() {
            @Override
            public void onFailure(Call<BaseRespose<MessageInfo>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("加载异常,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<MessageInfo>> call, BaseRespose<MessageInfo> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // && binds tighter than ||, so a null reply, or a successful reply with no
                // content, is treated as an error. A failed reply falls through and shows the
                // server's message.
                if (response == null || response.success() && response.content == null) {
                    showLongToast("加载异常,请重试!");
                    return;
                }
                if (response.success()) {
                    String content = response.content.content;
                    // The message body travels as the content extra, and WebViewActiviy shows it
                    // together with the title.
                    Intent i = new Intent(MessageListActivity.this, WebViewActiviy.class);
                    i.putExtra("title", title);
                    i.putExtra("content", content);
                    startActivity(i);
                } else {
                    showLongToast(response.message);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is turned back on because any earlier short page switched it off.
        mIrc.setLoadMoreEnabled(true);
        mIrc.setRefreshing(true);
        messageListAdapter.getPageBean().setRefresh(true);
        // The page is reset before the request is sent, so pageNumber goes out as 1 and the reply
        // replaces the list.
        mStartPage = 1;
        requestMessageList();
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Clearing the flag makes the reply append to the list, and makes a failure mark the
        // footer as ERROR instead of touching the pull spinner.
        messageListAdapter.getPageBean().setRefresh(false);
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        // 请求网络获取下一页的数据
        requestMessageList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }
}
