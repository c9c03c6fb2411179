package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a method signature;
 * on SDK 35 it is missing, so WallpaperManager could not load under test without this empty one.
 */
public final class WallpaperDescription {
}
