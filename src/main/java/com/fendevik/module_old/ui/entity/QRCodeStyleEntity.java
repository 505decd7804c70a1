/*
 * Holds the display style of one QR code scene as plain data: a style type, a colour string, a
 * logo reference, and two sets of separate red, green and blue ints marked new and old. Each
 * method only reads or writes one field, so nothing converts between the colour forms.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * 二维码样式
 */
public class QRCodeStyleEntity implements Serializable {

    /**
     * Java serialization checks this value, so changing it breaks stored style objects.
     */
    private static final long serialVersionUID = 1L;

    private int qrcodeStyleId;
    private int sceneId;
    /**
     * The code gives this int no fixed set of values.
     */
    private int styleType;
    /**
     * This string is independent of the int colour channels below, and no setter updates one from
     * the other.
     */
    private String onColor;
    private String logoUrl;
    /**
     * Each channel is a plain int with no range check, so values outside 0 to 255 are stored
     * unchanged, and the new and old sets are never copied into each other here.
     */
    private int newRedColor;
    private int newGreenColor;
    private int newBlueColor;
    private int oldRedColor;
    private int oldGreenColor;
    private int oldBlueColor;


    public int getQrcodeStyleId() {
        return qrcodeStyleId;
    }

    public void setQrcodeStyleId(int qrcodeStyleId) {
        this.qrcodeStyleId = qrcodeStyleId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getOnColor() {
        return onColor;
    }

    public void setOnColor(String onColor) {
        this.onColor = onColor;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getNewRedColor() {
        return newRedColor;
    }

    public void setNewRedColor(int newRedColor) {
        this.newRedColor = newRedColor;
    }

    public int getNewGreenColor() {
        return newGreenColor;
    }

    public void setNewGreenColor(int newGreenColor) {
        this.newGreenColor = newGreenColor;
    }

    public int getNewBlueColor() {
        return newBlueColor;
    }

    public void setNewBlueColor(int newBlueColor) {
        this.newBlueColor = newBlueColor;
    }

    public int getOldRedColor() {
        return oldRedColor;
    }

    public void setOldRedColor(int oldRedColor) {
        this.oldRedColor = oldRedColor;
    }

    public int getOldGreenColor() {
        return oldGreenColor;
    }

    public void setOldGreenColor(int oldGreenColor) {
        this.oldGreenColor = oldGreenColor;
    }

    public int getOldBlueColor() {
        return oldBlueColor;
    }

    public void setOldBlueColor(int oldBlueColor) {
        this.oldBlueColor = oldBlueColor;
    }
}
