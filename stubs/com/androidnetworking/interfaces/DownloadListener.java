// Part of the AndroidNetworking replacement: hears how a download ended (on the main thread).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
