/*
 * Binds the view pager of the expert list screen from its window's decor view, and on unbind drops
 * both the target and the pager reference.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class ExpertListActivity_ViewBinding implements Unbinder {
  private ExpertListActivity target;

  @UiThread
  public ExpertListActivity_ViewBinding(ExpertListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpertListActivity_ViewBinding(ExpertListActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertListActivity target = this.target;
    // A second unbind throws because target is already null, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
