/*
 * Describes one live course with its name, teacher and picture, and start and end times. It also
 * holds course and stream state codes, a sign-up count, play, stream and record addresses, a
 * reason and several nullable ids. It is Serializable with serialVersionUID fixed at 1. Only id,
 * courseName, teacherName, teacherPic, the two times and appId have setters, so only those can be
 * filled or changed directly, and the rest stay as loaded.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * One live course; the course list is also kept in SQLite (DBManager).
 */
public class LiveInfoEntity implements Serializable {
    /**
     * Changing this value makes serialized copies written with the old value fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String courseName;
    private String teacherName;
    private String teacherPic;
    /**
     * Times are kept as text, so parse them before comparing or ordering.
     */
    private String startTime;
    private String endTime;
    /**
     * Raw int state codes; this class gives no names to their values.
     */
    private int courseState;
    private int streamState;
    private int signUpCount;
    private String playUrl;
    private String streamUrl;
    private String recordUrl;
    private String reason;
    /**
     * These boxed Integer ids may be null, unlike the int id above, so unbox them only after a
     * null check.
     */
    private Integer appId;
    private Integer wechatAccountId;
    private Integer channelId;
    private Integer courseId;
    private Integer tableId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCourseState() {
        return courseState;
    }

    public int getStreamState() {
        return streamState;
    }

    public int getSignUpCount() {
        return signUpCount;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getReason() {
        return reason;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getWechatAccountId() {
        return wechatAccountId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public Integer getTableId() {
        return tableId;
    }
}
