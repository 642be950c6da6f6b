/*
 * Binds the grid and the loading tip of CropListActivity from its layout and clears them on
 * unbind. The one-argument constructor searches the activity's decor view, and a missing or
 * mistyped view throws at bind time.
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

public class CropListActivity_ViewBinding implements Unbinder {
  private CropListActivity target;

  @UiThread
  public CropListActivity_ViewBinding(CropListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropListActivity_ViewBinding(CropListActivity target, View source) {
    this.target = target;

    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'loadedTip'", LoadingTip.class);
  }

  /**
   * The target is cleared before the fields, so a second unbind throws instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CropListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irc = null;
    target.loadedTip = null;
  }
}
