/*
 * Binds the three views that CropPestActivity marks with @BindView by looking them up in the given
 * source view, or in the window's decor view, and fails if any is missing. txt_image fills
 * txtDisease and txt_video fills txtBug. unbind clears those fields and the stored target, so a
 * second call throws IllegalStateException.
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

public class CropPestActivity_ViewBinding implements Unbinder {
  private CropPestActivity target;

  @UiThread
  public CropPestActivity_ViewBinding(CropPestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropPestActivity_ViewBinding(CropPestActivity target, View source) {
    this.target = target;

    target.txtDisease = Utils.findRequiredViewAsType(source, R.id.txt_image, "field 'txtDisease'", TextView.class);
    target.txtBug = Utils.findRequiredViewAsType(source, R.id.txt_video, "field 'txtBug'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDisease = null;
    target.txtBug = null;
    target.viewPager = null;
  }
}
