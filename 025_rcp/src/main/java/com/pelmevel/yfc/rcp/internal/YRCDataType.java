package com.pelmevel.yfc.rcp.internal;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Data type of a field: the most decimal digits its numbers show.</DD>
 * </DL>
 */
public class YRCDataType {

	/**
	 * Stored as given with no range check.
	 */
	private int decimalDigits;

	public YRCDataType(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}
}
