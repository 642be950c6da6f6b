/*
 * Checks the push-message path under Robolectric. setUp clears the stored registration and unread
 * state and subscribes this instance to EventBus. Each test sends or waits for a broadcast through
 * the application and idles the main looper so the manifest receiver runs. It then inspects the
 * ACache entries, AgrApplication's id and the MessageEvents that onEvent collected. tearDown
 * unregisters, so later tests' events don't land in this list.
 */
package cn.jalrobex.newagriculture.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrobex.common.commonutils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.bean.PushMessage;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push service's broadcasts reach the app through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    private Context app;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<MessageEvent> events = new ArrayList<MessageEvent>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A static field, so it carries over between tests unless cleared here.
        AgrApplication.registrationId = null;
        ACache.get(app).remove("REG_ID");
        ACache.get(app).remove("unReadMessage");
        // Registered before any broadcast, so events posted during the test are caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void registrationAtStartIsStoredByTheApp() {
        // Lets the registration work started at application creation finish before the id is read.
        shadowOf(Looper.getMainLooper()).idle();

        String regId = JPushInterface.getRegistrationID(app);
        // A non-empty id shows the push library registered inside the sandbox.
        assertFalse(regId.isEmpty());
        assertEquals(regId, ACache.get(app).getAsString("REG_ID"));
        assertEquals(regId, AgrApplication.getRegistrationID());
    }

    @Test
    public void customMessageWithNewItemsStoresUnreadAndPostsCode4() {
        // hasNewMessage true must both store a PushMessage under unReadMessage and post exactly
        // one event.
        sendMessage("{\"hasNewMessage\":true}");

        PushMessage unread = (PushMessage) ACache.get(app).getAsObject("unReadMessage");
        assertTrue(unread.hasNewMessage());
        assertEquals(1, events.size());
        assertEquals(MessageEvent.EVENT_UPDATE_UNREAD_MESSAGE, events.get(0).code);
    }

    @Test
    public void customMessageWithoutNewItemsChangesNothing() {
        sendMessage("{\"hasNewMessage\":false}");

        assertNull(ACache.get(app).getAsObject("unReadMessage"));
        assertTrue(events.isEmpty());
    }

    private void sendMessage(String content) {
        // The action and extra keys are the push library's custom-message ones; setPackage limits
        // the broadcast to this app's receivers.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", "新消息");
        intent.putExtra("cn.jpush.android.MESSAGE", content);
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so idling delivers the message before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
