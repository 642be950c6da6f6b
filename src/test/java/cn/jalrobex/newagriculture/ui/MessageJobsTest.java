/*
 * Tests the message-centre list screens under Robolectric against the test backend. Each test is
 * logged in by setUp, may first create data through synchronous Api.getHost() calls, and then
 * starts a screen with start. It polls with waitRow until the expected title is shown, then checks
 * row order and the intent that a row click starts. The helpers wrap TestBackend.waitUntil, so
 * network answers that arrive asynchronously are awaited rather than assumed. TestBackend.failing
 * is a shared switch, which failRefreshAndNextPage turns off at its start and leaves on at its
 * end.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.irc;
import static cn.jalrobex.newagriculture.TestBackend.row;
import static cn.jalrobex.newagriculture.TestBackend.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.ReplyCardRequest;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.request.LoginRequest;
import cn.jalrobex.newagriculture.request.PraisedCommentRequest;
import cn.jalrobex.newagriculture.ui.activity.CardDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.CommentListActivity;
import cn.jalrobex.newagriculture.ui.activity.InviteCardListActivity;
import cn.jalrobex.newagriculture.ui.activity.MessageListActivity;
import cn.jalrobex.newagriculture.ui.activity.MsgFansListActivity;
import cn.jalrobex.newagriculture.ui.activity.PraisedListActivity;
import cn.jalrobex.newagriculture.ui.activity.WebViewActiviy;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.jalrobex.common.security.Md5Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** System messages, comments received, invitations, new fans, praises received. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The tests make EXPERT act on content owned by ME and expect the result in the logged-in
     * user's message lists.
     */
    private static final String ME = BackendServer.SEED_USER_ID;
    private static final String EXPERT = BackendServer.EXPERT_USER_ID;

    /**
     * Runs before every test, so each screen's requests carry a user; the invitation test replaces
     * that user partway through.
     */
    @Before
    public void setUp() {
        TestBackend.login();
    }

    // ---- system messages, newest first; a message's detail opens as a page ----
    @Test
    public void systemMessagesListAndOpenTheirDetail() {
        // setup() runs the whole lifecycle, so the first list request is already sent here, but
        // its answer arrives later and must be awaited.
        MessageListActivity screen = start(MessageListActivity.class);
        waitRow(screen, "生防课堂上新");
        // Indexes are data indexes handed to TestBackend.rowText, not view positions, so 0 and 1
        // check the order of the first two messages.
        assertEquals("生防课堂上新", rowText(screen, 0));
        assertEquals("欢迎使用新农业", rowText(screen, 1));
        click(screen, 0);
        // waitStarted is used because the page may be started only after asynchronous work; its
        // extras carry the message's title and HTML content.
        Intent page = waitStarted(screen, WebViewActiviy.class);
        assertEquals("生防课堂上新", page.getStringExtra("title"));
        assertEquals("<p>捕食螨释放技术视频已上线。</p>", page.getStringExtra("content"));
    }

    // ---- another user's reply to my card is listed and opens the card ----
    @Test
    public void commentsReceivedOpenTheirCard() throws Exception {
        // The reply is sent directly through the API and executed synchronously, so it exists on
        // the server before the list screen asks for it.
        ReplyCardRequest reply = new ReplyCardRequest();
        reply.setForumID("k1");
        reply.setFloorUser(EXPERT);
        reply.setContent("再观察三天");
        Api.getHost().replyForum(reply.getRequestBody()).execute();
        CommentListActivity screen = start(CommentListActivity.class);
        waitRow(screen, "李明回复了你的帖子:再观察三天");
        assertEquals("李明回复了你的帖子:再观察三天", rowText(screen, 0));
        click(screen, 0);
        Intent card = waitStarted(screen, CardDetailActivity.class);
        // The detail screen must receive the replied card under "CARD_INFO", matched here by its
        // id "k1".
        assertEquals("k1", ((CardItem) card.getSerializableExtra("CARD_INFO")).getId());
    }

    // ---- a card inviting the expert is listed for the expert and opens the card ----
    @Test
    public void invitationsToAnswerOpenTheCard() throws Exception {
        // A card with expertUserId set is expected to produce an invitation for that expert.
        CardItem ask = new CardItem();
        ask.userId = ME;
        ask.content = "番茄叶片发黄卷曲";
        ask.expertUserId = EXPERT;
        Api.getHost().issueForum(ask.getRequestBody()).execute();
        // The test then logs in as the expert through the API, with the password hashed as
        // Md5Security does it, and stores that user in AppCache so the invitation list loads for
        // the expert.
        LoginRequest login = new LoginRequest();
        login.setMobileNumber(BackendServer.EXPERT_MOBILE);
        login.setPassword(Md5Security.getMD5(BackendServer.SEED_PASSWORD));
        AppCache.getInstance().setCurUserInfo(Api.getHost().login(login.getRequestBody()).execute().body().content);

        InviteCardListActivity screen = start(InviteCardListActivity.class);
        waitRow(screen, "种植户老张邀请您回答ta的帖子:番茄叶片发黄卷曲");
        assertEquals("种植户老张邀请您回答ta的帖子:番茄叶片发黄卷曲", rowText(screen, 0));
        click(screen, 0);
        // Unlike the other tests, this reads the started activity once without waiting, so the
        // click must start the detail screen synchronously.
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("番茄叶片发黄卷曲", ((CardItem) card.getSerializableExtra("CARD_INFO")).content);
    }

    // ---- new fans ----
    @Test
    public void newFansAreListed() throws Exception {
        // The response is not checked, so the test also passes when EXPERT already follows ME from
        // an earlier run.
        FollowExpertRequest follow = new FollowExpertRequest();
        follow.sourceUserId = EXPERT;
        follow.targetUserId = ME;
        follow.setOperationType("CREATE");
        Api.getHost().followUser(follow.getRequestBody()).execute(); // "already following" is fine too
        MsgFansListActivity screen = start(MsgFansListActivity.class);
        waitRow(screen, "李明关注了你");
    }

    // ---- praises received on my comments ----
    @Test
    public void praisesReceivedAreListed() throws Exception {
        PraisedCommentRequest praise = new PraisedCommentRequest();
        praise.setPraisedUser(EXPERT);
        praise.setReplyID("r2");
        praise.setPraisedType(1);
        Api.getHost().praisedComment(praise.getRequestBody()).execute(); // "already praised" is fine too
        PraisedListActivity screen = start(PraisedListActivity.class);
        waitRow(screen, "李明点赞了你的评论:我家大棚番茄去年也是这样，通风之后好多了。");
    }

    // ---- the lists on a failing server: the refresh spinner stops, the next page shows its error ----
    @Test
    public void failedRequestsEndTheListsLoading() {
        // Only the message list is clicked after its failures; with the server still failing, the
        // click is expected to raise the loading-error toast.
        click(failRefreshAndNextPage(MessageListActivity.class), 0);
        TestBackend.waitToast("加载异常,请重试!");
        failRefreshAndNextPage(CommentListActivity.class);
        failRefreshAndNextPage(InviteCardListActivity.class);
        failRefreshAndNextPage(MsgFansListActivity.class);
    }

    // ---------------------------------------------------------------------------------------------

    /** Loads the list, then with the server failing (left on) pulls to refresh and asks for the next page. */
    private static Activity failRefreshAndNextPage(Class<? extends Activity> cls) {
        // The switch is turned off first so the initial page loads and there is a list to refresh;
        // only then is the failure switched on.
        TestBackend.failing(false);
        Activity screen = start(cls);
        waitLoaded();
        TestBackend.failing(true);
        ((OnRefreshListener) screen).onRefresh();
        // Each step waits for the loading dialog to close before inspecting, because the failed
        // answer arrives asynchronously.
        waitLoaded();
        // Lays the screen out so the recycler view binds its header and footer views before their
        // text is searched for.
        TestBackend.layout(screen);
        assertNull(TestBackend.find(irc(screen), "正在刷新..."));
        ((OnLoadMoreListener) screen).onLoadMore(null);
        waitLoaded();
        TestBackend.layout(screen);
        assertNotNull(TestBackend.find(irc(screen), "加载失败"));
        return screen;
    }

    /**
     * Polls the most recently shown dialog anywhere in the app, treating it as the screen's
     * loading dialog.
     */
    private static void waitLoaded() {
        TestBackend.waitUntil("loading dialog closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Each poll consumes the next started intent, and the first one found must be of class cls or
     * the assertion fails; other activities started earlier are not skipped.
     */
    private static Intent waitStarted(final Activity from, Class<?> cls) {
        final Intent[] started = new Intent[1];
        TestBackend.waitUntil(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Matches whole titles exactly, as gathered by rows from the list's txt_title views.
     */
    private static void waitRow(final Activity activity, final String title) {
        TestBackend.waitUntil("row " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity).contains(title);
            }
        });
    }

    /** The titles of the rows shown (txt_title of item_list_message). */
    private static List<String> rows(Activity activity) {
        return titles(activity, irc(activity));
    }

    private static String rowText(Activity activity, int dataIndex) {
        return TestBackend.rowText(activity, dataIndex, R.id.txt_title);
    }

    /**
     * The row view is found by data index through TestBackend.row and then clicked.
     */
    private static void click(Activity activity, int dataIndex) {
        row(activity, dataIndex).performClick();
    }
}
