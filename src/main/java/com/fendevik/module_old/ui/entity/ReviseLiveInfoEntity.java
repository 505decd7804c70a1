/*
 * Holds a live app, as LiveBean, together with its list of courses. LiveBean keeps the price as a
 * String and the free and required-field flags as ints. All of these have setters, so an edit
 * screen can change them on the loaded object. CourseListBean has setters for nearly every field
 * and implements Serializable, so a single course can be built, edited and passed on through Java
 * serialization. The outer entity and LiveBean do not implement Serializable, so only courses can
 * be written out that way.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A live app with its courses, as the revise screens load it.
 */
public class ReviseLiveInfoEntity {
    private LiveBean live;
    private List<CourseListBean> courseList;

    public LiveBean getLive() {
        return live;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public static class LiveBean {
        private int id;
        private int appId;
        /**
         * price is a String rather than a number, so any arithmetic needs a parse first.
         */
        private String price;
        /**
         * isFree and the four isXxxNeeded fields are ints, not booleans. Callers compare them as
         * numbers, and each starts at 0 until set.
         */
        private int isFree;
        private int isOptionNeeded;
        private int isNameNeeded;
        private int isPhoneNeeded;
        private int isEmailNeeded;

        public String getPrice() {
            return price;
        }

        /**
         * Stores the price exactly as given; no format or range check happens here.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public int getIsFree() {
            return isFree;
        }

        /**
         * Stores whatever int is given, with no check that it is one of a fixed set of values.
         */
        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public int getIsOptionNeeded() {
            return isOptionNeeded;
        }

        public void setIsOptionNeeded(int isOptionNeeded) {
            this.isOptionNeeded = isOptionNeeded;
        }

        public int getIsNameNeeded() {
            return isNameNeeded;
        }

        public void setIsNameNeeded(int isNameNeeded) {
            this.isNameNeeded = isNameNeeded;
        }

        public int getIsPhoneNeeded() {
            return isPhoneNeeded;
        }

        public void setIsPhoneNeeded(int isPhoneNeeded) {
            this.isPhoneNeeded = isPhoneNeeded;
        }

        public int getIsEmailNeeded() {
            return isEmailNeeded;
        }

        public void setIsEmailNeeded(int isEmailNeeded) {
            this.isEmailNeeded = isEmailNeeded;
        }
    }

    /**
     * A course carries its own id and appId, its name, teacher and picture, its start and end
     * times as Strings, and an int audit state.
     */
    public static class CourseListBean implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized courses readable when compatible fields are
         * added.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        private int appId;
        private String courseName;
        private String teacherName;
        private String teacherPic;
        private String startTime;
        private String endTime;
        private int auditState;

        public int getId() {
            return id;
        }

        /**
         * setId and the other setters let a screen fill a new course field by field before it is
         * used.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherPic() {
            return teacherPic;
        }

        public void setTeacherPic(String teacherPic) {
            this.teacherPic = teacherPic;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * Start and end times are free Strings; nothing here checks their format or that the end
         * comes after the start.
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getAuditState() {
            return auditState;
        }

        /**
         * The audit state is an int here, while ResourceEntity keeps its audit state as a String.
         */
        public void setAuditState(int auditState) {
            this.auditState = auditState;
        }
    }
}
