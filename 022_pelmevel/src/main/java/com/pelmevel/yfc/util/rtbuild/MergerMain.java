/*
 * Command-line entry for the merge. It parses the options, sets up logging from LOGLEVEL, and
 * builds a MergeConfig from YANTRAHOME. It then runs the version.txt merge only when VERSIONTXT is
 * "Y" or "true"; otherwise it merges nothing. initEnvironment is called before any other merge
 * work.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MergerMain {
	private static final YFCLogCategory _cat = YFCLogCategory
			.instance(MergerMain.class);

	public static void main(String[] args) throws IOException {

		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();

		MergeUtil.initEnvironment(getOption(options, "LOGLEVEL"));

		// If YANTRAHOME is absent, a null home is passed to the factory.
		File yantraHome = getFileOption(options, "YANTRAHOME");
		MergeConfig config = MergeConfigFactory.newMergeConfig(yantraHome);

		if (getBooleanOption(options, "VERSIONTXT", false)) {
            final String errMsg = "Merging version.txt";
			_cat.info(G11N.getString("resources/afc", errMsg));
			new VersionTxtMerger().merge(config);
		}
	}

	private static boolean getBooleanOption(Map options, String key,
			boolean defaultVal) {
		if (options.containsKey(key)) {
			String val = getOption(options, key);
			// The match is case sensitive, so "yes" or "TRUE" yield false; an absent key returns
			// defaultVal.
			return "Y".equals(val) || "true".equals(val);
		} else {
			return defaultVal;
		}
	}

	private static String getOption(Map options, String key) {
		return (String) options.get(key);
	}

	/**
	 * Returns null for a missing option instead of a File.
	 */
	private static File getFileOption(Map options, String key) {
		String fileName = getOption(options, key);
		if (fileName == null) {
			return null;
		} else {
			return new File(fileName);
		}
	}
}
