/*
 * Runs the settings screen. initView wires each row to onClick and fills the cache-size and
 * account labels. onClick sends each tap to one of: profile, password, QQ chat, cache clearing,
 * upgrade check, help page, contact or logout. Cache clearing runs on a worker thread (clearCache)
 * that reports back through the main-thread handler, which then refreshes the size label. Logout
 * matches the password screen's sequence: clear AppCache by mobile, start LoginActivity without
 * auto-login, reset AgrApplication.hasShowMainPage and finish every activity.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.WebInfo;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.BaseListResponse;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.baseapp.AppManager;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.CacheDataManager;
import com.jalrobex.common.commonutils.JsonUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.beta.Beta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are injected by the binding class after the layout is set. The exit and
     * user-info rows are not bound here and are looked up directly in initView.
     */
    @BindView(R.id.relay_modify_password)
    RelativeLayout mRelayModifyPassword;
    @BindView(R.id.relay_feedback)
    RelativeLayout mRelayFeedback;
    @BindView(R.id.relay_clear_cache)
    RelativeLayout mRelayClearCache;
    @BindView(R.id.relay_check_update)
    RelativeLayout mRelayCheckUpdate;
    @BindView(R.id.relay_help)
    RelativeLayout mRelayHelp;
    @BindView(R.id.relay_share)
    RelativeLayout mRelayShare;
    @BindView(R.id.image_contact_us)
    ImageView mImageContactUs;
    @BindView(R.id.relay_contact_us)
    RelativeLayout mRelayContactUs;
    @BindView(R.id.txt_cache)
    TextView txtCache;
    @BindView(R.id.txt_myaccount)
    TextView txtAccount;

    public static final int REQUEST_FEEDBACK = 100;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBarInfo(true, "设置", "", null);
        mRelayModifyPassword.setOnClickListener(this);
        mRelayFeedback.setOnClickListener(this);
        mRelayClearCache.setOnClickListener(this);
        // The size lookup may throw; if it does, the label keeps its layout text and the screen
        // still opens.
        try {
            txtCache.setText(CacheDataManager.getTotalCacheSize(AgrApplication.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRelayHelp.setOnClickListener(this);
        mRelayContactUs.setOnClickListener(this);
        mRelayShare.setOnClickListener(this);
        mRelayCheckUpdate.setOnClickListener(this);
        findViewById(R.id.relay_exit).setOnClickListener(this);
        findViewById(R.id.relay_userinfo).setOnClickListener(this);

        //显示当前用户信息
        if(AppCache.getInstance().getCurUserInfo() != null) {
            String account = AppCache.getInstance().getUserName()+ "(" + AppCache.getInstance().getCurUserInfo().getMobileNumber()+")";
            txtAccount.setText("我的账号:" + account);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.relay_userinfo:
                startActivity(EditUserActivity.class);
                break;
            case R.id.relay_modify_password:
                intent = new Intent(SettingActivity.this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.relay_feedback:
                intent = new Intent(SettingActivity.this, EditTextActivity.class);
                // The loading dialog is shown and dismissed around the synchronous chatToQQ call,
                // so it only spans the package scan and the intent launch.
                showLoadingDialog();
                chatToQQ("123456789");
                dismissLoadingDialog();
                break;
            case R.id.relay_clear_cache:
                clearCache();
                break;
            case R.id.relay_check_update:
                Beta.checkUpgrade();
                break;
            case R.id.relay_help:
                openWebPage("HELP");
                break;
            case R.id.relay_contact_us:
                intent = new Intent(SettingActivity.this, ContactUSActivity.class);
                startActivity(intent);
                break;
            case R.id.relay_exit:
                // The mobile number is read before AppCache.clear because it is the argument to
                // clear; with no cached user it stays an empty string.
                String mobile = "";
                if(AppCache.getInstance().getCurUserInfo() != null)
                {
                    mobile = AppCache.getInstance().getCurUserInfo().getMobileNumber();
                }
                Logger.d("MOBILE=" + mobile);

                AppCache.getInstance().clear(mobile);

                //重新登录
                intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("AUTO_LOGIN",false);
                startActivity(intent);
                AgrApplication.hasShowMainPage = false;
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }

    /**
     * Shows the dialog on the main thread, then clears on a new thread so the UI is not blocked;
     * only the handler dismisses the dialog, once the worker posts message 0.
     */
    private void clearCache() {
        showLoadingDialog();
        clearCache cache = new clearCache();
        Thread thread = new Thread(cache);
        thread.start();
    }


    /**
     * Deletes cached data, sleeps 3000 ms so the loading dialog stays up at least three seconds,
     * then posts what=0. It runs off the main thread, so it leaves views to the handler.
     */
    class clearCache implements Runnable {

        public void run() {
            try {
                CacheDataManager.clearAllCache(SettingActivity.this);
                Thread.sleep(3000);

                handler.sendEmptyMessage(0);
            } catch (Exception e) {


            }
        }
    }

    /**
     * Created during field initialization on the main thread, so the no-argument Handler binds to
     * the main looper and may update views. Only what == 0 is handled: toast, dismiss dialog,
     * recompute the cache size.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                try {
                    txtCache.setText(CacheDataManager
                            .getTotalCacheSize(AgrApplication.getAppContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a REQUEST_FEEDBACK result with RESULT_OK shows the success toast; other results are
        // left to the base class.
        if (requestCode == REQUEST_FEEDBACK) {
            if (Activity.RESULT_OK == resultCode) {
                data.getStringExtra("CONTENT");
                showLongToast("反馈成功!");
            }
        }
    }

    /**
     * Requests page 1 with page size 1 of entries whose applicationType equals type. The first
     * entry returned becomes the page opened in WebViewActiviy. The loading dialog is dismissed on
     * both failure and response.
     */
    private void openWebPage(String type) {
        showLoadingDialog();

        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("title", "");
        requestMap.put("applicationType", type);
        requestMap.put("pageNumber", "1");
        requestMap.put("pageSize", "1");
        // Sent as a JSON string such as
        // {"title":"","applicationType":"HELP","pageNumber":"1","pageSize":"1"}; the paging values
        // are strings, and key order follows the HashMap.
        String requestJson = JsonUtils.toJson(requestMap);

        Api.getHost().findApplication(requestJson).enqueue(new BaseCallBack<BaseRespose<BaseListResponse<WebInfo>>>() {
            @Override
            public void onFailure(Call<BaseRespose<BaseListResponse<WebInfo>>> call, Throwable t) {
                super.onFailure(call, t);

                dismissLoadingDialog();
                showLongToast(R.string.net_error);
            }

            @Override
            public void onBaseResponse(Call<BaseRespose<BaseListResponse<WebInfo>>> call, BaseRespose<BaseListResponse<WebInfo>> response) {
                super.onBaseResponse(call, response);
                dismissLoadingDialog();
                // A missing level of the response, or an empty list, is treated like a network
                // failure and shows the same net_error toast.
                if ((response == null) || (response.content == null) || (response.content.resultlist == null) || (response.content.resultlist.size() == 0)) {
                    showLongToast(R.string.net_error);
                    return;
                }

                // Only the first entry is used; its title and content become the "title" and
                // "content" extras.
                WebInfo webInfo = response.content.resultlist.get(0);
                Intent intent = new Intent(SettingActivity.this, WebViewActiviy.class);
                intent.putExtra("title", webInfo.title);
                intent.putExtra("content", webInfo.content);
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转至QQ聊天
     *
     * @param qqNum
     */
    public void chatToQQ(String qqNum) {
        // Without a QQ client, only a toast is shown and no intent is started.
        if (!isQQClientAvailable(this)) {
            showLongToast("请安装QQ客户端!");
            return;
        }

        // qqNum is appended unencoded as the uin parameter of the URL opened with ACTION_VIEW.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 判断QQ客户端是否可实用
     *
     * @param mContext
     * @return
     */
    public static boolean isQQClientAvailable(Context mContext) {
        // Scans every installed package and returns true at the first name matching either QQ
        // package, ignoring case; a null list or no match gives false.
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String packageName = pInfo.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
