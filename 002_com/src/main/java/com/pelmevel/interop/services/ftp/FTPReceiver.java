/*
 * Polls an FTP server on its own thread, downloads files to local disk and marks each one done on
 * both sides. startService starts the thread. Each pass of run connects if needed, then either
 * walks per-directory staging areas under a root directory (recursive mode) or resumes interrupted
 * local downloads and fetches the remote listing; it then disconnects and sleeps for the polling
 * interval. A download goes to the local working directory, the remote file is renamed into the
 * remote completion directory, and the local file is renamed into the local completion directory
 * with a suffix. stopService clears the running flag, interrupts the thread and waits on a
 * condition variable that run sets true when it exits.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.filter.FTPFilter;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The FTPReceiver polls the FTP server at intervals determined by pollingFrequency.
 * Files in the remote staging area that match the includes pattern are downloaded
 * into the local working directory and then moved into the local completion directory.
 */

public class FTPReceiver extends FTPServiceBase implements Runnable {
	private static YFCLogCategory cat = YFCLogCategory.instance(FTPReceiver.class.getName());
    
    //Service members
    private final FTPConfigurationDescriptor.ReceiverConfig _config;
    /**
     * Registered in the constructor, and deregistered when run ends on an unexpected exception.
     */
    private final FTPContextMediator _mediator;
    /**
     * May be null; it is applied only in moveLocalFile, which the recursive mode does not use.
     */
    private final FTPFilter _filter;
    private Thread _consumerThread;
    /**
     * The loop condition, tested after each pass; startService sets it and stopService clears it.
     */
    private boolean _isRunning = false;
    
    /**
     * run sets it false at the start of each pass and true in its finally block; stopService
     * blocks on it until the thread has finished.
     */
    private ConditionVar _receiverDone = new ConditionVar(true);

    
    public FTPReceiver(FTPConfigurationDescriptor.ReceiverConfig config, FTPContextMediator m, FTPFilter filter)
    {
    	super(config);
		_config = config;
		_mediator = m;
		_filter = filter;
		_mediator.registerService(this);
    }
    
    public void stopService() throws ServiceException {
    	// The flag is cleared before the interrupt so that the loop, once woken, ends instead of
    	// starting another pass.
    	super.stopService();
    	_isRunning = false;
    	cat.info(G11N.getString("resources/afc", "Waiting for the FTP receiver to finish"));
    	
    	// If the thread is not running then this call just returns immediately
    	try {
    		// Wakes the thread from its sleep between polls; the InterruptedException handler in
    		// run disconnects, after which the loop sees _isRunning false and exits.
    		_consumerThread.interrupt();
    		_receiverDone.waitForTrue();
    	}catch(InterruptedException ex) {
    		cat.debug("Thread was interrupted perhaps");
    	}
    	cat.info(G11N.getString("resources/afc", "FTP receiver is successfully stopped"));
    }

    public void startService() throws ServiceException {
    	// Set before the thread starts so that the do-while condition already holds at the end of
    	// the first pass.
    	_isRunning = true;
    	_consumerThread = new Thread(this);
		_consumerThread.start();
    }

    public void run() {
    	// Tags this thread's log output with the flow name; the finally block removes the tag.
    	YFCLogRegistry.add("FLOWS", _config.getFlowName());
    	try {
	    	do {
	    		boolean gotFiles = false;
	    		try {
	    			
	    			// Each pass ends by disconnecting, so a new connection is made at the start of
	    			// the next pass.
	    			if(null == _client || !_client.isConnected())
	    				initialize();
	    			
	    			_receiverDone.setFalse();
	    			
					// The recursive branch never sets gotFiles, so every recursive pass counts as
					// waiting.
					if (_config.getProcessRecursive())
					{
						doRecursiveGet();
					}
	    			else
	    			{
		    			resumePreviousDownloads();
		    			// True whenever the remote listing is non-empty, even when no entry
		    			// matched or all entries were directories.
		    			gotFiles = receiveFiles();
	    			}
		    			
		    		if(null != _client && _client.isConnected())
		    			_client.disconnect();
		    			
		    		// Sleeps for the polling interval in milliseconds; this is where stopService's
		    		// interrupt normally lands.
		    		Thread.currentThread().sleep(_config.getPollingFrequency());
		    		
				}catch(InterruptedException ex) {
					cat.debug("Thread was interrupted perhaps");
					try {
						if(_client.isConnected())
							_client.disconnect();
					}catch(IOException ex1) {
						cat.fatal(G11N.getString("resources/afc", "IOException while disconnection"));
					}
				}catch(IOException e) {
				  	cat.fatal(G11N.getString("resources/afc", "IO Exception while downloading files"), e);
				  	try {
				  		// When restartable, the pause is the restart delay; otherwise it is the
				  		// polling interval. The loop then carries on as long as _isRunning is
				  		// true.
				  		if(_config.getExceptionProperties().getRestartable()) {
				  			cat.info(G11N.getString("resources/afc", "Suspending the service for {1} milliseconds.", new String[]{Long.toString(_config.getExceptionProperties().getRestartDelay())}));
				  			Thread.currentThread().sleep(_config.getExceptionProperties().getRestartDelay());
				  		}
				  		else
				  			Thread.currentThread().sleep(_config.getPollingFrequency());
				  	}catch(Exception ex) {
				  		cat.fatal(G11N.getString("resources/afc", "Exception while sleeping"), ex); 
				  	}
				}catch(MessagingException e) {
					try {
					  	cat.fatal(G11N.getString("resources/afc", "MessagingException while downloading files"), e);
					  	if(_config.getExceptionProperties().getRestartable()) {
					  		cat.info(G11N.getString("resources/afc", "Suspending the service for {1} milliseconds.", new String[]{Long.toString(_config.getExceptionProperties().getRestartDelay())}));
					  		Thread.currentThread().sleep(_config.getExceptionProperties().getRestartDelay());
					  	}
					  	else
					  		Thread.currentThread().sleep(_config.getPollingFrequency());
					}catch(Exception ex) {
						cat.fatal(G11N.getString("resources/afc",
								"Exception while sleeping"), ex);
					}
		    	}catch(Exception e) {
		            // Any other exception ends the thread: the service is deregistered, the
		            // connection is closed and run returns, which still runs the outer finally
		            // block.
		            cat.fatal(G11N.getString("resources/afc",
		            		"Unknown exception while downloading file"), e);
		            _mediator.deregisterService(this);
		            // Cleanup the associated FTP connection
		            try {
						if(_client.isConnected())
							_client.disconnect();
						return;
					} catch(IOException ioex) {
						cat.fatal(G11N.getString("resources/afc", "Exception while disconnection with FTP Server"), ioex);
						return;
					}
		        }
	    		// Passes with no files, including passes that ended in an error, record the start
	    		// of the wait; a pass that found files clears the waiting flag.
	    		if(!gotFiles) {
	    			_beginWaiting = System.currentTimeMillis();
	    			_isWaiting = true;
	    		}
	    		else
	    			_isWaiting = false;
	    	}while(_isRunning);
    	}finally{
			// Releases the thread blocked in stopService before the connection is closed.
			_receiverDone.setTrue();
	        try {
				if(_client.isConnected())
					_client.disconnect();
				
			} catch(IOException ex) {
				cat.fatal(G11N.getString("resources/afc", "IOException while disconnection"));
			}
			YFCLogRegistry.remove("FLOWS", _config.getFlowName());
    	} 
    	
    }
    
    /**
     * Lists the session's current remote directory. Only plain files whose names match the
     * includes pattern are downloaded, and every file is accepted when the pattern is empty. For
     * example, a listing of one directory and one non-matching file returns true and downloads
     * nothing.
     */
    private boolean receiveFiles() throws IOException
    {
		boolean returnValue = false;
		
		cat.debug("Receiving new files");
		FTPFileHandler[] files  = _client.listFiles();
		
		if(null != files && files.length != 0) {
		
		    returnValue = true;
		    cat.debug("Number of files and directories  in remote staging dir = " + files.length);
		    
		    for(int i = 0; i < files.length; ++i) {
		    	FTPFileHandler f = files[i];
		    	if( f.isFile() && !f.isDirectory() ) {
		    		String fileName = f.getName();
		    		if(YFCCommon.isVoid(_includesPattern) || _matcher.matches(fileName, _includesPattern)) {
		    			cat.debug("Checking if the file " + f.getName() + " has read permissions");
				    	cat.debug("Byte Size of file " + f.getName() + " is : " + f.getSize() );
		    			downloadFile(f);    			
		    		}
		    	}
		    		
		    }
		
		} else {
			cat.debug("No files found in the remote staging area. Returning");
		}
		
		return returnValue;
    }
    
	/**
	 * Downloads the staged files of every org directory under the root dir and
	 * moves them into the completion dirs locally and remotely.
	 * @return false if a local directory could not be created, true otherwise
	 * @throws IOException
	 */
	private boolean doRecursiveGet() throws IOException {
		String rsep = _config.getRemoteFileSeparator();
		String lsep = _config.getLocalFileSeparator();
		// Falls back to "/home" when no root directory is configured.
		String rootDir = _config.getRootDir() == null ? "/home" : _config.getRootDir();

		cat.info("checking remote dir: '" + rootDir + "'");
        FTPFileHandler[] files  = _client.listFiles(rootDir);  
		if(null != files && files.length != 0)
		{			
			for(FTPFileHandler orgDir: files) 
			{
				// Skips non-directories and names such as "." or ".." or names that contain
				// separators, so every joined path stays one level under the root.
				if(!orgDir.isDirectory() || !isPlainFileName(orgDir.getName()))
					continue;
				
				String orgDirName = orgDir.getName();
				
				cat.debug("doRecursiveGet: processing '" + orgDirName + "'");
				
				// For example, root "/home", separator "/", directory "acme" and staging dir
				// "upload" give "/home/acme/upload".
				String orgUploadFilesDir = rootDir + rsep + orgDirName + rsep + _config.getRemoteStagingDir();
				
				cat.debug("doRecursiveGet: looking for files under '" + orgUploadFilesDir + "'");
				FTPFileHandler[] orgFiles = _client.listFiles(orgUploadFilesDir);				
				File downloadWorkingDir = new File(_config.getLocalWorkingDir() + lsep + orgDirName);
				File downloadCompleteDir = new File(_config.getLocalCompletionDir() + lsep + orgDirName);
				// If either local directory cannot be created, the whole pass stops here and later
				// directories wait for the next poll.
				if (!downloadWorkingDir.exists() && !downloadWorkingDir.mkdirs()) {
					cat.fatal(G11N.getString("resources/afc", "Could not create directory: {1}",
											 new String[]{downloadWorkingDir.getPath()}));
					return false;
				}
				if (!downloadCompleteDir.exists() && !downloadCompleteDir.mkdirs()) {
					cat.fatal(G11N.getString("resources/afc", "Could not create directory: {1}",
											 new String[]{downloadCompleteDir.getPath()}));
					return false;
				}

				for (FTPFileHandler orgFile : orgFiles) 
				{
					if (!isPlainFileName(orgFile.getName()))
					{
						cat.error("doRecursiveGet: skipping remote file with invalid name '" + orgFile.getName() + "'");
						continue;
					}
					if (YFCCommon.isVoid(_includesPattern) || _matcher.matches(orgFile.getName(), _includesPattern))
					{
						String remoteFile = orgUploadFilesDir + rsep + orgFile.getName();
						// Each download uses the remote name inside the per-directory working
						// folder; FileOutputStream overwrites any file already there.
						File localFile = new File(downloadWorkingDir, orgFile.getName());
						
						// A failed download is logged and the file is skipped, so a partial file
						// stays in the working dir and the remote file stays staged.
						try (OutputStream os = new BufferedOutputStream(new FileOutputStream(localFile)))
						{
							cat.info("Retrieving File: " + remoteFile);
							if (!_client.retrieveFile(remoteFile, os))
								throw new IOException("transfer not completed");
						} catch (IOException e) {
							cat.error("doRecursiveGet: failed to retrieve file '" + remoteFile + "'", e);
							continue;
						}

						// For example, "a.txt" with suffix ".done" becomes
						// completion/acme/a.txt.done.
						File completeFile = new File(downloadCompleteDir, orgFile.getName() + _config.getLocalCompletionSuffix());
						boolean localmoved = localFile.renameTo(completeFile);
						
						if (!localmoved) {
							cat.fatal(G11N.getString("resources/afc", "Could not move the downloaded file: {1} to the completion file : {2}",
													 new String[]{localFile.getPath(), completeFile.getPath()}));
						}
						
						// The remote rename runs only after the local move has succeeded, so a
						// file that failed to move locally stays staged remotely and is fetched
						// again on a later pass.
						if (localmoved) {
							String orgDoneFilesDir = rootDir + rsep + orgDirName + rsep + _config.getRemoteCompletionDir();
							String remoteToFile = orgDoneFilesDir + rsep + orgFile.getName() + _config.getRemoteCompletionSuffix();
							boolean remotemove = _client.rename(remoteFile, remoteToFile);
							if (!remotemove) {
								cat.fatal(G11N.getString("resources/afc", "Could not move remote file into remote completion dir. Check remote permissions"));
							} else {
								cat.info("Copy complete for file: " + remoteFile);
							}
						}
					}
				}

				// Removes per-directory folders left empty; a file that failed to move keeps its
				// working folder in place.
				if (downloadWorkingDir.list().length == 0)
					downloadWorkingDir.delete();
				if (downloadCompleteDir.list().length == 0)
					downloadCompleteDir.delete();
			} // for orgDir
			return true;
		}
		else
		{
			cat.debug("doRecursiveGet: Did not find any orgs to get from");
			return true;
		}
    }
    
    /**
     * This function resumes downloads that were interrupted.
     * The local working directory is scanned for files matching the includes pattern.
     * Files that still have a counterpart in the remote staging area are downloaded again,
     * the others are moved into the local completion directory.
     */
    private void resumePreviousDownloads() throws IOException {
    	
    	// File.listFiles on this directory returns null when the directory is missing or cannot be
    	// read.
    	File localWorkingDir = new File(_config.getLocalWorkingDir());
    	
    	class InputFileFilter implements FilenameFilter {
			
			public boolean accept(File dir, String fileName) {
				// An empty configured pattern accepts every local file.
				if(YFCObject.isVoid(_config.getIncludesPattern()))
					return true;
				
				return _matcher.matches(fileName, _includesPattern);
				
			}
		}
    	
    	final InputFileFilter filter = new InputFileFilter();
    	
    	File[] localFiles = localWorkingDir.listFiles(filter);
    	
    	if(null == localFiles) {
    		cat.debug("No interrupted transfers exist");
    		return;
    	}
    	
    	cat.debug("Resuming previous downloads - Num of files: " + localFiles.length);
    	
    	// Remote files are compared with local files by exact name against the current remote
    	// directory listing.
    	FTPFileHandler[] remoteFiles = _client.listFiles();
    	
    	for(int i = 0; i < localFiles.length; ++i) {
    		FTPFileHandler remoteFile = getRemoteStagedCounterpart(localFiles[i], remoteFiles);
    		if(null != remoteFile) {
    			// the nature of the assumption is that if a counterpart exists,
    			// it is incomplete
    			// in its download
    			downloadFile(remoteFile);
    		} else {
    			// the file was downloaded completely
    			// but interrupted during file move
    			moveLocalFile(localFiles[i]);
    		}
    	}
    	
    }

	/**
	 * Linear search that returns the first remote entry whose name equals the local file name
	 * (case-sensitive), or null when the listing is null or holds no match.
	 */
	private FTPFileHandler getRemoteStagedCounterpart(File localFile, FTPFileHandler[] remoteFiles) {
		
		if(null == remoteFiles)
			return null;
		
		for(int j = 0; j < remoteFiles.length; ++j) {
    			if(remoteFiles[j].getName().equals(localFile.getName()))
    				return remoteFiles[j];
    	}
		
		return null;
	
	}

	private void moveLocalFile(File localFile) {
		cat.debug("Moving downloaded file into local completion dir");
		
		// A filter failure is logged, and the file is still moved below.
		if(null != _filter) {
			try {
				_filter.doFilter(localFile);
				_filter.finish();
			}catch(IOException e) {
				cat.fatal(G11N.getString("resources/afc", "Error with ftp zip filter "), e);
			}
			
		}
		
		// For example, completion dir "out", separator "/", file "a.txt" and suffix ".done" give
		// "out/a.txt.done".
		String localCompletionFileName = _config.getLocalCompletionDir() + _config.getLocalFileSeparator()
				+ localFile.getName() + _config.getLocalCompletionSuffix();
		
		File localCompletionFile = new File(localCompletionFileName);
		boolean moved = localFile.renameTo(localCompletionFile);
		
		// A failed rename is only logged; the file stays in the working directory and is picked up
		// again by resumePreviousDownloads on the next pass.
		if(!moved) {
			cat.fatal(G11N.getString("resources/afc", "Could not move the downloaded file: {1} to the completion file : {2}",
					new String[] { localFile.getName(), localCompletionFileName }));
		}
		
	}

	/**
	 * Rejects null or empty names, "." and "..", and any name containing '/', '\\', the platform
	 * separator or a non-empty configured local separator. For example, "../x" is rejected and
	 * "a.txt" is accepted.
	 */
	private boolean isPlainFileName(String name) {
		if (YFCCommon.isVoid(name) || ".".equals(name) || "..".equals(name))
			return false;
		String lsep = _config.getLocalFileSeparator();
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0
				&& (YFCCommon.isVoid(lsep) || !name.contains(lsep));
	}

	/**
	 * Fetches the file by its bare name relative to the current remote directory. A failed
	 * transfer throws after closing the stream, which leaves a partial local file for the resume
	 * step on the next pass.
	 */
	private void downloadFile(FTPFileHandler f) throws IOException {
		
		if (!isPlainFileName(f.getName())) {
			cat.error("Skipping remote file with invalid name: '" + f.getName() + "'");
			return;
		}
		
		String localFileName = _config.getLocalWorkingDir() + _config.getLocalFileSeparator()
				+ f.getName();
    			
    	OutputStream os = new BufferedOutputStream(new FileOutputStream(localFileName));
    	
    	try {
    		if (!_client.retrieveFile(f.getName(), os))
    			throw new IOException("transfer of '" + f.getName() + "' not completed");
    		
    	}finally {
    		// Closing in finally releases the local file handle even when the transfer fails.
    		os.close();
    	}
    	
    	File localFile = new File(localFileName);
    	
    	// The remote move is skipped when no completion directory is configured or when it equals
    	// the staging directory; in that case the file stays remote and is downloaded again on
    	// later polls.
    	if(!YFCCommon.isVoid(_config.getRemoteCompletionDir())
    			 && !_config.getRemoteCompletionDir().equals(_config.getRemoteStagingDir()) ) {
    			// For example, "done" + "/" + "a.txt" + ".done" gives "done/a.txt.done"; the
    			// rename source is the bare name, resolved against the current remote directory.
    			String remoteCompletionFileName = _config.getRemoteCompletionDir()
    												+
    												_config.getRemoteFileSeparator()
    												+
    												f.getName()
    												+
    												_config.getRemoteCompletionSuffix();
    			cat.debug("Moving remote file from staging dir to remote completion file: " + remoteCompletionFileName);
    			boolean renameStatus = _client.rename(f.getName(), remoteCompletionFileName);
    			if(false == renameStatus) {
    				cat.fatal(G11N.getString("resources/afc", "Could not move remote file into remote completion dir. Check remote permissions"));
    				// Returning here leaves the local copy in the working directory. The remote
    				// file is still staged, so the next resume downloads it again.
    				return;
    			}
	    }
    			
    	// Reached only after the transfer and any remote move have succeeded.
    	moveLocalFile(localFile);
	}

}
