/*
 * Carries the description of one template record: a numeric id and version, a type code, names,
 * image and file URLs, a file name and size, and free-text sample, remark and description. Every
 * accessor reads or writes a single field with no checks, so values arrive exactly as a caller or
 * mapper sets them. Its fields overlap with MakebookQrcodeEntity, which adds an effect URL and a
 * list of serve entries.
 */
package com.fendevik.module_old.ui.entity;

public class BookTypeEntity {
    /**
     * assistTempletId : 30
     * typeCode : pdf
     * templetName : 辅助导图链接
     * templetFileName : 微信小程序审核指南.pdf
     * templetFileSize : 221877
     * sample : 二维码的样貌，当用户点击二维码的时候跳转到阅读链接，如果只是PDF格式，则在用户点击二维码之后出现一个长按保存文件并转发给好友的按钮，如果时视频格式，则还附加赠送两个文字格式文件
     * remark : 说明制作好的二维码用于粘在宣传册或印刷在广告牌上面的时候，粉丝通过扫一扫二维码链接时就可以登陆阅读辅助导图
     * description : 二维码
     */

    private int assistTempletId;
    /**
     * The sample value is pdf while MakebookQrcodeEntity's sample shows qr; the code is a free
     * string and no fixed set of values is enforced here.
     */
    private String typeCode;
    private String templetName;
    private String coverImg;
    private String qrcodeUrl;
    private String templetUrl;
    private String templetFileName;
    /**
     * Held as an int, so sizes above 2147483647 cannot be stored; the sample shows 221877.
     */
    private int templetFileSize;
    private String sample;
    private String remark;
    private String description;
    /**
     * Defaults to 0 when never set, like the other int fields, so 0 cannot be told apart from a
     * missing value.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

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

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
