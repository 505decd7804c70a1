// Stands in for Stetho (com.facebook.stetho), which no registry serves: the inspector that shows
// the app to Chrome's developer tools. There is no such tool here, so starting it does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
