package app.hd.wallpapers.backgrounds.liveexpermental;

import android.net.Uri;

/**
 * One video wallpaper: a display name, the absolute path of its local file and where it came from.
 * Two cards are equal when they name the same file from the same source.
 */
public class WallpaperCard {

    public enum WallpaperSource {
        INTERNAL, EXTERNAL
    }

    private final String name;
    private final String path;
    private final Uri uri;
    private final WallpaperSource type;

    public WallpaperCard(String name, String path, Uri uri, WallpaperSource type) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public WallpaperSource getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WallpaperCard)) return false;
        WallpaperCard other = (WallpaperCard) o;
        return type == other.type && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * (path == null ? 0 : path.hashCode()) + (type == null ? 0 : type.hashCode());
    }
}
