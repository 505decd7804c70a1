/*
 * Carries one page of records plus the paging counters that describe it: the outer object holds
 * counts and page indexes, and the nested RecordListBean holds one entry per list element. Nothing
 * here computes or checks a value; every getter returns exactly what the matching setter last
 * stored, or the Java default of 0, false or null. A caller fills the outer fields and the list,
 * then reads them back, with no required order between the setters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

public class AuditQaEntity {
    /**
     * The seven int counters are stored as given: no setter checks one against another, so a
     * currentPage of 5 with a pageCount of 3, or an endPageIndex below beginPageIndex, is kept
     * unchanged. Since they are primitives, an unset counter reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int beginPageIndex;
    private int countResultMap;
    private int currentPage;
    private int endPageIndex;
    private int numPerPage;
    private int pageCount;
    private int totalCount;

    public int getBeginPageIndex() {
        return beginPageIndex;
    }

    public void setBeginPageIndex(int beginPageIndex) {
        this.beginPageIndex = beginPageIndex;
    }

    public int getCountResultMap() {
        return countResultMap;
    }

    public void setCountResultMap(int countResultMap) {
        this.countResultMap = countResultMap;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public void setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns null until setRecordList is called, so callers iterating the result must handle that
     * case as well as an empty list.
     */
    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * Stores the reference passed in, not a copy, so later changes to that list by the caller show
     * through getRecordList.
     */
    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * Declared after its accessors; in Java the order of fields within a class does not affect
     * access, so the getter and setter above still use it.
     */
    private List<RecordListBean> recordList;


    /**
     * Static nested class, so an entry can be created on its own without an AuditQaEntity
     * instance; it is a flat holder of one entry's fields with no logic linking them.
     */
    public static class RecordListBean {
        /**
         * productId and qaProductId are separate fields with separate accessors; setting one
         * leaves the other unchanged.
         */
        private int productId;
        private String aContent;
        private String aCreatedDate;
        private String aPic1;
        private String aPic2;
        private String aType;
        private int aUserId;
        private String aUserLogo;
        private String aUserMobile;
        private String aUserName;
        private String aUserTitle;
        private String qContent;
        private String qCreatedDate;
        /**
         * qDeadline is a String and qLongDeadline a long; they are independent, so updating one
         * never updates the other, and the long can hold values beyond the int range used by the
         * other numeric fields.
         */
        private String qDeadline;
        private String qPic1;
        private String qPic2;
        private int qUserId;
        private String qUserLogo;
        private String qUserName;
        private int qaProductId;
        private int version;
        private long qLongDeadline;
        private int advisorAuditState;
        /**
         * The boolean field isAssign is read through isIsAssign and written through setIsAssign;
         * under JavaBeans naming that pair defines a property called isAssign.
         */
        private boolean isAssign;
        private int count;
        private String language;
        private int totalStatus;
        private int voiceSec;


        /**
         * Under JavaBeans naming, getters such as getAContent, whose name has two capitals after
         * get, define a property spelled AContent rather than the field name aContent, so a tool
         * mapping by bean property name sees that spelling.
         */
        public String getAContent() {
            return aContent;
        }

        public void setAContent(String aContent) {
            this.aContent = aContent;
        }

        public String getACreatedDate() {
            return aCreatedDate;
        }

        public void setACreatedDate(String aCreatedDate) {
            this.aCreatedDate = aCreatedDate;
        }

        public String getAPic1() {
            return aPic1;
        }

        public void setAPic1(String aPic1) {
            this.aPic1 = aPic1;
        }

        public String getAPic2() {
            return aPic2;
        }

        public void setAPic2(String aPic2) {
            this.aPic2 = aPic2;
        }

        public String getAType() {
            return aType;
        }

        public void setAType(String aType) {
            this.aType = aType;
        }

        public int getAUserId() {
            return aUserId;
        }

        public void setAUserId(int aUserId) {
            this.aUserId = aUserId;
        }

        public String getAUserLogo() {
            return aUserLogo;
        }

        public void setAUserLogo(String aUserLogo) {
            this.aUserLogo = aUserLogo;
        }

        public String getAUserMobile() {
            return aUserMobile;
        }

        public void setAUserMobile(String aUserMobile) {
            this.aUserMobile = aUserMobile;
        }

        public String getAUserName() {
            return aUserName;
        }

        public void setAUserName(String aUserName) {
            this.aUserName = aUserName;
        }

        public String getAUserTitle() {
            return aUserTitle;
        }

        public void setAUserTitle(String aUserTitle) {
            this.aUserTitle = aUserTitle;
        }


        public String getQContent() {
            return qContent;
        }

        public void setQContent(String qContent) {
            this.qContent = qContent;
        }

        public String getQCreatedDate() {
            return qCreatedDate;
        }

        public void setQCreatedDate(String qCreatedDate) {
            this.qCreatedDate = qCreatedDate;
        }

        public String getQDeadline() {
            return qDeadline;
        }

        public void setQDeadline(String qDeadline) {
            this.qDeadline = qDeadline;
        }

        public String getQPic1() {
            return qPic1;
        }

        public void setQPic1(String qPic1) {
            this.qPic1 = qPic1;
        }

        public String getQPic2() {
            return qPic2;
        }

        public void setQPic2(String qPic2) {
            this.qPic2 = qPic2;
        }

        public int getQUserId() {
            return qUserId;
        }

        public void setQUserId(int qUserId) {
            this.qUserId = qUserId;
        }

        public String getQUserLogo() {
            return qUserLogo;
        }

        public void setQUserLogo(String qUserLogo) {
            this.qUserLogo = qUserLogo;
        }

        public String getQUserName() {
            return qUserName;
        }

        public void setQUserName(String qUserName) {
            this.qUserName = qUserName;
        }

        public int getQaProductId() {
            return qaProductId;
        }

        public void setQaProductId(int qaProductId) {
            this.qaProductId = qaProductId;
        }


        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVoiceSec() {
            return voiceSec;
        }

        public void setVoiceSec(int voiceSec) {
            this.voiceSec = voiceSec;
        }

        public long getQLongDeadline() {
            return qLongDeadline;
        }

        public void setQLongDeadline(long qLongDeadline) {
            this.qLongDeadline = qLongDeadline;
        }

        public int getAdvisorAuditState() {
            return advisorAuditState;
        }

        public void setAdvisorAuditState(int advisorAuditState) {
            this.advisorAuditState = advisorAuditState;
        }

        public boolean isIsAssign() {
            return isAssign;
        }

        public void setIsAssign(boolean isAssign) {
            this.isAssign = isAssign;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * count, totalStatus and voiceSec are plain ints like the rest, so each reads 0 until its
         * setter runs.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTotalStatus() {
            return totalStatus;
        }

        public void setTotalStatus(int totalStatus) {
            this.totalStatus = totalStatus;
        }
    }
}
