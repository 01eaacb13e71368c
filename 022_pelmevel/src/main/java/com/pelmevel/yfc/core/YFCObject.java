package com.pelmevel.yfc.core;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Base class of the YFC helper classes: void and null checks and an equality test that accept
 * null operands. The checks follow YFCCommon, so a blank String is void.
 */
public class YFCObject {

	/**
	 * Null or, for a String, blank after trimming.
	 */
	public static boolean isVoid(Object o) {
		return YFCCommon.isVoid(o);
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	/**
	 * Two void operands are equal, so null equals "" here.
	 */
	public static boolean equals(Object op1, Object op2) {
		return YFCCommon.equals(op1, op2);
	}

	/** Numbers compare by value, whatever their types (a mode of 0 equals 0L). */
	public static boolean equals(double op1, double op2) {
		// With ==, NaN never equals anything, itself included. Longs beyond 2^53 may look equal
		// once widened to double.
		return op1 == op2;
	}

	/**
	 * Writes a debug statement when its level is within the debug level in use (YFCCommon.debug).
	 */
	public static void debugStmt(int level, String message) {
		// A statement is written only when its level is at most YFCCommon.debug, so lower levels
		// appear more often.
		if (level <= YFCCommon.debug) {
			YFCLogCategory.instance(YFCObject.class).debug(message);
		}
	}
}
