// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which SDK 35 lacks, so the
// shadow (and with it WallpaperManager) can't load. This empty class on the test class path, as a
// newer compile SDK would give, lets it load; only SDK 36 calls use it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
