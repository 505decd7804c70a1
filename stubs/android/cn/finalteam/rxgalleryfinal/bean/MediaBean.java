// Stand-in for RxGalleryFinal's MediaBean (the library is not served): the picked item.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Path of the picked file on this device. */
    public String getOriginalPath() {
        return originalPath;
    }
}
