package cn.jalrobex.newagriculture.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.LoginRequest;
import cn.jalrobex.newagriculture.request.RegisterRequest;
import cn.jalrobex.newagriculture.request.SMSCodeRequest;

import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.ACache;
import com.jalrobex.common.security.Md5Security;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Jobs 3-8: register, log in, forgotten password, change password, profile, settings; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScratchS9Test {
    private static int seq;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.server();
        ShadowToast.reset();
    }

    @Test
    public void scratch() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = newMobile();
        type(register, R.id.username, mobile);
        register.findViewById(R.id.btn_req_code).performClick();
        waitToast("验证码发送成功,请注意查收!");
        type(register, R.id.edit_code, server.smsCode(mobile));
        type(register, R.id.password, "abc123");
        type(register, R.id.edit_repassword, "abc123");
        register.findViewById(R.id.register).performClick();
        waitFinishing(register);
        assertEquals("恭喜你,注册成功!", ShadowToast.getTextOfLatestToast());
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("重置", text(forget, R.id.register));
        logIn(mobile, "abc123");
        final EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        type(edit, R.id.et_name, "番茄老王");
        edit.findViewById(R.id.layout_sex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        sex.getListView().performItemClick(null, 0, 0);
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("男", text(edit, R.id.txt_sex));
        edit.findViewById(R.id.txt_city).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        System.out.println("REGION " + text(edit, R.id.txt_city));
        edit.findViewById(R.id.login_image_head).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo().getPath());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        waitToast("上传成功!");
        edit.findViewById(R.id.action_second).performClick();
        waitFinishing(edit);
        UserBean saved = apiLogin(mobile, "abc123").content;
        System.out.println("SAVED " + saved.getNickName() + saved.getSex() + saved.getProvinceName() + saved.getPicImg());
        ContactUSActivity about = Robolectric.buildActivity(ContactUSActivity.class).setup().get();
        System.out.println("ABOUT " + text(about, R.id.txt_version_name));
    }

    // ---- helpers ----

    private static String newMobile() {
        return String.format("137%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
    }

    /** A new account made through the API (the SMS code read from the stand-in's gateway). */
    private String register(String mobile, String password) {
        SMSCodeRequest sms = new SMSCodeRequest();
        sms.mobileNumber = mobile;
        sms.codeType = "REGISTER";
        RegisterRequest request = new RegisterRequest();
        request.setMobileNumber(mobile);
        request.setPassword(Md5Security.getMD5(password));
        request.setRoleType("SELLER");
        try {
            assertTrue(Api.getHost().reqSMSCode(sms.getRequestBody()).execute().body().success());
            request.setSmsCode(server.smsCode(mobile));
            assertTrue(Api.getHost().register(request.getRequestBody()).execute().body().success());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return mobile;
    }

    private static BaseRespose<UserBean> apiLogin(String mobile, String password) {
        LoginRequest request = new LoginRequest();
        request.setMobileNumber(mobile);
        request.setPassword(Md5Security.getMD5(password));
        try {
            return Api.getHost().login(request.getRequestBody()).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Caches the user as LoginActivity does. */
    private static void logIn(String mobile, String password) {
        AppCache.getInstance().setCurUserInfo(apiLogin(mobile, password).content);
    }


    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view under root that shows the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFAA5533);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void waitToast(final String text) {
        TestBackend.waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitFinishing(final Activity activity) {
        TestBackend.waitUntil(activity.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static DialogFragment waitDialog(final AppCompatActivity activity, final String tag) {
        TestBackend.waitUntil("dialog " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
