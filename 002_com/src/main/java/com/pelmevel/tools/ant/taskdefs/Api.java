package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;

import org.apache.tools.ant.Task;

/**
 * Ant task side of the APIs; getKeyDoc gives an event's key data as a
 * &lt;KeyData Name="Value" .../&gt; document (null key data gives null).
 */
public class Api extends Task {

	public static YFCDocument getKeyDoc(Map<?, ?> keyData) {
		if (keyData == null) {
			return null;
		}
		YFCDocument doc = YFCDocument.createDocument("KeyData");
		YFCElement root = doc.getDocumentElement();
		for (Map.Entry<?, ?> e : keyData.entrySet()) {
			// Keys and values pass through String.valueOf, so a null value becomes the text
			// "null". Attributes follow the map's iteration order.
			root.setAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		return doc;
	}
}
