/*
 * Hands out JMS sessions by key, either from a commons-pool keyed pool or, when
 * "yfs.jms.session.disable.pooling" is set true, straight from the factory with no pooling.
 * getInstance creates a single instance on first use. Its constructor reads pool limits from
 * configuration into _config and then builds the pool, so those settings stay fixed for the life
 * of the instance. Callers borrow with borrowObject and hand sessions back with returnObject or
 * invalidateObject. In non-pooled mode both of those destroy the session through the factory
 * instead of touching the pool.
 */
package com.pelmevel.ycp.pool.jms;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.jms.MessageUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import javax.jms.JMSException;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;

/**
 * Class for managing the JMS pool
 */
public class YCPJMSPoolManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPJMSPoolManager.class);

    /**
     * Holds the pool limits and eviction settings that initConfig fills in; they must be set
     * before the constructor builds the pool factory from them.
     */
    private GenericKeyedObjectPool.Config _config = new GenericKeyedObjectPool.Config();

    private KeyedObjectPool _pool;

    /**
     * The pool and the non-pooled path share this factory, so sessions are created and destroyed
     * the same way in either mode.
     */
    private YCPJMSPoolableObjectFactory objFactory;

    private static YCPJMSPoolManager _instance = null;
    /**
     * Private constructor
     */
    private YCPJMSPoolManager() {
        super();
        cat.debug("Creating instance of YCPJMSPoolManager.");
        // This runs before the pool factory is built, because that factory takes its settings from
        // _config.
        initConfig();
		objFactory = new YCPJMSPoolableObjectFactory();
        GenericKeyedObjectPoolFactory factory = new GenericKeyedObjectPoolFactory(objFactory,_config);
        // create a pool
        _pool = factory.createPool();
    }

    /**
     * Returns singleton instance of pool manager
     */
    public static YCPJMSPoolManager getInstance() {
        cat.debug("YCPJMSPoolManager.getInstance called.");
        if(_instance == null) {
            _instance = new YCPJMSPoolManager();
        }
        return _instance;
    }

    /**
     * Destroy pool
     */
    public static void destroyPool() {
        try {
            // Calling getInstance here creates the manager if none exists yet; clear drops the
            // idle sessions held in the pool, and any failure is only logged at debug.
            getInstance()._pool.clear();
        } catch (Exception e) {
            cat.debug("Error during explicit call to destroy jms pool!");
        }
    }

    /**
     * Get YCPPoolableObject from the pool
     * @param key the object key
     */
    public Object borrowObject(Object key) throws JMSException {
        try {
    		// Pooling is bypassed only when the property is present and true; an absent, empty or
    		// false value keeps pooling. The property is read on each call rather than once at
    		// construction.
    		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))
    			&& Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
    			cat.verbose("jms.session.pooling not enabled--> bypassing the pool. creating a non-pooled session");
                long startTime=MessageUtil.starTimer();
    			// This is a fresh session straight from the factory that the pool never tracks;
    			// returnObject or invalidateObject destroy it when the caller is done.
    			Object o = objFactory.makeObject(key);
                long timeTaken =MessageUtil.endTimer(startTime);
                MessageUtil.logJMSTimer(cat, "Time taken to create new session in ms:"+timeTaken);
    			return o;
    		}
	        if (YFCLogUtil.isVerboseEnabled()) {
	        	cat.verbose("Num active objects in pool before borrowObject (object key is: " +
	        			key + ") " + _pool.getNumActive());
	        }
	        long startTime=MessageUtil.starTimer();
	        // With WHEN_EXHAUSTED_GROW set in initConfig, this creates a new session instead of
	        // waiting when the pool is at its active limit.
	        Object o = _pool.borrowObject(key);
	        long timeTaken =MessageUtil.endTimer(startTime);
	        MessageUtil.logJMSTimer(cat, "Time taken to get session from pool in ms:"+timeTaken);
	        cat.debug("borrowObject (key: " + key + " object: " + o + ") ");
	        return o;
        } catch (RuntimeException e) {
        	throw e;
        } catch (JMSException e) {
        	throw e;
        } catch (Exception e) {
        	throw new YFCException(e);
        }
   }

    /**
     * Return YCPPoolableObject to the pool
     * @param key the key of the object to be returned
     * @param obj the object
     */
    public void returnObject(Object key,Object obj) {
        // Failures are logged and not thrown, so handing a session back never fails for the
        // caller.
        try {
    		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))
    				&& Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
    	        if (YFCLogUtil.isVerboseEnabled()) {
    	        	cat.verbose("jms.session.pooling not enabled-->_pool.getNumActive() before invalidating the returnedObject (key: " +
    	            		key + " object: " + obj + ") " + _pool.getNumActive());
    	        }
    			invalidateObject(key,obj);
    	        if (YFCLogUtil.isVerboseEnabled()) {
    	        	cat.verbose("jms.session.pooling not enabled-->_pool.getNumActive() after invalidating the returnedObject (key: " +
    	            		key + " object: " + obj + ") " + _pool.getNumActive());
    	        }
    			return;
    		}
	        if (YFCLogUtil.isVerboseEnabled()) {
	        	cat.verbose("_pool.getNumActive() before returnObject call (key: " +
	            		key + " object: " + obj + ") " + _pool.getNumActive());
	        }
    		cat.debug("returnObject (key: " + key + " object: " + obj + ") ");
	        _pool.returnObject(key, obj);
        } catch (Exception e) {
        	cat.error(e);
        }
    }

    /**
     * Invalidate YCPPoolableObject
     * @param key the key of the object to be invalidated
     * @param obj the object
     */
    public void invalidateObject(Object key,Object obj){
        try {
    		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))
    				&& Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
    			cat.verbose("jms.session.pooling not enabled--> Destroying the non-pooled session");
    			try {
    				// Destroys through the factory, which closes the session and, unless it is
    				// external, its connection; errors here are logged at verbose and dropped.
    				objFactory.destroyObject(key, obj);
    			} catch (Exception e) {
    				cat.verbose("jms.session.pooling not enabled--> Exception while destroying the non-pooled session");
    			}
    			return;
    		}
	        if (YFCLogUtil.isVerboseEnabled()) {
	        	cat.verbose("_pool.getNumActive() before invalidateObject call (key: " +
	            		key + " object: " + obj + ") " + _pool.getNumActive());
	        }
    		cat.debug("invalidateObject (key: " + key + " object: " + obj + ") ");
	        // The pool removes the object from its active count and destroys it through the
	        // factory's destroyObject.
	        _pool.invalidateObject(key, obj);
        } catch (Exception e) {
        	cat.error(e);
        }
    }

    /**
     * Returns total number of active objects
     */
    public int getNumActive() {
        return _pool.getNumActive();
    }

    /**
     * Returns total number of active objects for a key
     * @param key
     */
    public int getNumActive(Object key) {
        return _pool.getNumActive(key);
    }

    /**
     * Returns total number of idle objects
     */
    public int getNumIdle() {
        return _pool.getNumIdle();
    }

    /**
     * Returns total number of idle objects for key
     * @param key
     */
    public int getNumIdle(Object key) {
        return _pool.getNumIdle(key);
    }

    /**
     * Set the pool configuration object
     */
    private void initConfig() {
    	// Each property defaults to -1; for maxActive, maxIdle and maxTotal a negative value means
    	// no limit, and maxWait matters only when an exhausted pool blocks, which
    	// WHEN_EXHAUSTED_GROW below rules out.
    	_config.maxActive=YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxActive",-1);
    	_config.maxIdle=YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxIdle",-1);
    	_config.maxTotal=YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxTotal",-1);
    	_config.maxWait=YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxWait",-1);
        // reap time is configured in seconds
        _config.minEvictableIdleTimeMillis = YFCConfigurator.getInstance().getLongProperty(
                "yfs.jms.session.reaptime", 10*60) * 1000;
        // Eviction runs on the same period as the idle timeout. For example, the default 10*60 =
        // 600 seconds gives 600000 ms for both, so an idle session may sit for almost two periods
        // before it is evicted.
        _config.timeBetweenEvictionRunsMillis = _config.minEvictableIdleTimeMillis;
        _config.whenExhaustedAction = GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW;
    	// With -1, each eviction run examines every idle session, since commons-pool tests
    	// ceil(idle/1) objects for a negative count.
    	_config.numTestsPerEvictionRun=-1;
    	_config.testOnBorrow=false;
    	_config.testOnReturn=false;
    	_config.testWhileIdle=false;
    	if (YFCLogUtil.isDebugEnabled()) {
    		logConfig();
    	}
    }

    private void logConfig() {
    	cat.debug("JMS Pool configuration");
    	cat.debug(
	    	"maxActive: " + _config.maxActive + " maxIdle: " + _config.maxIdle +
	    	" maxTotal: " + _config.maxTotal + " maxWait: " + _config.maxWait +
	    	" minEvictableIdleTimeMillis: " + _config.minEvictableIdleTimeMillis +
	    	" timeBetweenEvictionRunsMillis: " + _config.timeBetweenEvictionRunsMillis +
	    	" whenExhaustedAction: " + _config.whenExhaustedAction +
	    	" numTestsPerEvictionRun: " + _config.numTestsPerEvictionRun +
	    	" testOnBorrow: " + _config.testOnBorrow +
	    	" testOnReturn: " + _config.testOnReturn +
	    	" testWhileIdle: " + _config.testWhileIdle
    	);
    }
}
