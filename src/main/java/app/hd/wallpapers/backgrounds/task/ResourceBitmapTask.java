/*
 * Decodes one of a fixed set of drawable resources, chosen by a string name, into a Bitmap on a
 * background thread. It then passes the result to a listener on the UI thread. AsyncTask runs
 * doInBackground off the main thread and then runs onPostExecute with that method's return value
 * on the main thread. The listener is called once per execution and can receive null. That happens
 * for "line", for any name not listed, and when decoding fails.
 */
package app.hd.wallpapers.backgrounds.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.hd.wallpapers.backgrounds.R;

public class ResourceBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Used only to reach Resources for decoding.
     */
    private Context context;
    private String resourceName;
    /**
     * Receives the bitmap on the UI thread after decoding finishes.
     */
    private BitmapLoadListener callback;

    public ResourceBitmapTask(Context context, String resourceName, BitmapLoadListener callback) {
        this.context = context;
        this.resourceName = resourceName;
        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        // A null resourceName makes the first equals call throw a NullPointerException here, on
        // the background thread, so the listener is never called.
        return decodeResourceByName(resourceName);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // The bitmap may be null, and the listener must check it before drawing.
        callback.onBitmapLoaded(bitmap);
    }

    private Bitmap decodeResourceByName(String resourceName) {
        // "line" needs no image, so it returns null right away and is not decoded.
        if (resourceName.equals("line")) return null;
        
        // Names are matched with case-sensitive equals on the whole string. For example, "Heart"
        // or "heart " fall through to null, and "moon1" never matches the "moon" branch, so the
        // order of the branches does not change the result.
        if(resourceName.equals("heart")){
            // BitmapFactory.decodeResource scales the image to the screen density of the drawable
            // folder it comes from, so pixel sizes differ between devices.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.particle_heart);
        } else if (resourceName.equals("dot")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
        }else if (resourceName.equals("sun")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.sun);
        }else if (resourceName.equals("moon")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.moon);
        }else if (resourceName.equals("snow")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.snow);
        }else if (resourceName.equals("pine")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.pine);
        }else if (resourceName.equals("flowerart")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.flowerart);
        }else if (resourceName.equals("bird")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.bird);
        }else if (resourceName.equals("moon1")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.moon1);
        }else if (resourceName.equals("flowerart1")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.flowerart1);
        }else if (resourceName.equals("flowerart2")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.flowerart2);
        }else if (resourceName.equals("dolphin")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.dolphin);
        }else if (resourceName.equals("tree")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.tree);
        }else if (resourceName.equals("emoji")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.emoji);
        }else if (resourceName.equals("clouds")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.clouds);
        }else if (resourceName.equals("chrismistree")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.chrismistree);
        }else if (resourceName.equals("skull")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.skull);
        }else if (resourceName.equals("butterfly")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.butterfly);
        }else if (resourceName.equals("dragon")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.dragon);
        }else if (resourceName.equals("hand")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.hand);
        }else if (resourceName.equals("foot")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.foot);
        }else if (resourceName.equals("spaceship")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.spaceship);
        }else if (resourceName.equals("star")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
        }else if (resourceName.equals("blade")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.blade);
        }else if (resourceName.equals("art1")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.art1);
        }else if (resourceName.equals("art2")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.art2);
        }else if (resourceName.equals("art3")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.art3);
        }else if (resourceName.equals("art4")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.art4);
        }else if (resourceName.equals("skull2")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.skull2);
        }

        // Reached for any name without a branch; adding a new particle image needs both a drawable
        // and a new branch above.
        return null;
    }

    /**
     * Callback for the decoded result; it runs on the UI thread.
     */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
