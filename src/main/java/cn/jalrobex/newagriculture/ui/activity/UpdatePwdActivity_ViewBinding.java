/*
 * Connects the password-change screen's layout views to the matching fields of UpdatePwdActivity,
 * and later releases them. The one-argument constructor passes the activity's window decor view to
 * the two-argument constructor as the root. That constructor looks up each view by id, casts it to
 * the field's widget type and assigns it. unbind() nulls the same fields and drops the target, so
 * a second call throws.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
    private UpdatePwdActivity target;

    @UiThread
    public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // layout can be found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // absent or the view is not the given class, so a layout change shows up at bind time
        // rather than as a later null.
        target.mEditPwdOld = Utils.findRequiredViewAsType(source, R.id.edit_pwd_old, "field 'mEditPwdOld'", EditText.class);
        target.mBtPwdOldClear = Utils.findRequiredViewAsType(source, R.id.bt_pwd_old_clear, "field 'mBtPwdOldClear'", Button.class);
        target.mFramePwdOld = Utils.findRequiredViewAsType(source, R.id.frame_pwd_old, "field 'mFramePwdOld'", FrameLayout.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
        target.mBtPwdClear = Utils.findRequiredViewAsType(source, R.id.bt_pwd_clear, "field 'mBtPwdClear'", Button.class);
        target.mBtPwdEye = Utils.findRequiredViewAsType(source, R.id.bt_pwd_eye, "field 'mBtPwdEye'", Button.class);
        target.mFramePwd = Utils.findRequiredViewAsType(source, R.id.frame_pwd, "field 'mFramePwd'", FrameLayout.class);
        target.mEditRepassword = Utils.findRequiredViewAsType(source, R.id.edit_repassword, "field 'mEditRepassword'", EditText.class);
        target.mBtRepwdClear = Utils.findRequiredViewAsType(source, R.id.bt_repwd_clear, "field 'mBtRepwdClear'", Button.class);
        target.mBtRepwdEye = Utils.findRequiredViewAsType(source, R.id.bt_repwd_eye, "field 'mBtRepwdEye'", Button.class);
        target.mRePwdLayout = Utils.findRequiredViewAsType(source, R.id.re_pwd_layout, "field 'mRePwdLayout'", FrameLayout.class);
        target.mRegister = Utils.findRequiredViewAsType(source, R.id.register, "field 'mRegister'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePwdActivity target = this.target;
        // Clearing this.target first marks the binding as used, so a second unbind() hits this
        // check and throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditPwdOld = null;
        target.mBtPwdOldClear = null;
        target.mFramePwdOld = null;
        target.mPassword = null;
        target.mBtPwdClear = null;
        target.mBtPwdEye = null;
        target.mFramePwd = null;
        target.mEditRepassword = null;
        target.mBtRepwdClear = null;
        target.mBtRepwdEye = null;
        target.mRePwdLayout = null;
        target.mRegister = null;
    }
}
