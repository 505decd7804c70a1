package com.fendevik.module_old.ui.entity;

/**
 * About page text: a name and its HTML content.
 */
public class AboutRasyEntity {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
