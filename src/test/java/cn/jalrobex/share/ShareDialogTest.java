package cn.jalrobex.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: the share board opens, a platform is chosen, the toast reports the platform's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sharingALinkToAPlatformReportsSuccess() {
        new ShareUtils(activity).showShareDialog("水稻纹枯病", "防治方法", null, "http://example.com/a/1");
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());

        choose(board, "微信朋友圈");

        assertFalse(board.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingWithoutALinkReportsTheErrorCode() {
        new ShareUtils(activity).showShareDialog("水稻纹枯病", "防治方法", null, null);

        choose(ShadowDialog.getLatestDialog(), "QQ");

        assertEquals("分享失败:41021", ShadowToast.getTextOfLatestToast());
    }

    private void choose(Dialog board, String label) {
        View item = find(board.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        ((View) item.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
