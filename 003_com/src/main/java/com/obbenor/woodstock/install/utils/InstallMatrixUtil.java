package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Loads the install support matrix lazily and answers OS, JVM and patch questions against it;
 * every read and parse error ends the JVM with exit code 1 instead of returning.
 */
public class InstallMatrixUtil {
	
	// setup various constants
	public static String OS_NAME = "os.name";
	public static String OS_VERSION = "os.version";
	public static String DB_ALL_OPTIONS = "ALL";
	
	// private variables
	private String matrixPropsFilename = null;
	private Properties matrixProps = null;
	private boolean isSupported = false;
	private boolean isInstallSupported = false;
	private static String installDir = null;
		
	public InstallMatrixUtil() {
	}
	
	public InstallMatrixUtil(String matrixFilename) {
		this.setMatrixFile(matrixFilename);
	}

	public InstallMatrixUtil(Properties matrixProperties) {
		this.matrixProps = matrixProperties;
	}
	
	public Properties getMatrixProperties() {
		getMatrixProps();
		return this.matrixProps;
	}
	
	public Properties getMatrixProperties(String matrixFilename) {
		this.setMatrixFile(matrixFilename);
		return this.getMatrixProperties();
	}
	
	public void setMatrixFile(String matrixFilename) {
		this.matrixPropsFilename = matrixFilename;
	}
	
	/**
	 * Compares the host operating system and JVM against the install matrix and 
	 * reports if the product is supported on that system.
	 * 
	 * @return true if both the OS and the JVM are supported
	 */
	public boolean isInstallSupported(String appserverType, String jarJvmSpec, OSObject osObject, JVMObject jvmObject) {
		// defaults to false, must be verified
		this.isSupported = false;
				
		// check OS
		osObject.notRootUser();
        // The JVM is only checked when the OS passes, and patches only when both pass, so a failed
        // OS check never prints JVM messages.
        this.isSupported = this.isOsSupported(appserverType, osObject);
		
		if (this.isSupported) {
			// check JVM
			this.isSupported = this.isJvmSupported(appserverType, osObject, jvmObject);
			if (this.isSupported) {				
				// OS specific checks for patches and such
				osObject.verifyPatches(this);
			}
		}
		
		return this.isSupported;
	}
	
	/**
	 * Retrieve properties from the initialized matrix properties
	 * 
	 * @param key
	 * @return the property value, or null if not present
	 */
	public String getProperty(String key) {
		// Lazy load on first use; a load failure exits the process, so matrixProps is non-null
		// after this call returns.
		this.getMatrixProps();
		String matrixProp = null;
		try {
			matrixProp = this.matrixProps.getProperty(key);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return matrixProp;
	}
	
	/**
	 * Retrieve properties from the install matrix which are linked to the
	 * appserverType. This property should be found in the matrix 
	 * under <appservertype>.<apservProperty> format
	 * @param appserverType
	 * @param apservProperty
	 * @return the property value, or null if not present
	 */
	protected String getApservProperty(String appserverType, String apservProperty) {
		StringBuffer key = null;
		String matrixProp = null;
		try {
			// Keys take the form appserverType.property, e.g. "X" and "OS" give "X.OS".
			key = new StringBuffer(appserverType);
			key.append(".").append(apservProperty);
			// This does not load the matrix itself, so callers must have triggered getMatrixProps
			// first or matrixProps may be null and the process exits.
			matrixProp = this.matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return matrixProp;
	}
	
	protected String getOsProperty(String appserverType, OSObject osObject, String osProperty) {
		StringBuffer key = null;
		String matrixProp = null;
		try {
			key = new StringBuffer(appserverType);
			key.append(".").append(osObject.getOsName());
			key.append(".").append(osProperty);
			matrixProp = this.matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return matrixProp;
	}
	
	protected String getOsVersionProperty(OSObject osObject, String osVersionProperty) {
		StringBuffer key = null;
		String matrixProp = null;
		try {
			// No appserver prefix here: patches are keyed only by OS name and version, e.g.
			// name.version.PATCHES.
			key = new StringBuffer(osObject.getOsName());
			key.append(".").append(osObject.getOsVersion());
			key.append(".").append(osVersionProperty);
			matrixProp = this.matrixProps.getProperty(key.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return matrixProp;
	}
	
	protected String getJvmProperty(String appserverType, OSObject osObject, String jvmProperty) {
		String matrixProp = null;
		StringBuffer key = null;
		try {
			// try to get property with the most sensitive matching
			this.getMatrixProps();
			key = new StringBuffer(appserverType);
			key.append(".").append(osObject.getOsName());
			key.append(".").append(osObject.getOsVersion());
			key.append(".").append(jvmProperty);
			matrixProp = this.matrixProps.getProperty(key.toString());
			
			// try the full kernel version instead of the os version
			if (null == matrixProp) {
				key = new StringBuffer(appserverType);
				key.append(".").append(osObject.getOsName());
				key.append(".").append(osObject.getFullKernelVersion());
				key.append(".").append(jvmProperty);
				matrixProp = this.matrixProps.getProperty(key.toString());
			}
			
			// try removing OS minor version bits, if what we are trying to get is supported 
			// to everything *higer* under that major kernel version
			if (null == matrixProp) {
				key = new StringBuffer(appserverType);
				key.append(".").append(osObject.getOsName());
				key.append(".").append(osObject.getShortKernelVersion());
				key.append(".").append(jvmProperty);
				matrixProp = this.matrixProps.getProperty(key.toString());
			}
			
			// try without any version at all
			if (null == matrixProp) {
				key = new StringBuffer(appserverType);
				key.append(".").append(osObject.getOsName());
				key.append(".").append(jvmProperty);
				matrixProp = this.matrixProps.getProperty(key.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return matrixProp;
	}
	
	protected String[] parse(String propString) 
	{
		String[] retVal = null;
		StringTokenizer st = null;
		try {
			// parse property into an array 
			st = new StringTokenizer(propString, ",");
			retVal = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) 
			{
			   retVal[i] = st.nextToken();
			   i++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
		
		return retVal;
	}
	
	public boolean isOsSupported(String appserverType, OSObject osObject) {
		this.getMatrixProps();
		return osObject.installSupported(appserverType, this);
	}
	
	public boolean isJvmSupported(String appserverType, OSObject osObject, JVMObject jvmObject)
	{
		this.getMatrixProps();		
		return jvmObject.isJvmSupported(appserverType, osObject, this);
	}
	
	private void getMatrixProps() 
	{
		// The properties are cached; once loaded, later changes to the file name or install dir
		// have no effect.
		if (this.matrixProps != null) return;

        InputStream matrixStream = null;
        ZipFile overrideJar = null;
        ZipEntry matrixFileEntry = null;

		try 
		{
			if (null != this.matrixPropsFilename) 
			{
				// try to obtain it as a zip file, in case jar format is desired
				try 
				{
					// A named file is tried as a zip or jar first. The root entry wins over the
					// package-path entry.
					overrideJar = new ZipFile(this.matrixPropsFilename);

					matrixFileEntry = overrideJar.getEntry("matrix.properties");

					if (null == matrixFileEntry)
					{
						matrixFileEntry = overrideJar.getEntry("com/obbenor/woodstock/install/utils/matrix.properties");
					}
					
					if (null != matrixFileEntry) 
					{
	                    matrixStream = overrideJar.getInputStream(matrixFileEntry);
	                    System.out.println("Overriding install matrix properties using matrix.properties from: " + this.matrixPropsFilename);
					}
				} 
				catch (ZipException ze) 
				{
					// not a jar, just treat it as a properties file
				}
				
				// if it's not a zipfile, just grab the properties as per normal
				if (matrixStream == null) 
				{
					matrixStream = new FileInputStream(this.matrixPropsFilename);
					if (IInstallG.DEBUG)System.out.println("matrix properties used for install: " + this.matrixPropsFilename);
				}
			} 
			else if (installDir != null)
			{
				if (IInstallG.DEBUG)System.out.println("[InstallMatrixUtil] - checking Big Jar Matrix first");
				File matrixFileBigJar = null;
				matrixFileBigJar = new File(installDir + File.separator 
							+ "installed_data" + "/matrix.properties");
				
				if (IInstallG.DEBUG)System.out.println("[InstallMatrixUtil] - Checking if: " + matrixFileBigJar + " exists: " + matrixFileBigJar.exists());
				// A matrix under installDir/installed_data wins over the copy bundled on the
				// classpath.
				if (matrixFileBigJar.exists())
				{
					matrixStream = new FileInputStream(matrixFileBigJar);
				}
				else
				{
					matrixStream =
						this.getClass().getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");
				}				
			}
			else
			{
				// packed up as a jar, get it from the classpath
				matrixStream =
						this.getClass().getResourceAsStream("/com/obbenor/woodstock/install/utils/matrix.properties");
			}
			
			this.matrixProps = new Properties();
			
			// If the classpath resource is absent, the stream is null and load throws, which exits
			// the process.
			this.matrixProps.load(matrixStream);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			System.exit(1);
		} 
		finally 
		{
			// The stream is closed before the zip it may come from.
			try {
				if (null != matrixStream) matrixStream.close();
				if (null != overrideJar) overrideJar.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		}
	}
	
	
	public static void main(String[] args) 
	{
		IInstallG.DEBUG = true;
        new InstallMatrixUtil();
        System.exit(0);

	}

	/**
	 * Static and shared by all instances; it only takes effect when no matrix file name is set.
	 */
	public static void setInstallDir(String installDir) 
	{
		InstallMatrixUtil.installDir = installDir;	
	}

};
