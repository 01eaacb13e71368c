/*
 * The event map is built lazily on the first call and guarded by the class lock, so concurrent
 * first callers parse the file only once. Every later call returns the same unmodifiable map.
 */
package com.pelmevel.ycp.bcsupport;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The event converters of older releases, read once from /com/pelmevel/ycp/bcsupport/bcsupportevent.xml:
 * &lt;Version Name="ver55sp2"&gt;&lt;Event TranId="..." EventId="..." Class="..."/&gt;&lt;/Version&gt;.
 * The keys are "&lt;version&gt;_&lt;transaction&gt;_&lt;event id&gt;"; without the file the map is empty.
 */
public class YCPBCEventRepository {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPBCEventRepository.class);
	private static Map eventMap;

	@SuppressWarnings("unchecked")
	public static synchronized Map getEventMap() {
		if (eventMap == null) {
			Map map = new HashMap();
			try {
				InputStream in = YCPBCEventRepository.class.getResourceAsStream("/com/pelmevel/ycp/bcsupport/bcsupportevent.xml");
				if (in != null) {
					// This collects Version elements at any depth below the root.
					YFCNodeList versions = YFCDocument.parse(in).getDocumentElement().getElementsByTagName("Version");
					for (int i = 0; i < versions.getLength(); i++) {
						YFCElement version = (YFCElement) versions.item(i);
						// Each child of a Version is read as an event, and its tag name is not
						// checked.
						for (Iterator it = version.getChildren(); it.hasNext();) {
							YFCElement event = (YFCElement) it.next();
							// For example, Name "ver55sp2", TranId "T1" and EventId "E1" give the
							// key "ver55sp2_T1_E1". A later duplicate key overwrites the earlier
							// class.
							map.put(version.getAttribute("Name") + "_" + event.getAttribute("TranId") + "_"
									+ event.getAttribute("EventId"), event.getAttribute("Class"));
						}
					}
				}
			} catch (Exception ex) {
				cat.error("Could not read the event converters", ex);
			}
			// The map is stored even after a read failure, so it keeps any entries already read
			// and the file is never read again.
			eventMap = Collections.unmodifiableMap(map);
		}
		return eventMap;
	}
}
