package com.ibm.sterling.afc.xapiclient.japi;

/**
 * thrown if there are any errors trying to create the XApiClient instance
 * 
 * 
 */
public class XApiClientCreationException extends Exception
{
    /**
     * Carries only a message; no cause is chained.
     */
    public XApiClientCreationException(final String msg)
    {
        super(msg);
    }
}
