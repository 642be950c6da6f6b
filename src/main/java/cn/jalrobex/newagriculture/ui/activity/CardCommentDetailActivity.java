/*
 * Shows one post comment with its nested replies, using a serialized CommentInfo passed in the
 * launching intent. initPresenter reads the cached user id and the intent extras, and calls
 * initCardInfo only after a non-null comment with a non-empty sub-comment list has been found.
 * initCardInfo fills the header views and wires a non-refreshing, non-paging list to an adapter
 * over that sub-comment list. Both back paths return the comment and its list position to the
 * caller when isChange is true. showLoading, showErrorTip and returnCardListData drive the list
 * from the adapter's page bean, choosing between refresh and load-more handling.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CommentInfo;
import cn.jalrobex.newagriculture.bean.SubCommentInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.CardReplyListRequest;
import cn.jalrobex.newagriculture.ui.adapter.CardSecondCommentListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.GlideCircleTransfromUtil;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonutils.TimeUtil;
import com.jalrobex.common.commonwidget.OnDoubleClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论详情页
 */

public class CardCommentDetailActivity extends BaseActivity {

    @BindView(R.id.image_headicon)
    ImageView mImageHeadicon;
    @BindView(R.id.txt_nickname)
    TextView mTxtNickname;
    @BindView(R.id.image_tips)
    ImageView mImageTips;
    @BindView(R.id.txt_address)
    TextView mTxtAddress;
    @BindView(R.id.txt_content)
    TextView mTxtContent;
    @BindView(R.id.txt_time)
    TextView mTxtTime;
    @BindView(R.id.txt_comment)
    TextView mTxtComment;
    @BindView(R.id.txt_collect)
    TextView mTxtCollect;
    @BindView(R.id.txt_comment_count)
    TextView mTxtCommentCount;
    @BindView(R.id.txt_sort)
    TextView mTxtSort;
    @BindView(R.id.txt_reply_second)
    TextView txtSecondReply;

    /**
     * Replaced in initPresenter by the comment's own sub-comment list, and that same list object
     * is handed to the adapter.
     */
    private List<SubCommentInfo> datas = new ArrayList<>();

    @BindView(R.id.irc)
    IRecyclerView mIrc;
    private String userId;

    /**
     * When true, both back handlers put the comment and its position into a RESULT_OK intent
     * before closing.
     */
    private boolean isChange = false;
    private CommentInfo commentInfo;
    /**
     * Position from the CARD_POSITION extra, -1 when absent, sent back unchanged so the caller can
     * find the edited entry.
     */
    private int postion;
    private CardSecondCommentListAdapter cardCommentListAdapter;

    @Override
    public void initPresenter() {
        // With no cached user id it only shows a toast and returns, so the screen stays open with
        // its views unfilled.
        userId = AppCache.getInstance().getUserId();
        if (StringUtils.isEmpty(userId)) {
            showLongToast("登录信息过期,请重新登录");
            return;
        }
        commentInfo = (CommentInfo) getIntent().getSerializableExtra("COMMENT_INFO");
        if (commentInfo == null) {
            showLongToast("评论信息为空!");
            finish();
            return;
        }
        postion = getIntent().getIntExtra("CARD_POSITION", -1);

        datas = commentInfo.getSubList();//获取全部列表

        // A null or empty reply list closes the screen, so the adapter below always starts with at
        // least one item.
        if (datas == null || datas.size() == 0) {
            showLongToast("评论为空!");
            finish();
            return;
        }
        initCardInfo();
    }

    /**
     * 评论详情信息
     */
    private void initCardInfo() {
        String content = commentInfo.getContent();
        mTxtContent.setText(content);

        mTxtNickname.setText(commentInfo.getNickName());
        // The avatar loads only for a non-empty URL and is cropped to a circle; otherwise the
        // layout's default image remains.
        if (StringUtils.isNotEmpty(commentInfo.getPicImg())) {
            Glide.with(mContext).load(commentInfo.getPicImg()).
                    bitmapTransform(new GlideCircleTransfromUtil(mContext))
                    .into(mImageHeadicon);
        }
        mImageHeadicon.setOnClickListener(new OnDoubleClickListener() {
            @Override
            protected void onDoubleClick(View v) {
                // Tapping the comment author's avatar does nothing when the author is the
                // logged-in user; anyone else's opens their profile page.
                if (AppCache.getInstance().getUserId().equals(commentInfo.getFloorUser())) {
                    return;
                }
                Intent intent = new Intent(CardCommentDetailActivity.this, UserDetailActivity.class);
                intent.putExtra("USER_ID", commentInfo.getFloorUser());
                startActivity(intent);
            }
        });

        long replyTimestamp = commentInfo.getReplyTimestamp();
        mTxtTime.setText(TimeUtil.getDateTime(replyTimestamp));

        // Province, city and district are joined with no separator, and only when the province is
        // non-empty; an empty province gives an empty address even if a city is set.
        String address = "";
        if (StringUtils.isNotEmpty(commentInfo.getProvinceName())) {
            address = commentInfo.getProvinceName() + commentInfo.getCityName() + commentInfo.getDistrictName();
        }
        mTxtAddress.setText(address);

        mIrc.setLayoutManager(new LinearLayoutManager(this));
        mIrc.setRefreshEnabled(false);
        mIrc.setLoadMoreEnabled(false);

        // Refresh and load-more are both switched off above, so this list only ever shows the
        // replies passed in.
        cardCommentListAdapter = new CardSecondCommentListAdapter(this, datas);
        mIrc.setAdapter(cardCommentListAdapter);

        // Count text comes from the list size, e.g. three replies give "评论3条".
        mTxtCommentCount.setText("评论" + datas.size() + "条");

        // The secondary reply line is shown with initContent when that text is non-empty and
        // hidden otherwise.
        if (StringUtils.isNotEmpty(commentInfo.initContent)) {
            txtSecondReply.setVisibility(View.VISIBLE);
            txtSecondReply.setText(commentInfo.initContent);
        } else {
            txtSecondReply.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is only attached here; the event is not consumed, so the superclass still
        // handles the back key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if (isChange) {
                Intent intent = new Intent();
                intent.putExtra("CARD_INFO", commentInfo);
                intent.putExtra("CARD_POSITION", postion);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick(View v) {
        // Mirrors onKeyDown, so a back click and the hardware back key return the same result.
        if (!isChange) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("CARD_INFO", commentInfo);
            intent.putExtra("CARD_POSITION", postion);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    CardReplyListRequest cardReplyListRequest;

    @Override
    public void initView() {
        setToolBarInfo(true, "评论详细", "", null);
    }


    public void stopLoading() {

    }

    /**
     * Shows a toast only on a refresh while the adapter is still empty; load-more calls and
     * non-empty lists show nothing.
     */
    public void showLoading(String noticeMsg) {
        if (cardCommentListAdapter != null && cardCommentListAdapter.getPageBean().isRefresh()
                && cardCommentListAdapter.getSize() <= 0) {
            showLongToast("加载中...");
        }
    }

    public void showErrorTip(String msg) {
        // Skips the update when views are unbound or the adapter has not been created.
        if (mIrc == null || cardCommentListAdapter == null) {
            return;
        }
        Logger.d("showErrorTip:" + msg);
        // A failed refresh stops the spinner and toasts only if nothing is listed; a failed
        // load-more marks the footer as an error instead.
        if (cardCommentListAdapter.getPageBean().isRefresh()) {
            if (cardCommentListAdapter.getSize() <= 0) {
                showLongToast("加载异常");
            }
            mIrc.setRefreshing(false);
        } else {
            mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
    }

    public void returnCardListData(List<SubCommentInfo> list) {
        if (mIrc == null) {
            return;
        }
        // A null result is treated as an empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A refresh replaces every item; a load-more appends a non-empty page and hides the
        // footer, or marks the end when the page is empty.
        if (cardCommentListAdapter.getPageBean().isRefresh()) {
            mIrc.setRefreshing(false);
            cardCommentListAdapter.replaceAll(list);
        } else {
            if (list.size() > 0) {
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                cardCommentListAdapter.addAll(list);
            } else {
                mIrc.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_comment_detail;
    }
}
