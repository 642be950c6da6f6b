/*
 * Drives the account screens end to end under Robolectric against the BackendServer that
 * TestBackend supplies. Each test builds real activities, types into their EditTexts and clicks
 * their buttons, then checks toasts, started intents, the AppCache singleton and, through direct
 * Api calls, what the server now stores. The helpers set up state outside the UI: register and
 * apiLogin call Api.getHost() with MD5-hashed passwords, logIn puts the returned user into
 * AppCache, and settings walks Home's mine tab to SettingActivity. Screen work that finishes later
 * is awaited by polling with TestBackend.waitUntil and waitToast, not by fixed sleeps.
 */
package cn.jalrobex.newagriculture.ui.activity;

import static cn.jalrobex.newagriculture.TestBackend.find;
import static cn.jalrobex.newagriculture.TestBackend.next;
import static cn.jalrobex.newagriculture.TestBackend.photo;
import static cn.jalrobex.newagriculture.TestBackend.text;
import static cn.jalrobex.newagriculture.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.basebean.BaseRespose;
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

/** Register, log in, forgotten password, change password, profile, settings; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Incremented once per newMobile call, so two calls in the same millisecond still give
     * different numbers.
     */
    private static int seq;
    /**
     * Read back through smsCode(mobile) to learn the code the backend issued, so no test has to
     * know or predict it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Fetched fresh for every test, before any screen is built, so requests made by the
        // screens reach this server.
        server = TestBackend.server();
        // Clears the recorded toasts so getTextOfLatestToast can never return a toast left by an
        // earlier test.
        ShadowToast.reset();
    }

    // ---- register with the SMS code (an empty code is refused); back to login, filled in ----
    @Test
    public void registerWithSmsCodeReturnsToLoginFilledIn() {
        // Login is built first and kept alive so that RegisterActivity's result can be handed back
        // to it later through backToLogin.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // Captures the intent login started; the register screen is built from that same intent,
        // so it gets whatever extras login put in it.
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open.intent).setup().get();

        String mobile = newMobile();
        type(register, R.id.username, mobile);
        register.findViewById(R.id.btn_req_code).performClick();
        // The code request finishes later, so this waits for its toast; smsCode(mobile) only has a
        // code to return once the server has issued it.
        waitToast("验证码发送成功,请注意查收!");
        register.findViewById(R.id.register).performClick();
        // With no code typed, the refusal happens before any request, so the latest toast can be
        // read at once without waiting.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_code, server.smsCode(mobile));
        type(register, R.id.password, "abc123");
        type(register, R.id.edit_repassword, "abc123");
        register.findViewById(R.id.register).performClick();
        // The screen finishes only after the server answers, so the success toast is checked once
        // finishing is seen.
        waitFinishing(register);
        assertEquals("恭喜你,注册成功!", ShadowToast.getTextOfLatestToast());

        // Delivers register's result to login as onActivityResult would; login fills its fields
        // from that result intent.
        backToLogin(login, open, register);
        assertEquals(mobile, text(login, R.id.username));
        assertEquals("abc123", text(login, R.id.password));
        // Checks on the server itself, not through the UI, that the account exists with that
        // password.
        assertTrue(apiLogin(mobile, "abc123").success());
    }

    // ---- log in (MD5 password): a wrong password and an empty one fail; the right one caches the user, opens Home ----
    @Test
    public void loginCachesTheUserAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, BackendServer.SEED_MOBILE);
        // Only the mobile is typed, so the empty-password check fires before any request is sent.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        waitToast("登陆失败(手机号或密码错误)");
        // A failed login must start nothing and cache no user; both checks are made only after the
        // failure toast has been seen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppCache.getInstance().getCurUserInfo());

        type(login, R.id.password, BackendServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Success is detected by login finishing, after which Home must be the started activity
        // and the cached user must carry the typed mobile.
        waitFinishing(login);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BackendServer.SEED_MOBILE, AppCache.getInstance().getCurUserInfo().getMobileNumber());
    }

    // ---- forgotten password reset by SMS code; login filled in with the new one ----
    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        String mobile = newMobile();
        // The account is made through the API, so only the reset flow goes through the UI.
        register(mobile, "old111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgetpwd).performClick();
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, open.intent).setup().get();
        // ForgetPwdActivity uses the same view ids as the register screen; its main button shows
        // different text.
        assertEquals("重置", text(forget, R.id.register));

        type(forget, R.id.username, mobile);
        forget.findViewById(R.id.btn_req_code).performClick();
        waitToast("验证码发送成功,请注意查收!");
        type(forget, R.id.edit_code, server.smsCode(mobile));
        type(forget, R.id.password, "new222");
        type(forget, R.id.edit_repassword, "new222");
        forget.findViewById(R.id.register).performClick();
        waitFinishing(forget);

        backToLogin(login, open, forget);
        assertEquals(mobile, text(login, R.id.username));
        assertEquals("new222", text(login, R.id.password));
        assertTrue(apiLogin(mobile, "new222").success());
        // The old password must stop working, which proves the reset changed the stored password
        // rather than adding another one.
        assertFalse(apiLogin(mobile, "old111").success());
    }

    // ---- change the password from settings: a wrong old one is refused (205); then back to login ----
    @Test
    public void changedPasswordSendsTheUserBackToLogin() {
        String mobile = newMobile();
        // register returns the mobile it was given, so its result feeds straight into logIn.
        logIn(register(mobile, "old111"), "old111");
        SettingActivity setting = settings();
        setting.findViewById(R.id.relay_modify_password).performClick();
        UpdatePwdActivity update = next(setting, UpdatePwdActivity.class);
        type(update, R.id.password, "new333");
        type(update, R.id.edit_repassword, "new333");
        type(update, R.id.edit_pwd_old, "bad000");
        update.findViewById(R.id.register).performClick();
        waitToast("旧密码错误,请重试!");

        type(update, R.id.edit_pwd_old, "old111");
        // After the refused attempt, the new-password fields keep their text, so only the old
        // password needs retyping.
        assertEquals("new333", text(update, R.id.password));
        update.findViewById(R.id.register).performClick();
        // The confirmation appears only after the server answers, so the fragment manager is
        // polled for the fragment tagged simpleDialog.
        DialogFragment dialog = waitDialog(update, "simpleDialog");
        click(dialog.getDialog().getWindow().getDecorView(), "确定");
        Intent relogin = shadowOf(update).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so this passes only when AUTO_LOGIN is present
        // and set to false.
        assertFalse(relogin.getBooleanExtra("AUTO_LOGIN", true));
        assertTrue(update.isFinishing() && setting.isFinishing());
        assertNull(AppCache.getInstance().getCurUserInfo());
        assertTrue(apiLogin(mobile, "new333").success());
    }

    // ---- edit nickname, sex, region, address, intro and the avatar; the mine tab follows ----
    @Test
    public void editedProfileIsSavedAndShownOnTheMineTab() throws Exception {
        String mobile = newMobile();
        logIn(register(mobile, "pwd111"), "pwd111");
        // Home is built before settings and kept, so its mine tab can later be checked for the new
        // nickname without rebuilding it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity setting = settings(home);
        setting.findViewById(R.id.relay_userinfo).performClick();
        final EditUserActivity edit = next(setting, EditUserActivity.class);
        assertEquals(mobile, text(edit, R.id.txt_mobile));

        // A name made only of spaces must be refused the same way as an empty one.
        type(edit, R.id.et_name, "  ");
        edit.findViewById(R.id.action_second).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_name, "番茄老王");
        edit.findViewById(R.id.layout_sex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first list entry and then confirms; the idle lets the posted update reach
        // txt_sex before it is read.
        sex.getListView().performItemClick(null, 0, 0);
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("男", text(edit, R.id.txt_sex));
        edit.findViewById(R.id.txt_city).performClick();
        // The region picker is confirmed on its default choice; whatever it shows is read back and
        // later compared with province, city and district joined in that order.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        final String region = text(edit, R.id.txt_city);
        assertFalse(region.isEmpty());
        type(edit, R.id.et_address, "幸福村3组");
        type(edit, R.id.et_content, "种了十年番茄");

        edit.findViewById(R.id.login_image_head).performClick();
        // The picker is never really launched; the test feeds back the result it would give,
        // holding the path of a generated 64x64 image.
        Intent picker = shadowOf(edit).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("face.png", 64, 64, 0xFFAA5533).getPath());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // The avatar upload starts on receiving the picker result, so its toast is awaited before
        // the profile is saved.
        waitToast("上传成功!");
        edit.findViewById(R.id.action_second).performClick();
        waitFinishing(edit);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        // Logging in through the API returns the user as the server now stores it, so each edited
        // field can be checked there.
        UserBean saved = apiLogin(mobile, "pwd111").content;
        assertEquals("番茄老王", saved.getNickName());
        assertEquals("MALE", saved.getSex());
        assertEquals(region, saved.getProvinceName() + saved.getCityName() + saved.getDistrictName());
        assertEquals("幸福村3组", saved.getAddress());
        assertEquals("种了十年番茄", saved.getIntro());
        assertTrue(saved.getPicImg().contains("/upload/"));
        assertEquals("番茄老王", AppCache.getInstance().getCurUserInfo().getNickName());
        // Item 1 of the home pager is the mine tab's fragment; its view must show the new nickname
        // without Home being restarted.
        View mine = ((BaseFragmentAdapter) ((ViewPager) home.findViewById(R.id.vp_home)).getAdapter()).getItem(1).getView();
        assertEquals("番茄老王", ((TextView) mine.findViewById(R.id.txt_nickname)).getText().toString());
    }

    // ---- settings: cache size and clearing, help, update check, contact us, logout (an expert's data goes too) ----
    @Test
    public void settingsClearCacheOpenHelpAndContactUsAndLogOut() throws Exception {
        // An expert is logged in and the catalogue loaded, so logout can be shown to clear the
        // expert state and the crop type list as well.
        logIn(BackendServer.EXPERT_MOBILE, BackendServer.SEED_PASSWORD);
        TestBackend.loadCatalogue();
        assertTrue(AppCache.getInstance().checkExpertSuc());
        // A 200 KB file in the cache dir makes the size label read in kilobytes before clearing.
        final File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[200 * 1024]);
        out.close();
        final SettingActivity setting = settings();
        assertTrue(text(setting, R.id.txt_cache).endsWith("KB"));
        assertTrue(text(setting, R.id.txt_myaccount).contains(BackendServer.EXPERT_MOBILE));

        setting.findViewById(R.id.relay_clear_cache).performClick();
        // Taken straight after the click, so it is the loading dialog shown while clearing runs.
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.waitUntil("cache cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !junk.exists();
            }
        });
        // At 100 bytes the file stays under a kilobyte, so the size label can still lose its KB
        // ending after this write.
        out = new FileOutputStream(new File(junk.getParentFile(), "late.bin"));     // written while the clearing waits
        out.write(new byte[100]);
        out.close();
        waitToast("清理完成");
        // The loading dialog must be gone once the completion toast has shown.
        assertFalse(loading.isShowing());
        assertFalse(junk.exists());
        assertFalse(text(setting, R.id.txt_cache).endsWith("KB"));

        setting.findViewById(R.id.relay_help).performClick();
        // The help page opens only later, so the start is polled with peek, which leaves the
        // intent to be taken just below.
        TestBackend.waitUntil("help page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(setting).peekNextStartedActivity() != null;
            }
        });
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), help.getComponent().getClassName());
        assertEquals("使用帮助", help.getStringExtra("title"));

        // Nothing follows from this click; the test needs it only to return without throwing.
        setting.findViewById(R.id.relay_check_update).performClick();

        setting.findViewById(R.id.relay_contact_us).performClick();
        ContactUSActivity about = next(setting, ContactUSActivity.class);
        assertEquals("当前版本:v1.0", text(about, R.id.txt_version_name));

        setting.findViewById(R.id.relay_exit).performClick();
        Intent relogin = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // Logout must finish every open settings screen, including ContactUSActivity opened above
        // it.
        assertTrue(setting.isFinishing() && about.isFinishing());
        assertNull(AppCache.getInstance().getCurUserInfo());
        assertFalse(AppCache.getInstance().checkExpertSuc());
        assertNull(AppCache.getInstance().getCropTypeList());
        // Login built from the logout intent must fill in the last mobile and stay open rather
        // than logging in and finishing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertEquals(BackendServer.EXPERT_MOBILE, text(login, R.id.username));
        assertFalse(login.isFinishing());
    }

    // ---- without a cached user: the profile screen says so and closes ----
    @Test
    public void profileWithoutAUserCloses() {
        // Relies on no user being cached; the screen shows its toast and finishes during setup.
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    // ---- register, log in and reset start from the app: with no user cached the mine tab opens login, again after logout ----
    @Test
    public void withoutAUserTheMineTabOpensLoginAgainAfterLogout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.login_forgetpwd).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        type(login, R.id.username, BackendServer.SEED_MOBILE);
        type(login, R.id.password, BackendServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFinishing(login);
        HomeActivity signedIn = next(login, HomeActivity.class);
        // settings clicks the mine tab, so txt_nickname then exists in signedIn's view tree and
        // can be read on the next line.
        SettingActivity setting = settings(signedIn);                        // the mine tab's entries answer
        // startsWith is used because the label may hold more than the nickname alone.
        assertTrue(text(signedIn, R.id.txt_nickname).startsWith(AppCache.getInstance().getCurUserInfo().getNickName()));

        setting.findViewById(R.id.relay_exit).performClick();
        next(setting, LoginActivity.class);
        // A freshly built Home after logout must again send the mine tab to login.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();    // a new start
        home.findViewById(R.id.tab_mine).performClick();
        next(home, LoginActivity.class);
    }

    // ---- helpers ----

    private static String newMobile() {
        // Mixes the clock with the counter, then keeps the last eight digits after the 137 prefix;
        // with a clock of 123456789012 and seq 0 this gives 1234567890120 % 100000000 = 67890120,
        // so "13767890120", and the next call in that millisecond adds 1.
        return String.format("137%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
    }

    /** A new account made through the API (the SMS code read from the stand-in's gateway). */
    private String register(String mobile, String password) {
        SMSCodeRequest sms = new SMSCodeRequest();
        sms.mobileNumber = mobile;
        // The code is requested with type REGISTER, which is the code the register call then
        // checks.
        sms.codeType = "REGISTER";
        RegisterRequest request = new RegisterRequest();
        request.setMobileNumber(mobile);
        // Hashed with Md5Security as the app's screens do, so later logins through the UI or
        // apiLogin match this password.
        request.setPassword(Md5Security.getMD5(password));
        request.setRoleType("SELLER");
        try {
            // execute() runs the call synchronously; an IOException becomes an AssertionError so
            // the test fails with its cause and callers need no throws clause.
            assertTrue(Api.getHost().reqSMSCode(sms.getRequestBody()).execute().body().success());
            request.setSmsCode(server.smsCode(mobile));
            assertTrue(Api.getHost().register(request.getRequestBody()).execute().body().success());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return mobile;
    }

    /**
     * Returns the whole response so callers can test success() or read content, the user as the
     * server holds it.
     */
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
        // Puts the user into AppCache without any screen, so later screens start already logged
        // in.
        AppCache.getInstance().setCurUserInfo(apiLogin(mobile, password).content);
    }

    private static SettingActivity settings() {
        return settings(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** Home, the mine tab, then its settings entry. */
    private static SettingActivity settings(HomeActivity home) {
        home.findViewById(R.id.tab_mine).performClick();
        // Runs the posted tab switch so the mine fragment's views exist before relay_setting is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.relay_setting).performClick();
        return next(home, SettingActivity.class);
    }

    private static void backToLogin(LoginActivity login, ShadowActivity.IntentForResult open, Activity from) {
        // The finishing screen must have set RESULT_OK; its result intent is then passed to login
        // unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        shadowOf(login).receiveResult(open.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view under root that shows the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Fails with a clear message when no view shows the text, instead of a
        // NullPointerException from performClick.
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static void waitFinishing(final Activity activity) {
        // The activity's class name goes into the wait's description, so a timeout names the
        // screen that never finished.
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
        // Looked up again after the wait, since the poll itself only answers whether the fragment
        // exists.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
