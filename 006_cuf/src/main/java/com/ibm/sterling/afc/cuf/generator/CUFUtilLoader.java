/*
 * Collects the root elements of util XML files named by classpath manifests. The platform manifest
 * is read first, then, when appCode is not null, the one under a subfolder named by appCode. Each
 * Util entry's Path is loaded, and entries that do not resolve are dropped. Platform elements come
 * before app elements in the returned list. Any exception ends loading silently, so a partial list
 * can be returned.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to load multiple util xmls required for cuf utilities.
 */
public class CUFUtilLoader
{

	/**
	 * Method to retrieve Platform level and App level cuf utilities elements and return the
	 * ArrayList holding all the elements
	 */
	public static ArrayList<Element> getAllUtilXmls(String appCode)
	{
		ArrayList<Element> utilElemList = new ArrayList<Element>();
		String platUtilManifestStr = "/cuf/utilxmls/util_manifest.xml";
		try
		{
			InputStream inputStream = CUFUtilLoader.class.getResourceAsStream(platUtilManifestStr);
			if (inputStream != null)
			{
				Document doc = (Document) SCXmlUtil.createFromStream(inputStream);
				if (doc == null)
				{
					// Returning here also skips the app-level manifest.
					return utilElemList;
				}
				Element elem = doc.getDocumentElement();
				ArrayList<Element> pathList = SCXmlUtil.getChildren(elem, "Util");
				for (int i = 0; i < pathList.size(); i++)
				{
					Element pathElem = pathList.get(i);
					String pathStr = SCXmlUtil.getAttribute(pathElem, "Path");
					Element utilFileElem = getUtilsXml(pathStr);
					if (utilFileElem != null)
					{
						utilElemList.add(utilFileElem);
					}
				}
			}
			if (appCode != null)
			{
				// For example, appCode "abc" reads "/cuf/utilxmls/abc/util_manifest.xml".
				String appUtilFilePaths = "/cuf/utilxmls/" + appCode + "/util_manifest.xml";
				InputStream is = CUFUtilLoader.class.getResourceAsStream(appUtilFilePaths);
				if (is != null)
				{
					Document doc = (Document) SCXmlUtil.createFromStream(is);
					Element elem = doc.getDocumentElement();
					ArrayList<Element> pathList = SCXmlUtil.getChildren(elem, "Util");
					for (int i = 0; i < pathList.size(); i++)
					{
						Element pathElem = pathList.get(i);
						String pathStr = SCXmlUtil.getAttribute(pathElem, "Path");
						Element utilFileElem = getUtilsXml(pathStr);
						if (utilFileElem != null)
						{
							utilElemList.add(utilFileElem);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return utilElemList;
	}

	/**
	 * Returns the root element of the resource, or null when it is missing or parses to null. A
	 * relative path resolves against this class's package.
	 */
	public static Element getUtilsXml(String path) throws Exception
	{
		InputStream inputStream = CUFUtilLoader.class.getResourceAsStream(path);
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
		getAllUtilXmls(null);
	}

}
