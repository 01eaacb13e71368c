/*
 * Declares a single operation that maps an environment and an input DOM document to a result
 * document, or throws YFSException or RemoteException.
 */
package com.pelmevel.api.ycp.util;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface manageApiTemplate {
    Document manageApiTemplate(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;
}
