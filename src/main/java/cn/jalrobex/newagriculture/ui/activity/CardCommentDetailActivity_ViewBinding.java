/*
 * Binds the comment detail activity's twelve view fields to their layout ids and clears them again
 * on unbind. A constructor finds each id inside the given root view and assigns it with its
 * expected type. unbind drops the activity reference before nulling the fields, so it can run only
 * once per binding.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;

public class CardCommentDetailActivity_ViewBinding implements Unbinder {
  private CardCommentDetailActivity target;

  @UiThread
  public CardCommentDetailActivity_ViewBinding(CardCommentDetailActivity target) {
    // With no root view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardCommentDetailActivity_ViewBinding(CardCommentDetailActivity target, View source) {
    this.target = target;

    // Each lookup names the field it fills so a missing or wrongly typed view can be reported; the
    // ids and types match the activity's @BindView annotations.
    target.mImageHeadicon = Utils.findRequiredViewAsType(source, R.id.image_headicon, "field 'mImageHeadicon'", ImageView.class);
    target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mTxtNickname'", TextView.class);
    target.mImageTips = Utils.findRequiredViewAsType(source, R.id.image_tips, "field 'mImageTips'", ImageView.class);
    target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'mTxtAddress'", TextView.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'mTxtTime'", TextView.class);
    target.mTxtComment = Utils.findRequiredViewAsType(source, R.id.txt_comment, "field 'mTxtComment'", TextView.class);
    target.mTxtCollect = Utils.findRequiredViewAsType(source, R.id.txt_collect, "field 'mTxtCollect'", TextView.class);
    target.mTxtCommentCount = Utils.findRequiredViewAsType(source, R.id.txt_comment_count, "field 'mTxtCommentCount'", TextView.class);
    target.mTxtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'mTxtSort'", TextView.class);
    target.txtSecondReply = Utils.findRequiredViewAsType(source, R.id.txt_reply_second, "field 'txtSecondReply'", TextView.class);
    target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardCommentDetailActivity target = this.target;
    // A second unbind throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity holds no views after unbinding.
    target.mImageHeadicon = null;
    target.mTxtNickname = null;
    target.mImageTips = null;
    target.mTxtAddress = null;
    target.mTxtContent = null;
    target.mTxtTime = null;
    target.mTxtComment = null;
    target.mTxtCollect = null;
    target.mTxtCommentCount = null;
    target.mTxtSort = null;
    target.txtSecondReply = null;
    target.mIrc = null;
  }
}
