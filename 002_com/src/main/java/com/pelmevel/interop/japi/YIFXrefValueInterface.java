package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * The values of a cross reference that a system outside the program keeps: the class a cross
 * reference names (its CodeValueApi) lists them for the input.
 */
public interface YIFXrefValueInterface {

	/**
	 * Implemented by the class the cross reference names; the reply lists the values for inDoc.
	 */
	Document listXrefValue(YFSEnvironment env, Document inDoc) throws YFSException;
}
