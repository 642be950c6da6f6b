/*
 * Checks the share flow: from WebDetailActivity's menu, ShareUtils shows a dialog of platforms,
 * and choosing one closes the dialog and reports the outcome in a toast. One test goes through a
 * classroom item and expects success; the other calls showShareDialog directly with no link and
 * expects the failure toast with its code.
 */
package cn.jalrobex.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.ui.activity.WebDetailActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static cn.jalrobex.newagriculture.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A classroom item's share board opens, a platform is chosen, the toast reports the platform's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * A plain host activity built per test, used as the context for ShareUtils and the detail
     * intent.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sharingAClassroomItemToAPlatformReportsSuccess() {
        TestBackend.server();
        // Grants the Wi-Fi state permission before the share code runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // A classroom item with only an id and a title is enough for the detail screen to build a
        // share.
        ClassRoomInfo item = new Gson().fromJson("{\"id\":\"cr1\",\"title\":\"赤眼蜂防治玉米螟技术\"}", ClassRoomInfo.class);
        Intent intent = new Intent(activity, WebDetailActivity.class).putExtra("classRoomInfo", item).putExtra("classType", "img");
        WebDetailActivity detail = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.action_third).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        TestBackend.waitUntil("the share board", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Waits until the latest dialog is showing and contains a platform label, since
                // the board may appear only after other work finishes.
                return latest != null && latest.isShowing() && find(latest.getWindow().getDecorView(), "微信朋友圈") != null;
            }
        });
        Dialog board = ShadowDialog.getLatestDialog();

        choose(board, "微信朋友圈");

        // Choosing a platform closes the board before its answer is reported.
        assertFalse(board.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingWithoutALinkReportsTheErrorCode() {
        // Title and text are given but both later arguments are null, so there is no link to
        // share.
        new ShareUtils(activity).showShareDialog("水稻纹枯病", "防治方法", null, null);

        choose(ShadowDialog.getLatestDialog(), "QQ");

        // The toast joins the failure text with the numeric code the platform's answer carried.
        assertEquals("分享失败:41021", ShadowToast.getTextOfLatestToast());
    }

    private void choose(Dialog board, String label) {
        View item = find(board.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        ((View) item.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
