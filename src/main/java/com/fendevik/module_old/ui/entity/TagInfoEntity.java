/*
 * Mutable pair of a name string and an int count, stored unchecked; unset values read as null and
 * 0.
 */
package com.fendevik.module_old.ui.entity;

public class TagInfoEntity {
	private String  tagName;
	private int topicNum;
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getTopicNum() {
		return topicNum;
	}
	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}
	
}
