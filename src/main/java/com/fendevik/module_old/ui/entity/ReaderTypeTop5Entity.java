/*
 * Mutable trio of an int id, a name string and an int count, shaped like ReaderPurLabelTop5Entity
 * but with its own field names; setters store values unchecked.
 */
package com.fendevik.module_old.ui.entity;

public class ReaderTypeTop5Entity {
	private int proLableId;
	private String proLableName;
	private int count;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getProLableId() {
		return proLableId;
	}
	public void setProLableId(int proLableId) {
		this.proLableId = proLableId;
	}
	public String getProLableName() {
		return proLableName;
	}
	public void setProLableName(String proLableName) {
		this.proLableName = proLableName;
	}
}
