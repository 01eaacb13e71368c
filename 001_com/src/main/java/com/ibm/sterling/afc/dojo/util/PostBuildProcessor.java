package com.ibm.sterling.afc.dojo.util;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.commons.lang.StringUtils;

/**
 * Build step run after the dojo build: copies each layer's JS, nls directory and CSS out of the
 * release directory, records checksums in the layer entries, then writes the updated profile as
 * final.profile.js beside the merged profile file.
 */
public class PostBuildProcessor {

	/**
	 * Both arrays are set by readProfileFile before the copy methods run; those methods read them
	 * without a null check.
	 */
	JSONArray _layersArray = null;
	JSONArray _prefixesArray = null;

	public static void main(String[] args) throws Exception {
		File profileFile = null;
		File dojoUtilDirectory = null;
		File dojoReleaseDirectory = null;

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// A flag is only consumed when a value follows it; a trailing flag with no value falls
			// through to the unsupported-argument branch and exits.
			boolean bTheresAnotherArg = (i + 1 < args.length);
			if ("-mergedProfileFile".equals(arg) && bTheresAnotherArg) {
				profileFile = new File(args[++i]);
			} else if ("-dojoUtilDirectory".equals(arg) && bTheresAnotherArg) {
				dojoUtilDirectory = new File(args[++i]);
			} else if ("-dojoReleaseDirectory".equals(arg) && bTheresAnotherArg) {
				dojoReleaseDirectory = new File(args[++i]);
			} else {
				System.out.println("Unsupported argument: " + args[i]);
				usage(true);
			}
		}

		if (profileFile == null || dojoUtilDirectory == null
				|| dojoReleaseDirectory == null) {
			usage(true);
		}

		// Reached only when all three paths were given, because usage(true) always exits the JVM.
		new PostBuildProcessor().readProfileFile(profileFile, dojoUtilDirectory,
				dojoReleaseDirectory);

	}

	/**
	 * Always terminates the process, with status 1 when errExit is true and 0 otherwise.
	 */
	private static void usage(boolean errExit) {
		System.out.println("Usage:");
		System.out
				.println("  java com.ibm.sterling.afc.dojo.util.PostBuildProcessor <args>");
		System.out.println();
		System.out.println("Required arguments:");
		System.out
				.println("\t-mergedProfileFile < file>     Merged profile file");
		System.out
				.println("\t-dojoUtilDirectory < file>     Path to the directory where the dojo/util folder is present in war being built");
		System.out
				.println("\t-dojoReleaseDirectory < file>  Path to the dojo release directory i.e. the directory where current dojo build is created");

		System.exit(errExit ? 1 : 0);
	}

	/**
	 * Reads the merged profile file. For each 'layers' entry of the profile file the
	 * layer file will be copied from the dojoReleaseDirectory into relative path from
	 * the dojoUtilDirectory.
	 * 
	 * @param profileFile
	 * @param dojoUtilDirectory
	 * @param dojoReleaseDirectory
	 * @throws IOException
	 * @throws JSONException
	 */
	private void readProfileFile(File profileFile, File dojoUtilDirectory,
			File dojoReleaseDirectory) throws IOException, JSONException {
		// Paths are normalised to '/' so they can be joined and split on '/'; getOSSpecificPath
		// converts them back just before a File is built.
		String dojoUtilPath = dojoUtilDirectory.getAbsolutePath();
		String dojoReleasePath = dojoReleaseDirectory.getAbsolutePath();

		// Use '/' as the path separator
		dojoUtilPath = StringUtils.replace(dojoUtilPath, "\\", "/");
		dojoReleasePath = StringUtils.replace(dojoReleasePath, "\\", "/");

		JSONObject mergedProfileJson = ProfileUtil.getProfileJSON(profileFile);

		// Both keys must be present; getJSONArray throws JSONException when either is missing,
		// before any file is copied.
		_layersArray = mergedProfileJson.getJSONArray("layers");
		_prefixesArray = mergedProfileJson.getJSONArray("prefixes");

		// Layer files are copied before CSS files, and both run before the profile is written,
		// because both copies add hashes to the layer JSON that writeProfileFile then serialises.
		copyLayerFiles(dojoUtilPath, dojoReleasePath);
		copyCSSFiles(dojoUtilPath, dojoReleasePath);

		// Write the json as a dependencies file
		writeProfileFile(profileFile, mergedProfileJson);

	}

	/**
	 * Copy all the layer files to the dojo/utils directory
	 * 
	 * @param dojoUtilPath
	 * @throws JSONException
	 * @throws IOException
	 */
	private void copyLayerFiles(String dojoUtilPath, String dojoReleasePath)
			throws JSONException, IOException {
		for (int i = 0; i < _layersArray.size(); i++) {
			JSONObject layerObj = _layersArray.getJSONObject(i);

			String prefix = layerObj.getString("sc_prefix");
			String resourceName = layerObj.getString("resourceName");
			// Dots in the module name become directories, e.g. "my.app.layer" gives
			// "my/app/layer.js" under the release directory.
			resourceName = resourceName.replace(".", "/");

			String originalLayerPath = dojoReleasePath + "/" + resourceName
					+ ".js";

			String newLayerPath = null;
			// Layers with the "dojo" prefix land one level above the util directory, e.g.
			// "<util>/../dojo/foo.js".
			if ("dojo".equals(prefix)) {
				newLayerPath = dojoUtilPath + "/" + ".." + "/" + resourceName //$NON-NLS-2$//$NON-NLS-1$
						+ ".js"; //$NON-NLS-1$
			} else {
				// Layer files should be copied in such a way that the dependency
				// file wouldnt
				// have to be modified for any new values for the layer entry.
				newLayerPath = dojoUtilPath
						+ "/"
						+ ProfileUtil.getPathRelativeToDojoUtil(prefix,
								_prefixesArray, resourceName) + ".js"; //$NON-NLS-1$
			}

			// nls directory copy
			String newNlsDirectoryPath = newLayerPath.substring(0, newLayerPath
					.lastIndexOf("/"))
					+ "/" + "nls"; //$NON-NLS-1$
			String originalNlsDirectoryPath = originalLayerPath.substring(0,
					originalLayerPath.lastIndexOf("/"))
					+ "/" + "nls"; //$NON-NLS-1$

			File originalLayerFile = new File(
					getOSSpecificPath(originalLayerPath));
			File newLayerFile = new File(getOSSpecificPath(newLayerPath));

			File originalNlsDir = new File(
					getOSSpecificPath(originalNlsDirectoryPath));
			File newLayerNlsDir = new File(
					getOSSpecificPath(newNlsDirectoryPath));

			ProfileUtil.copyFile(originalLayerFile, newLayerFile);

			// Layers with sc_prefix extn may have no nls directory, in which
			// case it is not copied
			if (shouldCopyNlsDirectory(prefix, originalNlsDir)) {
				ProfileUtil.copyDirectory(originalNlsDir, newLayerNlsDir);
			}

			// if uncompressed exists
			File originalLayerFile_uncompressed = new File(
					getOSSpecificPath(originalLayerPath + uncompressedExtension));
			File newLayerFile_uncompressed = new File(
					getOSSpecificPath(newLayerPath + uncompressedExtension));
			// The uncompressed copy is optional and is skipped silently when the build did not
			// produce it.
			if (originalLayerFile_uncompressed.exists()) {
				ProfileUtil.copyFile(originalLayerFile_uncompressed,
						newLayerFile_uncompressed);
			}

			// calculation of checksum
			String hash = ProfileUtil.getHash(newLayerFile);
			layerObj.put("sc_js_hash", hash); //$NON-NLS-1$

		}

	}

	/**
	 * Returns false only for prefix "extn" with no nls directory in the release; every other case
	 * returns true.
	 */
	private boolean shouldCopyNlsDirectory(String prefix,
			File originalNlsDir) {
		boolean flag = true;
		if ("extn".equals(prefix)) { //$NON-NLS-1$
			if (!originalNlsDir.exists()) {
				flag = false;
				System.out
						.println("INFO: Skipping copy of nls directory as it is not found for layer with sc_prefix = extn"); //$NON-NLS-1$
			}

		}
		return flag;
	}

	/**
	 * Copy any CSS files that need to be copies to dojo/util directory
	 * 
	 * @param dojoUtilPath
	 * @throws JSONException
	 * @throws IOException
	 */
	private void copyCSSFiles(String dojoUtilPath, String dojoReleasePath)
			throws JSONException, IOException {
		for (int i = 0; i < _layersArray.size(); i++) {
			JSONObject aLayerObject = _layersArray.getJSONObject(i);

			String prefix = aLayerObject.getString("sc_prefix");
			JSONArray cssFiles = null;
			// A layer with no sc_cssFiles only logs the exception message and is skipped; cssFiles
			// stays null and the isVoid check below is expected to reject it.
			try {
				cssFiles = aLayerObject.getJSONArray("sc_cssFiles"); // throws
																		// JSONException
				                                                        // if
																		// sc_cssFiles
																		// is
																		// not
																		// found
			} catch (JSONException e) {
				System.err.println(e.getLocalizedMessage()); //$NON-NLS-1$
			}

			if (!SCUIUtils.isVoid(cssFiles)) {
				for (int j = 0; j < cssFiles.size(); j++) {
					// Each entry is an array of [cssPath, rtlFlag]; copyCSSFile then appends
					// hashes at indexes 2 and 3.
					JSONArray fileArray = cssFiles.getJSONArray(j);
					String cssFile = fileArray.getString(0);
					String rtlRequired = fileArray.getString(1);
					String originalCSSPath = dojoReleasePath + "/" + cssFile;
					if ("dojo".equals(prefix)) {
						// "dojo" CSS goes two levels above the util directory into a "dojo"
						// folder, e.g. "<util>/../../dojo/x.css".
						String newCSSPath = dojoUtilPath + "/" + "../" + "../"
								+ "dojo" + "/" + cssFile; //$NON-NLS-1$
						                                            // //$NON-NLS-2$

						copyCSSFile(originalCSSPath, newCSSPath, rtlRequired,
								fileArray);
					} else {
						// dijit, dojox, blue, etc. css files
						String relativePath = ProfileUtil
								.getPathRelativeToDojoUtil(prefix, _prefixesArray,
										cssFile);
						String newCSSPath = dojoUtilPath + "/" + relativePath;

						copyCSSFile(originalCSSPath, newCSSPath, rtlRequired,
								fileArray);
					}
				}
			}

		}
	}

	/**
	 * Copy source CSS file to destination. Also copy its corresponding RTL file.
	 * Finally add checksum of the copied files to fileArray.
	 * 
	 * @param originalCSSPath
	 * @param newCSSPath
	 * @param rtlRequired
	 * @param fileArray
	 * @throws IOException
	 */
	private void copyCSSFile(String originalCSSPath, String newCSSPath,
			String rtlRequired, JSONArray fileArray)
			throws IOException {
		originalCSSPath = getOSSpecificPath(originalCSSPath);
		newCSSPath = getOSSpecificPath(newCSSPath);

		// The file is written to the path returned by getOptPath, not to newCSSPath itself.
		String optPath = ProfileUtil.getOptPath(newCSSPath);

		ProfileUtil.copyFile(new File(originalCSSPath), new File(optPath));
		// This hash is computed from the source file, unlike layer hashes, which come from the
		// copied file.
		String hash = ProfileUtil.getHash(new File(originalCSSPath));
		// Index 2 must be free to insert at, so entries are expected to hold exactly [path, flag]
		// before this call.
		fileArray.add(2, hash);

		// The RTL file is copied for both "Y" and "ONLY"; any other value skips it and adds no
		// index-3 hash.
		if ("Y".equals(rtlRequired) || "ONLY".equals(rtlRequired)) { //$NON-NLS-1$
			// //$NON-NLS-2$
			String originalRTLPath = ProfileUtil.getRTLPath(originalCSSPath);
			newCSSPath = ProfileUtil.getRTLPath(newCSSPath);
			optPath = ProfileUtil.getOptPath(newCSSPath);

			ProfileUtil.copyFile(new File(originalRTLPath), new File(optPath));
			hash = ProfileUtil.getHash(new File(originalRTLPath));
			fileArray.add(3, hash);

		}
	}

	private void writeProfileFile(File profileFile, JSONObject mergedProfileJson)
			throws FileNotFoundException, JSONException {

		String path = profileFile.getAbsolutePath();
		// Works only if the absolute path uses File.separator, which getAbsolutePath gives on the
		// running platform.
		int i = path.lastIndexOf(File.separator);
		path = path.substring(0, i);
		String newFile = path + "/" + "final.profile.js"; //$NON-NLS-1$

		PrintWriter writer = new PrintWriter(new FileOutputStream(getOSSpecificPath(newFile)));
		// The "dependencies = ...;" wrapper matches the format ProfileMerger reads and writes,
		// with 4-space indentation.
		writer.println("dependencies = " + mergedProfileJson.toString(4) + ";"); //$NON-NLS-1$
		writer.flush();
		writer.close();
	}

	private String getOSSpecificPath(String path) {
		return StringUtils.replace(path, "/", File.separator); //$NON-NLS-1$
	}

	private static final String uncompressedExtension = ".uncompressed.js"; //$NON-NLS-1$

	private static final String EXTN_LAYER_SC_PREFIX = "extn"; //$NON-NLS-1$

}
