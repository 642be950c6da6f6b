/*
 * Checks start-up routing: a first launch goes from the launcher to the welcome guide, whose
 * button leads to login, and a later launch opens Home once the launcher's timer has fired.
 */
package cn.jalrobex.newagriculture.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** App start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

    @Test
    public void firstOpenShowsGuideThenLoginAndLaterStartsOpenHomeAfterTheTimer() {
        // Called for the backend setup it performs; the returned server is not used.
        TestBackend.server();
        LaucherActivity launcher = Robolectric.buildActivity(LaucherActivity.class).setup().get();
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The launcher finishes right after starting the guide, so it does not stay behind it.
        assertTrue(launcher.isFinishing());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test is no longer the first one, so it must choose Home; the
        // timer delays the start, hence the polling with peek.
        final LaucherActivity again = Robolectric.buildActivity(LaucherActivity.class).setup().get();
        TestBackend.waitUntil("the launcher's timer opens home", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(again).peekNextStartedActivity() != null;
            }
        });
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
