// Stands in for RxCache (io.rx_cache2), which no registry serves: the builder the app's RxCache
// configuration sets. The app obtains no cached services, so no cache is ever built.
package io.rx_cache2.internal;

public final class RxCache {
    private RxCache() {
    }

    public static final class Builder {
        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredDataIfLoaderNotAvailable) {
            return this;
        }
    }
}
