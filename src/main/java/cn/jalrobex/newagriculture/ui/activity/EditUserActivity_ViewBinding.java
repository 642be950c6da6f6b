/*
 * Connects EditUserActivity's nine view fields to their layout views by id and clears them again
 * on unbind. Each lookup uses findRequiredViewAsType, which throws if the view is missing or has
 * the wrong type; the description string names the field for that error.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class EditUserActivity_ViewBinding implements Unbinder {
  private EditUserActivity target;

  @UiThread
  public EditUserActivity_ViewBinding(EditUserActivity target) {
    // Uses the window's decor view as the search root, so this only works after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserActivity_ViewBinding(EditUserActivity target, View source) {
    this.target = target;

    target.mLoginImageHead = Utils.findRequiredViewAsType(source, R.id.login_image_head, "field 'mLoginImageHead'", ImageView.class);
    target.mTxtMobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'mTxtMobile'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mLinearPhone = Utils.findRequiredViewAsType(source, R.id.linear_phone, "field 'mLinearPhone'", LinearLayout.class);
    target.mTxtSex = Utils.findRequiredViewAsType(source, R.id.txt_sex, "field 'mTxtSex'", TextView.class);
    target.mLayoutSex = Utils.findRequiredViewAsType(source, R.id.layout_sex, "field 'mLayoutSex'", LinearLayout.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mTxtCity = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'mTxtCity'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared, so the views below can still be
    // nulled. A second call finds null and throws IllegalStateException.
    EditUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.mLoginImageHead = null;
    target.mTxtMobile = null;
    target.mEtName = null;
    target.mLinearPhone = null;
    target.mTxtSex = null;
    target.mLayoutSex = null;
    target.mEtAddress = null;
    target.mTxtCity = null;
    target.mEtContent = null;
  }
}
