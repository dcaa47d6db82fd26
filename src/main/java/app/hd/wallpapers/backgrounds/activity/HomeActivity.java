package app.hd.wallpapers.backgrounds.activity;

/**
 * Flags the album screens set when an album was added (AlbumFragment) or the chosen album changed
 * (ParamFragment).
 */
public class HomeActivity {
    public static boolean isUpdateAlbum = false;
    public static boolean isAddNewAlbum = false;
}
