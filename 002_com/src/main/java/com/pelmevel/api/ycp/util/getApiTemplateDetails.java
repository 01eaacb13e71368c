/*
 * Declares a single operation that takes an environment and an input DOM document and returns a
 * DOM document, or throws YFSException or RemoteException.
 */
package com.pelmevel.api.ycp.util;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface getApiTemplateDetails {
    Document getApiTemplateDetails(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;
}
