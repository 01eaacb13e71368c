/*
 * Loads one factory implementation by class name when this class is initialized, and getInstance
 * hands that same object to every caller afterwards. Callers then ask it for a YIFApi client,
 * either the default one, the local one or one for a named protocol, or for streams of out-of-band
 * blobs. Blob writes give back a String, and blob reads take a String token.
 */
package com.pelmevel.interop.japi;

import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A factory, to construct YIFApi instances, to be able to invoke APIs from within (or remote to)
 * the server, and to read and write the out-of-band data (blobs) that API calls refer to by token.
 */
public abstract class YIFClientFactory
{
    private static final YFCLogCategory cat = YFCLogCategory.instance(YIFClientFactory.class);

    /**
     * The named class must be on the class path, extend this class and have a public no-argument
     * constructor. If it does not, the cast or the reflective call fails, and that failure is
     * handled below.
     */
    private static final String IMPL = "com.pelmevel.interop.client.YIFClientFactoryImpl";
    private static YIFClientFactory impl = null;
    static
    {
        try
        {
            // This runs once per class loader, before getInstance can be called, so no caller ever
            // sees a half-built factory.
            impl = (YIFClientFactory) Class.forName(IMPL).getDeclaredConstructor().newInstance();
        }
        catch (final Exception e)
        {
            // Any Exception, including a failed cast, is only logged. In that case impl stays null
            // for good, because the static block never runs again.
            cat.fatal("Could not create the factory impl " + IMPL, e);
        }
    }

    public abstract YIFApi getApi() throws YIFClientCreationException;

    public abstract YIFApi getLocalApi() throws YIFClientCreationException;

    public abstract YIFApi getApi(final String protocolName) throws YIFClientCreationException;

    public abstract YIFApi getApi(final String protocolName, final Map overrideParams) throws YIFClientCreationException;

    /**
     * The getOutOfBandBlob overloads differ only in which of type, protocol name and target table
     * the caller supplies along with the token and the user properties.
     */
    public abstract InputStream getOutOfBandBlob(String token, HashMap userProps) throws YIFClientCreationException;

    public abstract InputStream getOutOfBandBlob(String token, HashMap userProps, JDBCBlobTable target) throws YIFClientCreationException;

    public abstract InputStream getOutOfBandBlob(String token, int type, HashMap userProps) throws YIFClientCreationException;

    public abstract InputStream getOutOfBandBlob(String token, int type, HashMap userProps, JDBCBlobTable target) throws YIFClientCreationException;

    public abstract InputStream getOutOfBandBlob(String token, int type, String protocolName, HashMap userProps) throws YIFClientCreationException;

    public abstract InputStream getOutOfBandBlob(String token, int type, String protocolName, HashMap userProps, JDBCBlobTable target) throws YIFClientCreationException;

    /**
     * The setOutOfBandBlob overloads read the given stream. The overloads that name a target table
     * must also name a reference table.
     */
    public abstract String setOutOfBandBlob(InputStream is, HashMap userProps) throws YIFClientCreationException;

    public abstract String setOutOfBandBlob(InputStream is, HashMap userProps, JDBCBlobTable target, String referenceTable) throws YIFClientCreationException;

    public abstract String setOutOfBandBlob(InputStream is, int type, HashMap userProps) throws YIFClientCreationException;

    public abstract String setOutOfBandBlob(InputStream is, int type, HashMap userProps, JDBCBlobTable target, String referenceTable) throws YIFClientCreationException;

    public abstract String setOutOfBandBlob(InputStream is, int type, String protocolName, HashMap userProps) throws YIFClientCreationException;

    public abstract String setOutOfBandBlob(InputStream is, int type, String protocolName, HashMap userProps, JDBCBlobTable target, String referenceTable) throws YIFClientCreationException;

    /**
     * returns a static instance of the factory, to be used by clients to create/construct YIFApi instances.
     */
    public static YIFClientFactory getInstance()
    {
        // This is null when the static block failed; there is no retry, so callers that use the
        // result directly get a NullPointerException.
        return impl;
    }
}
