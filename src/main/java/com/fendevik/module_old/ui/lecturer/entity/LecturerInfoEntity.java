/*
 * Holds a lecturer's profile and three monthly counts, which are read through getters only.
 */
package com.fendevik.module_old.ui.lecturer.entity;

/**
 * The lecturer's name, picture and monthly counts; null counts are unknown.
 */
public class LecturerInfoEntity {
    private String name;
    private String headUrl;
    /**
     * Boxed, so a missing count stays null instead of turning into zero.
     */
    private Integer alreadyCourse4Month;
    private Integer totalCourse4Month;
    private Integer totalStuent4Month;

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Integer getAlreadyCourse4Month() {
        return alreadyCourse4Month;
    }

    public Integer getTotalCourse4Month() {
        return totalCourse4Month;
    }

    public Integer getTotalStuent4Month() {
        return totalStuent4Month;
    }
}
