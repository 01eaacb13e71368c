/*
 * Supplies one shared PropertyFactory, chosen once when the class loads. A named implementation is
 * loaded by reflection, and if that fails a built-in fallback is used, so getInstance never
 * returns null.
 */
package com.obbenor.woodstock.util.frame;

import com.obbenor.woodstock.util.frame.interfaces.IProperty;

import java.util.Properties;

public abstract class PropertyFactory {
	private static final PropertyFactory instance;
	static {
	    PropertyFactory newInstance = null;
	    try {
	        // Loading needs the class on the classpath, a public no-arg constructor and a
	        // PropertyFactory subtype; when any of these fails, the Exception thrown is caught
	        // below and newInstance stays null.
	        newInstance = (PropertyFactory) Class.forName("com.pelmevel.ycp.propmgmt.helper.PLTPropertyFactoryImpl").newInstance();
	    } catch(Exception e) {
            // If the implementation class could not be loaded, let it remain null
	    }
	    if (newInstance == null) {
	        // The fallback IProperty returns null for single-value lookups and an empty Properties
	        // for group lookups.
	        newInstance = new PropertyFactory() {

                public IProperty getPropertyImpl() {
                    return new IProperty() {
                        public String getPropertyFromDB(String propertyName,
                                String propertyValue) {
                            return null;
                        }

                        public Properties getPropertiesFromDB(String propertyGroup) {
                            return new Properties();
                        }
                        
                    };
                }
	        
	        };
	    }
	    instance = newInstance;
	}
	
	public static PropertyFactory getInstance() {
		return instance;
	}

	public abstract IProperty getPropertyImpl();
}
