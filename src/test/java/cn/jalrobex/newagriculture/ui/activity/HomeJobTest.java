/*
 * Checks HomeActivity's part in the app: setting it up marks the main page as shown, starts
 * LoaderService and shows CardMainFragment. The mine tab switches the pager to MineFragment, and
 * each entry on it starts its own screen. A broadcast carrying a new-message flag shows the unread
 * mark, and opening a message screen hides it again. Each test starts logged in, with the shown
 * flag cleared and the main looper idled.
 */
package cn.jalrobex.newagriculture.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.fragment.CardMainFragment;
import cn.jalrobex.newagriculture.ui.fragment.MineFragment;
import cn.jalrobex.newagriculture.ui.weight.NoScrollViewPager;

import com.jalrobex.common.base.BaseFragmentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home hosts the two tabs, opens the screens nothing else opens and shows the unread mark. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * Built fresh in setUp for each test, after the login and the flag reset.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Logs in first so Home and the mine tab show their logged-in views and entries.
        TestBackend.login();
        // Cleared before Home is built, so the first test can prove that setting up Home sets it.
        AgrApplication.hasShowMainPage = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks Home posted during setup, so its fragments are attached before any test
        // looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirFragmentsAndEntriesOpenTheirScreens() {
        assertTrue(AgrApplication.hasShowMainPage);
        // Setting up Home starts LoaderService as its first service.
        assertEquals(LoaderService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        NoScrollViewPager pager = (NoScrollViewPager) home.findViewById(R.id.vp_home);
        BaseFragmentAdapter adapter = (BaseFragmentAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(pager.getCurrentItem()) instanceof CardMainFragment);
        assertTrue(adapter.getItem(pager.getCurrentItem()).isVisible());

        home.findViewById(R.id.tab_mine).performClick();
        // The tab switch is posted, so the looper is idled before the current page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.getItem(pager.getCurrentItem()) instanceof MineFragment);
        assertTrue(adapter.getItem(pager.getCurrentItem()).isVisible());
        assertTrue(home.findViewById(R.id.tab_mine).isSelected());

        // Pairs index by index with screens below; each click must start exactly the screen at the
        // same index, so both arrays must stay the same length and order.
        int[] entries = {R.id.entry_bio_state, R.id.entry_bio_class, R.id.entry_crop, R.id.entry_expert,
                R.id.entry_msg_system, R.id.entry_msg_comment, R.id.entry_msg_invite, R.id.entry_msg_fans,
                R.id.entry_msg_praise};
        Class<?>[] screens = {BioStateActivity.class, BiocontrolClassActivity.class, CropTypeListActivity.class,
                ExpertListActivity.class, MessageListActivity.class, CommentListActivity.class,
                InviteCardListActivity.class, MsgFansListActivity.class, PraisedListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes each intent, so every pass of the loop checks only
            // the start its own click made.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anUnreadPushShowsTheMarkUntilAMessageScreenIsOpened() {
        View mark = home.findViewById(R.id.tv_unread);
        assertEquals(View.GONE, mark.getVisibility());

        // Builds the broadcast a push arrives as, with a message body whose hasNewMessage is true;
        // setPackage keeps it within the app.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.MESSAGE", "{\"hasNewMessage\":true}");
        push.setPackage(home.getPackageName());
        home.sendBroadcast(push);
        // Broadcast delivery is posted to the main looper, so it is idled before the mark is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mark.getVisibility());

        home.findViewById(R.id.entry_msg_comment).performClick();
        // Opening a message screen hides the mark at once, with no idle needed.
        assertEquals(View.GONE, mark.getVisibility());
    }
}
