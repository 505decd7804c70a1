package com.fendevik.module_old.utils;

/**
 * Formats a player position given in milliseconds.
 */
public class Formatter {

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on; 125000 gives "02:05".
     */
    public static String formatTime(int ms) {
        return DateUtil.showRecordingTime(ms / 1000);
    }
}
