/*
 * Commits or rolls back a caller's list of mixed transactional resources: JMS Sessions, JDBC
 * Connections, and Long handles passed to MSMQJNIApi. Entries are handled one at a time in list
 * order, each closed or released after its commit or rollback. When an entry fails or has an
 * unsupported type, the entries after it are rolled back and a YFSException carrying the error's
 * XML is thrown. Entries already handled keep their outcome. A null list does nothing.
 */
package com.pelmevel.interop.util;

import com.pelmevel.interop.services.jms.MessageUtil;
import com.pelmevel.interop.services.msmq.MSMQJNIApi;
import com.pelmevel.interop.services.msmq.MSMQJNIException;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Session;

public class TransactionHelper {
    private static YFCLogCategory cat = YFCLogCategory.instance(TransactionHelper.class);
    
    /**
     * Commits each entry and treats every JMS session as transacted.
     */
    public static void commit(List txnList) throws YFSException {
        commit(txnList, true);
    }
    
    /**
     * alwaysCommit false commits a JMS session only if it reports itself transacted. Either way
     * the session is closed, and an exception from close is handled like a failed commit.
     */
    public static void commit(List txnList, boolean alwaysCommit) throws YFSException{
        if(txnList != null){
            for(Iterator it = txnList.iterator(); it.hasNext();){
                Object o = it.next();
                if(o instanceof Session){
                	cat.debug("Committing the JMS Transaction");
                    Session qs = (Session) o;
                    try{
                    	try{
                    		if(alwaysCommit || qs.getTransacted()){
                        		long startTime = MessageUtil.starTimer();
                    			qs.commit();
                    			long timeTaken = MessageUtil.endTimer(startTime);
                                // Commit time of each JMS session is measured and logged through
                                // MessageUtil.
                                MessageUtil.logJMSTimer(cat, "Time taken to commit jms session for put in ms:" + timeTaken);                    			
                    		}
                        }finally{
                    		qs.close();
                        }
                    }catch(JMSException e){
                    	// The failing session was already taken from the iterator, so only later
                    	// entries are rolled back. For example, if the second entry of [session,
                    	// connection, handle] fails, the session stays committed and only the
                    	// handle is aborted.
                    	rollbackRemaining(it);
                    	throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }
                }else if(o instanceof Connection){
                	cat.debug("Committing the DB Transaction");
                    Connection c = (Connection)o;
                    try{
                        c.commit();
                        c.close();
                    }catch(SQLException e){
                    	rollbackRemaining(it);
                        throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }                        
                }else if (o instanceof Long) {
                	cat.debug("Committing the MSMQ Transaction");
                	MSMQJNIApi jniApi = new MSMQJNIApi();
                	// A Long entry is a transaction handle that is committed and then released.
                	Long xact = (Long) o;
                	try {
                		jniApi.commitTransaction(xact);
                		jniApi.releaseTransaction(xact);
                	} catch (MSMQJNIException e) {
                		rollbackRemaining(it);
                		throw new YFSException(new YFCException(e).getXMLErrorBuf());
                	}
                }
                else{
                	// An unknown type also stops the commit, after the later entries are rolled
                	// back.
                	rollbackRemaining(it);
                    throw new YFSException(new YFCException("unsupported transaction type specified").getXMLErrorBuf());
                }
            }
        }        
    }

    /**
     * Drains the rest of the iterator into a new list and rolls it back with closing. If that
     * rollback throws, its YFSException reaches the caller in place of the original error.
     */
    private static void rollbackRemaining(Iterator it) throws YFSException{
        List txnRollbackList = new ArrayList();
    	while(it.hasNext()){
    		txnRollbackList.add(it.next());
    	}
        if (txnRollbackList.size() > 0) {
        	rollback(txnRollbackList);
        }
    }

    
    public static void rollback(List txnList) throws YFSException{
        rollback(txnList, true);
    }
    
    /**
     * alwaysRollback false rolls back a JMS session only if it reports itself transacted. The
     * session is closed in every case.
     */
    public static void rollback(List txnList, boolean alwaysRollback)throws YFSException{
        if(txnList != null){
            for(Iterator it = txnList.iterator(); it.hasNext();){
                Object o = it.next();
                if(o instanceof Session){
                	cat.debug("Rollingback the JMS Transaction");
                    Session qs = (Session) o;
                    try{
                    	try{
                    		if(alwaysRollback || qs.getTransacted()){
                    			qs.rollback();
                    		}
                        }finally{
                    		qs.close();
                        }
                    }catch(JMSException e){
                    	rollbackRemaining(it);
                    	throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }
                }else if(o instanceof Connection){
                	cat.debug("Rollingback the DB Transaction");
                    Connection c = (Connection)o;
                    try{
                        c.rollback();
                        c.close();
                    }catch(SQLException e){
                    	rollbackRemaining(it);
                        throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }                        
                }else if (o instanceof Long) {
                	cat.debug("Rollingback the MSMQ Transaction");
                	// Long handles are aborted and then released.
                	MSMQJNIApi jniApi = new MSMQJNIApi();
                	Long xact = (Long) o;
                	try {
                		jniApi.abortTransaction(xact);
                		jniApi.releaseTransaction(xact);
                	} catch (MSMQJNIException e) {
                		rollbackRemaining(it);
                		throw new YFSException(new YFCException(e).getXMLErrorBuf());
                	}
                }
                else{
                	rollbackRemaining(it);
                    throw new YFSException(new YFCException("unsupported transaction type specified").getXMLErrorBuf());
                }
            }
        }        
        
    }
    
    /**
     * Rolls back every transaction in the list; JMS sessions are rolled back
     * but left open.
     * @param txnList
     * @throws YFSException
     */
    public static void rollbackWithoutClosing(List txnList) throws YFSException{
        // Unlike rollback, this does not check getTransacted on sessions, and it still closes
        // connections and releases handles.
        if(txnList != null){
            for(Iterator it = txnList.iterator(); it.hasNext();){
                Object o = it.next();
                if(o instanceof Session){
                	cat.debug("Rollingback the JMS Transaction");
                    Session qs = (Session) o;
                    try{
              			qs.rollback();
                    }catch(JMSException e){
                    	rollbackRemainingWithoutClosing(it);
                    	throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }
                }else if(o instanceof Connection){
                	cat.debug("Rollingback the DB Transaction");
                    Connection c = (Connection)o;
                    try{
                        c.rollback();
                        c.close();
                    }catch(SQLException e){
                    	rollbackRemainingWithoutClosing(it);
                        throw new YFSException(new YFCException(e).getXMLErrorBuf());
                    }                        
                }else if (o instanceof Long) {
                	cat.debug("Rollingback the MSMQ Transaction");
                	MSMQJNIApi jniApi = new MSMQJNIApi();
                	Long xact = (Long) o;
                	try {
                		jniApi.abortTransaction(xact);
                		jniApi.releaseTransaction(xact);
                	} catch (MSMQJNIException e) {
                		rollbackRemainingWithoutClosing(it);
                		throw new YFSException(new YFCException(e).getXMLErrorBuf());
                	}                	
                }
                else{
                	rollbackRemainingWithoutClosing(it);
                    throw new YFSException(new YFCException("unsupported transaction type specified").getXMLErrorBuf());
                }
            }
        }                
    }
    
    /**
     * Like rollbackRemaining, but the later entries go through rollbackWithoutClosing, so their
     * JMS sessions also stay open.
     */
    private static void rollbackRemainingWithoutClosing(Iterator it) throws YFSException{
        List txnRollbackList = new ArrayList();
    	while(it.hasNext()){
    		txnRollbackList.add(it.next());
    	}
        if (txnRollbackList.size() > 0) {
        	rollbackWithoutClosing(txnRollbackList);
        }
    }
        
}
