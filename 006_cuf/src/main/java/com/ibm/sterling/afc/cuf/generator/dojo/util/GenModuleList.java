/*
 * Collects the module names declared by dojo.provide calls in .js, .jsp, .jspf and .html files
 * under a directory tree, then writes a JavaScript file that provides one module and requires the
 * collected ones. main reads the command line, and the public scan gathers the names into one
 * sorted set by recursing through the tree and reading each matching file. main then writes the
 * set, dropping the module's own name and any name that starts with none of the given prefixes.
 */
package com.ibm.sterling.afc.cuf.generator.dojo.util;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class generates a list of dojo.require() declarations based on a scan of the dojo.provide() declarations
 * across all javascript files in a given directory.
 */
public class GenModuleList {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(GenModuleList.class);
	/**
	 * Construct a registry of all modules in a given directory.
	 */
	public Set<String> scan(File dir) throws IOException {
		// A TreeSet drops names declared in more than one file and keeps them sorted, so the
		// generated require lines come out in alphabetical order.
		Set<String> ret = new TreeSet<String>();
		scan(ret, dir);
		return ret;
	}
	
	/**
	 * Helper method for scanning all files in a directory
	 */
	private void scan(Set<String> set, File dir) throws IOException {
		
		// Only the top-level call can fail here, since the loop below recurses only into children
		// that passed isDirectory.
		if (!dir.isDirectory())
			throw new FileNotFoundException(dir.getAbsolutePath());
			
		File[] file = dir.listFiles();
		
		for (File child : file) {
			
			// Hidden entries are skipped, and a hidden directory is not descended into.
			if (child.isHidden())
				continue;
			else if (child.isDirectory())
				scan(set, child);
			else if (child.getName().endsWith(".js") || child.getName().endsWith(".jsp") || 
					 child.getName().endsWith(".html") || child.getName().endsWith(".jspf"))
				scanFile(set, child);
		}
	}

	/**
	 * Group 1 captures the quoted dotted name, so dojo.provide("my.widgets.Grid") yields
	 * my.widgets.Grid; spaces are allowed around the parentheses.
	 */
	private static final Pattern reqPattern = Pattern.compile("dojo.provide\\s*\\(\\s*\"((?:\\.|\\w)+)\"\\s*\\)");
	
	/**
	 * Scan a specific file for dojo.provide() modules.
	 */
	private void scanFile(Set<String> set, File child) throws IOException {
		
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(child), "UTF-8"));
		boolean success = false;
		try {
			String line;
			while (null != (line = in.readLine())) {
				Matcher m = reqPattern.matcher(line);
				// find is repeated so that several declarations on one line are all collected.
				while (m.find())
					set.add(m.group(1));
			}
			success = true;
		}
		finally {
			in.close();
		}
	}

	public static void main(String[] args) throws Exception {
		
		File outFile = null;
		File scanDir = null;
		String prefixes = null;
		String module = null;
		
		// process arguments
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// A flag is accepted only when a value follows it; a known flag given as the last
			// argument falls through to usage.
			boolean bTheresAnotherArg = i + 1 < args.length;
			if ("-outfile".equals(arg) && bTheresAnotherArg)
				outFile = new File(args[++i]);
			else if ("-in".equals(arg) && bTheresAnotherArg)
				scanDir = new File(args[++i]);
			else if ("-prefix".equals(arg) && bTheresAnotherArg) {
				prefixes = args[++i];
			} else if ("-module".equals(arg) && bTheresAnotherArg) {
				module = args[++i];
			} else {
				// usage ends the JVM with status 1, so any unknown argument stops the run before
				// scanning starts.
				usage(true);
			}
		}
		
		// -prefix is optional, but the other three flags must all be given.
		if (outFile == null || scanDir == null || module == null)
			usage(true);
			
		 Set<String> prefixSet = new HashSet<String>(); // blank prefix grabs them all
		if (null != prefixes)
			for (String p : prefixes.split(","))
				prefixSet.add(p.trim());
		
		// do the scanning
		Set<String> reqset = new GenModuleList().scan(scanDir);
		
		// write the output
		PrintWriter out = new PrintWriter(outFile);
		try {
			out.println("dojo.provide(\"" + module + "\");");
			out.println();
			for (String req : reqset) {
				// The generated file provides this module, so listing it as a requirement would
				// make it require itself.
				if (module.equals(req)) // skip the current module
					continue;
				if (prefixSet.isEmpty())
					out.println("dojo.require(\"" + req + "\");");
				else {
					// The break writes a name only once even when several prefixes match it, e.g.
					// prefixes a and a.b with the name a.b.c.
					for (String prefix : prefixSet) {
						if (req.startsWith(prefix)) {
							out.println("dojo.require(\"" + req + "\");");
							break;
						}
					}
				}
			}
		}
		finally {
			out.close();
		}
	}
	
	private static void usage(boolean errExit) {
		CUFLogger.logError("Usage:", cat, "Usage:");
		CUFLogger.logError("  java com.ibm.sterling.afc.cuf.generator.dojo.GenModuleList <args>", cat, "GenModuleListArgs");
		CUFLogger.logError("", cat, "EmptyLine");
		CUFLogger.logError("Required arguments:", cat, "RequiredArguments");
		CUFLogger.logError(" -in <dir>        Input directory", cat, "InputDirectory");
		CUFLogger.logError(" -outfile < file>  Output javascript file", cat, "OutputDirectory");
		CUFLogger.logError(" -module <name>   Module of the generated javascript file", cat, "ModuleName");
		CUFLogger.logError("", cat, "EmptyLine");
		CUFLogger.logError("Optional arguments:", cat, "OptionalArguments");
		CUFLogger.logError(" -prefix <name>   Filter results by this prefix", cat, "FilterResultsByPrefix");
		System.exit(errExit ? 1 : 0);
	}
}
