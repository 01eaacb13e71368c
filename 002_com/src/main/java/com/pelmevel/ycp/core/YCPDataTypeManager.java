package com.pelmevel.ycp.core;

import com.pelmevel.yfc.util.YFCDataTypeManager;

/**
 * The data type manager of the running platform: one shared instance reading the datatypes and
 * the datatype map the way YFCDataTypeManager does.
 */
public class YCPDataTypeManager extends YFCDataTypeManager {

	/**
	 * Created once when the class loads, so every getInstance caller shares this one instance.
	 */
	private static final YCPDataTypeManager instance = new YCPDataTypeManager();

	public static YCPDataTypeManager getInstance() {
		return instance;
	}
}
