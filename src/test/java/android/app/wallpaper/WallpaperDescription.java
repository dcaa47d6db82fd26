package android.app.wallpaper;

/**
 * Test support (not a test): Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in
 * its fields and methods, and android-all 35 lacks it, so WallpaperManager cannot load under
 * sdk=35 without it. Only the type is needed; nothing creates one.
 */
public final class WallpaperDescription {
}
