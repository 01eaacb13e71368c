/*
 * Holds the install, JDBC and matrix property sets in one process-wide instance, so every
 * validator reads the same data. Loaders fill a set from a stream, either replacing it or merging
 * into it. Getters create an empty set on first access, so they never return null. The instance
 * also keeps the app server type, the install directory and a compatibility-warning flag, and
 * offers a static directory scan that collects jar paths.
 */
package com.obbenor.woodstock.install.validate;

import com.obbenor.woodstock.util.frame.DBProps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class SCInstallValidationUtils {

	private static final String PROPERTY_TYPE_INSTALL = "INSTALL";
	private static final String PROPERTY_TYPE_JDBC = "JDBC";
	private static final String PROPERTY_TYPE_MATRIX = "MATRIX";
	
	private static final String DEFAULT_APP_SERVER ="NOAPP";
	
	/**
	 * Created lazily by getInstance; getInstance(true) drops it, so the next call builds a fresh
	 * instance with empty property sets.
	 */
	private static SCInstallValidationUtils validationUtils = null;
	
	/**
	 * Keyed by the PROPERTY_TYPE constants; each value is the live Properties object the getters
	 * hand out.
	 */
	private HashMap<String, Properties> propertiesContainer = new HashMap<String, Properties>();
	
	private boolean compWarn = false;
	private String appServer = null;
	private String installDirectory = null;

	// Singleton
	private SCInstallValidationUtils(){
	}
	
	public static SCInstallValidationUtils getInstance() {
		if( validationUtils == null ) {
			validationUtils = new SCInstallValidationUtils();
		}
		return validationUtils;
	}
	public static SCInstallValidationUtils getInstance(boolean newInstance) {
		if( newInstance ) {
			validationUtils = null;
		}
		return getInstance();
	}
	
	public Properties getMatrixProperties() {
		return getProperties(PROPERTY_TYPE_MATRIX);
	}

	public DBProps getJDBCProperties() {
		// A new DBProps wraps the stored JDBC set on each call.
		return new DBProps(getProperties(PROPERTY_TYPE_JDBC));
	}

	public Properties getInstallProperties() {
		return getProperties(PROPERTY_TYPE_INSTALL);
	}

	public String getMatrixProperty(String key) {
		return getProperty(PROPERTY_TYPE_MATRIX, key);
	}

	public String getJDBCProperty(String key) {
		return getJDBCProperties().getProperty(key);
	}

	public String getInstallProperty(String key) {
		return getProperty(PROPERTY_TYPE_INSTALL, key);
	}

	public void loadMatrixProperties(InputStream in) throws IOException {
		loadMatrixProperties(in, true);
	}

	public void loadInstallProperties(InputStream in) throws IOException {
		loadInstallProperties(in, true);
	}

	public void loadJDBCProperties(InputStream in) throws IOException {
		loadJDBCProperties(in, true);
	}

	public void loadMatrixProperties(InputStream in, boolean clean) throws IOException {
		loadProperties(PROPERTY_TYPE_MATRIX, in, clean);
	}

	public void loadInstallProperties(InputStream in, boolean clean) throws IOException {
		loadProperties(PROPERTY_TYPE_INSTALL, in, clean);
	}

	public void loadJDBCProperties(InputStream in, boolean clean) throws IOException {
		loadProperties(PROPERTY_TYPE_JDBC, in, clean);
	}

	private void loadProperties(String type, InputStream in, boolean clean) throws IOException {

		Properties props = propertiesContainer.get(type);
		// With clean false, an existing set is kept and the stream's keys are added to it, later
		// values overwriting equal keys; the one-argument loaders always pass true.
		if (clean || props == null) {
			props = new Properties();
			propertiesContainer.put(type, props);
		}
		props.load(in);
	}

	private Properties getProperties(String type) {
		if (propertiesContainer.containsKey(type)) {
			return propertiesContainer.get(type);
		} else {
			Properties props = new Properties();
			propertiesContainer.put(type, props);
			return props;
		}
	}

	private String getProperty(String type, String key) {
		return getProperties(type).getProperty(key);
	}

	
	public boolean isCompWarn() {
		return compWarn;
	}

	public void setCompWarn(boolean b) {
		compWarn = b;
	}
	public void setAppServer( String appserverType )
	{
		this.appServer = appserverType;
	}
	
	public String getAppServer(){
		// An unset or empty server type falls back to NOAPP.
		if(appServer==null || appServer.equals("")) {
			return DEFAULT_APP_SERVER;
		} else {
			return appServer;
		}
	}

	public void setIstallDirectory( String installDirPath )
	{
		this.installDirectory = installDirPath;
	}
	public String getInstallDirectory(){
		if(installDirectory== null ){
			return "";
		}
		else{
			return installDirectory;
		}
	}
	
	public static String[] findAllJars( String dirName )
	{
		return findAllJars(dirName, true);
	}
	
	public static String[] findAllJars( String dirName,boolean recursive )
	{
		ArrayList<String> list = new ArrayList<String>();
		
		File f = new File(dirName);
		
		// A missing path or a plain file yields an empty array rather than an error.
		if( f.exists() && f.isDirectory() )
		{
			findJars(f,list,recursive);
		}
		
		return list.toArray(new String[]{});
	}
	
	private static void findJars( File file, ArrayList<String> list, boolean recursive )
	{
		File [] files = file.listFiles();
		for( int i = 0 ; i < files.length ; i++ )
		{
			File cfile = files[i];
			// When recursion is off, a subdirectory is not entered, but it is still added if its
			// name ends in .jar.
			if( cfile.isDirectory() && recursive )
			{
				findJars(cfile,list,recursive);
			}
			else if( cfile.getName().endsWith(".jar") )
			{
				// Each found path is printed to standard output as well as collected.
				System.out.println(cfile.getAbsolutePath());
				list.add(cfile.getAbsolutePath());
			}
		}
	}
	
}
