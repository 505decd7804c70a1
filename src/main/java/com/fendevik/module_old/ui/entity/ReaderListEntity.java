/*
 * Carries one page of records plus paging numbers: seven int counters describe the page window and
 * totals, and a list holds instances of the nested static record class. All members are plain
 * fields behind getters and setters, so nothing computes or checks the paging values against each
 * other or against the list size; whoever fills the object must keep them consistent.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

public class ReaderListEntity {

	/**
	 * These paging ints are independent; for example, totalCount 45 with numPerPage 10 does not
	 * set pageCount to 5 here, and pageCount stays whatever was last assigned (0 by default).
	 */
	private int beginPageIndex;
	private int countResultMap;
	private int currentPage;
	private int endPageIndex;
	private int numPerPage;
	private int pageCount;
	private int totalCount;
	/**
	 * Null until setRecordList is called, so callers must check before iterating.
	 */
	private List<RecordListBean> recordList;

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
	 * Returns the stored list reference itself, so adding or removing through it changes this
	 * entity's contents.
	 */
	public List<RecordListBean> getRecordList() {
		return recordList;
	}

	/**
	 * Stores the caller's list reference without copying; later changes the caller makes to that
	 * list show up here.
	 */
	public void setRecordList(List<RecordListBean> recordList) {
		this.recordList = recordList;
	}

	/**
	 * Static nested, so it can be built without a ReaderListEntity instance; each instance is one
	 * row of recordList with ids, counts, location and profile strings, and two fields typed
	 * Object.
	 */
	public static class RecordListBean {

		private int depthId;
		private int depthName;
		private int majorId;
		private int majorName;
		private int orderNum;
		private int purposeId;
		private int purposeName;
		private int recieveName;
		private int scanLabelList;
		private String cityName;
		private String nickName;
		private String officialAccountName;
		private int officialAccountsId;
		/**
		 * payNum is a double, so amounts are binary approximations; summing 0.1 and 0.2 gives
		 * 0.30000000000000004, which matters if totals are compared exactly.
		 */
		private double payNum;
		private String picUrl;
		private int productCount;
		private String provinceName;
		private int scanNum;
		private String sex;
		private String userType;
		/**
		 * wechatUserId and officialAccountsId are ints defaulting to 0, so a row missing them
		 * looks like one with id 0.
		 */
		private int wechatUserId;
		/**
		 * buyLabel and scanLabel are typed Object, so any value, including a collection, a map or
		 * null, is accepted; callers must check the runtime type before casting.
		 */
		private Object buyLabel;
		private Object scanLabel;
		private String openId;
		/**
		 * createDate is a raw string with no parsing here.
		 */
		private String createDate;

		public int getDepthId() {
			return depthId;
		}

		public void setDepthId(int depthId) {
			this.depthId = depthId;
		}

		public int getDepthName() {
			return depthName;
		}

		public void setDepthName(int depthName) {
			this.depthName = depthName;
		}

		public int getMajorId() {
			return majorId;
		}

		public void setMajorId(int majorId) {
			this.majorId = majorId;
		}

		public int getMajorName() {
			return majorName;
		}

		public void setMajorName(int majorName) {
			this.majorName = majorName;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}

		public int getPurposeId() {
			return purposeId;
		}

		public void setPurposeId(int purposeId) {
			this.purposeId = purposeId;
		}

		public int getPurposeName() {
			return purposeName;
		}

		public void setPurposeName(int purposeName) {
			this.purposeName = purposeName;
		}

		public int getRecieveName() {
			return recieveName;
		}

		public void setRecieveName(int recieveName) {
			this.recieveName = recieveName;
		}

		public int getScanLabelList() {
			return scanLabelList;
		}

		public void setScanLabelList(int scanLabelList) {
			this.scanLabelList = scanLabelList;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getOfficialAccountName() {
			return officialAccountName;
		}

		public void setOfficialAccountName(String officialAccountName) {
			this.officialAccountName = officialAccountName;
		}

		public int getOfficialAccountsId() {
			return officialAccountsId;
		}

		public void setOfficialAccountsId(int officialAccountsId) {
			this.officialAccountsId = officialAccountsId;
		}

		public double getPayNum() {
			return payNum;
		}

		public void setPayNum(double payNum) {
			this.payNum = payNum;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public int getProductCount() {
			return productCount;
		}

		public void setProductCount(int productCount) {
			this.productCount = productCount;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public int getScanNum() {
			return scanNum;
		}

		public void setScanNum(int scanNum) {
			this.scanNum = scanNum;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public int getWechatUserId() {
			return wechatUserId;
		}

		public void setWechatUserId(int wechatUserId) {
			this.wechatUserId = wechatUserId;
		}

		/**
		 * Returns the stored Object as is; a cast to the wrong type fails at the caller with
		 * ClassCastException.
		 */
		public Object getBuyLabel() {
			return buyLabel;
		}

		public void setBuyLabel(Object buyLabel) {
			this.buyLabel = buyLabel;
		}

		public Object getScanLabel() {
			return scanLabel;
		}

		public void setScanLabel(Object scanLabel) {
			this.scanLabel = scanLabel;
		}

		public String getOpenId() {
			return openId;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}
}
