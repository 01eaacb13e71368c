package com.pelmevel.yfc.dblayer;

/**
 * One value a query binds, with the data type it is bound as ("String", "Long", "Double",
 * "Timestamp", or the data type a caller names).
 */
public class YFCAttrType {

	/**
	 * Both fields are final, so one instance can be shared by builders and their copies.
	 */
	public final Object value;
	public final String type;

	public YFCAttrType(Object value, String type) {
		this.value = value;
		this.type = type;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
