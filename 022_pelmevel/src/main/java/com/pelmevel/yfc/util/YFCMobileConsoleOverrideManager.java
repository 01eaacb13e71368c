/*
 * Collects ResourceOverrides elements for mobile screens from XML files on the classpath. The
 * single shared instance reads overrides.txt in the overrides directory, keeps each listed name
 * ending in .xml, then parses those files in listed order and adds each one's ResourceOverrides
 * child to the returned list. A missing index yields an empty list, and an error in one file is
 * printed and only that file is skipped.
 */
package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YFCMobileConsoleOverrideManager {
	private static final String MOBILE_CONSOLE_OVERRIDES_DIRECTORY = "/template/mobilescreens/overrides";

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFCMobileConsoleOverrideManager.class);

	private static YFCMobileConsoleOverrideManager mngr = new YFCMobileConsoleOverrideManager();

	private YFCMobileConsoleOverrideManager() {
	}

	public static YFCMobileConsoleOverrideManager getInstance() {
		return mngr;
	}

	public List getResourceOverrides() {
		List resourceOverrides = new ArrayList();

		YFCElement resourceOverridesElem = null;
		try {
			InputStream is = YFCMobileConsoleOverrideManager.class
					.getResourceAsStream(MOBILE_CONSOLE_OVERRIDES_DIRECTORY
							+ "/overrides.txt");
			if (is != null) {
				// All file names that have pattern *.xml
				List fileList = new ArrayList();
				// Read all the file names from this
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				while (br != null) {
					String fileName = br.readLine();
					if (fileName == null) {
						break;
					}
					// Names are trimmed before the .xml check, so surrounding spaces do not
					// exclude a file; lines with any other ending are ignored.
					fileName = fileName.trim();
					if (fileName.endsWith(".xml")) {
						fileList.add(fileName);
					}
				}
				Iterator itr = fileList.iterator();
				while (itr.hasNext()) {
					String fileName = (String) itr.next();
					try {
						cat.debug("File  being loaded is " + fileName);
						InputStream in = YFCMobileConsoleOverrideManager.class
								.getResourceAsStream(MOBILE_CONSOLE_OVERRIDES_DIRECTORY
										+ "/" + fileName);
						if (in != null) {
							YFCDocument overrideDoc = YFCDocument.parse(in);
							if (overrideDoc != null) {
								resourceOverridesElem = overrideDoc
										.getDocumentElement().getChildElement(
												"ResourceOverrides");
								// Adds whatever getChildElement returns for this document, one
								// entry per parsed file.
								resourceOverrides.add(resourceOverridesElem);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				return resourceOverrides;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceOverrides;
	}

	/**
	 * Treats the overrides directory URL as a filesystem path and lists its entries; returns null
	 * when the directory resource cannot be found.
	 */
	private File[] getFilesFromDirectory() {
		URL directoryURL = YFCMobileConsoleOverrideManager.class
				.getResource(MOBILE_CONSOLE_OVERRIDES_DIRECTORY);
		File[] files = null;
		if (directoryURL != null) {

			cat.debug("Path for the directory URL is :"
					+ directoryURL.getPath());
			G11N.printString("resources/afc",
			"Path for the directory URL is :{1}", new String[] { directoryURL.getPath() });
			
			File directory = new File(directoryURL.getPath());

			files = directory.listFiles();
		}

		return files;
	}
}
