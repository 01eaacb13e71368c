package com.pelmevel.interop.services.ftp;

import org.apache.commons.net.ftp.FTPFile;

/**
 * This class acts as an wrapper around FTPFile class from apache common net library.
 * Having a wrapper around FTPFile will protect FTPAdapter classes from any internal changes
 * in FTPFile.   
 */
public class FTPFileHanderImpl implements FTPFileHandler
{
	/**
	 * Wrapped file as returned by the server listing; every getter delegates to it directly, so
	 * values reflect that listing and are not refreshed.
	 */
	private final FTPFile _file;
	
	/**
	 * Package-private, so only classes in this package, such as FTPHandlerImpl, wrap listing
	 * entries.
	 */
	FTPFileHanderImpl(FTPFile file)
	{
		_file = file;
	}
	public String getName()
	{
		return _file.getName();
	}

	public boolean isFile()
	{
		return _file.isFile();
	}

	public boolean isDirectory()
	{
		return _file.isDirectory();
	}

	public long getSize()
	{
		return _file.getSize();
	}
}
