package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One banner of the home page; a banner with PDF articles opens the first of them.
 */
public class AdInfoEntity {
    private String coverImg;
    private String gotoUrl;
    private List<ArticlePdfDTOsBean> articlePdfDTOs;

    public String getCoverImg() {
        return coverImg;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public List<ArticlePdfDTOsBean> getArticlePdfDTOs() {
        return articlePdfDTOs;
    }

    public static class ArticlePdfDTOsBean {
        private int articlePdfId;

        public int getArticlePdfId() {
            return articlePdfId;
        }
    }
}
