/*
 * Data sinks that gather records through store and send them out on publish.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

public interface IDataPublisher {

	void store(String pk, YFCElement dataElement, YFCEntityDBHome dbHomeObject);
	void publish();

}
