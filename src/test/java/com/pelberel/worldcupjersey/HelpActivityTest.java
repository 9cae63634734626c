/*
 * Walks HelpActivity's three-page pager against the API server that Host starts. assertPage finds
 * a page's fragment by the tag the pager adapter gives it and checks its image resource, title and
 * non-empty description. It also checks that the pager is on that page and that exactly one
 * indicator dot, at the same index, is active. On a first run the server counts one install, the
 * button reads "Next" and then "Start", and the last click clears isFirstTime and opens
 * HomeActivityNew. On a later visit the last page reads "Finish", and skip also clears the flag
 * and opens home.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Host guards the start with a JVM-wide property, so each test class can call it and only the
     * first launches the server.
     */
    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    /**
     * Returns the index of the single indicator child whose background was made from
     * ic_dot_active, or -1 if none is.
     */
    private static int activeDot(HelpActivity activity) {
        LinearLayout indicator = activity.findViewById(R.id.indicator);
        int active = -1;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.ic_dot_active) {
                // A second active dot fails here, so a returned index means exactly one dot is
                // active.
                assertEquals("one active dot", -1, active);
                active = i;
            }
        }
        return active;
    }

    private static void assertPage(HelpActivity activity, int position, int imageId, String title) {
        // Pager fragments are tagged "android:switcher:<pager id>:<position>", so position 2 finds
        // the third page.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        ImageView image = page.getView().findViewById(R.id.image);
        assertEquals(imageId, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(title, ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertFalse(((TextView) page.getView().findViewById(R.id.description)).getText().toString().isEmpty());
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(position, activeDot(activity));
    }

    @Test
    public void firstRunWalksThreePagesPingsFreshInstallAndStartsHome() throws Exception {
        // The counter is read before the activity starts, so the wait below can look for exactly
        // one more install.
        int installs = Host.apiState().getInt("installs");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Creating the activity sends an install ping. This polls the server's state file until
        // the count has risen by one.
        Host.idleUntil(() -> Host.apiState().optInt("installs") == installs + 1);
        TextView next = activity.findViewById(R.id.next);

        assertPage(activity, 0, R.mipmap.help_2_min, "Step 1: Choose a jersey");
        next.performClick();
        Host.idleUntil(() -> true);
        assertPage(activity, 1, R.mipmap.help_6, "Step 2: Make your jersey");
        // The middle page still reads "Next". Only the last page on a first run reads "Start".
        assertEquals("Next", next.getText().toString());
        next.performClick();
        Host.idleUntil(() -> true);
        assertPage(activity, 2, R.mipmap.help_7, "Step 3: Share, Save or Set Wallpaper");
        assertEquals("Start", next.getText().toString());

        next.performClick();
        // The default of true makes the assertion fail if the key was never written. The click
        // must store false.
        assertFalse(Host.settings().getBoolean("isFirstTime", true));
        assertEquals(HomeActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterVisitEndsWithFinishAndSkipOpensHome() throws Exception {
        // commit() writes synchronously, so the activity built next already reads isFirstTime as
        // false.
        Host.settings().edit().putBoolean("isFirstTime", false).commit();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("Finish", ((TextView) activity.findViewById(R.id.next)).getText().toString());

        // Skip is pressed from the last page here and has the same effect as finishing: the flag
        // is false and home is started.
        activity.findViewById(R.id.skip).performClick();
        assertFalse(Host.settings().getBoolean("isFirstTime", true));
        assertEquals(HomeActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
