/*
 * Tests for the Wallpaper tab, category and typed searches, the image viewer and the favourites
 * lists, all run under Robolectric. Work is waited for with waitFor, which polls a condition while
 * idling the main looper. Started activities are picked out of the app's queue with nextStarted
 * and then launched through LaunchApp.start. Search results are read from SearchImageActivity's
 * private categoryList by reflection and counted by type: gallery entries and web results. RED_CAR
 * is the image URL the viewer and favourites tests open, favourite and find again.
 */
package app.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.activity.FavSimpleListActivity;
import app.hd.wallpapers.backgrounds.activity.FavouriteActivity;
import app.hd.wallpapers.backgrounds.activity.Image_Viewer;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.database.FavoriteDbHelper;
import app.hd.wallpapers.backgrounds.fragment.CategoryFragment;
import app.hd.wallpapers.backgrounds.imagesearch.ImageModel;
import app.hd.wallpapers.backgrounds.imagesearch.ImageSearchHelper;
import app.hd.wallpapers.backgrounds.imagesearch.SearchImageActivity;
import app.hd.wallpapers.backgrounds.model.SimpleWallpaperGalleryList;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13-J17: Wallpaper tab, category and typed searches, the image viewer, the favourites hub. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSearchTest {
    /**
     * One backend image, used as the viewer's imageuri and as the key stored in the favourites
     * database.
     */
    private static final String RED_CAR = Backend.BASE_URL + "media/4k/red_car.png";

    /**
     * Polls for at most 20 seconds of wall-clock time, idling the main looper 20 ms between
     * checks. On timeout it throws an AssertionError that names what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            LaunchApp.idle(20);
        }
    }

    /** The next started intent for that activity; null asks for the next chooser. */
    private static Intent nextStarted(Class<? extends Activity> cls) {
        // Each intent taken that does not match is skipped and lost, so the loop keeps taking
        // until one matches.
        while (true) {
            Intent next = LaunchApp.nextStarted();
            if (cls == null ? Intent.ACTION_CHOOSER.equals(next.getAction())
                    : next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> results(SearchImageActivity activity) throws Exception {
        // A private field, so it is read by reflection. The list object itself is returned, and
        // callers read it again on each poll.
        Field field = SearchImageActivity.class.getDeclaredField("categoryList");
        field.setAccessible(true);
        return (List<Object>) field.get(activity);
    }

    private static long count(List<Object> list, Class<?> type) {
        // isInstance also counts subclasses of the given type.
        return list.stream().filter(type::isInstance).count();
    }

    /** The search screen as the system starts it for a query submitted in a search box. */
    private static ActivityController<SearchImageActivity> search(MainActivity main, String query) {
        // This is the form the system gives a submitted search: ACTION_SEARCH with the text in
        // SearchManager.QUERY. setup creates, starts, resumes and shows the activity.
        Intent intent = new Intent(main, SearchImageActivity.class).setAction(Intent.ACTION_SEARCH);
        return Robolectric.buildActivity(SearchImageActivity.class, intent.putExtra(SearchManager.QUERY, query)).setup();
    }

    /** J13 + J14: the tab lists the status-0 categories; a tap opens that gallery plus web results. */
    @Test
    public void categoryTapShowsItsGalleryAndWebResults() throws Exception {
        MainActivity main = LaunchApp.toMain();
        RecyclerView grid = main.findViewById(R.id.category_list);
        // Three categories are expected. The second wait lasts until the first cell's thumbnail
        // progress is no longer visible.
        waitFor("categories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        waitFor("thumbnail", () -> grid.findViewHolderForAdapterPosition(0) != null
                && grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_progress).getVisibility() != View.VISIBLE);
        View nature = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.tv_category_name)).getText().toString());
        // The loaded thumbnail must not be the just_square placeholder.
        assertFalse(ImageSearchHelper.isShowingPlaceholder(main, nature.findViewById(R.id.im_category_img), R.drawable.just_square));

        nature.performClick();
        SearchImageActivity search = (SearchImageActivity) LaunchApp.start(nextStarted(SearchImageActivity.class));
        waitFor("gallery and web results", () -> {
            try {
                List<Object> list = results(search);
                // Both kinds share one list: three gallery entries and three web results.
                return count(list, SimpleWallpaperGalleryList.class) == 3 && count(list, ImageModel.class) == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        RecyclerView tiles = search.findViewById(R.id.recyclerView_search);
        waitFor("first tile", () -> tiles.findViewHolderForAdapterPosition(0) != null && tiles.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.progressBar_item_popular).getVisibility() == View.INVISIBLE);
        Object first = results(search).get(0);
        // A web result opens its getOu URL directly. A gallery entry's path loses its first
        // character and is joined to BASE_URL, so "/a.png" becomes BASE_URL + "a.png".
        String expected = first instanceof ImageModel ? ((ImageModel) first).getOu()
                : Backend.BASE_URL + ((SimpleWallpaperGalleryList) first).getImage().substring(1);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets work queued after the click run before the viewer intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(expected, nextStarted(Image_Viewer.class).getStringExtra("imageuri"));
    }

    /** J13: a category screen made with a preset search submits it to the search screen. */
    @Test
    @Config(shadows = MainScreenTest.SearchablesShadow.class)
    public void presetSearchOfACategoryScreenIsSubmitted() {
        MainActivity main = LaunchApp.toMain();
        // commitNow attaches the fragment synchronously. The idle that follows lets its preset
        // search be submitted.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CategoryFragment.newInstance("red car")).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("red car", nextStarted(SearchImageActivity.class).getStringExtra(SearchManager.QUERY));
    }

    /** J15: typed query -> web results, more on scroll, kept over recreation; no match -> empty text. */
    @Test
    public void typedQueryPagesAndEmptyResult() throws Exception {
        MainActivity main = LaunchApp.toMain();
        ActivityController<SearchImageActivity> controller = search(main, "wallpaper");
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView_search);
        // Eight items means the second page has loaded as well.
        waitFor("two pages", () -> grid.getAdapter().getItemCount() == 8);

        // After recreation the same eight items must be present. idle(0) only runs tasks that are
        // already due, so they come back without waiting for a new load.
        controller.recreate();
        RecyclerView restored = controller.get().findViewById(R.id.recyclerView_search);
        LaunchApp.idle(0);
        assertEquals(8, restored.getAdapter().getItemCount());

        // A query with no matches must show the empty text and hide the spinner.
        SearchImageActivity none = search(main, "qqqzzz").get();
        waitFor("empty text", () -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.loading_indicator).getVisibility());
    }

    /** J15: a failed search says so and stops the spinner; the next search pages again. */
    @Test
    public void failedSearchSaysSoAndNextSearchPages() throws Exception {
        MainActivity main = LaunchApp.toMain();
        // The search link is saved here and put back after the failure.
        String searchLink = SharePrefUtils.getString(AppSettings.searchLinkKey, "");
        // Port 0 picks a free port. The socket is closed when the try ends, so the search link
        // points at a port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SharePrefUtils.putString(AppSettings.searchLinkKey, "http://127.0.0.1:" + closed.getLocalPort() + "/search?q=");
        }
        ActivityController<SearchImageActivity> controller = search(main, "wallpaper");
        waitFor("error", () -> main.getString(R.string.errorConnectTryAgain).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, controller.get().findViewById(R.id.loading_indicator).getVisibility());

        SharePrefUtils.putString(AppSettings.searchLinkKey, searchLink);
        // The next search is delivered to the same activity through onNewIntent and must page to
        // eight items again.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "wallpaper"));
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView_search);
        waitFor("two pages", () -> grid.getAdapter().getItemCount() == 8);
    }

    /** J16: the viewer shows the image, toggles the favourite, saves, shares and sets the wallpaper. */
    @Test
    public void viewerFavouriteSaveShareAndSetWallpaper() {
        MainActivity main = LaunchApp.toMain();
        Image_Viewer viewer = (Image_Viewer) LaunchApp.start(new Intent(main, Image_Viewer.class).putExtra("imageuri", RED_CAR));
        // The viewer's progress view is GONE once the image has loaded.
        waitFor("image", () -> viewer.findViewById(R.id.progress_viewer).getVisibility() == View.GONE);
        assertNotNull(((ImageView) viewer.findViewById(R.id.img_full)).getDrawable());
        FavoriteDbHelper db = new FavoriteDbHelper(viewer);

        // One tap stores the favourite and a second tap removes it, both checked directly in the
        // database.
        viewer.findViewById(R.id.btn_favourite).performClick();
        assertTrue(db.isFavorite(RED_CAR));
        viewer.findViewById(R.id.btn_favourite).performClick();
        assertFalse(db.isFavorite(RED_CAR));

        viewer.findViewById(R.id.btn_set_wallpaper).performClick();
        // Choosing the lock screen is checked against the bitmap set with FLAG_LOCK.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_set_lock).performClick();
        waitFor("wallpaper", () -> viewer.getString(R.string.wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_LOCK));

        viewer.findViewById(R.id.btn_save).performClick();
        waitFor("saved", () -> viewer.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        viewer.findViewById(R.id.btn_share).performClick();
        // Null selects the chooser. It must wrap an ACTION_SEND intent that carries a stream URI.
        Intent chooser = nextStarted(null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** J17: main's heart -> hub; the 4K list says when it is empty, then lists a viewer favourite and reopens it. */
    @Test
    public void favouritesHubListsAndReopensTheFavourite() {
        MainActivity main = LaunchApp.toMain();
        main.findViewById(R.id.iv_favourite).performClick();
        FavouriteActivity hub = (FavouriteActivity) LaunchApp.start(nextStarted(FavouriteActivity.class));
        hub.findViewById(R.id.btnSimpleWallpaper).performClick();
        // The same list intent is started twice: once while the favourites are empty and again
        // after the viewer has added RED_CAR.
        Intent listIntent = nextStarted(FavSimpleListActivity.class);
        FavSimpleListActivity empty = (FavSimpleListActivity) LaunchApp.start(listIntent);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_fav_wall_text).getVisibility());

        Image_Viewer viewer = (Image_Viewer) LaunchApp.start(new Intent(main, Image_Viewer.class).putExtra("imageuri", RED_CAR));
        viewer.findViewById(R.id.btn_favourite).performClick();
        FavSimpleListActivity list = (FavSimpleListActivity) LaunchApp.start(listIntent);
        assertEquals(View.GONE, list.findViewById(R.id.no_fav_wall_text).getVisibility());
        RecyclerView grid = list.findViewById(R.id.fav_wall);
        // Runs pending main-thread work so the grid has bound its first item before it is looked
        // up.
        LaunchApp.idle(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgwall).performClick();
        // Tapping the favourite must reopen the viewer on the same URL.
        assertEquals(RED_CAR, nextStarted(Image_Viewer.class).getStringExtra("imageuri"));
    }
}
