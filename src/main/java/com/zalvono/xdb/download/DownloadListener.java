/*
 * Callbacks that one download reports through, each keyed by its url: start, progress counts,
 * error text and the saved file path.
 */
package com.zalvono.xdb.download;

public interface DownloadListener {
    void onStart(String url);
    void onProgress(String url, int downloaded, int total);
    void onError(String url, String message);
    void onComplete(String url, String filePath);
}
