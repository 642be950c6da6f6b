/*
 * Binds six views of a CollectActivity layout onto the activity's fields through Butterknife and
 * clears them again on unbind. Each lookup fails at once with an exception naming the field if the
 * id is missing or the view has another type. The instance keeps its target until unbind. That
 * call may happen only once.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    // With no root view given, the activity window's decor view is searched, so every id must be
    // in the activity's own content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target, View source) {
    this.target = target;

    target.txtZuowu = Utils.findRequiredViewAsType(source, R.id.txt_1, "field 'txtZuowu'", TextView.class);
    target.txtBinghai = Utils.findRequiredViewAsType(source, R.id.txt_2, "field 'txtBinghai'", TextView.class);
    target.txtChonghai = Utils.findRequiredViewAsType(source, R.id.txt_3, "field 'txtChonghai'", TextView.class);
    target.txtClassRoom = Utils.findRequiredViewAsType(source, R.id.txt_4, "field 'txtClassRoom'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    // A second unbind finds target already null and throws. Clearing target before the fields
    // keeps that check accurate.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtZuowu = null;
    target.txtBinghai = null;
    target.txtChonghai = null;
    target.txtClassRoom = null;
    target.viewPager = null;
    target.fab = null;
  }
}
