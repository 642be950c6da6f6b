/*
 * Binds the two views that CropBugsDetailActivity reads through its @BindView fields and clears
 * them again. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws when an id is missing or the view has the wrong type.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class CropBugsDetailActivity_ViewBinding implements Unbinder {
  private CropBugsDetailActivity target;

  @UiThread
  public CropBugsDetailActivity_ViewBinding(CropBugsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropBugsDetailActivity_ViewBinding(CropBugsDetailActivity target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.txtPestName = Utils.findRequiredViewAsType(source, R.id.txt_pest, "field 'txtPestName'", TextView.class);
  }

  /**
   * Works once: the target is dropped first, so a second call throws, and then the view fields are
   * nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    CropBugsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.txtPestName = null;
  }
}
