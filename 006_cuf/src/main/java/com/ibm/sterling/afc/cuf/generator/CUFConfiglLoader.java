/*
 * Collects the root elements of configuration XML files named by classpath manifests. The platform
 * manifest is read first, then, when appCode is not null, the one in a subfolder named by appCode.
 * Each Config entry's Path is loaded, and entries that do not resolve are skipped. Any exception
 * ends loading silently and returns what was gathered so far.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CUFConfiglLoader
{

	/**
	 * Method to retrieve Platform level and App level config elements and return the
	 * ArrayList holding all the elements
	 */
	public static ArrayList<Element> getAllConfigXmls(String appCode)
	{
		ArrayList<Element> configlElemList = new ArrayList<Element>();
		String platConfigManifestStr = "/cuf/configxmls/config_manifest.xml";
		try
		{
			InputStream inputStream = CUFConfiglLoader.class.getResourceAsStream(platConfigManifestStr);
			if (inputStream != null)
			{
				Document doc = (Document) SCXmlUtil.createFromStream(inputStream);
				if (doc == null)
				{
					// A platform manifest that parses to null returns the empty list at once, so
					// the app manifest is not read either.
					return configlElemList;
				}
				Element elem = doc.getDocumentElement();
				ArrayList<Element> pathList = SCXmlUtil.getChildren(elem, "Config");
				for (int i = 0; i < pathList.size(); i++)
				{
					Element pathElem = pathList.get(i);
					String pathStr = SCXmlUtil.getAttribute(pathElem, "Path");
					Element configFileElem = getUtilsXml(pathStr);
					if (configFileElem != null)
					{
						configlElemList.add(configFileElem);
					}
				}
			}
			if (appCode != null)
			{
				// For example, appCode "abc" reads "/cuf/configxmls/abc/config_manifest.xml"; its
				// entries are appended after the platform ones.
				String appConfigFilePaths = "/cuf/configxmls/" + appCode + "/config_manifest.xml";
				InputStream is = CUFConfiglLoader.class.getResourceAsStream(appConfigFilePaths);
				if (is != null)
				{
					Document doc = (Document) SCXmlUtil.createFromStream(is);
					Element elem = doc.getDocumentElement();
					ArrayList<Element> pathList = SCXmlUtil.getChildren(elem, "Config");
					for (int i = 0; i < pathList.size(); i++)
					{
						Element pathElem = pathList.get(i);
						String pathStr = SCXmlUtil.getAttribute(pathElem, "Path");
						Element configFileElem = getUtilsXml(pathStr);
						if (configFileElem != null)
						{
							configlElemList.add(configFileElem);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return configlElemList;
	}

	/**
	 * Returns the resource's root element, or null when the resource is missing or parses to null.
	 * A path without a leading "/" resolves relative to this class's package.
	 */
	public static Element getUtilsXml(String path) throws Exception
	{
		InputStream inputStream = CUFConfiglLoader.class.getResourceAsStream(path);
		if (inputStream != null)
		{
			Document doc = (Document) SCXmlUtil.createFromStream(inputStream);
			if (doc != null)
			{
				return doc.getDocumentElement();
			}
		}
		return null;
	}

	/**
	 * Loads only the platform list and discards the result.
	 */
	public static void main(String args[])
	{
		getAllConfigXmls(null);
	}

}
