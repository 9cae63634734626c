/*
 * Drives HomeActivityNew against the API server that Host starts, and reads results from
 * Robolectric shadows and the server's state file. startHome builds the activity and pumps the
 * main looper until the category reply has been bound to the list. The tests cover the category
 * rows with up to three team slots, the rebuild from the cached reply when offline, the error and
 * retry paths, search suggestions and search launch, the suggestion form, the side menu, and the
 * banner flag. Two tests point a static DataHolder URL elsewhere and restore it in finally, so
 * tests that run later still use the real route.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberel.worldcupjersey.util.DataHolder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Called from every test class. Host starts the server only on the first call in the JVM.
     */
    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    /**
     * Returns only once the list shows at least two rows, which happens after the network reply
     * has been parsed and bound. It times out after Host's 20-second limit.
     */
    static HomeActivityNew startHome() {
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        Host.idleUntil(() -> list.getChildCount() > 1);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCategoriesWithUpToThreeTeams() throws Exception {
        HomeActivityNew activity = startHome();
        ListView list = activity.findViewById(R.id.listview);
        // The server data holds three categories. The first row shows "World Cup 2018" with
        // Brazil, Argentina and Germany in its three team slots.
        assertEquals(3, list.getAdapter().getCount());
        View worldCup = list.getChildAt(0);
        assertEquals("World Cup 2018", text(worldCup, R.id.title));
        assertEquals("Brazil", text(worldCup, R.id.country));
        assertEquals("Argentina", text(worldCup, R.id.country2));
        assertEquals("Germany", text(worldCup, R.id.country3));
        View laliga = list.getChildAt(1);
        // Images arrive asynchronously. The wait lasts until the second row's jersey and the first
        // row's flag are drawn. After that, the second row's flag is checked to stay empty while
        // its official graphics image is set.
        Host.idleUntil(() -> ((ImageView) laliga.findViewById(R.id.jersey)).getDrawable() != null
                && ((ImageView) worldCup.findViewById(R.id.flag)).getDrawable() != null);
        assertNull(((ImageView) laliga.findViewById(R.id.flag)).getDrawable());
        assertNotNull(((ImageView) laliga.findViewById(R.id.officalGraphics)).getDrawable());

        // The first team slot opens the jersey maker with id "1" and name Brazil. assertRowOpened
        // consumes that started intent.
        worldCup.findViewById(R.id.view1).performClick();
        JerseyActivityTest.assertRowOpened(activity, "1", "Brazil");
        // The home reply is cached in Settings under "page1". offlineRebuildsTheListFromTheCache
        // relies on this cache.
        assertTrue(Host.settings().getString("page1", "").contains("team_names"));

        // "View all" passes both the category id and its display name to ViewAllActivity.
        worldCup.findViewById(R.id.viewAll).performClick();
        Intent viewAll = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewAllActivity.class.getName(), viewAll.getComponent().getClassName());
        assertEquals("1", viewAll.getStringExtra("catId"));
        assertEquals("World Cup 2018", viewAll.getStringExtra("name"));
    }

    @Test
    public void offlineRebuildsTheListFromTheCache() throws Exception {
        // A normal start first fills the "page1" cache. The second activity then starts with no
        // network and has to rebuild from it.
        startHome();
        Host.goOffline();
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);

        // Offline, the start shows the no-connection toast and the error layout at once, while the
        // list is already filled from the cache with three rows.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
        // idleFor advances the main looper's clock by 3 seconds and runs the delayed step. That
        // step shows "Loading from cache" and hides the error layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Loading from cache", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
    }

    @Test
    public void noResponseShowsTheErrorViewAndRetryLoads() throws Exception {
        // Points the category URL at a path whose request fails, as the awaited "Error Loading"
        // toast shows. The finally block puts the URL back even if the wait times out.
        String categoryUrl = DataHolder.CategoryUrl;
        DataHolder.CategoryUrl = DataHolder.MainUrl + "no-such-route";
        HomeActivityNew activity;
        try {
            activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
            Host.idleUntil(() -> "Error Loading".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            DataHolder.CategoryUrl = categoryUrl;
        }
        View error = activity.findViewById(R.id.errorLoadingLayout);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Retry runs with the restored URL. The wait is on the adapter being set, and after it the
        // error layout must be gone.
        activity.findViewById(R.id.retry).performClick();
        ListView list = activity.findViewById(R.id.listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void anErrorReplyBeforeAnyCategoryLoadedShowsNotFound() throws Exception {
        // Starting offline keeps the activity from loading any category. Once online,
        // fetchCategory is called directly with category 0, which gets an error reply, so the
        // not-found layout appears.
        Host.goOffline();
        HomeActivityNew activity = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        Host.goOnline();
        activity.fetchCategory(DataHolder.MainUrl + "get-teams-by-category/0");
        View notFound = activity.findViewById(R.id.errorLayout);
        Host.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        // With no name given, the message shows only a space between the curly quotes.
        assertEquals("No categories by the name \u201c \u201d found.", text(activity.getWindow().getDecorView(), R.id.errorText));
    }

    @Test
    public void searchSuggestsTeamsAndOpensTheResults() throws Exception {
        HomeActivityNew activity = startHome();
        AutoCompleteTextView search = activity.findViewById(R.id.search);
        // Focus comes first, because AutoCompleteTextView opens its dropdown for filter results
        // only when the field has focus.
        search.requestFocus();
        search.setText("arg");
        // Filtering runs off the main thread and posts its result back, so the looper is pumped
        // until the filter finishes. "arg" matches only Argentina.
        Host.idleUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals("Argentina", search.getAdapter().getItem(0));

        search.showDropDown();
        Host.idleUntil(search::isPopupShowing);
        // Picking the first suggestion starts ViewAllActivity with that team as searchKey and from
        // set to 1. The default of 0 in getIntExtra makes a missing extra fail.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewAllActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Argentina", results.getStringExtra("searchKey"));
        assertEquals(1, results.getIntExtra("from", 0));

        search.setText("real");
        // The keyboard search action searches for exactly the typed text, here "real", without
        // needing a suggestion.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("real", shadowOf(activity).getNextStartedActivity().getStringExtra("searchKey"));

        // Input made only of spaces counts as blank. It gives a toast, and since the earlier
        // intents were consumed, the null proves nothing new was started.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter search key", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void suggestionIsSentAndABlankOneIsNot() throws Exception {
        HomeActivityNew activity = startHome();
        EditText suggestion = activity.findViewById(R.id.suggestion);
        View send = activity.findViewById(R.id.send);

        // A blank suggestion is refused with an error on the field, and no request is sent.
        send.performClick();
        assertEquals("Enter your suggestion", suggestion.getError().toString());

        // Counts the stored suggestions first, so the new one is read at that index, the end of
        // the array. The stored entry records the text and the origin "Home Page", and the field
        // is cleared.
        int sent = Host.apiState().getJSONArray("suggestions").length();
        suggestion.setText("Italy");
        send.performClick();
        Host.idleUntil(() -> "Thank you for your suggestion".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = Host.apiState().getJSONArray("suggestions").getJSONObject(sent);
        assertEquals("Italy", kept.getString("suggestion"));
        assertEquals("Home Page", kept.getString("from"));
        assertEquals("", suggestion.getText().toString());
    }

    @Test
    public void sideMenuOpensAboutPrivacyHelpAndTheStore() throws Exception {
        HomeActivityNew activity = startHome();
        // The menu button opens a popup window with five items. The second item is hidden, so only
        // four are clicked.
        View[] items = new View[5];
        int[] ids = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5};
        activity.findViewById(R.id.menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 5; i++) {
            items[i] = menu.findViewById(ids[i]);
        }
        assertEquals("About Us", ((TextView) items[0]).getText().toString());
        assertEquals(View.GONE, items[1].getVisibility());
        assertEquals("Privacy Policy", ((TextView) items[2]).getText().toString());
        assertEquals("Help", ((TextView) items[3]).getText().toString());
        assertEquals("Rate us", ((TextView) items[4]).getText().toString());

        // Each click's intent is consumed before the next click. About and Privacy both open
        // SinglePageActivity with a url extra, Help opens HelpActivity, and Rate us opens the
        // market link.
        items[0].performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(DataHolder.AboutUsUrl, about.getStringExtra("url"));
        assertEquals("About", about.getStringExtra("page"));
        items[2].performClick();
        assertEquals(DataHolder.PrivacyPolicyUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        items[3].performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        items[4].performClick();
        // Robolectric does not check by default that an intent resolves, so the market link counts
        // as started here.
        assertEquals("market://details?id=com.pelberel.worldcupjersey", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsOpensTheWebPageWithoutAStoreApp() {
        HomeActivityNew activity = startHome();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.pelberel.worldcupjersey");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the web store page. With checkActivities(true), starting
        // the unresolvable market intent throws ActivityNotFoundException, and the app falls back
        // to the web link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu5).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void bannerFollowsTheListingPageFlag() throws Exception {
        // With no listing_page flag the banner is gone. Once the flag is true in Settings, the
        // next start shows it.
        assertEquals(View.GONE, startHome().findViewById(R.id.adView).getVisibility());
        Host.settings().edit().putBoolean("listing_page", true).commit();
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.adView).getVisibility());
    }
}
