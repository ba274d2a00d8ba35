// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the SDK 35
// android-all jar lacks, so WallpaperManager cannot load under SDK 35 without it.
package android.app.wallpaper;

/**
 * Has no members; the shadow only needs this class name to resolve.
 */
public final class WallpaperDescription {
}
