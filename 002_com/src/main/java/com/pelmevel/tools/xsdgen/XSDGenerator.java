/*
 * Command-line entry that reads options into MultiGeneratorBase.InputParams, chooses the dev or
 * normal multi-generator, collects the input XML files, and passes each file to the generator
 * before calling finishProcessing. XMLStatusListener receives per-file results: it prints a dot
 * for a clean file and a block for a file with warnings or an exception, and it remembers whether
 * any exception occurred. invoke throws at the end when it did. main enables DevXMLCache around
 * invoke and clears it afterwards.
 */
package com.pelmevel.tools.xsdgen;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.xsdgen.model.DevXMLCache;
import com.pelmevel.yfc.util.G11NJavadocBundleUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XSDGenerator {

	private static class XMLStatusListener implements GeneratorStatusListener {
		private boolean hasError = false;
		/**
		 * Warnings collect between endFile calls and are cleared after printing, so each block
		 * lists only that file's warnings.
		 */
		private List warnList = new ArrayList();
		int colCount = 0;

		@Override
		public void startFile(File f) {
		}

		@Override
		public void endFile(File f, Exception e) {
			if (warnList.size() <= 0 && e == null) {
				System.out.print(".");
				colCount++;
				// colCount exceeds 60 on the 61st dot, so progress lines wrap after 61 dots; a
				// warning block resets the count.
				if (colCount > 60) {
					System.out.println();
					colCount = 0;
				}
			} else {
				System.out.println();
				System.out.println(f.getName());
				System.out.println("-----------------------");
				for (Iterator warnItterator = warnList.iterator(); warnItterator.hasNext();) {
					System.out.println(warnItterator.next());
				}
				if (e != null) {
					System.out.println("Exception while processing:");
					e.printStackTrace(System.out);
					// Only exceptions set hasError; files with warnings alone do not fail the run.
					hasError = true;
				}
				System.out.println("-----------------------");
				System.out.println();
				warnList.clear();
				colCount = 0;
			}
			System.out.flush();
		}

		@Override
		public void warn(String s) {
			warnList.add(s);
		}

		public boolean hasError() {
			return this.hasError;
		}
	}

	public static void main(String[] args) throws Exception {
		try {
			DevXMLCache.setEnabled(true);
			invoke(args);
		} finally {
			// Runs even when invoke throws, so the cache is always cleared.
			DevXMLCache.clear();
		}
	}
	
	public static void invoke(String[] args) throws Exception  {
		long _startTime=0;
		long _endTime = 0;
		_startTime = System.currentTimeMillis();

		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();
		File inputDir = getFileOption(options, "IN");
		MultiGeneratorBase.InputParams params = new MultiGeneratorBase.InputParams();
		params.entityXMLDir = getFileOption(options, "EN");
		params.dataTypesXML = getFileOption(options, "DT");
		params.xmlstructInDir = getFileOption(options, "XMLSTRUCT");
		params.importDir = getFileOption(options, "IMPORT");
		// The first key wins; the second key is read only when the first is absent.
		params.dtdOutDir = getFileOptionWithBC(options, "DTDOUT", "OU");
		params.htmlOutDir = getFileOptionWithBC(options, "HTMLOUT", "HTMLOUTPUTDIR");
		params.sampleOutDir = getFileOptionWithBC(options, "SAMPLEOUT", "SA");
		params.securityOutDir = getFileOptionWithBC(options, "SECURITYOUT", "SE");
		params.apifactOutDir = getFileOption(options, "FACTOUT");
		params.apimetaOutDir = getFileOption(options, "METAOUT");
		params.indexdataOutDir = getFileOption(options, "INDEXOUT");
		
		for (OutputType type : OutputType.values()) {
			OutputConfig cfg = new OutputConfig(type);
			// getOutDirOption may list several option names separated by commas; the first one
			// given sets the directory. A config is stored even when no directory is given.
			for (String opt : type.getOutDirOption().split(",")) {
				File dir = getFileOption(options, opt);
				if (dir != null) {
					cfg.setOutputDir(dir);
					break;
				}
			}
			params.outputMap.put(type, cfg);
		}
		
		if (params.apimetaOutDir == null) {
			// With no METAOUT option, metadata goes to the fact output directory.
			params.apimetaOutDir = params.apifactOutDir;
		}
		
		params.templateOutDir = getFileOptionWithBC(options, "TEMPLATEOUT", "TP");
		params.xmlstructOutDir = getFileOption(options, "XMLSTRUCTOUT");
		params.xsdOutDir = getFileOptionWithBC(options, "XSDOUT", "XSD");
		params.importXSDTypes = getBooleanOption(options, "IMPORTXSDTYPES", true);
		params.generateTargetNamespace = getBooleanOption(options, "USETARGETNS", true);
		params.dtdExtn = getOptionWithBC(options, "DTDEX", "EX");
		params.apiIndexOutDir = getFileOption(options, "INDEXLOOKUPOUT");
		if (params.dtdExtn == null) {
			params.dtdExtn = ".dtd";
		}
		boolean isDevMode = getBooleanOption(options, "DEVMODE", false);
		String javadocLocale = System.getProperty("LOCALE");
		G11N.setDefaultLocale(javadocLocale);
		
		XMLStatusListener statusListener = new XMLStatusListener();
		MultiGeneratorBase generator;
		if (isDevMode) {
			generator = new DevMultiGenerator(inputDir, params, statusListener);
		} else {
			generator = new MultiGenerator(inputDir, params, statusListener);
		}
		
		List<File> files = null;
		try {
			// If pre-scanning fails, hasError is set so the run still ends in an exception, but
			// generation continues using the plain directory listing below.
			FileLoaderTree loader = new FileLoaderTree(params.importDir, params.xmlstructInDir);
			if (inputDir.exists()) {
				loader.scanFiles(inputDir);
			}
			files = loader.getFiles(inputDir);
		} catch (Exception e) {
			statusListener.hasError = true;
			System.err.println("Error while pre-scanning files. Processing will continue, but some files will likely fail.");
			e.printStackTrace();
		}
		
		if (files == null) {
			// The fallback takes only non-hidden .xml files directly in inputDir. listFiles
			// returns null when inputDir is not a readable directory, which leaves files null and
			// leads to the "No xml files" message.
			File[] fileArr = inputDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isFile() && !pathname.isHidden() && pathname.getName().endsWith(".xml");
				}
			});
			if (fileArr != null) {
				files = new ArrayList<File>();
				for (File f : fileArr) {
					files.add(f);
				}
			}
		}
		
		long startTime = System.currentTimeMillis();
		// Data types are processed before any file, even when no files are found.
		generator.processXSDDataTypes();
		if(files != null && files.size() != 0) {
			for (File f : files) {
				if (!"commonfactlookup.xml".equals(f.getName())) {
					generator.processFile(f);
				}
			}
			// finishProcessing runs only after at least one file has been handed to the generator.
			generator.finishProcessing();
		} else {
			System.out.println("No xml files found in input directory: " + inputDir);
		}
		System.out.println();
		System.out.println("Total time (ms): " + (System.currentTimeMillis() - startTime));
		_endTime = System.currentTimeMillis();
		// Whole seconds by integer division; for example, 2500 ms prints 2.
		System.out.println("[TIMING] - XSDGenerator completed: " + (_endTime-_startTime)/1000 + " seconds.");
		if(statusListener.hasError()) {
			// This throws after the timings are printed, which also skips bundle generation.
			throw new RuntimeException("Errors encountered during generation.");
		}
		try 
		{
			// Boolean.getBoolean is true only when the property equals "true", ignoring case. Any
			// failure while storing is swallowed, so it never fails the run.
			if(System.getProperty("GENERATE_BUNDLE") != null && Boolean.getBoolean("GENERATE_BUNDLE"))
			{
				G11NJavadocBundleUtil.store(params.xsdOutDir.getParentFile(), "resources/afc_javadoc_xsdgen");
			}
		} 
		catch(Exception e) 
		{
			
		}
	}

	private static String getOptionWithBC(Map options, String key1, String key2) {
		if (options.get(key1) != null) {
			return getOption(options, key1);
		} else if (options.get(key2) != null) {
			return getOption(options, key2);
		} else {
			return null;
		}
	}

	private static String getOption(Map options, String key) {
		return (String) options.get(key);
	}

	private static File getFileOption(Map options, String key) {
		String fileName = getOption(options, key);
		if (fileName == null) {
			return null;
		}
		return new File(fileName);
	}

	private static File getFileOptionWithBC(Map options, String key1, String key2) {
		String fileName = getOptionWithBC(options, key1, key2);
		if (fileName == null) {
			return null;
		}
		return new File(fileName);
	}

	/**
	 * A present key is true only for "Y" or "true"; any other value, including a missing value, is
	 * false. An absent key gives the default.
	 */
	private static boolean getBooleanOption(Map options, String key, boolean defaultVal) {
		if (options.containsKey(key)) {
			String val = getOption(options, key);
			return "Y".equals(val) || "true".equals(val);
		} else {
			return defaultVal;
		}
	}
}
