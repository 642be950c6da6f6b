/*
 * Binds PraisedListActivity's refreshable list and loading tip from a root view, and clears them
 * on unbind. The one-argument constructor uses the window's decor view as the root. A second
 * unbind throws, because target is already null.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

public class PraisedListActivity_ViewBinding implements Unbinder {
  private PraisedListActivity target;

  @UiThread
  public PraisedListActivity_ViewBinding(PraisedListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PraisedListActivity_ViewBinding(PraisedListActivity target, View source) {
    this.target = target;

    target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
    // Both lookups are required, so a layout without these ids or view types fails while the
    // activity binds.
    target.mLoadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'mLoadedTip'", LoadingTip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PraisedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIrc = null;
    target.mLoadedTip = null;
  }
}
