/*
 * Stores the txt_image, txt_video, view_pager and fab views of a FollowUserListActivity into its
 * fields, and clears them in unbind. With no root view given, it searches the window's decor view.
 * Each lookup is required, so a missing or mistyped view fails at bind time.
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

public class FollowUserListActivity_ViewBinding implements Unbinder {
  private FollowUserListActivity target;

  @UiThread
  public FollowUserListActivity_ViewBinding(FollowUserListActivity target) {
    // Falls back to the decor view, so the activity's content must already be set before this
    // binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowUserListActivity_ViewBinding(FollowUserListActivity target, View source) {
    this.target = target;

    // The quoted field name ends up in the exception message when the view is missing or has the
    // wrong type.
    target.txtImage = Utils.findRequiredViewAsType(source, R.id.txt_image, "field 'txtImage'", TextView.class);
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.txt_video, "field 'txtVideo'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowUserListActivity target = this.target;
    // The field is nulled first, so a repeated unbind throws IllegalStateException instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtImage = null;
    target.txtVideo = null;
    target.viewPager = null;
    target.fab = null;
  }
}
