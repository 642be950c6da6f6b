/*
 * Finds six views of a BioStateActivity by resource id and stores each one in the activity's
 * fields. When no root view is given, it searches the window's decor view, and unbind sets the
 * fields back to null. Calling unbind a second time throws IllegalStateException, because target
 * is already null.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.youth.banner.Banner;

public class BioStateActivity_ViewBinding implements Unbinder {
  private BioStateActivity target;

  @UiThread
  public BioStateActivity_ViewBinding(BioStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BioStateActivity_ViewBinding(BioStateActivity target, View source) {
    this.target = target;

    // The banner and the three entries must be present in the layout, because the activity uses
    // them in initView, initBanner, onStart and onStop without null checks.
    target.bannerPagers = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerPagers'", Banner.class);
    target.mBannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'mBannerLayout'", RelativeLayout.class);
    target.mLoginMycollectImage = Utils.findRequiredViewAsType(source, R.id.login_mycollect_image, "field 'mLoginMycollectImage'", ImageView.class);
    target.mRelayKycg = Utils.findRequiredViewAsType(source, R.id.relay_kycg, "field 'mRelayKycg'", RelativeLayout.class);
    target.mRelaySccs = Utils.findRequiredViewAsType(source, R.id.relay_sccs, "field 'mRelaySccs'", RelativeLayout.class);
    target.mRelayZhyy = Utils.findRequiredViewAsType(source, R.id.relay_zhyy, "field 'mRelayZhyy'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BioStateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the banner and the entries while the activity object may
    // still be referenced.
    target.bannerPagers = null;
    target.mBannerLayout = null;
    target.mLoginMycollectImage = null;
    target.mRelayKycg = null;
    target.mRelaySccs = null;
    target.mRelayZhyy = null;
  }
}
