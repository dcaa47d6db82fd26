// Part of the AndroidNetworking replacement: one download. It runs on a background thread with
// HttpURLConnection, writes to dirPath/fileName.part and renames that to fileName once complete, and
// reports progress, completion or an ANError on the main thread. A cancelled download deletes its
// partial file and reports only ANError "requestCancelledError".
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ANRequest {

    private static final List<ANRequest> RUNNING = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    private DownloadProgressListener progressListener;
    private DownloadListener listener;
    /** Set once the download has reported its end; nothing is reported after. */
    private volatile boolean finished;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        tag = builder.tag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        this.listener = listener;
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        Thread thread = new Thread(this::download, "AndroidNetworking-download");
        thread.setDaemon(true);
        thread.start();
    }

    /** Cancels every running download whose tag equals the given one. */
    public static void cancel(Object tag) {
        List<ANRequest> matching = new ArrayList<>();
        synchronized (RUNNING) {
            for (ANRequest request : RUNNING) {
                if (tag != null && tag.equals(request.tag)) {
                    matching.add(request);
                }
            }
        }
        for (ANRequest request : matching) {
            request.cancel();
        }
    }

    private void cancel() {
        // The download thread stops at its next step and reports nothing more.
        cancelled = true;
        main.post(() -> finish(null, new ANError(ANError.CANCELLED, null, null)));
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    private void download() {
        File dir = new File(dirPath);
        File part = new File(dir, fileName + ".part");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (cancelled) {
                conn.disconnect();
                return;
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                InputStream errorStream = conn.getErrorStream();
                String body = errorStream == null ? "" : readText(errorStream);
                conn.disconnect();
                post(null, new ANError(ANError.SERVER_ERROR, body, null));
                return;
            }
            long total = conn.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long bytes = done;
                    main.post(() -> {
                        if (!cancelled && !finished && progressListener != null) {
                            progressListener.onProgress(bytes, total);
                        }
                    });
                }
            } finally {
                conn.disconnect();
            }
            if (cancelled) {
                part.delete();
                return;
            }
            File target = new File(dir, fileName);
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("Could not rename " + part + " to " + target);
            }
            post(target, null);
        } catch (IOException e) {
            part.delete();
            if (cancelled) {
                return;
            }
            post(null, new ANError(ANError.CONNECTION_ERROR, null, e));
        }
    }

    private void post(File done, ANError error) {
        main.post(() -> finish(done, error));
    }

    /** Runs on the main thread; only the first end (completion, error or cancel) is reported. */
    private void finish(File done, ANError error) {
        if (finished) {
            return;
        }
        finished = true;
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onDownloadComplete();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
