/*
 * Exercises JerseyActivityNew, the jersey maker, against the API server that Host starts. start
 * builds it from the intent a team row sends, with id and name extras. open grants the storage
 * permission first, and loaded also waits until the activity is ready and the name text is
 * visible. Tests then read the activity's own fields (name, number, jersey, logo, background,
 * tabs), shadows of toasts, dialogs, started intents, typefaces and drawables, and the server's
 * share counts. One test points a DataHolder URL elsewhere and restores it in finally. The last
 * tests cover the permission outcomes and savefile's copy into the Jersey folder.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberel.worldcupjersey.util.DataHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JerseyActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @BeforeClass
    public static void api() throws Exception {
        Host.startApi();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opened as a team row opens it. */
    private static JerseyActivityNew start(String id, String name) {
        // These are the two extras a list row passes: the team id and its display name.
        Intent intent = new Intent(app(), JerseyActivityNew.class).putExtra("id", id).putExtra("name", name);
        return Robolectric.buildActivity(JerseyActivityNew.class, intent).setup().get();
    }

    /** Checks that a team row of a list opened the jersey maker for that team. */
    static void assertRowOpened(Activity list, String id, String name) {
        // Consumes the next started intent. The caller must not have read it already.
        Intent jersey = shadowOf(list).getNextStartedActivity();
        assertEquals(JerseyActivityNew.class.getName(), jersey.getComponent().getClassName());
        assertEquals(id, jersey.getStringExtra("id"));
        assertEquals(name, jersey.getStringExtra("name"));
    }

    /** Opened with the storage permission granted as the user would. */
    private static JerseyActivityNew open(String id, String name) {
        // Granting first lets the activity load at once. Without it, the activity asks for the
        // permission and loads nothing (see shareSaveAndWallpaperWaitForTheTeam).
        shadowOf(app()).grantPermissions(STORAGE);
        return start(id, name);
    }

    private static JerseyActivityNew loaded(String id, String name) {
        JerseyActivityNew activity = open(id, name);
        waitForJersey(activity);
        return activity;
    }

    private static void waitForJersey(JerseyActivityNew activity) {
        // Both parts are required. isReady is set once the team data is in, and the name view
        // becomes visible once a jersey is drawn.
        Host.idleUntil(() -> activity.isReady && activity.name.getVisibility() == View.VISIBLE);
    }

    private static String font(TextView view) {
        // The legacy typeface shadow keeps the asset path a typeface was made from, so tests
        // compare font file names.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    private static LinearLayout entries(JerseyActivityNew activity, int tab) {
        // Clicks a tab and runs the looper so the fragment change takes effect. It returns the
        // entry list inside settingsContainer.
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.settingsContainer).findViewById(R.id.container);
    }

    private static boolean outlined(View entry) {
        // A selected entry's image has a background made from image_bg. Unselected entries do not.
        return shadowOf(((ImageView) entry.findViewById(R.id.image)).getBackground()).getCreatedFromResId() == R.drawable.image_bg;
    }

    private static Dialog tapAndType(JerseyActivityNew activity, TextView field, String value) {
        // Tapping a field opens the input dialog. The value is typed in but OK is not pressed, so
        // the caller decides.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        return dialog;
    }

    @Test
    public void loadShowsTheFirstJerseyWithItsColourFontAndTitle() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");

        assertEquals("Brazil", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNotNull(activity.jersey.getDrawable());
        assertEquals(View.VISIBLE, activity.number.getVisibility());
        // The first jersey's colour #0033A0 is applied to both the name and the number.
        assertEquals(Color.parseColor("#0033A0"), activity.name.getCurrentTextColor());
        assertEquals(Color.parseColor("#0033A0"), activity.number.getCurrentTextColor());
        assertEquals("brazil font 2018.ttf", font(activity.name));
        assertEquals("brazil font 2018.ttf", font(activity.number));
        // On load, the jersey settings fragment is the one in the container and the jersey tab has
        // the highlighted background.
        assertEquals(activity.settingsJerseyFragment, activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer));
        assertEquals(R.drawable.tab_background, shadowOf(activity.tabJersey.getBackground()).getCreatedFromResId());
        // The team reply is cached under "detail1". The offline test reads such a cache.
        assertTrue(Host.settings().getString("detail1", "").contains("Brazil Home"));
        assertEquals("http://jerseys.example/images/logo/brazil.png", activity.info.teamInfo.logo);
    }

    @Test
    public void fontFollowsCategoryAndTeam() throws Exception {
        JerseyActivityNew argentina = loaded("2", "Argentina");
        // Argentina gets a different font file from Brazil. Barcelona (8) and Chelsea (11) share
        // one font and a 25-pixel text size, checked on both name and number.
        assertEquals("Adidas World Cup 2018 Font.ttf", font(argentina.name));
        JerseyActivityNew barcelona = loaded("8", "Barcelona");
        assertEquals("FFF English Premier League.ttf", font(barcelona.name));
        assertEquals(25f, barcelona.name.getTextSize(), 0.01f);
        JerseyActivityNew chelsea = loaded("11", "Chelsea");
        assertEquals("FFF English Premier League.ttf", font(chelsea.number));
        assertEquals(25f, chelsea.name.getTextSize(), 0.01f);
    }

    @Test
    public void offlineFillsTheTabsFromTheCacheAndRetryLoads() throws Exception {
        // The first load fills the cache for team 3. Offline, the second activity fills the jersey
        // tab with two entries from it but shows the error layout and stays not ready.
        loaded("3", "Germany");
        Host.goOffline();
        JerseyActivityNew activity = open("3", "Germany");

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
        assertEquals(2, entries(activity, R.id.tabJersey).getChildCount());
        assertFalse(activity.isReady);

        // Back online, retry loads the team and the error layout goes away.
        Host.goOnline();
        activity.findViewById(R.id.retry).performClick();
        waitForJersey(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
    }

    @Test
    public void noResponseShowsErrorLoading() throws Exception {
        String teamUrl = DataHolder.CategoryViewAllUrl;
        // The finally block restores the team URL, so later tests load normally even if this one
        // fails.
        DataHolder.CategoryViewAllUrl = DataHolder.MainUrl + "no-such-route/";
        try {
            JerseyActivityNew activity = open("1", "Brazil");
            Host.idleUntil(() -> "Error Loading".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLoadingLayout).getVisibility());
            assertFalse(activity.isReady);
        } finally {
            DataHolder.CategoryViewAllUrl = teamUrl;
        }
    }

    @Test
    public void nameAndNumberDialogs() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");
        // The 15-character entry "abcde fghij klm" already shows the length message. After OK it
        // becomes "A F KLM": upper case, with the earlier words cut to their first letters.
        Dialog dialog = tapAndType(activity, activity.name, "abcde fghij klm");
        assertEquals("Enter Your Name", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Name cannot be more than 15 character", ((TextView) dialog.findViewById(R.id.errorMsg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("A F KLM", activity.name.getText().toString());
        assertFalse(dialog.isShowing());

        dialog = tapAndType(activity, activity.number, "123");
        assertEquals("Enter Jersey Number", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The number field keeps two digits, so typing "123" leaves "12".
        assertEquals("12", ((EditText) dialog.findViewById(R.id.value)).getText().toString());
        tapAndType(activity, activity.number, "07").findViewById(R.id.ok).performClick();
        // "07" is stored as "7", an empty value leaves the previous number, and "0" becomes "1".
        assertEquals("7", activity.number.getText().toString());
        tapAndType(activity, activity.number, "").findViewById(R.id.ok).performClick();
        assertEquals("7", activity.number.getText().toString());
        tapAndType(activity, activity.number, "0").findViewById(R.id.ok).performClick();
        assertEquals("1", activity.number.getText().toString());
    }

    @Test
    public void nameRules() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");
        // A blank name falls back to "Name". Extra spaces are trimmed and collapsed, so "  NEYMAR
        // JR " becomes "NEYMAR JR" at full width.
        activity.manageAndSetName("   ");
        assertEquals("Name", activity.name.getText().toString());
        activity.manageAndSetName("  NEYMAR    JR ");
        assertEquals("NEYMAR JR", activity.name.getText().toString());
        assertEquals(1f, activity.name.getTextScaleX(), 0.001f);
        // The 12-letter single word is kept whole but squeezed to 0.8 horizontal scale. The
        // two-word "ROBERTO CARLOS" is shortened to an initial plus surname.
        activity.manageAndSetName("RONALDINHOOO");
        assertEquals("RONALDINHOOO", activity.name.getText().toString());
        assertEquals(0.8f, activity.name.getTextScaleX(), 0.001f);
        activity.manageAndSetName("ROBERTO CARLOS");
        assertEquals("R CARLOS", activity.name.getText().toString());
    }

    @Test
    public void tabsChooseJerseyColourLogoAndBackground() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");

        // The first jersey starts outlined. Picking the second one reloads the jersey, so the test
        // waits before checking its colour #FFDF00 and id "12".
        LinearLayout jerseys = entries(activity, R.id.tabJersey);
        assertTrue(outlined(jerseys.getChildAt(0)));
        jerseys.getChildAt(1).performClick();
        waitForJersey(activity);
        assertEquals(Color.parseColor("#FFDF00"), activity.name.getCurrentTextColor());
        assertEquals("12", activity.jerseyId);

        // Switching to the text tab gives the jersey tab a plain black background and moves
        // tab_background to the text tab. The third of three colours sets white.
        LinearLayout colours = entries(activity, R.id.tabText);
        assertEquals(Color.BLACK, ((ColorDrawable) activity.tabJersey.getBackground()).getColor());
        assertEquals(R.drawable.tab_background, shadowOf(activity.tabText.getBackground()).getCreatedFromResId());
        assertEquals(3, colours.getChildCount());
        colours.getChildAt(2).performClick();
        assertEquals(Color.WHITE, activity.name.getCurrentTextColor());

        // Logo entry 1 shows the logo and is outlined, and its image loads asynchronously. Entry 0
        // hides the logo again.
        LinearLayout logos = entries(activity, R.id.tabOfficalGraphics);
        logos.getChildAt(1).performClick();
        assertTrue(outlined(logos.getChildAt(1)));
        assertEquals(View.VISIBLE, activity.logo.getVisibility());
        Host.idleUntil(() -> activity.logo.getDrawable() != null);
        logos.getChildAt(0).performClick();
        assertEquals(View.GONE, activity.logo.getVisibility());

        // Background entry 0 sets the worldcup_sb image. Entry 2 moves the outline and loads
        // another image, and the loading layout hides once it arrives.
        LinearLayout backgrounds = entries(activity, R.id.tabBackground);
        backgrounds.getChildAt(0).performClick();
        assertEquals(R.mipmap.worldcup_sb, shadowOf(activity.background.getDrawable()).getCreatedFromResId());
        backgrounds.getChildAt(2).performClick();
        assertTrue(outlined(backgrounds.getChildAt(2)));
        assertFalse(outlined(backgrounds.getChildAt(0)));
        Host.idleUntil(() -> activity.loadingLayout.getVisibility() == View.GONE);
        assertNotEquals(R.mipmap.worldcup_sb, shadowOf(activity.background.getDrawable()).getCreatedFromResId());

        // Opening the tabs again rebuilds their entries with the earlier choices still marked:
        // jersey 1 is outlined and colour 2 has the #aaaaaa background. The name stays white.
        assertTrue(outlined(entries(activity, R.id.tabJersey).getChildAt(1)));
        assertEquals(Color.parseColor("#aaaaaa"), ((ColorDrawable) entries(activity, R.id.tabText).getChildAt(2).getBackground()).getColor());
        assertEquals(Color.WHITE, activity.name.getCurrentTextColor());
    }

    @Test
    public void shareSendsThePictureAndCountsTheJersey() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");
        // Share counts are kept per jersey id. Sharing Brazil's first jersey raises the counter
        // under "11".
        int shared = Host.apiState().getJSONObject("share_counts").optInt("11");

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared picture goes out as a MediaStore content URI, together with a Play Store link
        // as text.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
        // The count is reported to the server asynchronously, so the test polls the state file
        // until it rises by one.
        Host.idleUntil(() -> Host.apiState().optJSONObject("share_counts").optInt("11") == shared + 1);
    }

    @Test
    public void withTheJerseyPageFlagTheBannerHidesAndShareGoesThroughTheInterstitial() throws Exception {
        // With jersey_make_page true, the banner is hidden and share still ends at the chooser.
        Host.settings().edit().putBoolean("jersey_make_page", true).commit();
        JerseyActivityNew activity = loaded("1", "Brazil");
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void saveAndWallpaper() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");
        activity.findViewById(R.id.save).performClick();
        // Saving reports the content URI of the stored image in a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image Saved:content://media/"));

        // Wallpaper asks for confirmation first. After OK, the shadow WallpaperManager holds a
        // system wallpaper bitmap.
        activity.findViewById(R.id.wallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareSaveAndWallpaperWaitForTheTeam() {
        // No permission is granted, so the activity requests it and loads nothing.
        JerseyActivityNew activity = start("1", "Brazil");
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes any intent started during startup, so the null below reflects only the three
        // clicks.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.share).performClick();
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.wallpaper).performClick();
        // Before the team has loaded, share, save and wallpaper start nothing, show no toast and
        // open no dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        JerseyActivityNew activity = loaded("1", "Brazil");
        // The system back key and the on-screen back button both ask first. Cancel keeps the
        // activity, and OK finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit Jersey Making", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingTheRequestedPermissionStartsTheLoad() throws Exception {
        JerseyActivityNew activity = start("1", "Brazil");
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(STORAGE);
        // The shadow is granted first so the activity's own permission check passes. Delivering
        // the result then starts the load.
        activity.onRequestPermissionsResult(1010, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForJersey(activity);
    }

    @Test
    public void permissionRefusedForGoodOffersTheSettings() {
        JerseyActivityNew activity = start("1", "Brazil");
        // Clears intents started during startup, so the next one read is the settings intent.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(1010, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        // The positive button opens this app's details page in system settings. The idle runs
        // posted work before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.pelberel.worldcupjersey", null), settings.getData());
    }

    @Test
    public void savefileCopiesIntoTheJerseyFolder() throws Exception {
        JerseyActivityNew activity = open("1", "Brazil");
        // savefile needs neither the team nor the network, so open is enough. The folder is made
        // here and must hold only the new copy.
        File folder = new File(Environment.getExternalStorageDirectory(), "Jersey");
        folder.mkdirs();
        File source = new File(app().getCacheDir(), "picture.png");
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});

        // The four source bytes are copied into a file whose name begins with "Jersey_".
        activity.savefile(Uri.fromFile(source));
        File[] copies = folder.listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().startsWith("Jersey_"));
        assertEquals(4, Files.readAllBytes(copies[0].toPath()).length);
    }
}
