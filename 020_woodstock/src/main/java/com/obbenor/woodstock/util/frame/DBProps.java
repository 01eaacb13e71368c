package com.obbenor.woodstock.util.frame;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to parse database properties
 */
public class DBProps {

    /**
     * Returns the pool-id if found, otherwise null
     */
    public static String getPoolId(String name) {
        // These reserved names never belong to a pool.
        if (name.startsWith("query.") ||
            name.equals("NEO.Connection.Class") ||
            name.equals("suppress.default.schema.override") ||
            name.startsWith("documentStorageOverride"))
            return null;

        int ind = name.indexOf('.');
        if (ind > 0) {
            // For "oracle.default.maxConn" the pool id becomes "oracle.default"; a name like
            // "x.default" with no further dot gives index -1, and substring then throws.
            if (name.substring(ind).startsWith(".default.")) {
                // if the pool-id is ".default" then pool-id is up to next dot
                ind = name.indexOf('.', ind+1);
            }
            // For "mypool.maxConn" this returns "mypool"; a leading dot or no dot yields null.
            return name.substring(0, ind);
        }
        return null;
    }

    /**
     * Returns "oracle" for any vendor id starting with "oracle" (case-insensitive),
     * otherwise the vendor id in lower case.
     * Return null if propValue is null
     */
    public static String getBasicDBVendor(String propValue) {
        if (propValue == null)
            return null;
        String ret = propValue.toLowerCase(Locale.ENGLISH);
        if (ret.startsWith("oracle"))
            return "oracle";
        return ret;
    }

    /**
     * An explicit inherit wins; otherwise a pool with a dbvendor inherits "<vendor>.default", and
     * default pools themselves have no parent.
     */
    public static String getParentPoolId(Properties p, String thisId) {
    	
    	if(thisId==null)
    		return null;
    	
        //If a pool ID inherits another pool directly we honor that pool property instead of default
        String inheritPool = p.getProperty(thisId + ".inherit");
        if(inheritPool != null) return inheritPool;

        String dbVendor = p.getProperty(thisId+".dbvendor");
        // Stops default pools from pointing at themselves, e.g. "oracle.default" with a dbvendor
        // would loop to itself.
        if (dbVendor != null && !thisId.endsWith(".default")) {
            dbVendor = getBasicDBVendor(dbVendor);
            return dbVendor + ".default";
        }
        return null;
    }

    /**
     * Returns the parentPoolId
     */
    public static String getParentPoolId(String propName, String propVal, String poolId) {

    	String parentPool;
        //If a pool ID inherits another pool directly we honor that pool property instead of default
        if (propName.endsWith(".inherit") && propVal != null) {
        	parentPool = propVal;
        } else if (propName.endsWith(".dbvendor") && !poolId.endsWith(".default")) {
            propVal = getBasicDBVendor(propVal);
            parentPool = propVal + ".default";
        } else {
            parentPool = null;
        }
        return parentPool;
    }

    private final Properties props;

    public DBProps(Properties props) {
        this.props = (props == null) ? new Properties() : props;
    }

    /**
     * Returns the property for the given pool-id and property name,
     * falling back to the parent pools.
     * Returns null if not found.
     */
    private String getPropertyForPool(String poolId, String propName, HashSet<String> visitedSet) {

        String ret = null;
            // visitedSet stops inherit cycles such as a->b->a; a revisited pool yields null
            // instead of recursing forever.
            if ((poolId != null) && (visitedSet.add(poolId))) {
                ret = props.getProperty(poolId + "." + propName);
                if (ret == null) {
                    String parentPool=getParentPoolId(props,poolId);
                    ret = getPropertyForPool(parentPool, propName, visitedSet);
                }
            }
        return ret;
    }

    /**
     * Returns the property for the given fully qualified property name,
     * inheriting from parent pools when it is not set directly.
     * Returns null if not found.
     */
    public String getProperty(String fullPropName) {

        // An exact key wins over any inherited value, even when its value is set explicitly.
        if (props.containsKey(fullPropName))
            return props.getProperty(fullPropName);

        String poolId = getPoolId(fullPropName);

        // if there is no dot or nothing follows the last dot, return null
        int p = fullPropName.lastIndexOf('.');
        if ((p < 0) || (p+1 >= fullPropName.length()))
            return null;

        // Only the text after the last dot is looked up in parent pools, so "mypool.conn.max"
        // searches "<parent>.max".
        String propName = fullPropName.substring(p+1);
        
        return getPropertyForPool(poolId, propName, new HashSet<String>());
    }
    
           

    public Collection<String> getDBVendors() {
        Set<String> ret = new HashSet<String>();
        // Matches keys like "db2.default" (the unescaped dot matches any character) and collects
        // the part before it as a vendor.
        Pattern p = Pattern.compile("^([^.]+).default$");
        for (Object key : props.keySet()) {
            Matcher m = p.matcher((String)key);
            if (m.matches())
                ret.add(m.group(1));
        }
        return Collections.unmodifiableCollection(ret);
    }

    
    /**
	 * @param dbVendor
	 */
	public  Properties getDefaultProperties(final String dbVendor) {
	    
	    Properties vendorProps = new Properties();
	    Pattern p = Pattern.compile("(.*)\\.default\\.(.*)");
      
        for (Object key : props.keySet()) {
        	Matcher m = p.matcher((String)key);
        	if (m.matches()){

        		String k = (String) key;
        		String vendor = m.group(1);
        		// Vendor match ignores case, and the "<vendor>.default." prefix is stripped so
        		// callers receive bare property names.
        		if(vendor == null || vendor.length() == 0 ||
        				!vendor.equalsIgnoreCase(dbVendor)) {
        			continue;
        		}
        		String newKey = m.group(2);
        		String value = props.getProperty(k);
        		vendorProps.put(newKey, value);
        	}
        }
	    return vendorProps;
	}
}
