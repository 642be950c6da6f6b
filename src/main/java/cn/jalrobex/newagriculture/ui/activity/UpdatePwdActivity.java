/*
 * Lets the signed-in user change their password. initView sets the toolbar, and initWatcher wires
 * the clear buttons, show/hide toggles and text watchers on the three fields. A tap on the
 * register button runs updatePwd, which validates with validateForm, puts MD5 hashes of the
 * passwords into an UpdatePwdRequest for the cached user id and sends it. On success, a dialog's
 * confirm button logs the user out the same way the settings exit row does.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.UpdatePwdRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.RegisterResponse;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.baseapp.AppManager;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.listener.OnDialogClickListener;
import com.jalrobex.common.security.Md5Security;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DialogFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.frame_pwd_old)
    FrameLayout mFramePwdOld;
    @BindView(R.id.frame_pwd)
    FrameLayout mFramePwd;
    @BindView(R.id.register)
    Button mRegister;
    @BindView(R.id.edit_pwd_old)
    EditText mEditPwdOld;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.edit_repassword)
    EditText mEditRepassword;
    @BindView(R.id.re_pwd_layout)
    FrameLayout mRePwdLayout;
    /**
     * The clear and eye buttons are bound because initWatcher's listeners change their visibility
     * or background.
     */
    @BindView(R.id.bt_pwd_old_clear)
    Button mBtPwdOldClear;
    @BindView(R.id.bt_pwd_clear)
    Button mBtPwdClear;
    @BindView(R.id.bt_pwd_eye)
    Button mBtPwdEye;
    @BindView(R.id.bt_repwd_clear)
    Button mBtRepwdClear;
    @BindView(R.id.bt_repwd_eye)
    Button mBtRepwdEye;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "修改密码", null, null);
        initWatcher();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                updatePwd();
                break;
        }
    }

    /**
     * Checks in order that the old password is non-empty, the new one is non-empty, and the new
     * one equals the repeat exactly. The first failure shows its own alert and returns false.
     * Example: old "a", new "b", repeat "" passes the first two checks and fails the match.
     */
    private boolean validateForm() {
        String password = mPassword.getText().toString();
        String repassword = mEditRepassword.getText().toString();
        String oldpassword = mEditPwdOld.getText().toString();

        if (TextUtils.isEmpty(oldpassword)) {
            showAlertMsg("请输入旧密码");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showAlertMsg("请输入密码");
            return false;
        } else if (!password.equals(repassword)) {
            showAlertMsg("密码和确认密码不一致");
            return false;
        }

        return true;
    }

    private void updatePwd() {
        if (!validateForm()) {
            return;
        }

        String originalPwd = mEditPwdOld.getText().toString();
        String realNewPwd = mPassword.getText().toString();

        UpdatePwdRequest request = new UpdatePwdRequest();
        request.setUserId(AppCache.getInstance().getUserId());
        // All three passwords go out as MD5 hashes; verifyPassword reuses the new password because
        // validateForm already proved it equals the repeat field.
        request.setNewPassword(Md5Security.getMD5(realNewPwd));
        request.setOriginalPassword(Md5Security.getMD5(originalPwd));
        request.setVerifyPassword(Md5Security.getMD5(realNewPwd));

        showLoadingDialog();
        // Overrides onResponse and reads the Retrofit body directly after calling super; the
        // loading dialog is dismissed before any branch.
        Api.getHost().updatePwd(request.getRequestBody()).enqueue(new BaseCallBack<BaseRespose<RegisterResponse>>() {
            @Override
            public void onResponse(Call<BaseRespose<RegisterResponse>> call, Response<BaseRespose<RegisterResponse>> response) {
                super.onResponse(call, response);
                dismissLoadingDialog();
                // An absent body, as Retrofit leaves it for a non-2xx reply, is reported as a
                // generic failure.
                if (response.body() == null) {
                    showAlertMsg("修改失败,请重试");
                    return;
                }

                BaseRespose<RegisterResponse> body = response.body();
                // Three outcomes: success opens the logout dialog, code "205" means the old
                // password was rejected, and any other reply shows message and code, e.g. message
                // "x" with code "500" gives "x(500)".
                if (body.success()) {
                    String msg = "修改成功,程序将退出到登陆页面";
                    showSimpleDialog(msg, "确定", new OnDialogClickListener() {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            // Same logout sequence as the settings exit row: the mobile number is
                            // read before clearing AppCache because it is passed to clear, and it
                            // defaults to an empty string.
                            String mobile = "";
                            if(AppCache.getInstance().getCurUserInfo() != null)
                            {
                                mobile = AppCache.getInstance().getCurUserInfo().getMobileNumber();
                            }
                            Logger.d("MOBILE=" + mobile);

                            AppCache.getInstance().clear(mobile);

                            Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
                            intent.putExtra("AUTO_LOGIN",false);
                            startActivity(intent);
                            AgrApplication.hasShowMainPage = false;
                            AppManager.getAppManager().finishAllActivity();
                        }

                        // Only the positive action is handled; the other dialog buttons do
                        // nothing.
                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {

                        }

                        @Override
                        public void onNeutralActionClicked(DialogFragment fragment) {

                        }
                    });

                } else if (body.code.equals("205")) {
                    showAlertMsg("旧密码错误,请重试!");
                } else {
                    showAlertMsg(body.message + "(" + body.code + ")");
                }
            }

            @Override
            public void onFailure(Call<BaseRespose<RegisterResponse>> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showAlertMsg("修改失败");
            }
        });
    }

    /**
     * Must run after binding, since it uses the bound fields. Each clear button empties its field,
     * and that text change makes the field's watcher hide the button again.
     */
    private void initWatcher() {
        findViewById(R.id.bt_pwd_old_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditPwdOld.setText("");
            }
        });
        findViewById(R.id.bt_pwd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword.setText("");
            }
        });
        findViewById(R.id.bt_repwd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditRepassword.setText("");
            }
        });
        findViewById(R.id.bt_pwd_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field counts as masked only when its input type equals
                // TEXT|TEXT_VARIATION_PASSWORD exactly. A masked field is unmasked with icon
                // button_eye_s; any other type is switched back to masked with button_eye_n.
                if (mPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_s);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_n);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Changing the input type can reset the cursor, so the caret is moved back to the
                // end of the text.
                mPassword.setSelection(mPassword.getText().toString().length());
            }
        });
        findViewById(R.id.bt_repwd_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the repeat field, using its own eye button.
                if (mEditRepassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mBtRepwdEye.setBackgroundResource(R.mipmap.button_eye_s);
                    mEditRepassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mBtRepwdEye.setBackgroundResource(R.mipmap.button_eye_n);
                    mEditRepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                mEditRepassword.setSelection(mEditRepassword.getText().toString().length());
            }
        });

        // Only afterTextChanged acts: the clear button is VISIBLE while the field has text and
        // INVISIBLE otherwise, which keeps its layout space. Before the first edit, the layout
        // decides.
        TextWatcher oldPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mBtPwdOldClear.setVisibility(View.VISIBLE);
                } else {
                    mBtPwdOldClear.setVisibility(View.INVISIBLE);
                }
            }
        };

        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mBtPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mBtPwdClear.setVisibility(View.INVISIBLE);
                }
            }
        };

        TextWatcher repwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mBtRepwdClear.setVisibility(View.VISIBLE);
                } else {
                    mBtRepwdClear.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Each watcher is attached to the field whose clear button it controls and runs on every
        // edit, including setText("") from that button.
        mEditPwdOld.addTextChangedListener(oldPwdWatcher);
        mPassword.addTextChangedListener(pwdWatcher);
        mEditRepassword.addTextChangedListener(repwdWatcher);
    }

    /**
     * No teardown beyond the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
