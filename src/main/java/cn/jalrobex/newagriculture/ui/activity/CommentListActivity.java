/*
 * Shows the current user's received forum replies in a pull-to-refresh, load-more list and opens
 * the replied post when a row is tapped. Refresh and load-more set the adapter's page-bean refresh
 * flag, then call requestCommentList. That method posts the user id, offset and page size as JSON.
 * Its callbacks read the flag again to decide whether to stop the refresh spinner or set the
 * footer state. updateListView replaces or appends rows and advances mStartPage only when a full
 * page of 20 arrives.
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
import cn.jalrobex.newagriculture.bean.CommentMsgInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.UserCommentListResponse;
import cn.jalrobex.newagriculture.ui.adapter.CommentListAdapter;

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

public class CommentListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


  @BindView(R.id.irc) IRecyclerView mIrc;
  @BindView(R.id.loadedTip) LoadingTip mLoadedTip;
  private CommentListAdapter commentListAdapter;
  private List<CommentMsgInfo> datas = new ArrayList<>();
  /**
   * Offset of the next page sent as "start". It grows by 20 per full page and is reset to 0 by
   * initView and onRefresh.
   */
  private int mStartPage = 0;

  /**
   * Shared by every list request. Each call overwrites the same three keys, so the map never holds
   * stale values from an earlier page.
   */
  Map<String,String> requestMap=new HashMap<String,String>();

  @Override
  public void initPresenter() {

  }
  /**
   * The response is handled on the callback, so the refresh flag must not change between sending
   * and receiving.
   */
  private void requestCommentList(){

    showLoadingDialog();
    requestMap.put("userID", AppCache.getInstance().getUserId());
    requestMap.put("start",String.valueOf(mStartPage));
    requestMap.put("nums", "20");

    String json= JsonUtils.toJson(requestMap);
    Logger.d("JSON="+json);


    Api.getHost().userForumReplayList(json)
        .enqueue(new BaseCallBack<BaseRespose<UserCommentListResponse>>(){

          @Override public void onFailure(Call<BaseRespose<UserCommentListResponse>> call,
              Throwable e) {
            super.onFailure(call, e);
            dismissLoadingDialog();

            // A failed refresh only stops the spinner. A failed load-more shows the footer's error
            // state so the user can retry.
            if (commentListAdapter.getPageBean().isRefresh()) mIrc.setRefreshing(false); else mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
            showLongToast("网络异常,请稍后再试!");
          }

          @Override public void onBaseResponse(Call<BaseRespose<UserCommentListResponse>> call,
              BaseRespose<UserCommentListResponse> respose) {
            super.onBaseResponse(call, respose);
            dismissLoadingDialog();
            if(respose==null||respose.content==null){
              if (commentListAdapter.getPageBean().isRefresh()) mIrc.setRefreshing(false); else mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
              showLongToast("网络异常,请稍后再试!");
              return;
            }else if(respose.content.replyList==null&&commentListAdapter.getPageBean().isRefresh()) {
              showLongToast("暂无收到的评论");
            }
            updateListView(respose.content.replyList);
          }
        });

  }
  public void updateListView(List<CommentMsgInfo> list) {
    // The callback can arrive after the views are unbound. A null list view means there is nothing
    // left to update.
    if (mIrc == null) return;
    if (list == null) list = new ArrayList<>();
    Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (list == null || list.size() == 0) + " userList=" + list);
    // The empty tip is shown only for a refresh or the first page. An empty later page just ends
    // the list.
    if ((list == null || list.size() == 0) && (commentListAdapter.getPageBean().isRefresh() || mStartPage == 0)) {
      mLoadedTip.setLoadingTip(LoadingTip.LoadStatus.empty);
    }

    if (list != null) {
      // For example, 20 rows at offset 0 move mStartPage to 20. Seven rows leave it unchanged,
      // because no further page is expected.
      if (list.size() >= 20) {
        mStartPage += 20;
      }
      // A refresh swaps in the new rows. Load-more appends them. A short page turns load-more off
      // and shows the end footer.
      if (commentListAdapter.getPageBean().isRefresh()) {
        mIrc.setRefreshing(false);
        commentListAdapter.replaceAll(list);
      } else {
        commentListAdapter.addAll(list);
        if (list.size() >= 20) mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
        else {
          mIrc.setLoadMoreEnabled(false);
          mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
        }
      }
    }
  }
  private void setItemDecoration() {
    mIrc.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
  }

  @Override public void initView() {
    setToolBarInfo(true, "收到的评论", null, null);
    mIrc.setLayoutManager(new FullyLinearLayoutManager(this, FullyLinearLayoutManager.VERTICAL, false));
    datas.clear();
    setItemDecoration();
    commentListAdapter = new CommentListAdapter(this, datas);
    mIrc.setAdapter(commentListAdapter);

    mIrc.setOnRefreshListener(this);
    mIrc.setOnLoadMoreListener(this);
    // The adapter was just built over the cleared list, so this first request normally runs from
    // offset 0.
    if (commentListAdapter.getSize() <= 0) {
      mStartPage = 0;
      requestCommentList();
    }


    commentListAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        CommentMsgInfo commentMsgInfo = commentListAdapter.get(position);

        // Loads the full post for the tapped reply's forum id before opening its detail screen.
        requestCardDetail(commentMsgInfo.getForumID());
      }

      @Override
      public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
      }
    });
  }

  /**
   * Uses its own local map, so it never disturbs the shared paging parameters in requestMap.
   */
  private void requestCardDetail(String cardId){

    showLoadingDialog();

    String userId= AppCache.getInstance().getUserId();

    Map<String,String> requestMap=new HashMap<String,String>();
    requestMap.put("userID", userId);
    requestMap.put("forumID", cardId);
    Api.getHost().getCardDetail(JsonUtils.toJson(requestMap))
        .enqueue(new BaseCallBack<BaseRespose<CardItem>>(){

          @Override public void onFailure(Call<BaseRespose<CardItem>> call, Throwable e) {
            super.onFailure(call, e);
            dismissLoadingDialog();

            showLongToast("获取帖子信息失败,请重试!");
          }

          @Override public void onBaseResponse(Call<BaseRespose<CardItem>> call,
              BaseRespose<CardItem> respose) {
            super.onBaseResponse(call, respose);
            dismissLoadingDialog();
            if(respose==null||respose.content==null){
              showLongToast("获取帖子信息失败,请重试!");
              return;
            }else if(respose.success()){
              Intent intent=new Intent(CommentListActivity.this,CardDetailActivity.class);
              intent.putExtra("CARD_INFO",respose.content);
              startActivity(intent);
            }else{
              showLongToast(respose.message);
            }

          }
        });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_message_list;
  }


  @Override
  public void onRefresh() {
    // The flag is set before the request because both callbacks and updateListView branch on it.
    commentListAdapter.getPageBean().setRefresh(true);
    // Load-more may have been disabled after a short page, so a refresh turns it back on.
    mIrc.setLoadMoreEnabled(true);
    mIrc.setRefreshing(true);
    mStartPage=0;
    requestCommentList();
  }

  @Override public void onLoadMore(View loadMoreView) {
    // Load-more keeps the current mStartPage, which already points past the last full page.
    commentListAdapter.getPageBean().setRefresh(false);
    mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
    requestCommentList();
  }
}
