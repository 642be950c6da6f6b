/*
 * Finds four views of a BiocontrolClassActivity by resource id and stores them in its fields. When
 * no root view is given, it searches the window's decor view, and unbind sets the fields back to
 * null.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class BiocontrolClassActivity_ViewBinding implements Unbinder {
  private BiocontrolClassActivity target;

  @UiThread
  public BiocontrolClassActivity_ViewBinding(BiocontrolClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BiocontrolClassActivity_ViewBinding(BiocontrolClassActivity target, View source) {
    this.target = target;

    target.txtImage = Utils.findRequiredViewAsType(source, R.id.txt_image, "field 'txtImage'", TextView.class);
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.txt_video, "field 'txtVideo'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.txtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'txtSort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiocontrolClassActivity target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtImage = null;
    target.txtVideo = null;
    target.viewPager = null;
    target.txtSort = null;
  }
}
