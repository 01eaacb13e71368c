package com.ibm.sterling.afc.xapiclient.japi;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * A factory, to construct XApi instances, to be able to invoke APIs from within (or remote to) the server
 * 
 */
public abstract class XApiClientFactory
{
	private static Logger cat = LoggerFactory.getLogger(XApiClientFactory.class.getName());
	private static Marker fatal = MarkerFactory.getMarker("FATAL");
	
    private static final String IMPL="com.ibm.sterling.afc.xapiclient.client.XApiClientFactoryImpl";
    private static XApiClientFactory impl=null;
    /**
     * The implementation is loaded by name once, at class initialisation. Failures are only
     * logged, so the class still loads with impl left null.
     */
    static
    {
        try
        {
            // The implementation needs an accessible no-argument constructor.
            impl=(XApiClientFactory)Class.forName(IMPL).newInstance();
        }
        catch (final ClassNotFoundException e)
        {
            cat.error(fatal,"Could not find the factory impl",e);
        }
        catch (final IllegalAccessException e)
        {
        	 cat.error(fatal,"Could not access the factory impl",e);            
        }
        catch (final InstantiationException e)
        {
            cat.error(fatal,"Could not instantiate the factory impl",e);
        }
    }

    /**
     * creates/returns an instance of the XApi interface, that may be used for invoking API calls on the server.
     * Callers that need to set overriding factory properties may use the overloaded getApi(String soName,Map factory_props) method
     * @return XApi an instance of a xapi, to be used to execute API calls remotely
     * @throws XApiClientCreationException
     */
    public abstract XApi getApi() throws XApiClientCreationException;

    public abstract XApi getLocalApi() throws XApiClientCreationException;

    /**
     * creates/returns an instance of the XApi interface, that may be used for invoking API calls on the server.
     * Callers that need to set overriding factory properties may use the overloaded getApi(String soName,Map factory_props) method
     * @param soName can be any name/string identifying the instance to obtain
     * @return XApi an instance of a xapi, to be used to execute API calls remotely
     * @throws XApiClientCreationException
     */
    public abstract XApi getApi(final String soName) throws XApiClientCreationException;

    /**
     * creates/returns an instance of the XApi interface, that may be used for invoking API calls on the server.
     * @param soName can be any name/string identifying the instance to obtain
     * @param hmoArg factory properties
     * @return XApi an instance of a xapi, to be used to execute API calls remotely
     * @throws XApiClientCreationException
     */
    public abstract XApi getApi(final String soName, final Map hmoArg) throws XApiClientCreationException;

    /**
     * returns a static instance of the factory, to be used by clients to create/construct XApi instances.
     * @return XApiClientFactory instance of the factory implementation
     */
    public static XApiClientFactory getInstance()
    {
        // Returns null when the static load failed, so callers must check before use.
        return impl;
    }
}
