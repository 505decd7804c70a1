/*
 * Mutable pair of an int count and a name string behind plain accessors; when unset, they read as
 * 0 and null.
 */
package com.fendevik.module_old.ui.entity;

public class ResScanEntity {
	private int scanCount;
	private String sceneName;

	public int getScanCount() {
		return scanCount;
	}

	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

}
