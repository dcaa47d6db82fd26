// Part of the AndroidNetworking replacement: hears a download's progress (on the main thread).
// totalBytes is -1 when the server sends no length.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
