package com.pelmevel.interop.services.adapter;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * An adapter to an outside system: given its properties (and the properties element of its node),
 * initialized once, then run on each document.
 */
public interface YFSExtendedAdapter {

	void setProperties(Map prop);

	void setPropertyElement(YFCElement propElem);

	/**
	 * Called after setProperties and setPropertyElement, before the first execute.
	 */
	void init() throws YFSException;

	Document execute(Document inDoc) throws YFSException;
}
