/*
 * Phone-number registration form with an SMS code and a password entered twice. Requesting a code
 * first checks the phone number, then posts a "REGISTER" code request. The TimerButton countdown
 * starts only after the server confirms the code was sent. Registering validates the whole form,
 * sends an MD5 of the password along with the push registration id and the role "SELLER". On
 * success it sets a JPush alias to the phone number and returns the phone number and the plaintext
 * password to the caller as the activity result. initWatcher wires the clear and show-password
 * buttons.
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

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.request.RegisterRequest;
import cn.jalrobex.newagriculture.request.SMSCodeRequest;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.RegisterResponse;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.FormatUtil;
import com.jalrobex.common.security.Md5Security;
import com.jalrobex.common.weight.TimerButton;
import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 2 × 60 × 1000 = 120000, passed to the TimerButton as its countdown length.
     */
    public static final long TIME = 2 * 60 * 1000;
    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.edit_repassword)
    EditText mEditRepassword;
    @BindView(R.id.register)
    Button mRegister;
    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.bt_username_clear)
    Button mBtUsernameClear;
    @BindView(R.id.bt_pwd_clear)
    Button mBtPwdClear;
    @BindView(R.id.bt_pwd_eye)
    Button mBtPwdEye;
    @BindView(R.id.bt_repwd_clear)
    Button mBtRepwdClear;
    @BindView(R.id.bt_repwd_eye)
    Button mBtRepwdEye;
    /**
     * Code-request button with a built-in countdown; its texts switch between "点击获取验证码" and
     * "…秒后重新获取".
     */
    @BindView(R.id.btn_req_code)
    TimerButton btnSendCode;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "注册", null, null);

        btnSendCode
                .setTextAfter("秒后重新获取")
                .setTextBefore("点击获取验证码")
                .setLength(TIME);

        // In this file, only the code button is given this activity as its click listener.
        btnSendCode.setOnClickListener(this);
        initWatcher();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Validates the form and, if it passes, submits the registration.
            case R.id.register:
                registerUser();
                break;

            case R.id.btn_req_code:
                requestCode();
                break;

            default:
                break;
        }
    }

    /**
     * Sends an SMS code for the number in the username field; the number is checked the same way
     * as in validateForm.
     */
    private void requestCode() {
        String mobile = mUsername.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showAlertMsg("请输入手机号");
            return;
        }

        if (!FormatUtil.isMobileNO(mobile)) {
            showAlertMsg("请输入正确格式的手机号");
            return;
        }

        // The loading dialog is dismissed in both callbacks, whether the request succeeds or
        // fails.
        showLoadingDialog();

        SMSCodeRequest request = new SMSCodeRequest();
        request.mobileNumber = mobile;
        request.codeType = "REGISTER";

        // A plain Retrofit Callback is used here rather than BaseCallBack, so all response
        // handling happens in this class.
        Api.getHost().reqSMSCode(request.getRequestBody())
                .enqueue(new Callback<BaseRespose>() {

                    @Override
                    public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                        dismissLoadingDialog();
                        // A null response, a null body, or success() being false all count as
                        // failure. The server message is shown when a body exists.
                        if (response == null || response.body() == null || !response.body().success()) {
                            if (response.body() != null) {
                                showInfoMsg("验证码发送失败(" + response.body().message + ")");
                            } else {
                                showInfoMsg("验证码发送失败,请稍后重试!");
                            }
                            return;
                        }

                        // The countdown starts only after a confirmed send, so a failed request
                        // can be retried at once.
                        btnSendCode.startTime();
                        showInfoMsg("验证码发送成功,请注意查收!");
                    }

                    @Override
                    public void onFailure(Call<BaseRespose> call, Throwable t) {
                        dismissLoadingDialog();
                        showInfoMsg("验证码发送失败,请稍后重试!");


                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own alert. The code is
     * only checked for being non-empty. The confirmation must equal the password exactly, so an
     * empty confirmation fails whenever a password was entered.
     */
    private boolean validateForm() {
        String mobile = mUsername.getText().toString();
        String pwd = mPassword.getText().toString();
        String repwd = mEditRepassword.getText().toString();
        String code = mEditCode.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showAlertMsg("请输入手机号");
            return false;
        }

        if (!FormatUtil.isMobileNO(mobile)) {
            showAlertMsg("请输入正确格式的手机号");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            showAlertMsg("请输入验证码");
            return false;
        }


        if (TextUtils.isEmpty(pwd)) {
            showAlertMsg("请输入密码");
            return false;
        }

        if (!pwd.equals(repwd)) {
            showAlertMsg("密码和确认密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Builds a RegisterRequest from the form and posts it. The outcome is reported back through
     * setResult, and the activity then finishes.
     */
    private void registerUser() {
        if (!validateForm()) {
            return;
        }

        // These are final because the callback reads them; pwd stays in plaintext for the result
        // intent.
        final String mobile = mUsername.getText().toString();
        final String pwd = mPassword.getText().toString();
        String code = mEditCode.getText().toString();

        final RegisterRequest request = new RegisterRequest();
        request.setSmsCode(code);
        request.setMobileNumber(mobile);
        // Only the MD5 of the password goes into the request.
        request.setPassword(Md5Security.getMD5(pwd));
        request.setRegistrationId(AgrApplication.getRegistrationID());
        // Every registration from this screen is sent with the role "SELLER".
        request.setRoleType("SELLER");

        showLoadingDialog();
        Api.getHost().register(request.getRequestBody())
                .enqueue(new BaseCallBack<BaseRespose<RegisterResponse>>() {
                    @Override
                    public void onResponse(Call<BaseRespose<RegisterResponse>> call, Response<BaseRespose<RegisterResponse>> response) {
                        // BaseCallBack's own handling runs before the dialog is dismissed and the
                        // body is examined.
                        super.onResponse(call, response);
                        dismissLoadingDialog();
                        if (response.body() == null) {
                            showAlertMsg("注册失败");
                            return;
                        }

                        BaseRespose<RegisterResponse> result = response.body();
                        if (result.success()) {
                            // A successful response with no content is still treated as a failure.
                            if (result.content == null) {
                                showAlertMsg("注册失败,请重试");
                                return;
                            }

                            RegisterResponse registerResponse = result.content;
                            // isRegister set means the number already has an account; the activity
                            // stays open.
                            if (registerResponse.isRegister) {
                                showLongToast("该用户已经注册");
                                return;
                            }

                            Logger.d("Regist Response:" + registerResponse.id);
                            showLongToast("恭喜你,注册成功!");
                            // Tags this device in JPush with the phone number as its alias.
                            JPushInterface.setAlias(RegisterActivity.this, 11, mobile);
                            // The caller gets "MOBILE" and the plaintext "PASSWORD" in the result
                            // intent, together with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("MOBILE", mobile);
                            intent.putExtra("PASSWORD", pwd);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            showAlertMsg("注册失败(" + result.message + ")");
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseRespose<RegisterResponse>> call, Throwable t) {
                        super.onFailure(call, t);
                        dismissLoadingDialog();
                        showAlertMsg("注册失败");
                    }
                });
    }

    /**
     * Wires the clear and eye buttons, and adds text watchers that show each clear button only
     * while its field has text.
     */
    private void initWatcher() {
        findViewById(R.id.bt_username_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the username also clears the password; the username watcher would clear
                // it anyway.
                mUsername.setText("");
                mPassword.setText("");
            }
        });

        findViewById(R.id.bt_pwd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setText("");
            }
        });

        findViewById(R.id.bt_repwd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditRepassword.setText("");
            }
        });

        findViewById(R.id.bt_pwd_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact TEXT|PASSWORD combination counts as hidden; any other input type
                // takes the hide branch.
                if (mPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_s);
                    //设置EditText文本为可见的
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_n);
                    //设置EditText文本为隐藏的
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor back to the end after the input type change.
                mPassword.setSelection(mPassword.getText().toString().length());
            }
        });

        findViewById(R.id.bt_repwd_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditRepassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mBtRepwdEye.setBackgroundResource(R.mipmap.button_eye_s);
                    //设置EditText文本为可见的
                    mEditRepassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mBtRepwdEye.setBackgroundResource(R.mipmap.button_eye_n);
                    //设置EditText文本为隐藏的
                    mEditRepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Same cursor reset as for the password field.
                mEditRepassword.setSelection(mEditRepassword.getText().toString().length());
            }
        });

        TextWatcher usernameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone number wipes the password, so changing the number forces
                // the password to be typed again.
                mPassword.setText("");
                if (s.toString().length() > 0) {
                    mBtUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    mBtUsernameClear.setVisibility(View.INVISIBLE);
                }
            }
        };
        TextWatcher passwordWatcher = new TextWatcher() {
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
        TextWatcher repasswordWatcher = new TextWatcher() {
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
        // Watchers are attached after the listeners above, so the first text change already
        // updates the clear buttons.
        mUsername.addTextChangedListener(usernameWatcher);
        mPassword.addTextChangedListener(passwordWatcher);
        mEditRepassword.addTextChangedListener(repasswordWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets the TimerButton stop its countdown when the screen goes away; the null check guards
        // against the field having been cleared.
        if (btnSendCode != null) {
            btnSendCode.onDestroy();
        }
    }
}
