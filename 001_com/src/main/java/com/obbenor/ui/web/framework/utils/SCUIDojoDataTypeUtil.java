package com.obbenor.ui.web.framework.utils;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * The data types of the application as a script for the Dojo client, made once from the data
 * type provider; its hash is the ETag of /dojoDataType/DataType.js.
 */
public class SCUIDojoDataTypeUtil {

	/**
	 * One instance per class loader. The script is made once and shared by every servlet context
	 * that asks.
	 */
	private static final SCUIDojoDataTypeUtil INSTANCE = new SCUIDojoDataTypeUtil();

	private String script;
	private String dataTypeHash;

	private SCUIDojoDataTypeUtil() {
	}

	public static SCUIDojoDataTypeUtil getInstance() {
		return INSTANCE;
	}

	public synchronized String getScript(ServletContext servletContext) {
		if (script == null) {
			// Sorted by name, so the same data types always give the same script text and hence
			// the same hash.
			Map dataTypes = new TreeMap(SCUIDataTypeHelper.getDataTypes(servletContext));
			JSONObject json = new JSONObject();
			try {
				for (Iterator it = dataTypes.values().iterator(); it.hasNext();) {
					ISCUIDataType dataType = (ISCUIDataType) it.next();
					json.put(dataType.getName(), new JSONObject(dataType.getAttributes()));
				}
			} catch (JSONException e) {
				throw new SCUIJSONException(e);
			}
			script = "scRequire([\"scbase/loader!sc/plat/dojo/utils/DataTypeUtils\"],"
					+ "function(scDataTypeUtils){scDataTypeUtils.loadDataTypes(" + json.toString() + ");});";
			// The hash is set together with the script, under the same lock.
			dataTypeHash = ProfileUtil.getHash(script);
		}
		return script;
	}

	/**
	 * The hash of the script; null until getScript made it.
	 */
	public String getDataTypeHash() {
		return dataTypeHash;
	}
}
