package com.fendevik.module_old.utils;

/**
 * Text checks.
 */
public class TextUtil {

    private static TextUtil instance;

    public static TextUtil getInstance() {
        if (instance == null) {
            instance = new TextUtil();
        }
        return instance;
    }

    /**
     * True for null and for text that is empty or only blanks.
     */
    public boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
