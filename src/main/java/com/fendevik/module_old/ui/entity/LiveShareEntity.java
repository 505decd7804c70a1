/*
 * Holds one page of resources shared in a live course, and each RecordListBean can be filled
 * through setters as well as read. Access differs by field. index has a getter but no setter.
 * courseId, targetId, targetType, targetLink, majorId, purposeId, depthId and adviserName have
 * setters but no getters. Every other field has both, so code reading a record back sees only the
 * type, text, time, pictures and the major, depth and purpose names.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of resources shared in a live course.
 */
public class LiveShareEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        /**
         * Read-only position value. With no setter, code cannot renumber entries through this
         * class, and it stays 0 if not filled.
         */
        private int index;
        private int courseId;
        private String targetId;
        private String targetType;
        private String targetLink;
        /**
         * Ids kept as Strings. Each has a readable name field (majorName, purposeName, depthName),
         * but the ids themselves can only be set, not read back here.
         */
        private String majorId;
        private String purposeId;
        private String depthId;
        private String shareType;
        private String content;
        private String adviserName;
        private String createTime;
        /**
         * Five fixed picture fields instead of a list. Any of them may be null, so code counting
         * pictures must check each one in turn.
         */
        private String picOne;
        private String picTwo;
        private String picThree;
        private String picFour;
        private String picFive;
        private String majorName;
        private String depthName;
        private String purposeName;

        public int getIndex() {
            return index;
        }

        /**
         * Setter only: the value is stored, but no method in this class reads it back. The other
         * id and target setters work the same way.
         */
        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public void setTargetLink(String targetLink) {
            this.targetLink = targetLink;
        }

        public void setMajorId(String majorId) {
            this.majorId = majorId;
        }

        public void setPurposeId(String purposeId) {
            this.purposeId = purposeId;
        }

        public void setDepthId(String depthId) {
            this.depthId = depthId;
        }

        /**
         * Share type as a String code that can be both read and set; no values are named in this
         * class.
         */
        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Write-only like the ids, so the adviser name cannot be read back through this class.
         */
        public void setAdviserName(String adviserName) {
            this.adviserName = adviserName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPicOne() {
            return picOne;
        }

        public void setPicOne(String picOne) {
            this.picOne = picOne;
        }

        public String getPicTwo() {
            return picTwo;
        }

        public void setPicTwo(String picTwo) {
            this.picTwo = picTwo;
        }

        public String getPicThree() {
            return picThree;
        }

        public void setPicThree(String picThree) {
            this.picThree = picThree;
        }

        public String getPicFour() {
            return picFour;
        }

        public void setPicFour(String picFour) {
            this.picFour = picFour;
        }

        public String getPicFive() {
            return picFive;
        }

        public void setPicFive(String picFive) {
            this.picFive = picFive;
        }

        public String getMajorName() {
            return majorName;
        }

        public void setMajorName(String majorName) {
            this.majorName = majorName;
        }

        public String getDepthName() {
            return depthName;
        }

        public void setDepthName(String depthName) {
            this.depthName = depthName;
        }

        public String getPurposeName() {
            return purposeName;
        }

        public void setPurposeName(String purposeName) {
            this.purposeName = purposeName;
        }
    }
}
