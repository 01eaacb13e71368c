package com.pelmevel.ide.core;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings a plug-in keeps from one session to the next, as XML: one file a plug-in
 * (&lt;plugin id&gt;.session.xml in the tools' folder) holding a Feature element for each feature,
 * found by its Name attribute.
 */
public class YDESessionPreferences {

	/**
	 * The Feature element of that name stored for the plug-in, or null when none is stored.
	 */
	public static Element getSessionPreferences(String pluginId, String featureName) {
		File file = getFile(pluginId);
		// No file yet means nothing is stored, not an error.
		if (!file.exists())
			return null;
		try {
			Document doc = YDEXmlUtils.createFromFileOrUrl(file.getAbsolutePath());
			return findFeature(doc.getDocumentElement(), featureName);
		} catch (Exception e) {
			// An unreadable or malformed file is logged and treated as nothing stored.
			YDEUtils.log(e);
			return null;
		}
	}

	/**
	 * Stores the Feature element for the plug-in, in place of the stored one of the same Name.
	 */
	public static void setSessionPreferences(String pluginId, Element featureElement) {
		if (featureElement == null)
			return;
		File file = getFile(pluginId);
		try {
			Document doc = null;
			if (file.exists())
				doc = YDEXmlUtils.createFromFileOrUrl(file.getAbsolutePath());
			// Starts a fresh SessionPreferences document when there is no file or none was read.
			if (doc == null)
				doc = YDEXmlUtils.createDocument("SessionPreferences");
			Element root = doc.getDocumentElement();
			// Names compare exactly. A Feature lacking Name replaces another lacking it, since
			// getAttribute gives both the same value.
			Element old = findFeature(root, featureElement.getAttribute("Name"));
			if (old != null)
				root.removeChild(old);
			// importNode copies the element into this document; a node of another document cannot
			// be appended directly.
			root.appendChild(doc.importNode(featureElement, true));
			// getParentFile is never null here, since the file is made inside the preferences
			// folder.
			file.getParentFile().mkdirs();
			YDEXmlUtils.write2File(doc, file.getAbsolutePath());
		} catch (Exception e) {
			// A failure is only logged; the caller is not told the store failed.
			YDEUtils.log(e);
		}
	}

	private static Element findFeature(Element root, String featureName) {
		List features = YDEXmlUtils.getChildElementsByTheSameName(root, "Feature");
		for (int i = 0; i < features.size(); i++) {
			Element feature = (Element) features.get(i);
			if (feature.getAttribute("Name").equals(featureName))
				return feature;
		}
		return null;
	}

	private static File getFile(String pluginId) {
		return new File(YDEPreferenceHelper.getPreferencesDir(), pluginId + ".session.xml");
	}
}
