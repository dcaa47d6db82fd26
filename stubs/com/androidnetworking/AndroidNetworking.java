// Replacement for the AndroidNetworking library's download API: really downloads over HTTP, keeps
// the running downloads by tag so that cancel(tag) can stop them.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Nothing to set up: each download opens its own connection. */
    public static void initialize(Context context) {
    }

    /** Starts building a download of url into the file dirPath/fileName. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Stops every running download with this tag; each reports an ANError "requestCancelledError". */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
