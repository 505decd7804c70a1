/*
 * Describes a live timetable: its ids, titles, three label ids with their label names, planned
 * hours, texts, two pictures, order number, course count and list of courses. The ids, titles,
 * hours, texts and pictures have setters, so a form can fill a timetable before it is used. The
 * label names, orderNum, courseCount and course list are read-only. The class and
 * LiveCourseListBean implement Serializable, so a timetable with its courses can be written out
 * with Java serialization.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A live timetable with its labels, pictures and courses.
 */
public class TimetableEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * tableId and id are separate ints. Only tableId can be read, while id can only be set.
     */
    private int tableId;
    private int id;
    /**
     * appId is a String here, unlike the int appId of other classes in this package.
     */
    private String appId;
    private String title;
    private String tableTitle;
    /**
     * Each of proId, depthId and purId has a getter and setter. The matching label names below
     * have only getters, so setting an id does not change its label.
     */
    private int proId;
    private int depthId;
    private int purId;
    private String proLabel;
    private String depthLabel;
    private String purLabel;
    /**
     * plannedHours is an int with a setter; no range check is made.
     */
    private int plannedHours;
    private String desc;
    private String suitCrowdes;
    private String firstPic;
    private String secondPic;
    private int orderNum;
    /**
     * courseCount is a stored field, not computed from liveCourseList, so the two can differ.
     */
    private int courseCount;
    private List<LiveCourseListBean> liveCourseList;

    public int getTableId() {
        return tableId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getDepthId() {
        return depthId;
    }

    public void setDepthId(int depthId) {
        this.depthId = depthId;
    }

    public int getPurId() {
        return purId;
    }

    public void setPurId(int purId) {
        this.purId = purId;
    }

    public String getProLabel() {
        return proLabel;
    }

    public String getDepthLabel() {
        return depthLabel;
    }

    public String getPurLabel() {
        return purLabel;
    }

    public int getPlannedHours() {
        return plannedHours;
    }

    public void setPlannedHours(int plannedHours) {
        this.plannedHours = plannedHours;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSuitCrowdes() {
        return suitCrowdes;
    }

    public void setSuitCrowdes(String suitCrowdes) {
        this.suitCrowdes = suitCrowdes;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public String getSecondPic() {
        return secondPic;
    }

    public void setSecondPic(String secondPic) {
        this.secondPic = secondPic;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public List<LiveCourseListBean> getLiveCourseList() {
        return liveCourseList;
    }

    /**
     * LiveCourseListBean must be Serializable because serializing a timetable also serializes
     * every course in liveCourseList.
     */
    public static class LiveCourseListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int courseId;
        private String courseTitle;
        private String startTime;
        /**
         * duration is an int kept without a unit in this class.
         */
        private int duration;

        public int getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }
    }
}
