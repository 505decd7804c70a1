/*
 * A plain holder for one course's fields, with getters only; nothing here sets them.
 */
package com.fendevik.module_old.ui.lecturer.entity;

/**
 * One course of the lecturer; state null or -1 means not set.
 */
public class CourseInfoEntity {
    private int courseId;
    private int type;
    /**
     * Boxed rather than int, so a missing state can stay null.
     */
    private Integer state;
    private String title;
    private String coursePic;
    private String startTime;
    private String endTime;

    public int getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public Integer getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
