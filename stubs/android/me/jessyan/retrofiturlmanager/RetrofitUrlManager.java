// Stands in for RetrofitUrlManager (me.jessyan.retrofiturlmanager), which no registry serves. The
// library swaps a request's base URL for one registered under a name; the app registers none, so
// every request keeps the URL it was built with.
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public final class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
