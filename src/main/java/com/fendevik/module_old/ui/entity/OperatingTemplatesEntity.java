/*
 * Describes one operating template: its id, type code, names, cover image, effect and template
 * URLs, file name and size, free text, and a list of TemplateServeEntity entries. It is
 * Serializable with a fixed serialVersionUID, and its accessors store and return values as given.
 * Unlike MakebookQrcodeEntity, it has no version or QR URL field, and its serve list uses a
 * separate element type.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

public class OperatingTemplatesEntity implements Serializable{

    /**
     * Java serialization of an instance succeeds only if the list in assistTempletServes and every
     * element in it are serializable too; otherwise writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * assistTempletId : 1
     * typeCode : string
     * templetName : string.png
     * coverImg : string.png
     * remark : string`1`2`
     * effectUrl : string.png
     * templetUrl : string.png
     * templetFileName : string.png
     * templetFileSize : 1
     * sample : string.png
     * description : string.png
     */

    private int assistTempletId;
    /**
     * Held as an int, so sizes above 2147483647 cannot be stored; unset, it reads as 0.
     */
    private int templetFileSize;
    private String typeCode;
    private String templetName;
    private String coverImg;
    private String remark;
    private String effectUrl;
    private String templetUrl;
    private String templetFileName;
    private String sample;
    private String description;

    public List<TemplateServeEntity> getAssistTempletServes() {
        // Returns the stored list itself, not a copy, so changes through it change this entity;
        // null until set.
        return assistTempletServes;
    }

    public void setAssistTempletServes(List<TemplateServeEntity> assistTempletServes) {
        this.assistTempletServes = assistTempletServes;
    }

    /**
     * Declared after its accessors; the order of fields in the source does not matter to Java.
     */
    private List<TemplateServeEntity> assistTempletServes;

    public int getAssistTempletId() {
        return assistTempletId;
    }

    public void setAssistTempletId(int assistTempletId) {
        this.assistTempletId = assistTempletId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public String getTempletUrl() {
        return templetUrl;
    }

    public void setTempletUrl(String templetUrl) {
        this.templetUrl = templetUrl;
    }

    public String getTempletFileName() {
        return templetFileName;
    }

    public void setTempletFileName(String templetFileName) {
        this.templetFileName = templetFileName;
    }

    public int getTempletFileSize() {
        return templetFileSize;
    }

    public void setTempletFileSize(int templetFileSize) {
        this.templetFileSize = templetFileSize;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
