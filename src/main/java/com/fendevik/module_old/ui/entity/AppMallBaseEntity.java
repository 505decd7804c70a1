/*
 * Holds an app's base fields: title, channel name, remark, square and transverse image addresses,
 * and three label ids. It is Serializable, so it can travel in an Intent or Bundle. Title, remark,
 * both images and the label ids have setters for editing. No setter changes appId or channelName.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * Base information of a mall app, as shown and edited on the revise screens.
 */
public class AppMallBaseEntity implements Serializable {
    /**
     * Fixed at 1, so serialized copies still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int appId;
    private String title;
    private String channelName;
    private String remark;
    private String squareImg;
    private String transverseImg;
    /**
     * Three label ids, each set and read on its own. Each is 0 when unset.
     */
    private int proLabelId;
    private int depLabelId;
    private int purLabelId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSquareImg() {
        return squareImg;
    }

    public void setSquareImg(String squareImg) {
        this.squareImg = squareImg;
    }

    public String getTransverseImg() {
        return transverseImg;
    }

    public void setTransverseImg(String transverseImg) {
        this.transverseImg = transverseImg;
    }

    public int getProLabelId() {
        return proLabelId;
    }

    public void setProLabelId(int proLabelId) {
        this.proLabelId = proLabelId;
    }

    public int getDepLabelId() {
        return depLabelId;
    }

    public void setDepLabelId(int depLabelId) {
        this.depLabelId = depLabelId;
    }

    public int getPurLabelId() {
        return purLabelId;
    }

    public void setPurLabelId(int purLabelId) {
        this.purLabelId = purLabelId;
    }
}
