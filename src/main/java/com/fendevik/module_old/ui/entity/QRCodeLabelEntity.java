/*
 * Holds the label assignment of one QR code scene as plain data: the scene id, the label row's own
 * id, and three id/name pairs for the pro, dep and pur label kinds. Each method only reads or
 * writes one field.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * 二维码标签实体类
 */
public class QRCodeLabelEntity implements Serializable {

    /**
     * Changing this value breaks deserialization of stored label objects, including those held
     * inside serialized QR code records.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An unset id reads 0, and nothing here checks that this matches the owning QR code's sceneId.
     */
    private int sceneId;
    private int qrcodeLabelId;
    /**
     * An id and its name are set separately, so they can disagree if only one is updated.
     */
    private int proLabelId;
    private String proLabelName;
    private int depLabelId;
    private String depLabelName;
    private int purLabelId;
    private String purLabelName;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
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

    public String getProLabelName() {
        return proLabelName;
    }

    public void setProLabelName(String proLabelName) {
        this.proLabelName = proLabelName;
    }

    public String getDepLabelName() {
        return depLabelName;
    }

    public void setDepLabelName(String depLabelName) {
        this.depLabelName = depLabelName;
    }

    public String getPurLabelName() {
        return purLabelName;
    }

    public void setPurLabelName(String purLabelName) {
        this.purLabelName = purLabelName;
    }

    public int getQrcodeLabelId() {
        return qrcodeLabelId;
    }

    public void setQrcodeLabelId(int qrcodeLabelId) {
        this.qrcodeLabelId = qrcodeLabelId;
    }
}
