/*
 * Runs a named class's main method after building a class search path for it at run time.
 * processArgs parses the command line: -p and -ap values go through processPath, while the
 * -targetJVMFile and -f configuration files go through processFile, resolvePath and loadClasspath.
 * Each entry is appended to the DynamicClassLoader search path once and recorded in the classpath
 * vector. main then loads the class through that loader, makes the loader the thread's context
 * loader and calls the class's main by reflection. All state is static and is filled by one run of
 * main.
 */
package com.obbenor.woodstock.noapp;

import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.RecurseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is given a classname to call (using reflection and passing arg[]) and a set of configuration
 * files to extract paths (or paths ) to .jar files, .zip files or directories to add to the classpath
 * It then invokes the given class with the passed args[] and classpaths. 
 */
public class NoAppLoader {
	
	private static String classname;
	
	/**
	 * Holds every entry appended to the loader so far, in append order; processPath and
	 * loadClasspath both check it to skip duplicates, and dumpClasspath prints it.
	 */
	private static Vector classpath;
	
	/**
	 * resolvePath fills this from DB_JAR= lines and loadClasspath drains it into the loader; the
	 * sibling vectors do the same for XERCES_JAR=, PROPERTIES= and VENDOR_JAR= or JARS= lines.
	 */
	private static Vector dbjarpath;
	
	private static Vector xercespath;
	
	private static Vector vendorjarpath;
	
	private static Vector propertiespath;

	private static DynamicClassLoader dcl;

	private static String[] invokeargs;
	
	/**
	 * Holds invokeargs as the single element of an Object array, so Method.invoke passes it as the
	 * one String[] parameter of main instead of spreading it into separate arguments.
	 */
	private static Object[] parms;
	
	// classpath configuration file given with -f
	private static String defaultClasspathFile = null;

	// classpath configuration file given with -targetJVMFile; processed before the default file
	private static String targetJVMClasspathFile = null;
	
	private static boolean verbose = false;

	/** prints the currently allocated and the maximum heap size in megabytes */
	private static void printMemoryParameters() {
		Runtime rn = Runtime.getRuntime();
		// Long division truncates, so 1.5 MB is shown as 1M.
		int mb = 1024 * 1024; 
		System.out.println("******************************************************");
		System.out.println("* Min Memory allocated ["+(rn.totalMemory()/mb)+"M]*");
		System.out.println("* Max Memory ["+(rn.maxMemory()/mb)+"M]            *");
		System.out.println("******************************************************");

	}

	
	public static void main( String[] args ) throws Exception
	{
		// bootstrap ourselves
		dcl = DynamicClassLoader.getLoader();
		classpath = new Vector(30);
		dbjarpath = new Vector(1);
		vendorjarpath = new Vector(25);
		xercespath = new Vector(2);
		propertiespath = new Vector(5);
		processArgs(args);
		if(verbose)
			printMemoryParameters();
		if(verbose)
			dumpClasspath();
		
		// Code in the invoked class that resolves classes through the context loader also sees the
		// dynamically built path.
		Thread.currentThread().setContextClassLoader(dcl);

		try {
			// try to find the class to invoke using our DynamicClassLoader
			Class serverClass = Class.forName(classname, true, dcl);
			
			// found it! Now get a handle to its main method
			Method mainMethod = null;
			Method[] methods = serverClass.getDeclaredMethods();
			for(int ix=0;ix<methods.length;ix++) {
				// The loop has no break, so when a class declares several methods named main, the
				// last one in declaration order is used; invoking with a null target requires that
				// method to be static.
				if(methods[ix].getName().equals("main"))
					mainMethod = methods[ix];
			}
			if(mainMethod!=null) {
				try {
					// now invoke it with reflection
					mainMethod.invoke(null, parms);
				} catch (Throwable t) {
					// A failure inside the invoked main arrives wrapped by reflection and is
					// rethrown here as a checked Exception.
					throw new Exception(t);
				}
			} else 
				System.err.println("[NoAppLoader] ERROR: Could not get main method for server");
			
		}catch (ClassNotFoundException cnfe) {
			System.out.println("[NoAppLoader] - Could not find class: "+classname);
		}
	}
	
	private static void processArgs( String[] args ) throws Exception {
		// usage only prints and parsing goes on; the missing -class check below is what ends the
		// run.
		if(args.length<2)
			usage();

		List<String> appendFileList = new ArrayList<String>();
		int ix = 0;
		while(ix<args.length) {
			if("-p".equals(args[ix])) {
				// Each value option consumes the next argument, so an option given last with no
				// value makes args[ix] throw ArrayIndexOutOfBoundsException.
				ix++;
				processPath(args[ix]);
			}else if("-ap".equals(args[ix])) {
				//this option will be used to add the path
				//to the end of the classpath list
				ix++;
				appendFileList.add(args[ix]);
			}else if("-f".equals(args[ix])) {
				ix++;
				defaultClasspathFile = args[ix];
			}else if("-targetJVMFile".equals(args[ix])) {
				ix++;
				targetJVMClasspathFile = args[ix];
			}else if("-class".equals(args[ix])) {
				ix++;
				classname = args[ix];
			}else if("-nolog".equals(args[ix])) {
				verbose = false;
			}else if("-verbose".equals(args[ix])) {
				verbose = true;
			}else if("-invokeargs".equals(args[ix])) {
				// Everything after -invokeargs is taken as is, even text that looks like an
				// option. For args -class X -invokeargs a b, ix is 2 and the array gets 5-(2+1)=2
				// elements, a and b; the inner loop leaves ix at args.length, so the outer loop
				// ends.
				invokeargs=new String[args.length-(ix+1)];
				int index=0;
				ix++;
				while(ix<args.length) {
					invokeargs[index]=args[ix];
					ix++;
					index++;
				}
			}
			ix++;
		}
		
		// Path order does not depend on option order: -p entries were added during parsing, then
		// come the target JVM file, the default file, and finally the -ap entries.
		if(defaultClasspathFile!=null || targetJVMClasspathFile!=null) {
			if(targetJVMClasspathFile!=null)
				processFile(targetJVMClasspathFile,false);
			if(defaultClasspathFile!=null)
				processFile(defaultClasspathFile,true);
		}
		
		//We need to make sure we add the default file 
		//first before adding file list.
		for (String path : appendFileList) {
			processPath(path);
		}
		
		if(classname==null) {
			usage();
			System.exit(1);
		}
		// Without -invokeargs, the invoked main receives the loader's own full argument list.
		if(invokeargs==null) 
			invokeargs = args;
		parms = new Object[]{invokeargs};
	}

	private static void usage() {
		System.out.println("*************************************************");
		System.out.println("Usage: java NoAppLoader");
		System.out.println("Required: -class <class to invoke>");
		System.out.println("Optional: -p <path to process into classpath entries (uses File.pathSeparator)>");
		System.out.println("Optional: -f <dynamicclasspath.cfg file with enties to add to classpath>");
		System.out.println("Optional: -invokeargs <arguments to pass to the invoked class>");
		System.out.println("NOTE: all arguments after -invokeargs will be passed as arguments to the class invoked and not used by the NoAppLoader.");
		System.out.println("*************************************************");
	}

	private static void processPath(String path) {
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		String resource = null;

		while(st.hasMoreTokens()) {
			resource = st.nextToken();
			if(!classpath.contains(resource)) {
				classpath.add(resource);
				DynamicClassLoader.appendToSearchPath(resource);
			} else 
				System.out.println("[NoAppLoader] duplicate entry ignored: "+resource);  // Just so we can see we have dups
		}
	}

	private static void processFile(String path, boolean defaultPath) throws Exception {
		processFile(path, DynamicClassLoader.getLoader(), defaultPath);
	}

	private static void processFile(String path, DynamicClassLoader loader, boolean defaultPath) throws Exception {
		if(verbose)
			System.out.println("[NoAppLoader] Processing file...path="+path);
		File searchFile = new File(path);
		BufferedReader br = null;
		String line = null;
		// A missing target JVM file is skipped silently. A missing default file is reported, but
		// the method goes on, so entries collected from an earlier file still reach the loader
		// below.
		if(!searchFile.exists()) {
			if(defaultPath)
				System.err.println("[NoAppLoader] ERROR: processFile operation failed! Could not init with file '"+path+"'");
			else
				return;
		} else {
			br = new BufferedReader(new FileReader(searchFile));

			while((line = br.readLine())!=null) {
				resolvePath(line);
			}
		}

		// The vectors are static and keep entries from earlier calls, so loading follows type (DB
		// jars, Xerces jars, properties, then vendor jars) rather than line order; entries already
		// in classpath are skipped on the second call.
		loadClasspath(dbjarpath,loader);
		loadClasspath(xercespath,loader);
		loadClasspath(propertiespath,loader);
		loadClasspath(vendorjarpath,loader);
	}

	private static synchronized void resolvePath(String line) {
		// Lines are not trimmed, so a line with spaces before its prefix is reported as unknown.
		if(line==null || line.length()==0 || (line.charAt(0)=='#'))
			return;
		if(line.startsWith("VENDOR_JAR="))
			vendorjarpath.add(line.substring("VENDOR_JAR=".length(), line.length()));
		else if(line.startsWith("PROPERTIES="))
			propertiespath.add(line.substring("PROPERTIES=".length(), line.length()));
		else if(line.startsWith("XERCES_JAR="))
			xercespath.add(line.substring("XERCES_JAR=".length(), line.length()));
		else if(line.startsWith("DB_JAR="))
			dbjarpath.add(line.substring("DB_JAR=".length(), line.length()));
		else if(line.startsWith("JARS="))
			vendorjarpath.addAll(RecurseWrapper.recurse(line.substring("JARS=".length(), line.length())));
		else
			System.err.println("[NoAppLoader] resolvePath- Unknown type in classpath configuration file: '"+line+"'");
	}

	private static synchronized void loadClasspath(Vector v) {
		loadClasspath(v, DynamicClassLoader.getLoader());
	}

	private static synchronized void loadClasspath(Vector v, DynamicClassLoader loader) {
		String entry = null;
		// The loader's global verbose flag takes this class's setting only while appending and is
		// restored afterwards.
		boolean dclVerboseSetting = DynamicClassLoader.getVerbose();
		DynamicClassLoader.setVerbose(verbose);

		for(int ix=0;ix<v.size();ix++) {
			entry = (String) v.get(ix);
			if(!classpath.contains(entry)) {
				DynamicClassLoader.appendToSearchPath(entry,loader);
				classpath.add(entry);
			}
		}
		DynamicClassLoader.setVerbose(dclVerboseSetting);
	}

	public static void dumpClasspath() {
		System.out.println("************************************************");
		System.out.println("[NoAppLoader] classpath:");
		for(int ix=0;ix<classpath.size();ix++) {
			System.out.println((String) classpath.get(ix));
		}
		System.out.println("************************************************");
	}
	
}
