/*
 * End-to-end UI tests for the classroom, bio-control state, research-result, web-page and points
 * screens, run under Robolectric against the local BackendServer. setUp starts the server and logs
 * the seeded user in. Each test builds a screen, waits for asynchronous loads through
 * TestBackend.waitUntil, taps views and reads rows back by adapter position. Rows a test adds to
 * the server's tables are removed afterwards, mostly in finally blocks, because the server lives
 * for the whole sandbox. The helpers at the bottom find lists inside fragments, lay them out at
 * 480 x 2000 and simulate pulls and popup choices.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.bean.ProductBean;
import cn.jalrobex.newagriculture.response.ScoreResponse;
import cn.jalrobex.newagriculture.ui.activity.BioStateActivity;
import cn.jalrobex.newagriculture.ui.activity.BiocontrolClassActivity;
import cn.jalrobex.newagriculture.ui.activity.ClassRoomDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.ProductListActivity;
import cn.jalrobex.newagriculture.ui.activity.ScoreDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.ScoreInfoActivity;
import cn.jalrobex.newagriculture.ui.activity.WebDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.WebViewActiviy;
import cn.jalrobex.newagriculture.ui.adapter.ClassRoomListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.ProductListAdapter;
import cn.jalrobex.newagriculture.ui.video.LandLayoutVideo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Classroom, bio-control state, research results, web pages, points. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {

    @Before
    public void setUp() {
        // Also resets AppCache and clears any failing flag an earlier test left on.
        TestBackend.server();
        // The logged-in user is cached in AppCache before any screen is built.
        TestBackend.login();
    }

    /** Image / video tabs, sort, an image item opens as HTML, a video item in the player. */
    @Test
    public void classroomListsSortsAndOpensHtmlAndVideo() {
        // setup brings the screen to resumed, so its image and video page fragments are in place
        // for list().
        BiocontrolClassActivity screen = Robolectric.buildActivity(BiocontrolClassActivity.class).setup().get();
        RecyclerView images = list(screen, 0);
        // The first page holds two image rows; waitRows counts data rows only, leaving out the
        // headers and the footer.
        waitRows(images, 2);
        assertEquals("苏云金杆菌的正确使用", rowTitle(images, 0));          // newest first

        // The sort label opens a popup whose items are picked by position through choosePopupItem.
        screen.findViewById(R.id.txt_sort).performClick();
        choosePopupItem(1);                                                  // 按浏览量
        // Re-sorting reloads from the server; the wait ends when the first title changes to the
        // most viewed item.
        waitUntil("sorted by views", images, "赤眼蜂防治玉米螟技术");
        assertEquals("按浏览量", ((TextView) screen.findViewById(R.id.txt_sort)).getText().toString());

        // Row 0 is now the most viewed item; openRow checks that the intent carries position 0.
        WebDetailActivity html = openRow(screen, images, 0);
        final WebView web = html.findViewById(R.id.webview);
        // The body loads asynchronously; the shadow records the last loadDataWithBaseURL call.
        TestBackend.waitUntil("the HTML body", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每亩放置蜂卡"));
        // An image item shows the HTML only, with the player gone.
        assertEquals(View.GONE, html.findViewById(R.id.detail_player).getVisibility());

        // Switching tabs brings up the video page, whose list is found by its fragment's
        // CLASSROOM_TYPE argument.
        screen.findViewById(R.id.txt_video).performClick();
        RecyclerView videos = list(screen, 1);
        waitRows(videos, 1);
        final WebDetailActivity video = openRow(screen, videos, 0);
        final LandLayoutVideo player = video.findViewById(R.id.detail_player);
        // For a video, the player turns visible and the web view is hidden once the detail has
        // loaded.
        TestBackend.waitUntil("the player", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getVisibility() == View.VISIBLE && video.findViewById(R.id.webview).getVisibility() == View.GONE;
            }
        });
        // The fullscreen button creates a separate full-window player, which back then removes.
        player.getFullscreenButton().performClick();
        assertNotNull(player.getFullWindowPlayer());
        video.onBackPressed();                                               // leaves full screen only
        assertEquals(null, player.getFullWindowPlayer());
        assertFalse(video.isFinishing());

        // 22 videos: a sort after a load-more restarts from page 1 and replaces the list
        List<JsonObject> added = new ArrayList<>();
        // 21 added rows plus the one seeded video make 22: a first page of 20 and a second page of
        // 2.
        for (int i = 0; i < 21; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", "crv" + i);
            row.addProperty("classType", "video");
            row.addProperty("title", "视频课" + i);
            // The minutes run from 10 to 30, so each added row has its own creation time.
            row.addProperty("createDate", "2023-01-01 08:" + (10 + i));
            // Likes run from 100 to 120, so 视频课20 with 120 likes sorts first by likes.
            row.addProperty("likeCount", 100 + i);
            row.addProperty("browseCount", 0);
            added.add(row);
        }
        TestBackend.table("classrooms").addAll(added);
        // A new screen, so its first load already sees the added rows.
        BiocontrolClassActivity more = Robolectric.buildActivity(BiocontrolClassActivity.class).setup().get();
        more.findViewById(R.id.txt_video).performClick();
        RecyclerView many = list(more, 1);
        waitRows(many, 20);
        // Scrolling to the last adapter item and laying out brings the footer into view, which
        // loads page 2.
        many.scrollToPosition(many.getAdapter().getItemCount() - 1);
        layout(many);
        waitRows(many, 22);
        many.scrollToPosition(0);
        more.findViewById(R.id.txt_sort).performClick();
        choosePopupItem(2);                                                  // 按点赞数
        waitUntil("sorted by likes", many, "视频课20");
        // Only 20 rows: the sort restarted at page 1 and replaced the 22 rows already shown
        // instead of appending to them.
        assertEquals(20, dataRows(many));
        // Removes the added rows so later tests see the seeded table again.
        TestBackend.table("classrooms").removeAll(added);
    }

    /** Collect and like in the detail; back updates that row; collecting again uncollects. */
    @Test
    public void collectLikeUpdatesTheRowOnReturnAndUncollects() {
        BiocontrolClassActivity screen = Robolectric.buildActivity(BiocontrolClassActivity.class).setup().get();
        RecyclerView images = list(screen, 0);
        waitRows(images, 2);
        // This row layout shows the like count in txt_share and the collect count in txt_collect;
        // both are read as baselines.
        int likes = Integer.parseInt(rowText(images, 1, R.id.txt_share));
        int collects = Integer.parseInt(rowText(images, 1, R.id.txt_collect));

        WebDetailActivity detail = openRow(screen, images, 1);
        waitDetail(detail);
        // The third action opens a popup whose items 0, 1 and 2 are collect, share and like, as
        // chosen below.
        detail.findViewById(R.id.action_third).performClick();
        choosePopupItem(0);                                                  // 收藏
        waitToast("收藏成功!");
        detail.findViewById(R.id.action_third).performClick();
        choosePopupItem(2);                                                  // 点赞
        waitToast("操作成功!");

        // iv_back finishes with RESULT_OK and the changed counts; the list only learns of them
        // through that result.
        detail.findViewById(R.id.iv_back).performClick();
        ShadowActivity back = shadowOf(detail);
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        // The detail's result is not delivered to the list on its own; receiveResult hands it back
        // with the intent that started the detail, which openRow saved.
        shadowOf(screen).receiveResult(lastDetailIntent, back.getResultCode(), back.getResultIntent());
        // Each count rose by exactly one: 5 collects become 6, and likewise for likes.
        assertEquals(String.valueOf(collects + 1), rowText(images, 1, R.id.txt_collect));
        assertEquals(String.valueOf(likes + 1), rowText(images, 1, R.id.txt_share));

        // Reopened, the item is already collected, so the same first menu item now uncollects.
        WebDetailActivity again = openRow(screen, images, 1);
        waitDetail(again);
        again.findViewById(R.id.action_third).performClick();
        choosePopupItem(0);                                                  // 取消收藏
        waitToast("取消收藏成功!");

        // The share step runs with ACCESS_WIFI_STATE granted and the server failing, so it is
        // expected to end in the share-info failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        TestBackend.failing(true);
        again.findViewById(R.id.action_third).performClick();
        choosePopupItem(1);                                                  // 分享
        waitToast("获取分享信息失败,请重试!");
    }

    /** The banner shows; the three entries open research results and the two pages. */
    @Test
    public void bioStateShowsBannerAndOpensItsEntries() {
        final BioStateActivity screen = Robolectric.buildActivity(BioStateActivity.class).setup().get();
        TestBackend.waitUntil("the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner's indicator reads 1/2 once both seeded images are bound.
                return texts(screen.findViewById(R.id.banner)).contains("1/2");
            }
        });
        // This entry opens ProductListActivity directly; the other two open WebViewActiviy after a
        // wait, see openedPage.
        screen.findViewById(R.id.relay_kycg).performClick();
        assertEquals(ProductListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("生防企业名录", openedPage(screen, R.id.relay_sccs).getStringExtra("title"));
        assertEquals("生防技术应用案例", openedPage(screen, R.id.relay_zhyy).getStringExtra("title"));

        // without a banner the entries open all the same
        TestBackend.failing(true);
        BioStateActivity bare = Robolectric.buildActivity(BioStateActivity.class).setup().get();
        // The banner request fails, which the net_error toast shows.
        waitToast(bare.getString(R.string.net_error));
        // Turned off again so the entry check doesn't depend on the server.
        TestBackend.failing(false);
        bare.findViewById(R.id.relay_kycg).performClick();
        assertEquals(ProductListActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    /** Categories from the server's dictionary, a category's results, title search, an item's page. */
    @Test
    @SuppressWarnings("unchecked")
    public void researchResultsByCategoryAndSearch() {
        // The live dictionary list held by the server; adding to it adds a category without any
        // app call.
        JsonArray types = ((Map<String, JsonElement>) TestBackend.stored("dictionary")).get("product_type").getAsJsonArray();
        JsonObject fourth = new JsonObject();
        fourth.addProperty("id", "p4");
        fourth.addProperty("value", "性信息素");
        types.add(fourth);
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        final ListView categories = screen.findViewById(R.id.list_view);
        TestBackend.waitUntil("全部 + the four of the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter counts one all-categories entry plus every server type, 1 + 4 = 5
                // here.
                return categories.getAdapter() != null && categories.getAdapter().getCount() == 5;
            }
        });
        // Removed once the categories are shown, so later tests see the seeded types only.
        types.remove(fourth);
        RecyclerView all = currentList(screen);
        // All four seeded products appear on the all-categories page.
        waitRows(all, 4);

        // List index 2 is the second server type, because index 0 is the all-categories entry.
        categories.performItemClick(null, 2, 2);                             // 天敌昆虫
        RecyclerView insects = currentList(screen);
        waitRows(insects, 1);
        assertEquals("赤眼蜂蜂卡", rowTitle(insects, 0));

        // Back to all categories before searching, so the search covers every category and refills
        // the all list.
        categories.performItemClick(null, 0, 0);
        ((TextView) screen.findViewById(R.id.edit_text)).setText("白僵菌");
        screen.findViewById(R.id.image_search).performClick();
        // The title search leaves one match in the same list.
        waitRows(all, 1);
        row(all, 0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), page.getComponent().getClassName());
        // The page title joins the category name and the product title with a dash.
        assertEquals("全部-球孢白僵菌粉剂", page.getStringExtra("title"));
    }

    /** A page opened with HTML content shows its title and content; back closes it. */
    @Test
    public void webPageShowsTitleAndContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActiviy.class);
        intent.putExtra("title", "生防企业名录");
        intent.putExtra("content", "<p>生物农药、天敌昆虫生产企业名录。</p>");
        WebViewActiviy page = Robolectric.buildActivity(WebViewActiviy.class, intent).setup().get();
        assertEquals("生防企业名录", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The content extra is loaded straight away in setup, with no server request, so no wait
        // is needed.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("企业名录"));
        // The page's web view refuses mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The total and the records as the server holds them (other tests add points); the rules page opens. */
    @Test
    public void pointsShowTotalRecordsAndRules() throws Exception {
        // A synchronous Api call for u1's first 20 records supplies the expected total and rows,
        // so the assertions hold whatever points other tests added.
        ScoreResponse held = Api.getHost().getScoreInfo("{\"userID\":\"u1\",\"start\":\"0\",\"nums\":\"20\"}")
                .execute().body().content;
        final ScoreInfoActivity screen = Robolectric.buildActivity(ScoreInfoActivity.class).setup().get();
        RecyclerView records = screen.findViewById(R.id.irc);
        waitRows(records, held.records.size());
        assertEquals("积分:" + held.totalIntegral, ((TextView) screen.findViewById(R.id.txt_score)).getText().toString());
        assertEquals(held.records.get(0).getActionDesc(), rowText(records, 0, R.id.txt_score_title));
        // Each record's points are shown with a leading plus sign.
        assertEquals("+" + held.records.get(0).getIntegral(), rowText(records, 0, R.id.txt_score));

        // action_second is the rules entry, which starts ScoreDetailActivity.
        screen.findViewById(R.id.action_second).performClick();
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScoreDetailActivity.class.getName(), rules.getComponent().getClassName());
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, rules).setup().get();
        assertEquals("积分规则", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** A failed load-more marks its footer and a failed pull ends the spinner. */
    @Test
    public void classroomFailuresEndTheFooterAndTheSpinner() {
        // 21 added videos plus the seeded one exceed a page of 20, so a load-more exists to fail;
        // classroomRow adds each row to the table itself.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            added.add(classroomRow("crf" + i, "video", ""));
        }
        try {
            BiocontrolClassActivity screen = Robolectric.buildActivity(BiocontrolClassActivity.class).setup().get();
            screen.findViewById(R.id.txt_video).performClick();
            RecyclerView videos = list(screen, 1);
            waitRows(videos, 20);
            failLoadMoreThenPull(videos);
        } finally {
            TestBackend.table("classrooms").removeAll(added);
        }
    }

    /** A detail plays the embed's own source and shows HTML when it has no quoted one; the other detail keeps the word embed. */
    @Test
    public void detailsTakeOnlyTheEmbedTag() throws Exception {
        // The video URL points at the test server, so the player's source can be compared exactly.
        String host = TestBackend.server().getBaseUrl();
        String video = host + "media/embed/mite.mp4";
        List<JsonObject> added = new ArrayList<>();
        // A quoted embed src after the HTML: the detail plays that source.
        added.add(classroomRow("cre1", "video", "<p><img src=\"" + host + "img/class-1.png\"/></p><embed src=\"" + video + "\"/>"));
        // An unquoted src: the detail shows the HTML and hides the player.
        added.add(classroomRow("cre2", "video", "<embed src=" + video + "><p>视频</p>"));
        // For ClassRoomDetailActivity: the leading embed becomes an iframe, while the paragraph
        // containing the word embed stays as text.
        added.add(classroomRow("cre3", "video", "<embed src=\"" + video + "\"/><p>embed 标签</p>"));
        try {
            final WebDetailActivity played = detail(WebDetailActivity.class, added.get(0));
            TestBackend.waitUntil("the player", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return played.findViewById(R.id.webview).getVisibility() == View.GONE;
                }
            });
            // mUrl is the player's private source field, read by reflection.
            Field url = GSYVideoPlayer.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            assertEquals(video, url.get(played.findViewById(R.id.detail_player)));

            WebDetailActivity shown = detail(WebDetailActivity.class, added.get(1));
            waitDetail(shown);
            assertEquals(View.GONE, shown.findViewById(R.id.detail_player).getVisibility());

            ClassRoomDetailActivity page = detail(ClassRoomDetailActivity.class, added.get(2));
            final WebView web = page.findViewById(R.id.webview);
            TestBackend.waitUntil("the body", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(web).getLastLoadDataWithBaseURL() != null;
                }
            });
            String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
            // The message argument prints the whole body when the check fails.
            assertTrue(data, data.startsWith("<iframe src=\"" + video + "\""));
            assertTrue(data, data.contains("<p>embed 标签</p>"));
        } finally {
            TestBackend.table("classrooms").removeAll(added);
        }
    }

    /** A row reused for an item without a picture shows the icon, not the picture still loading for it. */
    @Test
    public void rowsReusedWithoutPictureKeepTheIcon() {
        // A query string unique to this run makes Glide miss its caches, so the picture is still
        // loading when the row is rebound.
        String tag = "?" + System.nanoTime();                                // a picture no other load has asked for
        Gson gson = new Gson();
        JsonObject product = new JsonObject();
        // A real picture URL from the seeded table, made unique by the tag.
        product.addProperty("proImg", TestBackend.table("products").get(0).get("proImg").getAsString() + tag);
        keepsIcon(new ProductListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(gson.fromJson(product, ProductBean.class), new ProductBean())));
        JsonObject room = new JsonObject();
        room.addProperty("thumbnailImg", TestBackend.table("classrooms").get(0).get("thumbnailImg").getAsString() + tag);
        keepsIcon(new ClassRoomListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(gson.fromJson(room, ClassRoomInfo.class), new ClassRoomInfo())));
    }

    /** Pages of a search after paging had ended; the page's view made again starts from page 1; failures end the footer and the spinner. */
    @Test
    public void researchResultsSearchPagesRecreateAndFail() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", "prx" + i);
            row.addProperty("proCategory", "p3");
            row.addProperty("proTitle", "测试成果" + i);
            added.add(row);
        }
        // 21 products in category p3 plus the four seeded ones make 25 in all: a page of 20, then
        // 5.
        TestBackend.table("products").addAll(added);
        try {
            ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
            ListView categories = waitCategories(screen, 4);
            RecyclerView all = currentList(screen);
            waitRows(all, 20);
            scrollToEnd(all);
            waitRows(all, 25);                                               // the end: load-more is off
            ((TextView) screen.findViewById(R.id.edit_text)).setText("测试成果");
            screen.findViewById(R.id.image_search).performClick();
            // The search matches the 21 added titles: 20 first, then 1 more after scrolling, so
            // paging works again after it had ended.
            waitRows(all, 20);
            scrollToEnd(all);
            waitRows(all, 21);

            ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2, false); // the page's view goes
            // Idles, letting the pager destroy the first page's view once it is two pages away.
            currentList(screen);
            categories.performItemClick(null, 0, 0);                         // and is made again
            // The rebuilt list is a new view; it starts from page 1 and shows 20 rows.
            all = currentList(screen);
            waitRows(all, 20);

            failLoadMoreThenPull(all);
        } finally {
            TestBackend.table("products").removeAll(added);
        }
    }

    /** A category that came back empty shows its results after a pull, without the empty tip over them. */
    @Test
    @SuppressWarnings("unchecked")
    public void researchResultsEmptyCategoryFillsOnPull() {
        JsonArray types = ((Map<String, JsonElement>) TestBackend.stored("dictionary")).get("product_type").getAsJsonArray();
        JsonObject fifth = new JsonObject();
        fifth.addProperty("id", "p5");
        fifth.addProperty("value", "昆虫病毒");
        types.add(fifth);
        JsonObject product = new JsonObject();
        product.addProperty("id", "prv1");
        product.addProperty("proCategory", "p5");
        product.addProperty("proTitle", "棉铃虫核型多角体病毒");
        try {
            ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
            // List index 4 is the fifth entry, the added category, which has no products yet.
            waitCategories(screen, 5).performItemClick(null, 4, 4);
            RecyclerView viruses = currentList(screen);
            // The empty tip sits in the list's parent layout, not in the list.
            final View tip = ((View) viruses.getParent()).findViewById(R.id.loadedTip);
            TestBackend.waitUntil("the empty tip", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return tip.getVisibility() == View.VISIBLE;
                }
            });
            // Added to the server only now, so the pull's reload is the first load that finds it.
            TestBackend.table("products").add(product);
            pull(viruses);
            waitRows(viruses, 1);
            // The tip goes away once rows arrive.
            assertEquals(View.GONE, tip.getVisibility());
        } finally {
            // Restores the dictionary and the table whether the test passed or not.
            types.remove(fifth);
            TestBackend.table("products").remove(product);
        }
    }

    // ---- helpers ----

    private Intent lastDetailIntent;

    /** Taps a row of the list and opens the detail screen it starts. */
    private WebDetailActivity openRow(Activity host, RecyclerView list, int index) {
        row(list, index).performClick();
        // Rows start details for a result; the intent is kept so a test can hand the result back
        // to the list.
        lastDetailIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The position extra is how the list matches a result to its row; a missing extra gives -1
        // and fails the check.
        assertEquals(index, lastDetailIntent.getIntExtra("position", -1));
        return Robolectric.buildActivity(WebDetailActivity.class, lastDetailIntent).setup().get();
    }

    private void waitDetail(final WebDetailActivity detail) {
        TestBackend.waitUntil("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the web view has had its body loaded once.
                return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null;
            }
        });
    }

    private Intent openedPage(final BioStateActivity screen, int entry) {
        screen.findViewById(entry).performClick();
        TestBackend.waitUntil("a page opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek doesn't consume the start, so the get below still returns it.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** A classroom row of the stand-in's table, added to it. */
    private static JsonObject classroomRow(String id, String type, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("classType", type);
        row.addProperty("title", "课" + id);
        row.addProperty("createDate", "2020-01-01 08:00");
        row.addProperty("likeCount", 0);
        row.addProperty("browseCount", 0);
        // The HTML body goes in centent, as the rows' field is named.
        row.addProperty("centent", content);
        // Added at once; each caller removes it in its finally block.
        TestBackend.table("classrooms").add(row);
        return row;
    }

    /** Opens a detail screen of the classroom row as the list does. */
    private static <T extends Activity> T detail(Class<T> cls, JsonObject row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The row goes through Gson into a ClassRoomInfo, the form a list item carries in the
        // intent.
        intent.putExtra("classRoomInfo", new Gson().fromJson(row, ClassRoomInfo.class));
        intent.putExtra("classType", row.get("classType").getAsString());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Binds item 0 (a picture) to two rows, then item 1 (none) to the first; once the second shows the picture, the first shows the icon. */
    private static void keepsIcon(RecyclerView.Adapter<ViewHolderHelper> adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two holders of the same view type in one parent, like two rows on screen.
        ViewHolderHelper reused = adapter.createViewHolder(parent, 0);
        ViewHolderHelper other = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(other, 0);
        // reused is rebound to the picture-less item while its picture load is still pending.
        adapter.bindViewHolder(reused, 1);
        ImageView image = reused.getView(R.id.image_icon);
        final ImageView loaded = other.getView(R.id.image_icon);
        // The drawable right after binding item 1 is the icon the row shows for no picture.
        Drawable icon = image.getDrawable();
        // The other holder getting the picture shows the load has completed; only then can the
        // first holder be checked.
        TestBackend.waitUntil("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.getDrawable() != null;
            }
        });
        assertNotNull(icon);
        // The same object: the late picture did not replace the icon.
        assertSame(icon, image.getDrawable());
    }

    private static ListView waitCategories(ProductListActivity screen, final int count) {
        final ListView categories = screen.findViewById(R.id.list_view);
        TestBackend.waitUntil(count + " categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter() != null && categories.getAdapter().getCount() == count;
            }
        });
        return categories;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Laying out after the scroll binds the footer, which starts a load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    private static LoadMoreFooterView.Status footer(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.getLayoutManager().scrollToPosition(last);                      // shows it without asking for a page
        layout(list);
        // The footer is always the last adapter item.
        return ((LoadMoreFooterView) list.findViewHolderForAdapterPosition(last).itemView).getStatus();
    }

    /** With the server failing, a load-more ends in the ERROR footer and a pull stops the spinner, each with the toast. */
    private static void failLoadMoreThenPull(RecyclerView list) {
        // The failure lasts until server() runs in the next test's setUp.
        TestBackend.failing(true);
        scrollToEnd(list);
        // Both failures show the same toast; waitToast clears it, so the second wait needs a new
        // one.
        waitToast("网络异常,请重试!");
        assertEquals(LoadMoreFooterView.Status.ERROR, footer(list));
        pull(list);
        waitToast("网络异常,请重试!");
        assertFalse(refreshing(list));
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        layout(list);
        long t = SystemClock.uptimeMillis();
        // A drag from y=10 to y=400 at x=100 over 100 ms, starting at the top, then a release at
        // the bottom of the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Whether the refresh header at the top shows its spinner text. */
    private static boolean refreshing(RecyclerView list) {
        layout(list);
        // Position 0 is the refresh header, whose text is empty when it is not refreshing.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().length() > 0;
    }

    private static void choosePopupItem(int position) {
        // The latest popup window's content is cast to a ListView of the menu items.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The position doubles as the row id.
        items.performItemClick(null, position, position);
    }

    /** The list of the classroom page with the given index (0 images, 1 videos). */
    private static RecyclerView list(FragmentActivity screen, int page) {
        // Pages are told apart by the fragment argument; only a fragment with a view counts, since
        // the other tab's may not have been created yet.
        String type = page == 0 ? "img" : "video";
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("CLASSROOM_TYPE")) && f.getView() != null) {
                return f.getView().findViewById(R.id.irc);
            }
        }
        throw new AssertionError("no " + type + " page");
    }

    /** The list of the research-results category now shown. */
    private static RecyclerView currentList(ProductListActivity screen) {
        // Idles first, so a page change or recreation has finished before the search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The shown page is the fragment whose user-visible hint is set.
            if (f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.irc);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void waitRows(final RecyclerView list, final int rows) {
        TestBackend.waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataRows(list) == rows;
            }
        });
    }

    private static void waitUntil(String what, final RecyclerView list, final String firstTitle) {
        TestBackend.waitUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataRows(list) > 0 && firstTitle.equals(rowTitle(list, 0));
            }
        });
    }

    /** Rows of data (the list adds two header rows and a footer). */
    private static int dataRows(RecyclerView list) {
        // 3 = two headers + the footer, so 23 adapter items mean 20 data rows; a list with no
        // adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 3;
    }

    /** The row view of a data index, laid out. */
    private static View row(RecyclerView list, int index) {
        layout(list);
        // +2 skips the two header positions.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + 2);
        assertNotNull("row " + index, holder);
        return holder.itemView;
    }

    private static void layout(RecyclerView list) {
        // A fixed 480 x 2000 pass binds the rows that fit; rows further down have no holder until
        // the list is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static String rowTitle(RecyclerView list, int index) {
        return rowText(list, index, R.id.txt_title);
    }

    private static String rowText(RecyclerView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // Unlike the collector in AppStart, this keeps empty texts and texts in hidden views.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
