/*
 * Mutable trio of an int id, a name string and an int count, each behind a plain getter and
 * setter; nothing limits count or ties it to the id.
 */
package com.fendevik.module_old.ui.entity;

public class ReaderPurLabelTop5Entity {
	private int purLableId;
	private String purLableName;
	private int count;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPurLableId() {
		return purLableId;
	}
	public void setPurLableId(int purLableId) {
		this.purLableId = purLableId;
	}
	public String getPurLableName() {
		return purLableName;
	}
	public void setPurLableName(String purLableName) {
		this.purLableName = purLableName;
	}
	
}
