/*
 * Shows one forum post (author, place, time, images and collect state) in a header above a paged
 * list of its comments, and lets the user like comments, reply to the post or a comment, collect
 * the post and flip the comment order. The launching Intent carries the post as a serialized
 * CardItem plus its list position; initPresenter reads them, and initView builds the header and
 * calls initCardInfo, which wires the list and loads the first page. loadCommentList fetches 20
 * comments at a time from offset mStartPage, and returnCardListData replaces or appends them
 * depending on the adapter's refresh flag. Reply text comes back from EditTextActivity through
 * onActivityResult. A successful collect or post reply sets isChange, and leaving by the back key
 * or back icon then returns the updated CardItem and its position with RESULT_OK.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardCommentInfo;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.CommentInfo;
import cn.jalrobex.newagriculture.bean.ReplyCardRequest;
import cn.jalrobex.newagriculture.bean.ReplyCommentRequest;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.interfaces.OnClickButtonLinstener;
import cn.jalrobex.newagriculture.presenter.CollectCardRequest;
import cn.jalrobex.newagriculture.request.CardReplyListRequest;
import cn.jalrobex.newagriculture.request.PraisedCommentRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.CardCommentListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.GridViewAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.jalrobex.common.listener.OnAdapterItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 帖子详情
 */
public class CardDetailActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.irc) IRecyclerView mIrc;

    private CardCommentListAdapter cardCommentListAdapter;

    private String userId;
    /**
     * Icons for the two collect states shown on mTxtCollect, loaded once in initPresenter; each
     * call gives one bounds before it is set, because setCompoundDrawables draws with the
     * drawable's own bounds.
     */
    private Drawable collectDrawble, hasCollectDrawable;

    /**
     * All of these live in headerView, not the activity layout, so they are looked up on the
     * inflated header in initView.
     */
    ImageView mImageHeadicon, mImageTips;
    TextView mTxtNickname, mTxtAddress, mTxtComment, mTxtCollect, mTxtTime, mTxtCommentCount, mTxtSort;
    TextView mTxtContent;
    GridView mGridView;
    GridViewAdapter gridViewAdapter;
    /**
     * Replaced by the parsed image URLs in initCardInfo; the grid adapter, the image pager and the
     * delete callback all work on this list.
     */
    List<String> imageSrcList = new ArrayList<>();

    private ImageView ivBack;

    private View headerView;

    private CardItem cardItem;

    private List<CommentInfo> datas = new ArrayList<>();

    /**
     * Set only after a successful collect, uncollect or top-level reply; it decides whether
     * leaving hands the updated CardItem back to the caller.
     */
    private boolean isChange = false;

    /**
     * Position of the post in the caller's list, or -1 when the extra is absent; it is only echoed
     * back in the result Intent.
     */
    private int postion;

    /**
     * Sent as the request's sortType; onRefresh always resets it to 2.
     */
    private int curSortType = 2; //1 升序  2倒序
    int praisedType = 0;
    /**
     * Id of the comment being answered, set when its reply button is tapped and read by
     * replyCommentRequest once the text returns.
     */
    private String curReplyId;

    public static final int REQUEST_CODE_COMMENT = 100; //回复
    public static final int REQUEST_CODE_SECOND_COMMENT = 101;//二级回复
    public static final int REQUEST_CODE_SECOND_COMMENT_LIST = 102;//二级评论



    /**
     * Must run before initView, because initCardInfo reads cardItem; an empty user id closes the
     * screen before anything is loaded.
     */
    @Override public void initPresenter() {
        userId = AppCache.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)){
            showLongToast("登录信息过期,请重新登录");
            finish();
            return;
        }
        collectDrawble = getResources().getDrawable(R.mipmap.icon_collect);
        hasCollectDrawable = getResources().getDrawable(R.mipmap.icon_hascollect);

        cardItem = (CardItem) getIntent().getSerializableExtra("CARD_INFO");
        // Defaults to -1 when the caller passes no position.
        postion = getIntent().getIntExtra("CARD_POSITION", -1);
    }

    /**
     * Fills the header from cardItem, then sets up the comment list, its listeners and the collect
     * state, and finally starts the first comment load.
     */
    private void initCardInfo() {
        int imageCount=0;

        // The crop names are prefixed in brackets, so cropName "Rice", subCropName "Early" and
        // content "text" give "[Rice Early]text".
        String content="["+cardItem.cropName+" "+cardItem.subCropName+"]"+cardItem.content;
        mTxtContent.setText(content);
        mTxtNickname.setText(cardItem.nickName);
        if (StringUtils.isNotEmpty(cardItem.getPicImg())){
            Glide.with(mContext)
                    .load(cardItem.getPicImg())
                    .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                    .into(mImageHeadicon);
        }
        String images = cardItem.imageUrl;
        if (StringUtils.isNotEmpty(images)) {
            try {
                // The image field holds a JSON array of URLs. On a parse failure imageCount stays 0 and the
                // grid is hidden.
                imageSrcList = JsonUtils.fromJson(images, List.class);
                imageCount=imageSrcList.size();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // No images, or an unparseable image field, hides the grid; otherwise a read-only adapter
        // is attached and the grid is sized by hand.
        if (imageCount==0){
            mGridView.setVisibility(View.GONE);
        }else{
            gridViewAdapter = new GridViewAdapter(this,imageSrcList,buttonLinstener);
            gridViewAdapter.isEditer = false;
            mGridView.setAdapter(gridViewAdapter );
            setListViewHeightBasedOnChildren(mGridView);
            gridViewAdapter.notifyDataSetChanged();
        }



        String time = cardItem.forumTimestamp;
        // The timestamp is stored as a string and is parsed to a long before formatting.
        long t = StringUtils.parseLong(time);
        String strTime = TimeUtil.getDateTime(t);

        mTxtTime.setText(strTime);

        String address = cardItem.provinceName;
        // City and district are appended only when a province is present and are joined with no
        // separator; with no province the line is blank.
        if (StringUtils.isNotEmpty(address)) {
            address = cardItem.provinceName + cardItem.cityName + cardItem.districtName;
        } else {
            address = "";
        }

        mTxtAddress.setText(address);

        mIrc.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is built over datas, so the list starts empty before the first page arrives.
        datas.clear();

        cardCommentListAdapter = new CardCommentListAdapter(this, datas);
        mIrc.setAdapter(cardCommentListAdapter);
        mIrc.setLoadMoreEnabled(true);
        mIrc.setOnRefreshListener(this);
        mIrc.setOnLoadMoreListener(this);
        cardCommentListAdapter.setOnAdapterItemClickListener(new OnAdapterItemClickListener<CommentInfo>() {
            @Override public void onItemClick(int position, View view, CommentInfo commentInfo) {
                Logger.d("v=" + view.getId() + "  pos:"+position);
                // 点赞 回复
                if (view.getId() == R.id.layout_zan) {
                    // Subtracting 2 maps the clicked row back to an index in datas, which assumes
                    // two rows precede the first comment.
                    praisedComment(commentInfo, position - 2);

                } else if (view.getId() == R.id.txt_reply) {
                    // Remembered so that replyCommentRequest knows which comment the returned text
                    // answers.
                    curReplyId = commentInfo.getId();
                    Intent intent = new Intent(CardDetailActivity.this, EditTextActivity.class);
                    intent.putExtra("TITLE", "请输入评论");
                    startActivityForResult(intent, REQUEST_CODE_SECOND_COMMENT);
                }else if(view.getId() == R.id.txt_reply_second)
                {
                    Intent intent = new Intent(CardDetailActivity.this, CardCommentDetailActivity.class);
                    // The post text is copied onto the comment so the comment detail screen can
                    // show what it replies to.
                    commentInfo.initContent=cardItem.content;
                    intent.putExtra("COMMENT_INFO", commentInfo);
                    intent.putExtra("CARD_POSITION", position - 2);
                    startActivityForResult(intent, REQUEST_CODE_SECOND_COMMENT_LIST);
                }

            }

            @Override public void onLongItemClick(View view, CommentInfo commentInfo) {
            }
        });

        updateCollectState();
        // collectType mirrors the current state: 2 (uncollect) when already collected, 1 (collect)
        // otherwise.
        if (cardItem.collected) {
            collectType = 2;
        } else {
            collectType = 1;
        }
        loadCommentList();

    }

    /**
     * Sets the grid's height to the sum of one item's height per row, because a grid inside the
     * scrolling list header would not size itself to its content.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Stepping by 3 measures only the first item of each row, which assumes three columns; 7
        // images give i = 0, 3, 6, so three rows.
        for (int i = 0; i < listAdapter.getCount(); i=i+3) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    /**
     * Shows the filled icon with "已收藏" when cardItem.collected is true, otherwise the plain icon
     * with "收藏".
     */
    private void updateCollectState() {
        if (cardItem.collected) {
            hasCollectDrawable.setBounds(0, 0, hasCollectDrawable.getMinimumWidth(),
                    hasCollectDrawable.getMinimumHeight());
            mTxtCollect.setCompoundDrawables(hasCollectDrawable, null, null, null);
            mTxtCollect.setText("已收藏");
        } else {
            collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(),
                    collectDrawble.getMinimumHeight());
            mTxtCollect.setCompoundDrawables(collectDrawble, null, null, null);
            mTxtCollect.setText("收藏");
        }
    }

    /**
     * On the back key the result is set before super finishes the activity, so the caller sees the
     * changed CardItem; with no change the caller gets the default result.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                Intent intent = new Intent();
                intent.putExtra("CARD_INFO", cardItem);
                intent.putExtra("CARD_POSITION", postion);
                setResult(RESULT_OK, intent);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a like for one comment; position indexes datas, and on success the same index is
     * updated and redrawn.
     */
    private void praisedComment(final CommentInfo commentInfo, final int position) {
        praisedType=1;
        // Liking one's own comment is refused locally and no request is sent.
        if (userId.equals(commentInfo.getFloorUser())){
            showLongToast("不能给自己点赞");
            return;
        }
        PraisedCommentRequest request = new PraisedCommentRequest();
        request.setPraisedUser(userId);
        request.setForumID(cardItem.getId());
        request.setReplyID(commentInfo.getId());
        request.setPraisedType(praisedType);
        Logger.d("PraisedCommentRequest:" +JsonUtils.toJson(request));
        Api.getHost().praisedComment(request.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                showLongToast("操作失败,请重试!");
            }

            @Override public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                if (respose == null) {
                    showLongToast("操作失败,请重试!");
                    return;
                }
                // On success the comment's hasZan flag and count are updated in place and the like
                // is recorded in AppCache, so the list changes without reloading.
                if (respose.success()){
                    if (praisedType==1){
                        showLongToast("点赞成功!");
                        datas.get(position).hasZan=true;
                        datas.get(position).setPraisedCount(datas.get(position).getPraisedCount()+1);
                        AppCache.getInstance().addCardPraiseInfo(commentInfo.getId(),praisedType);
                    }else{
                        showLongToast("取消点赞成功!");
                        AppCache.getInstance().removeCardPraiseInfo(commentInfo.getId());
                        datas.get(position).hasZan=false;
                        datas.get(position).setPraisedCount(datas.get(position).getPraisedCount()-1);
                    }

                    cardCommentListAdapter.notifyItemChanged(position);
                }else{
                    // A failed response with code "436" is shown as an already-liked message; any
                    // other failure shows the server's message.
                    if ("436".equals(respose.code)){
                        showLongToast("您已点过赞!");
                    }else{
                        showLongToast(respose.message);
                    }

                }
            }
        });
    }

    /**
     * Inflates the post header, adds it above the comments, attaches the click handlers and then
     * fills everything through initCardInfo.
     */
    @Override public void initView() {
        setToolBarInfo(true, "帖子详细", "", null);
        headerView = LayoutInflater.from(this).inflate(R.layout.card_detail_header, null);
        mImageHeadicon = (ImageView) headerView.findViewById(R.id.image_headicon);
        mTxtNickname = (TextView) headerView.findViewById(R.id.txt_nickname);

        mImageTips = (ImageView) headerView.findViewById(R.id.image_tips);
        mTxtAddress = (TextView) headerView.findViewById(R.id.txt_address);
        mTxtComment = (TextView) headerView.findViewById(R.id.txt_comment);
        mTxtCommentCount = (TextView) headerView.findViewById(R.id.txt_comment_count);
        mTxtSort = (TextView) headerView.findViewById(R.id.txt_sort);
        mTxtTime = (TextView) headerView.findViewById(R.id.txt_time);
        mGridView = (GridView)headerView.findViewById(R.id.grid_view);
        mTxtCollect = (TextView) headerView.findViewById(R.id.txt_collect);
        mTxtContent = (TextView) headerView.findViewById(R.id.txt_content);
        // The header must be added before initCardInfo attaches the adapter.
        mIrc.addHeaderView(headerView);

        mTxtComment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivityForResult(EditTextActivity.class, REQUEST_CODE_COMMENT);
            }
        });
        // The back icon is in the activity layout, unlike the header views above.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mTxtCollect.setOnClickListener(this);
        mTxtSort.setOnClickListener(this);
        mImageHeadicon.setOnClickListener(this);
        initCardInfo();
    }


    /**
     * Only changes the label and curSortType; callers reload the list themselves.
     */
    private void commentSortInverted() {
        curSortType = 2;
        mTxtSort.setText("倒序↓");
    }

    private void commentSortAscending() {
        curSortType = 1;
        mTxtSort.setText("升序↑");
    }

    /**
     * Requests 20 comments from offset mStartPage in the current sort order; the loading dialog is
     * dismissed in both callbacks.
     */
    private void loadCommentList() {
        showLoadingDialog();
        // One request object is created lazily and reused for every page, so only its fields
        // change between calls.
        if(cardReplyListRequest==null)
            cardReplyListRequest=new CardReplyListRequest();
        cardReplyListRequest.setForumID(cardItem.getId());
        cardReplyListRequest.setNums(20);
        cardReplyListRequest.setStart(mStartPage);
        cardReplyListRequest.sortType = curSortType;
        Api.getHost()
                .getCardCommentList(JsonUtils.toJson(cardReplyListRequest))
                .enqueue(new Callback<BaseRespose<CardCommentInfo>>() {
                    @Override public void onResponse(Call<BaseRespose<CardCommentInfo>> call,
                            Response<BaseRespose<CardCommentInfo>> response) {
                        dismissLoadingDialog();
                        // An empty body goes to onFailure with a null throwable, so it gets the
                        // same toast and error state as a network failure.
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        CardCommentInfo data = response.body().content;
                        returnCardListData(data.replyList);
                    }

                    @Override
                    public void onFailure(Call<BaseRespose<CardCommentInfo>> call, Throwable t) {
                        dismissLoadingDialog();
                        showLongToast("获取评论失败,请重试!");
                        showErrorTip("");
                    }
                });
    }


    /**
     * Posts a top-level comment on the post; a missing or id-less user stops it before any request
     * is sent.
     */
    private void replyCardRequest(String content) {
        UserBean userBean = AppCache.getInstance().getCurUserInfo();
        if ((userBean == null) || StringUtils.isEmpty(userBean.getId())) {
            showAlertMsg("登录账号已过期,请重新登录!");
            return;
        }
        ReplyCardRequest request = new ReplyCardRequest();
        request.setContent(content);
        request.setForumID(cardItem.getId());
        request.setFloorUser(userBean.getId());
        showLoadingDialog();
        Api.getHost().replyForum(request.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("发送评论失败,请重试!");
            }

            @Override public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast("发送评论失败,请重试!");
                    return;
                }
                // Success is judged by the code string "200"; the list is then reloaded from the
                // first page and the post's reply count goes up by one.
                if (respose.code.equals("200")) {
                    showInfoMsg("评论成功!");
                    onRefresh();
                    cardItem.setReplyCount(cardItem.getReplyCount() + 1);
                    // Marks the post as changed so its new reply count is handed back on exit.
                    isChange = true;
                } else {
                    showAlertMsg("评论失败:(" + respose.message + ")");
                }
            }
        });
    }

    /**
     * Posts a reply to the comment whose id is in curReplyId, with the same login check as
     * replyCardRequest.
     */
    private void replyCommentRequest(String content) {
        UserBean userBean = AppCache.getInstance().getCurUserInfo();
        if ((userBean == null) || StringUtils.isEmpty(userBean.getId())) {
            showAlertMsg("登录账号已过期,请重新登录!");
            return;
        }
        ReplyCommentRequest request = new ReplyCommentRequest();
        request.setForumID(cardItem.getId());
        request.setReplyID(curReplyId);
        request.setReplyFromUser(userBean.getId());
        request.setContent(content);
        showLoadingDialog();
        Api.getHost().replyComment(request.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("发送评论失败,请重试!");
            }

            @Override public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                if (respose == null) {
                    showLongToast("发送评论失败,请重试!");
                    return;
                }
                if (respose.code.equals("200")) {
                    showInfoMsg("评论成功!");
                   // Cleared after success so a later reply cannot reuse the old comment id.
                   curReplyId="";
                    onRefresh();
                } else {
                    showAlertMsg("评论失败:(" + respose.message + ")");
                }
            }
        });
    }



    /**
     * Only RESULT_OK from the two reply requests is acted on; each sends the returned "CONTENT"
     * text to the matching reply method.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENT) {
            if (resultCode == RESULT_OK) {
                // 回复贴子
                String textContent = data.getStringExtra("CONTENT");
                replyCardRequest(textContent);
            }
        }
        else if (requestCode == REQUEST_CODE_SECOND_COMMENT) {
            if (resultCode == RESULT_OK) {
                // 回复评论
                String textContent = data.getStringExtra("CONTENT");
                replyCommentRequest(textContent);
            }
        }

    }

    public void stopLoading() {

    }

    @Override public int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    /**
     * Restarts paging at offset 0 with the replace flag set; it also switches the order back to
     * descending, so a refresh after the user picked ascending shows newest first again.
     */
    @Override public void onRefresh() {
        cardCommentListAdapter.getPageBean().setRefresh(true);
        mStartPage=0;
        mIrc.setLoadMoreEnabled(true);
        mIrc.setRefreshing(true);
        commentSortInverted();
        loadCommentList();
    }

    /**
     * Keeps mStartPage as returnCardListData left it and clears the refresh flag, so the next page
     * is appended.
     */
    @Override public void onLoadMore(View loadMoreView) {
        cardCommentListAdapter.getPageBean().setRefresh(false);
        mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
        loadCommentList();
    }

    /**
     * Shows a toast only when a refresh finds the list still empty.
     */
    public void showLoading(String msg) {
        if (cardCommentListAdapter.getPageBean().isRefresh() && cardCommentListAdapter.getSize() <= 0) {
            showLongToast("加载中...");
        }
    }

    /**
     * A failed refresh stops the refresh spinner (toasting if the list is empty); a failed
     * load-more instead sets the footer to ERROR.
     */
    public void showErrorTip(String msg) {
        if ((mIrc != null) && (cardCommentListAdapter != null)) {
            Logger.d("showErrorTip:" + msg);
            if (cardCommentListAdapter.getPageBean().isRefresh()) {
                if (cardCommentListAdapter.getSize() <= 0) {
                    showLongToast("加载异常");
                }
                mIrc.setRefreshing(false);
            } else {
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
            }
        }
    }

    /**
     * Offset in comments, not a page number; it grows by 20 after each full page.
     */
    int mStartPage = 0;

    /**
     * Decides whether more pages exist and merges the page into the adapter; a null list leaves
     * the items as they are but still updates the count label.
     */
    public void returnCardListData(List<CommentInfo> commentList) {
        if(CardDetailActivity.this.mIrc==null)
            return;
        Logger.d("returnCardListData:mStartPage=" + mStartPage + " " + (commentList == null
                || commentList.size() == 0) + " cardItemList=" + commentList);
        if (commentList != null) {
            // A full page of 20 is taken to mean more may follow, so the offset moves on; a
            // shorter page ends paging, e.g. 20 then 7 comments leaves offset 20 and shows
            // THE_END.
            if (commentList.size() >= 20) {
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                mStartPage += 20;
            } else {
                mIrc.setLoadMoreEnabled(false);
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }

            // The refresh flag set by onRefresh, onLoadMore or a sort change picks replace or
            // append.
            if (cardCommentListAdapter.getPageBean().isRefresh()) {
                mIrc.setRefreshing(false);
                cardCommentListAdapter.replaceAll(commentList);
            } else {
                cardCommentListAdapter.addAll(commentList);
            }
        }
        mTxtCommentCount.setText("回答"+cardCommentListAdapter.getItemCount()+"条");

    }

    /**
     * Toggles collection: sends type 1 when the post is not collected and 2 when it is, then
     * updates the icon, text and count only after the server reports success.
     */
    private void collectCardRequest() {
        CollectCardRequest request = new CollectCardRequest();
        UserBean curUserInfo = AppCache.getInstance().getCurUserInfo();
        if (curUserInfo == null) {
            showLongToast("登录信息过期,请重新登录!");
            return;
        }

        // 1 收藏  2 取消收藏
        if (cardItem.collected) {
            collectType = 2;
        } else {
            collectType = 1;
        }
        request.setCollectUser(curUserInfo.getId());
        request.setForumID(cardItem.getId());
        request.setType(collectType);
        Api.getHost().collectCard(request.getRequestBody()).enqueue(new Callback<BaseRespose>() {
            @Override public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                BaseRespose body = response.body();
                if (body != null && body.success()) {
                    if (collectType == 1) {
                        showLongToast("收藏成功!");
                        hasCollectDrawable.setBounds(0, 0,
                                hasCollectDrawable.getMinimumWidth(),
                                hasCollectDrawable.getMinimumHeight());
                        mTxtCollect.setCompoundDrawables(hasCollectDrawable, null, null, null);
                        // The local count and flag are updated by hand so the caller receives them
                        // in the result without a reload.
                        cardItem.setCollectCount(cardItem.getCollectCount() + 1);
                        cardItem.collected = true;
                        mTxtCollect.setText("已收藏");
                    } else {
                        showLongToast("取消收藏成功!");
                        collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(),
                                collectDrawble.getMinimumHeight());
                        mTxtCollect.setCompoundDrawables(collectDrawble, null, null, null);
                        cardItem.setCollectCount(cardItem.getCollectCount() - 1);
                        cardItem.collected = false;
                        mTxtCollect.setText("收藏");
                    }
                    isChange = true;
                } else {
                    showLongToast("操作失败,请重试!");
                }
            }

            @Override public void onFailure(Call<BaseRespose> call, Throwable t) {
                showLongToast("操作失败,请重试!");
            }
        });
    }

    /**
     * Request type for collectCardRequest, 1 to collect and 2 to uncollect; it is reset from
     * cardItem.collected before each request.
     */
    int collectType = 2;

    /**
     * One handler for the collect button, sort toggle, author icon and back icon, told apart by
     * view id.
     */
    @Override public void onClick(View view) {
        // 收藏帖子
        if (view.getId() == R.id.txt_collect) {
            collectCardRequest();
        }
        if (view.getId() == R.id.txt_sort) {
            // 升序，倒序
            if (curSortType == 2) {
                commentSortAscending();
            } else {
                commentSortInverted();
            }
            // Changing the order restarts paging from the first page, which replaces the list.
            cardCommentListAdapter.getPageBean().setRefresh(true);
            mIrc.setLoadMoreEnabled(true);
            mStartPage = 0;
            loadCommentList();
        }

        if (view.getId() == R.id.image_headicon) {
            // Tapping one's own avatar does nothing; other authors open their profile.
            if (AppCache.getInstance().getUserId().equals(cardItem.getForumUser())){
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("USER_ID",cardItem.getForumUser());
            startActivity(intent);
        }

        if (view.getId() == R.id.iv_back) {
            // 返回
            Logger.d("iv_back:" + isChange);
            // Without changes the screen just closes; otherwise the updated post and its position
            // go back with RESULT_OK.
            if (!isChange) {
                finish();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("CARD_INFO", cardItem);
            intent.putExtra("CARD_POSITION", postion);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Callbacks from the image grid; a tap opens the full-screen pager at that image.
     */
    OnClickButtonLinstener buttonLinstener = new OnClickButtonLinstener() {
        @Override
        public void onDeleteClick(View v, int pos) {
            // Removes an image only when pos is inside the list, then refreshes the grid.
            if (null != imageSrcList && imageSrcList.size() != 0 && pos < imageSrcList.size()) {
                imageSrcList.remove(pos);
                gridViewAdapter.notifyDataSetChanged();
            }
        }

		@Override
		public void onImageClick(View v, int position) {
			BigImagePagerActivity.startImagePagerActivity(CardDetailActivity.this, imageSrcList, position);
		}
    };


    /**
     * Created on the first load and reused by every later page request.
     */
    CardReplyListRequest cardReplyListRequest;
}
