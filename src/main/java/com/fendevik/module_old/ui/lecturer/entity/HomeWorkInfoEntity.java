/*
 * Holds one homework item as a plain bean: the course id, the question text, an optional voice
 * recording given by url and length in seconds, and a list of attached media files.
 */
package com.fendevik.module_old.ui.lecturer.entity;

import java.util.List;

public class HomeWorkInfoEntity {
    /**
     * courseId : 0
     * question : 问题描述
     * voiceUrl : 语音url
     * voiceSec : 语音秒数
     * resourceList : [{"id":"saf","fileName":"xx.docs","fileType":".docs","url":"https://","fileCategory":1,"fileSize":100}]
     */

    private Integer courseId;
    private String question;
    private String voiceUrl;
    /**
     * Length of the recording in seconds; boxed, so it may be null when there is no voice.
     */
    private Integer voiceSec;
    /**
     * Each attachment is a MediaInfoEntity, the same type uploadHomeWorkFileToAli returns, so its
     * result can be added to this list directly.
     */
    private List<MediaInfoEntity> resourceList;

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public Integer getVoiceSec() {
        return voiceSec;
    }

    public void setVoiceSec(Integer voiceSec) {
        this.voiceSec = voiceSec;
    }

    public List<MediaInfoEntity> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<MediaInfoEntity> resourceList) {
        this.resourceList = resourceList;
    }
}
