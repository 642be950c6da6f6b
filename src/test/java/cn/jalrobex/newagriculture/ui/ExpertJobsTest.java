/*
 * Drives the expert, fans, follows and mine-tab screens under Robolectric against the
 * BackendServer. Each test logs in through TestBackend or the helpers, starts screens with
 * intents, taps views, and polls with TestBackend.waitUntil until the answers from the server
 * reach the UI. Shadow activities record the intents a tap starts, so the tests start the next
 * screen from that intent or just check its class and extras. Several tests change TestBackend
 * tables or its failing switch directly, which stands in for staff actions and server errors. The
 * private helpers at the end wrap the repeated waits, the row reads, the popup picks and the
 * scrolls.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.irc;
import static cn.jalrobex.newagriculture.TestBackend.layout;
import static cn.jalrobex.newagriculture.TestBackend.loadCatalogue;
import static cn.jalrobex.newagriculture.TestBackend.next;
import static cn.jalrobex.newagriculture.TestBackend.row;
import static cn.jalrobex.newagriculture.TestBackend.rowText;
import static cn.jalrobex.newagriculture.TestBackend.start;
import static cn.jalrobex.newagriculture.TestBackend.text;
import static cn.jalrobex.newagriculture.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.LoginRequest;
import cn.jalrobex.newagriculture.request.RegisterRequest;
import cn.jalrobex.newagriculture.request.SMSCodeRequest;
import cn.jalrobex.newagriculture.ui.activity.ApplyExpertActivity;
import cn.jalrobex.newagriculture.ui.activity.CardCollectListActivity;
import cn.jalrobex.newagriculture.ui.activity.CardDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.CollectActivity;
import cn.jalrobex.newagriculture.ui.activity.CropSelectListActivity;
import cn.jalrobex.newagriculture.ui.activity.ExpertDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.ExpertListActivity;
import cn.jalrobex.newagriculture.ui.activity.FansUserListActivity;
import cn.jalrobex.newagriculture.ui.activity.FollowUserListActivity;
import cn.jalrobex.newagriculture.ui.activity.HomeActivity;
import cn.jalrobex.newagriculture.ui.activity.LoginActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCardListActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCropListActivity;
import cn.jalrobex.newagriculture.ui.activity.ScoreInfoActivity;
import cn.jalrobex.newagriculture.ui.activity.SendCardActivity;
import cn.jalrobex.newagriculture.ui.activity.SettingActivity;
import cn.jalrobex.newagriculture.ui.activity.UserDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.WebViewActiviy;
import cn.jalrobex.newagriculture.ui.fragment.MineFragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.google.gson.JsonObject;
import com.jalrobex.common.commonwidget.LoadingTip;
import com.jalrobex.common.security.Md5Security;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Experts, applying to be one, fans and follows, the mine tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobsTest {
    /**
     * Set fresh before each test. newUser reads SMS codes from it and expertEntryFollowsTheReview
     * builds certificate URLs from its base URL.
     */
    private BackendServer server;

    /**
     * Only fetches the server; the login and the catalogue load are left to each test, since some
     * tests need neither or log in as someone else.
     */
    @Before
    public void setUp() {
        server = TestBackend.server();
    }

    // ---- expert list; crop filter (two-level popup), sort, name search; follow a row; open one ----
    @Test
    public void expertListFiltersSortsSearchesFollowsAndOpensAnExpert() {
        // The crop catalogue must be loaded before the crop popup can open;
        // cropPickersWithoutTheCatalogueTakeTaps shows what happens without it.
        TestBackend.login();
        loadCatalogue();
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.entry_expert).performClick();
        // next takes the activity that home's tap started and brings it up, so the list screen is
        // live from here on.
        ExpertListActivity list = next(home, ExpertListActivity.class);
        // The list must hold exactly this one nickname; a second matching row would fail the
        // check.
        waitRows(list, Arrays.asList("李明"));
        // The crops text is each crop name followed by a space, so a trailing space is expected.
        assertEquals("水稻 番茄 ", rowText(list, 0, R.id.txt_crops));

        // After a pick, the header's sort label shows the chosen crop name, which the next assert
        // checks.
        pickCrop(list, 0, 1);                       // 粮食作物 > 小麦: no expert grows it
        waitEmpty(list);
        assertEquals("小麦", text(list, R.id.txt_sort));
        pickCrop(list, 1, 0);                       // 蔬菜 > 番茄
        waitRows(list, Arrays.asList("李明"));

        // The sort popup's list is found through the latest popup window; position 3 is the entry
        // whose label the next assert reads back.
        list.findViewById(R.id.txt_sort_time).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 3, 3);
        assertEquals("粉丝数", text(list, R.id.txt_sort_time));
        waitRows(list, Arrays.asList("李明"));

        // A name that matches no expert must empty the list; a matching one must bring the row
        // back.
        search(list, "王");
        waitEmpty(list);
        search(list, "李");
        waitRows(list, Arrays.asList("李明"));

        // the row's follow button flips and flips back (the adapter maps its position to the row)
        String before = rowText(list, 0, R.id.txt_flow);
        // The expected label after one tap is worked out from the current one, so the test passes
        // whether or not the user already follows the seeded expert.
        String flipped = "关注".equals(before) ? "取消" : "关注";
        row(list, 0).findViewById(R.id.txt_flow).performClick();
        // The second tap must restore the original label, so the test leaves the follow state as
        // it found it.
        waitRowText(list, R.id.txt_flow, flipped);
        row(list, 0).findViewById(R.id.txt_flow).performClick();
        waitRowText(list, R.id.txt_flow, before);

        // Tapping the row itself, not its follow button, opens the detail screen, and the detail
        // header then shows the name with its title suffix and a trailing space.
        row(list, 0).performClick();
        ExpertDetailActivity detail = next(list, ExpertDetailActivity.class);
        waitText(detail, R.id.txt_nickname, "李明(权威专家) ");
    }

    // ---- after a short page, each new crop, sort or name pages on again; the crop popup closes ----
    @Test
    public void expertListPagesOnAfterEachNewFilter() {
        TestBackend.login();
        loadCatalogue();
        List<JsonObject> added = new ArrayList<>();
        // 21 rows force a second page: the first fetch returns 20, and scrolling to the end must
        // then add the last one, giving 21.
        for (int i = 0; i < 21; i++) {                 // 21 approved experts growing 小麦: a page and one
            JsonObject user = new JsonObject();
            user.addProperty("id", "xe" + i);
            user.addProperty("nickName", "测试专家" + i);
            JsonObject expert = new JsonObject();
            expert.addProperty("id", "xe" + i);
            expert.addProperty("realName", "测试专家" + i);
            expert.addProperty("crops", "[{\"id\":\"c2\",\"cropName\":\"小麦\"}]");
            // deepCopy gives each new expert its own certificates array instead of sharing the
            // seeded expert's JsonArray, so a later change to one row leaves the others alone.
            expert.add("certificates", storedRow("experts", BackendServer.EXPERT_USER_ID).get("certificates").deepCopy());
            TestBackend.table("users").add(user);
            TestBackend.table("experts").add(expert);
            added.add(user);
            added.add(expert);
        }
        // The rows added to the shared tables are removed in the finally block, so a failing
        // assert does not leave 21 extra experts for the next test.
        try {
            ExpertListActivity list = start(ExpertListActivity.class, new Intent());
            // The first page holds 20 of the 21 added rows plus the seeded expert; the scroll
            // fetches a short page, which turns load-more off.
            waitCount(list, 20);
            scrollToEnd(list);                          // the short last page turns load-more off

            // The new crop filter must start paging again from page one, so after a scroll the
            // count reaches 21 even though load-more was off before.
            pickCrop(list, 0, 1);                       // 小麦
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            waitCount(list, 20);
            scrollToEnd(list);
            assertEquals(21, count(list));

            // The same check for a new sort order: 20 on the first page, then 21 after the scroll.
            list.findViewById(R.id.txt_sort_time).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .performItemClick(null, 3, 3);
            waitCount(list, 20);
            scrollToEnd(list);
            assertEquals(21, count(list));

            // And for a name search that matches all 21 added experts and not the seeded one.
            search(list, "测试专家");
            waitCount(list, 20);
            scrollToEnd(list);
            assertEquals(21, count(list));
        } finally {
            TestBackend.table("users").removeAll(added);
            TestBackend.table("experts").removeAll(added);
        }
    }

    // ---- without the crop catalogue the crop filter and the crop picker only say so ----
    @Test
    public void cropPickersWithoutTheCatalogueTakeTaps() {
        // No loadCatalogue here, so the crop list is empty and the list screen shows the "still
        // fetching crops" toast when it starts.
        TestBackend.login();
        ExpertListActivity list = start(ExpertListActivity.class, new Intent());
        waitToast("正在获取作物中,请稍后再试!");
        // The header must be laid out before it takes a click; after that, tapping the crop filter
        // only repeats the toast.
        layout(list);
        list.findViewById(R.id.rayout_sort).performClick();
        waitToast("正在获取作物中,请稍后再试!");

        // Started with an empty intent and nothing selected, confirming only shows the "pick at
        // least one" toast.
        CropSelectListActivity select = start(CropSelectListActivity.class, new Intent());
        select.findViewById(R.id.action_second).performClick();
        waitToast("请至少选一个!");
    }

    // ---- an expert page that did not load takes taps on the head, follow and ask ----
    @Test
    public void expertPageThatDidNotLoadTakesTaps() {
        TestBackend.login();
        // An expert id the server does not know makes the detail fetch fail, which shows the error
        // toast.
        ExpertDetailActivity detail = start(ExpertDetailActivity.class, new Intent().putExtra("EXPERT_ID", "nobody"));
        waitToast("获取专家信息异常,请重试");
        // Each of the three taps must do nothing visible: no screen starts and the follow label
        // keeps its default.
        detail.findViewById(R.id.image_headicon).performClick();
        detail.findViewById(R.id.rayout_foucs).performClick();
        detail.findViewById(R.id.rayout_qu).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals("关注", text(detail, R.id.txt_focus));
    }

    // ---- the expert's page with answers; follow; an answer opens its card; ask a question ----
    @Test
    public void expertPageShowsAnswersFollowsAndTakesAQuestion() {
        TestBackend.login();
        ExpertDetailActivity detail = start(ExpertDetailActivity.class,
                new Intent().putExtra("EXPERT_ID", BackendServer.EXPERT_USER_ID));
        // Waiting for the nickname means the detail has loaded, so the crops, area and answer rows
        // read next are filled.
        waitText(detail, R.id.txt_nickname, "李明(权威专家) ");
        assertEquals("水稻 番茄 ", text(detail, R.id.txt_crops));
        assertEquals("山东省济南市历下区", text(detail, R.id.txt_area));
        assertTrue(rowTexts(detail, R.id.txt_content).contains("从症状看是稻瘟病，建议发病初期喷施枯草芽孢杆菌，并控制氮肥。"));

        // The label and the fan count are read first so the expected values follow from them: with
        // 5 fans and the label "关注", one tap must show "已关注" and 6, otherwise the unfollow label
        // and 4.
        String before = text(detail, R.id.txt_focus);
        int fans = Integer.parseInt(text(detail, R.id.txt_fans));
        detail.findViewById(R.id.rayout_foucs).performClick();
        waitText(detail, R.id.txt_focus, "关注".equals(before) ? "已关注" : "关注");
        assertEquals(String.valueOf("关注".equals(before) ? fans + 1 : fans - 1), text(detail, R.id.txt_fans));
        detail.findViewById(R.id.rayout_foucs).performClick();
        // The second tap restores the first label, so the follow state is left as it was.
        waitText(detail, R.id.txt_focus, before);

        row(detail, 0).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call after the ask
        // tap sees only the SendCardActivity intent.
        Intent card = shadowOf(detail).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.hasExtra("CARD_INFO"));
        detail.findViewById(R.id.rayout_qu).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(SendCardActivity.class.getName(), ask.getComponent().getClassName());
        // The ask screen gets the expert's id, so the question goes to this expert.
        assertEquals(BackendServer.EXPERT_USER_ID, ask.getStringExtra("EXPERT_ID"));
    }

    // ---- apply from the mine tab: name, employer, field, crops, intro, three photos, agreement ----
    @Test
    public void applicationWithCropsPhotosAndAgreementIsSubmitted() throws Exception {
        // A new user has no application, so the mine tab's expert entry opens the empty form
        // rather than a review state.
        String userId = newUser();
        loadCatalogue();
        HomeActivity home = start(HomeActivity.class, new Intent());
        mineView(home).findViewById(R.id.relay_levelup).performClick();        // no application yet
        // The form opens only after a call to the server, so nextAfterWait polls for the started
        // intent instead of reading it at once.
        ApplyExpertActivity apply = nextAfterWait(home, ApplyExpertActivity.class);
        assertEquals("申请成为专家", text(apply, R.id.toolbar_title));
        ((EditText) apply.findViewById(R.id.et_realname)).setText("王强");
        ((EditText) apply.findViewById(R.id.et_commpany)).setText("县植保站");
        ((Spinner) apply.findViewById(R.id.spinner_professional)).setSelection(1);
        ((EditText) apply.findViewById(R.id.et_content)).setText("从事植保工作十年。");

        apply.findViewById(R.id.layout_crop).performClick();
        // The crop picker is started for a result; the test starts it from that intent, picks the
        // first crop, confirms, and then hands the picker's result code and intent back to the
        // form.
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        CropSelectListActivity select = start(CropSelectListActivity.class, pick.intent);
        layout(select);
        ((ListView) select.findViewById(R.id.list_view_sub)).getChildAt(0).performClick();     // 水稻
        select.findViewById(R.id.action_second).performClick();
        shadowOf(apply).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("水稻", text(apply, R.id.txt_crops));

        // One temporary PNG copied from the server's resources serves all three photo slots.
        String photo = photoFile();
        for (int slot : new int[]{R.id.image_zheng, R.id.image_fan, R.id.image_zige}) {
            final ImageView image = (ImageView) apply.findViewById(slot);
            // The slot's drawable is kept so the wait can tell when the compressed and uploaded
            // photo has replaced it; an identity check is enough, since a new image means a new
            // Drawable.
            final Drawable empty = image.getDrawable();
            image.performClick();
            ShadowActivity.IntentForResult picker = shadowOf(apply).getNextStartedActivityForResult();
            ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo));
            shadowOf(apply).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
            TestBackend.waitUntil("photo compressed, uploaded and shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return image.getDrawable() != empty;
                }
            });
        }

        // the agreement, not ticked yet, stops the submission; its link opens the bundled page
        apply.findViewById(R.id.action_second).performClick();
        // The toast is read at once, with no wait, so the agreement check runs before any call to
        // the server.
        assertEquals("请阅读并勾选认证协议!", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.txt_agreement).performClick();
        Intent agreement = shadowOf(apply).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:///android_asset/service.html", agreement.getStringExtra("url"));
        // Opening the asset fails with an IOException if service.html is not bundled, so this line
        // checks that the URL the link passes points at a real page.
        RuntimeEnvironment.getApplication().getAssets().open("service.html").close();

        ((CheckBox) apply.findViewById(R.id.checkbox_agreement)).setChecked(true);
        // With the server failing, the first submission must only toast; the second, with failing
        // off, must succeed from the same filled form.
        TestBackend.failing(true);                  // a failing server: the form stays, to be sent again
        apply.findViewById(R.id.action_second).performClick();
        waitToast("申请失败,请重试!");
        TestBackend.failing(false);
        apply.findViewById(R.id.action_second).performClick();
        // The title switches to the checking state only after a successful submission, so the
        // stored row is read after that.
        waitText(apply, R.id.toolbar_title, "正在验证中");
        JsonObject stored = storedRow("experts", userId);
        assertEquals("王强", stored.get("realName").getAsString());
        // Spinner position 1 was chosen above, and the stored field holds the name at that
        // position.
        assertEquals("农学", stored.get("professionalField").getAsString());
        // Three certificates, one for each photo slot filled above.
        assertEquals(3, stored.getAsJsonArray("certificates").size());
    }

    // ---- the mine tab's expert entry by the review's state: checking, turned down, approved ----
    @Test
    public void expertEntryFollowsTheReview() throws Exception {
        // The application is sent straight through the API, not the form, so this test covers only
        // how the mine tab reacts to each review state.
        String userId = newUser();
        ExpertInfo application = new ExpertInfo();
        application.setUserId(userId);
        application.setRealName("赵工");
        application.setWorkUnit("农技推广站");
        application.setProfessionalField("生物防治");
        List<ExpertInfo.CertificatesBean> certificates = new ArrayList<>();
        // Three certificates, one for each type code, all pointing at the same server image.
        for (String type : new String[]{"101", "102", "103"}) {
            ExpertInfo.CertificatesBean certificate = new ExpertInfo.CertificatesBean();
            certificate.setCertificateType(type);
            certificate.setCertificateURL(server.getBaseUrl() + "biology-service-v1/img/cert.png");
            certificates.add(certificate);
        }
        application.setCertificates(certificates);
        assertTrue(Api.getHost().sumbitExpert(application.getRequestBody()).execute().body().success());
        // the cached user now carries the application, as after the next login
        AppCache.getInstance().setCurUserInfo(Api.getHost().getUserInfo(userId).execute().body().content);
        loadCatalogue();

        HomeActivity home = start(HomeActivity.class, new Intent());
        View mine = mineView(home);
        assertEquals("正在验证中", text(mine, R.id.txt_expert));
        // While the application is checked, the entry only toasts and starts no screen.
        mine.findViewById(R.id.relay_levelup).performClick();
        waitToast("专家信息正在审核中,请稍候...");
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // the staff's review (no call of the app does it): the certificate is turned down
        JsonObject third = storedRow("experts", userId).getAsJsonArray("certificates").get(2).getAsJsonObject();
        third.addProperty("certificateStatus", 3);
        third.addProperty("remarks", "证书照片不清晰");
        mine.findViewById(R.id.relay_levelup).performClick();
        waitToast("审核未通过,请查看详细信息!");
        assertEquals("审核失败", text(mine, R.id.txt_expert));
        ApplyExpertActivity rejected = next(home, ApplyExpertActivity.class);
        assertEquals("审核失败", text(rejected, R.id.toolbar_title));
        // The remarks are shown numbered, starting at 1, after a fixed prefix.
        assertEquals("审核备注:1.证书照片不清晰", text(rejected, R.id.txt_tips2));
        waitText(rejected, R.id.et_realname, "赵工");
        // The form is refilled from the application, down to the spinner's chosen field.
        assertEquals("生物防治", ((Spinner) rejected.findViewById(R.id.spinner_professional)).getSelectedItem());

        // the seeded expert, all certificates approved: the form opens for editing
        login(BackendServer.EXPERT_MOBILE);
        home = start(HomeActivity.class, new Intent());
        mine = mineView(home);
        assertEquals("审核通过", text(mine, R.id.txt_expert));
        mine.findViewById(R.id.relay_levelup).performClick();
        // The approved form also opens after a server call, hence the wait.
        ApplyExpertActivity approved = nextAfterWait(home, ApplyExpertActivity.class);
        assertEquals("审核通过", text(approved, R.id.toolbar_title));
        waitText(approved, R.id.et_realname, "李明");
    }

    // ---- my fans and the people I follow; a row opens the user's page ----
    @Test
    public void fansAndFollowsListOpenTheUsersPage() throws Exception {
        // TestBackend.login's user is followed by the seeded expert, so the expert appears among
        // this user's fans.
        TestBackend.login();                                      // the seeded expert follows this user
        FansUserListActivity fans = start(FansUserListActivity.class, new Intent());
        assertEquals("我的粉丝", text(fans, R.id.toolbar_title));
        // waitRowNamed returns the index of the name among the rows that have a nickname view, and
        // the tap uses that index.
        int row = waitRowNamed(fans, "李明(专家)");
        row(fans, row).performClick();
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BackendServer.EXPERT_USER_ID, page.getStringExtra("USER_ID"));

        // As the expert, the follows list holds the seeded user, and tapping that row passes
        // SEED_USER_ID to the user page.
        login(BackendServer.EXPERT_MOBILE);                       // the expert follows the seeded user
        FollowUserListActivity follows = start(FollowUserListActivity.class, new Intent());
        assertEquals("我的关注", text(follows, R.id.toolbar_title));
        row(follows, waitRowNamed(follows, "种植户老张")).performClick();
        assertEquals(BackendServer.SEED_USER_ID, shadowOf(follows).getNextStartedActivity().getStringExtra("USER_ID"));
    }

    // ---- a short first page ends the fans list; the crop popup closes on a pick ----
    @Test
    public void fansListEndsOnAShortPageAndItsCropPopupCloses() {
        TestBackend.login();
        loadCatalogue();
        FansUserListActivity fans = start(FansUserListActivity.class, new Intent());
        waitRowNamed(fans, "李明(专家)");
        // The first page is short, so the scroll must not load or append anything: the count stays
        // the same.
        int rows = count(fans);
        scrollToEnd(fans);
        assertEquals(rows, count(fans));                // page 1 is not fetched and appended again

        // The fans screen keeps a crop header too; picking from it must still close its popup.
        pickCrop(fans, 1, 0);                           // the popup of the header the screen keeps hidden
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    // ---- with the server failing: the lists show the error, the mine tab goes on ----
    @Test
    public void failingServerShowsTheErrorInsteadOfCrashing() {
        TestBackend.login();
        // Every call fails from here on, so both lists must show the network error tip instead of
        // rows.
        TestBackend.failing(true);
        waitError(start(ExpertListActivity.class, new Intent()));
        waitError(start(FansUserListActivity.class, new Intent()));
        final HomeActivity home = start(HomeActivity.class, new Intent());
        mineView(home).findViewById(R.id.relay_levelup).performClick();
        // peekNextStartedActivity leaves the intent queued; the test only needs to see that the
        // mine tab still opens a screen after the failed fetch.
        TestBackend.waitUntil("the application opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
    }

    // ---- the mine tab: header, crops line, counters, and every screen it links ----
    @Test
    public void mineTabShowsTheUserAndOpensEveryEntry() throws Exception {
        // The header, counters and crops line are compared with the values in the user that login
        // returned.
        UserBean user = TestBackend.login();
        HomeActivity home = start(HomeActivity.class, new Intent());
        View mine = mineView(home);
        assertEquals("我的", text(mine, R.id.toolbar_title));
        assertEquals(user.getNickName() + "   普通用户", text(mine, R.id.txt_nickname));
        assertEquals(user.collectCount + "", text(mine, R.id.txt_collect));
        assertEquals(user.followCount + "", text(mine, R.id.txt_focus));
        assertEquals(user.fansCount + "", text(mine, R.id.txt_fans));
        // The crops line comes from the server, so its expected text is built by cropsLine and
        // waited for.
        waitText(mine, R.id.txt_crop, cropsLine(user.getId()));
        assertEquals("申请成为专家", text(mine, R.id.txt_expert));                // not applied

        // entries and screens are parallel arrays of nine: tapping entries[i] must start
        // screens[i].
        int[] entries = {R.id.ralyout_user, R.id.linear_collect, R.id.linear_focus, R.id.linear_fans,
                R.id.relay_focus, R.id.relay_crop, R.id.relay_score, R.id.relay_setting, R.id.btn_logout};
        Class<?>[] screens = {MyCardListActivity.class, CollectActivity.class, FollowUserListActivity.class,
                FansUserListActivity.class, CardCollectListActivity.class, MyCropListActivity.class,
                ScoreInfoActivity.class, SettingActivity.class, LoginActivity.class};
        // Kept outside the loop so that, after it, opened holds the last intent, the one from the
        // logout button.
        Intent opened = null;
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The default passed is true, so the check passes only if the logout intent sets
        // AUTO_LOGIN to false.
        assertEquals(false, opened.getBooleanExtra("AUTO_LOGIN", true));
    }

    // ================= helpers =================

    /** Logs in as LoginActivity does (the cached user). */
    private static UserBean login(String mobile) throws Exception {
        // Every seeded and registered user shares SEED_PASSWORD, so one MD5 hash logs in any of
        // them; the user is cached as the current one.
        LoginRequest request = new LoginRequest();
        request.setMobileNumber(mobile);
        request.setPassword(Md5Security.getMD5(BackendServer.SEED_PASSWORD));
        UserBean user = Api.getHost().login(request.getRequestBody()).execute().body().content;
        AppCache.getInstance().setCurUserInfo(user);
        return user;
    }

    /** A newly registered user, logged in: what it applies for stays its own. */
    private String newUser() throws Exception {
        // The mobile number is 137 followed by eight digits taken from the time in microseconds:
        // 123456789012 µs mod 10^8 = 56789012 gives 13756789012.
        String mobile = String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
        SMSCodeRequest sms = new SMSCodeRequest();
        sms.mobileNumber = mobile;
        // The SMS code is requested first, so the server has a code for this number that smsCode
        // can read back.
        sms.codeType = "REGISTER";
        Api.getHost().reqSMSCode(sms.getRequestBody()).execute();
        RegisterRequest register = new RegisterRequest();
        register.setMobileNumber(mobile);
        register.setSmsCode(server.smsCode(mobile));
        register.setPassword(Md5Security.getMD5(BackendServer.SEED_PASSWORD));
        // Registers with role type SELLER, then logs in, so the new user is the cached one and its
        // id is returned.
        register.setRoleType("SELLER");
        Api.getHost().register(register.getRequestBody()).execute();
        return login(mobile).getId();
    }

    /** A row the stand-in keeps. */
    private static JsonObject storedRow(String table, String id) {
        // A linear scan by the id field; the JsonObject returned is the one held in the table.
        for (JsonObject row : TestBackend.table(table)) {
            if (id.equals(row.get("id").getAsString())) {
                return row;
            }
        }
        // A missing row fails the test here instead of returning null to the caller.
        throw new AssertionError("no row " + id + " in " + table);
    }

    /** The crops line the mine tab shows for the user's own crops. */
    private static String cropsLine(String userId) throws Exception {
        // Crop type names are joined with commas, for example two crops give "A,B"; with no crops
        // the placeholder text is returned.
        StringBuilder line = new StringBuilder();
        for (cn.jalrobex.newagriculture.MyCropInfo crop : Api.getHost().getCropList(userId).execute().body().content) {
            line.append(line.length() > 0 ? "," : "").append(crop.getCropTypeName());
        }
        return line.length() > 0 ? line.toString() : "暂未添加作物";
    }

    /**
     * Copies the server's certificate image into a temporary file and returns its path, since the
     * photo picker's result carries file paths.
     */
    private static String photoFile() throws Exception {
        File file = File.createTempFile("cert", ".png");
        InputStream in = BackendServer.class.getResourceAsStream("img/cert.png");
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return file.getPath();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so the first one seen is kept in a
     * one-element array the callback can write to.
     */
    private static <T extends Activity> T nextAfterWait(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        TestBackend.waitUntil("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // The check on the target class comes first, so a wrong screen fails here rather than
        // being started.
        return start(cls, started[0]);
    }

    /** The mine tab of home, shown. */
    private static View mineView(HomeActivity home) {
        // Idling the main looper lets the tab's fragment be attached, so its view exists before
        // the fragments are searched.
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /**
     * Reads the text of view id in each attached child of the IRecyclerView; children without that
     * view, such as headers and the footer, are skipped.
     */
    private static List<String> rowTexts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        IRecyclerView irc = irc(activity);
        // A screen without the list gives no rows instead of failing.
        if (irc == null) {
            return out;
        }
        // Laying out first makes the adapter's latest rows into child views before they are read.
        layout(activity);
        for (int i = 0; i < irc.getChildCount(); i++) {
            TextView text = (TextView) irc.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /**
     * Passes only when the nicknames equal the list exactly, in order.
     */
    private static void waitRows(final Activity activity, final List<String> names) {
        TestBackend.waitUntil("rows " + names, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names.equals(rowTexts(activity, R.id.txt_nickname));
            }
        });
    }

    /**
     * Waits for the name to appear, then reads the rows again for its index.
     */
    private static int waitRowNamed(final Activity activity, final String name) {
        TestBackend.waitUntil("row " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(activity, R.id.txt_nickname).contains(name);
            }
        });
        return rowTexts(activity, R.id.txt_nickname).indexOf(name);
    }

    /**
     * Reads only the first row, so it fits the single-row lists it is used on.
     */
    private static void waitRowText(final Activity activity, final int id, final String text) {
        TestBackend.waitUntil("row text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(rowText(activity, 0, id));
            }
        });
    }

    /** The rows the list holds (IRecyclerView's two headers and footer left out). */
    private static int count(Activity activity) {
        // The adapter's count includes two headers and a footer: 24 items mean 21 rows.
        return irc(activity).getAdapter().getItemCount() - 3;
    }

    private static void waitCount(final Activity activity, final int rows) {
        TestBackend.waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(activity) == rows;
            }
        });
    }

    /** Scrolls to the footer, as the user does for the next page, and waits until no page is loading. */
    private static void scrollToEnd(final Activity activity) {
        final IRecyclerView irc = irc(activity);
        // The last adapter position is the load-more footer, and scrolling to it is what asks for
        // the next page.
        irc.scrollToPosition(irc.getAdapter().getItemCount() - 1);
        layout(activity);
        TestBackend.waitUntil("no page loading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays out again on each poll so the footer's holder is bound and its status is
                // current.
                layout(activity);
                View footer = irc.findViewHolderForAdapterPosition(irc.getAdapter().getItemCount() - 1).itemView;
                return ((LoadMoreFooterView) footer).getStatus() != LoadMoreFooterView.Status.LOADING;
            }
        });
    }

    /** The list's tip shows the network error. */
    private static void waitError(final Activity activity) {
        TestBackend.waitUntil("error tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when the tip is present, shown, and shows the network error text.
                LoadingTip tip = (LoadingTip) activity.findViewById(R.id.loadedTip);
                return tip != null && tip.getVisibility() == View.VISIBLE
                        && "网络异常,请重试".equals(text(tip, R.id.common_tip_text));
            }
        });
    }

    /** The list's tip says there is nothing, and no row is left. */
    private static void waitEmpty(final Activity activity) {
        TestBackend.waitUntil("empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs the tip showing the no-data text and no nickname rows, so stale rows left
                // from an earlier filter fail the check.
                LoadingTip tip = (LoadingTip) activity.findViewById(R.id.loadedTip);
                return tip.getVisibility() == View.VISIBLE
                        && "暂无数据".equals(text(tip, R.id.common_tip_text))
                        && rowTexts(activity, R.id.txt_nickname).isEmpty();
            }
        });
    }

    /** The crop filter's popup: a group on the left, then one of its crops on the right. */
    private static void pickCrop(Activity activity, int group, int crop) {
        // Laying out gives the header a size before its click; idling then lets the popup show
        // before its content view is read.
        layout(activity);
        activity.findViewById(R.id.rayout_sort).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.root_listview)).performItemClick(null, group, group);
        ((ListView) popup.findViewById(R.id.sub_listview)).performItemClick(null, crop, crop);
    }

    /**
     * Fills the search box and taps the search icon, which sends a new query with that name.
     */
    private static void search(ExpertListActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(name);
        activity.findViewById(R.id.image_search).performClick();
    }

    /**
     * Waits on the whole window of the activity, so views in toolbars and headers are found too.
     */
    private static void waitText(final Activity activity, final int id, final String text) {
        waitText(activity.getWindow().getDecorView(), id, text);
    }

    /**
     * Polls until the view's text equals the expected string exactly; toolbar and row views are
     * reached through the same root.
     */
    private static void waitText(final View root, final int id, final String text) {
        TestBackend.waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }
}
