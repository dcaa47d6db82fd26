/*
 * Fetches one layer per intent on the IntentService worker thread. The HTTP body is streamed into
 * a .part file in cacheDir with progress reported along the way, and the file is renamed into the
 * layer folder once complete. Any exception, including a status other than 200, is logged and the
 * .part file deleted, and no 100 is sent. A receiver that waits for 100 therefore never takes a
 * failed layer as done.
 */
package app.hd.wallpapers.backgrounds.parallax.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.hd.wallpapers.backgrounds.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one parallax layer (extras url, pos, folderName, receiver) to
 * cacheDir/folderName/layer_pos.ext. The file is written aside and only then moved under that name,
 * so the folder holds complete layers only. Progress goes to the receiver as UPDATE_PROGRESS with
 * "progress" 0..100; 100 is sent exactly once, when the file is in place.
 */
public class DownloadService extends IntentService {
    /**
     * Result code on every progress message.
     */
    public static final int UPDATE_PROGRESS = 8344;
    private static final String TAG = "DownloadService";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        int pos = intent.getIntExtra("pos", 0);
        // Missing extras give pos 0 and folder "0".
        int folderName = intent.getIntExtra("folderName", 0);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        File folder = new File(getCacheDir(), String.valueOf(folderName));
        File target = new File(folder, "layer_" + pos + extensionOf(url));
        // Named after both folder and position, so layers of different sets never share a .part
        // file; it sits in cacheDir, the same tree as the target, for the rename.
        File part = new File(getCacheDir(), folderName + "_layer_" + pos + ".part");
        HttpURLConnection connection = null;
        try {
            folder.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length; progress then stays 0 until the final 100.
            long total = connection.getContentLength();
            long done = 0;
            int reported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Capped at 99 so only the rename sends 100; for example 150000 of 300000
                    // bytes gives 150000*100/300000 = 50.
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Only changed values are sent, so at most 101 messages reach the receiver.
                    if (progress != reported) {
                        reported = progress;
                        send(receiver, progress);
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot move " + part + " to " + target);
            }
            send(receiver, 100);
        } catch (Exception e) {
            Logger.error(TAG, "layer " + pos + " of " + url + " failed: " + e);
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The url's file extension with its dot (".png"), or "" when its last segment has none. */
    private static String extensionOf(String url) {
        // A last segment "layer.png" gives ".png"; "layer" gives "".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    private static void send(ResultReceiver receiver, int progress) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            receiver.send(UPDATE_PROGRESS, bundle);
        }
    }
}
