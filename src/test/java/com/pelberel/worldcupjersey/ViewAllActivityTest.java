/*
 * Robolectric checks of the team list screen, opened either for a category with "catId" and "name"
 * extras or for a search with "searchKey" and "from" set to 1. A category loads page after page
 * into teamList, keeps pages in Host's settings and shows a footer inviting suggestions while
 * teams are missing. Suggestions, sent from the footer dialog or the not-found field, reach the
 * API with "from" set to "View all", and Host's API state lets tests read them back. Other tests
 * cover the offline cache, search results and the not-found message, the side menu and the banner
 * flag.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewAllActivityTest {

    /**
     * Started once for the class, so the API's stored suggestions may already hold entries from
     * earlier tests; the tests index past them.
     */
    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    /** Opened as a category's "view all" opens it. */
    private static ViewAllActivity category(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllActivity.class)
                .putExtra("catId", id).putExtra("name", name);
        return Robolectric.buildActivity(ViewAllActivity.class, intent).setup().get();
    }

    /** Opened as Home's search opens it. */
    private static ViewAllActivity search(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllActivity.class)
                .putExtra("searchKey", key).putExtra("from", 1);
        return Robolectric.buildActivity(ViewAllActivity.class, intent).setup().get();
    }

    private static ListView list(ViewAllActivity activity) {
        return activity.findViewById(R.id.listview);
    }

    /**
     * Builds the row with no view to reuse and reads its country text, so it works for rows not
     * laid out on screen.
     */
    private static String teamName(ViewAllActivity activity, int position) {
        View row = list(activity).getAdapter().getView(position, null, list(activity));
        return ((TextView) row.findViewById(R.id.country)).getText().toString();
    }

    @Test
    public void categoryLoadsEveryPageThenStops() throws Exception {
        ViewAllActivity activity = category("1", "World Cup 2018");
        // Seven teams alone is not the end state; the loading layout must also be hidden before
        // the checks below run.
        Host.idleUntil(() -> activity.teamList.size() == 7 && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);

        assertEquals("World Cup 2018", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Brazil", teamName(activity, 0));
        assertEquals("Portugal", teamName(activity, 6));
        // Paging for category 1 stops at page 3, and settings hold "viewall13" but not
        // "viewall14".
        assertEquals(3, activity.page);
        assertTrue(Host.settings().contains("viewall13"));
        assertFalse(Host.settings().contains("viewall14"));

        assertEquals(View.VISIBLE, activity.footerview.getVisibility());
        assertTrue(((TextView) activity.footerview.findViewById(R.id.message)).getText().toString()
                .startsWith("We are updating missing teams in World Cup 2018."));

        // Clicking the first row must open the jersey screen for "Brazil" with id "1"; the check
        // is shared with JerseyActivityTest.
        list(activity).getAdapter().getView(0, null, list(activity)).performClick();
        JerseyActivityTest.assertRowOpened(activity, "1", "Brazil");
    }

    @Test
    public void footerIsRemovedWhenNoTeamIsMissing() throws Exception {
        ViewAllActivity activity = category("2", "Laliga");
        Host.idleUntil(() -> activity.teamList.size() == 3);
        // Laliga's three teams leave none missing, so the footer is taken off the list rather than
        // hidden.
        assertEquals(0, list(activity).getFooterViewsCount());
    }

    @Test
    public void suggestUsDialogSendsTheSuggestion() throws Exception {
        ViewAllActivity activity = category("1", "World Cup 2018");
        Host.idleUntil(() -> activity.teamList.size() == 7);
        // The count before submitting gives the index the new suggestion will take.
        int sent = Host.apiState().getJSONArray("suggestions").length();

        activity.footerview.findViewById(R.id.suggestUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.suggestion)).setText("Italy");
        dialog.findViewById(R.id.submit).performClick();
        // The dialog closes on submit, before the API answers.
        assertFalse(dialog.isShowing());
        Host.idleUntil(() -> "Thank you for your suggestion".equals(ShadowToast.getTextOfLatestToast()));
        // After the thanks, the list settles again at page 3 with seven teams, so nothing is added
        // twice.
        Host.idleUntil(() -> activity.page == 3 && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals(7, activity.teamList.size());

        JSONObject kept = Host.apiState().getJSONArray("suggestions").getJSONObject(sent);
        assertEquals("Italy", kept.getString("suggestion"));
        assertEquals("View all", kept.getString("from"));

        activity.footerview.findViewById(R.id.suggestUs).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText blank = dialog.findViewById(R.id.suggestion);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Enter your suggestion", blank.getError().toString());
    }

    @Test
    public void offlineShowsTheCachedPage() throws Exception {
        // An online open first fills the cache for category 3; the offline open after it shows
        // cached rows at once.
        ViewAllActivity online = category("3", "Premier League");
        Host.idleUntil(() -> online.teamList.size() == 4);
        Host.goOffline();

        ViewAllActivity activity = category("3", "Premier League");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Footer rows are subtracted, leaving 3 team rows offline against the 4 gathered online.
        assertEquals(3, list(activity).getCount() - list(activity).getFooterViewsCount());
        assertEquals("Chelsea", teamName(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
        // The error banner is still up right after opening and is gone after 3 seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
    }

    @Test
    public void searchShowsFoundTeamsAndNotFoundThenBlankReloadsCategoryOne() throws Exception {
        ViewAllActivity activity = search("real madrid");
        Host.idleUntil(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("Real Madrid", teamName(activity, 0));
        // A search has no category name, so the title falls back to the app name.
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        AutoCompleteTextView search = activity.findViewById(R.id.search);
        search.setText("zzz");
        // Calling onEditorAction with the search action acts as pressing search on the keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View notFound = activity.findViewById(R.id.errorLayout);
        Host.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals("No team by the name \u201czzz \u201d found.", ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestion).getVisibility());

        // A blank key toasts "Enter search key", hides the not-found layout and reloads category
        // 1, whose first team is Brazil.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter search key", ShadowToast.getTextOfLatestToast());
        Host.idleUntil(() -> notFound.getVisibility() == View.GONE && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        Host.idleUntil(() -> list(activity).getCount() == 7);
        assertEquals("Brazil", teamName(activity, 0));
    }

    @Test
    public void suggestionFieldSendsFromViewAll() throws Exception {
        ViewAllActivity activity = search("zzz");
        Host.idleUntil(() -> activity.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        int sent = Host.apiState().getJSONArray("suggestions").length();

        ((EditText) activity.findViewById(R.id.suggestion)).setText("Zambia");
        // The field shown with the not-found message posts through the same API, and the list then
        // refills to seven teams.
        activity.findViewById(R.id.send).performClick();
        Host.idleUntil(() -> "Thank you for your suggestion".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = Host.apiState().getJSONArray("suggestions").getJSONObject(sent);
        assertEquals("Zambia", kept.getString("suggestion"));
        assertEquals("View all", kept.getString("from"));
        Host.idleUntil(() -> activity.teamList.size() == 7);
    }

    @Test
    public void sideMenuOpensTheAboutPage() {
        ViewAllActivity activity = category("2", "Laliga");
        activity.findViewById(R.id.menu).performClick();
        // The menu opens as a popup window, found through the application's shadow; its first
        // entry starts the About page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("About", about.getStringExtra("page"));
    }

    @Test
    public void bannerFollowsTheViewAllPageFlag() {
        // The banner follows "view_all_page" as stored when each activity is created, so the
        // second open sees the new value.
        assertEquals(View.GONE, category("2", "Laliga").findViewById(R.id.adView).getVisibility());
        Host.settings().edit().putBoolean("view_all_page", true).commit();
        assertEquals(View.VISIBLE, category("2", "Laliga").findViewById(R.id.adView).getVisibility());
    }
}
