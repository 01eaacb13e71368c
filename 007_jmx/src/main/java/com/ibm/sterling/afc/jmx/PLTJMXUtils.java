package com.ibm.sterling.afc.jmx;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.management.RuntimeMBeanException;

import org.w3c.dom.Document;

/**
 * Runs the platform's APIs for the MBeans: in this JVM (the local API), as a system call of the
 * "sys" user, committed when the API returns (closing the context rolls back a failed one).
 */
class PLTJMXUtils {

	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTJMXUtils.class);

	static void printJmxException(Exception e) {
		// Logs the stack trace with the message.
		cat.error("JMX: " + e.getMessage(), e);
	}

	/**
	 * The output of the API for the input XML; a failure comes back as a RuntimeMBeanException.
	 */
	static Document invokeAPI(String apiName, String inputXml) {
		YFSContext ctx = null;
		try {
			// If this fails, ctx is still null and nothing needs closing.
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			ctx = new YCPContext("sys", "sys");
			ctx.setSystemCall(true);
			// A parse failure of inputXml also ends as a RuntimeMBeanException.
			Document out = api.invoke(ctx, apiName, YFCDocument.getDocumentFor(inputXml).getDocument());
			// the API leaves a context of its caller to the caller: committed here, as the API's own
			ctx.commit();
			return out;
		} catch (Exception e) {
			// RuntimeMBeanException takes only a RuntimeException, so a checked cause is wrapped
			// first.
			throw new RuntimeMBeanException(new RuntimeException(e), apiName);
		} finally {
			if (ctx != null) {
				// Runs on success too, after the commit.
				ctx.close();
			}
		}
	}
}
