package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

/**
 * Assigns mIrc and mLoadedTip from the activity's layout and nulls them in unbind().
 */
public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    this.target = target;

    // Throws if R.id.irc or R.id.loadedTip is missing or has another view type, naming the field
    // in the message.
    target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
    target.mLoadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'mLoadedTip'", LoadingTip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIrc = null;
    target.mLoadedTip = null;
  }
}
