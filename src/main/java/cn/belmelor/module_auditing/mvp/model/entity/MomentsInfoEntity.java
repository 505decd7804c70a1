/*
 * Read-only record filled only reflectively. Pictures are a String array while videos are a list
 * of beans, each holding one video URL string. topicContentTypeCode is a raw string this class
 * never interprets, voiceSec is an int defaulting to 0, and every reference field, including
 * topicPic and topicVideoList, is null when not set.
 */
package cn.belmelor.module_auditing.mvp.model.entity;

import java.util.List;

/**
 * One group topic awaiting audit.
 */
public class MomentsInfoEntity {
    private int topicId;
    private String topicContentTypeCode;
    private String topicContent;
    private String[] topicPic;
    private List<TopicVideoBean> topicVideoList;
    private int voiceSec;
    private String voiceDesc;
    private String createdDate;
    private String createdUserName;
    private String createdUserLogo;

    public int getTopicId() {
        return topicId;
    }

    public String getTopicContentTypeCode() {
        return topicContentTypeCode;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String[] getTopicPic() {
        return topicPic;
    }

    public List<TopicVideoBean> getTopicVideoList() {
        return topicVideoList;
    }

    public int getVoiceSec() {
        return voiceSec;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public String getCreatedUserLogo() {
        return createdUserLogo;
    }

    public static class TopicVideoBean {
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
