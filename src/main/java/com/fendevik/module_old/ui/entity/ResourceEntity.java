/*
 * Holds one page of resources: a page count and the rows of that page. Each row describes one
 * resource: its id, version, name, type code, file url or text, cover, audit and convert states,
 * sharing flag, three label id and name pairs, and two lists of file urls. Only auditState and
 * share have setters, so those two are the values a screen can change on a loaded row.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of the adviser's resources.
 */
public class ResourceEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int resourceId;
        /**
         * The version is an int kept apart from resourceId; the two are independent fields.
         */
        private int version;
        private String resourceName;
        private String typeCode;
        private String fileUrl;
        private String fileText;
        private String coverImg;
        /**
         * auditState is a String here, unlike the int audit states of the topic and course
         * classes. Comparisons against it must use String values.
         */
        private String auditState;
        /**
         * convertState is an int, not a boolean.
         */
        private int convertState;
        private boolean share;
        /**
         * The three label ids pair with the three label names below: pro with pro, dep with dep,
         * pur with pur. Changing one of a pair does not update the other, since both are separate
         * fields.
         */
        private int proLabelId;
        private int depLabelId;
        private int purLabelId;
        private String proLabelName;
        private String depLabelName;
        private String purLabelName;
        /**
         * Both lists use ResourcePdfItemsBean, so office items are read with the same fileUrl-only
         * bean as pdf items.
         */
        private List<ResourcePdfItemsBean> resourcePdfItems;
        private List<ResourcePdfItemsBean> resourceOfficeItemDTOs;

        public int getResourceId() {
            return resourceId;
        }

        public int getVersion() {
            return version;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getFileText() {
            return fileText;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getAuditState() {
            return auditState;
        }

        /**
         * Lets a screen store a new audit state on the row in place.
         */
        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public int getConvertState() {
            return convertState;
        }

        public boolean isShare() {
            return share;
        }

        /**
         * Lets a screen flip the sharing flag on the row in place.
         */
        public void setShare(boolean share) {
            this.share = share;
        }

        public int getProLabelId() {
            return proLabelId;
        }

        public int getDepLabelId() {
            return depLabelId;
        }

        public int getPurLabelId() {
            return purLabelId;
        }

        public String getProLabelName() {
            return proLabelName;
        }

        public String getDepLabelName() {
            return depLabelName;
        }

        public String getPurLabelName() {
            return purLabelName;
        }

        public List<ResourcePdfItemsBean> getResourcePdfItems() {
            return resourcePdfItems;
        }

        public List<ResourcePdfItemsBean> getResourceOfficeItemDTOs() {
            return resourceOfficeItemDTOs;
        }

        /**
         * Each item carries just one String, fileUrl.
         */
        public static class ResourcePdfItemsBean {
            private String fileUrl;

            public String getFileUrl() {
                return fileUrl;
            }
        }
    }
}
