package com.pelmevel.ycp.bcsupport;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/** Converts a user exit's template to the form of the release its implementation was written for. */
public abstract class YCPBCUETemplateWrapper {

	/**
	 * Takes the template in the current form and returns it in the form the user exit's release
	 * expects.
	 */
	public abstract YFCDocument convertTemplate(YFSContext oEnv, YFCDocument template);
}
