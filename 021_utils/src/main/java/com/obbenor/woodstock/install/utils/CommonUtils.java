/*
 * Static helpers for an installer that create, copy, rename, search and rewrite files, run
 * external commands, load and store Properties files, and keep uninstall records. Many of the
 * filesystem and command helpers report problems by printing to System.err and returning a status
 * code, null or an empty result rather than throwing. The uninstall helpers derive every record
 * location from the sandbox Properties through uninstallDirName. backupFile and addFile share the
 * lazily loaded addedFiles list taken from added_files.txt. dbresources.txt is written by
 * writeDBResourceInfo and parsed back by retrieveDBResourceInfo, with spaces in names encoded by
 * SPACE_MARKER. getUniqueFileName keeps a cached server name and the last issued timestamp in
 * static fields.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.io.ThreadedStreamProcessor;
import com.obbenor.woodstock.util.io.ThreadedStreamProcessorSansReturn;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class CommonUtils
{
	/**
	 * Stands in for spaces inside resource names in dbresources.txt, because each line there is
	 * split on single spaces; writeDBResourceInfo encodes names with it and retrieveDBResourceInfo
	 * turns it back into spaces.
	 */
	private static final String SPACE_MARKER = "___SPACE___";
	public static final String LINE_SEP = System.getProperty ("line.separator");

	public static final String doWFDChecksum = "com.obbenor.doWFDChecksum";
		public static final String doMAPChecksum = "com.obbenor.doMAPChecksum";
		public static final String doSCHEMAChecksum = "com.obbenor.doSCHEMAChecksum";
		public static final String doSIIChecksum = "com.obbenor.doSIIChecksum";
		public static final String doTEMPLATEChecksum = "com.obbenor.doTEMPLATEChecksum";
	
		public static final String dumpChecksumObj = "com.obbenor.dumpChecksumObj";

	// column positions in dbresources.txt
	private static final int TYPE_COL = 0;
	private static final int NAME_COL = 1;
	private static final int CUR_DEF_COL = 2;
	private static final int NEW_VER_COL = 3;
	private static final int NUM_COLS = 4;

	
	/**
	 * Creates dirName and any missing parents and returns a status instead of throwing. It returns
	 * 0 when the directory is created or already exists, 202 when mkdirs reports failure, 203 on
	 * SecurityException, and 204 when the name is an existing regular file. It returns 201 for a
	 * null name, since new File(null) throws NullPointerException.
	 */
	public static int MkDirs ( String dirName )
	{
		int		exitValue	= 0;
		File	dir			= null;

		try
		{
			dir = new File ( dirName );

			// An existing directory falls through both branches and keeps status 0, so repeated
			// calls for the same directory succeed.
			if ( ! dir.exists () )
			{
				try
				{
					if ( ! dir.mkdirs () )
					{
						System.err.println ( "Unable to create " + dirName );
						exitValue = 202;
					}
				}
				catch ( SecurityException se )
				{
					System.err.println ( "Caught SecurityException trying to create " + dirName );
					se.printStackTrace ( System.err );
					exitValue = 203;
				}
			}
			else if ( dir.isFile () )
			{
				System.err.println ( dirName + " specifies an existing file." );
				exitValue = 204;
			}
		}
		catch ( NullPointerException npe )
		{
			System.err.println ( "Caught NullPointerException creating File object" );
			npe.printStackTrace ( System.err );
			exitValue = 201;
		}

		return exitValue;
	}

	/**
	 * Copies the input file to output.
	 * 
	 * This method will overwrite the output file if it already exists.
	 * 
	 * @param from - input filename
	 * @param to   - output filename
	 * @return     1 if there was an IO problem, 0 otherwise
	 */
	public static int copyFile( File from, File to )
	{
	    return copyFile( from, to, false);
	}
	
  /**
     * Copies the input file to output.
     * 
     * This method will overwrite the output file if it already exists
     * and the append flag is false.
     * 
     * @param from - input filename
     * @param to   - output filename
     * @param append flag
     * @return     1 if there was an IO problem, 0 otherwise
     */
    public static int copyFile( File from, File to, boolean append )
    {
        return copyFile( from.getAbsolutePath(), to.getAbsolutePath(), append );
    }
    
	/**
	 * Overwrites the target; the File overloads reach the three-argument String version through
	 * their absolute paths.
	 */
	public static int copyFile( String from, String to )	{ return copyFile( from, to, false ); }

	/**
	 * Copies the input file to output.
	 * 
	 * This method will overwrite the output file if it already exists
	 * and the append flag is false.
	 * 
	 * @param from - input filename
	 * @param to   - output filename
	 * @param append flag
	 * @return     1 if there was an IO problem, 0 otherwise
	 */
	public static int copyFile( String from, String to, boolean append )
	{
	    int retVal = 0;

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try
		{
			// Copies in 2048-byte chunks so memory use does not depend on file size; only the
			// count returned by read is written, so a short final chunk is not padded.
			int blockSize = 2048;

			//if the destination path doesn't exists, create it.
			File toFile = new File(to);
			// getParentFile is null for a bare name such as "out.txt", in which case the file goes
			// in the current directory and no directory is created.
			File toDir = toFile.getParentFile();
			
			if (toDir != null && !toDir.exists()) {
			    System.out.print("Creating directory: " + toDir.toString() + "... ");
				toDir.mkdirs(); //note: .mkdir() may work, but .mkdirs() caters for multiple directories that don't exist.
				System.out.println(" Done.");
			}

			fis = new FileInputStream( from );
			// With append false an existing target is truncated; with true the new bytes go after
			// its current end, which writeDBResourceInfo relies on to join two files.
			fos = new FileOutputStream( to, append );

			byte[] buf = new byte[blockSize];
			
			int b;
			while( ( b = fis.read( buf ) ) != -1 )
			{
				fos.write( buf, 0, b );
			}
		}
		catch( IOException e )
		{
			System.err.println( "Error copying file" ); 
			e.printStackTrace();
			retVal = 1; 
		}
		finally
		{
		    // Both streams are closed even when the copy failed part way; a failure while closing
		    // is only printed and does not change the returned status.
		    try {  
		        if(fis != null) {
		            fis.close();
		        }
		        if(fos != null) {
		            fos.close();
		        }
		    }
            catch (IOException io) {
                io.printStackTrace();
            }
		}
		
		return retVal;
	}

	/**
	 * Replaces toName with fromName. It returns 0 on success, 205 when the old target cannot be
	 * deleted or renameTo fails, 206 on SecurityException, 207 when the source does not exist, and
	 * 208 for a null name.
	 */
	public static int Rename ( String fromName, String toName )
	{
		int		exitValue	= 0;
		File	fromFile	= null;
		File	toFile		= null;

		try
		{
			fromFile	= new File ( fromName );
			toFile		= new File ( toName );

			if ( fromFile.exists () )
			{
				try
				{
					// The existing target is deleted first because File.renameTo may refuse to
					// overwrite a file on some platforms; the rename is attempted only if that
					// delete succeeded.
					if ( toFile.exists () )
					{
						if ( ! toFile.delete () )
						{
							System.err.println ( "Error deleting file: " + toName );
							exitValue = 205;
						}
					}

					if ( exitValue == 0 )
					{
						if ( ! fromFile.renameTo ( toFile ) )
						{
							System.err.println ( "Error renaming file to: " + toFile );
							exitValue = 205;
						}
					}
				}
				catch ( SecurityException se )
				{
					System.err.println ( "Caught SecurityException trying to rename " + fromFile + " to " + toFile );
					se.printStackTrace ( System.err );
					exitValue = 206;
				}
			}
			else
			{
				System.err.println ( fromName + " does not exist." );
				exitValue = 207;
			}
		}
		catch ( NullPointerException npe )
		{
			System.err.println ( "Caught NullPointerException creating File object" );
			npe.printStackTrace ( System.err );
			exitValue = 208;
		}

		return exitValue;
	}

	/**
	 * Returns true only for an existing directory; a missing path, a regular file or a null name
	 * (the NullPointerException is caught) gives false.
	 */
	public static boolean IsDirectory ( String dirName )
	{
		boolean	exitValue	= false;
		File	aFile		= null;

		try
		{
			aFile = new File ( dirName );

			if ( ( aFile != null ) && ( aFile.isDirectory () ) )
			{
				exitValue = true;
			}
		}
		catch ( NullPointerException npe )
		{
			System.err.println ( "Caught NullPointerException creating File object" );
			npe.printStackTrace ( System.err );
		}

		return exitValue;
	}

	/**
	 * Same pattern as IsDirectory, true only for an existing regular file.
	 */
	public static boolean IsFile ( String fileName )
	{
		boolean	exitValue	= false;
		File	aFile		= null;

		try
		{
			aFile = new File ( fileName );

			if ( ( aFile != null ) && ( aFile.isFile () ) )
			{
				exitValue = true;
			}
		}
		catch ( NullPointerException npe )
		{
			System.err.println ( "Caught NullPointerException creating File object" );
			npe.printStackTrace ( System.err );
		}

		return exitValue;
	}

	/**
	 * True only when the path exists and this process can both read and write it; a missing file
	 * is neither readable nor writable, so it gives false.
	 */
	public static boolean CanUpdate ( String fileName )
	{
		boolean	exitValue	= false;
		File	aFile		= null;

		try
		{
			aFile = new File ( fileName );

			if ( ( aFile != null ) && ( aFile.canRead () ) && ( aFile.canWrite () ) )
			{
				exitValue = true;
			}
		}
		catch ( NullPointerException npe )
		{
			System.err.println ( "Caught NullPointerException creating File object" );
			npe.printStackTrace ( System.err );
		}

		return exitValue;
	}

	/**
	 * Runs cmd and echoes its output to System.out. It returns the process exit code, -1 if
	 * interrupted while waiting, or -2 if the command cannot be started. Runtime.exec(String)
	 * splits cmd on whitespace, so arguments containing spaces need one of the array overloads.
	 */
	public static int ExecuteCommand ( String cmd )
	{
		int					exitValue	= 0;
		String				OS			= OSSetup.DetermineOS ();
		Runtime				processExecutor		= Runtime.getRuntime ();
		BufferedReader		bins		= null;
		
		try
		{
			Process cmdProcess = processExecutor.exec ( cmd );
			try
			{
				// Output is read only after the process has exited: all of stdout is echoed first,
				// then all of stderr, so their lines are not interleaved as the command produced
				// them.
				exitValue = cmdProcess.waitFor ();
				// On OS400, ZOS and OS390, as reported by OSSetup.DetermineOS, output is decoded
				// with the Cp037 EBCDIC charset; elsewhere the platform default charset is used.
				// The same check recurs in each ExecuteCommand variant that reads the streams
				// itself.
				if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream () ) );
				}
				String inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}

				if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream () ) );
				}
				inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing:" );
				ie.printStackTrace ( System.err );
				exitValue = -1;
			}
			finally
			{
				if ( bins !=null) {
					bins.close ();
				}
			}

		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: "  );
			ioe.printStackTrace ( System.err );
			exitValue = -2;
		}

		return exitValue;
	}

    /**
     * Runs cmd as an argument array and returns stdout followed by stderr as one string. Lines are
     * joined with no separator, so output "a" and "b" on two lines comes back as "ab". The exit
     * code is not reported, and exceptions propagate to the caller.
     */
    public static String ExecuteCommandReturnOutput(String[] cmd) throws Exception
    {
    	String	OS							= OSSetup.DetermineOS();
        Runtime processExecutor       		= Runtime.getRuntime();
        BufferedReader      bins            = null;
        StringBuffer strBuf = new StringBuffer();
        
        Process cmdProcess = processExecutor.exec(cmd);
        try
        {
            cmdProcess.waitFor ();

            if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
            {
                bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream (), "Cp037" ) );
            }
            else
            {
                bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream () ) );
            }

            String inLine = null;
            while ( ( inLine = bins.readLine () ) != null )
            {
                strBuf.append(inLine);
            }



            if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
            {
                bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream (), "Cp037" ) );
            }
            else
            {
                bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream () ) );
            }
            inLine = null;
            while ( ( inLine = bins.readLine () ) != null )
            {
                strBuf.append(inLine);
            }
        }
    	finally
        {
            if ( bins !=null) {
                bins.close ();
            }
        }

		return strBuf.toString();
    }

	/**
	 * Same flow as ExecuteCommand(String), but failures are rethrown. An IOException or
	 * InterruptedException becomes a plain Exception carrying only the original message, so its
	 * type and stack trace are dropped.
	 */
	public static int ExecuteCommandWithException(String cmd) throws Exception{

		int					exitValue				= 0;
		String				OS						= OSSetup.DetermineOS ();
        Runtime				processExecutor			= Runtime.getRuntime ();
        BufferedReader		bins		    		= null;
        
	     Process cmdProcess;
        
		try
		{
			cmdProcess = processExecutor.exec ( cmd );

			try{
				exitValue = cmdProcess.waitFor ();

			if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream () ) );
				}
			String inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}

				if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream () ) );
				}
				inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}

			}
			catch ( InterruptedException ie ){
				throw new Exception(ie.getMessage ());
			}
			finally{
				if ( bins !=null) {
				bins.close ();
				}
			}

		}
		catch ( IOException ioe )
		{
			throw new Exception(ioe.getMessage());
		}

		return exitValue;
	}


	/**
	 * Runs an argument array with basedir as the working directory and the inherited environment
	 * (null envp). Return values match ExecuteCommand(String): the exit code, -1 when interrupted,
	 * or -2 on IOException.
	 */
	public static int ExecuteCommand ( String [] cmd, String basedir )
	{
		int					exitValue	= 0;
		String				OS			= OSSetup.DetermineOS ();
		Runtime 			processExecutor	= Runtime.getRuntime ();
        BufferedReader		bins		    = null;
		try
		{
			Process cmdProcess = processExecutor.exec ( cmd, null,
				new File( basedir ));
			try
			{
				exitValue = cmdProcess.waitFor ();

			if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream () ) );
				}
			String inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}

				if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream () ) );
				}
				inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing:"  );
				ie.printStackTrace ( System.err );
				exitValue = -1;
			}
			finally
			{
				if ( bins !=null){
				bins.close ();
				}
			}

		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: "  );
			ioe.printStackTrace ( System.err );
			exitValue = -2;
		}

		return exitValue;
	}	

	/**
	 * Array form of ExecuteCommand(String): each element is passed as one argument, so values
	 * containing spaces are not split.
	 */
	public static int ExecuteCommand ( String [] cmd )
	{
		int					exitValue	= 0;
		String				OS			= OSSetup.DetermineOS ();
		Runtime 			processExecutor	= Runtime.getRuntime ();
        BufferedReader		bins		    = null;
		try
		{
			Process cmdProcess = processExecutor.exec ( cmd );
			try
			{
				exitValue = cmdProcess.waitFor ();

			if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getInputStream () ) );
				}
			String inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}

				if ( OS.equals ( "OS400" ) || OS.equals ( "ZOS" ) || OS.equals ( "OS390" ) )
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream (), "Cp037" ) );
				}
				else
				{
					bins = new BufferedReader ( new InputStreamReader ( cmdProcess.getErrorStream () ) );
				}
				inLine = null;
				while ( ( inLine = bins.readLine () ) != null )
				{
					System.out.println ( inLine );
				}
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing:" );
				ie.printStackTrace ( System.err );
				exitValue = -1;
			}
			finally
			{
				if ( bins !=null) {
					bins.close ();
				}
			}

		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: " );
			ioe.printStackTrace ( System.err );
			exitValue = -2;
		}

		return exitValue;
	}

	/**
	 * Unlike the other variants, this pumps stdout and stderr to System.out and System.err on two
	 * ThreadedStreamProcessor threads while the process runs. It does not return the process exit
	 * code: 0 means the command succeeded and -1 means an exception was caught.
	 */
	public static int ExecuteCommand ( String cmd, String basedir )
	{
		int					exitValue	= 0;
		Runtime 			processExecutor	= Runtime.getRuntime ();
        try
        {
            Process p = processExecutor.exec ( cmd, null, new File( basedir ));
                
            ThreadedStreamProcessor inputStream = new ThreadedStreamProcessor(p.getInputStream(),System.out);
            ThreadedStreamProcessor errorStream = new ThreadedStreamProcessor(p.getErrorStream(),System.err);

            inputStream.start();
            errorStream.start();
            
            p.waitFor();

            inputStream.join(10*1000,0); // wait up to 10 seconds for the input stream processor to end by itself
            errorStream.join(10*1000,0); // wait up to 10 seconds for the error stream processor to end by itself

            int errorret = p.exitValue();
                                                                
            // A non-zero exit status ends the whole JVM through System.exit with that same status,
            // so callers never receive the failure as a return value.
            if ( errorret != 0 )
            {
                System.exit(errorret);
            }
            
		}
		catch ( Exception e )
		{
			System.err.println ( "Caught Exception executing: " + cmd );
			e.printStackTrace ( System.err );
			exitValue = -1;
		}

		return exitValue;
	}

	/**
	 * Appends File.separator when it is missing: on Unix "/opt/app" becomes "/opt/app/", and
	 * "/opt/app/" is left unchanged. A null dir throws NullPointerException.
	 */
	public static String AddDirSeparator ( String dir )
	{
		String newDir = dir;

		if ( ! dir.endsWith ( File.separator ) )
		{
			newDir = dir + File.separator;
		}

		return newDir;
	}


	/**
	 * Behaves exactly like AddDirSeparator.
	 */
	public static String AddPlatformDirSeparator ( String dir )
	{
		String newDir = dir;

		if ( ! dir.endsWith ( File.separator ) )
		{
			newDir = dir + File.separator;
		}

		return newDir;
	}

	/**
	 * Returns null when the file is missing, cannot be opened or fails to load. It also returns
	 * null when the file loads without any property, so callers cannot tell an empty file from a
	 * failure. Properties.load reads a byte stream as ISO 8859-1.
	 */
	public static Properties LoadPropertiesFile ( String cfgFile )
	{
		Properties cfgProp = null;

		try
		{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream ( cfgFile );
	
				cfgProp = new Properties ();
	
				cfgProp.load ( fis );
	
				Enumeration cfgNames = cfgProp.propertyNames ();
				if ( !cfgNames.hasMoreElements () )
				{
					cfgProp = null;
				}
			} finally {
				if ( fis != null ) {
					fis.close();
				}
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			System.err.println ( "Caught FileNotFoundException opening " + cfgFile );
			fnfe.printStackTrace ( System.err );
		}
		catch ( SecurityException se )
		{
			System.err.println ( "Caught SecurityException opening " + cfgFile );
			se.printStackTrace ( System.err );
		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException loading properties file " + cfgFile );
			ioe.printStackTrace ( System.err );
			cfgProp = null;
		}

		return cfgProp;
	}
	
	/**
	 * Overwrites cfgFile with every entry of cfgProp through Properties.store, which writes a
	 * timestamp comment line and does not keep the file's earlier order or comments. Errors are
	 * only printed, so the caller gets no signal of failure.
	 */
	public static void storePropertiesToFile(Properties cfgProp, String cfgFile){
		FileOutputStream fos = null;
	    try
	    {
	      fos = new FileOutputStream ( cfgFile );
	      cfgProp.store ( fos, null );
	    }
	    catch ( Exception e )
	    {
	      System.err.println ( "Caught Exception storing " + cfgFile );
	      e.printStackTrace ( System.err );
	    } finally {
	    	try {
		    	if ( fos != null ) {
	    			fos.flush ();
					fos.close ();
		    	}
	    	} catch ( Exception e ) {
	    		System.err.println ( "Caught Exception closing " + cfgFile );
	 			e.printStackTrace ( System.err );
	    	}
	    }
	}

	/**
	 * Captures the command's stdout into a Vector through ThreadedStreamProcessorSansReturn and
	 * copies stderr to System.err; both are drained concurrently with waitFor. The result is null
	 * if the command cannot start or the wait is interrupted, and the exit code is not returned.
	 */
	public static Vector ExecuteCommandSansReturn ( String cmd )
	{
		int					cmdReturn		= 0;
		Vector				outputVector	= null;
        Runtime				processExecutor			= Runtime.getRuntime ();

		try
		{
			// Running the command
			Process					cmdProcess			= processExecutor.exec ( cmd );
			ThreadedStreamProcessorSansReturn	inputStream	= new ThreadedStreamProcessorSansReturn ( cmdProcess.getInputStream(), null );
			ThreadedStreamProcessor	errorStream			= new ThreadedStreamProcessor ( cmdProcess.getErrorStream(), System.err );

			inputStream.start ();
			errorStream.start ();

			try
			{
				cmdReturn = cmdProcess.waitFor();
				// Joining both reader threads after waitFor ensures the captured Vector holds all
				// of the output before it is taken.
				inputStream.join ();
				errorStream.join ();
				outputVector = inputStream.getStreamData ();
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing: " + cmd );
				ie.printStackTrace ( System.err );
			}
		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: " + cmd );
			ioe.printStackTrace ( System.err );
		}

		return outputVector;
	}
        
	/**
	 * Same as the String form, but each array element is passed as one argument.
	 */
	public static Vector ExecuteCommandSansReturn ( String[] cmd )
	{
		int					cmdReturn		= 0;
		Vector				outputVector	= null;
        Runtime				processExecutor			= Runtime.getRuntime ();

		try
		{
			// Running the command
			Process cmdProcess = processExecutor.exec ( cmd );
			try
			{
				ThreadedStreamProcessorSansReturn	inputStream			= new ThreadedStreamProcessorSansReturn ( cmdProcess.getInputStream(), null );
				ThreadedStreamProcessor				errorStream			= new ThreadedStreamProcessor ( cmdProcess.getErrorStream(), System.err );
				inputStream.start ();
				errorStream.start ();
				
				cmdReturn = cmdProcess.waitFor();
				inputStream.join ();
				errorStream.join ();
				outputVector = inputStream.getStreamData ();
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing: " + cmd );
				ie.printStackTrace ( System.err );
			}
		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: " + cmd );
			ioe.printStackTrace ( System.err );
		}

		return outputVector;
	}
	
        
	/**
	 * Captures both streams into Vectors. outputVector must be non-null, since the stdout lines
	 * are added to it with addAll. A null return means the command could not be started or the
	 * wait was interrupted.
	 */
	public static Vector ExecuteCommandSansReturn ( String[] cmd, Vector outputVector )
	{
		int				cmdReturn	= 0;
		Vector			errorVector	= null;
        Runtime			processExecutor		= Runtime.getRuntime ();

		try
		{
			// Running the command
			Process cmdProcess = processExecutor.exec ( cmd );
			try
			{
				ThreadedStreamProcessorSansReturn inputStream	= new ThreadedStreamProcessorSansReturn ( cmdProcess.getInputStream(), null );
				ThreadedStreamProcessorSansReturn errorStream	= new ThreadedStreamProcessorSansReturn ( cmdProcess.getErrorStream(), null );
				inputStream.start ();
				errorStream.start ();
				
				cmdReturn = cmdProcess.waitFor();
				inputStream.join ();
				errorStream.join ();
				outputVector.addAll ( inputStream.getStreamData () );
				errorVector		= errorStream.getStreamData ();
			}
			catch ( InterruptedException ie )
			{
				System.err.println ( "Caught InterruptedException executing: " + cmd );
				ie.printStackTrace ( System.err );
			}
		}
		catch ( IOException ioe )
		{
			System.err.println ( "Caught IOException executing: " + cmd );
			ioe.printStackTrace ( System.err );
		}

		// stdout goes into the caller's outputVector; the stderr lines are returned.
		return errorVector;
	}
      
	/**
	 * Tests whether dir is one whole entry of a File.pathSeparator list, checking the first, last,
	 * middle and sole positions. With ':' as separator, ("/b", "/a:/b:/c") is true through the
	 * middle test. ("/b", "/a:/bin") is false, because none of the tests lets "/b" match only part
	 * of an entry.
	 */
	public static boolean ContainedInPath ( String dir, String path )
	{
		boolean exitValue = false;

		if ( path.startsWith ( dir + File.pathSeparator ) )
		{
			exitValue = true;
		}
		else if ( path.endsWith ( File.pathSeparator + dir ) )
		{
			exitValue = true;
		}
		else if ( path.indexOf ( File.pathSeparator + dir + File.pathSeparator ) != -1 )
		{
			exitValue = true;
		}
		else if ( path.equals ( dir ) )
		{
			exitValue = true;
		}

		return exitValue;
	}

	/**
	 * Returns the first line of cfgFile, read as UTF-8, that contains pattern as a literal
	 * substring. It returns null when no line matches or the file cannot be opened. Reading stops
	 * once a line has matched.
	 */
	public static String GrepFile ( String cfgFile, String pattern )
	{

		String returnLine = null;

		InputStreamReader isr = null;
		FileInputStream fis = null;
		BufferedReader br = null;
		try
		{
			fis = new FileInputStream ( cfgFile );
			try
			{
				isr = new InputStreamReader ( fis, "UTF-8" );
			}
			catch ( UnsupportedEncodingException e )
			{
				e.printStackTrace ();
				System.out.println ( "UTF-8 is not a supported encryption" );
			}

			br = new BufferedReader ( isr );

			try
			{
				String inputLine;
				while ( ( ( inputLine = br.readLine () ) != null ) && ( returnLine == null ) )
				{
					if ( inputLine.indexOf ( pattern ) != -1 )
					{
						returnLine = inputLine;
					}
				}
			}
			catch ( IOException ioe )
			{
				System.err.println ( "Caught IOException processing file " + cfgFile );
				ioe.printStackTrace ( System.err );
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			System.err.println ( "Caught FileNotFoundException opening " + cfgFile );
			fnfe.printStackTrace ( System.err );
		}
		catch ( SecurityException se )
		{
			System.err.println ( "Caught SecurityException opening " + cfgFile );
			se.printStackTrace ( System.err );
		} finally {
			try {
				if ( br != null ) {
					br.close ();
				}
				if ( isr != null ) {
					isr.close ();
				}
				if ( fis != null ) {
					fis.close ();
				}
			} catch ( IOException ioe ) {
				System.err.println ( "Error closing file: " + cfgFile );
				ioe.printStackTrace ( System.err );
			}
		}
		return returnLine;
	}

	/**
	 * Rewrites filename with every literal occurrence of origPattern replaced, writing through a
	 * temporary filename + ".out" that is then renamed over the original. Every line, including
	 * the last, ends with the platform line separator, so line endings may change even where
	 * nothing matched.
	 */
	public static void PatternReplaceInFile ( String filename, String origPattern, String newPattern )
	{
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		String fileOut = filename + ".out";
		try {
			FileInputStream fis = new FileInputStream ( filename );
			FileOutputStream fos = new FileOutputStream ( fileOut );

			try {
				isr = new InputStreamReader ( fis, "UTF-8" );
				osw = new OutputStreamWriter ( fos, "UTF-8" );

			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace ();
				System.out.println ( "UTF-8 is not a supported encryption" );
			}

			BufferedReader br = new BufferedReader ( isr );
			BufferedWriter bw = new BufferedWriter ( osw );

			try {
				String inputLine;

				while ( ( ( inputLine = br.readLine () ) != null ) ) {
					if ( inputLine.indexOf ( origPattern ) != -1 ) {
						inputLine = replace ( inputLine, origPattern, newPattern );
					}
					bw.write ( inputLine, 0, inputLine.length () );
					bw.newLine ();
				}
			} catch ( IOException ioe ) {
				System.err.println ( "Caught IOException processing file " + filename );
				ioe.printStackTrace ( System.err );
			} finally {
				if ( br != null ) {
					br.close ();
				}
				if ( isr != null ) {
					isr.close ();
				}
				if ( fis != null ) {
					fis.close ();
				}
				if ( bw != null ) {
					bw.close ();
				}
				if ( osw != null ) {
					osw.close ();
				}
				if ( fos != null ) {
					fos.close ();
				}
			}

			File renameFile = new File ( fileOut );
			renameFile.renameTo ( new File ( filename ) );

		} catch ( FileNotFoundException fnfe ) {
			System.err.println ( "Caught FileNotFoundException opening " + filename );
			fnfe.printStackTrace ( System.err );
		} catch ( SecurityException se ) {
			System.err.println ( "Caught SecurityException opening " + filename );
			se.printStackTrace ( System.err );
		} catch ( IOException ioe ) {
			System.err.println ( "Caught IOException processing file " + filename );
			ioe.printStackTrace ( System.err );
		}
	}

	/**
	 * Removes pattern from path-style lines of cfgFile together with one adjacent
	 * File.pathSeparator. It rewrites through the same ".out" file as PatternReplaceInFile, but
	 * deletes the original before renaming.
	 */
	public static void RemoveFromPath ( String cfgFile, String pattern )
	{
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		String cfgFileOut = cfgFile + ".out";
		try {
			FileInputStream fis = new FileInputStream ( cfgFile );
			FileOutputStream fos = new FileOutputStream ( cfgFileOut );
			
			try {
				isr = new InputStreamReader ( fis, "UTF-8" );
				osw = new OutputStreamWriter ( fos, "UTF-8" );
		
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace ();
				System.out.println ( "UTF-8 is not a supported encryption" );
			}
	
			BufferedReader br = new BufferedReader ( isr );
			BufferedWriter bw = new BufferedWriter ( osw );
				
			try {
				String inputLine;
				
				while ( ( ( inputLine = br.readLine () ) != null ) ) {
					// The cases are tried most specific first. With ':' as separator, "/a:/x:/b"
					// contains ":/x:", and removing ":/x" leaves "/a:/b". "/x:/b" loses "/x:" and
					// becomes "/b", and a line that is just "/x" becomes empty. replace removes
					// every occurrence of the chosen form within the line.
					if ( inputLine.indexOf ( File.pathSeparator + pattern + File.pathSeparator ) != -1 ) {
						inputLine = replace ( inputLine, File.pathSeparator + pattern, "" );
					} else if ( inputLine.indexOf ( pattern + File.pathSeparator ) != -1 ) {
						inputLine = replace ( inputLine, pattern + File.pathSeparator, "" );
					} else if ( inputLine.indexOf ( File.pathSeparator + pattern ) != -1 ) {
						inputLine = replace ( inputLine, File.pathSeparator + pattern, "" );
					} else if ( inputLine.indexOf ( pattern ) != -1 ) {
						inputLine = replace ( inputLine, pattern, "" );
					}
					bw.write ( inputLine, 0, inputLine.length () );
					bw.newLine ();
				}
				// The streams are closed here as well as in the finally block; closing a reader or
				// writer that is already closed has no effect.
				br.close ();
				isr.close ();
				fis.close ();
				bw.close ();
				osw.close ();
				fos.close ();
			} catch ( IOException ioe ) {
				System.err.println ( "Caught IOException processing file " + cfgFile );
				ioe.printStackTrace ( System.err );
			} finally {
				if ( br != null ) {
					br.close ();
				}
				if ( isr != null ) {
					isr.close ();
				}
				if ( fis != null ) {
					fis.close ();
				}
				if ( bw != null ) {
					bw.close ();
				}
				if ( osw != null ) {
					osw.close ();
				}
				if ( fos != null ) {
					fos.close ();
				}
			}
	
			File renameCfgFile = new File ( cfgFile );
			// The original is deleted before the rename so that renameTo can take its name.
			renameCfgFile.delete ();
			
			File renameCfgFileOut = new File ( cfgFileOut );
			if ( !renameCfgFileOut.renameTo ( renameCfgFile ) ) {
				System.out.println ( "Failed to rename " + cfgFileOut + " to " + cfgFile );
			}
			
		} catch ( FileNotFoundException fnfe ) {
			System.err.println ( "Caught FileNotFoundException opening " + cfgFile );
			fnfe.printStackTrace ( System.err );
		} catch ( SecurityException se ) {
			System.err.println ( "Caught SecurityException opening " + cfgFile );
			se.printStackTrace ( System.err );
		} catch ( IOException ioe ) {
			System.err.println ( "Caught IOException processing file " + cfgFile );
			ioe.printStackTrace ( System.err );
		}
	}

	/**
	 * Drops every line of cfgFile that contains pattern anywhere and keeps the others in order. It
	 * uses the same temporary ".out" file and delete-then-rename steps as RemoveFromPath.
	 */
	public static void RemoveFromOrderingFile ( String cfgFile, String pattern )
	{
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		String cfgFileOut = cfgFile + ".out";
		try {
			FileInputStream fis = new FileInputStream ( cfgFile );
			FileOutputStream fos = new FileOutputStream ( cfgFileOut );
		
			try {
				isr = new InputStreamReader ( fis, "UTF-8" );
				osw = new OutputStreamWriter ( fos, "UTF-8" );
		
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace ();
				System.out.println ( "UTF-8 is not a supported encryption" );
			}
		
			BufferedReader br = new BufferedReader ( isr );
			BufferedWriter bw = new BufferedWriter ( osw );
				
			try {
				String inputLine;
				
				while ( ( ( inputLine = br.readLine () ) != null ) ) {
					if ( inputLine.indexOf ( pattern ) == -1 ) {
						bw.write ( inputLine, 0, inputLine.length () );
						bw.newLine ();
					}
				}
				br.close ();
				isr.close ();
				fis.close ();
				bw.close ();
				osw.close ();
				fos.close ();
			} catch ( IOException ioe ) {
				System.err.println ( "Caught IOException processing file " + cfgFile );
				ioe.printStackTrace ( System.err );
			} finally {
				if ( br != null ) {
					br.close ();
				}
				if ( isr != null ) {
					isr.close ();
				}
				if ( fis != null ) {
					fis.close ();
				}
				if ( bw != null ) {
					bw.close ();
				}
				if ( osw != null ) {
					osw.close ();
				}
				if ( fos != null ) {
					fos.close ();
				}
			}
		
			File renameCfgFile = new File ( cfgFile );
			renameCfgFile.delete ();
		
			File renameCfgFileOut = new File ( cfgFileOut );
			if ( !renameCfgFileOut.renameTo ( renameCfgFile ) ) {
				System.out.println ( "Failed to rename " + cfgFileOut + " to " + cfgFile );
			}
		
		} catch ( FileNotFoundException fnfe ) {
			System.err.println ( "Caught FileNotFoundException opening " + cfgFile );
			fnfe.printStackTrace ( System.err );
		} catch ( SecurityException se ) {
			System.err.println ( "Caught SecurityException opening " + cfgFile );
			se.printStackTrace ( System.err );
		} catch ( IOException ioe ) {
			System.err.println ( "Caught IOException processing file " + cfgFile );
			ioe.printStackTrace ( System.err );
		}
	}

	/**
	 * Literal, non-regex replacement of every non-overlapping occurrence of from, scanning left to
	 * right. For example, replace("a::b", ":", "-") gives "a--b" and replace("aaa", "aa", "b")
	 * gives "ba". An empty from throws IllegalArgumentException, because it would match at every
	 * index without advancing.
	 */
	public static String replace ( String orig, String from, String to )
	{
		int fromLength = from.length ();
		if ( fromLength == 0 )
			throw new IllegalArgumentException ( "String to be replaced must not be empty" );
		int start = orig.indexOf ( from );
		if ( start == -1 )
			return orig;
		// When the replacement is at least as long as from, the buffer is presized to the original
		// length; an identical replacement returns orig untouched.
		boolean greaterLength = to.length () >= fromLength;
		StringBuffer buffer;
		if ( greaterLength ) {
			if ( from.equals ( to ) )
				return orig;
			buffer = new StringBuffer ( orig.length () );
		} else {
			buffer = new StringBuffer ();
		}
		char originalChars[] = orig.toCharArray ();
		int copyFrom = 0;
		for ( ; start != -1; start = orig.indexOf ( from, copyFrom ) ) {
			buffer.append ( originalChars, copyFrom, start - copyFrom );
			buffer.append ( to );
			copyFrom = start + fromLength;
		}

		buffer.append ( originalChars, copyFrom, originalChars.length - copyFrom );
		return buffer.toString ();
	}
	
	/**
	 * Returns the lines of envFile as Strings in file order, decoded with the platform default
	 * charset. A missing or unreadable file gives an empty Vector, while a read error part way
	 * through gives null. backupFile and addFile use it to load added_files.txt.
	 */
	public static Vector LoadEnvFile ( String envFile )
	{
		Vector envVect = new Vector ( 0, 1 );

		File env = new File ( envFile );

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		if ( env.exists () && env.canRead () )
		{
			try
			{
				fis = new FileInputStream ( envFile );
				isr = new InputStreamReader ( fis );
				br = new BufferedReader ( isr );
				String envVar = null;
				try
				{
					while ( ( envVar = br.readLine () ) != null )
					{
						envVect.add ( envVar );
					}
				}
				catch ( IOException ioe )
				{
					System.err.println ( "Caught IOException loading properties file " + envFile );
					ioe.printStackTrace ( System.err );
					envVect = null;
				}
			}
			catch ( FileNotFoundException fnfe )
			{
				System.err.println ( "Caught FileNotFoundException opening " + envFile );
				fnfe.printStackTrace ( System.err );
			}
			catch ( SecurityException se )
			{
				System.err.println ( "Caught SecurityException opening " + envFile );
				se.printStackTrace ( System.err );
			} finally {
				try {
					if ( fis != null ) {
						fis.close ();
					}
				} catch ( Exception e ) {
					System.err.println ( "Error closing FileInputStream: " + e.getMessage () );
					e.printStackTrace ();
				}
				try {
					if ( isr != null ) {
						isr.close ();
					}
				} catch ( Exception e ) {
					System.err.println ( "Error closing InputStreamReader: " + e.getMessage () );
					e.printStackTrace ();
				}
				try {
					if ( br != null ) {
						br.close ();
					}
				} catch ( Exception e ) {
					System.err.println ( "Error closing BufferedReader: " + e.getMessage () );
					e.printStackTrace ();
				}
			}
		}

		return envVect;
	}

	/**
	 * Runs cmd with the inherited environment; see the two-argument form.
	 */
	public static int ExecuteShell(String cmd)
	{
		int exitValue = ExecuteShell(cmd, null);
		return exitValue;
	}

	/**
	 * Runs cmd with envp as its complete environment, where null inherits this process's
	 * environment. While the process runs, stdout is drained by a ThreadedStreamProcessor given no
	 * destination and stderr is copied to System.err. It returns the exit code, -1 when
	 * interrupted, or -2 when the command cannot be started.
	 */
	public static int ExecuteShell ( String cmd, String[] envp)
	{
		int exitValue = 0;
		Runtime processExecutor	= Runtime.getRuntime ();
		try
		{
			// Running the command
			Process cmdProcess = processExecutor.exec (cmd, envp);
			ThreadedStreamProcessor inputStream = new ThreadedStreamProcessor (cmdProcess.getInputStream(), null);
			ThreadedStreamProcessor errorStream = new ThreadedStreamProcessor (cmdProcess.getErrorStream(), System.err);

			inputStream.start();
			errorStream.start();

			try
			{
				exitValue = cmdProcess.waitFor();
				inputStream.join();
				errorStream.join();
			}
			catch (InterruptedException ie)
			{
				System.err.println ( "Caught InterruptedException executing: " + cmd);
				ie.printStackTrace (System.err);
				exitValue = -1;
			}
		}
		catch (IOException ioe)
		{
			System.err.println ( "Caught IOException executing: " + cmd);
			ioe.printStackTrace (System.err);
			exitValue = -2;
		}
		return exitValue;
	}

	/**
	 * Appends an extra backslash after every colon and every backslash and leaves other characters
	 * alone. For example, C:\dir becomes C:\\\dir: the colon gains one backslash after it and the
	 * original backslash is doubled. Null in gives null out.
	 */
	public static String escapeWinPath ( String winPath )
	{
		if ( winPath == null ) {
			return null;
		} else {
			StringBuffer buffer = new StringBuffer ();
			for ( int i = 0; i < winPath.length (); i++ ) {
				char ch = winPath.charAt ( i );
				if ( ( ch != ':' ) && ( ch != '\\' ) ) {
					buffer.append ( ch );
				} else {
					buffer.append ( ch );
					buffer.append ( '\\' );
				}
			}

			return buffer.toString ();
		}
	}
	
	/**
	 * Builds a new Vector in ascending String.compareTo order by inserting each element before the
	 * first sorted entry it does not exceed, which takes quadratic time; the input Vector is left
	 * unchanged. Elements must be non-null Strings, or a ClassCastException or
	 * NullPointerException is thrown.
	 */
	public static Vector sortVectorOfStrings ( Vector stringsToSort )
	{
		Vector sortedStrings = new Vector ( 0, 1 );
		
		for (int i = 0; i < stringsToSort.size (); i++ ) {
			boolean objectInserted = false;
			String objectString = ( String )stringsToSort.elementAt ( i );
			for (int j = 0; j < sortedStrings.size () && !objectInserted; j++ ) {
				String targetString = ( String )sortedStrings.elementAt ( j );
				int whereToInsert = objectString.compareTo ( targetString );
				if (whereToInsert <= 0) {
					sortedStrings.insertElementAt ( objectString, j );
					objectInserted = true;
				}
			}
			if (!objectInserted) {
				sortedStrings.add ( objectString );
			}
		}
		
		return sortedStrings;
	}
	
	/**
	 * Same insertion sort as sortVectorOfStrings, returning a new array and leaving the input
	 * unchanged; for example, {"b","a","c"} yields {"a","b","c"}.
	 */
	public static String[] sortArrayOfStrings ( String[] stringsToSort )
	{
		int i = 0, j = 0;
		
		Vector sortedStrings = new Vector ( 0, 1 );
		
		for (i = 0; i < stringsToSort.length; i++ ) {
			boolean objectInserted = false;
			String objectString = stringsToSort[i];
			
			for (j = 0; j < sortedStrings.size () && !objectInserted; j++ ) {
				String targetString = ( String )sortedStrings.elementAt ( j );
				
				int whereToInsert = objectString.compareTo ( targetString );
				
				if (whereToInsert <= 0) {
					sortedStrings.insertElementAt ( objectString, j );
					objectInserted = true;
				}
			}
			
			if (!objectInserted) {
				sortedStrings.add ( objectString );
			}
		}
		
		String[] returnStrings = new String[sortedStrings.size ()];
		for (j = 0; j < sortedStrings.size (); j++) {
			returnStrings[j] = ( String )sortedStrings.elementAt ( j );
		}
		
		return returnStrings;
	}
	
	/**
	 * Lists the direct entries of dirBase that fileFilter accepts by name and returns their
	 * absolute paths; subdirectories are not searched. A dirBase that is not a directory, or one
	 * with no match, gives an empty Vector rather than null.
	 */
	public static Vector FindFiles ( String dirBase, FilenameFilter fileFilter )
	{
		Vector returnVector = new Vector ();
		String[] fileNames = null;
		
		File baseDir = new File ( dirBase );
		
		if ( baseDir.isDirectory () ) {
			fileNames = baseDir.list (fileFilter);
			if ( ( fileNames != null ) && ( fileNames.length > 0 ) ) {
				
				returnVector = new Vector ( 0, 1 );
				
				File fullName = null;
				for (int i = 0; i < fileNames.length; i++) {

					fullName = new File ( dirBase, fileNames[i] );
					returnVector.addElement ( fullName.getAbsolutePath () );
				}
			}
		} else {
			if (IInstallG.DEBUG) {
				System.out.println (dirBase+" is not a directory.");
			}
		}
		
		return returnVector;
	}
	
	/**
	 * Recursively find files under a directory, given a filter.
	 * 
	 * @param dirBase
	 * @param filter
	 * @return the matching files and directories; matching directories are not descended into
	 */
	public static List<File> recursiveFileSearch(String dirBase, final FileFilter filter) {
	    // Walks the whole tree below dirBase with Files.walkFileTree; an I/O failure during the
	    // walk surfaces as a RuntimeException wrapping the IOException.
	    final List<File> retList = new ArrayList<File>();
	    
	    try {
            Files.walkFileTree(new File(dirBase).toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    // The start directory itself passes through preVisitDirectory, so if filter
                    // accepts dirBase the result is just that directory.
                    if(filter.accept(dir.toFile())) {
                        retList.add(dir.toFile());
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if(filter.accept(file.toFile())) {
                        retList.add(file.toFile());
                        // SKIP_SUBTREE returned for a file acts like CONTINUE, so the remaining
                        // files in the same directory are still visited.
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    return FileVisitResult.CONTINUE;
                    
                }
                 
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
	    
	    return retList;
	}
	
	/**
	 * Descends into every subdirectory regardless of the filter and applies fileFilter only to
	 * non-directory entries, passing the directory being listed and the entry name. The returned
	 * paths are built from dirBase, so they are absolute only if dirBase is.
	 */
	public static Vector FindFilesRecursive ( String dirBase, FilenameFilter fileFilter )
	{
		Vector returnVector = new Vector ();
		String[] fileNames = null;
		
		File baseDir = new File ( dirBase );
		
		if ( dirBase != null && baseDir.isDirectory () ) {
			File[] currentDirList = baseDir.listFiles();
			if ((currentDirList != null) && (currentDirList.length !=0)) {
			
				for (File currFile : currentDirList) {
					if (currFile.isDirectory()) {
						returnVector.addAll(FindFilesRecursive(currFile.toString(), fileFilter));
					} else if (fileFilter.accept(baseDir, currFile.getName())) {
						returnVector.add(currFile.toString());
					}
				}
				
				
			}
		} else {
			if (IInstallG.DEBUG) {
				System.out.println (dirBase+" is not a directory.");
			}
		}
		
		return returnVector;
	}
	
	
	/**
	 * Builds HOME_DIR/uninstall/BUILD_NUMBER_<n>, the root of all uninstall records below. When
	 * BR_ID is set, "BR_<id>" is appended directly to the last name, followed by a separator and
	 * VAN_ plus its property value. For example, HOME_DIR=/opt/x, BUILD_NUMBER=12, BR_ID=7 and a
	 * VAN_ value of 9 give /opt/x/uninstall/BUILD_NUMBER_12BR_7/VAN_9.
	 */
	public static String uninstallDirName (Properties sandboxProps) {
		String uninstallDirName = sandboxProps.getProperty ("HOME_DIR")+File.separator+"uninstall"+File.separator+"BUILD_NUMBER_"+sandboxProps.getProperty ("BUILD_NUMBER");
		if (sandboxProps.getProperty ("BR_ID") != null) {
			uninstallDirName = new StringBuffer (uninstallDirName).append("BR_").append(sandboxProps.getProperty ("BR_ID")).append(File.separator).append("VAN_").append(sandboxProps.getProperty ("VANTIVE")).toString ();
		}
		return uninstallDirName;
	}
	
	public static String backupDirName (Properties sandboxProps) {
		return (uninstallDirName(sandboxProps)+File.separator+"displaced_files");
	}
	
	public static String backupDbDirName (Properties sandboxProps) {
		return (uninstallDirName(sandboxProps)+File.separator+"db");
	}
	
	public static String backupExportDirName (Properties sandboxProps) {
		return (uninstallDirName (sandboxProps) + File.separator + "export");	
	}
	
	public static String backupCorrDefDirName (Properties sandboxProps) {
		return (uninstallDirName (sandboxProps) + File.separator + "configs");	
	}
	
	/**
	 * Mirrors outFile's location under HOME_DIR into the displaced_files backup tree by cutting
	 * the HOME_DIR prefix off its absolute path. With HOME_DIR=/opt/x, /opt/x/bin/run.sh maps to
	 * <uninstall dir>/displaced_files/bin/run.sh. outFile must lie under HOME_DIR, since the
	 * prefix is cut by length rather than matched.
	 */
	public static String backupFileName (File outFile, Properties sandboxProps) {
		String installDir = sandboxProps.getProperty ("HOME_DIR");
		return (backupDirName(sandboxProps) + outFile.getAbsolutePath ().substring (installDir.length ()));
	}
	

	/**
	 * added_files.txt lists, one absolute path per line, the files recorded by addFile; backupFile
	 * skips them.
	 */
	public static String addedFilesRepository (Properties sandboxProps) {
		return (uninstallDirName (sandboxProps) + File.separator + "added_files.txt");	
	}
	/**
	 * dbresources.txt holds one space-separated line per database resource; retrieveDBResourceInfo
	 * reads it and writeDBResourceInfo writes it.
	 */
	public static String dbResourceRepository (Properties sandboxProps) {
		return (uninstallDirName (sandboxProps) + File.separator + "dbresources.txt");	
	}
	
	/**
	 * Cache of added_files.txt, loaded on first use by backupFile or addFile from the uninstall
	 * directory of the properties passed at that time. It is kept for the rest of the JVM, so
	 * later calls with different properties still see the first list.
	 */
	static Vector addedFiles = null;
	/**
	 * Copies outFile into the backup tree before it is replaced, unless addFile recorded it as
	 * added or a backup already exists, so the first saved copy is kept across repeated installs.
	 * Any exception is reported with the file name and rethrown.
	 */
	public static void backupFile (File outFile, Properties sandboxProps) throws Exception {
		String outFileName = outFile.getAbsolutePath ();

		try {
			String backupFileName = backupFileName (outFile, sandboxProps);
			
			if (addedFiles == null) {
				addedFiles = LoadEnvFile (addedFilesRepository(sandboxProps));	
			}
			
			// Files recorded as added by the install have no earlier version to keep, so they are
			// not backed up.
			if (!addedFiles.contains (outFileName)) {
				File backupFile = new File (backupFileName);
				// Do not overwrite existing backups.
				if (!backupFile.exists ())
			{	
					// Missing parent directories of the backup location are created before the
					// copy.
					String backupDir = backupFile.getParent ();
					if (backupDir != null) {
						File bdir = new File (backupDir);
						if (!bdir.exists ()) {
							bdir.mkdirs ();
						}
						copyFile (outFile, backupFile);
					}
			}
			}
		} catch (Exception e) {
			System.err.println ("Error backing up " + outFileName);
			throw e;
		}
	}
	
	/**
	 * Records outFile as newly added by appending its absolute path to added_files.txt and to the
	 * cached Vector. Paths already present are skipped, so each is listed once. An IOException
	 * while writing ends the JVM with status 1.
	 */
	public static void addFile (File outFile, Properties sandboxProps) {
		PrintWriter pw = null;
		String fileToAdd = outFile.getAbsolutePath ();
		if (addedFiles == null) {
			addedFiles = LoadEnvFile (addedFilesRepository(sandboxProps));	
		}

		if ((addedFiles == null) || (!addedFiles.contains (fileToAdd))) {
			try {
				// The repository is opened in append mode so earlier entries stay; flushing right
				// after println puts the line on disk before the cache is updated.
				FileOutputStream fos = new FileOutputStream (addedFilesRepository(sandboxProps), true);
				OutputStreamWriter osw = new OutputStreamWriter( fos );
				pw = new PrintWriter(osw);
				pw.println (fileToAdd);
				pw.flush();
				addedFiles.add (fileToAdd);
			} catch (IOException ioe) {
				System.err.println(ioe);
				System.exit (1);
			} finally {
				try {
					if ( pw != null ) {
						pw.flush();
						pw.close();
					}
				} catch (Exception e) {
					e.printStackTrace ();
					System.exit (1);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Vector retrieveDBResourceInfo (Properties sandboxProps) throws Exception {
		UninstallInfo dbResourceInfo = null;
		Vector dbResources = new Vector (0, 1);
		File dbResourceFile = new File (dbResourceRepository(sandboxProps));
		
		if ((dbResourceFile.isFile ()) && (dbResourceFile.canRead ())) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			
			String inputLine = null;
			StringTokenizer st = null;
			
			try {
				fis = new FileInputStream (dbResourceFile);
				isr = new InputStreamReader (fis);
				br = new BufferedReader (isr);
				
				while ((inputLine = br.readLine ()) != null) {
					st = new StringTokenizer (inputLine, " ");
					dbResourceInfo = new UninstallInfo ();
					// A line with fewer than four tokens still yields an entry, with the missing
					// fields left as UninstallInfo's defaults; an empty line yields an entry with
					// no field set.
					int i = 0;
					while (st.hasMoreTokens ()) {
						String noSpaces = replace (st.nextToken (), SPACE_MARKER, " ");
						switch (i) {
							case TYPE_COL:
								dbResourceInfo.setResourceType (noSpaces);
								break;
							case NAME_COL:
								dbResourceInfo.setResourceName (noSpaces);
								break;
							case CUR_DEF_COL:
								dbResourceInfo.setCurrentDefaultVersion (noSpaces);
								break;
							case NEW_VER_COL:
								dbResourceInfo.setNewVersionBeingAdded (noSpaces);
								break;
							default:
								throw new Exception ("Unknown dbresources.txt column, aborting.  column index was: " + i);
						}
						i++;
					}
					dbResources.addElement (dbResourceInfo);
				}
			} catch (Exception e) {
				e.printStackTrace ();
				throw e;
			} finally {
				try {
					if (br != null) {
						br.close ();
					}
					if (isr != null) {
						isr.close ();						
					}
					if (fis != null) {
						fis.close ();	
					}
				} catch (Exception e) {
					e.printStackTrace ();
					throw e;
				}
			}
		}
		
		return dbResources;
	}
	
	/**
	 * Writes each key's String value to <uninstall dir>/configs/<key>.updatedKeys in the platform
	 * default charset. Keys whose file already exists are skipped, so the first saved copy is
	 * kept. A null or empty map does nothing, and a write error is rethrown as an Exception naming
	 * the file.
	 */
	public static void writeCorrelationData(HashMap backupCorrDefs, Properties sandboxProps) throws Exception {
		if ((backupCorrDefs != null) && !backupCorrDefs.isEmpty ()) {
			String uninstallConfigsDir = backupCorrDefDirName (sandboxProps);
			// MkDirs also returns success when the configs directory already exists from an
			// earlier call.
			MkDirs (uninstallConfigsDir);
			
			Iterator allKeys = backupCorrDefs.keySet ().iterator ();
			while (allKeys.hasNext ()) {
				String key = (String)allKeys.next ();
				String fname = uninstallConfigsDir + File.separator + key + ".updatedKeys";
				File f = new File (fname);
				
				if (f.exists ()) {
					// keep the original backup file if it already exists
					System.out.println ("Correlation Key Backup File already exists -- skipping: " + fname);
					continue;
				}
				
				String origCorrDefs = (String)backupCorrDefs.get (key);
				
				FileOutputStream fos = null;
				OutputStreamWriter osw = null;
				try {
					fos = new FileOutputStream (fname);
					osw = new OutputStreamWriter (fos);
					osw.write (origCorrDefs);
				} catch (Exception e) {
					throw new Exception ("Error saving file '" + fname + "', error: " + e.getMessage ());
				} finally {
					try {
						if (osw != null) {
							osw.flush ();
							osw.close ();
						}
						if (fos != null) {
							fos.flush ();
							fos.close ();
						}
					} catch (Exception e) {
						System.err.println ("Error closing file: " + fname + ", message: " + e.getMessage ());
					}
				}
			}
		}
	}
	
	
	/**
	 * Writes the given entries into this build's dbresources.txt; see the two-argument form.
	 */
	public static void writeDBResourceInfo (Vector dbResources, Properties sandboxProps) throws Exception {
		String dbResourceFname = dbResourceRepository(sandboxProps);	
		writeDBResourceInfo(dbResources, dbResourceFname);	
	}
		
	/**
	 * Puts the given entries, sorted with SortUninstallInfoDescending, at the top of the file and
	 * keeps every earlier line after them. The old file is renamed to ".backup", the new lines are
	 * written, and the backup is appended and then deleted. An empty Vector returns without
	 * touching the file.
	 */
	protected static void writeDBResourceInfo (Vector dbResources, String dbResourceFname) throws Exception {
		StringBuffer temp = null;
		String saveDbResourceFname = dbResourceFname+".backup";
		File dbResourceFile = new File (dbResourceFname);
		File saveDbResourceFile = new File (saveDbResourceFname);
		
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		String outputLine = null;
		
		if (dbResources.size () > 0) {
			if (dbResourceFile.exists ()) {
				// Rename deletes any existing ".backup" target first, so it is replaced by the
				// current file.
				if (Rename (dbResourceFname, saveDbResourceFname) != 0) {
					throw new Exception ("Error renaming file '" + dbResourceFname + "' to '" + saveDbResourceFname + "'");
				}
			}
		} else {
			return;
		}
		
		// Placeholder element only gives the array its type; toArray replaces it
		UninstallInfo[] sortedArray = {new UninstallInfo ("a", "b", "c", "d")};
		sortedArray = (UninstallInfo[])dbResources.toArray (sortedArray);
		
		SortUninstallInfoDescending sorter = new SortUninstallInfoDescending ();
		Arrays.sort(sortedArray, sorter);
		
		try {
			// After the rename no file exists at this name, so append mode starts an empty file
			// and the new entries come first.
			fos = new FileOutputStream (dbResourceFname,true);
			osw = new OutputStreamWriter (fos);
			bw = new BufferedWriter (osw);

			for (int i = 0; i < sortedArray.length; i++) {
				
				// replace spaces with ___SPACE___ so the name stays a single token
				
				String fixedName = sortedArray[i].getResourceName ();
				// Only the name is escaped with SPACE_MARKER. Type and version values must not
				// contain spaces, or the columns read back by retrieveDBResourceInfo would shift.
				if (fixedName.indexOf (" ") != -1) {
					fixedName = replace (fixedName, " ", SPACE_MARKER);
				}

				bw.write (sortedArray[i].getResourceType() + " " + fixedName + " " + sortedArray[i].getCurrentDefaultVersion() + " " + sortedArray[i].getNewVersionBeingAdded());
				bw.newLine ();
			}

		} catch (Exception e) {
			e.printStackTrace ();
			throw e;
		} finally {
			try {
				if (bw != null) {
					bw.close ();
				}
				if (osw != null) {
					osw.close ();
				}
				if (fos != null) {
					fos.close ();	
				}
			} catch (Exception e) {
				e.printStackTrace ();
				throw e;
			}
		}

		// if we renamed the existing one earlier, append its contents after the new entries
		if (saveDbResourceFile.exists ()) {
			if (copyFile (saveDbResourceFname, dbResourceFname, true) != 0) {
				throw new Exception ("Error appending file '" + saveDbResourceFname + "' to '" + dbResourceFname + "'");
			}
			// The backup is deleted only after a successful append; when copyFile fails, the
			// thrown Exception leaves ".backup" holding the older lines.
			saveDbResourceFile.delete ();
		}
	}
	
	/**
	 * Returns the last name of fullpath after canonicalizing it, ignoring one trailing separator;
	 * on Unix, "/a/b/c" and "/a/b/c/" both give "c". If canonicalization throws, the raw string is
	 * used, and null returns null.
	 */
	public static String basename ( String fullpath )
	{
		String temp = null;
		if ( fullpath == null ) {
			return null;
		} else {

			try {
				temp = ensureFilePath ( fullpath );
			} catch ( IOException ioe ) {
				temp = fullpath;
			}
		}
		int length = temp.length ();
		if ( temp.endsWith ( File.separator ) ) {
			length -= File.separator.length ();
		}
		// length excludes a trailing separator, so the search for the last separator starts before
		// it.
		int lastIndex = temp.lastIndexOf ( File.separator, length - 1 );
		if ( lastIndex < 0 ) {
			return temp;
		} else {
			return temp.substring ( lastIndex + 1, length );
		}
	}

	/**
	 * Returns everything before the last separator of the canonical path: "/a/b/c" gives "/a/b"
	 * and "/a" gives an empty string. A string with no separator, possible only when
	 * canonicalization failed, gives ".".
	 */
	public static String dirname ( String fullpath )
	{
		String temp = null;
		if ( fullpath == null ) {
			return null;
		} else {

			try {
				temp = ensureFilePath ( fullpath );
			} catch ( IOException ioe ) {
				temp = fullpath;
			}
		}
		int length = temp.length ();
		if ( temp.endsWith ( File.separator ) ) {
			length -= File.separator.length ();
		}
		int lastIndex = temp.lastIndexOf ( File.separator, length - 1 );
		if ( lastIndex < 0 ) {
			return ".";
		} else {
			return temp.substring ( 0, lastIndex );
		}
	}

	public static String getJVMVendor() 
	{
		return System.getProperty( "java.vm.vendor" );
	}
	
	/***
	 * return next free port beginnining at the highest
	 * port number represented in the given property list
	 * @param siEnvProps
	 * @return the next free port number
	 * @throws Exception
	 */
	public static String findNextFreePort(Properties siEnvProps)
	throws Exception
	{
		// Returns the highest numeric port among the properties plus one; no socket is opened, so
		// the port is not checked for actual use. A key counts when its name contains "PORT" or
		// "port", except for the database and perimeter keys listed. Values that are not integers
		// are skipped. For example, WEB_PORT=8080, ADMIN_PORT=8085 and DB_PORT=1521 give "8086".
		if ( siEnvProps == null || siEnvProps.size() == 0 )
		{
			throw new Exception("Cannot find ports in use -- siEnvProps is null or empty.");
		}
		Vector allPorts = new Vector();
		Enumeration e = siEnvProps.propertyNames();
		while ( e.hasMoreElements() )
		{
			final String oneKey = (String) e.nextElement();
			String oneVal  = null;
			if ( (oneKey.indexOf("PORT") != -1 || oneKey.indexOf("port") != -1)
					&& ! (oneKey.equals("SYB_PORT") || oneKey.equals("YANTRA_DB_PORT") 
							|| oneKey.equals("ORA_PORT") || oneKey.equals("MYSQL_PORT")
							|| oneKey.equals("MSSQL_PORT") || oneKey.equals("DB2_PORT") || oneKey.equals("DB_PORT")
							|| oneKey.equals("DB2ZOS_PORT") || oneKey.equals("DB2ISERIES_PORT") || oneKey.equals("REGRESSION_DB_PORT")
							|| oneKey.equals("GS_TP_PORT") || oneKey.equals("DB_PORT_EINV") || oneKey.equals("PERIMETER_BASE_PORT")
							|| oneKey.equals("YANTRA_DB_PORT") || oneKey.equals("DB_PORT_EINV") || oneKey.equals("PERIMETER_MAX_PORT")) )
			{
				oneVal = siEnvProps.getProperty (oneKey);
				try {
					final Integer thePortNum = Integer.valueOf(oneVal);
					allPorts.add(thePortNum);
				}
				catch( NumberFormatException nfe)
				{
					// non-numeric values are skipped
				}
			}
		}
		// Integers sort in natural order, so the last element is the maximum. At least one
		// qualifying numeric value is required, otherwise indexing the empty array throws
		// ArrayIndexOutOfBoundsException.
		Object[] sortedPorts = allPorts.toArray();
		Arrays.sort(sortedPorts);
		final Integer lastPort = (Integer) sortedPorts[sortedPorts.length-1];
		final int nextPort = lastPort.intValue() + 1;
		allPorts.clear();  // gc
		sortedPorts = null;
		return String.valueOf(nextPort);
	}
	
	
	// search class for the first public method with the given name
	@SuppressWarnings("unchecked")
	public static Method findMethod( Class aClass, String aMethod )
	{
		// getMethods covers public methods, including inherited ones, in an unspecified order, so
		// among overloads sharing the name any one may be returned. Returns null when no method
		// matches.
		Method methods[] = aClass.getMethods ();
		for( int i=0; i< methods.length; i++ )
		{
			if( methods[i].getName().equals (aMethod) ) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * Canonicalizes path, resolving "." and ".." and, where the platform supports it, symbolic
	 * links; a relative path is taken against the current working directory.
	 */
	public static String ensureFilePath(String path)
		throws IOException
	{
		File f = new File ( path );
		String str = f.getCanonicalPath ();
		return str;
	}
	
	/**
	 * Resolves path against parent unless it is already absolute, then canonicalizes; on Unix,
	 * ("/opt", "conf/a.cfg") gives "/opt/conf/a.cfg".
	 */
	public static String ensureFilePath(String parent, String path)
		throws IOException
	{
		File f = new File ( path );
		// A path starting with '/' is canonicalized first. On Windows such a path has no drive and
		// is not absolute, so this gives it the current drive and keeps it from being joined under
		// parent.
		if ( path.length () > 0 && path.charAt ( 0 ) == '/' )
		{
			f = new File ( f.getCanonicalPath () );
		}
		if ( !f.isAbsolute () )
		{
			f = new File ( parent, path );
		}
		String str = f.getCanonicalPath ();
		return str;
	}
	
	/**
	 * Same as ensureFilePath(String) but guarantees a trailing separator; for example, "/opt/app"
	 * becomes "/opt/app/".
	 */
	public static String ensureDirectoryPath(String path)
		throws IOException
	{
		File f = new File ( path );
		String str = f.getCanonicalPath ();
		if ( !str.endsWith ( File.separator ) )
			return str + File.separator;
		else
			return str;
	}
	
	/**
	 * Resolves like the two-argument ensureFilePath, then adds the trailing separator as
	 * ensureDirectoryPath does.
	 */
	public static String ensureDirectoryPath(String parent, String path)
		throws IOException
	{
		File f = new File ( path );
		if ( path.length () > 0 && path.charAt ( 0 ) == '/' )
		{
			f = new File ( f.getCanonicalPath () );
		}
		if ( !f.isAbsolute () )
		{
			f = new File ( parent, path );
		}
		String str = f.getCanonicalPath ();
		if ( !str.endsWith ( File.separator ) )
			return str + File.separator;
		else
			return str;
	}

	/**
	 * Returns the local host name up to its first dot, so "build1.example.com" gives "build1". If
	 * the local host cannot be resolved, the fixed text "UnknownHost:" is returned.
	 */
	public static String getHostName()
	{
		String hostName = null;
		
		try {
			final String fullHostName = java.net.InetAddress.getLocalHost().getHostName();
			final int index = fullHostName.indexOf('.');
			if ( index != -1 )
			{
				hostName = fullHostName.substring(0, index);
			}
			else
			{
				hostName = fullHostName;
			}
		} catch (UnknownHostException uhe) {
			System.err.println( "[FlatUtil].static{}, cannot determine hostname "+uhe);
			uhe.printStackTrace();
			hostName = "UnknownHost:";
		}
		return hostName;
	}
	
	
	public static final String replaceString(final String data, final String original, String newdata )
	{
		// Unlike replace, this returns null for null inputs and treats a null replacement as
		// deletion. An empty original would match at every position without advancing, so the
		// text is returned as is.
		if ((data == null) || (original == null)) {
			return(null);
		}

		if( newdata == null ) {
			newdata = "";
		}

		// find the String 'original' in the data String
		int pos = data.indexOf(original);
		if (pos == -1 || original.length() == 0) {
			return(data);
		}

		// copy to results, substituting new 'original' as needed
		final StringBuffer t1 = new StringBuffer();
		int start = 0;
		// Each match is copied around and the search resumes after it, so matches do not overlap;
		// data "a.b.c" with original "." and a null newdata gives "abc".
		while (pos != -1) {
			t1.append(data.substring(start, pos));
			t1.append(newdata);
			start = pos + original.length();
			pos = data.indexOf(original,start);
		}
		t1.append(data.substring(start));
		return(t1.toString());
	} // end of replaceString()
	
	/***
	 * turn a file into an ArrayList, ignoring blank lines and
	 * lines starting with # or -- as comments
	 * @param filename
	 * @return the lines of the file
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws Exception
	 */
	public static ArrayList readFile( String filename )
	throws IOException, FileNotFoundException, Exception
	{
		// Shorthand for readFile with comment filtering on.
		return readFile(filename, true);
	}
	
	/***
	 * turn a file into an ArrayList
	 * @param filename
	 * @param ignore strings starting with # or -- as comments and ignore them
	 * @return the lines of the file
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList readFile( String filename, boolean ignore )
	throws IOException, FileNotFoundException, Exception
	{
		// Returns the lines in file order, decoded with the platform default charset; a missing
		// file throws FileNotFoundException.
		File f = null;
		BufferedReader reader = null;
		String tmpLine = null;
		ArrayList list = null;
		try
		{
			f = new File(filename);
			if( !f.exists() )
			{
				throw new FileNotFoundException("Cannot find the file: "+filename);
			}

			reader = new BufferedReader( new InputStreamReader( new FileInputStream( filename ) ) );
			list = new ArrayList();

			tmpLine = reader.readLine();
			while( tmpLine != null )
			{
				// With ignore set, a line is dropped when it is empty or blank, or when its
				// trimmed form starts with '#' or "--". Kept lines are stored untrimmed, so "  x"
				// stays "  x". With ignore off, every line is kept.
				if ( !ignore
						|| ( tmpLine.length()>0
								&& tmpLine.trim().length()>0
								&& tmpLine.trim().charAt(0)!='#'
								&& !tmpLine.trim().startsWith("--") ))
					list.add(tmpLine);
				tmpLine = reader.readLine();
			}
		}
		catch( FileNotFoundException e )
		{
			throw e;
		}
		catch( IOException e ){ throw e; }
		catch( Exception e ){ throw e; }
		finally
		{
			try
			{
				if( reader !=null) reader.close();
			}
			catch( IOException e2) { throw e2; }
		}

		return list;
	}
	
	/***
	 * sort the files based upon a explict order in the ArrayList.
	 * If the number comment in the filename contained in the list
	 * then the file will be sorted first.  If not in the list 
	 * then the file will be sort in alphatical filename order.
	 * 
	 * @param file_list
	 * @param install_order
	 * @throws Exception
	 */
  public static void sortFilesWithOrder( File[] file_list, ArrayList install_order ) throws Exception
  {
    int install_order_size = -1;
    int i = -1;
    int num = -1;
    int start = -1;
    File tmp_file = null;

    try {
      if( install_order != null && install_order.size() > 0 )
      {
        install_order_size = install_order.size();

        // Reorders file_list in place: files named in install_order move to the front in that
        // order, and the rest follow sorted by name. Each entry, trimmed, matches the first
        // remaining file whose name contains "_<entry>_", and unmatched entries are skipped. For
        // example, [b_2_x, a_1_y, c_3_z] with order ["3","1"] becomes [c_3_z, a_1_y, b_2_x].
        start = 0;
        for(i=0; i< install_order_size; i++)
        {
          // The search begins at start, so a file that is already placed cannot be matched again
          // by a later entry.
          num = searchListPos(file_list, start, (String) install_order.get(i));
          if( num != -1)
          {
            if( start != num )
            {
              tmp_file = file_list[start];
              file_list[start] = file_list[num];
              file_list[num] = tmp_file;
            }
            // start counts the placed files; only the positions from start onward are sorted by
            // name afterwards.
            start++;
          }
        }
        
        sortFiles(start, file_list);
      }
      else
      {
        sortFiles(0, file_list);
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      tmp_file = null;
    }
  }
  
  /***
   * Search the File[] for a particular String within the filename.
   * 
   * @param fl - File[] 
   * @param start_pos - where to start searching
   * @param tmp_str - the string to look for
   * @return the index of the first match, or -1
   * @throws Exception
   */
  private static int searchListPos( File[] fl, int start_pos, String tmp_str ) throws Exception
  {
    int fl_size = -1;
    int i = -1;
    int ret = -1;
    String tmp = null;

    try {
      // Returns -1 when the array is empty or the text is null or empty; an entry " 2 " is trimmed
      // and matches names containing "_2_".
      if( fl != null && fl.length>0 && tmp_str != null && tmp_str.length() > 0 )
      {
        fl_size = fl.length;

        for(i = start_pos; i < fl_size; i++)
        {
          // this will search the name of the file for
          // _<name in the list>_
          tmp = fl[i].getName();
          if( tmp.indexOf("_"+tmp_str.trim()+"_") != -1)
          {
            return i;
          }
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      tmp = null;
    }

    return ret;
  }
  
  /***
   * Sort names of a File[] based upon alphatical order.
   * 
   * @param start_pos - search here
   * @param file_list - File[] list
   * @throws Exception
   */
  public static void sortFiles( int start_pos, File[] file_list ) throws Exception
  {
    int file_size = -1;
    int i = -1;
    int j = -1;
    int minNum = -1;
    File tmp_file = null;
    String file_name = null;
    String min_file_name = null;

    try {
      if( file_list != null && file_list.length > 0 )
      {
        file_size = file_list.length;

        // Selection sort by String.compareTo of the names over positions from start_pos onward,
        // leaving earlier positions untouched. A swap is skipped when the smallest name equals the
        // current one.
        for(i=start_pos; i<file_size; i++)
        {
          minNum = i;

          for(j=i+1; j<file_size; j++)
          {
            file_name = file_list[j].getName();
            min_file_name = file_list[minNum].getName();

            if( file_name.compareTo(min_file_name) < 0 )
            {
              minNum = j;
            }
          }

          file_name = file_list[i].getName();
          min_file_name = file_list[minNum].getName();

          if( !file_name.equals(min_file_name) )
          {
            tmp_file = file_list[i];
            file_list[i] = file_list[minNum];
            file_list[minNum] = tmp_file;
          }
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      tmp_file = null;
      file_name = null;
      min_file_name = null;
    }
  }
  
  /**
   * Applies makeXMLSafeGUID to a fresh createGUID, so the colon in the default host:UID form comes
   * back as '-'.
   */
  public static String createXMLSafeGUID()
    {
        return makeXMLSafeGUID(createGUID());
    }
    
    /**
     * Replaces every ':' with '-', scanning from the end, so "host:1:2" becomes "host-1-2"; a null
     * guid throws NullPointerException.
     */
    public static String makeXMLSafeGUID(
        final String guid
    )
    {
        final StringBuffer buffer = new StringBuffer(guid);
        int i = buffer.length();
        while(--i>=0)
        {
            if( buffer.charAt(i)==':')
                buffer.setCharAt(i,'-');
        }
        return buffer.toString();
    } // end of makeXMLSafeGUID(String)
    
	/**
	 * The default form is the short host name, a colon and the text of a new UIDWrapper. When the
	 * Manager properties contain useAlernateGUID with any value, GloballyUniqueIdentifier supplies
	 * the value instead.
	 */
	public static String createGUID()
	{
		final String toReturn;
		if (com.obbenor.woodstock.util.frame.
				Manager.getProperties().get(
				"useAlernateGUID") == null){
			StringBuffer sb=new StringBuffer();
			sb.append(getHostName());
			sb.append(":");
			sb.append(new com.obbenor.woodstock.util.UIDWrapper());
			toReturn = sb.toString();
		}		
		else {
			toReturn = com.obbenor.woodstock.util.GloballyUniqueIdentifier.
					getInstance().getGUID();
		}
		return toReturn;
	} // end of createGUID()
	
	/**
	 * Servername prefix for getUniqueFileName, read from Manager on first use and cached for the
	 * life of the JVM.
	 */
	private static String serverName = null;
	/**
	 * Last timestamp handed out by getUniqueFileName, initialized at class load. It is also the
	 * lock that serializes its callers and their use of sdf.
	 */
	private static java.util.Date	oldDate;
	static {
		oldDate = new java.util.Date ();
	}
	/**
	 * Produces 17-digit timestamps; it is used only while the oldDate lock is held.
	 */
	static final private com.ibm.icu.text.SimpleDateFormat sdf = new com.ibm.icu.text.SimpleDateFormat ("yyyyMMddHHmmssSSS");

	/**
	 * Replaces the first "%^" in fileFormat with "<servername>_" plus a 17-digit timestamp; a
	 * format without "%^" is returned unchanged. For example, "log%^.txt" with servername node1
	 * gives "lognode1_", then the timestamp, then ".txt". A missing servername property yields the
	 * prefix "null_".
	 */
	public static String getUniqueFileName( String fileFormat ){
		int i = fileFormat.indexOf ( "%^" );
		if ( i >= 0 ) {
			StringBuffer sb = new StringBuffer ( 80 );
			if ( i > 0 ) {
				sb.append ( fileFormat.substring ( 0, i ) );
			}
			if ( serverName == null ) {
				serverName = com.obbenor.woodstock.util.
				frame.Manager.getProperty( "servername" ) + "_";
			}
			sb.append ( serverName );
			long now;
			// Spinning until the clock passes the last stamp used means no two calls in this JVM
			// get the same millisecond, as long as the clock does not step back.
			synchronized ( oldDate ) {
				// wait for the clock to move past the last timestamp handed out
				for ( now = System.currentTimeMillis (); oldDate.getTime () == now; 				
						now = System.currentTimeMillis () ) {
				}
				oldDate.setTime ( now );
				sb.append ( sdf.format ( oldDate ) );
			}

			// suffix skips the two characters of "%^"; the text after it is appended only if any
			// remains.
			int suffix = i + 2;
			if ( suffix < fileFormat.length () ) {
				sb.append ( fileFormat.substring ( suffix ) );
			}

			fileFormat = sb.toString ();
		}
		return fileFormat;
	}

			/**
			 * Exits the JVM through Runtime.exit.
			 * 
			 * @param exitCode  the exit status
			 */
			public static void exitForJVMBug(int exitCode) {
                java.lang.Runtime.getRuntime().exit(exitCode);
}
			/**
			 * Exits with status 0.
			 */
			public static void exitForJVMBug() {
			exitForJVMBug(0);
			}

                        
                        /**
                         * Empty body, called where an exception is ignored, as in
                         * internalDeleteRecursive.
                         */
                        public static final void noop()
                        { /* NOOP */ }
                        
    /**
     * When DATABASE_PROPERTY_MANAGEMENT is "true" in any letter case, as Boolean.valueOf parses
     * it, this replaces it with USE_DB_PROP_MGMT=true and rewrites cfgFile with all properties.
     * Any other value leaves both the object and the file untouched. cfgProp must be non-null.
     */
    public static void clearDBPropertyManagement( String cfgFile, Properties cfgProp )
    {
    	if( cfgProp.containsKey("DATABASE_PROPERTY_MANAGEMENT"))
    	{
	      	final String databasePropMgmt = cfgProp.getProperty( "DATABASE_PROPERTY_MANAGEMENT" );
	      	final boolean bDBPropMgmt = Boolean.valueOf( databasePropMgmt ).booleanValue();
	      	if( bDBPropMgmt )
	      	{
		      	cfgProp.remove( "DATABASE_PROPERTY_MANAGEMENT" );
		      	cfgProp.setProperty( "USE_DB_PROP_MGMT", "true" );
		      	storePropertiesToFile( cfgProp, cfgFile );
	      	}
    	}

    }
    /**
     * Reverses clearDBPropertyManagement: a USE_DB_PROP_MGMT entry with any value becomes
     * DATABASE_PROPERTY_MANAGEMENT=true and the file is rewritten. A null cfgProp or an absent key
     * does nothing.
     */
    public static void resetDBPropertyManagement( String cfgFile, Properties cfgProp )
    {
    	if(cfgProp!=null && cfgProp.containsKey("USE_DB_PROP_MGMT"))
    	{
	      	cfgProp.remove( "USE_DB_PROP_MGMT" );
	      	cfgProp.setProperty( "DATABASE_PROPERTY_MANAGEMENT", "true" );
	      	storePropertiesToFile( cfgProp, cfgFile );
    	}

    }
    
    /**
     * based on Properties obj return list normally useful list of target jvms
     * @param cfgProps
     * @return the target jvm ids
    */
    public static List<String> getSupportedTargetJVMS(Properties cfgProps)
    {
        // The list always starts with the five fixed ids DCL, OPS, APP, AGENT and ACTIVEMQ.
        List<String> supportedTargetJVMs = new ArrayList<String>();
        supportedTargetJVMs.add("DCL");
        supportedTargetJVMs.add("OPS");
        supportedTargetJVMs.add("APP");
        supportedTargetJVMs.add("AGENT");
        supportedTargetJVMs.add("ACTIVEMQ");

        if (cfgProps != null)
        {
            String appDclFile = cfgProps.getProperty("APP_DCL_FILE");
            // An APP_DCL_FILE ending in "Dynamicclasspath.cfg" (case-sensitive) adds its
            // upper-cased prefix as a sixth id; for example, "nodeADynamicclasspath.cfg" adds
            // "NODEA". A value that is exactly the suffix adds nothing.
            if ((appDclFile != null)
                            && (appDclFile.endsWith("Dynamicclasspath.cfg")))
            {
                String jvmId = appDclFile.toUpperCase().substring(0,
                                appDclFile.length()
                                                - "Dynamicclasspath.cfg".length());
                if (jvmId.length() > 0)
                    supportedTargetJVMs.add(jvmId);
            }
        }

        return supportedTargetJVMs;
    }
    
    /**
     * Deletes dir and everything beneath it, returning true only if nothing is left. A plain
     * delete is tried first, which is enough for files, empty directories and links; otherwise the
     * canonical path is walked.
     */
    public static boolean deleteRecursive(File dir)
    {
        boolean b = dir.delete();
        if (b)
            return true;
        try {
            return internalDeleteRecursive(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Children are deleted before their directory. A failure is recorded but does not stop the
     * walk, so everything that can be removed is removed.
     */
    private static boolean internalDeleteRecursive(File f)
    {
        boolean success = true;
        try {
            if (f.isDirectory())
            {
                // only descend into real directories, not symbolic links
                boolean shouldRecurse = f.getCanonicalFile().getParentFile().equals(f.getParentFile());

                // A link to a directory elsewhere has a canonical parent different from its own
                // parent, so it is not descended into, and only the link entry itself is deleted
                // below.
                if (shouldRecurse)
                {
                    File[] children = f.listFiles();
                    if (children != null)
                    {
                        for (File child : children)
                        {
                            if (!internalDeleteRecursive(child))
                                success = false;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from canonicalizing skips the descent; the delete below is still
            // attempted.
            noop();
        }

        // A path that no longer exists counts as deleted.
        if (f.exists() && !f.delete())
            success = false;
        return success;
    }

}
