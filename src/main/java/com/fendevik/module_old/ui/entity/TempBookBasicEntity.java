/*
 * Mutable bean describing one scene record: ints, strings, two nested single-object beans and a
 * list of nested message beans, each reached through plain getters and setters. The nested classes
 * are static, so they are created on their own and attached with setQrcodeLabelDto, setQrcodeStyle
 * and setMessages. No method copies, validates or links values, so the sceneId stored at the top
 * level, in the label bean and in the style bean can disagree, and keeping them equal is up to the
 * code that fills the object.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

public class TempBookBasicEntity {
	/**
	 * version is a plain int; nothing here increments or compares it, so it changes only when
	 * setVersion is called.
	 */
	private int version;
	/**
	 * createdDate is stored as unparsed text.
	 */
	private String createdDate;
	private int sceneId;
	private int materialLibId;
	private String sceneName;
	private String description;
	private String qrcodeUrl;
	private int channelPartyId;
	private int accountSettingId;
	private String channelName;
	/**
	 * sceneCode defaults to 0 when unset, which cannot be told apart from a real code of 0.
	 */
	private int sceneCode;
	/**
	 * qrcodeLabelDto and qrcodeStyle are null until set, so a chain like
	 * getQrcodeStyle().getStyleType() throws NullPointerException on an object whose style was
	 * never assigned.
	 */
	private QrcodeLabelDtoBean qrcodeLabelDto;
	private int createdByUserLogin;
	private String createdUserRole;
	private QrcodeStyleBean qrcodeStyle;
	private String url;
	private int templetId;
	/**
	 * Null until setMessages is called; the getter and setter hand over the same list reference,
	 * so edits through either side are shared with this object.
	 */
	private List<MessagesBean> messages;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getMaterialLibId() {
		return materialLibId;
	}

	public void setMaterialLibId(int materialLibId) {
		this.materialLibId = materialLibId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public int getChannelPartyId() {
		return channelPartyId;
	}

	public void setChannelPartyId(int channelPartyId) {
		this.channelPartyId = channelPartyId;
	}

	public int getAccountSettingId() {
		return accountSettingId;
	}

	public void setAccountSettingId(int accountSettingId) {
		this.accountSettingId = accountSettingId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getSceneCode() {
		return sceneCode;
	}

	public void setSceneCode(int sceneCode) {
		this.sceneCode = sceneCode;
	}

	public QrcodeLabelDtoBean getQrcodeLabelDto() {
		return qrcodeLabelDto;
	}

	public void setQrcodeLabelDto(QrcodeLabelDtoBean qrcodeLabelDto) {
		this.qrcodeLabelDto = qrcodeLabelDto;
	}

	public int getCreatedByUserLogin() {
		return createdByUserLogin;
	}

	public void setCreatedByUserLogin(int createdByUserLogin) {
		this.createdByUserLogin = createdByUserLogin;
	}

	public String getCreatedUserRole() {
		return createdUserRole;
	}

	public void setCreatedUserRole(String createdUserRole) {
		this.createdUserRole = createdUserRole;
	}

	public QrcodeStyleBean getQrcodeStyle() {
		return qrcodeStyle;
	}

	public void setQrcodeStyle(QrcodeStyleBean qrcodeStyle) {
		this.qrcodeStyle = qrcodeStyle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTempletId() {
		return templetId;
	}

	public void setTempletId(int templetId) {
		this.templetId = templetId;
	}

	public List<MessagesBean> getMessages() {
		return messages;
	}

	public void setMessages(List<MessagesBean> messages) {
		this.messages = messages;
	}

	/**
	 * Label ids and names are separate fields, so setting proLabelId does not update proLabelName;
	 * a caller changing one must set the matching other.
	 */
	public static class QrcodeLabelDtoBean {

		
		private int sceneId;
		private int proLabelId;
		private int depLabelId;
		private int purLabelId;
		private String proLabelName;
		private String depLabelName;
		private String purLabelName;
		/**
		 * qrcodeLabelId is independent of the three label ids above and defaults to 0.
		 */
		private int qrcodeLabelId;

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

	/**
	 * Holds a style id, a style type int and its own sceneId; styleType takes any int, because no
	 * range is enforced.
	 */
	public static class QrcodeStyleBean {

	
		private int qrcodeStyleId;
		private int styleType;
		private int sceneId;
		public int getQrcodeStyleId() {
			return qrcodeStyleId;
		}
		public void setQrcodeStyleId(int qrcodeStyleId) {
			this.qrcodeStyleId = qrcodeStyleId;
		}
		public int getStyleType() {
			return styleType;
		}
		public void setStyleType(int styleType) {
			this.styleType = styleType;
		}
		public int getSceneId() {
			return sceneId;
		}
		public void setSceneId(int sceneId) {
			this.sceneId = sceneId;
		}

		
	}

	/**
	 * One entry of messages; its ids are ints except materialId, which is a String, so comparing
	 * it with an int id needs an explicit conversion.
	 */
	public static class MessagesBean {

		
		private int messageId;
		private int fromId;
		private String picUrl;
		private String url;
		private String title;
		private String typeCode;
		private String materialId;
		/**
		 * Booleans default to false, so an unset isDiscount or soundStatus reads the same as an
		 * explicit false.
		 */
		private boolean isDiscount;
		/**
		 * coverImg, posterPicUrl, picUrl and url are plain strings; no URL format is checked.
		 */
		private String coverImg;
		private String posterPicUrl;
		private String materialType;
		private boolean soundStatus;
		public int getMessageId() {
			return messageId;
		}
		public void setMessageId(int messageId) {
			this.messageId = messageId;
		}
		public int getFromId() {
			return fromId;
		}
		public void setFromId(int fromId) {
			this.fromId = fromId;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTypeCode() {
			return typeCode;
		}
		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}
		public String getMaterialId() {
			return materialId;
		}
		public void setMaterialId(String materialId) {
			this.materialId = materialId;
		}
		/**
		 * Under JavaBeans naming rules, isIsDiscount and setIsDiscount both map to the property
		 * name isDiscount, which matches the field name.
		 */
		public boolean isIsDiscount() {
			return isDiscount;
		}
		public void setIsDiscount(boolean isDiscount) {
			this.isDiscount = isDiscount;
		}
		public String getCoverImg() {
			return coverImg;
		}
		public void setCoverImg(String coverImg) {
			this.coverImg = coverImg;
		}
		public String getPosterPicUrl() {
			return posterPicUrl;
		}
		public void setPosterPicUrl(String posterPicUrl) {
			this.posterPicUrl = posterPicUrl;
		}
		public String getMaterialType() {
			return materialType;
		}
		public void setMaterialType(String materialType) {
			this.materialType = materialType;
		}
		public boolean isSoundStatus() {
			return soundStatus;
		}
		public void setSoundStatus(boolean soundStatus) {
			this.soundStatus = soundStatus;
		}
		
		
	}
}
