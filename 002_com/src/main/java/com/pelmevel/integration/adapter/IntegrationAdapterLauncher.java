package com.pelmevel.integration.adapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The Starter class for the Integration Adapter.
 *  
 */
public class IntegrationAdapterLauncher {

private List<URL> _urlList;
private URL _zipURL;
private static String _oldInstallDir;
private static String _newInstallDir;
private static String _extractJars = "true";
private static String _mungeProperties = "true";
private static String _debugClasspath = "false";
private static String _vendor = "shell";
private static String _vendorFile = "properties/servers.properties";	// only used for the Shell server
private String version;
	/**
	 * The starter main method for the Integration Adapter.
	 * 
	 * @param args A String[] of parameters that will be passed through to the Server object's main method
	 */
	public static void main(String[] args) 
		throws Exception 
	{
		
		// The working directory is taken as the new install directory; every path below is built
		// from it, so the launcher must be started from there.
		_newInstallDir = System.getProperty("user.dir");

		
        // The server name is required here only to fail early; the arguments themselves are passed
        // on unchanged to the adapter's main method.
        if (args.length < 1) {  // check to see if a serverName was provided
        	System.out.println("IntegrationAdapterLauncher requires an argument to " +
        			"indicate the server name.");
        	System.exit(-1);
        }
		
		// Properties are read before the launcher is built, so the extract, munge and debug
		// switches are settled before any jar or file is touched.
		processAgentProps();			
		IntegrationAdapterLauncher launcher = new IntegrationAdapterLauncher();
		launcher.launch(args);
	}
	
	private static void processAgentProps() {
		Properties _agentRuntimeProperties = new Properties();
		try {
			_agentRuntimeProperties.load(new FileInputStream(new File(_newInstallDir + File.separator + "agent.properties")));
			_extractJars = getPropertyValue(_agentRuntimeProperties, "extract.jars", _extractJars);
			_mungeProperties = getPropertyValue(_agentRuntimeProperties,"munge.properties", _mungeProperties);
			_debugClasspath = getPropertyValue(_agentRuntimeProperties, "debug.classpath", _debugClasspath);
			_vendor = getPropertyValue(_agentRuntimeProperties, "vendor", _vendor);
			_vendorFile = getPropertyValue(_agentRuntimeProperties, "vendor.file", _vendorFile);
			
		} catch (Exception e) {  // assume agent.properties doesn't exist, so create it
			_agentRuntimeProperties.setProperty("munge.properties", "false");
			_agentRuntimeProperties.setProperty("extract.jars", "false");
			_agentRuntimeProperties.setProperty("debug.classpath", "false");
			_agentRuntimeProperties.setProperty("vendor", "shell");
			// This key is written as "vendorFile", but the read path looks up "vendor.file", so
			// the written value is not read back.
			_agentRuntimeProperties.setProperty("vendorFile", "properties/servers.properties");
			try {
				String comments = " Licensed Materials - Property of Northwind Software\n" +
						"# (C)Copyright Northwind Software [2012] All Rights Reserved.\n" +
						"# US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";
				_agentRuntimeProperties.store(new FileOutputStream(new File(_newInstallDir + File.separator + "agent.properties")), comments);
			} catch(Exception e2) {
				System.out.println("WARNING: Unable to produce agent.properties!");
			}
		}
	}
	
	/**
	 * An absent key yields the default; a present but empty value is returned as the empty string.
	 */
	private static String getPropertyValue(Properties agentRuntimeProperties, String propertyName, String defaultValue) {
		String value = agentRuntimeProperties.getProperty(propertyName);
		if (value != null) return value;
		else return defaultValue;
	}
	
	private void launch(String[] args) 
		throws Exception {
		// This is the location of the jar holding this class; nested jar URLs below are built from
		// its path.
		_zipURL = this.getClass().getProtectionDomain().getCodeSource().getLocation();
		_urlList = new ArrayList<URL>();
		
		// This must run before the manifest is read, because it adds the install directory as the
		// first class path URL.
		handlePropertiesAndResources();
		
		getClassPathFromManifest();
		
		// Load the classes here
		System.out.println();
		System.out.println("Starting Interoperability Server:  " + version);
		JarClassLoader loader = new JarClassLoader(_urlList);
		loader.dump();
		// The context loader is set so that code in the adapter that loads by context finds the
		// extracted jars.
		Thread.currentThread().setContextClassLoader(loader);
		Class<?> reflectionClass = loader.loadClass("com.pelmevel.integration.adapter.IntegrationAdapter");

		// prepare to invoke
		Class<?>[] argClasses = new Class[1];
		argClasses[0] = String[].class;
		
		// The length check always holds here, since main exits when no argument is given.
		if (args.length >= 1) // call provided main method with args to mimic previous behavior
		{
			String[] passedArgs;
			
			passedArgs = Arrays.copyOfRange(args, 0, args.length);
			
			// The vendor settings reach the adapter only as system properties, so they must be set
			// before main is invoked.
			System.setProperty("vendor", _vendor);
			System.setProperty("vendorFile", _vendorFile);
			
			Method mainMethod = reflectionClass.getDeclaredMethod("main", argClasses);
			// invoke the main method
			mainMethod.invoke(null, new Object[] {passedArgs});
		}
	}


	private void getClassPathFromManifest()
		throws Exception 
	{
        String classpath = null;
        try {
			Enumeration<URL> resources = this.getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
			int count = 0;
			while (resources.hasMoreElements()) 
			{
				count++;
				// A dot is printed every tenth manifest, so for example 25 manifests print two
				// dots.
				if (count % 10 == 0) {
					System.out.print(".");
				}
				Manifest manifest = new Manifest(resources.nextElement().openStream());
				// check that this is your manifest and do what you need or get the next one
				Map<String, Attributes> entries = manifest.getEntries();
				// Only a manifest with a named section "IntegrationAdapterLauncher" counts; the
				// first one found wins.
				Attributes attrs = entries.get("IntegrationAdapterLauncher");
				if (attrs != null) {
					classpath = attrs.getValue("ClassPath");
					version = attrs.getValue("Version");
					break;
				}
			}
		} catch (IOException e) {
			throw new Exception("Unable to open META-INF/MANIFEST.MF");
		}
		
        if (classpath == null) {
        	throw new Exception("META-INF/MANIFEST.MF doesn't contain any classpath information!");
        }

        StringTokenizer tokenizer = new StringTokenizer(classpath, " ");

        String libDirPath;
        // create the lib directory
        libDirPath = _newInstallDir + File.separator + "lib";
        File libDir = new File(libDirPath);
        libDir.mkdir();
        
        // now construct a file based URL to that Jar file
        String nextClasspathElement;
        while (tokenizer.hasMoreTokens()) {
        	nextClasspathElement = tokenizer.nextToken();
        	
        	 // path to the nested Jar
        	String pathToNestedjar = "jar:file:" + _zipURL.getPath() + "!" + nextClasspathElement;
        	
            String outFilePath;
            // There is no separator here: a token "/a.jar" gives "<install>/lib/a.jar".
            outFilePath = libDirPath + nextClasspathElement;
            
            outFilePath = new File(outFilePath).getAbsolutePath();

            File outFile = new File(outFilePath);
            outFile.getParentFile().mkdirs();

            // With extraction off, the URL is still added, so the jar must already be in lib from
            // an earlier run. A failed extraction is only reported and the URL is added anyway.
            if (Boolean.valueOf(_extractJars)) {
            try {
				extractJar(pathToNestedjar, outFilePath);
			} catch (Exception e) {
				System.out.println("Unable to extract jar: " + pathToNestedjar);
			}
            }

			_urlList.add(new URL("file:" + outFile));
        }
		
	}

	private void munge(String pathToFileToBeMunged,
			String oldString, String newString) throws Exception {
		
        // Backslashes are turned into forward slashes, so Windows paths match files written with
        // "/". The old string is then matched as literal text.
        oldString = oldString.replaceAll("\\\\", "/");
        newString = newString.replaceAll("\\\\", "/");
		
		File fileToBeMunged = new File(pathToFileToBeMunged);
		
		// Directories are skipped silently, so nested folders under resources or properties are
		// not rewritten.
		if (fileToBeMunged.isDirectory()) return; 
		
		File tmpFile = new File(pathToFileToBeMunged + ".tmp");
		
		if (! fileToBeMunged.exists()) {
			System.out.println("ERROR: file to be munged does not exist: " + pathToFileToBeMunged);
			System.exit(-1);
			}
		
	    Scanner input = new Scanner(new File(pathToFileToBeMunged));
	    PrintWriter output = new PrintWriter(tmpFile);
	    // hasNext stops at the last token, so trailing blank lines are dropped from the rewritten
	    // file.
	    while (input.hasNext()) {
	      String line = input.nextLine();
	      String replaced = line.replace(oldString, newString);
	      output.println(replaced);
	    }
	    input.close();
	    output.close();
	    
	    // The original is replaced by delete then rename; if the rename fails, the file is gone
	    // and only the .tmp copy remains.
	    fileToBeMunged.delete();
	    tmpFile.renameTo(fileToBeMunged);
	}

	private void extractJar(String pathToNestedjar, String outFile) throws Exception {
		System.out.print(".");
		URL nestedjarURL = new URL(pathToNestedjar);
        URLConnection urlConn = nestedjarURL.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
        FileOutputStream fileOut = new FileOutputStream(outFile);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
        int length = 0;
        int chunkSize = 1024;
        byte[] buffer = new byte[chunkSize];
        // This copies up to 1024 bytes per read until end of stream; the input stream is not
        // closed here.
        while((length = bufferedInput.read(buffer, 0, chunkSize)) != -1) {
                 bufferedOut.write(buffer, 0, length);
        }
        bufferedOut.flush();
        bufferedOut.close();
	}

	private void handlePropertiesAndResources() throws Exception {
        String libDirPath;
        // create the lib directory
        libDirPath = _newInstallDir + File.separator + "lib";
        new File(libDirPath).mkdirs();
        
        // create the logs dir
        String newLoggingPath = _newInstallDir+ File.separator + "logs";
        File loggingDir = new File(newLoggingPath);
        loggingDir.mkdirs();
        // _oldInstallDir is still unset at this point, so this path begins with "null".
        String originalLoggingPath = _oldInstallDir + File.separator + "logs";

        // Now open the URL of the containing directory
        URL u = null;

        // Need to handle windows and unix environments differently here really and suck up
        // the windows environment slash versus unix forward slash uncertainties
        if (System.getProperty("os.name").toUpperCase().indexOf("WIN") != -1) {
        	String installDirPathForURL = "file:///" + _newInstallDir.replace("\\", "/") + "/";
             u = new URL(installDirPathForURL);
        } else {
             u = new URL("file://" + _newInstallDir + "/");
        }

        _urlList.add(u);

        // Now handle the properties

        if (!Boolean.valueOf(_mungeProperties)) return;
        
        System.out.print(".");

        // All property files need to end up in the new install dir under "properties"
        File tempDir = new File(_newInstallDir + File.separator + "tmp");
        tempDir.mkdirs();
        // okay, we have a place to put the uncompressed properties.jar; put it there
        // and crack it open
        String outFilePath = tempDir.getAbsolutePath() + File.separator + "properties.jar";
        // path to the nested Jar
        String pathToNestedjar = "jar:file:" + this._zipURL.getPath() + "!" + "/" + "properties.jar";

        extractJar(pathToNestedjar, outFilePath);
        
        // The jar is removed only when the JVM exits, since it is still open below.
        File fileToDelete = new File(_newInstallDir + File.separator + "tmp" + File.separator + "properties.jar");
        fileToDelete.deleteOnExit();
        
        // Extract all entries of the nested jar into the new install dir
		JarFile jarFile = new JarFile(_newInstallDir + File.separator + "tmp" + File.separator + "properties.jar");
		Enumeration<JarEntry> entries = jarFile.entries();
        InputStream entryStream = null;
        File outputFile;
        FileOutputStream outputStream;
        JarEntry entry;
     // This hokey int will keep track of the file entries so we don't output dots for every file
        int i = 0;
		while(entries.hasMoreElements()) {
			i++;
			if (i % 25 == 0)
				System.out.print(".");
			entry = entries.nextElement();
                        // skip the meta-inf dir, as it comes from the parent jar file.
                        // These are irrelevant for our purposes
                        if (entry.getName().contains("META-INF")) continue;        
                        
                        if (entry.isDirectory()) {
                              File dir = new File(_newInstallDir + File.separator + entry.getName());
                              dir.mkdir();
                              continue;
                        }

                        entryStream = jarFile.getInputStream(entry);
                        outputFile = new File(_newInstallDir + File.separator + entry.getName());

                        // Have to force all the parent dirs to be created
                        outputFile.getParentFile().mkdirs();
                        
                        outputStream = new FileOutputStream(outputFile);
                        // This copies one byte at a time while available() reports data; it relies
                        // on the jar stream reporting zero only at the end.
                        while(entryStream.available() > 0) {
                              outputStream.write(entryStream.read());
                        }
                        
                        outputStream.close();
                        entryStream.close();
		}

	// get the old install directory from the sandbox configuration
	String pathToFileToBeMunged;

	String sandboxPath = _newInstallDir + File.separator + "properties" + File.separator + "sandbox.cfg";
	Properties sandboxProps = new Properties();
	sandboxProps.load(new FileInputStream(new File(sandboxPath)));
	// The old install dir is the INSTALL_DIR value that was extracted; every file under resources
	// and properties has that text replaced by the new dir.
	_oldInstallDir = sandboxProps.getProperty("INSTALL_DIR");

	// Should probably put some logic in here to check that the appropriate props dirs exist, but.. meh...
	
	// walk through resources directory, munging files
	File resourcesDir = new File(_newInstallDir + File.separator + "resources");
	String[] resourceFiles = resourcesDir.list();
	
	for (String fileToMunge : resourceFiles) {
		// The dot counter carries on from the jar loop, so dot spacing depends on both totals.
		i++;
		if (i % 10 == 0)
			System.out.print(".");
		pathToFileToBeMunged = resourcesDir.getAbsolutePath() + File.separator + fileToMunge;
		munge(pathToFileToBeMunged, _oldInstallDir, _newInstallDir);
	}
	
	// walk through the properties dir, munging files
	File propertiesDir = new File(_newInstallDir + File.separator + "properties");
	String[] propertiesFiles = propertiesDir.list();
	
	for (String fileToMunge : propertiesFiles) {
		i++;
		if (i % 10 == 0)
			System.out.print(".");
		pathToFileToBeMunged = propertiesDir.getAbsolutePath() + File.separator + fileToMunge;
		munge(pathToFileToBeMunged, _oldInstallDir, _newInstallDir);
	}
	}  // handlePropertiesAndResources

	
	/**
	 * Class loader over the URLs collected from the install directory and the manifest 
	 * classpath (it extends URLClassLoader so all the ClassLoader methods are passed 
	 * through to super).
	 */
	private class JarClassLoader extends URLClassLoader {
		/**
		 * Starting from an empty array and adding URLs in list order keeps the install directory
		 * first in the search order.
		 */
		JarClassLoader(List<URL> urls) {
			// start empty with the default parent, then add each collected URL
	        super(new URL[] {});
	        for (URL nextURL : urls) {
	        	this.addURL(nextURL);
	        }
		}

		public void dump() {
			// With debugging off, only the line break is printed; the class path is not listed.
			if (!Boolean.valueOf(_debugClasspath)) {
				System.out.println();  // put line feed after last printed output
				return;
			}
			URL[] urls = super.getURLs();
			System.out.println("\n**************************************");
			System.out.println("ClassPath:");
			for(URL url : urls){
	            System.out.println("***> " + url.getPath());
	        }
			System.out.println("**************************************");
		}
	}


}
