/*
 * Keeps, for each connection pool, a pair of maps that tie a JTA transaction to one pooled
 * connection and back again, so that repeated requests within one transaction reuse a single
 * enlisted connection. getNonXAConnection either reuses the mapped connection or takes a fresh
 * pooled one, wraps it, enlists it through an XAResourceWrapper and records it in both maps.
 * Outside a transaction it hands out an autocommit connection. suspendXAResource and
 * resumeXAResource move a transaction's entries into a side table and back again, and
 * freeNoAppConnections removes the entries and returns the connections to their pools. All of this
 * state is static and shared across threads.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.jta.EngineTransactionManager;
import com.obbenor.woodstock.jta.TransactionImpl;
import com.obbenor.woodstock.jta.XAResourceWrapper;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/*
* This is A Helper class to the JDBCService
* Handles XA transactions
*/
public class XAHelper {
	
   	private static final YFCLogCategory cat = YFCLogCategory.instance(XAHelper.class);
	//Transaction Table ( A temporary mapping between a transaction and an XA Connection )
	private static Map transtables = new Hashtable();
	/**
	 * Maps a suspended transaction to its own table of pool name to connection. suspendXAResource
	 * fills this table and resumeXAResource drains it.
	 */
	private static Map suspendedTrans = new Hashtable();
	private static boolean useTransaction = false;
	//static block runs while loading class.
	static{
		String value = Manager.getProperty("useTransaction");
		// The flag is turned off only when the property is present and, after trimming, is
		// something other than "true". A missing property leaves it true.
		if(value!=null && !value.trim().equals("true")){
			useTransaction = false;
		}else{
			useTransaction = true;
		}

	}


    public static Transaction getTransaction () {

		// This may return null, and getNonXAConnection treats null as running outside a
		// transaction.
		return EngineTransactionManager.getInstance().getTransaction();
    }

	//Check if that connection with that pool is already in transaction table
	public static boolean isInTransPool(String name,Connection conn){

		if(name==null){
			// When no pool name is given, it is looked up from the connection. If it is still
			// null, the connection cannot be in any table, so the method returns false.
			name= JDBCService.getPoolNameForConnection(conn);
			if(name==null){ 
				LogService.logDebug("XAHelper:isInTransPool Pool name is null");
			}
		}
		if(name==null)
			return false;
		Object tt=transtables.get(name);
		if(tt!=null){
			Map[] transtable=(Map[])tt ;
			// Index 1 is the connection-to-transaction map, so the connection itself is the lookup
			// key.
			return transtable[1].containsKey(conn);
		} else
			return false;

	}

	/**
	 * Synchronized so that two threads that both find the table missing do not each create one and
	 * overwrite the other's entries. The re-check inside makes repeated calls harmless. Index 0
	 * maps transaction to connection, and index 1 maps the reverse.
	 */
	private static synchronized void initTransTable(String poolname){
		if(transtables.get(poolname)==null){
		LogService.logDebug("XAHelper:initTransTable Create trans table for pool ="+poolname);
			Map[] transtable=new Map[2];
			Map tc=new Hashtable();
			Map ct=new Hashtable();
			transtable[0]=tc;
			transtable[1]=ct;
			transtables.put(poolname, transtable);
		}
		
	}


	/*
	 * If not in a transaction then no transactional pool else associates a new pool connection for the same transaction.
	 */

	public static Connection getNonXAConnection(String name, JDBCProps jprops, boolean ovrTestOnReserve)
		throws JDBCConnectionException, InvalidPoolException {

		Connection conn = null;
		Transaction trans = null;
			Object tt = transtables.get(name);
			// The table for a pool is created lazily, on the first request for that pool.
			if ( tt == null) {//if table does not exist, then add it .
				LogService.logDebug("XAHelper:getNonXAConnection Trans table does not exist for "+ name);
				new Hashtable();
				initTransTable (name);
				new Hashtable();
				
				tt =  transtables.get(name);
				
			} 
			Map[] transtable=(Map[])tt ;
			
			// Obtain the transaction associated with this thread
			trans = getTransaction();
			// The -99 means the status is unknown. If getStatus throws, status stays -99, which
			// differs from STATUS_NO_TRANSACTION, so the transaction is still treated as active.
			int status=-99;  
			if (trans!=null){
				
				try {
				status=trans.getStatus();
				} catch (Exception ex){ BaseUtil.noop(); }
			}
				if ((trans != null) && (status != Status.STATUS_NO_TRANSACTION)) {
				
				// check if a connection is already associated with this transaction
				if ( transtable[0].containsKey(trans) ) {
					conn = (Connection)transtable[0].get(trans);
				try {
						// The reused connection is kept in manual commit. An SQLException here is
						// taken to mean a dead connection, so both map entries are dropped and the
						// connection is deleted from the pool before failing.
						if ( conn.getAutoCommit()) conn.setAutoCommit(false);
						if(conn instanceof ConnectionWrapper)
						((ConnectionWrapper)conn).setFromExistingTransaction(true);
					} catch ( SQLException ex) {
						transtable[0].remove(trans);
						transtable[1].remove(conn);
						try { PoolManager.delete(name,conn,true); } catch(InvalidPoolException ipe) { BaseUtil.noop(); }
						LogService.logError("[XAHelper].getNonXAConnection: Connection is bad");
						throw new JDBCConnectionException("[XAHelper].getNonXAConnection: connection is bad ");
					}
				} else {
					// get a new connection and associate with this transaction.
					if (!ovrTestOnReserve && jprops != null && jprops.testOnReserve)
						conn = JDBCService.testOnReserve(name,false,jprops);
					else
						conn = (Connection)PoolManager.getItem ( name, false );
					if ( conn == null) {
						LogService.logError("[XAHelper].getNonXAConnection: Got null back instead of a valid connection");
						throw new JDBCConnectionException("[XAHelper].getNonXAConnection: Got null back instead of a valid connection");
					}
					
					ConnectionWrapper conwrp = new ConnectionWrapper( conn, true, name);
					conwrp.setTransactional( true);
					conwrp.setClosed( false);
					conn = conwrp;
					XAResource xa = null;
					try {
						// If wrapping or enlisting fails, the connection is deleted rather than
						// returned. The maps are written only after enlistment succeeds, so a
						// failed request leaves no entry behind.
						xa = new XAResourceWrapper(conn); 
					} catch( SQLException sqe) {
						try { PoolManager.delete(name,conn,true); } catch (InvalidPoolException ipe) { BaseUtil.noop(); }
						LogService.logError("UTIL","FRAME_JDBC","ERR_XAHelper_getNonXAConnection1",new Object[] { ""+name });
						throw new JDBCConnectionException( sqe);
					}
					
				    try {
				    	trans.enlistResource ( xa );
				    } catch( Exception e) {
						try { PoolManager.delete(name,conn,true); } catch (InvalidPoolException ipe) { BaseUtil.noop(); }
						LogService.logError("UTIL","FRAME_JDBC","ERR_XAHelper_getNonXAConnection2",new Object[] { ""+name });
						throw new JDBCConnectionException( e);
				    }
					// Both directions are recorded so that isInTransPool can look up by connection
					// and freeNoAppConnections can look up by transaction.
					transtable[0].put(trans,conn);
					transtable[1].put(conn,trans);
					
 					if ( LogService.out.debug) LogService.logDebug("UTIL","FRAME_JDBC","DEB_transtable_keySet",new Object[] { ""+transtable[1].keySet().size() ,""+name});

				}
				// 0 means no isolation level was configured
				if ( conn != null && jprops != null && jprops.defaultIsolationLevel != 0) {
					try {
						// A failure to set the isolation level is ignored, and the connection is
						// still returned.
						conn.setTransactionIsolation( jprops.defaultIsolationLevel);
					} catch ( Exception ex) { BaseUtil.noop(); }
				}	
				return conn;
			} else {
				// A transaction object whose status is NO_TRANSACTION may still hold entries from
				// earlier work, and these are released before a plain connection is handed out.
				if ( trans != null)
					freeNoAppConnections(trans);
				
			// No transaction. Back off, normal connection
				if (jprops != null && jprops.testOnReserve)
					conn = JDBCService.testOnReserve(name,false,jprops);
				else
					conn = (Connection)PoolManager.getItem ( name, false );
				if ( conn == null) {
	 				LogService.logError("[XAHelper].getNonXAConnection: Got null back instead of a valid connection");
					throw new JDBCConnectionException("[XAHelper].getNonXAConnection: Got null back instead of a valid connection");
				}
				try {
				    // Autocommit is forced on here, so that outside a transaction each statement
				    // commits on its own.
				    if ( !conn.getAutoCommit()) conn.setAutoCommit(true);
 				} catch ( SQLException e) {
				    LogService.logException("UTIL","FRAME_JDBC","ERR_XAHelper_getNonXAConnection",e);
				}
				// The connection is wrapped only when the pool did not already return a wrapper.
				if ( !(conn instanceof ConnectionWrapper) ) {
				    conn = new ConnectionWrapper( conn, false, name);
				}
				return conn;
			} 

	}
	
	
	// Tests the connection by running the pool's test query
	static void testConn(Connection conn,JDBCProps jprops ) throws SQLException{
		
		cat.beginTimer("testConn");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			
			try {
				ps = conn.prepareStatement(jprops.testQuery);
				// When the test query contains a placeholder, the first parameter is bound to a
				// fixed string. Only one parameter is bound.
				if (jprops.testQuery != null && jprops.testQuery.indexOf('?') >= 0 ) {
					ps.clearParameters();
					ps.setString(1,"DUMMY");				
				}
				rs = ps.executeQuery();
			} finally {
				// The result set is closed before its statement, and the timer is stopped in the
				// outer finally even if a close throws.
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			}
		}finally{
			cat.endTimer("testConn");
		}
	}
	
	
	
	/*
	 * function used for temporary suspend the transaction and associating connection from transtable with that trans
	 */
	public static void suspendXAResource(TransactionImpl tran){
		// Every pool is scanned, and the transaction's entries are removed from both maps and
		// collected as pool name to connection.
		Iterator it = transtables.keySet().iterator();
		Map suspendtable = new Hashtable();
		Object obj = suspendedTrans.get(tran);
		while(it.hasNext()){
		 	String name = (String)it.next();
		 	Object object= transtables.get(name);
		 	if(object!=null){
		 		Map[] transtable = (Map[])object;
		 	if(transtable[0].containsKey(tran)){
		 			Connection conn = (Connection)transtable[0].get(tran);
		 			suspendtable.put(name,conn);
		 			transtable[0].remove(tran);
			 		transtable[1].remove(conn);
		 	}
		 	}
		}
		// The table is stored even when it is empty, and it replaces any table saved earlier for
		// the same transaction.
		suspendedTrans.put(tran,suspendtable);
	}
	
	/*
	 * function used for resume the transaction and associating connection 
	 */
	public static void resumeXAResource(TransactionImpl tran){
		// Each saved pairing is put back into both maps of its pool, and then the saved table is
		// dropped. If nothing was saved, the call does nothing.
		Object  obj = suspendedTrans.get(tran);
		if(obj!=null){
			Hashtable  table = (Hashtable) obj;
		Iterator it = table.keySet().iterator();
		while(it.hasNext()){
			String name = (String)it.next();
			Map[] transtable = (Map[])transtables.get(name);
			Connection conn = (Connection)table.get(name);
			transtable[0].put(tran,conn);
			transtable[1].put(conn,tran);
		}
		suspendedTrans.remove(tran);
		}
	}

	// Frees up the connections associated with the given transaction and returns them to their pools.
	public static void freeNoAppConnections(Transaction trans) {
		// The pool names are copied into an array, so the loop works on a snapshot while entries
		// are being removed. The transaction is detached from the manager before its connections
		// are released.
		Object[] ttkeys = transtables.keySet().toArray();
		EngineTransactionManager.getInstance().removeTransaction();

		for ( int i = 0; i < ttkeys.length; i++) {
		  	String name = (String)ttkeys[i];
			Map[] tt = (Map[])transtables.get(name);
		  	if ( tt[0].containsKey(trans) ) {

		  	   Object conn = tt[0].get(trans);
			if (conn instanceof ConnectionWrapper)
			{
			    ConnectionWrapper conwrp = (ConnectionWrapper)conn;
			    // The wrapper is marked non-transactional before it is unmapped and returned to
			    // the pool.
			    conwrp.setTransactional( false);
			    conn = conwrp;
			}
		   
		    	// Both entries are removed before the return, so this transaction can no longer
		    	// reach the connection.
		    	tt[1].remove(conn);
		    	tt[0].remove(trans);
			try {
				//remove if connection is in tracking hash map. If not, no changes.
				ConnectionTracker.getInstance().removeFromTrackingHash(conn);
				
				if (conn instanceof ConnectionWrapper) {
					ConnectionWrapper cw = (ConnectionWrapper) conn;
					
						// A connection whose timestamp is older than the pool's timestamp is
						// deleted instead of being returned.
						if (conn != null &&  cw.getTimeStamp() < PoolManager.getPoolTimeStamp(name)  )
						{PoolManager.delete(name, conn, true);
						LogService.log("[XAHelper] Connection's timestamp is older than Pool's timestamp hence discarding the connection.");
						}
						else {
							// The wrapper is marked closed and its underlying connection is set
							// back to autocommit before it goes back to the pool.
							cw.setClosed(true); 
							
							cw.getConnection().setAutoCommit(true);


							PoolManager.returnItem(name, cw);
						}
					
					}else{
						
					((Connection) conn).setAutoCommit(true);
					PoolManager.returnItem(name, conn);
				}
			} catch(InvalidPoolException ipe) { BaseUtil.noop(); } 
			catch (SQLException sqlE){
				// If restoring autocommit fails, the connection is deleted. InvalidPoolException
				// and any other exception are ignored.
				LogService.log("[XAHelper] SQLException while setAutoCommit, discarding the connection");
				
				try { PoolManager.delete(name,conn); } catch (Exception ex) { BaseUtil.noop(); }
				 
			} 
			catch(Exception pe) { 	BaseUtil.noop(); } 
		  	}
		}

	}
}
