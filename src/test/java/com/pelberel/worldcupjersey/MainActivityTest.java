/*
 * Robolectric checks of where the launch screen goes next. Each test builds MainActivity through
 * setup against the API that Host starts once per class, then reads the activity it starts, the
 * flags it stores in Host's settings and its latest toast. Online, it finishes and opens Help on a
 * first run, or Home once "isFirstTime" is false. Offline, it toasts and opens Home after two
 * seconds. A failed settings request toasts "Error Loading" and leaves it open.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelberel.worldcupjersey.util.DataHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    /**
     * The next screen is only started once the settings reply is handled, so this waits for a
     * queued start, checks that the activity is finishing, and only then takes the intent off the
     * queue.
     */
    private Intent startAndWait() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresTheAdFlagsAndOpensHelp() throws Exception {
        // Starting from false means the true read below can only pass if the activity wrote the
        // flag itself.
        Host.settings().edit().putBoolean("view_all_page", false).commit();

        Intent next = startAndWait();

        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Host.settings().getBoolean("global_ad_show_hide_condition", false));
        assertTrue(Host.settings().getBoolean("listing_page", false));
        assertTrue(Host.settings().getBoolean("view_all_page", false));
        // Read with a default of true, so passing means the key was stored as false, not just
        // absent.
        assertFalse(Host.settings().getBoolean("jersey_make_page", true));
        assertFalse(Host.settings().getBoolean("explore_page", true));
    }

    @Test
    public void laterRunOpensHome() throws Exception {
        Host.settings().edit().putBoolean("isFirstTime", false).commit();

        assertEquals(HomeActivityNew.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void offlineStartWarnsAndOpensHomeAfterTwoSeconds() {
        Host.goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // At 1900 ms nothing has started; 100 ms more reaches 2000 ms and Home opens, so the delay
        // is more than 1900 ms and at most 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noResponseShowsErrorLoadingAndStays() throws Exception {
        String settingsUrl = DataHolder.SettingsUrl;
        // DataHolder fields are static, so the bad route is undone in finally or later tests in
        // the run would inherit it.
        DataHolder.SettingsUrl = DataHolder.MainUrl + "no-such-route";
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.idleUntil(() -> "Error Loading".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(activity.isFinishing());
        } finally {
            DataHolder.SettingsUrl = settingsUrl;
        }
    }
}
