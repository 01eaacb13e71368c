/*
 * Self-extracting installer entry point. main either hands off to a separate bootstrap installer
 * when the first argument is "-newinstall", or runs doit. doit finds the jar this class was loaded
 * from, unpacks its non-class, non-META-INF entries into a fresh directory under the working
 * directory, and then starts the real installer. While unpacking, unjar records the paths of the
 * installation image jar and the optional override jar in fields that runInstaller later reads, so
 * unjar must run first. runInstaller appends those jars to DynamicClassLoader, loads the installer
 * class through it, and reflectively invokes startInstall or overrideInstall with the user's
 * arguments plus the unpack directory.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnpackInstall {
	// will be java -jar install.jar 

	static String installerClassname="com.obbenor.woodstock.install.initInstall";
	/**
	 * Any unpacked entry whose path begins with this prefix becomes siJar; when several entries
	 * match, the last one in zip order wins.
	 */
	static String INSTALLATION_IMAGE_PREFIX="platform_core";
	/**
	 * Compared with the full entry name, so only a jar at the root of the archive is taken as the
	 * override.
	 */
	static String OVERRIDE_JAR = "woodstock_override.jar";
	
	
	/**
	 * Command-line arguments stored by main, possibly null; runInstaller forwards them ahead of
	 * the unpack-directory pair.
	 */
	String[] args = null;
	/**
	 * Absolute path of the installation image jar, set by unjar; it stays null when no entry
	 * matches the prefix.
	 */
	String siJar=null;
	/**
	 * Absolute path of the extracted override jar, set by unjar; null means runInstaller uses
	 * startInstall.
	 */
	String overrideJar=null;
	
	/**
	 * Set by createUnpackDir; it is the root for every extracted entry and is passed to the
	 * installer after -unpackDirectory.
	 */
	String unpackDirectory=null;
	
	/**
	 * Set only in runInstaller when an override jar was found; findMethod2Run reads it, so it must
	 * be set before that call.
	 */
	private boolean useOverride = false;

    private void createUnpackDir()
		throws Exception {
	    // The directory name is the working directory, a separator, a fixed prefix and a random
	    // number from nextInt(Integer.MAX_VALUE), so the suffix lies between 0 and 2147483646.
	    Random r = new Random(System.currentTimeMillis());
	    String curDir = System.getProperty("user.dir");
	    unpackDirectory  	= curDir +File.separator+"tmpSterlingInstall."+r.nextInt(Integer.MAX_VALUE);;
	    File f = new File(unpackDirectory);
	    f.deleteOnExit();
	    // mkdirs also returns false when the directory already exists, so a name collision raises
	    // this exception rather than reusing the directory.
	    if (!f.mkdirs()) {
            throw new Exception("Unable to create temp directory: " + unpackDirectory);
	    }
	}

	private void createSubdirIfNeeded( String subdir )
	{
	    // A null or empty parent means there is no directory to create.
	    if ( subdir == null || subdir.length () == 0 )
	        return;

	    File dir = new File( subdir );

	    // Failure is only printed; the FileOutputStream opened next for a file in that directory
	    // will then throw.
	    if ( ! dir.exists () && ! dir.mkdirs () )
	        System.out.println ( "ERROR creating subdir: " + subdir );
	}

    protected void unjar( String jarFile )
	    throws Exception {
	    System.out.println("Unpacking: "+jarFile);
	    System.out.println();
	    
	    createUnpackDir();
	    
	    Enumeration entries = null;
	    ZipFile zf = null;
	    ZipEntry target = null;
	    String zipEntryName = null;
	    String outFileName = null;
	    File outFile = null;
	    File dir = null;
	    InputStream is = null;
	    BufferedInputStream bis = null;
	    FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
	    byte[] buffer = new byte[sChunk];
	    int length = 0;
		long blipCount = 0;
	    
	    try {
	    	// The path is cut from a URL string, so each encoded space "%20" is turned back into a
	    	// space before opening; other percent escapes are left as they are.
	    	zf = new ZipFile( jarFile.replaceAll("%20", " ") );
	    	entries = zf.entries();
    	
	    	while( entries.hasMoreElements() ) {
	    		target = (ZipEntry)entries.nextElement();
	    		zipEntryName = target.getName();
	    		// indexOf rather than startsWith, so an entry with META-INF anywhere in its path
	    		// is skipped, as is every class file.
	    		if ( zipEntryName.indexOf("META-INF") != -1  || zipEntryName.endsWith(".class") ) {
	    			continue;
	    		}
	    		if( !target.isDirectory() ) {
    				// Entry names keep their folders, so "lib/a.jar" is written to
    				// unpackDirectory/lib/a.jar.
    				outFile = new File(unpackDirectory, zipEntryName);
    				outFileName = outFile.getAbsolutePath();
    				
    				createSubdirIfNeeded( outFile.getParent() );

        			if (zipEntryName.startsWith(INSTALLATION_IMAGE_PREFIX)){
        				siJar=outFileName;
        			} else if (OVERRIDE_JAR.equals(zipEntryName)) {
        				overrideJar=outFileName;
        			}
        				
    				is = zf.getInputStream(target);
    				bis = new BufferedInputStream(is);	    					    	        				
    				fos = new FileOutputStream(outFile);
    				bos = new BufferedOutputStream(fos);
    						        
    				// Reads at most sChunk (16384) bytes at a time; blipCount runs across all
    				// entries, so a progress dot appears every 1000 reads, that is after at most
    				// about 16 MB in total.
    				while((length=(bis.read(buffer, 0, sChunk))) != -1) {    						    
    					bos.write(buffer, 0, length);   						
    					blipCount++;	   						
    					if(blipCount%1000 == 0) {       							
    						System.out.print(".");  //noting we got some input...   							
    					}	    					
    				}	    					    				
    				bos.flush();
    				// Closing here releases each output file before the next entry reuses bos; the
    				// finally block only closes the streams still held from the last entry.
    				bos.close();	    				
    			} else {  
    				dir = new File(unpackDirectory, zipEntryName);
    				dir.mkdirs();
	    		}
	    	}
	  	}	
		finally {
			if( zf != null )
				zf.close();
			if( bis != null )
				bis.close(); 
			if( bos != null )
    			bos.close();
		}
		System.out.println();
		System.out.println();
	}

    /**
     * Relative paths are rejected before existence is checked, so "answers.txt" fails even when it
     * sits in the working directory.
     */
    private boolean validFile( String filename ) {
        boolean retval = false;

        // Make sure the file exists, is a file, and is readable
        File file = new File( filename );
        if (!file.isAbsolute()) {
            System.out.println( filename + " is not a full path" );
        } else if (!file.isFile()) {
            System.out.println( filename + " does not exist" );
        } else if (!file.canRead()) {
            System.out.println( filename + " is not readable" );
        } else {
            retval = true;
        }

        return retval;
    }

	private void doit() throws Exception {
		String codeSource = null;
		String codeSourceDir = null;
		// The string form of the code source contains the jar's file: URL; the path is cut from
		// just after "file:" to the end of the first ".jar".
		String cs = this.getClass().getProtectionDomain().getCodeSource().toString();
        int fileStart = cs.indexOf( "file:" );
        int jarEnd = cs.indexOf( ".jar" );
	    int exitCode = 0;
	    
        if( fileStart != -1 && jarEnd != -1) {
            // For example "file:/opt/inst/install.jar" gives "/opt/inst/install.jar"; on Windows
            // "file:/C:/inst/install.jar" uses offset 6 to drop the extra slash and gives
            // "C:/inst/install.jar".
            if( System.getProperty( "os.name" ).indexOf( "Windows" ) == -1 ) {
                codeSource = cs.substring ( fileStart + 5, jarEnd + 4 );
            } else {
                codeSource = cs.substring ( fileStart + 6, jarEnd + 4 );
            }
            codeSourceDir = codeSource.substring(0, codeSource.lastIndexOf('/'));
        } else {
            // If either marker is missing, the process exits with status 1 before anything is
            // unpacked.
            System.err.println("Fatal Error: not running out of install jar");
            System.exit(1);
        }
           

		// Must run before runInstaller, which reads the siJar, overrideJar and unpackDirectory
		// values set here.
		unjar( codeSource );

	    runInstaller();
	}

	private void runInstaller() throws Exception {
		// append override.jar (if present) and si.jar (classpath)
		if (overrideJar!=null) {
			useOverride = true;
			// The override jar is appended before the fixed ICU jar path and siJar.
			DynamicClassLoader.appendToSearchPath(overrideJar);
		}
		//dynamic append ICU jar
		DynamicClassLoader.appendToSearchPath(this.unpackDirectory+File.separator+"icu4j/53_1/icu4j-53_1.jar");

		DynamicClassLoader.appendToSearchPath(siJar);

		// load the installer class
		Class toRun = Class.forName(installerClassname, true, DynamicClassLoader.getLoader());

	   Method theMethod = findMethod2Run(toRun);

       // newInstance needs an accessible no-argument constructor on the installer class.
       Object instance=toRun.newInstance();
	   // run installer with parms
	   String[] allArgs = null;
	   // After the copy loop, index equals args.length, so the two extra slots follow the user
	   // arguments; with null args it stays 0. Example: ["-gui"] becomes ["-gui",
	   // "-unpackDirectory", dir].
	   int index=0;
	   if (args != null) {
		   allArgs = new String[args.length+2];
		   for (index=0;index<args.length;index++) {
			   allArgs[index] = args[index];
		   }
	   }	else {
		   allArgs = new String[2];
	   }
	   allArgs[index++]="-unpackDirectory";
	   allArgs[index++]=this.unpackDirectory;
	   // The array is wrapped in an Object[] so invoke passes it as the single String[] parameter
	   // instead of spreading it as varargs.
	   theMethod.invoke(instance, new Object[] {allArgs});
	}

	/**
	 * Matches by name alone among public methods, including inherited ones, and returns the first
	 * in getMethods order, or null if none matches.
	 */
	public Method findMethod2Run(Class clazz) throws Exception{
		String methodName="startInstall";
		if (useOverride) {
			methodName = "overrideInstall";
		}

		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				return methods[i];
			}

		}
		return null;
	}

	// Check command line args for obvious errors...
    protected void checkArgs(String args[]) {

        // Each option's index here is its case label in the switch below, so the two must be
        // changed together.
        String[] validArgs = {
              "-usage"              // 0
            , "-f"                  // 1
            , "-skip"               // 2
            , "-verbose"            // 3
            , "-gui"                // 4
            , "-nosocket"           // 5
            , "-nodbinit"           // 6
            , "-matrix"             // 7
            , "-noinstallshield"    // 8
        };

        // -f and -matrix consume the next argument as a path checked by validFile; a bad -f only
        // prints a message, while a bad -matrix or any unknown option exits with status 1.
        for (int i = 0; i < args.length; i++) {

            int argPos = -1;

            // Does the user's argument match any of the ones we have in our list of valid args?
            for (int argNum = 0; argNum < validArgs.length; argNum++) {
                if (validArgs[argNum].compareTo (args[i]) == 0) {
                    argPos = argNum;
                    break;
                }
            }

            switch (argPos) {
                case  0:    // -usage
                            // Exits with status 0 at once, without printing anything.
                            System.exit(0);
                            break;
                case  1:    // -f
                            i++;
                            if ( i >= args.length || ! validFile (args[i]) ) {
                                System.out.println ( "Silent install file missing." );
                            }
                            break;
                case  2:    // -skip
                            // Allow any
                            break;
                case  3:    // -verbose
                            // Allow any
                            break;
                case  4:    // -gui
                            // Allow any
                            break;
                case  5:    // -nosocket
                            // Allow any
                            break;
                case  6:    // -nodbinit
                            // Allow any
                            break;
                case  7:    // -matrix
                            i++;
                            if ( i >= args.length || ! validFile (args[i]) ) {
                                System.out.println ( " Matrix properties file missing.");
                                System.exit(1);
                            }
                            break;
                case  8:    // -noinstallshield
                            // Allow any
                            break;
                default:    System.err.println ("Unknown option: " + args[i]);
                            System.exit(1);
                            break;
            } // end switch

        } // end for

    } // end checkArgs

    /**
     * 16 * 1024 = 16384 bytes per read buffer in unjar.
     */
    static final int sChunk=16*1024;
    
    public static void main(String[] args) 
        	throws Throwable {

        // Check for call to Deployer bootstrap (1st arg should be '-newinstall')
        if ((args != null) && (args.length > 0) && ("-newinstall".equals(args[0]))) {
            // Drops the leading "-newinstall" so the delegate sees only the remaining arguments.
            String[] newArgs = new String[args.length - 1];
            System.arraycopy(args, 1, newArgs, 0, newArgs.length);
            // Loaded by name through the default class loader, so this class must already be on
            // the classpath.
            Class<?> installer = Class.forName("com.ibm.sterling.afc.installer.be.bootstrap.AMainInstaller");
            try {
                installer.getMethod("main", String[].class).invoke(null, new Object[] { newArgs });            
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the delegate's own exception leaves main.
                throw e.getCause();
            }
            // Exits with 0 once the delegate returns, so the unpacking path below never runs in
            // this mode.
            System.exit(0);
        }

    	UnpackInstall td  = new UnpackInstall();
      td.args = args;
 		// Any exception from unpacking or the installer prints a stack trace and exits with 1;
 		// success exits with 0 explicitly.
 		try {
 			td.doit();  		    	
 	    } catch (Exception e) {
 	    	e.printStackTrace(System.err);
 	        System.exit(1);
 	    }   			 
 	    System.exit(0);
    }

}
