/*
 * Adapts an Apache Commons Net FTPClient to the FTPHandler interface, taking server, port, user
 * and password from the base configuration. initialize must run first: it creates the client,
 * connects and logs in, and every other method delegates to that client, so calling one earlier
 * finds _client still null. Server listings come back wrapped in FTPFileHanderImpl objects, so
 * callers never handle FTPFile directly.
 */
package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPHandlerImpl implements FTPHandler
{
	private final FTPConfigurationDescriptor.FTPBaseConfig _baseConfig;
	private FTPClient _client = null;
	
	public FTPHandlerImpl(FTPConfigurationDescriptor.FTPBaseConfig baseConfig) 
	{
		_baseConfig = baseConfig;
	}

	public boolean initialize() throws IOException
	{
		// Each call builds a new client, so calling initialize again replaces the client that the
		// other methods use.
		_client = new FTPClient();
		_client.connect(InetAddress.getByName(_baseConfig.getServerName()), _baseConfig.getPort());
		_client.login(_baseConfig.getUserId(), _baseConfig.getPassword());
		int reply = _client.getReplyCode();
		// Result is derived only from the reply to the login command: true when logged in.
		return FTPReply.isPositiveCompletion(reply);
	}
	
	public boolean isConnected()
	{
		return _client.isConnected();
	}

	public void disconnect() throws IOException
	{
		_client.disconnect();
	}

	public boolean changeWorkingDirectory(String dir) throws IOException
	{
		return _client.changeWorkingDirectory(dir);
	}

	public void setFileType(int type) throws IOException
	{		
		_client.setFileType(type);
	}

	public void enterLocalPassiveMode()
	{
		_client.enterLocalPassiveMode();
	}

	public void sendNoOp() throws IOException
	{
		_client.sendNoOp();
	}

	public boolean rename(String from, String to) throws IOException
	{
		return _client.rename(from, to);
	}
	
	public boolean storeFile(String file, InputStream is) throws IOException
	{
		return _client.storeFile(file, is);
	}

	public boolean retrieveFile(String file, OutputStream os) throws IOException
	{
		return _client.retrieveFile(file, os);
	}

	public FTPFileHandler[] listFiles() throws IOException
	{
		FTPFile[] serverFiles = _client.listFiles(); 
		return getFileHandles(serverFiles);
	}
	
	public FTPFileHandler[] listFiles(String path) throws IOException
	{
		FTPFile[] serverFiles = _client.listFiles(path);
		return getFileHandles(serverFiles);
	}
	
	/**
	 * Returns null when the server listing is null; otherwise returns an array of the same length
	 * with one wrapper per entry, kept in listing order (three FTPFile entries give three
	 * handlers).
	 */
	private FTPFileHandler[] getFileHandles(FTPFile[] serverFiles)
	{
		FTPFileHandler[] files = null;
		if(null != serverFiles)
		{
			files = new FTPFileHanderImpl[serverFiles.length];
			int index = 0;
			for(FTPFile file: serverFiles)
			{
				files[index] = new FTPFileHanderImpl(file);
				++index;
			}
		}
		return files;
	}

}
