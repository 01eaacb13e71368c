/*
 * Loads named data types from an XML file on the class path once, in init, and checks string
 * values against them. Each DataType element becomes an object that holds all of its attributes,
 * stored under its Name in file order. validate looks the type up, checks the value's length
 * against Size, and for Type Number checks that the value parses as a BigDecimal. init must run
 * before any lookup, because the map starts empty.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The data types of the definition file datatypes/datatypes.xml on the class path:
 * &lt;DataTypes&gt;&lt;DataType Name="OrderNo" Type="String" Size="40"/&gt;...; a value is valid
 * when it is no longer than Size and, for Type Number, a number.
 */
public class SCUIXmlDataTypeProvider implements ISCUIDataTypeProvider {

	public static final String DEFINITION_FILE = "/datatypes/datatypes.xml";

	/**
	 * The LinkedHashMap keeps file order; a repeated Name replaces the earlier type's attributes
	 * but keeps its position, and an element without a Name is stored under the null key.
	 */
	private final Map<String, ISCUIDataType> dataTypes = new LinkedHashMap<String, ISCUIDataType>();

	/** A data type of the definition file: its attributes. */
	private static class SCUIXmlDataType implements ISCUIDataType {
		private final Map<String, String> attributes = new LinkedHashMap<String, String>();

		/**
		 * Every attribute is copied, not only Name, Type and Size, so getAttributes also exposes
		 * any extra ones.
		 */
		SCUIXmlDataType(Element dataTypeEl) {
			NamedNodeMap attrs = dataTypeEl.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr attr = (Attr) attrs.item(i);
				attributes.put(attr.getName(), attr.getValue());
			}
		}

		public String getName() {
			return attributes.get("Name");
		}

		public Map<String, String> getAttributes() {
			return Collections.unmodifiableMap(attributes);
		}
	}

	public void init() {
		InputStream in = SCUIXmlDataTypeProvider.class.getResourceAsStream(DEFINITION_FILE);
		// A missing file makes init fail at once instead of leaving an empty provider.
		if (in == null) {
			throw new SCUIException("Data type definition not found: " + DEFINITION_FILE);
		}
		try {
			Document doc = SCXmlUtil.createFromStream(in);
			// Only DataType elements directly under the root are read.
			for (Element dataTypeEl : SCXmlUtil.getChildren(doc.getDocumentElement(), "DataType")) {
				SCUIXmlDataType dataType = new SCUIXmlDataType(dataTypeEl);
				dataTypes.put(dataType.getName(), dataType);
			}
		} finally {
			// The stream is closed whether parsing succeeds or fails; a parse error still
			// propagates after the close.
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public Map getDataTypes() {
		return Collections.unmodifiableMap(dataTypes);
	}

	public ISCUIDataType getDataType(String name) {
		return dataTypes.get(name);
	}

	public boolean isValid(String dataTypeName, String value) {
		return validate(dataTypeName, value).isValid();
	}

	public SCUIValidationResponse validate(String dataTypeName, String value) {
		SCUIValidationResponse response = new SCUIValidationResponse();
		ISCUIDataType dataType = getDataType(dataTypeName);
		if (dataType == null) {
			// The response is never marked valid on this path, so isValid returns false for an
			// unknown type.
			response.setValidationResponse("Unknown data type " + dataTypeName);
			return response;
		}
		String size = dataType.getAttributes().get("Size");
		// Example: with Size "40", a 41-character value fails with "Longer than 40". A Size that
		// is not an integer makes parseInt throw out of validate. A null value skips both checks
		// and is valid.
		if (value != null && size != null && value.length() > Integer.parseInt(size)) {
			response.setValidationResponse("Longer than " + size);
			return response;
		}
		// The empty string skips the number check; "12.5" and "-3E2" parse as numbers, "12a" does
		// not.
		if (value != null && value.length() > 0 && "Number".equals(dataType.getAttributes().get("Type"))) {
			try {
				new BigDecimal(value);
			} catch (NumberFormatException e) {
				response.setValidationResponse("Not a number");
				return response;
			}
		}
		// Reached only when every check has passed.
		response.setValid(true);
		return response;
	}

	/**
	 * The rules are those of the data types themselves (size, number); nothing more to load.
	 */
	public void loadDataTypeValidationRules(ServletContext servletContext) {
	}
}
