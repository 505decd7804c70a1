/*
 * Mutable holder for one string and two int values, each read and written only through its own
 * getter and setter; nothing validates or links the fields, and unset ints stay 0.
 */
package com.fendevik.module_old.ui.entity;

public class ReaderBuyTimeEntity {

 
	private String hourTime;
	
	
	private int nums;
	
	private int salesVolumn;


	public String getHourTime() {
		return hourTime;
	}


	public void setHourTime(String hourTime) {
		this.hourTime = hourTime;
	}


	public int getNums() {
		return nums;
	}


	public void setNums(int nums) {
		this.nums = nums;
	}


	public int getSalesVolumn() {
		return salesVolumn;
	}


	public void setSalesVolumn(int salesVolumn) {
		this.salesVolumn = salesVolumn;
	}

	
	
}
