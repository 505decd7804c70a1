/*
 * Holds one product record as plain data: scalar fields for identity, merchant, display flags,
 * video and sale window, plus a list of specifications, a list of labels and one type object,
 * whose classes are nested here as static members. No method computes or checks anything, since
 * each one only reads or writes one field. Fields that are never set keep Java defaults (0, false,
 * null). Lists and nested objects go in and out by reference, so a caller that changes a list it
 * got from a getter changes this entity too.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品实体类
 */
public class ProductInfoEntity implements Serializable {

    /**
     * Java serialization compares this number with the one stored in a serialized stream, so
     * changing it makes instances that were already serialized fail to deserialize with
     * InvalidClassException. Adding or removing fields while keeping it at 1L keeps old streams
     * readable, with missing fields read as defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is an int, so a record that never had it set reads 0 rather than null.
     */
    private int createdUser;
    /**
     * All dates in this class are kept as raw strings, and nothing here parses them or checks
     * their format.
     */
    private String createdDate;
    private int productId;
    private String productName;
    private int productTypeId;
    private String productTypeCode;
    private int merchantId;
    private String merchantName;
    private String coverImg;
    /**
     * This stays null until setSpecification is called, so callers must handle null as well as an
     * empty list.
     */
    private List<SpecificationInfoEntity> specification;
    private boolean qrcodeFree;
    /**
     * The accessors are isVirtual() and setVirtual(), so bean-style tools see a property named
     * "virtual", while anything that reads fields directly sees "isVirtual". Renaming either side
     * changes which name each kind of tool sees.
     */
    private boolean isVirtual;
    /**
     * This object is separate from productTypeId and productTypeCode above, and no setter copies
     * one into the other, so they can disagree unless the code that fills them keeps them matched.
     */
    private ProductTypeInfoEntity productTypeDto;  //商品分类
    private boolean memberFree;   //是否会员免费
    private boolean askMoreFree;  //是否提问免费
    private boolean hasShowCase;   //是否有微商城
    /**
     * Each label also carries its own productId, and nothing here checks that it matches this
     * product's productId.
     */
    private List<ProductLabelInfoEntity> productLabels; //商品标签列表
    private boolean display; //产品是否显示
    private boolean showGuess;  //显示猜你喜欢
    private boolean showRecommend;  //显示现在流行
    private boolean showComment;   //显示达人说
    /**
     * Like the other show flags, this defaults to false until it is set.
     */
    private boolean showProlist;

    /**
     * The accessors are isHasVideo() and setHasVideo(), so the bean property name is "hasVideo"
     * while the field name is "isHasVideo".
     */
    private boolean isHasVideo;  //产品是否有视频
    /**
     * None of the video fields below is tied to the isHasVideo flag, so setting the flag to false
     * leaves the URL, state, id and type as they were.
     */
    private String videoUrl;  //视频链接地址
    private int videoState;   //视频状态
    private int videoId;      //视频ID
    private int videoType;    //视频类型

    /**
     * Both sale dates are free strings, and nothing here checks that the start comes before the
     * end or that either one is present.
     */
    private String saleEndDate;   //产品上下架时间日期
    private String saleStartDate;

    /**
     * The accessors isSuper()/setSuper() and isSelect()/setSelect() give bean property names
     * "super" and "select", which differ from the field names.
     */
    private boolean isSuper;   //是否是超级产品
    private boolean isSelect;   //是否被选中

    public int getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(int createdUser) {
        this.createdUser = createdUser;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * This returns the stored list itself, not a copy, so adding to or removing from the result
     * changes this product's specifications.
     */
    public List<SpecificationInfoEntity> getSpecification() {
        return specification;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through this entity, and passing null clears it.
     */
    public void setSpecification(List<SpecificationInfoEntity> specification) {
        this.specification = specification;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public boolean isQrcodeFree() {
        return qrcodeFree;
    }

    public void setQrcodeFree(boolean qrcodeFree) {
        this.qrcodeFree = qrcodeFree;
    }

    public ProductTypeInfoEntity getProductTypeDto() {
        return productTypeDto;
    }

    public void setProductTypeDto(ProductTypeInfoEntity productTypeDto) {
        this.productTypeDto = productTypeDto;
    }

    public boolean isMemberFree() {
        return memberFree;
    }

    public void setMemberFree(boolean memberFree) {
        this.memberFree = memberFree;
    }

    public boolean isAskMoreFree() {
        return askMoreFree;
    }

    public void setAskMoreFree(boolean askMoreFree) {
        this.askMoreFree = askMoreFree;
    }

    public boolean isHasShowCase() {
        return hasShowCase;
    }

    public void setHasShowCase(boolean hasShowCase) {
        this.hasShowCase = hasShowCase;
    }

    public List<ProductLabelInfoEntity> getProductLabels() {
        return productLabels;
    }

    public void setProductLabels(List<ProductLabelInfoEntity> productLabels) {
        this.productLabels = productLabels;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isShowGuess() {
        return showGuess;
    }

    public void setShowGuess(boolean showGuess) {
        this.showGuess = showGuess;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public boolean isShowComment() {
        return showComment;
    }

    public void setShowComment(boolean showComment) {
        this.showComment = showComment;
    }

    public boolean isShowProlist() {
        return showProlist;
    }

    public void setShowProlist(boolean showProlist) {
        this.showProlist = showProlist;
    }

    public boolean isHasVideo() {
        return isHasVideo;
    }

    public void setHasVideo(boolean isHasVideo) {
        this.isHasVideo = isHasVideo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public void setSaleEndDate(String saleEndDate) {
        this.saleEndDate = saleEndDate;
    }

    public String getSaleStartDate() {
        return saleStartDate;
    }

    public void setSaleStartDate(String saleStartDate) {
        this.saleStartDate = saleStartDate;
    }

    public boolean isSuper() {
        return isSuper;
    }

    public void setSuper(boolean isSuper) {
        this.isSuper = isSuper;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * 商品标签
     */
    public static class ProductLabelInfoEntity implements Serializable {

        /**
         * Each nested class has its own serialVersionUID, and changing it affects only streams
         * that hold instances of that class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * This is a separate copy of the owning product's id, kept per label, and it is not filled
         * from the enclosing ProductInfoEntity.
         */
        private int productId;
        /**
         * The three label kinds (pro, dep, pur) each pair an int id with a name, and no setter
         * keeps an id and its name in step.
         */
        private int proLabelId;
        private String proLabelName;
        private int depLabelId;
        private String depLabelName;
        private int purLabelId;
        private String purLabelName;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getProLabelId() {
            return proLabelId;
        }

        public void setProLabelId(int proLabelId) {
            this.proLabelId = proLabelId;
        }

        public String getProLabelName() {
            return proLabelName;
        }

        public void setProLabelName(String proLabelName) {
            this.proLabelName = proLabelName;
        }

        public int getDepLabelId() {
            return depLabelId;
        }

        public void setDepLabelId(int depLabelId) {
            this.depLabelId = depLabelId;
        }

        public String getDepLabelName() {
            return depLabelName;
        }

        public void setDepLabelName(String depLabelName) {
            this.depLabelName = depLabelName;
        }

        public int getPurLabelId() {
            return purLabelId;
        }

        public void setPurLabelId(int purLabelId) {
            this.purLabelId = purLabelId;
        }

        public String getPurLabelName() {
            return purLabelName;
        }

        public void setPurLabelName(String purLabelName) {
            this.purLabelName = purLabelName;
        }
    }

    /**
     * 产品分类
     */
    public static class ProductTypeInfoEntity implements Serializable {

        /**
         * Changing this value breaks deserialization of previously stored type objects, including
         * those inside serialized products.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        /**
         * As an int, an unset parent id reads 0, and nothing in this class treats 0 or any other
         * value specially.
         */
        private int parentTypeId;
        private String typeCode;
        private String typeName;
        /**
         * The code does not restrict this string to any fixed set of values.
         */
        private String typeCategory;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentTypeId() {
            return parentTypeId;
        }

        public void setParentTypeId(int parentTypeId) {
            this.parentTypeId = parentTypeId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeCategory() {
            return typeCategory;
        }

        public void setTypeCategory(String typeCategory) {
            this.typeCategory = typeCategory;
        }
    }

    /**
     * 产品规格信息
     */
    public static class SpecificationInfoEntity implements Serializable {

        /**
         * This uid is kept separate from the product's, so changing it breaks only streams that
         * hold specification objects.
         */
        private static final long serialVersionUID = 1L;

        /**
         * productId is stored again on each specification, and nothing checks that it matches the
         * product in whose list it sits.
         */
        private int specificationId;
        private int productId;
        /**
         * The four price fields are plain doubles, stored as given with no rounding or currency
         * scale and no checked relation between them.
         */
        private double dealPrice;
        private double advisePrice;
        private double retailPrice;
        /**
         * stock and sold are independent counters, so setting one never adjusts the other and
         * nothing stops either from going negative.
         */
        private long stock;
        private long sold;
        /**
         * The accessors isBuy()/setBuy() make the bean property name "buy" rather than "isBuy".
         */
        private boolean isBuy;
        private boolean stockDefault;
        private double spreadPrice;
        /**
         * This is only stored and read back here, and no method compares or increments it.
         */
        private int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getSpecificationId() {
            return specificationId;
        }

        public void setSpecificationId(int specificationId) {
            this.specificationId = specificationId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public double getDealPrice() {
            return dealPrice;
        }

        public void setDealPrice(double dealPrice) {
            this.dealPrice = dealPrice;
        }

        public double getAdvisePrice() {
            return advisePrice;
        }

        public void setAdvisePrice(double advisePrice) {
            this.advisePrice = advisePrice;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public void setBuy(boolean isBuy) {
            this.isBuy = isBuy;
        }

        public long getStock() {
            return stock;
        }

        public void setStock(long stock) {
            this.stock = stock;
        }

        public long getSold() {
            return sold;
        }

        public void setSold(long sold) {
            this.sold = sold;
        }

        public boolean isStockDefault() {
            return stockDefault;
        }

        public void setStockDefault(boolean stockDefault) {
            this.stockDefault = stockDefault;
        }

        public double getSpreadPrice() {
            return spreadPrice;
        }

        public void setSpreadPrice(double spreadPrice) {
            this.spreadPrice = spreadPrice;
        }
    }

}
