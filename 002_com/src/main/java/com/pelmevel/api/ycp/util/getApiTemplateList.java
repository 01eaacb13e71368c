/*
 * Declares a single operation with the same shape: an environment and an input DOM document in, a
 * DOM document out, or YFSException or RemoteException.
 */
package com.pelmevel.api.ycp.util;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface getApiTemplateList {
    Document getApiTemplateList(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;
}
