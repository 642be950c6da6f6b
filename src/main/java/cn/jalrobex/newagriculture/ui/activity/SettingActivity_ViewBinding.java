/*
 * Fills SettingActivity's annotated view fields by finding each required view by id in a source
 * view and casting it to the field's type. A missing or wrongly typed view fails at bind time, and
 * the quoted field name appears in the error. unbind clears the target and every field, and may
 * run only once.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Searches the activity's window decor view, so the content layout must already be set when this
   * runs.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mRelayModifyPassword = Utils.findRequiredViewAsType(source, R.id.relay_modify_password, "field 'mRelayModifyPassword'", RelativeLayout.class);
    target.mRelayFeedback = Utils.findRequiredViewAsType(source, 
        R.id.relay_feedback, "field 'mRelayFeedback'", RelativeLayout.class);
    target.mRelayClearCache = Utils.findRequiredViewAsType(source, 
        R.id.relay_clear_cache, "field 'mRelayClearCache'", RelativeLayout.class);
    target.mRelayCheckUpdate = Utils.findRequiredViewAsType(source, 
        R.id.relay_check_update, "field 'mRelayCheckUpdate'", RelativeLayout.class);
    target.mRelayHelp = Utils.findRequiredViewAsType(source, 
        R.id.relay_help, "field 'mRelayHelp'", RelativeLayout.class);
    target.mRelayShare = Utils.findRequiredViewAsType(source, 
        R.id.relay_share, "field 'mRelayShare'", RelativeLayout.class);
    target.mImageContactUs = Utils.findRequiredViewAsType(source, 
        R.id.image_contact_us, "field 'mImageContactUs'", ImageView.class);
    target.mRelayContactUs = Utils.findRequiredViewAsType(source, 
        R.id.relay_contact_us, "field 'mRelayContactUs'", RelativeLayout.class);
    target.txtCache = Utils.findRequiredViewAsType(source, R.id.txt_cache, "field 'txtCache'", TextView.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.txt_myaccount, "field 'txtAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to the views; any code using these fields afterwards
    // gets null.
    target.mRelayModifyPassword = null;
    target.mRelayFeedback = null;
    target.mRelayClearCache = null;
    target.mRelayCheckUpdate = null;
    target.mRelayHelp = null;
    target.mRelayShare = null;
    target.mImageContactUs = null;
    target.mRelayContactUs = null;
    target.txtCache = null;
    target.txtAccount = null;
  }
}
