/*
 * Requests the praises for the cached user id, sending it as a JSON body, and flattens each
 * returned record's reply-user list into the single list the adapter shows. initView has to run
 * first, because it builds the adapter and sets the refresh listener before it sends the first
 * request. A refresh repeats the same request. Every response, failure or success, dismisses the
 * loading dialog.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardCommentRec;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.ui.adapter.PraisedListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.widget.RecycleViewDivider;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonwidget.FullyLinearLayoutManager;
import com.jalrobex.common.commonwidget.LoadingTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Praises received on the current user's comments: one row per praising user. The list is not
 * paged (recvPraisedList), so only pull-to-refresh reloads it.
 */
public class PraisedListActivity extends BaseActivity implements OnRefreshListener {

    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.loadedTip)
    LoadingTip mLoadedTip;

    private PraisedListAdapter praisedListAdapter;
    /**
     * Starts empty and is handed to the adapter in initView; later results reach the adapter
     * through replaceAll.
     */
    private List<CardCommentRec.ReplyUserListBean> datas = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    /**
     * The callback calls updateListView only when both the response and its content are non-null;
     * otherwise it shows the network error toast.
     */
    private void requestPraisedList() {
        showLoadingDialog();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("userID", AppCache.getInstance().getUserId());
        Api.getHost().receivePraised(JsonUtils.toJson(requestMap))
                .enqueue(new BaseCallBack<BaseRespose<BaseListResponse<CardCommentRec>>>() {
                    @Override
                    public void onFailure(Call<BaseRespose<BaseListResponse<CardCommentRec>>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissLoadingDialog();
                        showLongToast("网络异常,请稍后再试!");
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose<BaseListResponse<CardCommentRec>>> call,
                                               BaseRespose<BaseListResponse<CardCommentRec>> response) {
                        super.onBaseResponse(call, response);
                        dismissLoadingDialog();
                        if (response == null || response.content == null) {
                            showLongToast("网络异常,请稍后再试!");
                            return;
                        }
                        updateListView(response.content.recvPraisedList);
                    }
                });
    }

    /**
     * Returns early when the bound list view is null. Example: two records with 3 reply users and
     * a null reply list give 3 rows; a null recList gives none.
     */
    public void updateListView(List<CardCommentRec> recList) {
        if (mIrc == null) {
            return;
        }
        List<CardCommentRec.ReplyUserListBean> list = new ArrayList<>();
        if (recList != null) {
            for (CardCommentRec rec : recList) {
                if (rec.replyUserList != null) {
                    list.addAll(rec.replyUserList);
                }
            }
        }
        // An empty result shows the empty tip instead of the finished state.
        mLoadedTip.setLoadingTip(list.size() == 0 ? LoadingTip.LoadStatus.empty : LoadingTip.LoadStatus.finish);
        // Stops the pull-to-refresh spinner that onRefresh started.
        mIrc.setRefreshing(false);
        praisedListAdapter.replaceAll(list);
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "收到的赞", null, null);
        mIrc.setLayoutManager(new FullyLinearLayoutManager(this));
        // Cleared before the adapter is built over it, so the first screen starts with no rows.
        datas.clear();
        mIrc.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        praisedListAdapter = new PraisedListAdapter(this, datas);
        mIrc.setAdapter(praisedListAdapter);
        mIrc.setOnRefreshListener(this);
        // Load-more is off, so onRefresh is the only way to send another request.
        mIrc.setLoadMoreEnabled(false);
        requestPraisedList();
    }

    @Override
    public void onRefresh() {
        // The spinner stays on while the request runs; updateListView turns it off.
        mIrc.setRefreshing(true);
        requestPraisedList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }
}
