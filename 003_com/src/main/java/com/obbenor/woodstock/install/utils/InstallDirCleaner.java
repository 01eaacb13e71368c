/*
 * Deletes the paths named in the comma-separated INSTALL_DIR_CLEANER_PATHS property of service
 * install properties files, each resolved under the INSTALL_DIR of the sandbox properties. A
 * getInstance call must come first, because it sets the static sandboxProps that doDeletions and
 * isPathRestrictedFromDeletion read. One entry point handles a single package's properties file;
 * the other gathers the paths from every serviceinstall.properties found under a directory. Both
 * lead to doDeletions, which screens each entry before deleting it recursively, and errors along
 * that path surface as ServiceInstallException.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.install.module_loader.ServiceInstall;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.ldr.PackageClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class InstallDirCleaner {

	/**
	 * Static and shared by all instances: each getInstance call overwrites it, so the latest
	 * caller's INSTALL_DIR is used by any instance.
	 */
	private static Properties sandboxProps = null;
	
	private static InstallDirCleaner _instance= new InstallDirCleaner();
	
	/**
	 * Returns a fresh instance each time, replacing _instance; the passed properties object is
	 * stored directly.
	 */
	public static InstallDirCleaner getInstance(Properties props) {
		_instance= new InstallDirCleaner();
		sandboxProps = props;
		return _instance;
	}
	
	/**
	 * Any load failure, including a missing file, is wrapped in ServiceInstallException.
	 */
	public static InstallDirCleaner getInstance(String sandboxPropsPath) throws ServiceInstallException {
		try {
			_instance= new InstallDirCleaner();
			sandboxProps = new Properties();
			sandboxProps.load( new FileInputStream(sandboxPropsPath) );
		} catch (Exception e) {
			throw new ServiceInstallException( e );
		}
		return _instance;
	}
	
	public void doDeletionsForServicePackage( String serviceInstallProps ) throws ServiceInstallException {
		
		// While a package class loader is active, nothing is deleted here; the method only prints
		// a message and returns.
		if (PackageClassLoader.getLoader() != null) {
			System.out.println( "Defer cleanup of '" + serviceInstallProps + "' to end of installation." );
			return;
		} 
		
		OSSetup.DetermineRmCmd();
		
		try {
			System.out.println( "" );
			System.out.println( "Processing post service install deletions..." );
			processServiceInstallPropsCleanerPaths( serviceInstallProps );
		} catch( Exception e ) {
			throw new ServiceInstallException(e);
		}
	}
	
	/**
	 * A file that cannot be read is skipped silently, so one bad properties file does not stop the
	 * others from being merged.
	 */
	public void doDeletionsForBigJar(String installDir) throws ServiceInstallException {

		// Find serviceinstall.properties recursively and merge their cleaner paths.
		StringBuffer sb = new StringBuffer();
		Vector<String> fileNames = CommonUtils.FindFilesRecursive(
				installDir, new FileTypeFilter ( new String [] 
						{ "serviceinstall.properties" }));
		// If there are serviceinstall.properties files...
		
		for( String filename : fileNames ) {
			System.out.println( "Merge contents of filename '" + filename + "'" );
			File installPropsFile = new File( filename );
			
			if ( installPropsFile != null &&
					installPropsFile.exists() &&
					installPropsFile.isFile() ) {
				try {
					Properties serviceProps = new Properties();
					FileInputStream fis = new FileInputStream( installPropsFile );
					serviceProps.load( fis );
					fis.close();
					String cleanerPaths = (String) serviceProps.get( "INSTALL_DIR_CLEANER_PATHS" );
					if (cleanerPaths != null) {
						// The trailing comma yields an empty token that the tokenizer skips, so
						// "a,b" and "c" merge to "a,b,c," and give three paths; no files gives an
						// empty string and no deletions.
						sb.append( cleanerPaths ).append( "," );
					}
				} catch( Exception e ) {
				}
			}
		}
		
		doDeletions( sb.toString() );
	}
	
	private void processServiceInstallPropsCleanerPaths( String propertiesPath ) throws ServiceInstallException {
		
		try {
		
			File installPropsFile = new File( propertiesPath );
			
			if ( installPropsFile != null &&
					installPropsFile.exists() &&
					installPropsFile.isFile() ) {
				Properties serviceProps = new Properties();
				FileInputStream fis = new FileInputStream( installPropsFile );
				serviceProps.load( fis );
				fis.close();
				
				String cleanerPaths = (String) serviceProps.get( "INSTALL_DIR_CLEANER_PATHS" );
				if (cleanerPaths != null) {
					doDeletions( cleanerPaths );
				}
				
			} else {
				// A missing properties file is not an error; the method returns without deleting.
				System.out.println( "No serviceinstall.properties for this package." );
			}
			
		} catch ( Exception e ) {
			throw new ServiceInstallException( e );
		}
	}
	
	private void doDeletions( String cleanerPaths ) throws ServiceInstallException {
		
		try {
			StringTokenizer st = new StringTokenizer( cleanerPaths, "," );
			
			while ( st.hasMoreTokens() ) {
				// Entries are trimmed, so "tmp/a, tmp/b" yields "tmp/b" rather than " tmp/b".
				String nextToken = st.nextToken().trim();
				String deletionPath = sandboxProps.getProperty( "INSTALL_DIR" ) + File.separator + nextToken;
				
				// go out of our way to disallow the deletion of '*' and '|'.
				// ONLY allow the removal of a sub-dir path underneath the INSTALL_DIR.
				// So it's not possible to completely wipe the entire install
				// from ANY service package processing.
				
				if (nextToken.equals("*") || nextToken.equals("|") || 
					nextToken.equals("/") || nextToken.equals("/")) {
					System.out.println( "WARNING:  Service package requested deletion of '" +
							deletionPath + "'. However this path is invalid.  Skipping deletion." );

					continue;
				}
				
				// This check also rejects entries that escape INSTALL_DIR via "..", name a
				// protected directory, or do not exist.
				if (isPathRestrictedFromDeletion(nextToken)) {
					System.out.println( "WARNING:  Service package requested deletion of '" +
							deletionPath + "'. However this path is protected or does not exist.  Skipping deletion." );

					continue;
				}
				
				File deletionFile = new File( deletionPath );
				// The absolute form only changes the printed path; deletion uses deletionFile
				// either way.
				if ("Windows".equalsIgnoreCase( OSSetup.DetermineOS() )) {
					deletionPath = deletionFile.getAbsolutePath();
				}
				
				System.out.println( "Delete ...." + deletionPath );
				deleteRecursively( deletionFile );
			}
		} catch( Exception e ) {
			throw new ServiceInstallException( e );
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; a symbolic
	 * link is removed itself without following it into its target. Failed deletes are ignored.
	 */
	private static void deleteRecursively( File file ) {
		if (!Files.isSymbolicLink( file.toPath() )) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively( child );
				}
			}
		}
		file.delete();
	}

	/**
	 * The following should NEVER get deleted (nor anything inside them):
	 * ${INSTALL_DIR}/ant
	 * ${INSTALL_DIR}/bin
	 * ${INSTALL_DIR}/extensions
	 * ${INSTALL_DIR}/jar
	 * ${INSTALL_DIR}/jdk
	 * ${INSTALL_DIR}/lib
	 * ${INSTALL_DIR}/properties
	 * ${INSTALL_DIR}/repository
	 * ${INSTALL_DIR}/resources
	 * ${INSTALL_DIR}/uninstall
	 * ${INSTALL_DIR}/xapidocs
	 * ${INSTALL_DIR}
	 * Paths external to $INSTALL_DIR and paths that do not exist are also restricted.
	 */
	boolean isPathRestrictedFromDeletion(String pathToCheck) throws Exception {
		String installDir = sandboxProps.getProperty( "INSTALL_DIR" );
		// Canonical paths are used below, so "..", "." and links are resolved before comparing.
		pathToCheck = installDir + File.separator + pathToCheck;

		List<String> pathsToNotDelete = new ArrayList<String>();
		pathsToNotDelete.add( installDir + File.separator + "ant" );
		pathsToNotDelete.add( installDir + File.separator + "bin" );
		pathsToNotDelete.add( installDir + File.separator + "extensions" );
		pathsToNotDelete.add( installDir + File.separator + "jar" );
		pathsToNotDelete.add( installDir + File.separator + "jdk" );
		pathsToNotDelete.add( installDir + File.separator + "lib" );
		pathsToNotDelete.add( installDir + File.separator + "properties" );
		pathsToNotDelete.add( installDir + File.separator + "repository" );
		pathsToNotDelete.add( installDir + File.separator + "resources" );
		pathsToNotDelete.add( installDir + File.separator + "uninstall" );
		pathsToNotDelete.add( installDir + File.separator + "xapidocs" );

		for (Iterator<String> iter = pathsToNotDelete.iterator(); iter.hasNext();) {
			String nextPath = iter.next();
			// A path inside or equal to a protected directory is restricted, e.g. with INSTALL_DIR
			// /opt/i, "bin/x" and "bin" are blocked, while "binary" is not, since comparison is by
			// whole path components.
			if (!path1IsExternalToPath2( pathToCheck, nextPath )) {
				return true;
			}

			String filePath1 = (new File( pathToCheck )).getCanonicalPath();
			String filePath2 = (new File( nextPath )).getCanonicalPath();

			if (filePath1.equals( filePath2 ))
				return true;
		}
		// "../x" canonicalizes to /opt/x, whose parent /opt is not under /opt/i, so it is
		// restricted.
		if (path1IsExternalToPath2( pathToCheck, installDir )) {
			return true;
		}

		String fileToCheck = (new File( pathToCheck )).getCanonicalPath();
		String installDirFile = (new File( installDir )).getCanonicalPath();
		if (fileToCheck.equals( installDirFile ))
			return true;
		
		// Nonexistent targets are reported as restricted, which is why the warning says "protected
		// or does not exist".
		if (!( new File(fileToCheck).exists() ))
			return true;

		return false;
	}

	/**
	 * true if path1 is not within path2
	 */
	boolean path1IsExternalToPath2(String path1, String path2) throws Exception {
		String canonicalPath1 = (new File( path1 )).getCanonicalPath();
		String canonicalPath2 = (new File( path2 )).getCanonicalPath();

		// Only the parent of path1 is tested for lying under path2, so path1 counts as inside when
		// it is a direct or deeper child, or equals path2 by the check below; e.g. /opt/i/tmp has
		// parent /opt/i, which is under /opt/i.
		int index = canonicalPath1.lastIndexOf( File.separator );
		String canonicalPath = canonicalPath1.substring( 0, index );

		// Compared by whole path components, so the parent must lie at or under path2.
		if (!new File( canonicalPath ).toPath().startsWith( new File( canonicalPath2 ).toPath() ) &&
				!(canonicalPath1.equals( canonicalPath2 ))) {
			return true;
		}
		return false;
	}

}
