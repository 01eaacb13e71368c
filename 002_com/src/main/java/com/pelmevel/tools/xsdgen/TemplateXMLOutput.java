package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;

/**
 * Writes the full output template of an API structure: every element and attribute of the
 * sample, all values empty, so that an API called with it returns everything it can.
 */
public class TemplateXMLOutput extends SampleXMLOutput {

	/**
	 * Every attribute is written with an empty value, whatever the sample would have put there.
	 */
	@Override
	protected String getValue(AttributeModel attr) {
		return "";
	}
}
