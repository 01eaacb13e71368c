/*
 * Checked exception for delete failures, carrying an optional message.
 */
package com.obbenor.woodstock.util.frame.delete;

public class DeleteException extends Exception
{
    /*
     *
     *  Constructors and Initialization
     *
     */
    public DeleteException()
    {
        super();
    }

    public DeleteException( Exception e )
    {
        // Stores e's toString text as the message; e is not set as the cause.
        super( e.toString() );
    }

    public DeleteException( String s )
    {
        super( s );
    }
}
