package com.fendevik.module_old.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads the metadata of a local media file.
 */
public class MediaDecoder {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public MediaDecoder(String path) {
        retriever.setDataSource(path);
    }

    /**
     * The duration in milliseconds as text, or null when the file does not say.
     */
    public String getVedioFileLength() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
}
