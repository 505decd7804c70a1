/*
 * Carries the settings for one live item: a channel id, three label ids, a title, a remark, and
 * square and transverse image strings. It implements Serializable with a fixed serialVersionUID,
 * so stored or passed instances stay readable while the field layout is compatible.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class LiveAppDto implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int channelId;
    /**
     * The label ids are primitive ints, so an unset label reads as 0.
     */
    private int depLabelId;
    private int proLabelId;
    private int purLabelId;
    private String remark;
    private String squareImg;
    private String title;
    private String transverseImg;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getDepLabelId() {
        return depLabelId;
    }

    public void setDepLabelId(int depLabelId) {
        this.depLabelId = depLabelId;
    }

    public int getProLabelId() {
        return proLabelId;
    }

    public void setProLabelId(int proLabelId) {
        this.proLabelId = proLabelId;
    }

    public int getPurLabelId() {
        return purLabelId;
    }

    public void setPurLabelId(int purLabelId) {
        this.purLabelId = purLabelId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransverseImg() {
        return transverseImg;
    }

    public void setTransverseImg(String transverseImg) {
        this.transverseImg = transverseImg;
    }
}
