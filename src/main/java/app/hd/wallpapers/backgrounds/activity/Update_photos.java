/*
 * Passes the intent's "albumList" and "position" extras to a new AlbumFragment as its "albumList"
 * and "albumPosition" arguments and places it in R.id.container. The fragment is built only on
 * first creation; after recreation the fragment manager restores it. The home item closes the
 * screen.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.fragment.AlbumFragment;
import app.hd.wallpapers.backgrounds.photopicker.ImageModel;

import java.util.ArrayList;

/**
 * Shows one album's photos: hosts AlbumFragment in its one-album mode for the album list and
 * position it is started with, and answers RESULT_OK so the album grid reloads.
 */
public class Update_photos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_photos);
        // The result is set before anything else, so the caller gets RESULT_OK however this screen
        // closes.
        setResult(RESULT_OK);
        if (savedInstanceState == null) {
            ArrayList<ImageModel> albumList = getIntent().getParcelableArrayListExtra("albumList");
            Bundle args = new Bundle();
            args.putParcelableArrayList("albumList", albumList);
            // A missing position opens the first album.
            args.putInt("albumPosition", getIntent().getIntExtra("position", 0));
            AlbumFragment fragment = new AlbumFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
