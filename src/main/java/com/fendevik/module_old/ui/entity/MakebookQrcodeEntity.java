/*
 * Describes one template together with the list of serve options offered for it. The outer bean
 * holds the template's id, version, type code, names, image, QR, effect and template URLs, file
 * name and size, and free text. Each entry of assistTempletServes is an AssistTempletServesBean
 * with its own id, source, serve id, code, name, URL, deal and retail price and sequence number.
 * Accessors store and return values as given, with no validation or copying.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

public class MakebookQrcodeEntity {
    /**
     * assistTempletId : 11
     * typeCode : qr
     * templetName : 辅助导图链接
     * remark : 说明制作好的二维码用于粘在宣传册或印刷在广告牌上面的时候，粉丝通过扫一扫二维码链接时就可以登陆阅读辅助导图
     * templetFileName : 微信小程序审核指南.pdf
     * templetFileSize : 221877
     * sample : 二维码的样貌，当用户点击二维码的时候跳转到阅读链接，如果只是PDF格式，则在用户点击二维码之后出现一个长按保存文件并转发给好友的按钮，如果时视频格式，则还附加赠送两个文字格式文件
     * description : 二维码
     */

    private int assistTempletId;
    /**
     * Version is not in the sample block; when unset it reads as 0.
     */
    private int version;
    private String typeCode;
    private String templetName;
    private String coverImg;
    private String remark;
    private String qrcodeUrl;
    /**
     * The effect URL and the serve list are the fields this bean has beyond BookTypeEntity.
     */
    private String effectUrl;
    private String templetUrl;
    private String templetFileName;
    /**
     * Held as an int, so file sizes above 2147483647 cannot be stored; the sample shows 221877.
     */
    private int templetFileSize;
    private String sample;
    private String description;
    /**
     * Null until set, so a caller iterating it should handle null as well as an empty list.
     */
    private List<AssistTempletServesBean> assistTempletServes;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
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

    public List<AssistTempletServesBean> getAssistTempletServes() {
        // Returns the stored list itself, so adding or removing entries through it changes this
        // entity.
        return assistTempletServes;
    }

    public void setAssistTempletServes(List<AssistTempletServesBean> assistTempletServes) {
        this.assistTempletServes = assistTempletServes;
    }

    /**
     * One serve option attached to the template; the nested class is static, so it can be created
     * without an outer instance.
     */
    public static class AssistTempletServesBean {
        /**
         * assistTempletServeId : 19
         * serveFrom : app
         * serveId : 11
         * serveCode
         * serveName : 普通二维码
         * dealPrice : 0
         * retailPrice : 0
         * seqNum : 0
         */

        private int assistTempletServeId;
        /**
         * The source is a free string with sample value app; no fixed set of values is enforced.
         */
        private String serveFrom;
        /**
         * Distinct from assistTempletServeId; the sample gives 11 against 19, so the two ids are
         * separate numbers.
         */
        private int serveId;
        /**
         * serveCode and serveUrl have no sample value; unset, they stay null.
         */
        private String serveCode;
        private String serveName;
        private String serveUrl;
        /**
         * Prices are doubles with sample value 0; as binary floating point, 19.9 is stored
         * inexactly, so comparing or summing prices may need rounding.
         */
        private double dealPrice;
        private double retailPrice;
        /**
         * Sequence number with sample value 0; nothing here sorts entries by it, so any ordering
         * is up to the caller.
         */
        private int seqNum;

        public int getAssistTempletServeId() {
            return assistTempletServeId;
        }

        public void setAssistTempletServeId(int assistTempletServeId) {
            this.assistTempletServeId = assistTempletServeId;
        }

        public String getServeFrom() {
            return serveFrom;
        }

        public void setServeFrom(String serveFrom) {
            this.serveFrom = serveFrom;
        }

        public String getServeCode() {
            return serveCode;
        }

        public void setServeCode(String serveCode) {
            this.serveCode = serveCode;
        }

        public int getServeId() {
            return serveId;
        }

        public void setServeId(int serveId) {
            this.serveId = serveId;
        }

        public String getServeName() {
            return serveName;
        }

        public void setServeName(String serveName) {
            this.serveName = serveName;
        }

        public String getServeUrl() {
            return serveUrl;
        }

        public void setServeUrl(String serveUrl) {
            this.serveUrl = serveUrl;
        }

        public double getDealPrice() {
            return dealPrice;
        }

        public void setDealPrice(double dealPrice) {
            this.dealPrice = dealPrice;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public int getSeqNum() {
            return seqNum;
        }

        public void setSeqNum(int seqNum) {
            this.seqNum = seqNum;
        }
    }
}
