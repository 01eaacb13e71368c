/*
 * Command-line entry point that sets up logging, builds one merge configuration from the parsed
 * options, and then runs each documentation merge step that its option enables, in the order ERD,
 * code samples, online help, xmlstruct. The configuration comes from YANTRAHOME when that option
 * is given. Otherwise it is built from OUTDIR, ED and DT plus either the DOCINPUTPATHS string or
 * the DOCSOURCES directory. All steps share that configuration, and the total run time is printed
 * at the end.
 */
package com.pelmevel.tools.docmerge;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.docmerge.onlinehelp.OnlineHelpMerger;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeConfigFactory;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.net.URL;
import java.util.Map;

public class DocMergerMain {

	private static final YFCLogCategory _cat = YFCLogCategory.instance(DocMergerMain.class);

	public static void main(String[] args) {
		long _startTime = 0l;
		long _endTime = 0l;

		_startTime = System.currentTimeMillis();

		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();

		// These properties are set before the property lookup and the logging setup below, so both
		// run with them already in place.
		System.setProperty("yfs.logall", "Y");
		System.setProperty("vendorFile", "/servers.properties");

		String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
		URL log4jurl = null;
		boolean standAlone = false;
		// The log4j configuration is searched in three places: the configured resource, resolved
		// through MergeUtil's class, then /resources/log4jconfig.xml, then the bundled simple
		// config. Only that last fallback sets standAlone.
		if (log4jconfig != null)
			log4jurl = MergeUtil.class.getResource(log4jconfig);
		if (log4jurl == null)
			log4jurl = DocMergerMain.class.getResource("/resources/log4jconfig.xml");
		if (log4jurl == null) {
			log4jurl = DocMergerMain.class.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
			standAlone = true;
		}
		YFCLogManager.configureLogging(log4jurl, standAlone);

		String logLevel = getOption(options, "LOGLEVEL");
		// INFO is passed as the fallback level for whatever LOGLEVEL holds, including when the
		// option is absent.
		YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));

		// The resolver uses the error code itself as its description and does nothing with Errors
		// handed to handleError.
		YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {
			public String getDescription(YFCLocale locale, String errorCode) {
				return errorCode;
			}

			public void handleError(Error err) {
			}
		});

		_cat.info(G11N.getString("resources/afc", "Initializing"));

		MergeConfig config;
		File yantraHome = getFileOption(options, "YANTRAHOME");
		if (yantraHome == null) {
			String docSrcSpec = null;
			File outDir = getFileOption(options, "OUTDIR");
			File entityDir = getFileOption(options, "ED");
			String dataTypes = getOption(options, "DT");
			docSrcSpec = getOption(options, "DOCINPUTPATHS");
			// DOCINPUTPATHS takes precedence, so DOCSOURCES is read only when no input path string
			// was given.
			if (docSrcSpec == null) {
				File docSrcHome = getFileOption(options, "DOCSOURCES");
				config = MergeConfigFactory.newDocMergeConfig(docSrcHome, outDir, entityDir, dataTypes);
			} else {
				config = MergeConfigFactory.newDocMergeConfig(docSrcSpec, outDir, entityDir, dataTypes);
			}
		} else {
			config = MergeConfigFactory.newMergeConfig(yantraHome);
		}

		// Each merge step defaults to off and runs only when its flag is "Y" or "true".
		if (getBooleanOption(options, "MERGEERD", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging ERD"));
			new ERDMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGECODESAMPLES", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging Code Samples"));
			new CodeSampleMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGEONLINEHELP", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging Online Help"));
			new OnlineHelpMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGEXMLSTRUCT", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging xmlstruct"));
			new XMLStructMerger(config).merge();
		}

		_cat.info(G11N.getString("resources/afc", "Completed"));

		_endTime = System.currentTimeMillis();
		// Integer division truncates, so a run of 2999 ms prints 0 seconds and 61500 ms prints 61.
		System.out.println("[TIMING] - DocMergeMain completed: " + ((_endTime - _startTime) / 1000) + " seconds.");
	}

	/**
	 * A key that is present always decides the result, so any other value such as "y", "yes" or
	 * "TRUE" gives false rather than defaultVal.
	 */
	private static boolean getBooleanOption(Map options, String key, boolean defaultVal) {
		if (options.containsKey(key)) {
			String val = getOption(options, key);
			return "Y".equals(val) || "true".equals(val);
		}
		return defaultVal;
	}

	/**
	 * Values are cast to String, so a non-String value in the map would throw ClassCastException.
	 */
	private static String getOption(Map options, String key) {
		return (String) options.get(key);
	}

	/**
	 * Returns null only when the option is absent. The path is not checked for existence.
	 */
	private static File getFileOption(Map options, String key) {
		String fileName = getOption(options, key);
		if (fileName == null)
			return null;

		return new File(fileName);
	}

}
