/*
 * Drives the crop screens end to end under Robolectric: crop groups, crop lists, a crop's disease
 * and pest tabs, article detail, keyword search, my crops and my collections. Each test logs in or
 * loads the catalogue through TestBackend as it needs, then clicks real views and polls with
 * TestBackend.waitUntil until asynchronous results reach the lists or toasts. Some tests change
 * server tables or switch failure mode and undo it in a finally block. The private helpers below
 * convert data indexes to IRecyclerView adapter positions, find pager fragments by index, and tap
 * popups and dialogs.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.find;
import static cn.jalrobex.newagriculture.TestBackend.irc;
import static cn.jalrobex.newagriculture.TestBackend.layout;
import static cn.jalrobex.newagriculture.TestBackend.loadCatalogue;
import static cn.jalrobex.newagriculture.TestBackend.next;
import static cn.jalrobex.newagriculture.TestBackend.rowText;
import static cn.jalrobex.newagriculture.TestBackend.start;
import static cn.jalrobex.newagriculture.TestBackend.text;
import static cn.jalrobex.newagriculture.TestBackend.titles;
import static cn.jalrobex.newagriculture.TestBackend.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.bean.CropBugs;
import cn.jalrobex.newagriculture.bean.CropPestBean;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.activity.AddCropActivity;
import cn.jalrobex.newagriculture.ui.activity.CollectActivity;
import cn.jalrobex.newagriculture.ui.activity.CropBugsDetailActivity;
import cn.jalrobex.newagriculture.ui.activity.CropListActivity;
import cn.jalrobex.newagriculture.ui.activity.CropPestActivity;
import cn.jalrobex.newagriculture.ui.activity.CropTypeListActivity;
import cn.jalrobex.newagriculture.ui.activity.MyCropListActivity;
import cn.jalrobex.newagriculture.ui.activity.SearchActivity;
import cn.jalrobex.newagriculture.ui.adapter.CropBugsListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.CropListAdapter;
import cn.jalrobex.newagriculture.ui.fragment.CropPestListFragment;
import cn.jalrobex.newagriculture.ui.fragment.CropUserPestListFragment;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.CommonRecycleViewAdapter;
import com.aspsine.irecyclerview.widget.LoadMoreFooterView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rey.material.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Crop groups, pest articles, search, my crops, my collections, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {

    @Before
    public void setUp() {
        // Runs before every test; the returned server is not kept here, and the image test calls
        // server() again to read its base URL.
        TestBackend.server();
    }

    // ---- crop groups -> crops -> a crop's disease / pest tabs; follow the crop ----
    @Test
    public void cropGroupsOpenCropsThenPestTabsAndFollow() {
        // Records the logged-in user's collect count first, so the follow below can be checked as
        // exactly one more than this starting value.
        int collects = TestBackend.login().collectCount;
        // an empty catalogue: the screen starts the loader and closes (BaseActivity skips initView)
        CropTypeListActivity first = Robolectric.buildActivity(CropTypeListActivity.class).setup().get();
        // The catalogue has not been loaded yet, so this first screen finishes at once instead of
        // showing groups.
        assertTrue(first.isFinishing());
        // It must also have asked the loader service to start, checked by the class name of the
        // next started service.
        assertEquals(LoaderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Only after this load does a second launch of the same screen get groups to list.
        loadCatalogue();

        CropTypeListActivity groups = Robolectric.buildActivity(CropTypeListActivity.class).setup().get();
        assertEquals(list("粮食作物", "蔬菜"), titles(groups, irc(groups)));
        // Index 1 is the second group title listed above, so the crop list that opens belongs to
        // that group.
        click(groups, irc(groups), 1);
        CropListActivity crops = next(groups, CropListActivity.class);
        assertEquals(list("番茄", "黄瓜"), titles(crops, irc(crops)));
        click(crops, irc(crops), 0);
        final CropPestActivity pests = next(crops, CropPestActivity.class);
        assertEquals("番茄病虫害", text(pests, R.id.toolbar_title));
        // Page 0 of the pager is the disease tab; the view it needs exists only once the fragment
        // is attached, which waitRows checks before reading titles.
        waitRows(pests, 0, list("番茄晚疫病"));
        // Tapping this header switches to page 1, the pest tab, whose rows then load on their own.
        pests.findViewById(R.id.txt_video).performClick();
        waitRows(pests, 1, list("烟粉虱"));

        // Follows the crop; the same button's label then changes to its unfollow text, asserted at
        // the end.
        pests.findViewById(R.id.action_second).performClick();
        waitToast("收藏成功!");
        // Reads the count kept in AppCache, so the follow must have updated the cached user as
        // well as the server.
        assertEquals(collects + 1, AppCache.getInstance().getCurUserInfo().collectCount);
        assertEquals("取消收藏", text(pests, R.id.action_second));
    }

    // ---- a disease article as HTML; collect it (MessageEvent 3), share it ----
    @Test
    public void pestArticleShowsHtmlIsCollectedAndShared() {
        // Baseline collect count for the article collect below.
        int collects = TestBackend.login().collectCount;
        CropPestActivity pests = start(CropPestActivity.class,
                new Intent().putExtra("CROP_ID", "c1").putExtra("CROP_NAME", "水稻"));
        // The crop id and name travel as intent extras, so the screen can be started directly
        // without going through the group list.
        waitRows(pests, 0, list("稻瘟病"));
        // The list lives inside the first pager fragment, so its view is searched rather than the
        // activity's.
        click(pests, irc(fragment(pests, 0).getView()), 0);
        CropBugsDetailActivity detail = next(pests, CropBugsDetailActivity.class);
        assertEquals("稻瘟病", text(detail, R.id.txt_pest));
        // The article HTML is loaded with a base URL; the test only requires that the styled
        // markup contains the max-width rule for images.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("max-width:100%"));

        // Listens on the default EventBus only while collecting, so events from the rest of the
        // test are not recorded.
        EventLog subscriber = new EventLog();
        EventBus.getDefault().register(subscriber);
        // The finally unregisters the subscriber even if the toast never appears, since a
        // registration left behind would keep receiving events in later tests.
        try {
            pickPopupItem(detail, R.id.action_third, 0);
            waitToast("收藏成功!");
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // Exactly one event with code 3 must have been posted by the collect; a second event or a
        // different code fails this list comparison.
        assertEquals(list(3), subscriber.codes);
        assertEquals(collects + 1, AppCache.getInstance().getCurUserInfo().collectCount);

        // With read storage permission already granted, sharing goes straight to the share board
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickPopupItem(detail, R.id.action_third, 1);
        // The board is checked by its rows view, because the latest dialog alone could be some
        // other dialog.
        TestBackend.waitUntil("share board", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog board = ShadowDialog.getLatestDialog();
                return board != null && board.isShowing()
                        && board.findViewById(R.id.jiguang_socialize_shareboard_rows) != null;
            }
        });

        // without the permission, after a denial too, share asks for it and shares once it is granted
        ShadowDialog.getLatestDialog().dismiss();
        // Revokes the permission and reports that a rationale should be shown, which models a user
        // who has already denied it once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(detail.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        pickPopupItem(detail, R.id.action_third, 1);
        // The share action must now request the permission with request code 0 instead of opening
        // the board.
        assertEquals(0, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test delivers the grant itself, calling the callback with the same request code 0
        // that was requested above.
        detail.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestBackend.waitUntil("share board after the grant", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog board = ShadowDialog.getLatestDialog();
                return board != null && board.isShowing()
                        && board.findViewById(R.id.jiguang_socialize_shareboard_rows) != null;
            }
        });

        // only BACK closes the article, handing the collected state back to the list
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A non-back key is passed to onKeyDown and must leave the article open.
        assertFalse(detail.isFinishing());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        // BACK finishes with RESULT_OK and puts the article bean, now marked collected, into the
        // result so the list can update its row.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(((CropPestBean) shadowOf(detail).getResultIntent().getSerializableExtra("cropPestBean"))
                .isIsCollection());
    }

    // ---- keyword search from the crop groups; each hit opens the screen of its type ----
    @Test
    public void keywordSearchOpensEachHitByItsType() {
        // No login here; search needs only the loaded catalogue.
        loadCatalogue();
        CropTypeListActivity groups = Robolectric.buildActivity(CropTypeListActivity.class).setup().get();
        ((EditText) groups.findViewById(R.id.edit_text)).setText("稻");
        groups.findViewById(R.id.image_search).performClick();
        final SearchActivity search = next(groups, SearchActivity.class);
        TestBackend.waitUntil("hits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until all three hits are listed; comparing titles before then would fail
                // against a partial list.
                return titles(search, irc(search)).size() == 3;
            }
        });
        assertEquals(list("水稻(二级作物)", "稻瘟病(病害)", "稻飞虱(虫害)"), titles(search, irc(search)));

        // Hit 0 is a crop, so it opens the crop's disease and pest screen with that crop's id.
        click(search, irc(search), 0);
        assertEquals("c1", next(search, CropPestActivity.class).getIntent().getStringExtra("CROP_ID"));
        // Hit 1 is a disease; it opens the article screen with pest_type 1 and a bean whose
        // disease image is set.
        click(search, irc(search), 1);
        Intent disease = shadowOf(search).getNextStartedActivity();
        assertEquals(CropBugsDetailActivity.class.getName(), disease.getComponent().getClassName());
        // The default 0 here means a missing extra also fails the check, because the expected
        // value is 1.
        assertEquals(1, disease.getIntExtra("pest_type", 0));
        assertTrue(((CropPestBean) disease.getSerializableExtra("cropPestBean")).getDiseaseImg().endsWith(".png"));
        click(search, irc(search), 2);
        // Hit 2 is a pest, opened with pest_type 2; its image is read from the bugImg field
        // instead of the disease image.
        Intent bug = shadowOf(search).getNextStartedActivity();
        assertEquals(2, bug.getIntExtra("pest_type", 0));
        assertTrue(((CropPestBean) bug.getSerializableExtra("cropPestBean")).bugImg.endsWith(".png"));

        // blank keywords are refused before any request
        ((EditText) search.findViewById(R.id.edit_text)).setText("  ");
        // Two spaces count as blank: the search is refused with a toast and no request is made.
        search.findViewById(R.id.image_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
    }

    // ---- add a crop (an empty name is refused), see it listed, delete it ----
    @Test
    public void addCropRefusesEmptyNameThenListsAndDeletes() {
        TestBackend.login();
        loadCatalogue();
        final MyCropListActivity mine = Robolectric.buildActivity(MyCropListActivity.class).setup().get();
        // One crop is already seeded for the logged-in user.
        waitRowCount(mine, 1);
        assertEquals("水稻·早稻", rowText(mine, 0, R.id.txt_crop_name));
        mine.findViewById(R.id.action_second).performClick();
        // The add button starts the form for a result; the test launches that form itself from the
        // recorded intent so it can later hand the result back.
        Intent addIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
        AddCropActivity add = start(AddCropActivity.class, addIntent);

        // crop type from the two-level popup: group 蔬菜, crop 番茄
        add.findViewById(R.id.rayout_sort).performClick();
        // The popup is shown on the main looper, so it is idled before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        View popup = latestPopup().getContentView();
        ((ListView) popup.findViewById(R.id.root_listview)).performItemClick(null, 1, 0);
        ((ListView) popup.findViewById(R.id.sub_listview)).performItemClick(null, 0, 0);
        // Group index 1, then crop index 0 in the sub-list, give the crop type shown in the form.
        assertEquals("番茄", text(add, R.id.txt_sort));

        add.findViewById(R.id.action_second).performClick();
        // The save with an empty name is refused by a toast, and the form stays open.
        assertEquals("作物名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_name)).setText("秋番茄");
        ((EditText) add.findViewById(R.id.et_area)).setText("5");
        // Picks the second entry of the next popup for this field.
        add.findViewById(R.id.txt_sort_time).performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, 1, 0);
        // The city picker is a dialog; its confirm button is found by its text, and a non-empty
        // city afterwards shows the pick was applied.
        add.findViewById(R.id.txt_city).performClick();
        clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(text(add, R.id.txt_city).isEmpty());
        ((EditText) add.findViewById(R.id.et_address)).setText("温室一号");
        ((EditText) add.findViewById(R.id.et_batch)).setText("2");
        // With the server failing, the save shows the failure toast and the form stays open with
        // its fields, so the same button can be pressed again.
        TestBackend.failing(true);
        add.findViewById(R.id.action_second).performClick();
        waitToast("增加作物失败,请重试");
        assertFalse(add.isFinishing());
        TestBackend.failing(false);
        // The server succeeds again; saving now closes the form with RESULT_OK.
        add.findViewById(R.id.action_second).performClick();
        waitToast("增加作物成功");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Passing the form's result back makes the list reload, which then holds two crops.
        shadowOf(mine).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitRowCount(mine, 2);
        // The name is the picked type, a middle dot and the entered name: type 番茄 and name 秋番茄
        // give 番茄·秋番茄.
        assertEquals("番茄·秋番茄", rowText(mine, 1, R.id.txt_crop_name));
        assertEquals("大棚", rowText(mine, 1, R.id.txt_crop_pattern));

        layout(mine);
        // The new crop is data row 1, which sits at adapter position 1 + 2; a long press asks to
        // delete it.
        irc(mine).findViewHolderForAdapterPosition(1 + 2).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is found by its fragment tag, and its positive action deletes the
        // crop.
        DialogFragment confirm = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("simpleDialog");
        confirm.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        waitToast("删除成功");
        waitRowCount(mine, 1);
    }

    // ---- my collections: followed crops, collected diseases and pests, classroom ----
    @Test
    public void collectionsShowFollowedCropsAndCollectedPests() {
        TestBackend.login();
        // follow wheat and collect its disease through the crop and article screens
        CropPestActivity wheat = start(CropPestActivity.class,
                new Intent().putExtra("CROP_ID", "c2").putExtra("CROP_NAME", "小麦"));
        wheat.findViewById(R.id.action_second).performClick();
        waitToast("收藏成功!");
        waitRows(wheat, 0, list("小麦锈病"));
        click(wheat, irc(fragment(wheat, 0).getView()), 0);
        pickPopupItem(next(wheat, CropBugsDetailActivity.class), R.id.action_third, 0);
        waitToast("收藏成功!");

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitRows(collect, 0, list("小麦"));
        collect.findViewById(R.id.txt_2).performClick();
        // The second header moves the pager to page 1, the collected diseases.
        assertEquals(1, ((ViewPager) collect.findViewById(R.id.view_pager)).getCurrentItem());
        waitRows(collect, 1, list("小麦锈病"));
        IRecyclerView crops = irc(fragment(collect, 0).getView());
        // Other followed crops may be listed too, so the row is found by title instead of a fixed
        // index.
        click(collect, crops, titles(collect, crops).indexOf("小麦"));
        assertEquals("c2", next(collect, CropPestActivity.class).getIntent().getStringExtra("CROP_ID"));
    }

    // ---- without a user or a crop catalogue: the add form says why and closes ----
    @Test
    public void addCropClosesWithoutUserOrCatalogue() {
        // With no user logged in, the form toasts that the login has expired and finishes before
        // anything else.
        AddCropActivity add = Robolectric.buildActivity(AddCropActivity.class).setup().get();
        assertEquals("登录已过期,请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        TestBackend.login();
        // Logged in but with no catalogue loaded, the form now fails on crop information and
        // finishes too.
        add = Robolectric.buildActivity(AddCropActivity.class).setup().get();
        assertEquals("获取作物信息失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    // ---- a followed crop opens as followed; unfollowing it drops its row; a short list pages no more ----
    @Test
    public void followedCropOpensFollowedAndUnfollowingDropsIt() {
        int collects = TestBackend.login().collectCount;
        CropPestActivity follow = start(CropPestActivity.class,
                new Intent().putExtra("CROP_ID", "c4").putExtra("CROP_NAME", "黄瓜"));
        follow.findViewById(R.id.action_second).performClick();
        waitToast("收藏成功!");

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitRows(collect, 0, list("黄瓜"));
        IRecyclerView crops = irc(fragment(collect, 0).getView());
        // Scrolls to the last adapter position so the load-more footer is laid out and can be
        // read.
        crops.scrollToPosition(crops.getAdapter().getItemCount() - 1);
        layout(collect);
        // A list that fits in one page never starts paging, so the footer stays GONE.
        assertEquals(LoadMoreFooterView.Status.GONE, footer(crops).getStatus());

        click(collect, crops, titles(collect, crops).indexOf("黄瓜"));
        // The crop opens for a result; the test keeps that intent to return the result later.
        ShadowActivity.IntentForResult opened = shadowOf(collect).getNextStartedActivityForResult();
        CropPestActivity pests = start(CropPestActivity.class, opened.intent);
        assertEquals("取消收藏", text(pests, R.id.action_second));
        pests.findViewById(R.id.action_second).performClick();
        waitToast("取消收藏成功!");
        assertEquals(collects, AppCache.getInstance().getCurUserInfo().collectCount);
        // Hands the unfollow result from the crop screen back to the list, which then removes the
        // crop's row.
        shadowOf(collect).receiveResult(opened.intent, shadowOf(pests).getResultCode(), shadowOf(pests).getResultIntent());
        assertFalse(titles(collect, crops).contains("黄瓜"));
    }

    // ---- 21 collected diseases come as 20 + 1; the short page ends paging ----
    @Test
    public void collectedDiseasesPageToTheEndOnce() {
        TestBackend.login();
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> relations = new ArrayList<>();
        // 21 collected diseases, ids cd0 to cd20, all under crop c1, each linked to the seeded
        // user by a relation row.
        for (int i = 0; i < 21; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", "cd" + i);
            row.addProperty("cropTypeId", "c1");
            row.addProperty("title", "病害" + i);
            rows.add(row);
            JsonObject relation = new JsonObject();
            relation.addProperty("from", BackendServer.SEED_USER_ID);
            relation.addProperty("to", "cd" + i);
            relations.add(relation);
        }
        // Rows are added straight to the server tables and removed in the finally, so other tests
        // see the tables unchanged.
        TestBackend.table("diseases").addAll(rows);
        TestBackend.table("rel:collectDisease").addAll(relations);
        try {
            final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
            collect.findViewById(R.id.txt_2).performClick();
            // Waits for the title of the last added disease, index 20.
            waitRows(collect, 1, list("病害20"));
            final IRecyclerView diseases = irc(fragment(collect, 1).getView());
            diseases.scrollToPosition(diseases.getAdapter().getItemCount() - 1);
            layout(collect);
            // Lays out again on each poll, because the footer status only changes after the next
            // page has loaded and been bound.
            TestBackend.waitUntil("the last page", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    layout(collect);
                    return footer(diseases).getStatus() == LoadMoreFooterView.Status.THE_END;
                }
            });
            // A second scroll to the end must not start another load: the footer stays at THE_END.
            diseases.scrollToPosition(diseases.getAdapter().getItemCount() - 1);
            layout(collect);
            assertEquals(LoadMoreFooterView.Status.THE_END, footer(diseases).getStatus());
        } finally {
            TestBackend.table("rel:collectDisease").removeAll(relations);
            TestBackend.table("diseases").removeAll(rows);
        }
    }

    // ---- a failing server: the pest lists stop their refresh header and load-more footer ----
    @Test
    public void pestListsStopLoadingWhenTheServerFails() {
        TestBackend.login();
        JsonObject collected = new JsonObject();
        collected.addProperty("from", BackendServer.SEED_USER_ID);
        collected.addProperty("to", "d4");
        // Adds a collected disease for the user so the collections screen has a row in its second
        // list.
        TestBackend.table("rel:collectDisease").add(collected);
        try {
            CropPestActivity pests = start(CropPestActivity.class,
                    new Intent().putExtra("CROP_ID", "c1").putExtra("CROP_NAME", "水稻"));
            waitRows(pests, 0, list("稻瘟病"));
            pests.findViewById(R.id.txt_video).performClick();
            waitRows(pests, 1, list("稻飞虱"));
            CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
            waitRows(collect, 1, list("黄瓜霜霉病"));
            // From here every request fails; the failure mode is switched on only after all lists
            // have loaded once.
            TestBackend.failing(true);

            // The disease tab's fragment is driven directly through its refresh and load-more
            // callbacks.
            CropPestListFragment crop = (CropPestListFragment) fragment(pests, 0);
            crop.onRefresh();
            waitToast("网络异常,请稍后重试");
            layout(pests);
            // After the failed refresh, no view with the refreshing text may remain in the list.
            assertEquals(null, find(crop.getView(), "正在刷新..."));
            // A failed page load leaves the footer in its ERROR state instead of loading.
            crop.onLoadMore(null);
            waitToast("网络异常,请稍后重试");
            layout(pests);
            assertEquals(LoadMoreFooterView.Status.ERROR, footer(irc(crop.getView())).getStatus());

            // The collections screen's disease list must stop its refresh header the same way.
            CropUserPestListFragment mine = (CropUserPestListFragment) fragment(collect, 1);
            mine.onRefresh();
            waitToast("网络异常,请稍后重试");
            layout(collect);
            assertEquals(null, find(mine.getView(), "正在刷新..."));
        } finally {
            TestBackend.table("rel:collectDisease").remove(collected);
        }
    }

    // ---- a recycled row bound to an item without an image no longer shows the last item's image ----
    @Test
    public void recycledRowsWithoutImageDropTheLastImage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The image URL points at the server's static path, so the first row has an image that can
        // actually load.
        String url = TestBackend.server().getBaseUrl() + BackendServer.PRO_NAME + "img/disease-blast.png";
        Gson gson = new Gson();
        // Gson reads these single-quoted, unquoted-name strings because fromJson on a String
        // parses leniently; the second item has no image field at all.
        assertImageDropped(activity, new CropBugsListAdapter(activity, list(
                gson.fromJson("{type:'2',title:'a',image:'" + url + "'}", CropBugs.class),
                gson.fromJson("{type:'2',title:'b'}", CropBugs.class))));
        assertImageDropped(activity, new CropListAdapter(activity, list(
                gson.fromJson("{cropName:'a',cropImg:'" + url + "'}", CropTypeBean.class),
                gson.fromJson("{cropName:'b'}", CropTypeBean.class))));
    }

    // ---------------------------------------------------------------------------------------------

    private static Fragment fragment(FragmentActivity activity, int page) {
        // Returns the fragment at this index in the manager's list; the tests treat that index as
        // the pager page.
        return activity.getSupportFragmentManager().getFragments().get(page);
    }

    private static void click(Activity activity, IRecyclerView irc, int dataIndex) {
        layout(activity);
        // IRecyclerView puts two positions before the first data row, so data index i sits at
        // adapter position i + 2: data row 0 is position 2.
        irc.findViewHolderForAdapterPosition(dataIndex + 2).itemView.performClick();
    }

    /** Waits for the list on page `page` of the activity's pager to show (at least) these titles. */
    private static void waitRows(final FragmentActivity activity, final int page, final List<String> expected) {
        // Also waits for the page's fragment to exist and have a view, so it can be called right
        // after switching tabs.
        TestBackend.waitUntil("rows " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                // containsAll lets extra rows pass; only the expected titles must be present.
                return fragments.size() > page && fragments.get(page).getView() != null
                        && titles(activity, irc(fragments.get(page).getView())).containsAll(expected);
            }
        });
    }

    /**
     * Waits until this many of the user's crops are listed in the activity's own list.
     */
    private static void waitRowCount(final MyCropListActivity activity, final int count) {
        TestBackend.waitUntil(count + " crops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(activity);
                // The adapter reports three more positions than there are crops: one crop gives 4.
                return irc(activity).getAdapter().getItemCount() == count + 3;
            }
        });
    }

    private static LoadMoreFooterView footer(IRecyclerView irc) {
        // The load-more footer is the last adapter position; that view holder exists only after
        // the list has scrolled there and been laid out.
        return (LoadMoreFooterView) irc.findViewHolderForAdapterPosition(irc.getAdapter().getItemCount() - 1).itemView;
    }

    /** Binds row 0 (with an image) into a row view, waits for its image, then binds row 1 (none) into it. */
    private static void assertImageDropped(Activity activity, CommonRecycleViewAdapter<?> adapter) {
        // Creates one row view and binds both items into it, as a recycled row would be reused.
        ViewHolderHelper holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        final ImageView image = holder.getView(R.id.image_icon);
        // Whatever drawable the new row starts with; the wait below needs a non-null drawable that
        // differs from it.
        final Drawable empty = image.getDrawable();
        adapter.onBindViewHolder(holder, 0);
        TestBackend.waitUntil("image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The image arrives asynchronously, so the wait runs until a real drawable has
                // replaced the starting one.
                return image.getDrawable() != null && image.getDrawable() != empty;
            }
        });
        Drawable loaded = image.getDrawable();
        adapter.onBindViewHolder(holder, 1);
        // Compared by identity: rebinding the imageless item must not leave the first item's
        // drawable in place.
        assertNotSame(loaded, image.getDrawable());
    }

    /**
     * The last popup window the application recorded.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the toolbar menu and taps one of its items. */
    private static void pickPopupItem(Activity activity, int anchor, int item) {
        // Taps the anchor, then the item in the popup's list; the item position is also passed as
        // its id.
        activity.findViewById(anchor).performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, item, item);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; the first match at a
     * level is clicked and ends the search at that level.
     */
    private static void clickText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares the CharSequence text, which need not be a String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
            // Searches nested groups too, since dialog buttons sit deep inside the decor view.
            if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }

    /** Records the codes of the MessageEvents posted while registered. */
    public static class EventLog {
        /**
         * Event codes in the order they were posted.
         */
        final List<Integer> codes = new ArrayList<>();

        /**
         * EventBus calls this for each posted MessageEvent while the object is registered;
         * subscriber methods must be public.
         */
        @Subscribe
        public void on(MessageEvent event) {
            codes.add(event.code);
        }
    }

    /**
     * Builds a mutable ArrayList from the arguments, so the results compare with lists by element
     * through equals.
     */
    @SafeVarargs
    private static <T> List<T> list(T... items) {
        List<T> out = new ArrayList<>();
        for (T item : items) {
            out.add(item);
        }
        return out;
    }
}
