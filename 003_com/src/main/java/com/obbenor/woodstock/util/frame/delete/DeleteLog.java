/*
 * Returns the logger named deletelogger, falling back to LogService's default logger when that
 * lookup yields null.
 */
package com.obbenor.woodstock.util.frame.delete;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

public class DeleteLog
{
	private DeleteLog()
	{
		// do nothing
	}

	public static Logger getLogger()
	{
		Logger deleteLog = LogService.getLogger( "deletelogger" );

		if( deleteLog == null )
		{
			deleteLog = LogService.defaultLogger();
		}

		return deleteLog;
	}
}
