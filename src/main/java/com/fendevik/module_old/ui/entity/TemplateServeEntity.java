/*
 * Serializable mutable bean holding string identifiers, a name and a link, two double prices and
 * an int ordering value, each behind a plain getter and setter with no checks.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class TemplateServeEntity implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization treats differently compiled forms of this class as
	 * compatible; a field added later is left at its default value when older data is read, rather
	 * than failing.
	 */
	private static final long serialVersionUID = 1L;
	private int assistTempletServeId;
	private String serveFrom;
	private String serveCode;
	private String serveId;
	private String serveName;
	private String serveUrl;
	/**
	 * Prices are doubles, so values such as 0.1 are binary approximations; nothing here relates
	 * dealPrice to retailPrice.
	 */
	private double dealPrice;
	private double retailPrice;
	/**
	 * seqNum is only stored; sorting by it is up to callers.
	 */
	private int seqNum;

	public int getAssistTempletServeId() {
		return assistTempletServeId;
	}

	public void setAssistTempletServeId(int assistTempletServeId) {
		this.assistTempletServeId = assistTempletServeId;
	}

	public String getServeFrom() {
		return serveFrom;
	}

	public void setServeFrom(String serveFrom) {
		this.serveFrom = serveFrom;
	}

	public String getServeCode() {
		return serveCode;
	}

	public void setServeCode(String serveCode) {
		this.serveCode = serveCode;
	}

	public String getServeId() {
		return serveId;
	}

	public void setServeId(String serveId) {
		this.serveId = serveId;
	}

	public String getServeName() {
		return serveName;
	}

	public void setServeName(String serveName) {
		this.serveName = serveName;
	}

	public String getServeUrl() {
		return serveUrl;
	}

	public void setServeUrl(String serveUrl) {
		this.serveUrl = serveUrl;
	}

	public double getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(double dealPrice) {
		this.dealPrice = dealPrice;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

}
