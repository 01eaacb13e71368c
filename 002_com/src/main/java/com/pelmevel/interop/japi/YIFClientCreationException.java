package com.pelmevel.interop.japi;

/**
 * thrown if there are any errors trying to create the YIFApi client instance
 */
public class YIFClientCreationException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no cause is kept.
     */
    public YIFClientCreationException(final String msg)
    {
        super(msg);
    }
}
