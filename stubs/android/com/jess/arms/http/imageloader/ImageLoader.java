// Stands in for MVPArms (com.jess.arms), which no registry serves: the app-wide image loader that
// presenters are handed. The app loads its images with Glide directly, so it calls nothing here.
package com.jess.arms.http.imageloader;

public final class ImageLoader {
}
