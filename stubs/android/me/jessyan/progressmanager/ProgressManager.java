// Stands in for ProgressManager (me.jessyan.progressmanager), which no registry serves. The library
// reports upload and download progress to listeners registered for a URL; the app registers none,
// so there is nothing to report.
package me.jessyan.progressmanager;

import okhttp3.OkHttpClient;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
