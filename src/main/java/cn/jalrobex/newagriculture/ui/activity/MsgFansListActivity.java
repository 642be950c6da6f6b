/*
 * Lists the users who follow the current user as a paged list with pull-to-refresh, and can fetch
 * a forum post and open it in CardDetailActivity. initView sets up the list and requests page 1.
 * Refresh and load-more set the adapter's page-bean refresh flag, then requestFansList sends a
 * UserListRequest whose reply goes to updateListView. The flag chooses between replacing and
 * appending, and decides which indicator is reset on failure. The screen reuses the message-list
 * layout, so it binds the same irc and loadedTip views.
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
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.request.UserListRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.ui.adapter.MsgFansListAdapter;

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

public class MsgFansListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irc)
    IRecyclerView mIrc;
    @BindView(R.id.loadedTip)
    LoadingTip mLoadedTip;

    private MsgFansListAdapter fansListAdapter;
    private List<UserInfo> datas = new ArrayList<UserInfo>();
    /**
     * Holds the 1-based page number sent next. It goes back to 1 on refresh and rises only after a
     * full page.
     */
    private int mStartPage = 1;

    @Override
    public void initPresenter() {

    }

    Map<String, String> requestMap = new HashMap<String, String>();

    private void requestFansList() {
        showLoadingDialog();
        // The request is a typed object, not a map. Its pageSize is AppConstant.PAGE_SIZE, the
        // same constant updateListView compares against to decide whether another page exists.
        UserListRequest request = new UserListRequest();
        request.pageNumber = mStartPage;
        request.pageSize = AppConstant.PAGE_SIZE;
        request.userId = AppCache.getInstance().getUserId();
        // relationType selects which related users the server returns; this screen asks for fans.
        request.relationType = "fans";

        String json = JsonUtils.toJson(request);
        Api.getHost().getUserList(json).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<UserInfo>>>() {
            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<UserInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                // A failure stops the pull spinner after a refresh, or marks the footer as ERROR
                // after a load-more.
                if (fansListAdapter.getPageBean().isRefresh()) {
                    mIrc.setRefreshing(false);
                } else {
                    mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                }
                showLongToast("网络异常,请稍后再试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<UserInfo>>> call, BaseRespose<BaseListResponse<UserInfo>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A reply with no body or no content is handled like a network failure.
                if (response == null || response.content == null) {
                    if (fansListAdapter.getPageBean().isRefresh()) {
                        mIrc.setRefreshing(false);
                    } else {
                        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
                    }
                    showLongToast("网络异常,请稍后再试!");
                    return;
                }

                // A missing list on a refresh adds a no-fans toast. updateListView still runs with
                // the null and shows the empty tip.
                if (response.content.resultlist == null && fansListAdapter.getPageBean().isRefresh()) {
                    showLongToast("暂无粉丝");
                }
                updateListView(response.content.resultlist);
            }
        });
    }

    /**
     * The parameter hides the datas field, so below it means the page just received.
     */
    public void updateListView(List<UserInfo> datas) {
        // mIrc is nulled on unbind, so replies that arrive after the views are released stop here.
        if (mIrc == null) {
            return;
        }
        if (datas == null) {
            // Turning null into an empty list makes the size checks below treat a missing list as
            // an empty page.
            datas = new ArrayList<UserInfo>();
        }
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (datas == null || datas.size() == 0)
                + " userList=" + datas);
        // The empty tip appears only for an empty first or refreshed page. An empty later page
        // only ends paging.
        if ((datas == null || datas.size() == 0)
                && (fansListAdapter.getPageBean().isRefresh() || mStartPage == 1)) {
            mLoadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        }

        if (datas != null) {
            // Worked example: if page 1 returns PAGE_SIZE users, mStartPage becomes 2 and the
            // footer is hidden. A shorter page turns off load-more and shows the end footer.
            if (datas.size() >= AppConstant.PAGE_SIZE) {
                mStartPage++;
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                mIrc.setLoadMoreEnabled(false);
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            // A refresh replaces the rows and stops the spinner, while a load-more appends the
            // rows.
            if (fansListAdapter.getPageBean().isRefresh()) {
                mIrc.setRefreshing(false);
                fansListAdapter.replaceAll(datas);
            } else {
                fansListAdapter.addAll(datas);
            }
        }
    }


    /**
     * Adds a divider between rows. Each call adds one more decoration, and initView calls it once.
     */
    private void setItemDecoration() {
        mIrc.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "收到的粉丝", null, null);

        // A vertical layout that is not reversed, so the first page appears at the top.
        mIrc.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        datas.clear();
        setItemDecoration();
        fansListAdapter = new MsgFansListAdapter(MsgFansListActivity.this, datas);
        mIrc.setAdapter(fansListAdapter);

        mIrc.setOnRefreshListener(this);
        mIrc.setOnLoadMoreListener(this);
        // When the freshly built adapter holds no items, loading starts from page 1.
        if (fansListAdapter.getSize() <= 0) {
            mStartPage = 1;
            requestFansList();
        }

        // Taps on a fan are accepted but do nothing. Long clicks return false, so they are not
        // consumed.
        fansListAdapter.setOnItemClickListener(new OnItemClickListener<UserInfo>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, UserInfo userInfo, int position) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View itemView, UserInfo userInfo, int position) {
                return false;
            }
        });
    }

    /**
     * Fetches one post for the current user by forum id. On success, it opens CardDetailActivity
     * with the returned CardItem under the CARD_INFO extra.
     */
    private void requestCardDetail(String forumId) {
        showLoadingDialog();
        String userId = AppCache.getInstance().getUserId();
        Map<String, String> map = new HashMap<String, String>();
        // This request uses the keys userID and forumID, spelled differently from the userId key
        // used by the other requests.
        map.put("userID", userId);
        map.put("forumID", forumId);

        Api.getHost().getCardDetail(JsonUtils.toJson(map)).enqueue(new BaseCallBack<BaseRespose<CardItem>>() {
            @Override
            public void onFailure(Call<BaseRespose<CardItem>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("获取帖子信息失败,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<CardItem>> call, BaseRespose<CardItem> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A null reply, or a reply with no content, gets the same toast as a network
                // failure.
                if (response == null || response.content == null) {
                    showLongToast("获取帖子信息失败,请重试!");
                    return;
                }
                // A reply that reports failure shows the server's own message instead of opening
                // the detail screen.
                if (response.success()) {
                    Intent i = new Intent(MsgFansListActivity.this, CardDetailActivity.class);
                    i.putExtra("CARD_INFO", response.content);
                    startActivity(i);
                } else {
                    showLongToast(response.message);
                }
            }
        });


    }

    @Override
    public void onRefresh() {
        // Load-more is switched back on because an earlier short page may have disabled it.
        mIrc.setLoadMoreEnabled(true);
        mIrc.setRefreshing(true);
        fansListAdapter.getPageBean().setRefresh(true);
        // The page is reset before the request is sent, so the reply is page 1 and replaces the
        // list.
        mStartPage = 1;
        requestFansList();
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Clearing the flag makes the reply append, and makes a failure mark the footer as ERROR.
        fansListAdapter.getPageBean().setRefresh(false);
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        // 请求网络获取下一页的数据
        requestFansList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }
}
