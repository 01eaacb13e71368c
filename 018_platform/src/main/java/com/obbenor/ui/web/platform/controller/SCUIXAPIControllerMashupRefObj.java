/*
 * Holds one mashup reference from controller metadata, with string settings that default to empty,
 * and orders references by numeric call sequence. setCallSequence keeps the text and its parsed
 * int together, and compareTo puts references with a sequence first in ascending order and those
 * without after them.
 */
package com.obbenor.ui.web.platform.controller;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

/**********************************************************************************************
 * The Class is the representation of mashup element in the Controller Metadata file.
 * 
 ********************************************************************************************/

public class SCUIXAPIControllerMashupRefObj implements
		Comparable<SCUIXAPIControllerMashupRefObj> {

	private String mashupRefId = "";

	private String mashupId = "";

	private String permissionId = "";

	private String callSequence = "";

	private String endPoint = "";

	private String paginationStrategy = "";

	private String pageSize = "";

	private String pageSizeType = "";

	/**
	 * Parsed form of callSequence; it stays 0 until a non-void call sequence is set and keeps its
	 * old value when a void one is set afterwards.
	 */
	private int sequence;

	public String getPaginationStrategy() {
		return paginationStrategy;
	}

	public void setPaginationStrategy(String paginationStrategy) {
		this.paginationStrategy = paginationStrategy;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getMashupRefId() {
		return mashupRefId;
	}

	public void setMashupRefId(String mashupRefId) {
		this.mashupRefId = mashupRefId;
	}

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	public String getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}

	public String getCallSequence() {
		return callSequence;
	}

	public void setCallSequence(String callSequence) {
		this.callSequence = callSequence;
		if (!SCUIUtils.isVoid(callSequence)) {
			// Text that is not a whole number makes parseInt throw NumberFormatException, after
			// callSequence has already been assigned.
			this.sequence = Integer.parseInt(callSequence);
		}
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getPageSizeType() {
		return pageSizeType;
	}

	public void setPageSizeType(String pageSizeType) {
		this.pageSizeType = pageSizeType;
	}

	@Override
	public int compareTo(SCUIXAPIControllerMashupRefObj o) {
		if (SCUIUtils.isVoid(o)) {
			return 1;
		}
		if (!SCUIUtils.isVoid(this.callSequence)) {
			// An entry without a call sequence sorts after this one.
			if (SCUIUtils.isVoid(o.getCallSequence())) {
				return -1;
			}
			// Numeric comparison means 2 sorts before 10, where comparing the strings would not.
			int other = o.sequence;
			if (this.sequence > other) {
				return 1;
			} else if (this.sequence < other) {
				return -1;
			} else {
				return 0;
			}

		} else {
			// Here this entry has no call sequence, so it sorts after any entry that has one and
			// ties with one that has none.
			if (SCUIUtils.isVoid(this.callSequence)
					&& SCUIUtils.isVoid(o.getCallSequence())) {
				return 0;
			}
			if (!SCUIUtils.isVoid(this.callSequence)) {
				return -1;
			} else {
				return 1;
			}
		}

	}

	@Override
	public boolean equals(Object obj) {
		SCUIXAPIControllerMashupRefObj mashupRefobj = null;
		if (SCUIUtils.isVoid(obj))
			return false;
		if (obj instanceof SCUIXAPIControllerMashupRefObj) {
			mashupRefobj = (SCUIXAPIControllerMashupRefObj) obj;
		} else {
			return false;
		}

		// Two references with the same mashupRefId are equal; otherwise only the same instance is.
		if (SCUIUtils.equals(this.mashupRefId, mashupRefobj.getMashupRefId())) {
			return true;
		}

		return super.equals(obj);
	}

}
