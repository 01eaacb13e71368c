/*
 * Supplies, for each root name, a detail file name and the text rendered from that root's model.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.RootModel;

public interface IDetailOutput {
	public String getDetailFileName (String rootName);

	public String getOutput (String rootName, RootModel model);
}
