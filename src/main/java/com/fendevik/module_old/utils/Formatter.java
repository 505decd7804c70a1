package com.fendevik.module_old.utils;

import java.util.Locale;

/**
 * Formats a player position given in milliseconds.
 */
public class Formatter {

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on; 125000 gives "02:05".
     */
    public static String formatTime(int ms) {
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
