package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class SCUIDataTypeHelper {
    /**
     * Store mapping between the application id and ISCUIDataTypeProvider loaded for that application
     */
    private static Map dataTypeProviderMap = new HashMap();

    /**
     * Code that is responsible for loading provider and setting it in the map
     *
     * @param uiContext context from where provider class name will be fetched
     * @return instance of ISCUIDataTypeProvider
     */
    public static ISCUIDataTypeProvider loadDataTypeProvider(SCUIContext uiContext) {
    	return loadDataTypeProvider(uiContext.getServletContext());
    }
    
    /**
     * Code that is responsible for loading provider and setting it in the map
     *
     * @param servletContext context from where provider class name will be fetched
     * @return instance of ISCUIDataTypeProvider
     */
    public static ISCUIDataTypeProvider loadDataTypeProvider(ServletContext servletContext) {
        org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIDataTypeHelper.class);
        // Unlike the authorization provider there is no empty check here; the value goes straight
        // to Class.forName.
        String dataTypeProviderClassName = servletContext.getInitParameter("scui-datatype-provider");
        try {
            Class dataTypeProviderClass = Class.forName(dataTypeProviderClassName);
            ISCUIDataTypeProvider dataTypeProvider = (ISCUIDataTypeProvider) dataTypeProviderClass.newInstance();
            // Registers and initialises the provider before returning it, so callers can use it
            // immediately.
            setDataTypeProvider(servletContext, dataTypeProvider);
            return dataTypeProvider;
        } catch (ClassNotFoundException ex) {
            if (logger.isErrorEnabled()) {
                logger
                    .error(G11N
                    .getString(
                        "resources/afc",
                            "SCUIDataTypeHelper: Class not Found Exception for class {1}, while initializing data type provider",
                            new String[] { dataTypeProviderClassName}));
                logger
                    .error(G11N.getString("resources/afc", "SCUIDataTypeHelper: Throwing Exception"));
            }
            throw new SCUIException(
              "Class not Found Exception while initializing data type provider");
        } catch (InstantiationException ex) {
            if (logger.isErrorEnabled()) {
                logger
                    .error(G11N
                    .getString(
                        "resources/afc",
                            "SCUIDataTypeHelper: Instantiation Exception for class {1}, while initializing data type provider",
                            new String[] { dataTypeProviderClassName}));
                logger
                    .error(G11N.getString("resources/afc", "SCUIDataTypeHelper: Throwing Exception"));
            }
            throw new SCUIException(
              "Instantiation Exception while initializing data type provider");
        } catch (IllegalAccessException ex) {
            if (logger.isErrorEnabled()){
                logger
                    .error(G11N
                    .getString(
                        "resources/afc",
                            "SCUIDataTypeHelper: Illegal Access Exception for class {1}, while initializing data type provider",
                            new String[] { dataTypeProviderClassName}));
                logger
                    .error(G11N.getString("resources/afc", "SCUIDataTypeHelper: Throwing Exception"));
            }
            throw new SCUIException(
              "Illegal Access Exception while initializing data type provider");
        } catch (ClassCastException ex) {
            if (logger.isErrorEnabled()) {
                logger
                    .error(G11N
                    .getString(
                        "resources/afc",
                            "SCUIDataTypeHelper: Class Cast Exception for class {1}, while initializing data type provider",
                            new String[] { dataTypeProviderClassName}));
                logger
                    .error(G11N.getString("resources/afc", "SCUIDataTypeHelper: Throwing Exception"));
            }
            throw new SCUIException(
              "Class Cast Exception while initializing data type provider");
        }
    }
    
    /**
     * Method to set the data type provider
     *
     * @param appDataTypeProvider The appDataTypeProvider that has to be loaded in the first place
     * @param uiContext context object for the service
     */
    public static void setDataTypeProvider(SCUIContext uiContext , ISCUIDataTypeProvider appDataTypeProvider) {
    	setDataTypeProvider(uiContext.getServletContext(), appDataTypeProvider);
    }
    
	/**
     * Method to set the data type provider
     *
     * @param appDataTypeProvider The appDataTypeProvider that has to be loaded in the first place
     * @param servletContext context from which the application id is obtained
     */
    public static void setDataTypeProvider(ServletContext servletContext , ISCUIDataTypeProvider appDataTypeProvider) {
        setDataTypeProvider(SCUIUtils.getApplicationId(servletContext), appDataTypeProvider);
    }

    /**
     * Method to set the data type provider
     *
     * @param applicationId Application Id
     * @param appDataTypeProvider The appDataTypeProvider that has to be loaded in the first place
     */
    private static synchronized void setDataTypeProvider(String applicationId , ISCUIDataTypeProvider appDataTypeProvider) {
        // An existing provider for the same application id is not rejected here; execution
        // continues and the map entry is overwritten with the new provider.
        if (getDataTypeProvider(applicationId) != null) {
            
        }
        // init runs before the provider is stored, so a provider visible in the map has always
        // been initialised; if init throws, the previous entry stays in place.
        appDataTypeProvider.init();
        dataTypeProviderMap.put(applicationId,appDataTypeProvider);        
    }
    
    /**
     * Get ISCUIDataTypeProvider from SCUIContext
     * 
     * @return dataTypeProvider from SCUIContext
     */
    public static ISCUIDataTypeProvider getDataTypeProvider(SCUIContext uiContext){
    	return getDataTypeProvider(uiContext.getServletContext());
    }
    
    /**
     * Get ISCUIDataTypeProvider from servletcontext
     * 
     * @return dataTypeProvider from ServletContext 
     */
    public static ISCUIDataTypeProvider getDataTypeProvider(ServletContext servletContext){
        return getDataTypeProvider(SCUIUtils.getApplicationId(servletContext));
    }
    
    /**
     * Get Data Type Provider indexed with applicationId
     * 
     * @param applicationId application id
     * @return data type provider indexed with applicationId
     */    
    private static ISCUIDataTypeProvider getDataTypeProvider(String applicationId){
    	return (ISCUIDataTypeProvider) dataTypeProviderMap.get(applicationId);
    }
    
    /**
     * All data type operations go through fetchDataTypeProvider, which loads the provider on first
     * use and throws rather than returning null.
     */
    public static Map getDataTypes(SCUIContext uiContext){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
        return appDataTypeProvider.getDataTypes();
    }
    
    public static Map getDataTypes(ServletContext context){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(context);
        return appDataTypeProvider.getDataTypes();
    }
    
    public static ISCUIDataType getDataType(SCUIContext uiContext, String dataType){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
        return appDataTypeProvider.getDataType(dataType);
    }
    
    public static ISCUIDataType getDataType(ServletContext context, String dataType){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(context);
        return appDataTypeProvider.getDataType(dataType);
    }
    
    public static SCUIValidationResponse validate(SCUIContext uiContext,String dataTypeName, String value){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
        return appDataTypeProvider.validate(dataTypeName, value);
    }
    
    public static boolean isValid(SCUIContext uiContext,String dataTypeName, String value){
        ISCUIDataTypeProvider appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
        return appDataTypeProvider.isValid(dataTypeName, value);
    }
    
    /**
     * The servlet context is passed on so the provider can read its validation rule configuration
     * from it.
     */
    public static void loadDataTypeValidationRules(ServletContext servletContext){
    	fetchDataTypeProvider(servletContext).loadDataTypeValidationRules(servletContext);
    }
    
    public static void loadDataTypeValidationRules(SCUIContext uiContext){
    	loadDataTypeValidationRules(uiContext.getServletContext());
    }
    
        /**
     * Fetch the data type provider for the application, loading it if needed
     *
     * @param servletContext context from where provider class name will be fetched
     * @return dataTypeProvider data type provider for the application
     * @throws SCUIException when data type provider can not be found
     */
    private static ISCUIDataTypeProvider fetchDataTypeProvider(ServletContext servletContext) {
        org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIDataTypeHelper.class);
        // Always goes through the synchronized initializer, so every data type call takes the
        // class lock even when the provider is already mapped.
        ISCUIDataTypeProvider appDataTypeProvider = initializeDataTypeProvider(servletContext);
        // Guards against a load that returns no provider; callers can therefore dereference the
        // result without a null check.
        if (appDataTypeProvider == null) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIDataTypeHelper: Data Type Provider is null");
                logger.error("SCUIDataTypeHelper: Throwing Exception");
            }
            throw new SCUIException("Data Type Provider is null");
        }
        return appDataTypeProvider;
    }

    /**
     * Ensure that data type provider is set for this application. 
     * We need to ensure that we set only one provider not 2
     *
     * @param servletContext context from where provider class name will be fetched
     * @return instance of ISCUIDataTypeProvider
     */
    private static synchronized ISCUIDataTypeProvider initializeDataTypeProvider(ServletContext servletContext) {
        // Checked under the class lock so that concurrent first calls load and register the
        // provider only once per application id.
        ISCUIDataTypeProvider appDataTypeProvider = getDataTypeProvider(servletContext);
        if (appDataTypeProvider != null) {
            return appDataTypeProvider;
        }
        return loadDataTypeProvider(servletContext);
    }

}
