package com.ibm.sterling.afc.dojo.util;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.commons.lang.StringUtils;

/**
 * This class will take the merged profile file and scan for all modules which
 * are being included in the package. For every layer it generates a
 * dependency file containing: <br/>
 * <br/>
 * 1. All mid modules <br/>
 * <br/>
 * 2. All modules located anywhere inside a nls folder
 * <p/>
 * Dependencies on dojo, dijit, dojox, gridx and idx modules found while
 * scanning are collected and written into the in-built dojo and idx layers.
 */
public class DependenciesFileGenerator {

	private static final String pathToDojoUtilInBaseDir = "dojo/util";
	private static final String customUserFileExtension = ".custom";
	private static final String javascriptFileExtension = ".js";
	private static final String profileJSFileExtension_pattern = ".profile.js";

	private static final String dependenciesStr = "dependencies";
	private static final String sc_includeModulesStr = "sc_includeModules";
	private static final String sc_excludeModulesStr = "sc_excludeModules";

	private String current_sc_modulePrefix = "";

	private static final String scBaseLoaderPrefix = "scbase/loader!";
	private static final String scDefineStr = "scDefine(";
	private static final String defineStr = "define(";
	private static final String scbaseLoaderDojoStr = "scbase/loader!dojo/";
	private static final String scbaseLoaderDijitStr = "scbase/loader!dijit/";
	private static final String scbaseLoaderDojoxStr = "scbase/loader!dojox/";
	private static final String scbaseLoaderGridxStr = "scbase/loader!gridx/";
	private static final String scbaseLoaderIdxStr = "scbase/loader!idx/";

	private JSONObject dojoLayer = null;
	private JSONObject idxLayer = null;

	private final Set<String> allDojoDepSet = new TreeSet<String>();
	private final Set<String> allIdxDepSet = new TreeSet<String>();

	private final File _mergedProfileFile;
	private final File _baseDirectory;
	private JSONArray _prefixArray;

	/**
	 * Utility main
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		File profileFile = null;
		File baseDirectory = null;

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			boolean bTheresAnotherArg = i + 1 < args.length;

			if ("-mergedProfileFile".equals(arg)
					&& bTheresAnotherArg) {
				profileFile = new File(args[++i]);
			} else if ("-in".equals(arg) && bTheresAnotherArg) {
				baseDirectory = new File(args[++i]);
			} else {
				System.out.println("Unsupported argument: " + args[i]);
				usage(true);
			}
		}

		if (profileFile == null || baseDirectory == null)
			usage(true);

		new DependenciesFileGenerator(profileFile, baseDirectory)
				.startProcessing();
	}

	/**
	 * Constructor
	 * 
	 * @param mergedProfileFile
	 * @param baseDirectory
	 */
	public DependenciesFileGenerator(File mergedProfileFile, File baseDirectory) {
		_mergedProfileFile = mergedProfileFile;
		_baseDirectory = baseDirectory;
	}

	/**
	 * Prints usage to console. Exits the program if <code>errExit</code> is set
	 * to <code>true</code>
	 * 
	 * @param errExit
	 */
	private static void usage(boolean errExit) {
		System.out.println("Usage:");
		System.out
				.println("  java com.ibm.sterling.afc.dojo.util.DependenciesFileGenerator <args>");
		System.out.println();
		System.out.println("Required arguments:");
		System.out.println("\t-mergedProfileFile"
				+ " < file>     Merged profile file");
		System.out
				.println("\t-in"
						+ " <dir>     Path to the root directory for the war being built");
		// Always ends the JVM, even when errExit is false (exit code 0).
		System.exit(errExit ? 1 : 0);
	}

	/**
	 * Processes the merged profile js file and generates dependency file
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */
	private void startProcessing() throws IOException, JSONException {

		JSONObject mergedProfileJson = ProfileUtil
				.getProfileJSON(_mergedProfileFile);
		generateDependencyFile(mergedProfileJson);
	}

	private void generateDependencyFile(JSONObject mergedProfileJson)
			throws JSONException, IOException {

		JSONArray prefixArray = mergedProfileJson.getJSONArray("prefixes");

		JSONArray layersArray = mergedProfileJson.getJSONArray("layers");

		/*
		 * This variable (_prefixArray) will be used across to be used for
		 * computing require paths in the nls files.
		 */
		_prefixArray = prefixArray;

		for (int i = 0; i < layersArray.size(); i++) {
			JSONObject aLayerObject = layersArray.getJSONObject(i);
			JSONArray dependenciesArray = aLayerObject
					.getJSONArray(dependenciesStr);

			JSONArray modulesToInclude = aLayerObject
					.containsKey(sc_includeModulesStr) ? aLayerObject
					.getJSONArray(sc_includeModulesStr) : null;
			JSONArray modulesToExclude = aLayerObject
					.containsKey(sc_excludeModulesStr) ? aLayerObject
					.getJSONArray(sc_excludeModulesStr) : null;

			ArrayList<String> modulesToIncludeList = new ArrayList<String>();
			ArrayList<String> modulesToExcludeList = new ArrayList<String>();

			/*
			 * Following line ensures that dojo and idx dependency js files are
			 * skipped in merged profile file, as they are in-built layers and
			 * are added separately.
			 */
			String scprefix = aLayerObject.getString("sc_prefix");
			// The dojo and idx layers are only remembered here; they are written after every other
			// layer has been scanned, because their contents come from dependencies gathered
			// across all layers.
			if (scprefix.equals("dojo")) {
				dojoLayer = aLayerObject;
			} else if (scprefix.equals("idx")) {
				idxLayer = aLayerObject;
			} else {

				if (!SCUIUtils.isVoid(modulesToInclude)) {
					for (int p = 0; p < modulesToInclude.size(); p++) {
						String modulePath = modulesToInclude.getString(p);
						modulePath = getPathRelativeToDojoUtil(scprefix,
								prefixArray, modulePath);
						String absolutePath = (_baseDirectory
								.getAbsolutePath()
								+ "/"
								+ pathToDojoUtilInBaseDir
								+ "/" + modulePath);
						modulesToIncludeList.add(absolutePath);
					}
				}

				if (!SCUIUtils.isVoid(modulesToExclude)) {
					for (int p = 0; p < modulesToExclude.size(); p++) {
						String modulePath = modulesToExclude.getString(p);
						modulePath = getPathRelativeToDojoUtil(scprefix,
								prefixArray, modulePath);
						String absolutePath = (_baseDirectory
								.getAbsolutePath()
								+ "/"
								+ pathToDojoUtilInBaseDir
								+ "/" + modulePath);
						// Exclusions are matched against File.getAbsolutePath() during the scan,
						// so they must use the platform separator; include paths are converted
						// later in scan(List, List).
						absolutePath = getOSSpecificPath(absolutePath);
						modulesToExcludeList.add(absolutePath);
					}
				}

				int size = dependenciesArray.size();
				// Each layer may name at most one dependency file; only its first entry is read
				// below, and an empty array fails at getString(0).
				if (size > 1) {
					throw new IllegalStateException("Dependencies array size "
							+ size);
				}

				// The entry is a dotted module name: the text after the last dot is the file name,
				// the rest becomes the folder. For "a.b.deps" the file is "deps.js" written under
				// the folder resolved for "a/b".
				String dependencyFileName = dependenciesArray
						.getString(0);
				String name = dependencyFileName;
				dependencyFileName = dependencyFileName
						.substring(dependencyFileName.lastIndexOf(".") + 1);
				String initPath = name.substring(0, name.lastIndexOf("."));
				initPath = initPath.replace(".", "/");

				String dependencyFilePath = (_baseDirectory.getAbsolutePath()
						+ "/" + pathToDojoUtilInBaseDir
						+ "/" + getPathRelativeToDojoUtil(scprefix,
						prefixArray, initPath) + "/" + dependencyFileName);

				File dependencyFile = new File(
						(getOSSpecificPath(dependencyFilePath))
								+ javascriptFileExtension);

				/*
				 * If custom file exists do not generate dependency file.
				 * Dependecy file will be generated only if file ".custom" is
				 * not present.
				 */
				File customDependencyFile = new File(
						(getOSSpecificPath(dependencyFilePath))
								+ customUserFileExtension
								+ javascriptFileExtension);

				// The scanned prefix is kept in a field so scanFile can turn file paths into
				// module names; it is reset afterwards so no stale prefix leaks into the next
				// layer.
				if (!customDependencyFile.exists()) {
					current_sc_modulePrefix = scprefix;
					Set<String> reqset = scan(modulesToIncludeList,
							modulesToExcludeList);
					writeContentsToFile(dependencyFile, reqset, name, false);
				}

				current_sc_modulePrefix = "";
			}
		}

		/*
		 * Write in built layers for dojo and idx
		 */
		writeInbuiltLayers(dojoLayer, allDojoDepSet, prefixArray);
		writeInbuiltLayers(idxLayer, allIdxDepSet, prefixArray);

	}

	private void writeInbuiltLayers(JSONObject json, Set<String> depSet, JSONArray prefixArray)
			throws JSONException, IOException {
		if (SCUIUtils.isVoid(json)) {
			return;
		}

		JSONArray dependenciesArray = json
				.getJSONArray(dependenciesStr);
		String dojoDependencyFileName = dependenciesArray.getString(0);
		String name = dojoDependencyFileName;
		dojoDependencyFileName = dojoDependencyFileName
				.substring(dojoDependencyFileName.lastIndexOf(".") + 1);
		String initPath = name.substring(0, name.lastIndexOf("."));
		initPath = initPath.replace(".", "/");

		// Folder resolution uses the fixed "sc/plat" prefix instead of the layer's own sc_prefix.
		String dojoDependencyFilePath = (_baseDirectory.getAbsolutePath()
				+ "/" + pathToDojoUtilInBaseDir + "/" + getPathRelativeToDojoUtil("sc/plat",
				prefixArray, initPath) + "/" + dojoDependencyFileName);

		File dojoDependencyFile = new File(
				(getOSSpecificPath(dojoDependencyFilePath) + javascriptFileExtension));

		/*
		 * If custom file exists do not generate dependency file. Dependecy file
		 * will be generated only if file ".custom" is not present.
		 */
		File customDojoDependencyFile = new File(
				(getOSSpecificPath(dojoDependencyFilePath)
						+ customUserFileExtension + javascriptFileExtension));

		if (!customDojoDependencyFile.exists()) {
			writeContentsToFile(dojoDependencyFile, depSet, name,
					true);
		}
	}

	/*
	 * Takes as input list of directories which are to be scanned for generating
	 * all modules to be included in the package
	 */
	private Set<String> scan(List<String> modulesToInclude,
			List<String> modulesToExclude) throws IOException, JSONException {
		Set<String> ret = new TreeSet<String>();

		for (int i = 0; i < modulesToInclude.size(); i++) {
			String directoryPath = modulesToInclude.get(i);
			File dir = new File(getOSSpecificPath(directoryPath));
			scan(ret, dir, modulesToExclude);
		}
		return ret;
	}

	private void scan(Set<String> set, File dir, List<String> dirsToSkip)
			throws IOException, JSONException {

		if (!dir.isDirectory())
			throw new FileNotFoundException(dir.getAbsolutePath());

		// Hidden files and folders are skipped; a folder whose absolute path is in the exclusion
		// list is not descended into.
		for (File child : dir.listFiles()) {
			if (!child.isHidden()) {
				if (child.isDirectory()
						&& !dirsToSkip.contains(child.getAbsolutePath()))
					scan(set, child, dirsToSkip);
				else if (child.getName().endsWith(javascriptFileExtension)
						&& !child.getName().endsWith(profileJSFileExtension_pattern))
					scanFile(set, child);
			}
		}
	}

	private void scanFile(Set<String> set, File child) throws IOException,
			JSONException {
		// Files under an "nls" folder are only recorded as "dojo.i18n!" module names and are not
		// read. For prefix "sc/plat" and ".../sc/plat/nls/res.js" the name is
		// "dojo.i18n!sc.plat.nls.res", kept only if the folder directly above is "nls".
		if (StringUtils.contains(child.getAbsolutePath(), File.separator + "nls"
				+ File.separator)) {
			String filePath = child.getAbsolutePath();
			filePath = StringUtils.replace(filePath, "\\", "/");

			String prefixPath = ProfileUtil.getPrefixPath(
					current_sc_modulePrefix, _prefixArray);
			// Assumes the prefix path occurs in the file path; the text after its first occurrence
			// is appended to the prefix to form the module name.
			int index = filePath.indexOf(prefixPath);
			String s = filePath.substring(index + prefixPath.length());
			String currentModuleName = current_sc_modulePrefix + s;

			currentModuleName = StringUtils.replace(currentModuleName, "/", ".");
			// Drops the trailing ".js" (3 characters) before adding the loader prefix.
			currentModuleName = ("dojo.i18n!" + currentModuleName.substring(0,
					currentModuleName.length() - 3));
			String nlsFolder = currentModuleName.substring(0,
					currentModuleName.lastIndexOf("."));
			nlsFolder = nlsFolder.substring(nlsFolder.lastIndexOf(".") + 1);
			if (!currentModuleName.equals("") && nlsFolder.equals("nls")) {
				set.add(currentModuleName);
			}
			return;
		}

		BufferedReader in = null;
		StringBuilder allFileContents = new StringBuilder("");

		try {
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(child), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				allFileContents.append(line);
				allFileContents.append("\n");
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		// Without a current prefix, only the loader dependencies below are collected, not the
		// file's own module name.
		if (!current_sc_modulePrefix.equals("")) {
			String filePath = child.getAbsolutePath();
			filePath = StringUtils.replace(filePath, "\\", "/");

			String prefixPath = ProfileUtil.getPrefixPath(
					current_sc_modulePrefix, _prefixArray);
			int index = filePath.indexOf(prefixPath);

			String s = filePath.substring(index + prefixPath.length());
			String currentModuleName = current_sc_modulePrefix + s;
			currentModuleName = StringUtils.replace(currentModuleName, "/", ".");
			currentModuleName = currentModuleName.substring(0,
					currentModuleName.length() - 3);
			if (!currentModuleName.equals("")) {
				set.add(currentModuleName);
			}
		}

		String fileContentString = allFileContents.toString();
		int startIndex = 0;
		// start at the opening round bracket of the (sc)define call
		if (fileContentString.indexOf(scDefineStr) != -1) {
			startIndex = fileContentString.indexOf(scDefineStr)
					+ scDefineStr.length() - 1;
		} else if (fileContentString.indexOf(defineStr) != -1) {
			startIndex = fileContentString.indexOf(defineStr)
					+ defineStr.length() - 1;
		} else {
			return;
		}
		String stringOfInterest = fileContentString.substring(startIndex);
		int indexOfRoundBracketStart = stringOfInterest.indexOf("(");
		int indexOfSquareBracketStart = stringOfInterest.indexOf("[");
		// The dependency array starts at the first "[" after the call; when no "[" is present the
		// whole remainder is passed on.
		if (indexOfRoundBracketStart != -1 && indexOfSquareBracketStart != -1) {
			stringOfInterest = stringOfInterest
					.substring(indexOfSquareBracketStart);
		}
		List<String> allRequires = getListofRequires(stringOfInterest);
		for (String aDependency : allRequires) {
			String orig = aDependency;
			/*
			 * Only dependencies loaded through scbase/loader! from dojo, dijit,
			 * dojox, idx or gridx are collected. idx ones go to the idx layer,
			 * all others to the dojo layer.
			 */
			if (aDependency.indexOf(scbaseLoaderDojoStr) != -1
					|| aDependency.indexOf(scbaseLoaderDijitStr) != -1
					|| aDependency.indexOf(scbaseLoaderDojoxStr) != -1
					|| aDependency.indexOf(scbaseLoaderIdxStr) != -1
					|| aDependency.indexOf(scbaseLoaderGridxStr) != -1) {
				// Strips everything up to and including "scbase/loader!", so
				// "scbase/loader!dojo/dom" is stored as "dojo/dom".
				aDependency = aDependency
						.substring(aDependency.indexOf(scBaseLoaderPrefix)
								+ scBaseLoaderPrefix.length());

				// Checked on the original entry because the prefix has already been removed from
				// aDependency.
				if (orig.indexOf(scbaseLoaderIdxStr) != -1) {
					this.allIdxDepSet.add(aDependency);
				} else {
					this.allDojoDepSet.add(aDependency);
				}
			}
		}
	}

	private List<String> getListofRequires(String stringOfInterest) {
		// Everything up to the first "]" is taken as the require array, so a "]" inside a string
		// entry cuts it short; without a "]" no requires are returned.
		int indexOfSquareBracketEnd = stringOfInterest.indexOf("]");
		if (indexOfSquareBracketEnd == -1) {
			return new ArrayList<String>();
		}
		stringOfInterest = stringOfInterest.substring(0,
				indexOfSquareBracketEnd);
		String requiresArray[] = StringUtils.split(stringOfInterest, ",");
		List<String> processedRequiresArray = validateForComments(requiresArray);
		return processedRequiresArray;
	}

	/**
	 * Strips each comma separated entry of the require array and extracts the
	 * text between the first and the last double quote, or else between the
	 * first and the last single quote. Entries without quotes are kept as
	 * they are.
	 * <p>
	 * Entries containing comments (/* or //) are not handled separately.
	 * 
	 * @param inputArray
	 */
	private List<String> validateForComments(String[] inputArray) {
		List<String> processedArrayList = new ArrayList<String>();
		for (int i = 0; i < inputArray.length; i++) {
			String anEntry = inputArray[i];
			anEntry = StringUtils.strip(anEntry);

			if (StringUtils.contains(anEntry, "/*")) {
			}

			if (StringUtils.contains(anEntry, "//")) {
			}

			int startIndex = -1;
			int endIndex = -1;
			// Double quotes take precedence; if only one quote is present start and end are equal,
			// giving an empty string.
			if (anEntry.indexOf("\"") != -1) {
				startIndex = anEntry.indexOf("\"");
				endIndex = anEntry.lastIndexOf("\"");
			} else {
				startIndex = anEntry.indexOf("'");
				endIndex = anEntry.lastIndexOf("'");
			}
			if (startIndex != -1 && endIndex != -1) {
				processedArrayList.add(anEntry.substring(startIndex + 1,
						endIndex));
			} else {
				processedArrayList.add(anEntry);
			}
		}
		return processedArrayList;
	}

	private void writeContentsToFile(File dependencyFile, Set<String> reqset,
			String dependencyFileName, boolean isDojo) throws IOException {
		// An existing generated file is replaced rather than appended to.
		if (dependencyFile.exists()) {
			dependencyFile.delete();
			dependencyFile.createNewFile();
		}
		PrintWriter out = new PrintWriter(dependencyFile);
		out.flush();
		try {
			out.println("define([");
			// "dojo/_base/lang" is always the first require, so even an empty set yields a valid
			// define call; the comma is added only when more entries follow.
			String firstRequire = "\t\"dojo/_base/lang\"";
			if (reqset.size() > 0) {
				firstRequire += ",";
			}
			out.println(firstRequire);

			int counter = 0;

			for (String req : reqset) {
				counter++;
				// Non-dojo sets hold dotted names, turned into paths here, e.g. "sc.plat.nls.res"
				// becomes "sc/plat/nls/res"; the in-built layer sets already hold slash paths.
				if (!isDojo) {
					out.print("\t\"" + req.replace(".","/"));
				} else {
					out.print("\t\"" + req);
				}
				
				// The counter marks the last entry so that no trailing comma is written; a TreeSet
				// keeps the output sorted and free of duplicates.
				if (counter == reqset.size()) {
					out.println("\"");
				} else {
					out.println("\",");
				}

			}
			out.println("],");

			out.println("function(");
			String firstVariable = "\tdLang";
			if (reqset.size() > 0) {
				firstVariable += ",";
			}
			out.println(firstVariable);
			counter = 0;

			for (String req : reqset) {
				counter++;
				if (!isDojo) {
					// Parameter names are built by removing characters that are not valid in
					// identifiers, e.g. "dojo/dom-class" becomes "dojodomclass" in the in-built
					// layers.
					String tmpReq = req.replace(".", "");
					tmpReq = tmpReq.replace("!", "");
					tmpReq = tmpReq.replace("-", "");
					out.print("\t" + tmpReq);
				} else {
					String tmpReq = req.replace(".", "");
					tmpReq = tmpReq.replace("/", "");
					tmpReq = tmpReq.replace("-", "");
					out.print("\t" + tmpReq);
				}

				if (counter == reqset.size()) {
					out.println("");
				} else {
					out.println(",");
				}
			}
			out.println(") {");
			out.println("});");

		} finally {
			out.close();
		}
	}

	private String getOSSpecificPath(String path) {
		return StringUtils.replace(path, "/", File.separator);
	}

	private String getPathRelativeToDojoUtil(String sc_prefix,
			JSONArray prefixArray, String path) throws JSONException {
		return ProfileUtil.getPathRelativeToDojoUtil(sc_prefix, prefixArray,
				path);
	}
}
