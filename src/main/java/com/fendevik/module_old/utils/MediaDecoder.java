package com.fendevik.module_old.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads the metadata of a local media file.
 */
public class MediaDecoder {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final String duration;

    public MediaDecoder(String path) {
        try {
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The duration in milliseconds as text, or null when the file does not say.
     */
    public String getVedioFileLength() {
        return duration;
    }
}
