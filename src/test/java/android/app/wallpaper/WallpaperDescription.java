package android.app.wallpaper;

/**
 * Fills a gap of the test host: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36
 * class, which android-all 15 lacks.
 */
public final class WallpaperDescription {
}
