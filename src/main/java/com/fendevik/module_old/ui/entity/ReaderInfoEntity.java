/*
 * Mutable bean of five int identifiers or counters and four strings, each exposed through a plain
 * getter and setter with no validation or cross-field logic. Unset ints read as 0 and unset
 * strings as null, so callers cannot tell an absent value from a real 0.
 */
package com.fendevik.module_old.ui.entity;

public class ReaderInfoEntity {  
	private int officialAccountsId;

	private int adviserId;

	private int userId;
	private String nickName;
	private String headPic;

	/**
	 * Dates are kept as raw strings; no parsing or format check happens here, so any text is
	 * stored exactly as given.
	 */
	private String lastBrowseDate;

	private int beforeTime;

	private int channelId;
	private String lastModifiedDate;

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getOfficialAccountsId() {
		return officialAccountsId;
	}

	public void setOfficialAccountsId(int officialAccountsId) {
		this.officialAccountsId = officialAccountsId;
	}

	public int getAdviserId() {
		return adviserId;
	}

	public void setAdviserId(int adviserId) {
		this.adviserId = adviserId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getLastBrowseDate() {
		return lastBrowseDate;
	}

	public void setLastBrowseDate(String lastBrowseDate) {
		this.lastBrowseDate = lastBrowseDate;
	}

	public int getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(int beforeTime) {
		this.beforeTime = beforeTime;
	}

	
}
