/*
 * Robolectric checks of the screen that shows one named page in a WebView. Each test opens it with
 * "url" and "page" extras, then reads what was last loaded into the WebView, the title and the
 * latest toast. An online load renders the page and caches the reply under the "Aboutus"
 * preferences, which a later offline open renders without any wait. A failed request loads
 * nothing, and a page name with no match loads a fixed message.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelberel.worldcupjersey.util.DataHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinglePageActivityTest {

    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    /** Opened as the side menu opens it. */
    private static SinglePageActivity open(String url, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePageActivity.class)
                .putExtra("url", url).putExtra("page", page);
        return Robolectric.buildActivity(SinglePageActivity.class, intent).setup().get();
    }

    /**
     * Null until the activity has called loadDataWithBaseURL, so tests wait for a non-null result
     * before checking content.
     */
    private static String shown(SinglePageActivity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutUsShowsItsPageCachesItAndBackCloses() throws Exception {
        SinglePageActivity activity = open(DataHolder.AboutUsUrl, "About");
        Host.idleUntil(() -> shown(activity) != null);
        // The "About" page extra is shown under the title "About Us".
        assertEquals("About Us", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(activity).contains("<h2>About Us</h2>"));
        // The stored reply for About also holds the Privacy Policy text, so the cache keeps more
        // than the one page shown.
        assertTrue(activity.getSharedPreferences("Aboutus", 0).getString("SinglePage", "").contains("Privacy Policy"));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePrivacyPolicyComesFromTheCache() throws Exception {
        SinglePageActivity online = open(DataHolder.PrivacyPolicyUrl, "Privacy Policy");
        Host.idleUntil(() -> shown(online) != null);
        Host.goOffline();

        // No wait follows this open: the cached page must already be loaded when setup returns.
        SinglePageActivity activity = open(DataHolder.PrivacyPolicyUrl, "Privacy Policy");
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(shown(activity).contains("<h2>Privacy Policy</h2>"));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestShowsErrorLoading() throws Exception {
        String pagesUrl = DataHolder.SinglePageUrl;
        // The request goes to DataHolder.SinglePageUrl rather than the url extra, so breaking that
        // static field makes it fail; finally restores it for the other tests.
        DataHolder.SinglePageUrl = DataHolder.MainUrl + "no-such-route";
        try {
            SinglePageActivity activity = open(DataHolder.AboutUsUrl, "About");
            Host.idleUntil(() -> "Error Loading".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shown(activity));
        } finally {
            DataHolder.SinglePageUrl = pagesUrl;
        }
    }

    @Test
    public void aPageThatMatchesNothingShowsNoContent() throws Exception {
        // No entry in the reply is named "Terms", so the fixed text is loaded as the whole
        // content.
        SinglePageActivity activity = open(DataHolder.PrivacyPolicyUrl, "Terms");
        Host.idleUntil(() -> shown(activity) != null);
        assertEquals("No content available", shown(activity));
    }
}
