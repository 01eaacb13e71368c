/*
 * Takes root models one at a time through processModel, and gives back one summary file name and
 * its text.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.RootModel;

public interface ISummaryOutput {
	public void processModel (String rootName, RootModel model);

	public String getSummaryFileName ();

	public String getSummaryData ();
}
