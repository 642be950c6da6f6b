/*
 * Login screen. It checks a mobile number and password, then sends them with the password
 * MD5-hashed and with the push registration id. On success it caches the user in AppCache, sets
 * the push alias and opens the home screen. initView fills in the number from ACache and wires the
 * clear, eye and back buttons; checkHasLogin may then skip straight to home when a user is already
 * cached. The register and forgot-password screens return a number and password through
 * onActivityResult. The nested classes are plain holders for order data: address, payment type,
 * shops and products.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.BaseRequest;
import cn.jalrobex.newagriculture.request.LoginRequest;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.baseapp.BaseApplication;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.ACache;
import com.jalrobex.common.commonutils.FormatUtil;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.security.Md5Security;
import com.orhanobut.logger.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the register and reset-password screens. onActivityResult reads MOBILE and
     * PASSWORD only for these two codes, and only with RESULT_OK.
     */
    public static final int REQUEST_REGISTER_CODE = 100;
    public static final int REQUEST_RESETPWD_CODE = 101;
    @BindView(R.id.bt_username_clear)
    Button mBtUsernameClear;
    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.bt_pwd_clear)
    Button mBtPwdClear;
    @BindView(R.id.bt_pwd_eye)
    Button mBtPwdEye;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.btn_back)
    Button btnBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        Logger.d("SHA1=" + sHA1(this) + " package:" + getPackageName());
    }

    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex pairs joined by colons.
     * Returns null if the package lookup or the digest fails.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a signed byte into 0–255. Single digits get a leading
                // zero, so byte 0x0A becomes 0A and -1 becomes FF.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon added after the last pair; for example, 0A:FF: becomes 0A:FF.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initView() {
        // Fills in the number before initWatcher attaches the username watcher, so this setText
        // does not clear the password.
        String phoneNumber = ACache.get(this).getAsString("MOBILE");
        mUsername.setText(phoneNumber);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("hasShowMainPage=" + AgrApplication.hasShowMainPage);
                // Opens home first only if AgrApplication reports that the main page has not been
                // shown yet. In both cases this screen then closes.
                if (!AgrApplication.hasShowMainPage)
                    startActivity(HomeActivity.class);
                finish();
            }
        });

        initWatcher();

        checkHasLogin();
    }

    private void checkHasLogin() {
        // AUTO_LOGIN defaults to true when the extra is absent, so any cached user goes straight
        // to home. The form stays open with a cached user only when the caller passes false.
        boolean autoLogin = getIntent().getBooleanExtra("AUTO_LOGIN",true);
        UserBean loginBean = AppCache.getInstance().getCurUserInfo();
        // This branch is taken unless auto-login is off and the cached user has a non-empty mobile
        // number.
        if (autoLogin || loginBean == null || !StringUtils.isNotEmpty(loginBean.getMobileNumber())) {
            String phoneNumber = ACache.get(this).getAsString("MOBILE");
            mUsername.setText(phoneNumber);
            // Any cached user skips the form, even one without a mobile number.
            if (loginBean != null) {
                startActivity(HomeActivity.class);
                finish();

            }
        } else {
            mUsername.setText(loginBean.getMobileNumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Register and reset are started for a result, so their returned number and password
            // can fill in the form.
            case R.id.login_forgetpwd:
                startActivityForResult(ForgetPwdActivity.class,REQUEST_RESETPWD_CODE);
                break;
            case R.id.register:
                startActivityForResult(RegisterActivity.class,REQUEST_REGISTER_CODE);
                break;
            case R.id.login:
                login();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_REGISTER_CODE ||
                requestCode == REQUEST_RESETPWD_CODE ) && resultCode == RESULT_OK) {
            String mobile = data.getStringExtra("MOBILE");
            String pwd    = data.getStringExtra("PASSWORD");
            // The username is set before the password because the username watcher clears the
            // password on every change. In the other order, the returned password would be erased.
            mUsername.setText(mobile);
            mPassword.setText(pwd);
        }
    }

    private void login() {
        // Stops at the first invalid field; validateForm has already shown its alert.
        if (!validateForm())
            return;
        final String mobile = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        LoginRequest loginRequest = new LoginRequest();
        // The request carries only the MD5 hash of the trimmed password, along with the push
        // registration id.
        loginRequest.setPassword(Md5Security.getMD5(password));
        loginRequest.registrationId = AgrApplication.getRegistrationID();
        loginRequest.setMobileNumber(mobile);
        showLoadingDialog();
        Api.getHost().login(loginRequest.getRequestBody()).enqueue(new Callback<BaseRespose<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespose<UserBean>> call, Response<BaseRespose<UserBean>> response) {
                dismissLoadingDialog();
                // A missing body is shown as a network error. A body whose success() is false
                // shows its message. A success with no content counts as a failed login.
                if (response == null || response.body() == null) {
                    showInfoMsg("网络异常!");
                } else {
                    BaseRespose<UserBean> respose = response.body();
                    if (respose.success()) {
                        UserBean bean = respose.content;
                        if (bean == null) {
                            showAlertMsg("登陆失败!");
                        } else {
                            showLongToast("登录成功");
                            // Ties the push alias to the mobile number and caches the returned
                            // user; checkHasLogin reads this cache when this screen opens again.
                            JPushInterface.setAlias(BaseApplication.getAppContext(), 11, mobile);
                            AppCache.getInstance().setCurUserInfo(bean);
                            startActivity(HomeActivity.class);
                            finish();
                        }
                    } else {
                        showAlertMsg("登陆失败(" + respose.message + ")");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRespose<UserBean>> call, Throwable t) {
                // Shows the throwable's text in the alert; fillInStackTrace returns the same
                // throwable.
                showAlertMsg("网络异常:" + t.fillInStackTrace());
                dismissLoadingDialog();
            }
        });
    }

    private boolean validateForm() {
        String mobile = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Checks run in order: empty number, number format via FormatUtil.isMobileNO, then empty
        // password. Input is trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(mobile)) {
            showAlertMsg("请输入手机号");
            return false;
        } else if (!FormatUtil.isMobileNO(mobile)) {
            showAlertMsg("请输入正确格式的手机号");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showAlertMsg("请输入密码");
            return false;
        }
        return true;
    }

    private void initWatcher() {
        findViewById(R.id.bt_username_clear).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the username also clears the password.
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
        findViewById(R.id.bt_pwd_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked text and plain text and swaps the eye icon. Any other
                // input type is treated as visible and switched to masked.
                if (mPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_s);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mBtPwdEye.setBackgroundResource(R.mipmap.button_eye_n);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can reset the cursor, so the cursor is moved back to the
                // end of the text.
                mPassword.setSelection(mPassword.getText().toString().length());
            }
        });

        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any username edit wipes the password, including setText calls made in code after
                // this watcher is attached.
                mPassword.setText("");
                String input = s.toString();
                // The clear button is shown only while the field has text.
                if (input.length() > 0) {
                    mBtUsernameClear.setVisibility(View.VISIBLE);
                } else {
                    mBtUsernameClear.setVisibility(View.INVISIBLE);
                }
            }
        };
        TextWatcher pwdWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Same rule for the password field's clear button: visible only while there is
                // text.
                if (input.length() > 0) {
                    mBtPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mBtPwdClear.setVisibility(View.INVISIBLE);
                }
            }
        };
        mUsername.addTextChangedListener(nameWatcher);
        mPassword.addTextChangedListener(pwdWatcher);
    }

    /**
     * Request wrapper that carries one order under orderFrom.
     */
    class CreateOrderRequest extends BaseRequest {
        public OrderInfo orderFrom;
    }

    /**
     * Order header holding the total amount and quantity, payment type, address id and user id,
     * plus one entry per shop.
     */
    class OrderInfo {
        private String addressId;
        private  float buyMoney;
        private int buyNumber;
        private String paymentType;
        private String userId;
        public List<OrderShopInfo> shopList;

        public float getBuyMoney() {
            return buyMoney;
        }

        public void setBuyMoney(float buyMoney) {
            this.buyMoney = buyMoney;
        }

        public int getBuyNumber() {
            return buyNumber;
        }

        public void setBuyNumber(int buyNumber) {
            this.buyNumber = buyNumber;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<OrderShopInfo> getShopList() {
            return shopList;
        }

        public void setShopList(List<OrderShopInfo> shopList) {
            this.shopList = shopList;
        }
    }

    /**
     * Per-shop part of an order: totals, address, product list and drliverType. The product list
     * starts empty rather than null, and drliverType starts at 0.
     */
    class OrderShopInfo {
        public String shopId;
        public String shopName;
        public float buyMoney;
        public int buyNumber;
        public String shopAddress;
        public List<OrderProduct> productList = new ArrayList<>();
        public int drliverType = 0;
    }

    /**
     * One product line: id, name, unit price, quantity and amount, plus a description and an icon.
     */
    class OrderProduct {
        private String productId;
        private float  productMoney;
        private String productName;
        private int productNumber;
        public String orderDescribe;
        public String productIcon;
        private float productPrice;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public float getProductMoney() {
            return productMoney;
        }

        public void setProductMoney(float productMoney) {
            this.productMoney = productMoney;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getProductNumber() {
            return productNumber;
        }

        public void setProductNumber(int productNumber) {
            this.productNumber = productNumber;
        }

        public float getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(float productPrice) {
            this.productPrice = productPrice;
        }
    }
}
