/*
 * Holds the full details of one mall app: id, title, audit state, version, texts, dates kept as
 * strings, images and label names. It also holds the app's type as a nested code and name pair,
 * and its attached resource files. Every field is read-only except select, a flag that marks the
 * app as chosen in a pick list. Dates stay strings here, so any parsing or formatting happens in
 * the code that reads them.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * Details of a mall app; select marks it in pick lists.
 */
public class AppMallDetailEntity {
    private int appId;
    private String title;
    private String typeCode;
    private String auditState;
    /**
     * An integer version number, 0 when unset.
     */
    private int version;
    private String remark;
    private String detail;
    /**
     * Kept as a raw string, with no parsing in this class.
     */
    private String createdDate;
    private String squareImg;
    private String transverseImg;
    private String proLabelName;
    private String depLabelName;
    private String purLabelName;
    /**
     * Start and end of the usage period, as raw strings. Nothing here checks that the start comes
     * before the end.
     */
    private String useStartDate;
    private String useEndDate;
    /**
     * Holds the type as a code and name pair. typeCode also exists at the top level, and nothing
     * here keeps the two equal.
     */
    private AppTypeDtoBean appTypeDto;
    /**
     * The files attached to the app, each with a name, a size and a creation date.
     */
    private List<AppResourcesBean> appResources;
    /**
     * Defaults to false. It is the only field with a setter, so pick-list code can toggle it and
     * read it back through isSelect.
     */
    private boolean select;

    public int getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getAuditState() {
        return auditState;
    }

    public int getVersion() {
        return version;
    }

    public String getRemark() {
        return remark;
    }

    public String getDetail() {
        return detail;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSquareImg() {
        return squareImg;
    }

    public String getTransverseImg() {
        return transverseImg;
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

    public String getUseStartDate() {
        return useStartDate;
    }

    public String getUseEndDate() {
        return useEndDate;
    }

    public AppTypeDtoBean getAppTypeDto() {
        return appTypeDto;
    }

    public List<AppResourcesBean> getAppResources() {
        return appResources;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class AppTypeDtoBean {
        private String typeCode;
        private String typeName;

        public String getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static class AppResourcesBean {
        private String fileName;
        /**
         * A long, so sizes beyond the int range fit. The unit is not stated in this class.
         */
        private long fileSize;
        private String createDate;

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
