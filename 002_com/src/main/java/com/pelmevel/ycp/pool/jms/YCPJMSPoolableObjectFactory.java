/*
 * Creates and destroys the sessions held by the JMS pool, using a YCPPoolableObjectKey whose type
 * must be "JMS" (case ignored) and whose config object is the JMS Connection. makeObject opens a
 * session with the key's transacted flag, wraps it and copies the key's external flag.
 * destroyObject closes the session and then the connection unless external. Validation always
 * passes and activate/passivate do nothing.
 */
package com.pelmevel.ycp.pool.jms;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class YCPJMSPoolableObjectFactory implements KeyedPoolableObjectFactory{

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPJMSPoolableObjectFactory.class);


    public Object makeObject(Object key) throws Exception{
    	
        YCPPoolableObjectKey poolKey = (YCPPoolableObjectKey)key;
        cat.debug("makeObject key is: " + poolKey);
        String type = poolKey.getType();
        YCPJMSSession session = null;
        String test = System.getProperty("JUnit.temp.test.pool");

        // When the system property "JUnit.temp.test.pool" is "Y", the factory returns a wrapper
        // with no vendor session, skipping the type check and the connection.
        if ( "Y".equals(test)) {
            return new YCPJMSSession(key, null);

        }

        if("JMS".equalsIgnoreCase(type)){
            Connection qc = (Connection)poolKey.getConfigObj();
            Session qs = qc.createSession(((YCPPoolableObjectKey)key).getIsTransacted(),Session.AUTO_ACKNOWLEDGE);
            session = new YCPJMSSession(key,qs);
            session.setIsExternal(poolKey.getIsExternal());
            return session;
        }else{
            throw new YFCException("Invalid Key type passed: " + key);
        }
    }

    public void destroyObject(Object key,Object obj) throws Exception{

        YCPPoolableObjectKey poolKey = (YCPPoolableObjectKey)key;
        cat.debug("destroyObject key is: " + "[" + poolKey + "]" + " object is " + "[" + obj + "]");
        String type = poolKey.getType();
        if("JMS".equalsIgnoreCase(type)){
            YCPJMSSession qs = (YCPJMSSession)obj;
            cat.debug("calling closeSession...");
            // The finally block still attempts the connection close if closing the session throws,
            // and the session's exception then propagates.
            try {
                qs.closeSession();
            } finally {
                try {
                	// An external connection is left open; only a non-external session's
                	// connection is closed, and close failures are swallowed.
                	if (!qs.getIsExternal()) {
	                    cat.debug("calling closeConnection...");
	                	Connection qc = (Connection)poolKey.getConfigObj();
	                    qc.close();
                	} else {
                		cat.debug("Not closing external connection");
                	}
                } catch (Exception e) {
                	cat.debug("error while closing out jms queue connection.");
                } // end of try-catch
            }

        }else{
            throw new YFCException("Invalid Key type passed: " + key);
        }

    }

    public boolean validateObject(Object key,Object obj){
        return true;

    }

    public void activateObject(Object key,Object obj) throws Exception{

    }

    public void passivateObject(Object key,Object obj) throws Exception{

    }

}
