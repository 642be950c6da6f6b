/*
 * Finds each view of the registration layout by id and assigns it, type-checked, to
 * RegisterActivity's package-private fields. The single-argument constructor searches the window's
 * decor view, so the whole activity hierarchy is searched. unbind sets every field back to null
 * and may be called only once.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.jalrobex.common.weight.TimerButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the
    // description string names the field in that error.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mEditRepassword = Utils.findRequiredViewAsType(source, R.id.edit_repassword, "field 'mEditRepassword'", EditText.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.register, "field 'mRegister'", Button.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLogin'", Button.class);
    target.mBtUsernameClear = Utils.findRequiredViewAsType(source, R.id.bt_username_clear, "field 'mBtUsernameClear'", Button.class);
    target.mBtPwdClear = Utils.findRequiredViewAsType(source, R.id.bt_pwd_clear, "field 'mBtPwdClear'", Button.class);
    target.mBtPwdEye = Utils.findRequiredViewAsType(source, R.id.bt_pwd_eye, "field 'mBtPwdEye'", Button.class);
    target.mBtRepwdClear = Utils.findRequiredViewAsType(source, R.id.bt_repwd_clear, "field 'mBtRepwdClear'", Button.class);
    target.mBtRepwdEye = Utils.findRequiredViewAsType(source, R.id.bt_repwd_eye, "field 'mBtRepwdEye'", Button.class);
    // The code button must be a TimerButton, or binding fails here.
    target.btnSendCode = Utils.findRequiredViewAsType(source, R.id.btn_req_code, "field 'btnSendCode'", TimerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mUsername = null;
    target.mEditCode = null;
    target.mPassword = null;
    target.mEditRepassword = null;
    target.mRegister = null;
    target.mLogin = null;
    target.mBtUsernameClear = null;
    target.mBtPwdClear = null;
    target.mBtPwdEye = null;
    target.mBtRepwdClear = null;
    target.mBtRepwdEye = null;
    target.btnSendCode = null;
  }
}
