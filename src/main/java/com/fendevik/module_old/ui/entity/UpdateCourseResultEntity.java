/*
 * Mutable pair of two int ids behind plain accessors; both read 0 until set.
 */
package com.fendevik.module_old.ui.entity;

public class UpdateCourseResultEntity {

	private int appId;
	private int liveId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}
}
