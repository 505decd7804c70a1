/*
 * Holds a template's cover image and a gotoUrl. Serializable lets it be written out with Java
 * serialization.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * A template shown in a web view.
 */
public class TemplateInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String coverImg;
    private String gotoUrl;

    public String getCoverImg() {
        return coverImg;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }
}
