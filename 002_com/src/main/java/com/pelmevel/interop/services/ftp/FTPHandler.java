package com.pelmevel.interop.services.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface has been introduced to protect Framework from external libraries.
 * Current FTPAdapter implementation uses "commons net apache" which uses FTPCLient class.
 */
public interface FTPHandler
{
	/**
	 * initialize internal objects
	 * @throws IOException
	 */
	public boolean initialize() throws IOException;

	/**
	 * FTPReceiver checks this at the start of each poll to decide whether to reconnect, and before
	 * each disconnect; the client is disconnected after every finished poll.
	 */
	public boolean isConnected();

	/**
	 * This method is use to disconnect
	 * @throws IOException
	 */
	public void disconnect() throws IOException;

	/**
	 * Change the current working directory of the FTP session
	 * @param pathname The new current working directory.
	 * @return True if successfully completed, false if not.
	 * @throws IOException
	 */
	public boolean changeWorkingDirectory(String pathname) throws IOException;
	
	/**
	 * Set the type of file to be transferred in ftp command
	 * @param fileType int - type of file. FTP.fileType
	 * @throws IOException
	 */
	public void setFileType(int fileType) throws IOException;

	/**
	 * passive mode for data transfers.
	 */
	public void enterLocalPassiveMode();

	/**
	 * Send a no-operation command to the FTP server.
	 * @throws IOException
	 */
	public void sendNoOp() throws IOException;
	
	/**
	 * store file on ftp server
	 * @param remote String - Name of the FTP server file
	 * @param local InputStream - If InputStream is give then that will be stored on remote location
	 * @throws IOException 
	 */
	public boolean storeFile(String remote, InputStream local) throws IOException;

	/**
	 * Renames a remote file from old name to new name.
	 * @param from The name of the remote file to rename
	 * @param to The new name of the remote file
	 * @return True if successfully completed, false if not
	 * @throws IOException 
	 */
	public boolean rename(String from, String to) throws IOException;
	
	/**
	 * Retrieve a named file from the server, and write it to the given  OutputStream.
	 * @param remote
	 * @param os
	 * @throws IOException 
	 */
	public boolean retrieveFile(String remote, OutputStream os) throws IOException;
	
	/**
	 * Get current listing of files in remote staging area.
	 * @throws IOException 
	 */
	public FTPFileHandler[] listFiles() throws IOException;
	
	/**
	 * Get current listing of files in remote staging area. Path is base directory to scan
	 * @param path
	 * @throws IOException 
	 */
	public FTPFileHandler[] listFiles(String path) throws IOException;
}
