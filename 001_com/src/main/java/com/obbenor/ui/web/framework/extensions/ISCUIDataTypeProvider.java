package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The application's data types, named by the context parameter scui-datatype-provider.
 */
public interface ISCUIDataTypeProvider {

	public void init();

	/**
	 * All data types by name.
	 */
	public Map getDataTypes();

	/**
	 * name is the same name that getDataTypes uses as its key.
	 */
	public ISCUIDataType getDataType(String name);

	/**
	 * A plain yes or no; validate also returns the response text.
	 */
	public boolean isValid(String dataTypeName, String value);

	public SCUIValidationResponse validate(String dataTypeName, String value);

	public void loadDataTypeValidationRules(ServletContext servletContext);
}
