/*
 * Static helpers that build XML request strings for the Database cache group and send them through
 * PLTJMXUtils.invokeAPI. Reads return the reply as an XML string, as a one-line-per-group text
 * summary, or as Properties mapping class name to cache limit. Writes clear the whole group or
 * change one class's limit. Each request is built fresh, so no state is shared between calls.
 */
package com.ibm.sterling.afc.jmx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Properties;

import javax.management.RuntimeMBeanException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class PLTJMXCacheAdmin {

	private PLTJMXCacheAdmin() {
    }

	/**
	 * The ServerId attribute limits the request to that server's Database group; getCacheProps
	 * then flattens the reply into Class=Limit pairs.
	 */
	static Properties getDbCacheProps(String aServerId){
		String cachedDetailsReq = "<CachedGroups" + " ServerId='" + aServerId +"'" + ">" + 
					"<CachedGroup Name='Database'>" + "</CachedGroup>" + "</CachedGroups>";

		Document doc = PLTJMXUtils.invokeAPI("getCachedDetails", cachedDetailsReq);
		return getCacheProps(doc);		
	}

	static String getCachedDetails() {
		String cachedDetailsReq = "<CachedGroups>" + 
				"<CachedGroup Name='Database'>" + "</CachedGroup>" + "</CachedGroups>";

		Document doc = PLTJMXUtils.invokeAPI("getCachedDetails", cachedDetailsReq);
		String oBuf = YFCDocument.getDocumentFor(doc).getString();
		return oBuf;
	}
	
	/**
	 * An empty CachedGroups request asks for every group. Each child of the reply yields one line
	 * such as [CachedGroup Name=Database NumberCached=12 NumberEnabled=3] plus a newline, and an
	 * empty reply yields an empty string.
	 */
	static String getCachedGroupInfo() {
	
		Document doc = PLTJMXUtils.invokeAPI("getCachedDetails", "<CachedGroups/>");
		YFCElement root = YFCDocument.getDocumentFor(doc).getDocumentElement();
		
      			final StringBuffer oBuf = new StringBuffer();
      			for(final YFCElement e : root.getChildren()) {
			final String nameVal =e.getAttribute("Name");
			final String numCached = e.getAttribute("NumberCached");
			final String numEnabled = e.getAttribute("NumberEnabled");
			oBuf.append("[CachedGroup " + "Name=" + nameVal + " " + "NumberCached=" + numCached + " " +
				"NumberEnabled=" + numEnabled + "]\n");
		}
		return oBuf.toString();
	}	

	static void clearCacheForDB() {

		String clearCacheReq =
				"<CachedGroups ExternalAPIName='modifyCache'>" + "<CachedGroup Action='Clear' Name='Database'/>"
						+ "</CachedGroups>";

		PLTJMXUtils.invokeAPI("modifyCache", clearCacheReq);

	}
	
	/**
	 * cacheLimit is sent as plain text, so its format is checked only by the modifyCache API and
	 * not here.
	 */
	static void modifyDbCacheLimit(String aServerId, String className, String cacheLimit) {
		String cachedDetailsReq = "<CachedGroups" + " ServerId='" + aServerId +"'" + ">" + 
				"<CachedGroup Name='Database'>" + "<CachedObject Action='Modify' Class='"+ className +"' "+ " Limit='" + cacheLimit + "' />" +
				"</CachedGroup>" + "</CachedGroups>";

        PLTJMXUtils.invokeAPI("modifyCache", cachedDetailsReq);
		
	}
	
		
	private static Properties getCacheProps(Document doc) {

		final Properties properties = new Properties();
		properties.clear();
		try {

			doc.getDocumentElement().normalize();
			// The search covers the whole document, so CachedObject elements are collected at any
			// depth; a later element with the same Class overwrites an earlier Limit.
			NodeList nList = doc.getElementsByTagName("CachedObject");
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String key = eElement.getAttribute("Class");
					String val = eElement.getAttribute("Limit");
					properties.setProperty(key, val);
				}

			}

			return properties;
		} catch (Exception ex) {
			// Any parse or attribute failure reaches the JMX caller as a RuntimeMBeanException
			// wrapping the cause.
			throw new RuntimeMBeanException(new RuntimeException(ex));
		}
	}
}
