/*
 * Nested holders for a live course. obsDto carries the course, the teacher, obsstream and a
 * resource list, and chatRoomDto carries the chat group and its user signature. The top level adds
 * a homework state and a QR code url. Every field is read through a getter, except ObsDtoBean's
 * homeWorkState, which has only a setter.
 */
package com.fendevik.module_old.ui.lecturer.entity;

import java.util.List;

/**
 * A live course as the lecturer's live screens load it.
 */
public class LiveDetailInfoEntity {
    private ObsDtoBean obsDto;
    private ChatRoomDtoBean chatRoomDto;
    /**
     * Boxed, so it can be null, unlike ObsDtoBean's int field of the same name.
     */
    private Integer homeWorkState;
    private String qrcodeUrl;

    public ObsDtoBean getObsDto() {
        return obsDto;
    }

    public ChatRoomDtoBean getChatRoomDto() {
        return chatRoomDto;
    }

    public Integer getHomeWorkState() {
        return homeWorkState;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public static class ObsDtoBean {
        private String courseName;
        private String coursePic;
        private String startTime;
        private String endTime;
        private String teacherName;
        private String teacherPic;
        private String obsstream;
        /**
         * Written only through setHomeWorkState; this class gives no way to read it back.
         */
        private int homeWorkState;
        private List<ResourceListBean> resourceList;

        public String getCourseName() {
            return courseName;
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

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherPic() {
            return teacherPic;
        }

        public String getObsstream() {
            return obsstream;
        }

        public void setHomeWorkState(int homeWorkState) {
            this.homeWorkState = homeWorkState;
        }

        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        /**
         * One resource of the course; its pptList holds PptListBean entries, and each entry is
         * just a url.
         */
        public static class ResourceListBean {
            private String type;
            private String url;
            private List<PptListBean> pptList;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public List<PptListBean> getPptList() {
                return pptList;
            }
        }

        /**
         * Declared in ObsDtoBean beside ResourceListBean, not inside it, though only pptList
         * refers to it.
         */
        public static class PptListBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class ChatRoomDtoBean {
        private int courseId;
        private String groupId;
        /**
         * An int, not a boolean; nothing here says which values mean open.
         */
        private int isOpen;
        private String userId;
        private String userSig;

        public int getCourseId() {
            return courseId;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }
    }
}
