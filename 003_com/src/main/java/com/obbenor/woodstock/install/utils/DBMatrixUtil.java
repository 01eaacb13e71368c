package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.BaseUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Looks up which databases and integration points the install matrix allows for the current
 * platform and app server type. Any load or lookup failure ends the JVM with exit code 1 rather
 * than returning to the caller.
 */
public class DBMatrixUtil {
    
    public static String IPNTS_SUFFIX = ".IPNTS";
    
    public static String OS_NAME = "os.name";
    
    public static String OS_VERSION = "os.version";
    
    public static String IPNTS_ALL_OPTIONS = "ALL";
    
    public static String DB_ALL_OPTIONS = "ALL.dbs";
    
    public static String UNSUPPORTED_PLAF_MSG = "\n\n******************************************\n"
            + "* The platform detected is unsupported.\n"
            + "* Please check the system requirements \n"
            + "* in the STERLING Integrator documentation \n"
            + "* for more information.\n"
            + "******************************************\n\n";
            
    private boolean isSupported = false;
    
    private boolean isIPNTSupported = false;
    
    /**
     * Null when the util was built from in-memory properties; getSupportedIPNTS(String, String)
     * can set it later, but it is only read while matrixProperties is still null.
     */
    private String matrixFile = null;

    private OSObject osObject = null;
    
    private Properties matrixProperties = null;
    
    /**
     * Creates the util reading the install matrix from the given file (a jar containing
     * matrix.properties, or a plain properties file).
     */
    public DBMatrixUtil(String matrixFile) {
        this.matrixFile = matrixFile;
        InstallMatrixUtil installMatrix = new InstallMatrixUtil(matrixFile);
        this.osObject  = OSObjectFactory.getOSObject(installMatrix);
    }
    
    /**
     * Creates the util using already loaded install matrix properties.
     */
    public DBMatrixUtil(Properties matrixProperties) {
        this.matrixProperties = matrixProperties;
        InstallMatrixUtil installMatrix = new InstallMatrixUtil(matrixProperties);
        this.osObject  = OSObjectFactory.getOSObject(installMatrix);
    }
    
    
    /**
     * Loads the matrix once and caches it, so later calls and a changed matrixFile have no effect
     * after the first successful load.
     */
    private Properties getMatrixProperties() {

    	if(matrixProperties != null)
    		return matrixProperties;
    	
		InputStream matrixStream = null;
		ZipFile overrideJar = null;
		ZipEntry matrixFileEntry = null;
        
        try {
        	// if a matrix file is set, try to use matrix.properties from the matrix file...
        	if(matrixFile != null) {
        		// A ZipException means the file is not a jar, so it falls through and the same
        		// path is read as a plain properties file.
        		try {
        			overrideJar = new ZipFile(matrixFile);
        			matrixFileEntry = overrideJar.getEntry("matrix.properties");
        			if (matrixFileEntry != null){
        				matrixStream = overrideJar.getInputStream(matrixFileEntry);
        				System.out.println("Overriding install matrix properties using matrix.properties from: " + matrixFile);
        			}
        		} catch(ZipException ze) {
            		BaseUtil.noop();
            	}
        		
	        	// Also covers a valid jar with no matrix.properties entry: the whole jar file is
	        	// then handed to Properties.load as if it were text.
	        	if(matrixStream == null) {
        			matrixStream = new FileInputStream(matrixFile);   			
        			System.out.println("Overriding install matrix properties using: " + matrixFile);
        		}
	        	
	        } else {
        		// Without a matrix file the classpath copy is used; if it is absent the stream is
        		// null, load throws, and the process exits.
        		matrixStream = this.getClass().getResourceAsStream("/matrix.properties");    
	        }

            matrixProperties = new Properties();
            matrixProperties.load(matrixStream);  
         
        } catch(Exception ex) {
            ex.printStackTrace();
            System.exit(1);
            
        } finally {
            // The entry stream is closed before the jar that owns it.
            try {
            	if(matrixStream != null)
            		matrixStream.close(); 

            	if(overrideJar != null)
            		overrideJar.close();

            } catch(IOException ex) {
            	ex.printStackTrace();
                System.exit(1);
            }
        }
        
        return matrixProperties;
    }
    
    
    /**
     * returns flag telling if the install is on a supported platform matrix..
     * @return boolean flag telling if the install is on a supported platform matrix.  This flag is only 
     * true if the method getSupportedDBs(String appserverType) has already been called and returned a 
     * list for the supported DBs.
     */
    public boolean isSupportedPlatform() {
        
        return isSupported;
        
    }
    
    /**
     * returns flag telling if the install is on a supported platform matrix..
     * @return boolean ipnt flag telling if the install is on a supported platform matrix. This flag is only 
     * true if the method getSupportedIPNTS(String appserverType) has already been called and returned a 
     * list for the supported IPNTs.
     */
    public boolean isIPNTSupportedPlatform() {
        
        return isIPNTSupported;
        
    }
    
    /**
     * return a string array containing a list of supported DBs for the given app server type.
     * @param appserverType - app server type
     * @return String[] - list of supported DBs for a given appserverType.
     */
    public String[] getSupportedDBs(String appserverType) {
        
        if (IInstallG.DEBUG) { 
            System.out.println(System.getProperty(OS_NAME));
            System.out.println(System.getProperty(OS_VERSION));
        }
        
        Properties matrixProps = null;
        StringBuffer key = null;
        String osName = null;
        String osVersion = null;
        String dbs_string = null;
        String[] dbs = null;
        String dbProperty = "dbs";
        try {
            
      
            matrixProps = getMatrixProperties();
            

            //retrieve the DBs for the OS version
            key = new StringBuffer(appserverType);
            key.append(".");
            key.append(osObject.getOsName());
            key.append(".");
            key.append(osObject.getOsVersion());
            key.append(".");
            key.append(dbProperty);
            dbs_string = matrixProps.getProperty(key.toString()); 
            
            // full kernel version lookup
            if (dbs_string == null) { 
                key = new StringBuffer(appserverType);
                key.append(".");
                key.append(osObject.getOsName());
                key.append(".");
                key.append(osObject.getFullKernelVersion());
                key.append(".");
                key.append(dbProperty);
                dbs_string = matrixProps.getProperty(key.toString()); 
 
            }
            
            // short kernel version lookup
            if (dbs_string == null) { 
                key = new StringBuffer(appserverType);
                key.append(".");
                key.append(osObject.getOsName());
                key.append(".");
                key.append(osObject.getShortKernelVersion());
                key.append(".");
                key.append(dbProperty);
                dbs_string = matrixProps.getProperty(key.toString()); 
                
            } 
            
            if (dbs_string == null) {
                // try and see if there is configuration available at the OS level
                key = new StringBuffer(appserverType);
                key.append(".");
                key.append(osObject.getOsName());
                key.append(".");
                key.append(dbProperty);
                dbs_string = matrixProps.getProperty(key.toString());
                
            }
            
            // OK found the supported DBs for this OS and app server type.
            if (dbs_string != null && !dbs_string.equals("")) {
                dbs = parse(dbs_string);
                
                System.out.println("Platform supported");
                isSupported = true;

            } else {  
                // try the global option
                dbs_string = matrixProps.getProperty(DB_ALL_OPTIONS);
                if (dbs_string != null && !dbs_string.equals("")) 
                    dbs = parse(dbs_string);
                if(dbs == null || dbs.length == 0) {
                    System.out.println("NO DB_VENDOR OPTION");
                    System.exit(1);
                }

            }
        } catch(Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }

      	return dbs;		
    }
    
    /**
     * returns a string array containing a list of supported Integration points for the given app server type.
     * @param appserverType - app server type
     * @param matrixFile - the alternative matrix file 
     * @return String[] - list of supported Integration Points for a given appserverType.
     */
    public String[] getSupportedIPNTS(String appserverType, String matrixFile) {
        this.matrixFile = matrixFile;
        return getSupportedIPNTS(appserverType);
    }
    
    
    /**
     * returns a string array containing a list of supported Integration points for the given app server type.
     * @param appserverType - app server type
     * @return String[] - list of supported Integration Points for a given appserverType.
     */
    public String[] getSupportedIPNTS(String appserverType) {
        
        if (IInstallG.DEBUG) { 
            System.out.println(System.getProperty(OS_NAME));
            System.out.println(System.getProperty(OS_VERSION));
        }
        
        Properties matrixProps = null;
        StringBuffer key = null;
        String osName = null;
        String osVersion = null;
        String dbs_string = null;
        String[] dbs = null;
        try {
            
            matrixProps = getMatrixProperties();
            
            key = new StringBuffer(appserverType);
            
            key.append(".");
            osName = System.getProperty(OS_NAME);
            key.append(osName);
            
            dbs_string = matrixProps.getProperty(key.toString() + IPNTS_SUFFIX); //retrieve the DBs

            if (dbs_string == null) {
                // and see if there is configuration available at the OS version level
                key.append(".");
                osVersion = System.getProperty(OS_VERSION);
                key.append(osVersion);
                
                dbs_string = matrixProps.getProperty(key.toString() + IPNTS_SUFFIX); //retrieve the DBs
            }
            
            if (dbs_string != null && !dbs_string.equals("")) {
                dbs = parse(dbs_string);
                
                isIPNTSupported = true;
            } else {
                
                dbs_string = matrixProps.getProperty(IPNTS_ALL_OPTIONS + IPNTS_SUFFIX);
                if (dbs_string != null && !dbs_string.equals("")) 
                    dbs = parse(dbs_string);
                if(dbs == null || dbs.length == 0) {
                    System.out.println("NO Integration points found");
                    System.exit(1);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }

        return dbs;
    }
    
    /**
     * parse the string and remove the delimiters (,) and return an string array
     */
    protected static String[] parse(String dbs_string) {
        String[] retVal = null;
        StringTokenizer st = null;

        try {
            st = new StringTokenizer(dbs_string, ",");
            retVal = new String[st.countTokens()];
            for(int i = 0; st.hasMoreTokens(); i++) {
                retVal[i] = st.nextToken();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
        return retVal;
    }
}
