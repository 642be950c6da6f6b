/*
 * Connects CardMainFragment's tabs, viewPager and fab fields to views in its layout, and later
 * drops them. The constructor looks each view up in source by id and expected type; unbind() nulls
 * the same three fields and the target, so it can run only once per binding.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class CardMainFragment_ViewBinding implements Unbinder {
  private CardMainFragment target;

  @UiThread
  public CardMainFragment_ViewBinding(CardMainFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the id is missing or the view has
    // another type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardMainFragment target = this.target;
    // A second unbind() fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.viewPager = null;
    target.fab = null;
  }
}
