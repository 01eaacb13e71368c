/*
 * Holds plain settings for common search fields: whether they are required, a type, a label and
 * two refresh flags, with no logic beyond getters and setters.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class CommonFields {
	
    /**
     * Until set, the flags are false and the strings are null.
     */
    private boolean commonFieldsReqd;
	private String type;
	private String labelString;
	private boolean refreshOnDocumentType;
	private boolean refreshOnEnterprise ;
	
	/**
	 * @return Returns the labelString.
	 */
	public String getLabelString() {
		return labelString;
	}
	
	/**
	 * @param labelString The labelString to set.
	 */
	public void setLabelString(String labelString) {
		this.labelString = labelString;
	}

	
	public String gettype() {
		return type;
	}

	
	public void settype(String orgtype) {
		this.type = orgtype;
	}
	
	/**
	 * @return Returns the refreshOnDocumentType.
	 */
	public boolean isRefreshOnDocumentType() {
		return refreshOnDocumentType;
	}

	
	public void setRefreshOnDocumentType(boolean refreshOnDocumentType) {
		this.refreshOnDocumentType = refreshOnDocumentType;
	}

	
	public boolean isRefreshOnEnterprise() {
		return refreshOnEnterprise;
	}

	
	public void setRefreshOnEnterprise(boolean refreshOnEnterprise) {
		this.refreshOnEnterprise = refreshOnEnterprise;
	}
	
	/**
	 * @return Returns the commonFieldsReqd.
	 */
	public boolean isCommonFieldsReqd() {
		return this.commonFieldsReqd;
	}
	
	/**
	 * @param newVal The commonFieldsReqd to set.
	 */
	public void setCommonFieldsReqd(boolean newVal) {
		this.commonFieldsReqd = newVal;
	}
}
