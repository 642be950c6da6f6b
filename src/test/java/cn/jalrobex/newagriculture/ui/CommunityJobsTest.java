/*
 * Drives the community card screens end to end under Robolectric. Each test brings up the backend
 * through TestBackend and logs in, seeds cards, replies, follows and collects directly through the
 * Retrofit Api, then clicks through HomeActivity and the activities it opens. It compares what
 * each list shows with what the same API returns for the matching list type. The helpers lay the
 * window out very tall so every RecyclerView row is bound, and read rows by adapter position,
 * skipping two leading positions and the trailing load-more footer. Asynchronous responses are
 * awaited by polling TestBackend.waitUntil, and pages hold 20 cards.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.next;
import static cn.jalrobex.newagriculture.TestBackend.photo;
import static cn.jalrobex.newagriculture.TestBackend.text;
import static cn.jalrobex.newagriculture.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.ReplyCardRequest;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.presenter.CollectCardRequest;
import cn.jalrobex.newagriculture.request.FollowExpertRequest;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.activity.CardCollectListActivity;
import cn.jalrobex.newagriculture.ui.activity.CardCommentDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.CardDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.EditTextActivity;
import cn.jalrobex.newagriculture.ui.activity.HomeActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCardListActivity;
import cn.jalrobex.newagriculture.ui.activity.SendCardActivity;
import cn.jalrobex.newagriculture.ui.activity.UserDetailActivity;
import cn.jalrobex.newagriculture.ui.fragment.CardListFragment;
import cn.jalrobex.newagriculture.ui.fragment.CardMainFragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.imagePager.BigImagePagerActivity;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Community cards, against the backend stand-in, through the screens from Home. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * The logged-in user; every card posted by the post helper belongs to this id.
     */
    private static final String ME = BackendServer.SEED_USER_ID;
    /**
     * A second seeded user who comments, is followed and is the target of an expert question.
     */
    private static final String EXPERT = BackendServer.EXPERT_USER_ID;

    /**
     * Runs before every test, so each test starts logged in as ME; the order matters because login
     * needs the server up.
     */
    @Before
    public void setUp() {
        TestBackend.server();
        TestBackend.login();
    }

    // ---- latest / hot / followed tabs, search; the paging rule ----
    @Test
    public void cardTabsPageTwentyAtATimeAndSearch() throws Exception {
        // 23 posts share one search phrase, so a keyword search later spans more than one page: 20
        // rows, then 23.
        for (int i = 0; i < 23; i++) {
            post("翻页检索第" + i + "帖");
        }
        // Tops up the card counts so both lists end on a short page, which is what stops
        // load-more.
        ensureMoreThanOnePage();
        // Only success of the HTTP call is checked, so an existing follow does not fail the test;
        // the followed tab then cannot be empty.
        call(follow(ME, EXPERT, "CREATE")); // may already follow
        // The API's list for type "2" is the expected content of tab type 2, newest first, fetched
        // whole.
        List<CardItem> all = cards("2", ME);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab type 2 is looked up by its CARD_TYPE argument, not by its tab index.
        IRecyclerView latest = irc(tab(home, 2));
        // The first load shows exactly one page of 20.
        waitRows(home, latest, 20);
        assertEquals(texts(all.subList(0, 20)), rowTexts(home, latest));
        // load-more: start moves on by the page size; a short page ends load-more
        while (footer(home, latest) != LoadMoreFooterView.Status.THE_END) {
            // Each pass expects 20 more rows or, on the final short page, only the rest. For
            // example 43 cards go 20, 40, 43, and the footer then reads THE_END.
            int before = rowTexts(home, latest).size();
            scrollToEnd(home, latest);
            waitRows(home, latest, Math.min(before + 20, all.size()));
        }
        assertEquals(texts(all), rowTexts(home, latest));
        // Once load-more has ended, scrolling to the footer again must not fetch or append
        // anything.
        scrollToEnd(home, latest);
        assertEquals(all.size(), rowTexts(home, latest).size());
        // the pull refreshes: the first page replaces the list
        pull(home, latest);
        waitRows(home, latest, 20);

        // Tab type 3 is only waited on until it has rows, so its load has finished before the tab
        // switch.
        waitFirstPage(home, irc(tab(home, 3)));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        List<CardItem> followed = cards("1", ME);
        assertFalse(followed.isEmpty());
        waitRows(home, irc(tab(home, 1)), followed.size());
        assertEquals(texts(followed), rowTexts(home, irc(tab(home, 1))));

        // This keyword matches a single seeded card that has images.
        search(home, tab(home, 2), "梭形");
        assertEquals(1, rowTexts(home, latest).size());
        // A row's first thumbnail opens the full-size pager at index 0.
        row(home, latest, 0).findViewById(R.id.image_1).performClick();
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(BigImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra(BigImagePagerActivity.INTENT_POSITION, -1));

        // a search of more than a page pages on with its keywords, also after a search that ended paging
        search(home, tab(home, 2), "翻页检索");
        // The search result is paged like the plain list: 20 rows first, the other 3 after a
        // scroll.
        assertEquals(20, rowTexts(home, latest).size());
        scrollToEnd(home, latest);
        waitRows(home, latest, 23);
    }

    // ---- a card's detail: sorted comments, reply to the card and to a comment, collect, author ----
    @Test
    public void cardDetailSortsRepliesCollectsAndOpensTheAuthor() throws Exception {
        // Seeds a fresh expert comment on card "k2" so the default order puts it first.
        call(replyAs(EXPERT, "k2", "注意通风降湿"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final CardDetailActivity detail = openDetail(home, "晚疫病");
        final IRecyclerView irc = (IRecyclerView) detail.findViewById(R.id.irc);
        // Comment count before anything is added; the later reply is checked against this plus
        // one.
        int comments = rowTexts(detail, irc).size();
        assertEquals("注意通风降湿", rowTexts(detail, irc).get(0));
        // Toggling the sort puts the oldest comment first and switches the label.
        detail.findViewById(R.id.txt_sort).performClick();
        waitFirstRow(detail, irc, "我家大棚番茄去年也是这样，通风之后好多了。");
        assertEquals("升序↑", text(detail, R.id.txt_sort));

        // reply to the card through the text screen (150 characters at most)
        detail.findViewById(R.id.txt_comment).performClick();
        // A 160-character string checks the 150-character cap inside answer before the real reply
        // is typed.
        answer(detail, new String(new char[160]).replace('\0', 'x'), "我也遇到了");
        waitToast("评论成功!");
        waitFirstRow(detail, irc, "我也遇到了");
        assertEquals(comments + 1, rowTexts(detail, irc).size());
        // The header count moves with the list: with 4 comments before, it must read 5.
        assertEquals("回答" + (comments + 1) + "条", text(detail, R.id.txt_comment_count));

        // reply to the expert's comment
        row(detail, irc, 1).findViewById(R.id.txt_reply).performClick();
        answer(detail, null, "谢谢指导");
        waitToast("评论成功!");
        // The reply count on the comment updates asynchronously, so it is polled rather than
        // asserted once.
        TestBackend.waitUntil("the comment's reply count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "回复(1)".equals(((TextView) row(detail, irc, 1).findViewById(R.id.txt_reply)).getText().toString());
            }
        });

        // Collect toggles, so the expected toast and label depend on the state the card starts in.
        String collect = text(detail, R.id.txt_collect);
        detail.findViewById(R.id.txt_collect).performClick();
        waitToast("收藏".equals(collect) ? "收藏成功!" : "取消收藏成功!");
        assertEquals("收藏".equals(collect) ? "已收藏" : "收藏", text(detail, R.id.txt_collect));

        // The author's avatar opens that user's page, keyed by the USER_ID extra.
        detail.findViewById(R.id.image_headicon).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(EXPERT, author.getStringExtra("USER_ID"));

        // back hands the changed card to the list
        detail.findViewById(R.id.iv_back).performClick();
        // Closing hands the updated card back with RESULT_OK, so the calling list can show the new
        // reply count without reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(comments + 1, ((CardItem) shadowOf(detail).getResultIntent()
                .getSerializableExtra("CARD_INFO")).getReplyCount());

        // more than a page of comments: a sort after a load-more restarts from the first page
        post("多页评论的帖子");
        // The newest latest card is the one just posted, so its id takes the 23 replies.
        String id = cards("2", ME).get(0).getId();
        for (int i = 0; i < 23; i++) {
            call(replyAs(EXPERT, id, "第" + i + "条评论"));
        }
        CardDetailActivity many = openDetail(home, "多页评论");
        IRecyclerView replies = (IRecyclerView) many.findViewById(R.id.irc);
        // With 23 comments the first page shows 20; a scroll to the footer loads the last 3.
        scrollToEnd(many, replies);
        waitRows(many, replies, 23);
        // Sorting after a load-more must start again from page one: back to 20 rows with the
        // oldest comment first, then 23 after another scroll.
        many.findViewById(R.id.txt_sort).performClick();
        waitFirstRow(many, replies, "第0条评论");
        assertEquals(20, rowTexts(many, replies).size());
        scrollToEnd(many, replies);
        waitRows(many, replies, 23);
    }

    // ---- a failing server is told as a failure; an expired login closes the detail ----
    @Test
    public void cardDetailTellsAFailingServerAndClosesWithoutALogin() throws Exception {
        // Ensures the card has at least one comment row to click on while the server is failing.
        call(replyAs(EXPERT, "k2", "雨后及时排水"));
        CardDetailActivity detail = openDetail(Robolectric.buildActivity(HomeActivity.class).setup().get(), "晚疫病");
        IRecyclerView irc = (IRecyclerView) detail.findViewById(R.id.irc);
        // From here every server call fails, and each action must report its own failure toast
        // instead of crashing or changing the screen.
        TestBackend.failing(true);
        detail.findViewById(R.id.txt_sort).performClick();
        waitToast("获取评论失败,请重试!");
        detail.findViewById(R.id.txt_collect).performClick();
        waitToast("操作失败,请重试!");
        row(detail, irc, 0).findViewById(R.id.layout_zan).performClick();
        waitToast("操作失败,请重试!");
        detail.findViewById(R.id.txt_comment).performClick();
        answer(detail, null, "发不出去的评论");
        waitToast("发送评论失败,请重试!");
        row(detail, irc, 0).findViewById(R.id.txt_reply).performClick();
        answer(detail, null, "发不出去的回复");
        waitToast("发送评论失败,请重试!");
        // Restores normal responses so the card can be fetched for the next step.
        TestBackend.failing(false);

        // The card is handed to the detail screen as the CARD_INFO extra, the same way the list
        // opens it.
        Intent open = new Intent().putExtra("CARD_INFO", cards("2", ME).get(0));
        // Removes the cached login for the seed user, so the detail screen finishes at once and
        // asks for a new login.
        AppCache.getInstance().clear(BackendServer.SEED_MOBILE);
        assertTrue(TestBackend.start(CardDetailActivity.class, open).isFinishing());
        waitToast("登录信息过期,请重新登录");
    }

    // ---- praising a comment, and praising it twice (436) ----
    @Test
    public void praiseOnceThenTwiceIsRefused() throws Exception {
        // The fresh comment becomes row 0 and starts with no praise.
        call(replyAs(EXPERT, "k2", "及时喷施保护性药剂"));
        CardDetailActivity detail = openDetail(Robolectric.buildActivity(HomeActivity.class).setup().get(), "晚疫病");
        IRecyclerView irc = (IRecyclerView) detail.findViewById(R.id.irc);
        assertEquals("及时喷施保护性药剂", rowTexts(detail, irc).get(0));
        row(detail, irc, 0).findViewById(R.id.layout_zan).performClick();
        waitToast("点赞成功!");
        // Re-lays out the window so row 0 is rebound with the updated praise count before it is
        // read.
        layout(detail);
        assertEquals("1", ((TextView) row(detail, irc, 0).findViewById(R.id.txt_zan)).getText().toString());
        // A second praise of the same comment is refused by the server with its own message.
        row(detail, irc, 0).findViewById(R.id.layout_zan).performClick();
        waitToast("您已点过赞!");
    }

    // ---- a card's images full size; a comment's detail with its sub-replies ----
    @Test
    public void cardImagesOpenFullSizeAndCommentDetailShowsSubReplies() throws Exception {
        CardDetailActivity detail = openDetail(Robolectric.buildActivity(HomeActivity.class).setup().get(), "梭形");
        IRecyclerView irc = (IRecyclerView) detail.findViewById(R.id.irc);
        // Called only for its layout pass, so the image grid's children exist before one is
        // clicked.
        row(detail, irc, 0);
        ((GridView) detail.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.image).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra(BigImagePagerActivity.INTENT_POSITION, -1));
        // Finds the expert's comment by its text rather than by position, since the row order
        // depends on the seed data.
        int expert = rowTexts(detail, irc).indexOf("从症状看是稻瘟病，建议发病初期喷施枯草芽孢杆菌，并控制氮肥。");
        row(detail, irc, expert).findViewById(R.id.txt_reply_second).performClick();
        CardCommentDetailActivity comment = next(detail, CardCommentDetailActivity.class);
        IRecyclerView subs = (IRecyclerView) comment.findViewById(R.id.irc);
        assertEquals("谢谢专家，已经按方法用药了。", rowTexts(comment, subs).get(0));
        // The comment detail's header count must equal the number of sub-reply rows shown.
        assertEquals("评论" + rowTexts(comment, subs).size() + "条", text(comment, R.id.txt_comment_count));
        // The parent comment is shown above the sub-replies; only its leading text is compared.
        assertTrue(text(comment, R.id.txt_reply_second).startsWith("最近稻田里很多叶片"));
    }

    // ---- post a card with a photo and a crop; the latest tab lists it; to an expert ----
    @Test
    public void postCardWithPhotoAndCropThenToAnExpert() throws Exception {
        // Creating the service starts loading the crop catalogue, which the crop popup needs; the
        // test waits until the cache holds it.
        Robolectric.buildService(LoaderService.class).create();
        TestBackend.waitUntil("crop catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppCache.getInstance().getCropTypeList() != null;
            }
        });
        MyCardListActivity mine = openMine(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                R.id.login_image_head, MyCardListActivity.class);
        mine.findViewById(R.id.image_photo).performClick();
        final SendCardActivity send = next(mine, SendCardActivity.class);
        ((EditText) send.findViewById(R.id.edit_content)).setText("番茄叶片发黄卷曲");
        send.findViewById(R.id.layout_photo).performClick();
        // The photo dialog's "choose" entry starts the picker; its result is then fed straight
        // back to the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent picker = shadowOf(send).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        // The larger photo is listed first, so an upload order taken from completion order would
        // show up in the image URL list.
        photos.add(photo("leaf.png", 1200, 900, 0xFF33AA33).getPath());    // the larger one finishes later
        photos.add(photo("root.png", 16, 12, 0xFFAA3333).getPath());
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // Three grid cells are the two uploaded photos plus the trailing add cell.
        TestBackend.waitUntil("uploaded photo and the add cell", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((GridView) send.findViewById(R.id.grid_view)).getAdapter().getCount() == 3;
            }
        });
        // Group 1, crop 0 of the crop popup; the label assertion pins which crop that is.
        pickCrop(send, 1, 0);
        assertEquals("番茄", text(send, R.id.txt_selectCrop));
        send.findViewById(R.id.action_second).performClick();
        waitToast("发布成功!");
        assertTrue(send.isFinishing());
        // The new post is checked through the API: content, crop, two uploaded image URLs in JSON,
        // the first of them the 1200-pixel-wide image.
        CardItem posted = cards("2", ME).get(0);
        assertEquals("番茄叶片发黄卷曲", posted.content);
        assertEquals("番茄", posted.subCropName);
        List<?> images = JsonUtils.fromJson(posted.imageUrl, List.class);
        assertEquals(2, images.size());
        assertTrue(posted.imageUrl.contains("/upload/"));
        assertEquals(1200, ImageIO.read(new URL((String) images.get(0))).getWidth());   // the order picked

        // Started with EXPERT_ID, the same screen posts a question addressed to that user, and the
        // stored card carries the id.
        final SendCardActivity ask = Robolectric.buildActivity(SendCardActivity.class,
                new Intent().putExtra("EXPERT_ID", EXPERT)).setup().get();
        ((EditText) ask.findViewById(R.id.edit_content)).setText("水稻倒伏怎么办");
        pickCrop(ask, 0, 0);
        ask.findViewById(R.id.action_second).performClick();
        waitToast("发布成功!");
        assertEquals(EXPERT, cards("2", ME).get(0).expertUserId);
    }

    // ---- my cards with the profile header, all of them page after page ----
    @Test
    public void myCardsListEveryCardOnce() throws Exception {
        ensureMoreThanOnePage();
        // List type "6" for ME is what my own card list must show, in the same order.
        List<CardItem> all = cards("6", ME);
        MyCardListActivity mine = openMine(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                R.id.login_image_head, MyCardListActivity.class);
        // The header shows the current user's nickname from AppCache.
        assertEquals(AppCache.getInstance().getCurUserInfo().getNickName(), text(mine, R.id.txt_nickname));
        IRecyclerView irc = (IRecyclerView) mine.findViewById(R.id.irc);
        assertEquals(texts(all), pageToEnd(mine, irc, all.size()));
    }

    // ---- another user's page lists all their cards, page after page ----
    @Test
    public void userPageListsEveryCardOnce() throws Exception {
        ensureMoreThanOnePage();
        List<CardItem> all = cards("6", ME);
        // Switching the cached current user to EXPERT makes ME's page a page of another user.
        AppCache.getInstance().setCurUserInfo(Api.getHost().getUserInfo(EXPERT).execute().body().content);
        UserDetailActivity user = TestBackend.start(UserDetailActivity.class, new Intent().putExtra("USER_ID", ME));
        IRecyclerView irc = (IRecyclerView) user.findViewById(R.id.irc);
        assertEquals(texts(all), pageToEnd(user, irc, all.size()));
    }

    // ---- another user's page; follow / unfollow changes their fans count ----
    @Test
    public void userPageFollowChangesFansCount() throws Exception {
        CardDetailActivity detail = openDetail(Robolectric.buildActivity(HomeActivity.class).setup().get(), "晚疫病");
        detail.findViewById(R.id.image_headicon).performClick();
        final UserDetailActivity user = next(detail, UserDetailActivity.class);
        // The profile loads asynchronously; the name and the follow button text must both have
        // arrived.
        TestBackend.waitUntil("profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李明".equals(text(user, R.id.txt_nickname)) && text(user, R.id.txt_focus).contains("关注");
            }
        });
        IRecyclerView irc = (IRecyclerView) user.findViewById(R.id.irc);
        // The page lists EXPERT's cards as type "6" returns them.
        waitRows(user, irc, cards("6", EXPERT).size());
        assertEquals(texts(cards("6", EXPERT)), rowTexts(user, irc));
        int fans = Integer.parseInt(text(user, R.id.txt_fans));
        boolean following = "已关注".equals(text(user, R.id.txt_focus));
        int myFollows = AppCache.getInstance().getCurUserInfo().followCount;
        // Two clicks follow then unfollow, or the reverse, returning to the starting state. Each
        // click moves the shown fans count and the cached user's follow count by one in the same
        // direction.
        for (int i = 0; i < 2; i++) {
            // Clears earlier toasts so waitToast matches the one from this click.
            ShadowToast.reset();
            user.findViewById(R.id.txt_focus).performClick();
            waitToast("操作成功");
            following = !following;
            fans += following ? 1 : -1;
            myFollows += following ? 1 : -1;
            assertEquals(following ? "已关注" : "关注", text(user, R.id.txt_focus));
            assertEquals(String.valueOf(fans), text(user, R.id.txt_fans));
            assertEquals(myFollows, AppCache.getInstance().getCurUserInfo().followCount);
        }
    }

    // ---- the cards I follow (collected) ----
    @Test
    public void followedCardsListCollectedOnes() throws Exception {
        // Collecting card "k1" makes sure the collected list is not empty.
        call(collect("k1"));
        List<CardItem> collected = cards("5", ME);
        CardCollectListActivity list = openMine(Robolectric.buildActivity(HomeActivity.class).setup().get(),
                R.id.relay_focus, CardCollectListActivity.class);
        IRecyclerView irc = (IRecyclerView) list.findViewById(R.id.irc);
        waitRows(list, irc, collected.size());
        assertEquals(texts(collected), rowTexts(list, irc));
        // The last row is the card matched by this keyword, so the list order follows what type
        // "5" returns.
        assertTrue(rowTexts(list, irc).get(rowTexts(list, irc).size() - 1).contains("梭形"));
    }

    // ================= helpers =================

    private static List<CardItem> cards(String type, String userId) throws Exception {
        // Fetches from start 0 up to 1000 cards with no keywords, so one call returns the whole
        // list in server order.
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("type", type);
        map.put("start", "0");
        map.put("nums", "1000");
        map.put("keyWords", "");
        // The JSON of the map is the request body; the list is in the response's content field.
        return Api.getHost().getCardList(JsonUtils.toJson(map)).execute().body().content;
    }

    /** More than one page of latest and of my cards, and neither a whole number of pages. */
    private static void ensureMoreThanOnePage() throws Exception {
        // Posting a card of mine raises both counts by one, so both are tracked in step.
        int latest = cards("2", ME).size();
        int mine = cards("6", ME).size();
        // Loops until each list has more than one page and a short last page. For example latest
        // 38 and mine 20 need one post, giving 39 and 21.
        while (latest <= 20 || latest % 20 == 0 || mine <= 20 || mine % 20 == 0) {
            post("第" + (latest++) + "帖");
            mine++;
        }
    }

    /** A card of mine, posted through the API. */
    private static void post(String content) throws Exception {
        // Only userId and content are set; crop fields stay unset on these cards.
        CardItem card = new CardItem();
        card.userId = ME;
        card.content = content;
        call(Api.getHost().issueForum(card.getRequestBody()));
    }

    /**
     * Posts a comment on the card as the given user; the call is returned unexecuted so call can
     * run and check it.
     */
    private static retrofit2.Call<?> replyAs(String user, String cardId, String content) {
        ReplyCardRequest request = new ReplyCardRequest();
        request.setForumID(cardId);
        request.setFloorUser(user);
        request.setContent(content);
        return Api.getHost().replyForum(request.getRequestBody());
    }

    private static retrofit2.Call<?> follow(String from, String to, String operation) {
        FollowExpertRequest request = new FollowExpertRequest();
        request.sourceUserId = from;
        request.targetUserId = to;
        // The caller passes the operation text, such as "CREATE".
        request.setOperationType(operation);
        return Api.getHost().followUser(request.getRequestBody());
    }

    private static retrofit2.Call<?> collect(String cardId) {
        CollectCardRequest request = new CollectCardRequest();
        request.setCollectUser(ME);
        request.setForumID(cardId);
        // Type 1 is what the tests use to collect a card.
        request.setType(1);
        return Api.getHost().collectCard(request.getRequestBody());
    }

    private static void call(retrofit2.Call<?> call) throws Exception {
        // Runs the request on the calling thread and fails the test on any non-2xx response.
        assertTrue(call.execute().isSuccessful());
    }

    private static List<String> texts(List<CardItem> cards) {
        List<String> texts = new ArrayList<>();
        for (CardItem card : cards) {
            // Builds each card's row text the way the lists show it: crop and sub-crop in
            // brackets, then the content.
            texts.add("[" + card.cropName + " " + card.subCropName + "]" + card.content);
        }
        return texts;
    }

    private static CardListFragment tab(HomeActivity home, int cardType) {
        // Runs pending main-thread work first so HomeActivity's fragments and their child tabs are
        // attached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment main : home.getSupportFragmentManager().getFragments()) {
            if (main instanceof CardMainFragment) {
                for (Fragment tab : main.getChildFragmentManager().getFragments()) {
                    // Tabs are matched by their CARD_TYPE argument, so this does not depend on tab
                    // order.
                    if (tab.getArguments().getInt("CARD_TYPE") == cardType) {
                        return (CardListFragment) tab;
                    }
                }
            }
        }
        // Reached only when no CardMainFragment holds a tab of that type.
        throw new AssertionError("no tab of type " + cardType);
    }

    private static IRecyclerView irc(Fragment fragment) {
        return (IRecyclerView) fragment.getView().findViewById(R.id.irc);
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window 1080 wide and 60000 tall lets the RecyclerView bind every row. Unbound rows
        // would have no view holder, and the lookups below would get null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 60000);
    }

    private static View row(Activity activity, IRecyclerView irc, int dataIndex) {
        layout(activity);
        // Data rows start at adapter position 2; the positions before them are not cards.
        return irc.findViewHolderForAdapterPosition(dataIndex + 2).itemView;
    }

    /** Each row's content text (all rows: the layout is tall enough to show them). */
    private static List<String> rowTexts(Activity activity, IRecyclerView irc) {
        layout(activity);
        List<String> texts = new ArrayList<>();
        // Stops before the last adapter position, which is the load-more footer, so only data rows
        // are read.
        for (int i = 2; i < irc.getAdapter().getItemCount() - 1; i++) {
            texts.add(((TextView) irc.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txt_content)).getText().toString());
        }
        return texts;
    }

    private static void waitRows(final Activity activity, final IRecyclerView irc, final int count) {
        TestBackend.waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only on an exact count, so too many rows, such as an appended instead of
                // replaced page, keep it waiting until it fails.
                return irc.getAdapter() != null && rowTexts(activity, irc).size() == count;
            }
        });
    }

    private static void waitFirstRow(final Activity activity, final IRecyclerView irc, final String text) {
        TestBackend.waitUntil("first row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = rowTexts(activity, irc);
                // An empty list never matches, so a list cleared for reload does not count.
                return !rows.isEmpty() && text.equals(rows.get(0));
            }
        });
    }

    private static LoadMoreFooterView.Status footer(Activity activity, IRecyclerView irc) {
        layout(activity);
        // The last adapter position holds the LoadMoreFooterView; its status tells whether more
        // pages remain.
        return ((LoadMoreFooterView) irc.findViewHolderForAdapterPosition(irc.getAdapter().getItemCount() - 1)
                .itemView).getStatus();
    }

    /** Waits for the first page, then loads page after page until the list ends; all its rows. */
    private static List<String> pageToEnd(Activity activity, IRecyclerView irc, int total) {
        // Same loop as the tab test: 20 more per pass, or the remainder, until the footer reads
        // THE_END.
        waitRows(activity, irc, 20);
        while (footer(activity, irc) != LoadMoreFooterView.Status.THE_END) {
            int before = rowTexts(activity, irc).size();
            scrollToEnd(activity, irc);
            waitRows(activity, irc, Math.min(before + 20, total));
        }
        return rowTexts(activity, irc);
    }

    /** Scrolls to the footer, as the user does to load the next page. */
    private static void scrollToEnd(Activity activity, IRecyclerView irc) {
        // Bringing the footer into view is what triggers the next page load; the layout pass makes
        // the scroll take effect.
        irc.scrollToPosition(irc.getAdapter().getItemCount() - 1);
        layout(activity);
    }

    private static void search(final HomeActivity home, CardListFragment tab, final String keyWords) {
        // Lays out the home screen so the tab's search field and button are attached before use.
        layout(home);
        ((EditText) tab.getView().findViewById(R.id.edit_text)).setText(keyWords);
        tab.getView().findViewById(R.id.image_search).performClick();
        final IRecyclerView irc = irc(tab);
        TestBackend.waitUntil("search " + keyWords, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = rowTexts(home, irc);
                // Done when the first row contains the keywords, which also waits out the old
                // unfiltered rows.
                return !rows.isEmpty() && rows.get(0).contains(keyWords);
            }
        });
    }

    private static CardDetailActivity openDetail(HomeActivity home, String keyWords) {
        // Opens a card by searching the latest tab for the keywords and clicking the first result.
        CardListFragment latest = tab(home, 2);
        // Waits for the tab's first load so its result cannot land after the search and replace
        // it.
        waitFirstPage(home, irc(latest));
        search(home, latest, keyWords);
        row(home, irc(latest), 0).performClick();
        final CardDetailActivity detail = next(home, CardDetailActivity.class);
        final IRecyclerView irc = (IRecyclerView) detail.findViewById(R.id.irc);
        TestBackend.waitUntil("comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when the header count equals the shown comments and there is at least
                // one.
                return text(detail, R.id.txt_comment_count).equals("回答" + rowTexts(detail, irc).size() + "条")
                        && !rowTexts(detail, irc).isEmpty();
            }
        });
        return detail;
    }

    private static void waitFirstPage(final HomeActivity home, final IRecyclerView irc) {
        TestBackend.waitUntil("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rowTexts(home, irc).isEmpty();
            }
        });
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(Activity activity, IRecyclerView irc) {
        // A pull must start at the top of the list, or the gesture scrolls instead of refreshing.
        irc.scrollToPosition(0);
        layout(activity);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 400, then up, all at x 100: a 390-pixel downward drag that
        // starts the refresh.
        irc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        irc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        irc.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Mine tab, then the entry with the given id. */
    private static <T extends Activity> T openMine(HomeActivity home, int entry, Class<T> cls) {
        // Switches to the mine tab and lays it out so the entry view can be clicked.
        home.findViewById(R.id.tab_mine).performClick();
        layout(home);
        home.findViewById(entry).performClick();
        return next(home, cls);
    }

    /** Answers the text screen the activity just started and hands its result back. */
    private static void answer(Activity from, String overlong, String text) {
        // Takes the intent the activity just started and builds that EditTextActivity from it, so
        // the text screen gets the same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.edit_commen_content);
        // Null skips the length check. Otherwise the field must cut the text to 150 characters and
        // show the limit notice.
        if (overlong != null) {
            field.setText(overlong);
            assertEquals(150, field.getText().length());
            assertEquals("字数已达上限", text(edit, R.id.text_notice));
        }
        field.setText(text);
        // Clears toasts so the caller's waitToast sees only the result of this submission.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue(edit.isFinishing());
        // Hands the text screen's result back to the caller as if it had returned on its own.
        shadowOf(from).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void pickCrop(Activity send, int group, int crop) {
        // Opens the crop popup; Robolectric keeps the most recent popup window, which is the one
        // read here.
        send.findViewById(R.id.rayout_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.root_listview)).performItemClick(null, group, group);
        ((ListView) popup.getContentView().findViewById(R.id.sub_listview)).performItemClick(null, crop, crop);
        // Choosing a sub-crop must close the popup.
        assertFalse(popup.isShowing());
    }
}
