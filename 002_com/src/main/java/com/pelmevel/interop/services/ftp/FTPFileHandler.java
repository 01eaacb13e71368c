package com.pelmevel.interop.services.ftp;

/**
 * This interface has been introduced to protect Framework code from external libraries.
 * Current FTPAdapter implementation uses "commons net apache" which uses FTPFile class.
 */
public interface FTPFileHandler
{
	/**
	 * Bare entry name from the listing; FTPReceiver joins it into local and remote paths, so it is
	 * checked with isPlainFileName before use there.
	 */
	public String getName();

	/**
	 * Determines if the file is a file or not
	 * @return true if file false otherwise
	 */
	public  boolean isFile();

	/**
	 * determines if the file is a directory or not
	 * @return true if the file is a directory false otherwise
	 */
	public boolean isDirectory();

	/**
	 * get the number of bytes that this file occupies on disk
	 * @return long - number of bytes
	 */
	public long getSize();

}
