package com.pelmevel.yfc.log;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Quick checks made before building a trace message, and the text of the objects put into one.
 * A level counts as enabled when YFCLogManager enables it for the current thread (log-all,
 * transaction tracing or an active traceable), the same check that YFCLogCategory makes before it
 * writes at that level.
 */
public class YFCLogUtil {

	public static boolean isVerboseEnabled() {
		// The verboseEnabled switch is checked first, so the level lookup is skipped when it is
		// off.
		return YFCLogManager.verboseEnabled && YFCLogManager.isLevelEnabled(YFCLogLevel.VERBOSE_INT);
	}

	public static boolean isDebugEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.DEBUG_INT);
	}

	public static boolean isSqldebugEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.SQLDEBUG_INT);
	}

	public static boolean isTimerEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.TIMER_INT);
	}

	/**
	 * XML (DOM or YFC document/element) as its text, a Map as "{key=value, ...}" and a collection
	 * as "[a, b]" with each member converted the same way; anything else through String.valueOf.
	 */
	public static String toString(Object o) {
		if (o instanceof Document) {
			// A DOM document is wrapped as a YFC document to get its text.
			return YFCDocument.getDocumentFor((Document) o).getString();
		}
		if (o instanceof Element) {
			return YFCDocument.getNodeFor((Element) o).toString();
		}
		if (o instanceof YFCDocument || o instanceof YFCElement) {
			return o.toString();
		}
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Iterator i = ((Map) o).entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				// Only values are converted recursively; keys print through their own toString.
				sb.append(e.getKey()).append('=').append(toString(e.getValue()));
				if (i.hasNext()) {
					sb.append(", ");
				}
			}
			return sb.append('}').toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Iterator i = ((Collection) o).iterator(); i.hasNext();) {
				sb.append(toString(i.next()));
				if (i.hasNext()) {
					sb.append(", ");
				}
			}
			return sb.append(']').toString();
		}
		// null gives "null".
		return String.valueOf(o);
	}
}
