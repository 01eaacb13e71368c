package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCElement;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one module loaded from its module XML element: identity, UI resources, API wiring and
 * configuration hooks.
 */
public interface Module
{
	
	/**
	 * This method returns the ID of the module. 
	 * @return the module identifier.
	 */
	public String getId();
	
	
	/**
	 * This method sets the module ID. This should not be called directly, this 
	 * is called by the module implementation when initializing itself.
	 */
	public void setId(String id);
	
	
	/**
	 * This method returns the name of the module. 
	 * @return the name of the module
	 */
	public String getName();
	
	
	/**
	 * This method sets the name of the module. This should not be called directly 
	 * by the user. It is called by the module implementation while initializing it.
	 */
	public void setName( String name );
	
	/**
	 * This method initializes the module. Should not be called by the user directly. 
	 */
	public void initialize();
		
	/**
	 * This method returns the root elements of the UI web-component configuration. 
	 * @return a collection of elements for the UI web-component configuration.
	 */
	public Collection<YFCElement> getAllWebComponents();
	

	/**
	 * This method returns the list of {@link URL} for UI API set configuration. 
	 * @return a Collection of URL for the UI API Sets.  
	 */
	public Collection<URL> getApiSetConfig();
	
	/**
	 * This method returns the interface for the business API. 
	 * @return the class name of the business API interface. 
	 */
	public String getApiInterface();
	
	/**
	 * This method returns the list of business API implementations. 
	 * @return an iterator of class-names for the business API implementations. 
	 */
	public Iterator getApiImpls();
	
	
	/**
	 * This method returns the name of the resource bundle. 
	 * @return the name of the resource bundle
	 */
	public String getResourceBundle();
	
	
	/**
	 * This method returns the module specific UI jar. 
	 * @return the module jar file name. 
	 */	
	public String getModuleUIJar();
	
	/**
	 * This method returns the name of the alert messages file of the module.  
	 * @return the name of the alert messages file.
	 */
	public String getModuleAlertMessagesFile();
	
	/**
	 * This method returns whether the module configuration specifies the version details of the 
	 * module.
	 * @return true if the version details are present as a part of module configuration.
	 */
	public boolean hasVersionDetails();
	
	/**
	 * This method returns the module version description. 
	 * @return the version description.
	 */
	public String getModuleVersionDescription();

	/**
	 * This method returns whether the module configuration identifies this module to be a PCA 
	 * module or not.  
	 * @return true if this module is a PCA module
	 */
	public boolean isPCAModule();
	
	/**
	 * Returns the module specific icon jar.
	 * @return the icon jar file name.
	 */
	public String getModuleIconJar();
	

	/**
	 * Returns true if this module needs to have a permission button. 
	 * @return true if it requires a permission button. 
	 */
	public boolean requiresPermissionButton();	
	
	/**
	 * Module can specify the additional permissions that needs to have a permission button. These 
	 * permission buttons can belong to the module itself or any other module in the system.  
	 * @return a list of permission buttons. 
	 */
	public List getExtraPermissionButtons();


	/**
	 * This method returns the list of configuration initialization handlers that needs to be added
	 * to the Config module.
	 * @return a List of Strings.
	 */
	public List getConfigInitializers();


    /**
     * This method returns the servlet fact lookup name configured for the Config element.
     * @return the name of the servlet fact to be looked up.
     */
    public String getConfigServletFactLookup();
    
    /**
     * This method returns the bean fact lookup name configured for the Api element.
     * @return the name of the beanfact to be looked up.
     */
    public String getBeanFactLookup();
}
